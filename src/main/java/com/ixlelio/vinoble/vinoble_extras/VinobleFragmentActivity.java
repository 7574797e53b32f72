/*
 * Hosts a single WSFragment picked by the "type" extra and relays that fragment's actions back to
 * the launching activity as results. launchVinobleProductSwipeList packs a Gson-serialized
 * Content, a parent ID and a title into the intent. onCreate builds the toolbar, fetches the
 * WorldShakingSDK, applies the language, rebuilds the Content and commits the fragment into
 * frame_layout. onFragmentActionCallback turns fragment events into result codes 1, 7 or 9 with
 * JSON extras, or updates an audio player in place. In kiosk mode the window keeps the screen on
 * and closes system dialogs when it loses focus.
 */
package com.ixlelio.vinoble.vinoble_extras;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTToast;
import com.ixlelio.gntutils.GNTUIUtils;
import com.ixlelio.gntutils.camera.GNTCameraImageOperator;
import com.ixlelio.gntutils.widgets.GNTToolbar;
import com.ixlelio.vinoble.BaseActivity;
import com.ixlelio.vinoble.R;
import com.ixlelio.wsutils.WSSettings;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.billing.IabResult;
import com.ixlelio.wsutils.fragments.WSAudioPlayerFragment;
import com.ixlelio.wsutils.fragments.WSSingleAudioPlayerFragment;
import com.ixlelio.wsutils.objects.Channel;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Post;
import com.ixlelio.wsutils.objects.PostsList;
import com.ixlelio.wsutils.objects.TimelineObject;
import com.ixlelio.wsutils.objects.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VinobleFragmentActivity extends WSMainActivity {

    // Experiences
    public static final int VINOBLE_PRODUCT_SWIPE_LIST = 0;


    /**
     * Set in onCreate from getSupportActionBar; setActionBarTitle writes titles through it.
     */
    protected ActionBar mActionBar;
    protected FragmentManager mFragmentManager;
    /**
     * The one fragment shown in frame_layout; it stays null when the type extra matches no case,
     * which onCreate reports with a toast.
     */
    protected WSFragment mFragment;
    /**
     * The "type" extra, or -1 when the extra is absent.
     */
    protected int mType;
    /**
     * Stays null if WorldShakingSDK.getInstance throws in onCreate.
     */
    protected WorldShakingSDK mSDK;

    /**
     * Content cannot go into an Intent as an object, so it travels as Gson JSON and onCreate
     * parses it back. The request code equals the type, and results come from
     * onFragmentActionCallback with result codes 1, 7 or 9.
     */
    public static void launchVinobleProductSwipeList(Activity activity, String parentTitle, String parentContentID,  Content content) {

        Intent intent = new Intent(activity, VinobleFragmentActivity.class);
        intent.putExtra("content_id", parentContentID);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", VINOBLE_PRODUCT_SWIPE_LIST);
        intent.putExtra("title", parentTitle);
        activity.startActivityForResult(intent, VINOBLE_PRODUCT_SWIPE_LIST);
        // Called right after starting the activity so the new screen slides in from the bottom.
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setLanguage reads mActivity, so this must be set before that call further down.
        mActivity = this;

        // Kiosk mode keeps the display on and dismisses a non-secure keyguard while this window is
        // shown.
        if(KIOSK_MODE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        setContentView(R.layout.fragment_activity);

        GNTToolbar toolbar = (GNTToolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mActionBar = getSupportActionBar();
        mAppBarLayout = findViewById(R.id.app_bar_layout);

        View frame = findViewById(R.id.frame_layout);

        toolbar.setNavigationIcon(GNTCameraImageOperator.resize(getResources(), getResources().getDrawable(R.drawable.ic_icon_back)));
        // Tapping the navigation icon takes the same path as the back key, so the fragment is
        // notified too.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // On failure the error text is shown and finish() is requested, but finish() does not
        // return from onCreate, so the rest of it still runs with mSDK null.
        try {
            mSDK = WorldShakingSDK.getInstance();
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            finish();
        }

        // Change the Language of the app
        setLanguage(BaseActivity.LANGUAGE);

        createGoogleApiClient();

        GNTUIUtils.isStatusBarHidden(this);

        // The cast relies on frame_layout sitting inside a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frame.getLayoutParams();

        // When the style settings hide the navigation bar, the toolbar and app bar are removed and
        // the top margin that made room for them is set to 0.
        if (GNTDefaultSettings.getInstance().getStyle().getAppearance().isNavigation_bar_hidden()) {
            toolbar.setVisibility(View.GONE);
            mAppBarLayout.setVisibility(View.GONE);
            params.topMargin = 0;
            frame.setLayoutParams(params);
        }

        // setStatusBarColor exists only from API 21 (Lollipop), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.Black));
        }

        /* Initialisation of the Fragment depending of the type*/
        if (getIntent() != null) {
            Intent intent = getIntent();
            // A missing type gives -1, which falls to the default branch and leaves mFragment
            // null.
            mType = intent.getIntExtra("type", -1);
            Content content = null;

            switch (mType) {

                case VINOBLE_PRODUCT_SWIPE_LIST:
                    String parent_Id = null;
                    String title_list = null;
                    // Gson returns null when the "content" extra is missing, and in that case the
                    // title below is not set.
                    content = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    parent_Id = intent.getStringExtra("content_id");
                    title_list = intent.getStringExtra("title");
                    mFragment = VinobleProductSwipeFragment.newInstance(mSDK, parent_Id, title_list, 22, content);
                    break;

                default:
                    break;
            }

            // The content's own title replaces whatever title the toolbar had.
            if (content != null && getSupportActionBar() != null) {
                getSupportActionBar().setTitle(content.getTitle());
            }
        }
        // replace() removes any fragment already in frame_layout before adding this one.
        if (mFragment != null) {
            mFragmentManager = getSupportFragmentManager();
            mFragmentManager.beginTransaction().replace(R.id.frame_layout, mFragment).commit();
        } else {
            Toast.makeText(this, getString(R.string.other_error), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The Up item is routed through onBackPressed; false is returned in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return false;
    }

    @Override
    public void onBackPressed() {

        // The fragment is told first, and any exception from it, including one from a null
        // mFragment, is caught, so super.onBackPressed always runs.
        try {
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            mFragment.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    /**
     * Translates a fragment event into a result for the launcher. object is matched by instanceof
     * in a fixed order, so at most one local is non-null, and all stay null for a null or
     * unmatched object. Example: a Post with type 1 yields the extra "post" holding its JSON,
     * origin_data_type "post" and result code 1, and then the activity goes back. Types other than
     * 1, 7, 8 and 9 do nothing.
     */
    @Override
    public void onFragmentActionCallback(int type, String origin, Object object) {

        Intent intent = new Intent();
        Post post = null;
        Channel channel = null;
        Content content = null;
        TimelineObject timelineObject = null;
        PostsList postsList = null;
        User user = null;

        try {
            if (object instanceof Content) {
                content = (Content) object;
            } else if (object instanceof Post) {
                post = (Post) object;
            } else if (object instanceof Channel) {
                channel = (Channel) object;
            } else if (object instanceof TimelineObject) {
                timelineObject = (TimelineObject) object;
            } else if (object instanceof PostsList) {
                postsList = (PostsList) object;
            } else if (object instanceof User) {
                user = (User) object;
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        switch (type) {

            // Type 1 returns any recognised object and then leaves through onBackPressed.
            case 1:

                if (content != null) {
                    intent.putExtra("content", new Gson().toJson(object));
                    intent.putExtra("origin_data_type", "content");
                }
                if (channel != null) {
                    intent.putExtra("channel", new Gson().toJson(object));
                    intent.putExtra("origin_data_type", "channel");
                }
                if (timelineObject != null) {
                    intent.putExtra("timeline_object", new Gson().toJson(object));
                    intent.putExtra("origin_data_type", "timeline_object");
                }
                if (postsList != null) {
                    intent.putExtra("posts_list", new Gson().toJson(object));
                    intent.putExtra("origin_data_type", "posts_list");
                }
                if (post != null) {
                    intent.putExtra("post", new Gson().toJson(object));
                    intent.putExtra("origin_data_type", "post");
                }
                if (user != null) {
                    intent.putExtra("user", new Gson().toJson(object));
                    intent.putExtra("origin_data_type", "user");
                }

                // The result is set before going back so it is delivered when the activity
                // finishes.
                setResult(1, intent);
                onBackPressed();

                break;

            // Type 7 carries only Content; any other object still sets result 7 with an empty
            // intent. Unlike type 1, the activity stays open, and the result is sent when it later
            // finishes unless a later setResult replaces it.
            case 7:

                if (content != null) {
                    intent.putExtra("content", new Gson().toJson(object));
                    intent.putExtra("origin_data_type", "content");
                }
                setResult(7, intent);

                break;


            // Acts only when the fragment in R.id.frame_layout is a WSAudioPlayerFragment and the
            // object is Content. Otherwise nothing happens.
            case 8:

                if (getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof WSAudioPlayerFragment && content != null) {
                    WSAudioPlayerFragment fragment = ((WSAudioPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.frame_layout));
                    fragment.updateContent(content);
                }

                break;

            // Type 9 carries only a User or a Content; other objects give result 9 with no extras,
            // and the activity stays open.
            case 9:

                if (user != null) {
                    intent.putExtra("user", new Gson().toJson(object));
                    intent.putExtra("origin_data_type", "user");
                }
                if (content != null) {
                    intent.putExtra("content", new Gson().toJson(object));
                    intent.putExtra("origin_data_type", "content");
                }
                setResult(9, intent);
                break;

        }
    }

    /**
     * Left empty, so billing setup results have no effect here.
     */
    @Override
    public void onBillingSetupFinished(IabResult mResult) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // Used to play a single audio content in a playlist
    public WSFragment getPlayerFragment(Intent intent) {

        // Builds a single-track player. A "content_id" extra takes priority; otherwise the
        // "content" extra is expected to be present, and "content_list" is expected to hold a JSON
        // array of Content. An empty "content" shows an error toast and returns null.
        WSSingleAudioPlayerFragment player = null;

        if (intent.getStringExtra("content_id") != null) {

            String content_id = intent.getStringExtra("content_id");
            player = WSSingleAudioPlayerFragment.newInstance(mSDK, content_id, true);

        } else {
            if (!intent.getStringExtra("content").equals("")) {
                Content content = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                // The TypeToken keeps the List<Content> element type, so Gson builds Content
                // objects rather than maps.
                ArrayList<Content> streamList = new Gson().fromJson(intent.getStringExtra("content_list"), new TypeToken<List<Content>>() {
                }.getType());
                player = WSSingleAudioPlayerFragment.newInstance(mSDK, streamList, content, true);
            } else {
                GNTToast.showToast(this, getString(R.string.other_error));
            }
        }
        return player;
    }

    /**
     * Sets the action bar title from a Channel, Content or WSMenu; any other object leaves the
     * title unchanged. A null action bar or null menu settings throws NullPointerException, which
     * is caught and logged.
     */
    protected void setActionBarTitle(Object object) {
        Channel channel = null;
        Content content = null;
        WSSettings.WSMenu menu = null;
        try {
            if (object instanceof Content) {
                content = (Content) object;
            } else if (object instanceof Channel) {
                channel = (Channel) object;
            } else if (object instanceof WSSettings.WSMenu) {
                menu = (WSSettings.WSMenu) object;
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        if (channel != null) {

            try {
                mActionBar.setTitle(channel.getTitle());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else if (content != null) {

            try {
                mActionBar.setTitle(content.getTitle());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else if (menu != null) {

            try {
                mActionBar.setTitle(menu.getSettings().getTitle());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // In kiosk mode, losing focus, for example when the notification shade opens, broadcasts
        // ACTION_CLOSE_SYSTEM_DIALOGS so system panels and dialogs close again.
        if(!hasFocus) {
            if(KIOSK_MODE) {
                // Close every kind of system dialog
                Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                sendBroadcast(closeDialog);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaces the locale in the activity's resource configuration, so strings loaded afterwards
     * use the given language code; views already inflated keep their text.
     */
    private void setLanguage(String language) {
        Configuration conf = mActivity.getResources().getConfiguration();
        conf.locale = new Locale(language);
        mActivity.getResources().updateConfiguration(conf, mActivity.getResources().getDisplayMetrics());
    }

}
