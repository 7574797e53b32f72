/*
 * Holds shared constants: the log tag, a parallax factor, social profile URL prefixes, boolean
 * strings, the default font path and a set of key names.
 */
package com.ixlelio.gntutils;

@SuppressWarnings("unused")
public class GNTGlobals {
    public static final String TAG = "GNTUtils";

    public static final float PARALLAX_SPEED = 0.4f;

    public static final String FACEBOOK = "https://facebook.com/";
    public static final String FLICKR = "https://www.flickr.com/photos/";
    public static final String INSTAGRAM = "https://www.instagram.com/";
    /**
     * Unlike the other social entries this starts with a dot, so it goes after an account name
     * rather than before it.
     */
    public static final String TUMBLR = ".tumblr.com/";
    public static final String TWITTER = "https://twitter.com/";
    public static final String YOUTUBE = "https://www.youtube.com/channel/";

    public static final String TRUE = "true";
    public static final String FALSE = "false";

    public static final String DEFAULT_FONT_FOLDER = "fonts/";
    /**
     * Built from the folder constant, so moving the folder moves this path too.
     */
    public static final String DEFAULT_FONT = DEFAULT_FONT_FOLDER + "FuturaCondensed.otf";

    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_VERSION = "version";
    public static final String KEY_APP_VERSION = "app_version";
    public static final String KEY_API_VERISON = "api_version";
    public static final String KEY_VIRTUAL_USER = "virtual_user_key";
    public static final String KEY_RETURN_POSTS = "return_posts";
    public static final String KEY_DEVICE_TYPE = "os_name";
    public static final String KEY_OS_VERSION = "os_version";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_LOCALE = "locale";
    public static final String KEY_FCM_TOKEN = "fcm_token";
    /**
     * This and the three below are not final, so any code can reassign them at runtime.
     */
    public static String KEY_HEIGHT = "display_height";
    public static String KEY_WIDTH = "display_width";

    public static String KEY_LAT = "lat";
    public static String KEY_LONG = "long";
}
