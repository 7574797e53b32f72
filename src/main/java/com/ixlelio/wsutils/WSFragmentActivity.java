/*
 * Hosts a single WSFragment whose kind is picked from an integer "type" extra, so one activity
 * class can show players, lists, web pages, chats, channels, profiles and more. The static launch
 * methods build the intent, passing model objects as Gson JSON strings or plain ids under fixed
 * keys, start this activity for a result and set the enter animation. onCreate reads the same keys
 * back, prepares the toolbar and window, and commits the chosen fragment into R.id.frame_layout.
 * Fragments report back through onFragmentActionCallback, which turns the payload into JSON result
 * extras. A GNTUpdateTask, replaced on every user interaction and stopped in onDestroy, finishes
 * the activity when it calls back onUpdate.
 */
package com.ixlelio.wsutils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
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
import com.ixlelio.gntutils.tasks.GNTUpdateTask;
import com.ixlelio.gntutils.widgets.GNTToolbar;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.billing.IabResult;
import com.ixlelio.wsutils.fragments.WSAlbumFragment;
import com.ixlelio.wsutils.fragments.WSAudioPlayerFragment;
import com.ixlelio.wsutils.fragments.WSBoardsFragment;
import com.ixlelio.wsutils.fragments.WSChannelFragment;
import com.ixlelio.wsutils.fragments.WSChannelsFragment;
import com.ixlelio.wsutils.fragments.WSChatFragment;
import com.ixlelio.wsutils.fragments.WSContentFragment;
import com.ixlelio.wsutils.fragments.WSContentListFragment;
import com.ixlelio.wsutils.fragments.WSEventFragment;
import com.ixlelio.wsutils.fragments.WSEventStripeFragment;
import com.ixlelio.wsutils.fragments.WSGamelineFragment;
import com.ixlelio.wsutils.fragments.WSImageFragment;
import com.ixlelio.wsutils.fragments.WSLegal;
import com.ixlelio.wsutils.fragments.WSLocationFragment;
import com.ixlelio.wsutils.fragments.WSMapFragment;
import com.ixlelio.wsutils.fragments.WSMessageFragment;
import com.ixlelio.wsutils.fragments.WSMultiPageFragment;
import com.ixlelio.wsutils.fragments.WSPersonBioFragment;
import com.ixlelio.wsutils.fragments.WSPostFragment;
import com.ixlelio.wsutils.fragments.WSProductSwipeFragment;
import com.ixlelio.wsutils.fragments.WSQuestionFragment;
import com.ixlelio.wsutils.fragments.WSSingleAudioPlayerFragment;
import com.ixlelio.wsutils.fragments.WSSongFragment;
import com.ixlelio.wsutils.fragments.WSSpeakerFeedback;
import com.ixlelio.wsutils.fragments.WSWebFragment;
import com.ixlelio.wsutils.fragments.WSWriteMessageFragment;
import com.ixlelio.wsutils.helper.FragmentHelper;
import com.ixlelio.wsutils.login.WSMyProfile;
import com.ixlelio.wsutils.login.WSProfileSettings;
import com.ixlelio.wsutils.objects.Channel;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Message;
import com.ixlelio.wsutils.objects.Post;
import com.ixlelio.wsutils.objects.PostsList;
import com.ixlelio.wsutils.objects.TimelineObject;
import com.ixlelio.wsutils.objects.User;

import java.util.ArrayList;
import java.util.List;

public class WSFragmentActivity extends WSMainActivity {


    public final static String RETURN_FRAGMENT = "fragment";

    /**
     * Screen type from the "type" extra, read in onCreate; it is -1 when the extra is missing,
     * which matches no switch case.
     */
    protected int mType;

    /**
     * Screen type codes. Each launcher stores one under the "type" extra, and most also pass it as
     * the request code so the caller's onActivityResult can tell which screen returned. Because
     * onCreate compares them in a switch, the values must stay distinct from each other.
     */
    public final static int PLAYER = 0;
    public final static int IMAGE = 1;
    public final static int EVENT = 2;
    public final static int CONTENT_LIST = 3;
    public final static int FRAGMENT = 4;
    public final static int PERSON = 5;
    public final static int HTML = 6;
    public final static int SONG = 7;
    public final static int ALBUM = 8;
    public final static int EVENT_LIST = 9;
    public final static int CHAT = 10;
    public final static int EVENT_2 = 11;
    public final static int GAME = 12;
    public final static int LOCATION = 13;
    public final static int HTML_URL = 14;
    public final static int LOCATION_ID = 15;
    public final static int BOARDS_LIST = 16;
    public final static int GRID_VIEW = 17;
    public final static int VIDEOSTREAMS = 18;
    public final static int VIDEOSTREAM_LIST = 19;
    public final static int CHANNEL = 20;
    public final static int MESSAGE = 21;
    public final static int MESSAGE_WRITER = 22;
    public final static int QUESTION = 23;
    public final static int PRODUCT_SWIPE_LIST = 24;
    public final static int SPEAKER_FEEDBACK = 25;
    public final static int PERSON_BIO = 26;
    public final static int MAP = 27;
    public final static int MULTIPAGE_EVENT_LIST = 28;
    public final static int PLAYER_LIST_ID = 29;
    public final static int HTML_ID = 30;
    public final static int MULTIPAGE_ID = 31;
    public static final int POST_STRIPES_ID = 32;
    public static final int TIMELINE_ID = 33;
    public static final int SONG_LIST_ID = 34;
    public static final int PERSON_BIO_ID = 35;
    public static final int PLAYER_ID = 36;
    public static final int CHANNEL_ID = 37;
    public static final int CHANNELS_ID = 38;
    public static final int POST_TIMELINE_ID = 39;
    public static final int POST_TIMELINE = 40;
    public static final int MY_PROFILE = 41;
    public static final int PROFILE_SETTINGS = 42;
    public static final int LEGAL = 43;
    public static final int HTML2 = 44;
    public static final int CAM = 45;
    public static final int SELFIE_CAM = 46;
    public static final int PROFILE_SETTINGS_EDIT_USER = 47;


    public final static int POST_ACTIVITY = 101;

    /** Fragment */
    protected WSFragment mFragment;

    /** Menu Action Bar */
    protected ActionBar mActionBar;

    /** Fragment manager */
    protected FragmentManager mFragmentManager;
    /**
     * Current inactivity task. onUserInteraction swaps it for a fresh instance on each interaction
     * and onDestroy stops it; the callback below also stops it before finishing.
     */
    protected GNTUpdateTask mUpdateTask;
    /**
     * Shared by every task instance this activity creates. Stopping the task before finish() keeps
     * it from running on after the activity has been asked to close.
     */
    protected GNTUpdateTask.UpdateTaskCallBack mUpdateCallback = new GNTUpdateTask.UpdateTaskCallBack() {

        @Override
        public void onUpdate() {
            if(mUpdateTask !=null) mUpdateTask.stopUpdateTask();
            finish();

        }
    };


    /** World Shaking SDK */
    protected WorldShakingSDK mSDK;

    /**
     * Opens a screen built from a menu entry. The entry goes across as a JSON string under
     * "menu_entry", and the FRAGMENT case in onCreate parses it back with Gson into the same
     * WSSettings.WSMenu type, so both sides must keep using that key and type.
     */
    public static void launchFragment(AppCompatActivity activity, WSSettings.WSMenu entry){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        Gson gson = new Gson();
        String entrie = gson.toJson(entry);
        intent.putExtra("menu_entry",entrie);
        intent.putExtra("type",FRAGMENT);

        activity.startActivityForResult(intent,FRAGMENT);
        // overridePendingTransition takes effect only when called right after the start call; here
        // the new screen slides in from the bottom while the caller fades out.
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }

    /**
     * Opens the audio player on one item with the full list alongside it. No "content_id" is set,
     * so getPlayerFragment takes its second branch and rebuilds the list from "content_list". The
     * boolean start_foreground travels under "foreground". Unlike most launchers, this one fades
     * in instead of sliding up.
     */
    public static void launchPlayer(AppCompatActivity activity, Content content, ArrayList<Content> contentList, boolean start_foreground){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("content_list", new Gson().toJson(contentList));
        intent.putExtra("foreground", start_foreground);
        intent.putExtra("type", PLAYER);
        activity.startActivityForResult(intent,PLAYER);
        activity.overridePendingTransition(R.anim.abc_fade_in,R.anim.abc_fade_out);

    }

    /**
     * Uses the EVENT_2 code, not EVENT, so onCreate creates a WSEventStripeFragment from the
     * content and its id rather than a WSEventFragment.
     */
    public static void launchEventDetail(AppCompatActivity activity, Content content){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content",new Gson().toJson(content));
        intent.putExtra("type",EVENT_2);
        activity.startActivityForResult(intent,EVENT_2);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }

    /**
     * The GAME case passes both the parsed content and its id to WSGamelineFragment.
     */
    public static void launchGameDetail(AppCompatActivity activity, Content content){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content",new Gson().toJson(content));
        intent.putExtra("type",GAME);
        activity.startActivityForResult(intent,GAME);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }


    /**
     * The PERSON case shows the content in a WSContentFragment; the toolbar title comes from the
     * content's title after the switch.
     */
    public static void launchPersonDetail(AppCompatActivity activity, Content content){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content",new Gson().toJson(content));
        intent.putExtra("type",PERSON);
        activity.startActivityForResult(intent,PERSON);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }


    /**
     * Chat for a full content object. The CHAT case in onCreate reaches the "content" JSON only
     * when neither "channel_id" nor "content_id" is present, which holds for intents from this
     * overload.
     */
    public static void launchChat(AppCompatActivity activity, Content content){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content",new Gson().toJson(content));
        intent.putExtra("type",CHAT);
        activity.startActivityForResult(intent,CHAT);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }

    /**
     * Chat from a bare id. isContent picks the extra key: true stores the id under "content_id",
     * false under "channel_id". For example launchChat(a, "abc", false) makes onCreate call
     * WSChatFragment.newInstance(sdk, "abc", false, false), while isContent true passes true as
     * the third argument.
     */
    public static void launchChat(AppCompatActivity activity, String id, boolean isContent){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("type",CHAT);
        if(isContent)intent.putExtra("content_id",id);
        else intent.putExtra("channel_id",id);
        activity.startActivityForResult(intent,CHAT);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }

    /**
     * Opens a song with a shared-element transition from the tapped view. The view and the new
     * screen are linked by the name "transition_" plus the content id, so each song gets its own
     * name.
     */
    public static void launchSongDetail(AppCompatActivity activity, View view, Content content){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content",new Gson().toJson(content));
        intent.putExtra("type",SONG);

        String transition_name = "transition_"+content.getId();

        // The startActivityForResult overload that takes an options Bundle exists only from API
        // 16, so older devices use the plain start and the animation pair instead.
        if(Build.VERSION.SDK_INT<16){
            activity.startActivityForResult(intent,PLAYER);
            activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
        }
        else {
            ViewCompat.setTransitionName(view, transition_name);

            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                    view, transition_name);
            activity.startActivityForResult(intent,SONG,options.toBundle());

        }

    }

    /**
     * Same transition setup as launchSongDetail, but it also falls back when view is null, because
     * a shared-element transition needs a source view. The fallback uses startActivity, so in that
     * case the caller receives no result; only the transition path starts for result with code
     * ALBUM.
     */
    public static void launchAlbumDetail(AppCompatActivity activity, View view, Content content){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content",new Gson().toJson(content));
        intent.putExtra("type",ALBUM);

        String transition_name = "transition_"+content.getId();

        if(Build.VERSION.SDK_INT<16 || view==null){
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
        }
        else {
            ViewCompat.setTransitionName(view, transition_name);

            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                    view, transition_name);
            activity.startActivityForResult(intent,ALBUM,options.toBundle());

        }

    }

    /**
     * Shows the content as a WSContentListFragment; onCreate also sets the toolbar title from the
     * content before the fragment is built.
     */
    public static void launchContentList(AppCompatActivity activity, Content content){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content",new Gson().toJson(content));
        intent.putExtra("type",CONTENT_LIST);
        activity.startActivityForResult(intent,CONTENT_LIST);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }

    /**
     * Same list fragment as launchContentList, but onCreate passes the extra int argument 12 to
     * it.
     */
    public static void launchEventList(AppCompatActivity activity, Content content){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content",new Gson().toJson(content));
        intent.putExtra("type",EVENT_LIST);
        activity.startActivityForResult(intent,EVENT_LIST);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }

    /**
     * List variant for which onCreate passes 1 as the int argument of
     * WSContentListFragment.newInstance.
     */
    public static void launchMultiPageEventList(AppCompatActivity activity, Content content){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content",new Gson().toJson(content));
        intent.putExtra("type",MULTIPAGE_EVENT_LIST);
        activity.startActivityForResult(intent,MULTIPAGE_EVENT_LIST);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }

    /**
     * The FromId launchers add CLEAR_TOP. They add no NEW_TASK, with which the platform would not
     * deliver a normal activity result back to the caller of startActivityForResult.
     */
    public static void launchMultiPageFromId(AppCompatActivity activity, String id){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content_id",id);
        intent.putExtra("type",MULTIPAGE_ID);

        // With CLEAR_TOP, if this activity class already has an instance in the task, the
        // activities above it are closed and the intent goes to that instance; under the standard
        // launch mode that instance is itself finished and created again with the new intent, so
        // repeated id-based launches replace an existing copy instead of stacking on top of it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent,MULTIPAGE_ID);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }

    /**
     * Board list: the same WSContentListFragment as the other lists, with 16 as its int argument,
     * and the toolbar titled from the content.
     */
    public static void launchBoardsList(AppCompatActivity activity, Content content){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content",new Gson().toJson(content));
        intent.putExtra("type",BOARDS_LIST);
        activity.startActivityForResult(intent,BOARDS_LIST);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }

    /**
     * Opens the content's destination as a post grid: onCreate builds a WSBoardsFragment with the
     * "wspostgrid" template, content.getDestination() and the int 1.
     */
    public static void launchGridView(AppCompatActivity activity, Content content){Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content",new Gson().toJson(content));
        intent.putExtra("type",GRID_VIEW);
        activity.startActivityForResult(intent,GRID_VIEW);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }

    /**
     * Fullscreen image; the IMAGE case builds a WSImageFragment from the parsed content.
     */
    public static void launchFullscreenImage(AppCompatActivity activity, Content content, View view){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content",new Gson().toJson(content));
        intent.putExtra("type",IMAGE);
        activity.startActivityForResult(intent,IMAGE);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }

    /**
     * Web view with two URLs. local_url is stored under "content_id" and main_url under "url",
     * next to the content JSON. The HTML2 case hands the whole intent to
     * WSWebFragment.newInstance, so that factory, not onCreate, decides how these keys are read.
     */
    public static void launchWebView(AppCompatActivity activity,String main_url, String local_url, Content content){
        Intent intent = new Intent(activity,WSFragmentActivity.class);
        intent.putExtra("content",new Gson().toJson(content));
        intent.putExtra("content_id",local_url);
        intent.putExtra("url",main_url);
        intent.putExtra("type",HTML2);
        activity.startActivityForResult(intent,HTML2);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }

    /**
     * Web view for a content object; the HTML case passes it with the app style from
     * GNTDefaultSettings.
     */
    public static void launchHTMLContent(AppCompatActivity activity, Content content){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content",new Gson().toJson(content));
        intent.putExtra("type",HTML);
        activity.startActivityForResult(intent,HTML);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }

    /**
     * Web view loaded by content id; the HTML_ID case passes the SDK, the app style and the id to
     * WSWebFragment.
     */
    public static void launchHTMLContentFromId(AppCompatActivity activity, String id){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content_id",id);
        intent.putExtra("type",HTML_ID);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent,HTML_ID);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }

    /**
     * Web view for a plain URL under "url"; no content is sent, so onCreate does not set a content
     * title on the toolbar.
     */
    public static void launchHTMLFromUrl(AppCompatActivity activity, String url){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("type",HTML_URL);
        activity.startActivityForResult(intent,HTML_URL);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);

    }

    /**
     * Location screen for a known content object; the LOCATION case passes both the content and
     * its id.
     */
    public static void launchLocationContent(AppCompatActivity activity, Content content, View view){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content",new Gson().toJson(content));
        intent.putExtra("type",LOCATION);
        activity.startActivityForResult(intent,LOCATION);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }

    /**
     * Location screen from an id only. The type is LOCATION_ID, so onCreate passes a null content
     * plus the id to WSLocationFragment, and no title is set from content.
     */
    public static void launchLocationContent(AppCompatActivity activity, String id){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content_id",id);
        intent.putExtra("type",LOCATION_ID);
        activity.startActivityForResult(intent,LOCATION);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }

    /**
     * Video stream list: a WSContentListFragment with int argument 17, whose last boolean is true
     * where the other list launchers pass false.
     */
    public static void launchVideoStreamsList(AppCompatActivity activity, Content content){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content",new Gson().toJson(content));
        intent.putExtra("type", VIDEOSTREAM_LIST );
        activity.startActivityForResult(intent, VIDEOSTREAM_LIST);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);

    }

    public static void launchVideoStreams(AppCompatActivity activity, Content content){ Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content",new Gson().toJson(content));
        intent.putExtra("type", VIDEOSTREAMS );
        activity.startActivityForResult(intent, VIDEOSTREAMS);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }

    /**
     * Opens a channel sent as JSON under "channel"; the CHANNEL case titles the toolbar with the
     * channel's title.
     */
    public static void launchChannel(AppCompatActivity activity, Channel channel){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("channel",new Gson().toJson(channel));
        intent.putExtra("type", CHANNEL );
        activity.startActivityForResult(intent, CHANNEL);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }

    /**
     * Opens one message of a channel. key_message is passed through as a plain string, and
     * onCreate sets no toolbar title for this type.
     */
    public static void launchMessage(AppCompatActivity activity, Channel channel, String key_message){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("channel",new Gson().toJson(channel));
        intent.putExtra("key_message",key_message);
        intent.putExtra("type", MESSAGE );
        activity.startActivityForResult(intent, MESSAGE);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }

    /**
     * Opens the message editor. The message, its channel and key_message travel as separate
     * extras; the toolbar is titled with the channel, not the message.
     */
    public static void launchMessageWriter(AppCompatActivity activity, Channel channel, Message message, String key_message){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("message",new Gson().toJson(message));
        intent.putExtra("channel",new Gson().toJson(channel));
        intent.putExtra("key_message",key_message);
        intent.putExtra("type", MESSAGE_WRITER );
        activity.startActivityForResult(intent, MESSAGE_WRITER);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }


    /**
     * Accepts any Activity, not only AppCompatActivity; only Activity methods are called here. The
     * QUESTION case titles the toolbar from the content.
     */
    public static void launchQuestionFragment(Activity activity, Content content){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", QUESTION);
        activity.startActivityForResult(intent, QUESTION);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }

    /**
     * Product swipe list. The parent id goes under "content_id" and the parent title under
     * "title", next to the selected product as JSON; onCreate passes them with the int 22 to
     * WSProductSwipeFragment. Because the content is parsed, onCreate itself titles the toolbar
     * from the product content, not from parent_title.
     */
    public static void launchProductSwipeList(Activity activity, String parent_title, String parent_content_id, Content content){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content_id", parent_content_id);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", PRODUCT_SWIPE_LIST);
        intent.putExtra("title", parent_title);
        activity.startActivityForResult(intent, PRODUCT_SWIPE_LIST);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }

    /**
     * Speaker feedback built from the content, with the toolbar titled from it.
     */
    public static void launchSpeackerFeedback(Activity activity, Content content){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", SPEAKER_FEEDBACK);
        activity.startActivityForResult(intent, SPEAKER_FEEDBACK);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }

    /**
     * Person bio from a full content object; launchPersonBioFromId sends only the id instead.
     */
    public static void launchPersonBio(Activity activity, Content content){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", PERSON_BIO);
        activity.startActivityForResult(intent, PERSON_BIO);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }

    /**
     * Map for the content; WSMapFragment receives the content but not the SDK.
     */
    public static void launchMap(Activity activity, Content content){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", MAP);
        activity.startActivityForResult(intent, MAP);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }

    /**
     * Audio player list from an id. The PLAYER_LIST_ID case clears the container's top margin and
     * creates a WSAudioPlayerFragment, the fragment type that action 8 in onFragmentActionCallback
     * updates in place.
     */
    public static void launchPlayerList(Activity activity, String content_id){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content_id", content_id);
        intent.putExtra("type", PLAYER_LIST_ID);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, PLAYER_LIST_ID);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }

    /**
     * Post stripes for a content id. entry_type travels under "sub_entry_type" and reaches
     * WSPostFragment together with the "wspoststripes" template.
     */
    public static void launchPostStripesFromId(Activity activity, String content_id, String entry_type){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content_id", content_id);
        intent.putExtra("sub_entry_type",entry_type);
        intent.putExtra("type", POST_STRIPES_ID);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, POST_STRIPES_ID);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
    }

    /**
     * Timeline by id: the TIMELINE_ID case builds a WSPostFragment with empty strings for template
     * and entry type.
     */
    public static void launchTimelineFromId(Activity activity, String content_id){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content_id",content_id);
        intent.putExtra("type", TIMELINE_ID);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent,TIMELINE_ID);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
    }

    /**
     * Song list by id: onCreate uses the id-based WSContentListFragment factory with an empty
     * string and int argument 8.
     */
    public static void launchSongListFromId(Activity activity, String content_id){
        Intent intent = new Intent(activity,WSFragmentActivity.class);
        intent.putExtra("content_id",content_id);
        intent.putExtra("type",SONG_LIST_ID);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent,SONG_LIST_ID);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);

    }

    /**
     * Person bio by id, using the id-only WSPersonBioFragment factory.
     */
    public static void launchPersonBioFromId(Activity activity, String content_id){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content_id",content_id);
        intent.putExtra("type",PERSON_BIO_ID);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent,PERSON_BIO_ID);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }

    /**
     * Single-song player by id: the same fragment the PLAYER path builds when "content_id" is
     * present, with the container's top margin cleared.
     */
    public static void launchPlayerFromId(Activity activity, String content_id){
        Intent intent = new Intent(activity,WSFragmentActivity.class);
        intent.putExtra("content_id",content_id);
        intent.putExtra("type",PLAYER_ID);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent,PLAYER_ID);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);

    }

    /**
     * Channel by id. The key is "channel_id", the key the CHAT case checks first, but the
     * CHANNEL_ID type routes it to WSChannelFragment instead.
     */
    public static void launchChannelFromId(Activity activity, String channel_id){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("channel_id",channel_id);
        intent.putExtra("type",CHANNEL_ID);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent,CHANNEL_ID);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);

    }

    /**
     * Channel collection by id, under its own key "channels_id" and shown by WSChannelsFragment.
     */
    public static void launchChannelsFromId(Activity activity, String channels_id){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("channels_id",channels_id);
        intent.putExtra("type", CHANNELS_ID);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent,CHANNELS_ID);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }

    /**
     * Post timeline by id with the "wsposttimeline" template.
     */
    public static void launchPostTimelineFromId(Activity activity, String content_id){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content_id",content_id);
        intent.putExtra("type",POST_TIMELINE_ID);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent,POST_TIMELINE_ID);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }

    /**
     * Post timeline from a PostsList sent as JSON instead of an id; onCreate passes the parsed
     * list with the same "wsposttimeline" template as the id variant.
     */
    public static void launchPostTimeline(Activity activity,PostsList posts_list){
        Intent intent = new Intent(activity,WSFragmentActivity.class);
        intent.putExtra("posts_list",new Gson().toJson(posts_list));
        intent.putExtra("type",POST_TIMELINE);
        activity.startActivityForResult(intent,POST_TIMELINE);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }

    /**
     * Own profile; no extras besides the type, and onCreate titles the toolbar from the my_profile
     * string.
     */
    public static void launchMyProfile(Activity activity){
        Intent intent = new Intent(activity,WSFragmentActivity.class);
        intent.putExtra("type",MY_PROFILE);
        activity.startActivityForResult(intent,MY_PROFILE);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }

    /**
     * Profile settings; like launchMyProfile, only the type is sent and the title comes from a
     * string resource.
     */
    public static void launchProfileSettings(Activity activity){
        Intent intent = new Intent(activity,WSFragmentActivity.class);
        intent.putExtra("type",PROFILE_SETTINGS);
        activity.startActivityForResult(intent,PROFILE_SETTINGS);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }

    /**
     * Legal page described by a WSSettings.WSLegal object, passed as JSON under "legal".
     */
    public static void launchLegal(Activity activity, WSSettings.WSLegal legal){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("legal",new Gson().toJson(legal));
        intent.putExtra("type",LEGAL);
        activity.startActivityForResult(intent,LEGAL);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }

    /**
     * Web view for editing the user at the given URL; onCreate builds it with the same
     * WSWebFragment factory as HTML_URL.
     */
    public static void launchHTMLEditUser(AppCompatActivity activity, String url){
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("type",PROFILE_SETTINGS_EDIT_USER);
        activity.startActivityForResult(intent,PROFILE_SETTINGS_EDIT_USER);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom,R.anim.abc_fade_out);
    }


    /**
     * Order matters: layout and toolbar are set up first, because the type switch below recolors
     * the app bar, clears the container margin and retints the navigation icon for some screens;
     * the fragment is committed only after the switch, and the update task starts last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kiosk mode keeps the screen on and dismisses the keyguard while this window is shown;
        // onWindowFocusChanged handles system dialogs in the same mode.
        if(KIOSK_MODE){
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        // Must come before every findViewById below, which would otherwise find no views.
        setContentView(R.layout.fragment_activity);

        // Set only by cases that parse a Content; when non-null after the switch, its title
        // becomes the toolbar title.
        Content mContent = null;

        GNTToolbar toolbar = (GNTToolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mActionBar=getSupportActionBar();

        // Kept in the inherited field so the switch cases and the style branch can recolor or hide
        // it.
        mAppBarLayout = findViewById(R.id.app_bar_layout);

        View container = findViewById(R.id.frame_layout);


        // The back icon is resized first and then tinted through setAppBarIconColor; the tint goes
        // onto the drawable returned by getNavigationIcon, the one the toolbar actually draws.
        Drawable icon = getResources().getDrawable(R.drawable.ic_icon_back);
        toolbar.setNavigationIcon(GNTCameraImageOperator.resize(getResources(), icon));
        setAppBarIconColor(toolbar.getNavigationIcon());

        // Routes the toolbar's back arrow through onBackPressed so the fragment's own back hook
        // runs, the same as for the hardware back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WSFragmentActivity.this.onBackPressed();

            }
        });


        // Obtaining the SDK singleton may throw; then its message is shown as a toast and the
        // activity is asked to finish.
        try {
            mSDK = WorldShakingSDK.getInstance();
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            finish();
        }

        createGoogleApiClient();

        GNTUIUtils.isStatusBarHidden(this);

        // One LayoutParams object taken from the container and shared by the hidden-navigation
        // branch and the SONG and PLAYER cases, which all set its topMargin to 0 and apply it
        // again.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();


        // When the style hides the navigation bar, toolbar and app bar are both gone, so the top
        // margin is dropped; otherwise the app bar takes its background from GNTUIUtils.
        if (GNTDefaultSettings.getInstance().getStyle().getAppearance().isNavigation_bar_hidden()) {
            toolbar.setVisibility(View.GONE);
            mAppBarLayout.setVisibility(View.GONE);
            params.topMargin = 0;
            container.setLayoutParams(params);
        } else {
            mAppBarLayout.setBackgroundColor(GNTUIUtils.getAppBarBackgroundColors());
        }

        // Window.setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.Black));
        }

        // The switch picks at most one fragment. A missing or unknown "type" matches no case,
        // leaves mFragment null and leads to the error toast after the switch.
        if (getIntent() != null) {
            Intent intent = getIntent();
            mType = intent.getIntExtra("type", -1);
            switch (mType) {
                // Song screens get a transparent app bar and a container with no top margin.
                case WSFragmentActivity.SONG:

                    params.topMargin = 0;
                    container.setLayoutParams(params);

                    if(mAppBarLayout!=null) mAppBarLayout.setBackgroundColor(Color.TRANSPARENT);
                    mContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    mFragment = WSSongFragment.newInstance(mContent, false);
                    break;
                // The player uses the same zero-margin, transparent app bar setup, with a black
                // status bar from API 21.
                case WSFragmentActivity.PLAYER:
                    params.topMargin = 0;
                    container.setLayoutParams(params);
                    if(mAppBarLayout!=null) mAppBarLayout.setBackgroundColor(Color.TRANSPARENT);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        getWindow().setStatusBarColor(Color.BLACK);

                    // setColorFilter replaces the filter set earlier by setAppBarIconColor;
                    // multiplying by white keeps each channel unchanged, so the icon is drawn in
                    // its own colors.
                    toolbar.getNavigationIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

                    // Chooses between the id-based and the content-plus-list player from the
                    // intent extras; the result may be null.
                    mFragment = getPlayerFragment(intent);
                    break;
                case WSFragmentActivity.ALBUM:

                    // Only the id reaches WSAlbumFragment; the parsed content is still used for
                    // the toolbar title after the switch.
                    mContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    mFragment = WSAlbumFragment.newInstance(mSDK, mContent.getId(), false);
                    break;
                case WSFragmentActivity.IMAGE:
                    mContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    mFragment = WSImageFragment.newInstance(mContent, false);
                    break;
                case WSFragmentActivity.EVENT:
                    mContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    mFragment = WSEventFragment.newInstance(mContent, false);
                    break;
                // Same list fragment as CONTENT_LIST with 12 as its extra int argument; the other
                // list cases below differ by this number (16, 17, 1) and by their last boolean.
                case WSFragmentActivity.EVENT_LIST:
                    mContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    setActionBarTitle(mContent);
                    mFragment = WSContentListFragment.newInstance(mSDK, mContent, 12, false, false);
                    break;
                case WSFragmentActivity.CONTENT_LIST:
                    mContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    setActionBarTitle(mContent);
                    mFragment = WSContentListFragment.newInstance(mSDK, mContent, false, false);
                    break;
                // The title comes from the menu entry's settings; mContent stays null here, so the
                // closing title step does not overwrite it.
                case WSFragmentActivity.FRAGMENT:
                    WSSettings.WSMenu menu_entry = new Gson().fromJson(intent.getStringExtra("menu_entry"), WSSettings.WSMenu.class);
                    setActionBarTitle(menu_entry);
                    mFragment = FragmentHelper.getFragment(mSDK, menu_entry, false);
                    break;
                case WSFragmentActivity.PERSON:
                    mContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    mFragment = WSContentFragment.newInstance(mContent, false);
                    break;
                // Three web variants: HTML builds from a parsed content, HTML2 from the raw
                // intent, HTML_URL from the "url" extra with the SDK.
                case WSFragmentActivity.HTML:
                    mContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    mFragment = WSWebFragment.newInstance(mContent, GNTDefaultSettings.getInstance().getStyle());
                    break;

                case WSFragmentActivity.HTML2:
                    mFragment = WSWebFragment.newInstance(intent, GNTDefaultSettings.getInstance().getStyle());
                    break;
                case WSFragmentActivity.HTML_URL:
                    String url = intent.getStringExtra("url");
                    mFragment = WSWebFragment.newInstance(mSDK, url, GNTDefaultSettings.getInstance().getStyle());
                    break;
                case WSFragmentActivity.EVENT_2:
                    mContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    mFragment = WSEventStripeFragment.newInstance(mSDK, mContent, mContent.getId(), true);
                    break;
                // Precedence is "channel_id", then "content_id", then the "content" JSON. Each
                // chat launcher sets only one of these sources, so the first match is the one it
                // sent.
                case WSFragmentActivity.CHAT:
                    if (intent.getStringExtra("channel_id") != null) {
                        String channel_id = intent.getStringExtra("channel_id");
                        mFragment = WSChatFragment.newInstance(mSDK, channel_id, false, false);
                    } else if (intent.getStringExtra("content_id") != null) {
                        String content_id = intent.getStringExtra("content_id");
                        mFragment = WSChatFragment.newInstance(mSDK, content_id, true, false);
                    } else {
                        mContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                        mFragment = WSChatFragment.newInstance(mSDK, mContent, false);
                    }
                    break;
                case WSFragmentActivity.GAME:
                    mContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    mFragment = WSGamelineFragment.newInstance(mSDK, mContent, mContent.getId(), true);
                    break;
                // LOCATION passes the content and its id; LOCATION_ID below passes mContent, still
                // null at that point, with the id from the intent.
                case WSFragmentActivity.LOCATION:
                    mContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    mFragment = WSLocationFragment.newInstance(mSDK, mContent, mContent.getId(), false);
                    break;
                case WSFragmentActivity.LOCATION_ID:
                    String content_id = intent.getStringExtra("content_id");
                    mFragment = WSLocationFragment.newInstance(mSDK, mContent, content_id, false);
                    break;
                case WSFragmentActivity.BOARDS_LIST:
                    mContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    setActionBarTitle(mContent);
                    mFragment = WSContentListFragment.newInstance(mSDK, mContent, 16, false, false);
                    break;
                // The grid uses the content only for the title and for its destination value.
                case WSFragmentActivity.GRID_VIEW:
                    mContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    setActionBarTitle(mContent);
                    mFragment = WSBoardsFragment.newInstance(mSDK, "wspostgrid", mContent.getDestination(), 1, false);
                    break;
                case WSFragmentActivity.VIDEOSTREAM_LIST:
                    mContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    setActionBarTitle(mContent);
                    mFragment = WSContentListFragment.newInstance(mSDK, mContent, 17, false, true);
                    break;
                case WSFragmentActivity.VIDEOSTREAMS:

                    break;

                // Channel screens set the title from the channel; mContent stays null, so that
                // title is kept.
                case WSFragmentActivity.CHANNEL:
                    Channel mChannel = new Gson().fromJson(intent.getStringExtra("channel"), Channel.class);
                    setActionBarTitle(mChannel);
                    mFragment = WSChannelFragment.newInstance(mSDK, mChannel, false, true);
                    break;

                case WSFragmentActivity.MESSAGE:
                    Channel c1 = new Gson().fromJson(intent.getStringExtra("channel"), Channel.class);
                    String key_message = intent.getStringExtra("key_message");
                    mFragment = WSMessageFragment.newInstance(mSDK, c1, key_message, false);
                    break;
                case WSFragmentActivity.MESSAGE_WRITER:
                    // Both objects come from JSON; when an extra is missing, Gson returns null for
                    // it instead of throwing.
                    Channel channel = new Gson().fromJson(intent.getStringExtra("channel"), Channel.class);
                    Message message = new Gson().fromJson(intent.getStringExtra("message"), Message.class);
                    String key_messa = intent.getStringExtra("key_message");
                    setActionBarTitle(channel);
                    mFragment = WSWriteMessageFragment.newInstance(mSDK, channel, message, key_messa);
                    break;

                case WSFragmentActivity.QUESTION:
                    mContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    setActionBarTitle(mContent);
                    mFragment = WSQuestionFragment.newInstance(mSDK, mContent);
                    break;

                // No setActionBarTitle call here, but the parsed content still sets the title in
                // the closing step after the switch.
                case WSFragmentActivity.PRODUCT_SWIPE_LIST:
                    mContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    String parent_id = intent.getStringExtra("content_id");
                    String title = intent.getStringExtra("title");
                    mFragment = WSProductSwipeFragment.newInstance(mSDK, parent_id, title, 22, mContent);
                    break;

                case WSFragmentActivity.SPEAKER_FEEDBACK:
                    mContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    setActionBarTitle(mContent);
                    mFragment = WSSpeakerFeedback.newInstance(mSDK, mContent);
                    break;

                case WSFragmentActivity.PERSON_BIO:
                    mContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    setActionBarTitle(mContent);
                    mFragment = WSPersonBioFragment.newInstance(mSDK, mContent, false, true);
                    break;

                case WSFragmentActivity.MAP:
                    mContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    setActionBarTitle(mContent);
                    mFragment = WSMapFragment.newInstance(mContent, false);
                    break;

                case WSFragmentActivity.MULTIPAGE_EVENT_LIST:
                    mContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    setActionBarTitle(mContent);
                    mFragment = WSContentListFragment.newInstance(mSDK, mContent, 1, false, false);
                    break;

                // Player list with no top margin on the container, as in the PLAYER case.
                case WSFragmentActivity.PLAYER_LIST_ID:
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) container.getLayoutParams();
                    params2.topMargin = 0;
                    container.setLayoutParams(params2);
                    String album_id = intent.getStringExtra("content_id");
                    mFragment = WSAudioPlayerFragment.newInstance(mSDK, album_id, true, true, false);
                    break;

                case WSFragmentActivity.HTML_ID:
                    String content_id_html = intent.getStringExtra("content_id");
                    mFragment = WSWebFragment.newInstance(mSDK, GNTDefaultSettings.getInstance().getStyle(), content_id_html);
                    break;
                case WSFragmentActivity.MULTIPAGE_ID:
                    String content_id2 = intent.getStringExtra("content_id");
                    mFragment = WSMultiPageFragment.newInstance(mSDK, content_id2, false, true);
                    break;
                // The post cases differ mainly by template: "wspoststripes" with an entry type, ""
                // for TIMELINE_ID, and "wsposttimeline" for POST_TIMELINE_ID through a shorter
                // factory.
                case WSFragmentActivity.POST_STRIPES_ID:
                    String content_id1 = intent.getStringExtra("content_id");
                    String entry_type = intent.getStringExtra("sub_entry_type");
                    mFragment = WSPostFragment.newInstance(mSDK, "wspoststripes", content_id1, entry_type, 1, false, false);
                    break;
                case WSFragmentActivity.TIMELINE_ID:
                    String content_id3 = intent.getStringExtra("content_id");
                    mFragment = WSPostFragment.newInstance(mSDK, "", content_id3, "", 1, false, false);
                    break;
                case WSFragmentActivity.SONG_LIST_ID:
                    String content_id4 = intent.getStringExtra("content_id");
                    mFragment = WSContentListFragment.newInstance(mSDK, content_id4, "", 8, false, false, false);
                    break;
                case WSFragmentActivity.PERSON_BIO_ID:
                    String content_id5 = intent.getStringExtra("content_id");
                    mFragment = WSPersonBioFragment.newInstance(mSDK, content_id5, false);
                    break;
                case WSFragmentActivity.PLAYER_ID:
                    RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) container.getLayoutParams();
                    params3.topMargin = 0;
                    container.setLayoutParams(params3);
                    String content_id6 = intent.getStringExtra("content_id");
                    mFragment = WSSingleAudioPlayerFragment.newInstance(mSDK, content_id6, true);
                    break;

                case WSFragmentActivity.CHANNEL_ID:
                    String channel_id = intent.getStringExtra("channel_id");
                    mFragment = WSChannelFragment.newInstance(mSDK, channel_id, false);
                    break;

                case WSFragmentActivity.CHANNELS_ID:
                    String channels_id = intent.getStringExtra("channels_id");
                    mFragment = WSChannelsFragment.newInstance(mSDK, channels_id, false);
                    break;

                case WSFragmentActivity.POST_TIMELINE_ID:
                    String content_id7 = intent.getStringExtra("content_id");
                    mFragment = WSPostFragment.newInstance(mSDK, "wsposttimeline", content_id7, 1, false);
                    break;

                case WSFragmentActivity.POST_TIMELINE:
                    PostsList postsList = new Gson().fromJson(intent.getStringExtra("posts_list"), PostsList.class);
                    mFragment = WSPostFragment.newInstance(mSDK, postsList, "wsposttimeline", false);
                    break;



                // Profile screens title the toolbar from string resources rather than from a
                // parsed object.
                case WSFragmentActivity.MY_PROFILE:
                    mActionBar.setTitle(getResources().getString(R.string.my_profile));
                    mFragment = WSMyProfile.newInstance(mSDK,true);
                    break;

                case WSFragmentActivity.PROFILE_SETTINGS:
                    mActionBar.setTitle(getResources().getString(R.string.profile_settings));
                    mFragment = WSProfileSettings.newInstance(mSDK);
                    break;

                case WSFragmentActivity.LEGAL:
                    WSSettings.WSLegal legal = new Gson().fromJson(intent.getStringExtra("legal"),WSSettings.WSLegal.class);
                    mFragment = WSLegal.newInstance(mSDK,legal);
                    break;

                case WSFragmentActivity.PROFILE_SETTINGS_EDIT_USER:
                    String mUrl = intent.getStringExtra("url");
                    mFragment = WSWebFragment.newInstance(mSDK,mUrl, GNTDefaultSettings.getInstance().getStyle());
                    break;

                // The selfie camera fragment comes from a factory on WSShareCameraActivity, given
                // the WSSelfieCam page type.
                case WSFragmentActivity.SELFIE_CAM:
                    mFragment = WSShareCameraActivity.newInstance(WSSettings.WSContentPageType.WSSelfieCam);
                    break;
            }


            // Closing title step: any case that parsed a Content gets the content's title here,
            // even where setActionBarTitle already set the same one.
            if (mContent != null && getSupportActionBar()!= null) {
                getSupportActionBar().setTitle(mContent.getTitle());
            }
        }

        // commit() only schedules the transaction, so the fragment is attached after onCreate
        // returns. replace also removes any fragment restored into R.id.frame_layout after a
        // configuration change, so the freshly built one is shown.
        if (mFragment != null) {
            mFragmentManager = getSupportFragmentManager();
            mFragmentManager.beginTransaction().replace(R.id.frame_layout, mFragment).commit();
        } else {
            // Shown when no fragment was chosen; the activity stays open with an empty container.
            Toast.makeText(this, getString(R.string.other_error), Toast.LENGTH_LONG).show();
        }

        // Started last, after the fragment is in place; onUserInteraction restarts it and its
        // callback finishes the activity.
        mUpdateTask = new GNTUpdateTask(mUpdateCallback);
        mUpdateTask.startUpdateTask();

    }




    /**
     * Home is routed to onBackPressed; false is returned for every item, so the event is still
     * offered to the fragments' options handlers.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return false;
    }

    /**
     * The exit animation is set before leaving. The fragment's hook runs inside the try, so a null
     * mFragment or an exception thrown by the fragment is only logged and super.onBackPressed
     * still runs.
     */
    @Override
    public void onBackPressed() {
        try {
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            mFragment.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    /**
     * Receives actions reported by the hosted fragment. The payload's runtime type is tested in
     * the order Content, Post, Channel, TimelineObject, PostsList, User; the first match fills one
     * local and the rest stay null, so other payload types, and null, fill none.
     */
    @Override
    public void onFragmentActionCallback(int action, String origin, Object data) {

        Intent intent = new Intent();

        Content mContent = null;
        Post mPost = null;
        Channel mChannel = null;
        TimelineObject mTimelineObject = null;
        PostsList mPostsList = null;
        User mUser = null;

        try {
            if (data instanceof Content) {
                mContent = (Content) data;
            } else if (data instanceof Post) {
                mPost = (Post) data;
            } else if (data instanceof Channel) {
                mChannel = (Channel) data;
            } else if (data instanceof TimelineObject) {
                mTimelineObject = (TimelineObject) data;
            } else if (data instanceof PostsList) {
                mPostsList = (PostsList) data;
            }else if (data instanceof User){
                mUser = (User) data;
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        // Action 1 puts the payload JSON under the key for its type plus "origin_data_type" naming
        // that type, sets result code 1 (the platform's RESULT_FIRST_USER) and leaves through
        // onBackPressed. setResult must come first because the result is taken when the activity
        // finishes. Example: a Channel payload yields extras "channel" and origin_data_type
        // "channel".
        switch (action) {
            case 1:
                if (mContent != null) {
                    intent.putExtra("content", new Gson().toJson(data));
                    intent.putExtra("origin_data_type", "content");
                }

                if (mChannel != null) {
                    intent.putExtra("channel", new Gson().toJson(data));
                    intent.putExtra("origin_data_type", "channel");
                }

                if (mTimelineObject != null) {
                    intent.putExtra("timeline_object", new Gson().toJson(data));
                    intent.putExtra("origin_data_type", "timeline_object");
                }

                if (mPostsList != null) {
                    intent.putExtra("posts_list", new Gson().toJson(data));
                    intent.putExtra("origin_data_type", "posts_list");
                }

                if (mPost != null) {
                    intent.putExtra("post", new Gson().toJson(data));
                    intent.putExtra("origin_data_type", "post");
                }

                if (mUser != null) {
                    intent.putExtra("user", new Gson().toJson(data));
                    intent.putExtra("origin_data_type", "user");
                }

                setResult(1, intent);
                onBackPressed();

                break;

            // Action 7 stores a Content payload with result code 7 but does not close; the caller
            // receives it when this activity later finishes, unless another setResult replaces it
            // first. Non-Content payloads give code 7 with no extras.
            case 7:
                if (mContent != null) {
                    intent.putExtra("content", new Gson().toJson(data));
                    intent.putExtra("origin_data_type", "content");
                }
                setResult(7, intent);
                break;

            // Action 8 sets no result. It only updates the audio player in place, and only when
            // the fragment found under R.id.frame_layout is a WSAudioPlayerFragment and the data is a
            // Content.
            case 8:
                if (getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof WSAudioPlayerFragment) {
                    if (mContent != null) {
                        WSAudioPlayerFragment frag = (WSAudioPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.frame_layout);
                        frag.updateContent(mContent);
                    }
                }
                break;

            // Action 9 works like 7 for User or Content payloads, with result code 9 and no close.
            // Any other action code is ignored.
            case 9:
                if (mUser != null){
                    intent.putExtra("user", new Gson().toJson(data));
                    intent.putExtra("origin_data_type", "user");
                }

                if(mContent!=null){
                    intent.putExtra("content",new Gson().toJson(data));
                    intent.putExtra("origin_data_type","content");
                }
                setResult(9,intent);
                break;
        }
    }

    @Override
    public void onBillingSetupFinished(IabResult result) {

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Prefers "content_id" for an id-based single player. Otherwise it parses "content" and the
     * list in "content_list"; if "content" is an empty string it shows an error toast and returns
     * null, and onCreate then shows its own error toast as well.
     */
    public WSFragment getPlayerFragment(Intent intent){
        if (intent.getStringExtra("content_id") != null) {
            String content_id = intent.getStringExtra("content_id");
            return WSSingleAudioPlayerFragment.newInstance(mSDK, content_id, true);
        } else if (!intent.getStringExtra("content").equals("")) {
            Content content = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
            // Gson needs the TypeToken to know the list's element type; with a raw List it would
            // produce maps instead of Content objects.
            ArrayList<Content> songlist = new Gson().fromJson(intent.getStringExtra("content_list"), new TypeToken<List<Content>>() {
            }.getType());
            return WSSingleAudioPlayerFragment.newInstance(mSDK, songlist, content, true);
        } else {
            GNTToast.showToast(this, getString(R.string.other_error));
        }
        return null;
        
    }


    /**
     * Titles the toolbar from a Channel, a Content or a menu entry; other types leave the title
     * unchanged. A NullPointerException, for example from a menu entry whose getSettings() returns
     * null or from a missing action bar, is logged and the title stays as it was.
     */
    protected void setActionBarTitle(Object object) {

        Content mContent = null;
        Channel mChannel = null;
        WSSettings.WSMenu mMenu = null;

        try {
            if (object instanceof Content) {
                mContent = (Content) object;
            } else if (object instanceof Channel) {
                mChannel = (Channel) object;
            }else if (object instanceof WSSettings.WSMenu){
                mMenu = (WSSettings.WSMenu) object;
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        try {
            if (mChannel != null) {
                mActionBar.setTitle(mChannel.getTitle());
            } else if (mContent != null) {
                mActionBar.setTitle(mContent.getTitle());
            } else if (mMenu !=null){
                mActionBar.setTitle(mMenu.getSettings().getTitle());
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * In kiosk mode, losing window focus, such as when the notification shade or a system dialog
     * opens over this window, sends a broadcast asking the system to close those dialogs.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(!hasFocus && KIOSK_MODE) {
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * The platform calls this for each key, touch or trackball event sent to the activity, before
     * it is dispatched. The running task is stopped and replaced by a new one, so onUpdate can
     * only come from the task started at the latest interaction. If mUpdateTask is null the first
     * call throws; the exception is logged and the rest of the block is skipped.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        try{
            mUpdateTask.stopUpdateTask();
            mUpdateTask = null;
            mUpdateTask = new GNTUpdateTask(mUpdateCallback);
            mUpdateTask.startUpdateTask();
        }catch (NullPointerException e){
            e.printStackTrace();
        }

    }

    /**
     * Stops the latest task so it does not call finish() on an activity that is already destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mUpdateTask!=null)mUpdateTask.stopUpdateTask();
    }


    /**
     * Tints the given drawable for the app bar: white when there are no default settings or style,
     * or when the color scheme is LIGHT, and otherwise the style's text and icon color. Any
     * exception while reading settings, such as a null appearance, falls back to white. With
     * MULTIPLY each channel is scaled by the color, so a white icon tinted with 0xFF808080 shows
     * as mid gray, while white leaves the icon as drawn.
     */
    private void setAppBarIconColor(Drawable drawable){

        // -1 is the int value of opaque white (0xFFFFFFFF), the same as Color.WHITE, so the
        // starting value already equals every fallback.
        int color = -1;
        try {
            if(GNTDefaultSettings.getInstance()==null || GNTDefaultSettings.getInstance().getStyle()==null){
                color =  (Color.WHITE);
            }else if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.LIGHT)){
                color = (Color.WHITE);
            }else {
                color = GNTDefaultSettings.getInstance().getStyle().getColors().getText_icons_color();
            }
        } catch (Exception e) {
            e.printStackTrace();
            color = Color.WHITE;
        }

        // A null drawable, for example when the toolbar has no navigation icon, is skipped.
        if(drawable != null) drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

}
