/*
 * Fills in the two app-opening steps ObjectResolver leaves abstract. Both launch WSWorldShaking
 * with the app id and the default style serialised as JSON, and the App overload also passes the
 * app's color and display name as strings.
 */
package com.ixlelio.wsutils.helper;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.objects.App;

public class ObjectResolverImpl extends ObjectResolver {
    public ObjectResolverImpl(AppCompatActivity activity, WorldShakingSDK sdk) {
        super(activity, sdk);
    }

    @Override
    protected void createAndOpenApp(String id) {
        Intent intent = new Intent(mActivity, WSWorldShaking.class);
        intent.putExtra("app_id", id);
        intent.putExtra("app_style", new Gson().toJson(GNTDefaultSettings.getInstance().getStyle()));
        // No task flags are set, unlike the "wsapp" path in ObjectResolver, so the app screen is
        // pushed onto the current task.
        mActivity.startActivity(intent);
    }

    @Override
    protected void createAndOpenApp(App app) {
        Intent intent = new Intent(mActivity, WSWorldShaking.class);

        intent.putExtra("app_id", String.valueOf(app.getId()));
        intent.putExtra("app_color", String.valueOf(app.getMaincolor()));
        intent.putExtra("app_title", String.valueOf(app.getDisplay_name()));
        intent.putExtra("app_style", new Gson().toJson(GNTDefaultSettings.getInstance().getStyle()));
        mActivity.startActivity(intent);
    }


}
