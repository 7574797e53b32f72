/*
 * Holds the shared constants this library uses as keys for intent extras, request options and
 * stored data, together with action codes, post-type codes and two mutable static fields that any
 * class in the process can read or replace. Nothing here runs logic, so callers stay consistent
 * only by passing the same constant on both sides of an exchange. WSSelectFollowingActivity shows
 * the pattern: its launch methods and onCreate agree on EXTRA_APP_ID, getApps sends
 * KEY_PARENT_APP_ID as a request option, and its click handler switches on ACTION_LIKE and
 * ACTION_FOLLOW.
 */
package com.ixlelio.wsutils;

import android.graphics.Bitmap;

import com.ixlelio.wsutils.objects.User;

public class WSGlobals {

    public static final String TAG = "WSUtils";
    public static final String API_VERSION = "2.1";

    // OAuth 2.0 and AccessToken info
    public static final String SERVICE_FACEBOOK = "facebook";
    public static final String SERVICE_GOOGLE = "google";
    public static final String TOKEN_URL = "https://login.sdk-host.example/oauth/token";
    public static final String REGISTER_URL = "https://login.sdk-host.example/oauth/register";
    public static final String ACCESS_TOKEN = "access_token";

    // Currently logged in user
    public static User user;

    public static final int TYPE_REMOTE = 2;

    // Extra Fields
    public final static String EXTRA_CONTENT = "content";
    public final static String EXTRA_ORDER = "order";
    public final static String EXTRA_MESSAGE = "message";
    public final static String EXTRA_TYPE = "type";
    /**
     * WSSelectFollowingActivity's launch methods write the app id extra under this key and its
     * onCreate reads it back. Unlike its neighbours it is not final, so it can be reassigned at
     * run time, and both the writer and the reader must see the same value for the extra to be
     * found.
     */
    public static String EXTRA_APP_ID = "app_id";
    public final static String EXTRA_CHANNEL = "channel";
    public final static String EXTRA_URL = "url";
    public final static String EXTRA_USER = "user";
    public final static String EXTRA_SUB_ENTRY_TYPE = "sub_entry_type";
    public final static String EXTRA_CONTENT_ID = "content_id";
    public final static String EXTRA_LEGAL = "legal";
    public final static String EXTRA_ENTRY = "menu_entry";
    public final static String EXTRA_FOREGROUND = "foreground";
    public final static String EXTRA_CONTENT_LIST = "content_list";
    public final static String EXTRA_POST = "post";
    public final static String EXTRA_CHANNELS_ID = "channels_id";
    public final static String EXTRA_CHANNEL_ID = "channel_id";
    public final static String EXTRA_TIMELINE_OBJECT = "timeline_object";
    public final static String EXTRA_POSTS_LIST = "posts_list";

    /**
     * KEY_CONTENT_ID, KEY_ID and KEY_MESSAGE_ID all hold the same string, so in one map or bundle
     * they name a single entry and the last write wins; KEY_CHANNEL and EXTRA_CHANNEL, and
     * KEY_CONTENT and EXTRA_CONTENT, pair up the same way.
     */
    public final static String KEY_CONTENT_ID = "id";
    public final static String KEY_CONTENT_TITLE = "title";
    public final static String KEY_CHANNEL = "channel";
    public final static String KEY_CONTENT = "content";
    public final static String KEY_TYPE = "type";
    public final static String KEY_APP_ID = "app_id";
    public final static String KEY_PUSH_KEY = "push_key";
    public final static String KEY_PUSH_DEVICE = "push_device";
    public final static String KEY_USER = "user";
    public final static String KEY_OBJECT = "object";
    public final static String KEY_MESSAGE = "key_message";
    public final static String KEY_ID = "id";
    public final static String KEY_CONTAINER_ID = "container_id";
    public final static String KEY_USERNAME = "username";
    public final static String KEY_DESTINATION = "destination";

    public final static String KEY_ANDROID = "AND";
    public final static String APP_ID_PRODUCER = "1000089";
    public final static String APP_ID_CHECKITCARD = "1000131";
    public final static String APP_ID_AUSTRIA2017 = "1000152";

    public final static String KEY_ITEM_ID = "item_id";
    public final static String KEY_FEATURED = "featured";
    public final static String KEY_TRANSITION = "transition";
    public final static String KEY_CONTENT_DATA_OLD = "data_content_";
    public final static String KEY_CONTENT_DATA = "key_content_data_";
    public final static String KEY_CONTENT_GROUPS_DATA = "key_content_groups_data_";
    public final static String KEY_CONTENT_POOL_DATA = "key_content_pool_data_";
    public final static String KEY_APPS_DATA = "key_apps_data_";
    public final static String KEY_TIMELINE_OBJECT = "timeline_object";
    public final static String KEY_CHANNELS_DATA = "key_channels_data_";
    public final static String KEY_CHANNEL_DATA = "key_channel_data_";
    public final static String KEY_APP_DATA = "app_data_";
    public final static String KEY_TIMELINE_DATA = "key_timeline_data_";
    public final static String KEY_APP_COLOR = "app_color";
    public final static String KEY_APP_STYLE = "app_style";
    public final static String KEY_APP_TITLE = "app_title";
    public final static String KEY_APP_DEFAULT_LANGUAGE = "app_default_language";
    public final static String KEY_PARENT_ID = "parent_id";
    /**
     * WSSelectFollowingActivity.getApps puts the parent app id into the options map under this key
     * before calling the SDK's getApps, and the callback then receives a list of App objects.
     */
    public final static String KEY_PARENT_APP_ID = "parent_app_id";
    public final static String KEY_POSTS_LIST = "posts_list";
    public final static String KEY_POSTS_DATA = "key_posts_data_";
    public final static String KEY_INCLUDE_MESSAGES = "includemessages";
    public final static String KEY_CHAT = "chat";
    public final static String KEY_BOARD = "board";
    public final static String KEY_CONTAINER_SEARCH_QUERY = "q";
    public final static String KEY_WEATHER_DATA = "key_weather_data_";

    // SOCIAL PROVIDERS SLUGS
    public final static String FACEBOOK = "FACEBOOK";
    /**
     * These slugs are uppercase while SERVICE_FACEBOOK and SERVICE_GOOGLE above are lowercase, and
     * String.equals is case-sensitive, so a FACEBOOK value never equals SERVICE_FACEBOOK and the
     * two sets cannot stand in for each other.
     */
    public final static String TUMBLR = "TUMBLR";
    public final static String TWITTER = "TWITTER";
    public final static String INSTAGRAM = "INSTAGRAM";
    public final static String FLICKR = "FLICKR";
    public final static String YOUTUBE = "YOUTUBE";
    public final static String KEY_DESCRIPTION = "description";

    public static final String KEY_VIRTUAL_USER = "virtual_user_key";
    public static final String KEY_FRAGMENT_UPDATE = "fragment_update";
    public static final String KEY_ORIGIN = "origin";
    public static final String KEY_DATA_TYPE = "origin_data_type";
    public static final String KEY_SAVED_CONTENT = "saved_content";
    public static final String KEY_SETTINGS = "settings";
    public static final String KEY_MESSAGE_ID = "id";
    public static final String KEY_URL = "url";
    public static final String KEY_POST = "post";

    public static final String KEY_POST_TYPE_URL = "URL";

    public static final String KEY_POST_TYPE_FUNCTION = "FUN";
    public static final String KEY_POST_TYPE_PICTURE = "PIC";
    public static final String KEY_POST_TYPE_VIDEO = "VID";
    public static final String KEY_POST_TYPE_PAGE = "PAG";
    public static final String KEY_POST_ORIGIN_EXTERNAL = "EXT";

    /**
     * Action codes that item click listeners receive; the values are distinct but not declared in
     * numeric order (0, 1, 7, 6, 4, 8, 9, with 5 below), so switch on the names rather than on
     * ranges. WSSelectFollowingActivity acts only on ACTION_LIKE and ACTION_FOLLOW and ignores the
     * rest.
     */
    public static final int ACTION_LIKE = 0;
    public static final int ACTION_COMMENT = 1;
    public static final int ACTION_LOADING_FAILED = 7;
    public static final int ACTION_REPORT_ABUSE = 6;
    public static final int ACTION_LINK = 4;
    public static final int ACTION_LIKE_CONTENT = 8;
    public static final int ACTION_FOLLOW = 9;

    /**
     * Its value 5 fills the gap between ACTION_LINK (4) and ACTION_REPORT_ABUSE (6), so all codes
     * from 0 to 9 except 2 and 3 are taken.
     */
    public static final int ACTION_VIEW_FULLSCREEN = 5;

    // Guideline agreement
    public final static String GUIDELINES_AGREEMENT_ID = "guideline_agreement_id";
    public final static String DEFAULT_GUIDELINE_ID = "0";

    public static final String PREFERRED_CHANNEL = "preferred_channel";

    public static final String AROUND = "around";
    public static final String SOMEWHERE = "somewhere";

    public static final String VERY_CLOSE = "very close";
    public static final String CLOSE = "close";
    public static final String HERE = "here";

    /**
     * Process-wide mutable Bitmap with no synchronization; any class can replace it, and whatever
     * it holds stays reachable, and so in memory, until it is set to another value or null.
     */
    public static Bitmap bitmap;

    // Sound types
    public static final String SOUND_CUSTOMIZED = "";
    public static final String SOUND_DEFAULT = "DEFAULT";

}
