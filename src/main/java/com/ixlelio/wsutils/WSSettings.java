/*
 * Holds the per-app configuration on top of GNTDefaultSettings and builds the URL used to request
 * it. The Activity constructor reads the stored virtual user key and the display size, then builds
 * the settings request URL into the inherited configURL; getSettingURL builds such a URL again on
 * demand for any app id. The remaining configuration (menus, app settings, legal pages, root
 * content, deeplink) is held in fields set and read through plain accessors. The nested non-static
 * classes model menu entries, submenus, dashboard items, app pages and legal pages, and
 * WSContentPageType lists the page type strings and can return them all by reflection.
 */
package com.ixlelio.wsutils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTGlobals;
import com.ixlelio.wsutils.objects.Content;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

public class WSSettings extends GNTDefaultSettings {
    /**
     * Built with the no-argument constructor, so context, metrics and configURL stay unset and no
     * settings URL is built for it.
     */
    public static WSSettings defaultSettings = new WSSettings();

    /**
     * Static, so a single flag is shared by every WSSettings instance rather than tracked per
     * object.
     */
    protected static boolean isDirty = false;
    /**
     * Stays null until the Activity constructor or getSettingURL fills it from the activity's
     * default display; createSettingURL reads heightPixels and widthPixels from it, so it must be
     * filled first.
     */
    private DisplayMetrics metrics = null;
    protected String baseUrl = "https://pull.vendor.example/apps/settings.php?api_version=2.1&id=";
    protected String list_app_in_ws_store;
    protected String wsClientID;
    protected boolean enablePushNotificationsOnStartup = true;
    protected boolean rotationAllowedForCurrentView = true;
    protected WSMenus menus;
    protected WSAppSettings settings;
    protected WSLegal legal;
    protected String deeplink;
    protected Content rootcontent;
    protected String forgot_link = "https://login.vendor.example/password/";

    /**
     * Leaves metrics null and configURL unset; getSettingURL can still be used on such an instance
     * because it fills metrics itself from the activity it is given.
     */
    public WSSettings() {
    }

    public WSSettings(Activity activity, String app_id) {
        this.context = activity;
        this.appid = app_id;
        this.android_packagename = activity.getPackageName();
        // Preferences file is named after the package and opened in private mode; if no key is
        // stored the default "" is returned, and the URL builders then leave out the
        // virtual_user_key parameter.
        SharedPreferences prefs = activity.getSharedPreferences(getAndroid_packagename(), Context.MODE_PRIVATE);
        virtual_user_key = prefs.getString("virtual_user_key", "");
        metrics = Resources.getSystem().getDisplayMetrics();
        metrics = new DisplayMetrics();
        // Fills metrics with the size of the activity's default display in pixels;
        // createSettingURL on the next line writes these into the URL as height and width.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Must run last, because it reads context, appid, the package name, virtual_user_key and
        // metrics, all assigned above.
        createSettingURL();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getList_app_in_ws_store() {
        return list_app_in_ws_store;
    }

    public void setList_app_in_ws_store(String list_app_in_ws_store) {
        this.list_app_in_ws_store = list_app_in_ws_store;
    }

    public String getWsClientID() {
        return wsClientID;
    }

    public void setWsClientID(String wsClientID) {
        this.wsClientID = wsClientID;
    }

    public boolean isEnablePushNotificationsOnStartup() {
        return enablePushNotificationsOnStartup;
    }

    public void setEnablePushNotificationsOnStartup(boolean enablePushNotificationsOnStartup) {
        this.enablePushNotificationsOnStartup = enablePushNotificationsOnStartup;
    }

    public boolean isRotationAllowedForCurrentView() {
        return rotationAllowedForCurrentView;
    }

    public void setRotationAllowedForCurrentView(boolean rotationAllowedForCurrentView) {
        this.rotationAllowedForCurrentView = rotationAllowedForCurrentView;
    }

    public static boolean isDirty() {
        return isDirty;
    }

    public static void setIsDirty(boolean isDirty) {
        WSSettings.isDirty = isDirty;
    }

    public WSMenus getMenus() {
        return this.menus;
    }

    public void setMenus(WSMenus menus) {
        this.menus = menus;
    }

    public void setLegal(WSLegal legal) {
        this.legal = legal;
    }

    public WSLegal getLegal() {
        return this.legal;
    }

    public WSAppSettings getSettings() {
        return this.settings;
    }

    public void setSettings(WSAppSettings settings) {
        this.settings = settings;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public Content getRootcontent() {
        return rootcontent;
    }

    public void setRootcontent(Content rootcontent) {
        this.rootcontent = rootcontent;
    }

    public String getForgot_link() {
        return forgot_link;
    }

    public void setForgot_link(String forgot_link) {
        this.forgot_link = forgot_link;
    }

    /**
     * Builds the settings request URL for the given app, including app version, OS, locale and screen size.
     * Also appends the app id to the forgot-password link.
     */
    public String getSettingURL(String app_id, Activity activity) {
        // baseUrl's default ends in an id query parameter, so app_id is appended directly as its
        // value.
        String url = baseUrl + app_id;
        // Keeps the link up to and including its last slash and puts app_id after it, so repeated
        // calls replace the id instead of stacking it: "a/b/" with id 42 gives "a/b/42", and a
        // later call with 43 gives "a/b/43".
        forgot_link = forgot_link.substring(0, forgot_link.lastIndexOf('/') + 1) + app_id;
        // Only a non-empty stored key is sent; with app id 42 and key k the URL continues
        // "42&virtual_user_key=k&version=...".
        if (!virtual_user_key.equals("")) {
            url = url + "&virtual_user_key=" + virtual_user_key;
        }
        // Any exception below, such as the package lookup failing, is printed and swallowed; the
        // parameters appended before the failure stay in url and the rest are skipped.
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // Side effect: the inherited version fields are overwritten on each call, and
            // getVersion_code() below reads the value just stored.
            version_name = pInfo.versionName;
            version_code = pInfo.versionCode;
            metrics = Resources.getSystem().getDisplayMetrics();
            metrics = new DisplayMetrics();
            // Display metrics are re-read from the given activity on every call, so a size change
            // between calls, such as a rotation, changes the reported height and width.
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            url = url + "&version=" + getVersion_code();
            url = url + "&app_version=" + version_name;
            url = url + "&os_version=" + Build.VERSION.SDK_INT;
            url = url + "&os_name=AND";
            url = url + "&app_id=" + app_id;
            url = url + "&locale=" + Locale.getDefault().toString();
            url = url + "&language=" + activity.getResources().getConfiguration().locale.getLanguage();
            // Parameter names for height and width come from GNTGlobals constants, not literals.
            url = url + "&" + GNTGlobals.KEY_HEIGHT + "=" + metrics.heightPixels;
            url = url + "&" + GNTGlobals.KEY_WIDTH + "=" + metrics.widthPixels;
            url = url + "&api_version=2.1";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is only returned; unlike createSettingURL, this method does not store it in
        // configURL.
        return url;
    }

    // Builds the settings request URL for this instance and stores it in configURL.
    private void createSettingURL() {
        String url = baseUrl + appid;
        // Appends appid straight to forgot_link; this relies on the field still holding its
        // default that ends in a slash, which holds when called from the constructor on a new
        // instance.
        forgot_link = forgot_link + appid;
        if (!virtual_user_key.equals("")) {
            url = url + "&virtual_user_key=" + virtual_user_key;
        }
        try {
            // Looks the package up through the context and package name set in the constructor,
            // not through an activity argument.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(getAndroid_packagename(), 0);
            version_name = pInfo.versionName;
            version_code = pInfo.versionCode;
            url = url + "&version=" + getVersion_code();
            url = url + "&app_version=" + version_name;
            url = url + "&os_version=" + Build.VERSION.SDK_INT;
            url = url + "&os_name=AND";
            url = url + "&app_id=" + appid;
            url = url + "&locale=" + Locale.getDefault().toString();
            url = url + "&language=" + context.getResources().getConfiguration().locale.getLanguage();
            url = url + "&" + GNTGlobals.KEY_HEIGHT + "=" + metrics.heightPixels;
            url = url + "&" + GNTGlobals.KEY_WIDTH + "=" + metrics.widthPixels;
            // The parameter order matches getSettingURL so both builders produce the same shape of
            // URL for the same app.
            url = url + "&api_version=2.1";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stored even when the try block failed part-way, so configURL may hold a URL without the
        // later parameters.
        configURL = url;
    }

    /**
     * Page type identifiers, held as string constants so they can be compared with the page type
     * values stored in menu settings.
     */
    public static class WSContentPageType {
        public static final String WSAnOnGroupChat = "wsanongroupchat";
        public static final String WSAnOnGroupChatList = "wsanongroupchatlist";
        public static final String WSApp = "wsapp";
        public static final String WSAppPromotionStripes = "wsapppromotionstripes";
        public static final String WSAppSlides = "wsappslides";
        public static final String WSAppStripes = "wsappstripes";
        public static final String WSAudioPlayer = "wsaudioplayer";
        public static final String WSChat = "wschat";
        public static final String WSContentList = "wscontentlist";
        public static final String WSContentMap = "wscontentmap";
        public static final String WSContentStripes = "wscontentstripes";
        public static final String WSContentStripesWithHeader = "wscontentstripeswithheader";
        public static final String WSContextMenu = "wscontextmenu";
        public static final String WSCurrentWeather = "wscurrentweather";
        public static final String WSEventStripes = "wseventstripes";
        public static final String WSExtraModul = "extramodule";
        public static final String WSFloorPlan = "wsfloorplan";
        public static final String WSGameList = "wsgamelist";
        public static final String WSHtmlImageHeaderPage = "wshtmlimageheaderpage";
        public static final String WSHtmlPage = "wshtmlpage";
        public static final String WSImageLinkList = "wsimagelinklist";
        public static final String WSImageLinkListWithHeader = "wsimagelinklistwithheader";
        public static final String WSImagePersonList = "wsimagepersonslist";
        public static final String WSImagePersonListWithHeader = "wsimagepersonslistwithHeader";
        public static final String WSImagePictureZoomList = "wsimagepicturezoomlist";
        public static final String WSImagePictureZoomListWithHeader = "wsimagepicturezoomlistwithheader";
        public static final String WSImageSlider = "wsimageslider";
        public static final String WSLink = "wslink";
        public static final String WSLinkList = "wslinklist";
        public static final String WSLinkListWithHeader = "wslinklistwithheader";
        public static final String WSLocationsList = "wslocationslist";
        public static final String WSLocationsMapList = "wslocationsmaplist";
        public static final String WSMultiPage = "wsmultipage";
        public static final String WSMultiTimeTable = "wsmultitimetable";
        public static final String WSOrderList = "wsorderedlist";
        public static final String WSPersonBio = "wspersonbio";
        public static final String WSPostGrid = "wspostgrid";
        public static final String WSPostGridList = "wspostgridlist";
        public static final String WSPostStripes = "wspoststripes";
        public static final String WSPostStripesWithHeader = "wspoststripeswithheader";
        public static final String WSPostTimeline = "wsposttimeline";
        public static final String WSPostTimelineWithHeader = "wsposttimelinewithheader";
        public static final String WSPremiumEntry = "wspremiumentry";
        public static final String WSProductGrid = "wsproductgrid";
        public static final String WSProductSwipe = "wsproductswipe";
        public static final String WSProfileSettings = "wsprofilesettings";
        public static final String WSSelfieCam = "wsselfiecam";
        public static final String WSShareApp = "wsshareapp";
        public static final String WSSingleRadioPlayer = "wssingleradioplayer";
        public static final String WSSongList = "wssonglist";
        public static final String WSSongOrderedList = "wssongorderedlist";
        public static final String WSSongOrderedListWithHeader = "wssongorderedlistwithheader";
        public static final String WSSpeakerFeedback = "wsspeakerfeedback";
        public static final String WSTimeline = "wstimeline";
        public static final String WSTimelineWithHeader = "wstimelinewithheader";
        public static final String WSYoutube = "wsyoutube";

        // Collects the values of all String constants declared in this class.
        public static ArrayList<String> getTypes() {
            ArrayList<String> types = new ArrayList<>();
            // getDeclaredFields returns the fields in no guaranteed order, so callers must not
            // rely on the list order matching the declaration order.
            for (Field field : WSContentPageType.class.getDeclaredFields()) {
                try {
                    // For static fields the object argument is ignored, so passing the Class
                    // object reads the constant's value.
                    Object type = field.get(WSContentPageType.class);
                    // Non-String fields are skipped, so only the page type strings end up in the
                    // list; a new list is built on each call.
                    if (type != null && type instanceof String) {
                        types.add((String) type);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            return types;
        }
    }

    public class WSMenuMain {

    }

    /**
     * Inner (non-static) class, so creating one needs an enclosing WSSettings instance. Holds the
     * target of one menu entry: page type, content, container, item and app ids, URL, channel,
     * search query and optional submenu entries.
     */
    public class WSMenuSettings {
        /**
         * String fields start as "" so their getters return empty text rather than null unless
         * null is set explicitly; featured starts at 0 and submenuentries at null.
         */
        private String termsid = "";
        private String message = "";
        private String messagekey = "";
        private WSSubMenu[] submenuentries;
        private boolean addtohotbar = false;
        private String icon = "";
        private String pagetype = "";
        private String content_id = "";
        private String container_id = "";
        private String item_id = "";
        private String parent_app_id = "";
        private String title = "";
        private String subentrytype = "";
        private String root_content_id = "";
        private String search_query = "";
        private int featured;
        private String url = "";
        private String channel = "";
        private String contenttype = "";
        private String app_id = "";

        public void setTermsID(String termsID) {
            this.termsid = termsID;
        }

        public void setMessageKey(String messageKey) {
            this.messagekey = messageKey;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setSubMenu(WSSubMenu[] sub_menu) {
            this.submenuentries = sub_menu;
        }

        public void setAddtohotbar(boolean addtohotbar) {
            this.addtohotbar = addtohotbar;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getPagetype() {
            return pagetype;
        }

        public void setPagetype(String pagetype) {
            this.pagetype = pagetype;
        }

        public String getContent_id() {
            return content_id;
        }

        public void setContent_id(String content_id) {
            this.content_id = content_id;
        }

        public String getContainer_id() {
            return container_id;
        }

        public void setContainer_id(String container_id) {
            this.container_id = container_id;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getItem_id() {
            return item_id;
        }

        public void setItem_id(String item_id) {
            this.item_id = item_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getParent_app_id() {
            return parent_app_id;
        }

        public void setParent_app_id(String parent_app_id) {
            this.parent_app_id = parent_app_id;
        }

        public String getSubentrytype() {
            return subentrytype;
        }

        public void setSubentrytype(String subentrytype) {
            this.subentrytype = subentrytype;
        }

        public String getRoot_content_id() {
            return root_content_id;
        }

        public void setRoot_content_id(String root_content_id) {
            this.root_content_id = root_content_id;
        }

        public String getSearch_query() {
            return search_query;
        }

        public void setSearch_query(String search_query) {
            this.search_query = search_query;
        }

        public int getFeatured() {
            return featured;
        }

        public void setFeatured(int featured) {
            this.featured = featured;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setContentType(String contentType) {
            this.contenttype = contentType;
        }

        public String getContentType() {
            return contenttype;
        }

        public void setAppId(String appId) {
            this.app_id = appId;
        }

        public String getAppId() {
            return app_id;
        }

        public String getMessageKey() {
            return messagekey;
        }

        public String getTermsID() {
            return termsid;
        }

        public String getMessage() {
            return message;
        }

        public WSSubMenu[] getSubMenu() {
            return submenuentries;
        }

        public boolean isAddtohotbar() {
            return addtohotbar;
        }

        public String getIcon() {
            return icon;
        }
    }

    /**
     * One submenu entry: a type string plus its settings, which are null until setSubMenuSettings
     * is called.
     */
    public class WSSubMenu {
        private String type;
        private WSSubMenuSettings settings;

        public WSSubMenuSettings getSubMenuSettings() {
            return this.settings;
        }

        public void setSubMenuSettings(WSSubMenuSettings sub_settings) {
            this.settings = sub_settings;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Unlike WSMenuSettings, all fields here start as null, so callers must check for null before
     * use.
     */
    public class WSSubMenuSettings {
        private String icon;
        private String title;
        private String pagetype;
        private String subentrytype;
        private String content_id;
        private String search_query;
        private String channel;

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getPagetype() {
            return pagetype;
        }

        public String getSubentrytype() {
            return subentrytype;
        }

        public String getContent_id() {
            return content_id;
        }

        public String getSearch_query() {
            return search_query;
        }

        public String getChannel() {
            return channel;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setPagetype(String page_type) {
            this.pagetype = page_type;
        }

        public void setSubentrytype(String sub_entry_type) {
            this.subentrytype = sub_entry_type;
        }

        public void setContent_id(String content_id) {
            this.content_id = content_id;
        }

        public void setSearch_query(String search_query) {
            this.search_query = search_query;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

    }

    /**
     * Login, chat and follow requirements of the app; forgot_link here is its own field, separate
     * from the outer WSSettings.forgot_link that the URL builders change.
     */
    public class WSAppSettings {


        private boolean login_enabled;
        private boolean login_required;
        private String referer;
        private String chatid;
        private RequiredFollow requiredfollow;
        private String chat_api_key;
        private String forgot_link;

        public boolean isLogin_required() {
            return this.login_required;
        }

        public void setLogin_required(boolean login_required) {
            this.login_required = login_required;
        }

        public void setReferer(String referer) {
            this.referer = referer;
        }

        /**
         * Stores into requiredfollow, which getRequiredfollow returns.
         */
        public void setFollowing_needed(RequiredFollow requiredFollow) {
            this.requiredfollow = requiredFollow;
        }

        public void setChatid(String chatid) {
            this.chatid = chatid;
        }

        public void setChat_api_key(String chat_api_key) {
            this.chat_api_key = chat_api_key;
        }

        public String getReferer() {
            return referer;
        }

        public RequiredFollow getRequiredfollow() {
            return requiredfollow;
        }

        public String getChatid() {
            return chatid;
        }

        public String getChat_api_key() {
            return chat_api_key;
        }


        @Override
        public String toString() {
            // Values are joined by string concatenation, so unset fields print as null, and
            // requiredfollow prints through Object.toString because RequiredFollow does not
            // override it.
            return "WSAppSettings{" +
                    "login_required=" + login_required +
                    ", referer='" + referer + '\'' +
                    ", chatid='" + chatid + '\'' +
                    ", requiredfollow='" + requiredfollow + '\'' +
                    ", chat_api_key='" + chat_api_key + '\'' +
                    ", forgot_link='" + forgot_link + '\'' +
                    '}';
        }


        /**
         * Inner class of the inner class WSAppSettings, so creating one needs a WSAppSettings
         * instance; allreadyfollowing is an int flag or count, starting at 0.
         */
        public class RequiredFollow {
            private String type;
            private String displaytype;
            private String id;
            private int allreadyfollowing;


            public void setType(String type) {
                this.type = type;
            }

            public void setDisplayType(String displayType) {
                this.displaytype = displayType;
            }

            public void setID(String id) {
                this.id = id;
            }

            public void setAllreadyFollowing(int allReadyFollowing) {
                this.allreadyfollowing = allReadyFollowing;
            }

            public String getType() {
                return type;
            }

            public String getDisplayType() {
                return displaytype;
            }

            public String getID() {
                return id;
            }

            public int getAlleadyFollowing() {
                return allreadyfollowing;
            }
        }
    }

    /**
     * Holds the main menu, hot menu and dashboard entries as arrays, each null until set.
     */
    public class WSMenus {
        private WSMenu[] main;

        private WSMenu[] hot;

        private WSDashboard[] dashboard;


        public WSMenu[] getHot() {
            return hot;
        }

        /**
         * Returns the array it just stored, so a caller can store and keep using it in one
         * expression.
         */
        public WSMenu[] setHot(WSMenu[] hot) {
            this.hot = hot;
            return hot;
        }


        public WSDashboard[] getDashboard() {
            return dashboard;
        }

        public void setDashboard(WSDashboard[] dashboard) {
            this.dashboard = dashboard;
        }

        public WSMenu[] getMain() {
            return main;
        }

        public void setMain(WSMenu[] main) {
            this.main = main;
        }
    }

    /**
     * One menu entry: its settings, type string, module flag, position (0 by default) and
     * context-menu flag.
     */
    public class WSMenu {
        private WSMenuSettings settings;
        private String type;
        private boolean isModule = false;
        private int position;
        private boolean hasContextMenu = false;

        public WSMenuSettings getSettings() {
            return settings;
        }

        public void setSettings(WSMenuSettings settings) {
            this.settings = settings;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setIsModule(boolean is_module) {
            this.isModule = is_module;
        }

        public boolean isModule() {
            return isModule;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        /**
         * Setter for the context-menu flag despite its name; getHasContextMenu reads it back.
         */
        public void hasContextMenu(boolean has_context_menu) {
            this.hasContextMenu = has_context_menu;
        }

        public boolean getHasContextMenu() {
            return this.hasContextMenu;
        }
    }

    /**
     * Dashboard item; featured is held as a String here, unlike the int featured in
     * WSMenuSettings.
     */
    public class WSDashboard {
        private String id;
        private String display_name;
        private String featured;
        private String content_type;
        private String display_type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDisplay_name() {
            return display_name;
        }

        public void setDisplay_name(String display_name) {
            this.display_name = display_name;
        }

        public String getFeatured() {
            return featured;
        }

        public void setFeatured(String featured) {
            this.featured = featured;
        }

        public String getContent_type() {
            return content_type;
        }

        public void setContent_type(String content_type) {
            this.content_type = content_type;
        }

        public String getDisplay_type() {
            return display_type;
        }

        public void setDisplay_type(String display_type) {
            this.display_type = display_type;
        }
    }

    /**
     * Public fields with matching accessors; by default a page shows the navigation bar and hides
     * the toolbar.
     */
    public class WSAppPage {
        public int index;
        public String pageType;
        public boolean showNavigationBar = true;
        public boolean showToolBar = false;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public boolean isShowNavigationBar() {
            return showNavigationBar;
        }

        public void setShowNavigationBar(boolean showNavigationBar) {
            this.showNavigationBar = showNavigationBar;
        }

        public boolean isShowToolBar() {
            return showToolBar;
        }

        public void setShowToolBar(boolean showToolBar) {
            this.showToolBar = showToolBar;
        }

        public String getPageType() {
            return pageType;
        }

        public void setPageType(String pageType) {
            this.pageType = pageType;
        }
    }

    /**
     * Terms and privacy entries each wrap a WSMenuSettings, so they carry the same target fields
     * as menu entries.
     */
    public class WSLegal {
        private WSTerms terms;
        private WSPrivacy privacy;

        public WSPrivacy getPrivacy() {
            return privacy;
        }

        public WSTerms getTerms() {
            return terms;
        }

        public void setPrivacy(WSPrivacy privacy) {
            this.privacy = privacy;
        }

        public void setTerms(WSTerms terms) {
            this.terms = terms;
        }

        public class WSTerms {
            private WSMenuSettings settings;

            public WSMenuSettings getSettings() {
                return settings;
            }

            public void setSettings(WSMenuSettings settings) {
                this.settings = settings;
            }
        }

        public class WSPrivacy {
            private WSMenuSettings settings;

            public WSMenuSettings getSettings() {
                return settings;
            }

            public void setSettings(WSMenuSettings settings) {
                this.settings = settings;
            }
        }
    }

}
