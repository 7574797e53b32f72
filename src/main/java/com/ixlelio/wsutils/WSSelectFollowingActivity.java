/*
 * Shows the apps that sit under a parent app id and lets the user follow or unfollow each one. A
 * launch overload puts the app id in the intent; onCreate wires the views, takes the SDK
 * singleton, falls back to the default app id when none was passed and calls getApps. The SDK
 * answers through mCallback, which fills the adapter or shows the empty view. An action click
 * builds a Content from the row's root content id and calls follow or unfollow, and on success the
 * matching adapter item is updated and the list is redrawn.
 */
package com.ixlelio.wsutils;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.adapter.GNTSimpleDividerItemDecoration;
import com.ixlelio.gntutils.camera.GNTCameraImageOperator;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.gntutils.widgets.GNTToolbar;
import com.ixlelio.wsutils.adapter.AppFollowAdapter;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.billing.IabResult;
import com.ixlelio.wsutils.objects.App;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Interaction;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class WSSelectFollowingActivity extends WSMainActivity {

    /**
     * Request code for the fragment overload of launch, so the result comes back to that
     * fragment's onActivityResult with this value.
     */
    public static final int RETURN_FROM_SELECT = 0;
    private ActionBar mActionBar;
    private ProgressWheel mLoadingWheel;
    private GNTRecyclerView mRecyclerView;
    private TextView mEmptyView;
    private LinearLayoutManager mLayoutManager;
    private AppFollowAdapter mAdapter;
    private WorldShakingSDK mSDK;

    public static final String TYPE_LOGIN = "login";
    public static final String TYPE_ONDEMAND = "ondemand";
    public static final String TYPE_ONSTART = "start";


    /**
     * Receives the SDK's answer to getApps. A non-empty list replaces the adapter contents,
     * clearing first so that a reload does not append duplicates; an empty list leaves the adapter
     * and the list visibility as they were and only shows the empty view. Both branches hide the
     * loading wheel.
     */
    private GNTRequestUtils.GNTRequestCallback<ArrayList<App>> mCallback = new GNTRequestUtils.GNTRequestCallback<ArrayList<App>>() {
        @Override
        public void onSuccess(ArrayList<App> appsList) {
            if (appsList.size() > 0) {
                mAdapter.clear();
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mAdapter.addAll(appsList);
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
            }
            mLoadingWheel.setVisibility(View.GONE);
        }

        @Override
        public void onError(Throwable t) {
            // On failure the list is hidden and the empty view takes its place, so stale rows from
            // an earlier load are not left on screen.
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mLoadingWheel.setVisibility(View.GONE);
        }
    };

    public static void launch(AppCompatActivity activity, WSFragment fragment, String app_id) {
        Intent launchIntent = new Intent(activity, WSSelectFollowingActivity.class);
        launchIntent.putExtra(WSGlobals.EXTRA_APP_ID, app_id);
        // The request starts from the fragment, not the activity, so the fragment gets the result;
        // the activity is only used as the intent's context and for the transition animation.
        fragment.startActivityForResult(launchIntent, RETURN_FROM_SELECT);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
    }

    public static void launch(AppCompatActivity activity, String app_id) {
        Intent launchIntent = new Intent(activity, WSSelectFollowingActivity.class);
        launchIntent.putExtra(WSGlobals.EXTRA_APP_ID, app_id);
        activity.startActivity(launchIntent);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
    }

    /**
     * No app id extra is set, so onCreate falls back to the default settings' app id.
     */
    public static void launch(AppCompatActivity activity) {
        Intent launchIntent = new Intent(activity, WSSelectFollowingActivity.class);
        activity.startActivity(launchIntent);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_folling_activty);
        Toolbar toolbar = (GNTToolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mActionBar = getSupportActionBar();
        mActivity = this;

        toolbar.setNavigationIcon(GNTCameraImageOperator.resize(mActivity.getResources(), getResources().getDrawable(R.drawable.ic_icon_back)));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // finish() does not return from onCreate, so the rest of the setup still runs with mSDK
        // null; getApps checks for null and then requests nothing.
        try {
            // Get the singleton instance of the sdk
            mSDK = WorldShakingSDK.getInstance();
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            finish();
        }

        // Window.setStatusBarColor exists only from API 21 (Lollipop), hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.Black));
        }

        // Initialize Views
        mLoadingWheel = (ProgressWheel) findViewById(R.id.loading_wheel);
        mRecyclerView = (GNTRecyclerView) findViewById(R.id.recycler_view);
        mEmptyView = (TextView) findViewById(R.id.empty_view);
        String empty_text = getString(R.string.no_content);
        mEmptyView.setText(empty_text);
        // When the status bar is shown, its height becomes the empty view's top margin so the text
        // is not drawn under the bar; the cast requires the empty view's parent to be a
        // RelativeLayout.
        if (!GNTDefaultSettings.getInstance().getStyle().getAppearance().isStatus_bar_hidden()) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mEmptyView.getLayoutParams();
            // Add status bar height to margin
            lp.topMargin = GNTBaseUtils.getStatusBarHeight(mActivity);
            mEmptyView.setLayoutParams(lp);
        }

        mLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new GNTSimpleDividerItemDecoration());
        // mOnItemClickListener is declared further down, but field initializers run before
        // onCreate, so it is already set here.
        mAdapter = new AppFollowAdapter(mActivity, false, mOnItemClickListener);
        mRecyclerView.setAdapter(mAdapter);
        // Kept hidden until mCallback decides whether anything was found.
        mEmptyView.setVisibility(View.GONE);
        String app_id = getIntent().getStringExtra(WSGlobals.EXTRA_APP_ID);
        if (app_id == null) {
            app_id = GNTDefaultSettings.getInstance().getAppid();
        }
        getApps(app_id);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first leaves the menu holding only the items inflated from
        // following_option_menu.
        menu.clear();
        getMenuInflater().inflate(R.menu.following_option_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = false;
        int id = item.getItemId();
        // The finish action closes the screen the same way the back button does.
        if (id == R.id.action_finsih) {
            onBackPressed();
            success = true;
        } else success = super.onOptionsItemSelected(item);

        return success;
    }

    /**
     * No-op: this screen reacts neither to fragment action callbacks nor to billing setup.
     */
    @Override
    public void onFragmentActionCallback(int type, String fragment, Object object) {

    }

    @Override
    public void onBillingSetupFinished(IabResult result) {

    }

    /**
     * Sends the parent app id as the only option. If mSDK is null, or the call throws and the
     * exception is caught and printed, neither callback runs and the loading wheel stays visible.
     */
    private void getApps(String app_id) {
        try {
            if (mSDK != null) {
                ArrayMap<String, String> options = new ArrayMap<>();
                options.put(WSGlobals.KEY_PARENT_APP_ID, app_id);
                mSDK.getApps(options, mCallback);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private AppFollowAdapter.OnItemClickListener mOnItemClickListener = new AppFollowAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View v, App app) {

        }

        // The item argument is an action code from WSGlobals and position is an index into the
        // adapter. The new Content carries only the app's root content id, turned into a String,
        // so follow and unfollow act on that content; any code other than like or follow is
        // ignored.
        @Override
        public void onActionClick(View v, int item, final int position) {
            App app = mAdapter.get(position);
            Content content = new Content();
            content.setId(String.valueOf(app.getRootContentId()));

            switch (item) {

                case WSGlobals.ACTION_LIKE:
                    handleActionLike(app, content, position);
                    break;
                case WSGlobals.ACTION_FOLLOW:
                    handleActionFollowing(app, content, position);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Chooses follow or unfollow from the App's flag at click time. On success the item is fetched
     * again by its saved position, so if the list was replaced in between, the row now at that
     * index is the one updated. Unlike handleActionFollowing it leaves the follower count alone,
     * and a failure changes nothing.
     */
    private void handleActionLike(App app, Content content, final int position) {

        if (!app.isFollowing()) {
            content.follow(mSDK, new WorldShakingSDK.InteractionCallback() {
                @Override
                public void onSuccess(Interaction interaction) {
                    mAdapter.get(position).setFollowing(true);
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Throwable t) {

                }
            });
        } else {
            content.unfollow(mSDK, new WorldShakingSDK.InteractionCallback() {
                @Override
                public void onSuccess(Interaction interaction) {
                    mAdapter.get(position).setFollowing(false);
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Throwable t) {

                }
            });
        }

    }

    /**
     * Same follow or unfollow choice, but it also adjusts the follower count locally instead of
     * reloading it. For example, with 12 followers a successful follow sets the count to 13 and a
     * later unfollow takes it back to 12; notifyDataSetChanged then redraws every row, and a
     * failure leaves both the flag and the count unchanged.
     */
    private void handleActionFollowing(App app, Content content, final int position) {

        if (!app.isFollowing()) {
            content.follow(mSDK, new WorldShakingSDK.InteractionCallback() {
                @Override
                public void onSuccess(Interaction interaction) {
                    mAdapter.get(position).setFollowing(true);
                    int num_follower = mAdapter.get(position).getNum_follows();
                    num_follower++;
                    mAdapter.get(position).setNum_follows(num_follower);
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Throwable t) {

                }
            });
        } else {
            content.unfollow(mSDK, new WorldShakingSDK.InteractionCallback() {
                @Override
                public void onSuccess(Interaction interaction) {
                    mAdapter.get(position).setFollowing(false);

                    int num_follower = mAdapter.get(position).getNum_follows();
                    num_follower--;
                    mAdapter.get(position).setNum_follows(num_follower);
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Throwable t) {

                }
            });
        }

    }
}
