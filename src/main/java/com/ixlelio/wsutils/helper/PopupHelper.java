/*
 * Shows the share-app popup anchored to a view when the page type is "wsshareapp", the type
 * FragmentHelper returns no fragment for; other page types do nothing.
 */
package com.ixlelio.wsutils.helper;

import android.view.View;

import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.fragments.WSShareAppFragment;

public class PopupHelper {

    public void popupHelper(WSMainActivity mainActivity, WorldShakingSDK sdk, View anchorView, String page_type) {
        WSShareAppFragment wsShareApp = new WSShareAppFragment();
        switch (page_type) {
            case "wsshareapp":
                wsShareApp.createPopUpWindow(mainActivity, sdk, anchorView);
                break;
        }
    }

}
