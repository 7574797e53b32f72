/*
 * Holds the app's configuration as one process-wide object: identifiers and display strings, a
 * nested style (appearance flags, color strings, font names and sizes), metadata and store info.
 * Callers build or fill a GNTDefaultSettings, hand it to setInstance, and from then on read it
 * through getInstance, which returns null before that call. setInstance also replaces null style
 * parts with default objects, and the nested getters add their own fallbacks: default colors for
 * unparsable strings, minimum font sizes and a LIGHT scheme for null. getTopMargin and setLanguage
 * turn the stored appearance and language settings into a layout offset and a resource locale.
 */
package com.ixlelio.gntutils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/**
 * Plain mutable holder with no constructor logic; field initializers run for every new object, so
 * a fresh one already has non-null style, metainformation and appstores and a DARK scheme before
 * any setter is called.
 */
public class GNTDefaultSettings {

    /**
     * The single shared object; null until setInstance runs, and getInstance hands out exactly
     * this reference.
     */
    private static GNTDefaultSettings instance = null;
    /**
     * Not assigned by any method here; only printed by toString, under the label activity.
     */
    protected Context context;
    /**
     * String fields start as empty strings rather than null, so isEmpty checks and concatenation
     * work until a setter stores null.
     */
    protected String configURL = "";
    protected String parent_app_id = "";
    protected String account_id = "";
    protected String master_app_id = "";
    protected String rootcontent_id = "";
    protected String appid = "";
    protected String google_api_key = "";
    protected String subscribed = "";
    protected String type = "";
    protected String appname = "";
    protected String appicon = "";
    protected String modified = "";
    protected String id = "";
    protected String display_name = "";
    protected String vanity = "";
    protected String display_description = "";
    protected String rating = "";
    protected String android_packagename = "";
    protected String version_name = "";
    protected int version_code = 0;
    /**
     * virtual_user_key, app_url and display_subtitle have no initializer, so unlike the strings
     * above they read as null until set.
     */
    protected String virtual_user_key;
    protected String app_url;
    protected String display_subtitle;
    /**
     * style, metainformation and appstores are inner-class objects created per settings object,
     * each bound to the object that built it.
     */
    protected GNTAppStyle style = new GNTAppStyle();
    protected GNTMetaInformations metainformation = new GNTMetaInformations();
    /**
     * Top-level scheme defaults to DARK, independent of the appearance color_scheme, which
     * defaults to LIGHT.
     */
    protected GNTAppColorScheme appColorScheme = GNTAppColorScheme.DARK;
    /**
     * The android entry inside this holder stays null until setAndroid is called.
     */
    protected GNTAppStores appstores = new GNTAppStores();
    private String appimage = "";
    /**
     * With autolanguage false and defaultlanguage empty, setLanguage does nothing until a language
     * is configured.
     */
    private boolean autolanguage = false;
    private String defaultlanguage = "";
    private String fallbacklanguage = "";

    /**
     * Both branches of the conditional yield instance, so the result is the stored reference, null
     * before setInstance; synchronizing on the class like setInstance means a caller that gets the
     * object also sees the repairs setInstance made.
     */
    public static synchronized GNTDefaultSettings getInstance() {
        return (instance != null) ? instance : null;
    }

    public String getVirtual_user_key() {
        return virtual_user_key;
    }

    public void setVirtual_user_key(String virtual_user_key) {
        this.virtual_user_key = virtual_user_key;
    }

    public String getAppImage() {
        return appimage;
    }

    public void setAppImage(String app_image) {
        appimage = app_image;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public String getConfigURL() {
        return configURL;
    }

    public void setConfigURL(String configURL) {
        this.configURL = configURL;
    }

    public String getParent_app_id() {
        return parent_app_id;
    }

    public void setParent_app_id(String parent_app_id) {
        this.parent_app_id = parent_app_id;
    }

    public String getRootcontent_id() {
        return rootcontent_id;
    }

    public void setRootcontent_id(String rootcontent_id) {
        this.rootcontent_id = rootcontent_id;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getMaster_app_id() {
        return master_app_id;
    }

    public void setMaster_app_id(String master_app_id) {
        this.master_app_id = master_app_id;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getGoogle_api_key() {
        return google_api_key;
    }

    public void setGoogle_api_key(String google_api_key) {
        this.google_api_key = google_api_key;
    }

    public String getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(String subscribed) {
        this.subscribed = subscribed;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getAppicon() {
        return appicon;
    }

    public void setAppicon(String appicon) {
        this.appicon = appicon;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getVanity() {
        return vanity;
    }

    public void setVanity(String vanity) {
        this.vanity = vanity;
    }

    public String getDisplay_description() {
        return display_description;
    }

    public void setDisplay_description(String display_description) {
        this.display_description = display_description;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getAndroid_packagename() {
        return android_packagename;
    }

    public void setAndroid_packagename(String android_packagename) {
        this.android_packagename = android_packagename;
    }

    public String getDisplay_subtitle() {
        return display_subtitle;
    }

    public void setDisplay_subtitle(String display_subtitle) {
        this.display_subtitle = display_subtitle;
    }

    public GNTAppStyle getStyle() {
        return style;
    }

    public void setStyle(GNTAppStyle style) {
        this.style = style;
    }

    public GNTMetaInformations getMetainformation() {
        return metainformation;
    }

    public void setMetainformation(GNTMetaInformations metainformation) {
        this.metainformation = metainformation;
    }

    public GNTAppColorScheme getAppColorScheme() {
        return appColorScheme;
    }

    public void setAppColorScheme(GNTAppColorScheme appColorScheme) {
        this.appColorScheme = appColorScheme;
    }

    public GNTAppStores getAppstores() {
        return appstores;
    }

    public void setAppstores(GNTAppStores appstores) {
        this.appstores = appstores;
    }

    /**
     * Read only by the next setLanguage call, which turns this string into a Locale.
     */
    public void setDefaultLanguage(String lang) {
        defaultlanguage = lang;
    }

    public String getDefaultLanguage() {
        return defaultlanguage;
    }

    public void setFallbackLanguage(String lang) {
        fallbacklanguage = lang;
    }

    public String getFallbackLanguage() {
        return fallbacklanguage;
    }

    /**
     * When true, setLanguage leaves the resource locale alone whatever defaultlanguage holds.
     */
    public void setAutoLanguage(boolean autoLanguage) {
        autolanguage = autoLanguage;
    }

    public boolean isAutoLanguage() {
        return autolanguage;
    }


    @Override
    public String toString() {
        // Prints the identifiers, display strings and nested objects through their own toString,
        // but omits rootcontent_id, appimage and the three language settings.
        return "GNTDefaultSettings{" +
                "activity=" + this.context +
                ", configURL='" + configURL + '\'' +
                ", parent_app_id='" + parent_app_id + '\'' +
                ", account_id='" + account_id + '\'' +
                ", master_app_id='" + master_app_id + '\'' +
                ", appid='" + appid + '\'' +
                ", google_api_key='" + google_api_key + '\'' +
                ", subscribed='" + subscribed + '\'' +
                ", type='" + type + '\'' +
                ", appname='" + appname + '\'' +
                ", appicon='" + appicon + '\'' +
                ", modified='" + modified + '\'' +
                ", id='" + id + '\'' +
                ", display_name='" + display_name + '\'' +
                ", vanity='" + vanity + '\'' +
                ", display_description='" + display_description + '\'' +
                ", rating='" + rating + '\'' +
                ", android_packagename='" + android_packagename + '\'' +
                ", version_name='" + version_name + '\'' +
                ", version_code=" + version_code +
                ", virtual_user_key='" + virtual_user_key + '\'' +
                ", app_url='" + app_url + '\'' +
                ", display_subtitle='" + display_subtitle + '\'' +
                ", style=" + style +
                ", metainformation=" + metainformation +
                ", appColorScheme=" + appColorScheme +
                ", appstores=" + appstores +
                '}';
    }

    /**
     * Installs the given object as the shared one and then normalises it in place. Because
     * getInstance() now returns that same object, each branch that copies from instance keeps the
     * value it already has; the only real change is that a null appColorScheme becomes DARK and a
     * null appearance, colors or fonts becomes a fresh default object. This lets later readers
     * such as getTopMargin dereference getStyle().getAppearance() even when whatever built the
     * object left a part null.
     */
    public static synchronized void setInstance(GNTDefaultSettings instance) {
        // Assigned first so every getInstance() call below refers to the new object.
        GNTDefaultSettings.instance = instance;

        // missing style parts fall back to defaults so later reads don't hit null
        getInstance().appColorScheme = (instance.appColorScheme == null) ? GNTAppColorScheme.DARK : instance.appColorScheme;

        // Example: a style whose appearance is null ends with a new GNTAppAppearance, so the
        // status and navigation bar flags read false and the opacity reads 1.0.
        if (instance.getStyle().getAppearance() != null)
            getInstance().getStyle().setAppearance(instance.getStyle().getAppearance());
        else
            getInstance().getStyle().setAppearance(new GNTAppAppearance());

        // A null colors part becomes a new GNTAppColors whose fields are all null, so every color
        // getter then returns its built-in default.
        if (instance.getStyle().getColors() != null)
            getInstance().getStyle().setColors(instance.getStyle().getColors());
        else
            getInstance().getStyle().setColors(new GNTAppColors());

        // A null fonts part becomes a new GNTAppFonts carrying the default font names and sizes.
        if (instance.getStyle().getFonts() != null)
            getInstance().getStyle().setFonts(instance.getStyle().getFonts());
        else
            getInstance().getStyle().setFonts(new GNTAppFonts());

    }

    /**
     * Adds the status bar height and the toolbar height plus 10 as a top offset for content; the
     * status bar flag is read from the shared instance, the toolbar flags from this object.
     * Example: if GNTBaseUtils reports 24 for the status bar and 56 for the toolbar, both shown
     * with opacity 1.0, the result is 24 + 56 + 10 = 90; with toolbar opacity 0 it is 24.
     */
    public int getTopMargin(Context context) {
        GNTAppAppearance appAppearance = getStyle().getAppearance();
        int topmargin = 0;
        // Below KitKat the status bar height is never added, whatever the hidden flag says.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //set right statusbar offset
            if (!getInstance().getStyle().getAppearance().isStatus_bar_hidden())
                topmargin += GNTBaseUtils.getStatusBarHeight(context);
        }
        // Only an opacity of exactly 0 counts as no toolbar; any other value, even 0.1, adds the
        // full toolbar height plus 10.
        if (!appAppearance.isNavigation_bar_hidden() && appAppearance.getNavigationbar_opacity() != 0) {
            topmargin += GNTBaseUtils.getToolbarBarHeight(context) + 10;
        }

        return topmargin;
    }

    /**
     * Repeats only the toolbar test from getTopMargin, so it returns false even when a visible
     * status bar alone makes getTopMargin positive.
     */
    public boolean hasTopMargin(Context context) {
        GNTAppAppearance appAppearance = getStyle().getAppearance();

        return (!appAppearance.isNavigation_bar_hidden() && appAppearance.getNavigationbar_opacity() != 0);
    }

    /**
     * Forces the resources to defaultlanguage by changing the Configuration returned by res and
     * applying it with updateConfiguration; fallbacklanguage is not consulted here.
     */
    public void setLanguage(Resources res) {

        // Returns without change when there are no resources, when the device language should be
        // followed, or when no default language is set.
        if (res == null || isAutoLanguage() || getDefaultLanguage().isEmpty())
            return;

        String languageToLoad = defaultlanguage;
        // The string is used as a bare language code with no country, e.g. "fr" gives a Locale
        // whose country is empty.
        Locale locale = new Locale(languageToLoad);
        Configuration conf = res.getConfiguration();
        // Writing the public locale field changes the Configuration object itself before
        // updateConfiguration applies it to the display metrics.
        conf.locale = locale;
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    /**
     * Through Gson's SerializedName, each constant reads and writes as its lowercase name, such as
     * "dark" for DARK.
     */
    public enum GNTAppColorScheme {
        @SerializedName(value = "light") LIGHT,@SerializedName(value = "dark") DARK,@SerializedName(value = "black") BLACK, @SerializedName(value = "white") WHITE
    }

    /**
     * As a non-static inner class it can only be created through an enclosing GNTDefaultSettings
     * object.
     */
    public class GNTAppStoreAndroid {
        private String android_package_name = "";
        private boolean enable_google_app_indexing = false;

        public String getAndroid_package_name() {
            return android_package_name;
        }

        public void setAndroid_package_name(String android_package_name) {
            this.android_package_name = android_package_name;
        }

        public boolean isEnable_google_app_indexing() {
            return enable_google_app_indexing;
        }

        public void setEnable_google_app_indexing(boolean enable_google_app_indexing) {
            this.enable_google_app_indexing = enable_google_app_indexing;
        }

        @Override
        public String toString() {
            return "GNTAppStoreAndroid{" +
                    "android_package_name='" + android_package_name + '\'' +
                    ", enable_google_app_indexing=" + enable_google_app_indexing +
                    '}';
        }
    }

    public class GNTAppStores {
        /**
         * Starts null, so getAndroid returns null until setAndroid is called.
         */
        private GNTAppStoreAndroid android;

        public GNTAppStoreAndroid getAndroid() {
            return android;
        }

        public void setAndroid(GNTAppStoreAndroid android) {
            this.android = android;
        }

        @Override
        public String toString() {
            // Delegates to GNTAppStoreAndroid.toString, or prints null when no android entry is
            // set.
            return "GNTAppStores{" +
                    "android=" + android +
                    '}';
        }
    }

    /**
     * Groups appearance, colors and fonts, each starting as a fresh default object; the setters
     * accept null, which setInstance repairs for the shared object.
     */
    public class GNTAppStyle {
        protected GNTAppAppearance appearance = new GNTAppAppearance();
        protected GNTAppColors colors = new GNTAppColors();
        protected GNTAppFonts fonts = new GNTAppFonts();

        public GNTAppAppearance getAppearance() {
            return appearance;
        }

        public void setAppearance(GNTAppAppearance appearance) {
            this.appearance = appearance;
        }

        public GNTAppColors getColors() {
            return colors;
        }

        public void setColors(GNTAppColors colors) {
            this.colors = colors;
        }

        public GNTAppFonts getFonts() {
            return fonts;
        }

        public void setFonts(GNTAppFonts fonts) {
            this.fonts = fonts;
        }

        @Override
        public String toString() {
            return "GNTStyle [appearance = " + appearance + ", colors = " + colors + ", fonts = " + fonts + "]";
        }
    }

    /**
     * Static nested holder of the bar and layout flags that getTopMargin and hasTopMargin read.
     */
    public static class GNTAppAppearance {

        protected GNTAppColorScheme color_scheme = GNTAppColorScheme.LIGHT;
        protected boolean status_bar_hidden = false;
        protected boolean navigation_bar_hidden = false;
        protected boolean hot_bar_hidden = false;
        /**
         * The default of 1.0 means the toolbar counts toward the top margin unless the opacity is
         * set to exactly 0.
         */
        protected float navigationbar_opacity = 1.0f;
        protected float hotbar_opacity = 1.0f;
        protected boolean sidebar_hidden = false;
        protected boolean is_fullscreen = false;

        public GNTAppColorScheme getColor_scheme() {
            // A null scheme reads as LIGHT without being stored, so toString still prints null.
            return color_scheme == null ? GNTAppColorScheme.LIGHT : color_scheme;
        }

        public void setColor_scheme(GNTAppColorScheme color_scheme) {
            this.color_scheme = color_scheme;
        }

        public boolean isStatus_bar_hidden() {
            return status_bar_hidden;
        }

        public void setStatus_bar_hidden(boolean status_bar_hidden) {
            this.status_bar_hidden = status_bar_hidden;
        }

        public boolean isNavigation_bar_hidden() {
            return navigation_bar_hidden;
        }

        public void setNavigation_bar_hidden(boolean navigation_bar_hidden) {
            this.navigation_bar_hidden = navigation_bar_hidden;
        }

        public boolean isHot_bar_hidden() {
            return hot_bar_hidden;
        }

        public void setHot_bar_hidden(boolean hot_bar_hidden) {
            this.hot_bar_hidden = hot_bar_hidden;
        }

        public float getHotbar_opacity() {
            return hotbar_opacity;
        }

        public void setHotbar_opacity(float hotbar_opacity) {
            this.hotbar_opacity = hotbar_opacity;
        }

        public float getNavigationbar_opacity() {
            return navigationbar_opacity;
        }

        public void setNavigationbar_opacity(float navigationbar_opacity) {
            this.navigationbar_opacity = navigationbar_opacity;
        }

        public boolean isSidebar_hidden() {
            return sidebar_hidden;
        }

        public void setSidebar_hidden(boolean sidebar_hidden) {
            this.sidebar_hidden = sidebar_hidden;
        }

        public boolean is_fullscreen() {
            return is_fullscreen;
        }

        public void setIs_fullscreen(boolean is_fullscreen) {
            this.is_fullscreen = is_fullscreen;
        }

        @Override
        public String toString() {
            // Lists every flag and opacity except is_fullscreen.
            return "GNTAppAppearance{" +
                    "color_scheme=" + color_scheme +
                    ", status_bar_hidden=" + status_bar_hidden +
                    ", navigation_bar_hidden=" + navigation_bar_hidden +
                    ", hot_bar_hidden=" + hot_bar_hidden +
                    ", navigationbar_opacity=" + navigationbar_opacity +
                    ", hotbar_opacity=" + hotbar_opacity +
                    ", sidebar_hidden=" + sidebar_hidden +
                    '}';
        }

    }

    /**
     * Keeps colors as raw strings and converts them on every read, so an invalid string stays
     * stored and falls back on each call; all fields start null, so a fresh object returns the
     * built-in default from every getter.
     */
    public static class GNTAppColors {
        protected String accent_color;
        protected String ad_background_color;
        protected String ad_primary_text_color;
        protected String ad_secondary_text_color;
        protected String dark_primary_color;
        protected String divider_color;
        protected String light_primary_color;
        protected String primary_color;
        protected String primary_text_color;
        protected String secondary_text_color;
        protected String text_hint_color;
        protected String text_icons_color;

        // falls back to the default when the value is missing or not a valid color
        private int parseColor(String pColor, String pDefValue) {
            // Returns the parsed color of pColor, or the parsed default when parsing pColor
            // throws.
            int color;
            try {
                // Color.parseColor takes #RRGGBB or #AARRGGBB; e.g. "#FF5722" is returned as
                // parsed, while a string it does not recognise throws and the default is used
                // instead.
                color = Color.parseColor(pColor);
            } catch (Throwable e) {
                // Catching Throwable covers any failure from the first parse; the defaults passed
                // in are fixed hex literals in an accepted form.
                color = Color.parseColor(pDefValue);
            }
            return color;
        }

        public int getDark_primary_color() {
            // Each getter pairs its own field with its own fixed default string and returns an
            // ARGB int rather than the stored string.
            return parseColor(dark_primary_color, "#455A64");
        }

        public int getPrimary_color() {
            return parseColor(primary_color, "#607D8B");
        }

        public int getPrimary_text_color() {
            return parseColor(primary_text_color, "#212121");
        }

        public int getText_hint_color() {
            return parseColor(text_hint_color, "#B6B6B6");
        }

        public int getLight_primary_color() {
            return parseColor(light_primary_color, "#CFD8DC");
        }

        public int getDivider_color() {
            return parseColor(divider_color, "#B6B6B6");
        }

        public int getSecondary_text_color() {
            return parseColor(secondary_text_color, "#727272");
        }

        public int getAccent_color() {
            return parseColor(accent_color, "#9E9E9E");
        }

        public int getText_icons_color() {
            return parseColor(text_icons_color, "#FFFFFF");
        }

        public int getAd_background_Color() {
            return parseColor(ad_background_color, "#000000");
        }

        public int getAd_primary_text_color() {
            return parseColor(ad_primary_text_color, "#FFFFFF");
        }

        public int getAd_secondary_text_color() {
            return parseColor(ad_secondary_text_color, "#727272");
        }

        public void setPrimary_color(String primary_color) {
            this.primary_color = primary_color;
        }

        public void setDark_primary_color(String dark_primary_color) {
            this.dark_primary_color = dark_primary_color;
        }

        public void setPrimary_text_color(String primary_text_color) {
            this.primary_text_color = primary_text_color;
        }

        public void setText_hint_color(String text_hint_color) {
            this.text_hint_color = text_hint_color;
        }

        public void setLight_primary_color(String light_primary_color) {
            this.light_primary_color = light_primary_color;
        }

        public void setDivider_color(String divider_color) {
            this.divider_color = divider_color;
        }

        public void setSecondary_text_color(String secondary_text_color) {
            this.secondary_text_color = secondary_text_color;
        }

        public void setAccent_color(String accent_color) {
            this.accent_color = accent_color;
        }

        public void setText_icons_color(String text_icons_color) {
            this.text_icons_color = text_icons_color;
        }

        public void setAd_background_color(String ad_background_color) {
            this.ad_background_color = ad_background_color;
        }

        public void setAd_Primary_text_color(String ad_primary_text_color) {
            this.ad_primary_text_color = ad_primary_text_color;
        }

        /**
         * Acts as the setter for ad_secondary_text_color and stores the string unchecked.
         */
        public void ad_secondary_text_color(String ad_secondary_text_color) {
            this.ad_secondary_text_color = ad_secondary_text_color;
        }

        @Override
        public String toString() {
            // Prints the raw stored strings, including null or invalid ones, not the parsed colors
            // the getters return.
            return "GNTAppColors{" +
                    "dark_primary_color='" + dark_primary_color + '\'' +
                    ", primary_color='" + primary_color + '\'' +
                    ", primary_text_color='" + primary_text_color + '\'' +
                    ", text_hint_color='" + text_hint_color + '\'' +
                    ", light_primary_color='" + light_primary_color + '\'' +
                    ", divider_color='" + divider_color + '\'' +
                    ", secondary_text_color='" + secondary_text_color + '\'' +
                    ", accent_color='" + accent_color + '\'' +
                    ", text_icons_color='" + text_icons_color + '\'' +
                    ", ad_background_color='" + ad_background_color + '\'' +
                    ", ad_primary_text_color='" + ad_primary_text_color + '\'' +
                    ", ad_secondary_text_color='" + ad_secondary_text_color + '\'' +
                    '}';
        }
    }

    /**
     * Names are returned exactly as stored; only the two sizes are adjusted when read.
     */
    public static class GNTAppFonts {

        /**
         * Primary fonts are given as file names with extensions, secondary ones as bare family
         * names.
         */
        protected String primaryFont = "FuturaCondensed.otf";
        protected String primaryFontBold = "FuturaCondensedExtraBold.ttf";
        protected String primaryFontItalic = "FuturaMediumItalic.otf";
        protected int android_primary_font_size = 16;
        protected String secondaryFont = "HelveticaNeue";
        protected String secondaryFontBold = "HelveticaNeue-Bold";
        protected String secondaryFontItalic = "HelveticaNeue-Italic";
        protected int android_secondary_font_size = 12;
        //Getter and Setter
        //Primary Font
        public String getPrimaryFont() {
            return primaryFont;
        }

        public void setPrimaryFont(String primaryFont) {
            this.primaryFont = primaryFont;
        }
        //Primary Font Bold

        public String getPrimaryFontBold() {
            return primaryFontBold;
        }

        public void setPrimaryFontBold(String primaryFontBold) {
            this.primaryFontBold = primaryFontBold;
        }
        //Primary Font Italic

        public String getPrimaryFontItalic() {
            return primaryFontItalic;
        }

        public void setPrimaryFontItalic(String primaryFontItalic) {
            this.primaryFontItalic = primaryFontItalic;
        }

        public int getAndroid_primary_font_size() {
            // Stored values up to 14 read as 14: e.g. 10 gives 14, 14 gives 14, 18 gives 18; the
            // setter stores any value, negatives included, and toString prints the unclamped
            // field.
            return android_primary_font_size > 14 ? android_primary_font_size : 14; // 14 is the minimum
        }

        public void setAndroid_primary_font_size(int primaryFontSize) {
            this.android_primary_font_size = primaryFontSize;
        }

        //secondary Font
        public String getSecondaryFont() {
            return secondaryFont;
        }

        public void setSecondaryFont(String secondaryFont) {
            this.secondaryFont = secondaryFont;
        }
        //secondary Font Bold

        public String getSecondaryFontBold() {
            return secondaryFontBold;
        }

        public void setSecondaryFontBold(String secondaryFontBold) {
            this.secondaryFontBold = secondaryFontBold;
        }
        //secondary Font Italic

        public String getSecondaryFontItalic() {
            return secondaryFontItalic;
        }

        public void setSecondaryFontItalic(String secondaryFontItalic) {
            this.secondaryFontItalic = secondaryFontItalic;
        }

        public int getAndroid_secondary_font_size() {
            // Same rule with a floor of 12: e.g. 8 gives 12, 12 gives 12, 13 gives 13.
            return android_secondary_font_size > 12 ? android_secondary_font_size : 12; // 12 is the minimum
        }

        public void setAndroid_secondary_font_size(int mSecondaryFontSize) {
            this.android_secondary_font_size = mSecondaryFontSize;
        }

        @Override
        public String toString() {
            return "GNTAppFonts{" +
                    "primaryFont='" + primaryFont + '\'' +
                    ", primaryFontBold='" + primaryFontBold + '\'' +
                    ", primaryFontItalic='" + primaryFontItalic + '\'' +
                    ", primaryFont_size=" + android_primary_font_size +
                    ", secondaryFont='" + secondaryFont + '\'' +
                    ", secondaryFontBold='" + secondaryFontBold + '\'' +
                    ", secondaryFontItalic='" + secondaryFontItalic + '\'' +
                    ", secondaryFont_size=" + android_secondary_font_size +
                    '}';
        }
    }

    /**
     * Inner class holding display strings separate from the outer class's fields of the same
     * names; setting one does not change the other.
     */
    public class GNTMetaInformations {
        protected String display_name = "Worldshaking";
        protected String display_subtitle = "";
        protected String display_description = "";

        public String getDisplay_name() {
            // A null name is replaced by "" and written back by the assignment inside the
            // conditional, so later reads and toString see the empty string; the subtitle and
            // description getters return null unchanged.
            return display_name == null ? display_name = "" : display_name;
        }

        public void setDisplay_name(String display_name) {
            this.display_name = display_name;
        }

        public String getDisplay_subtitle() {
            return display_subtitle;
        }

        public void setDisplay_subtitle(String display_subtitle) {
            this.display_subtitle = display_subtitle;
        }

        public String getDisplay_description() {
            return display_description;
        }

        public void setDisplay_description(String display_description) {
            this.display_description = display_description;
        }

        @Override
        public String toString() {
            return "GNTMetaInformations{" +
                    "display_name='" + display_name + '\'' +
                    ", display_subtitle='" + display_subtitle + '\'' +
                    ", display_description='" + display_description + '\'' +
                    '}';
        }
    }

}
