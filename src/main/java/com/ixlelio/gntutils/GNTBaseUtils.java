package com.ixlelio.gntutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Small helpers shared by the UI: text binding, image loading, sizes, locale, network and hashing.
 */
public class GNTBaseUtils {

    private static final int LIGHT_PLACEHOLDER = 0xFFEEEEEE;

    private GNTBaseUtils() {
    }

    /**
     * Shows the text, or hides the view (GONE) when the text is null or empty.
     */
    public static void setText(TextView view, String text) {
        if (checkIfStringNotEmpty(text)) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public static boolean checkIfStringNotEmpty(String text) {
        return text != null && !text.trim().isEmpty();
    }

    /**
     * Starts a Picasso request whose placeholder is a colour the caller already set on the view,
     * else a light grey. An empty URL loads nothing and leaves the placeholder.
     */
    private static RequestCreator request(Context context, ImageView view, String url) {
        Drawable current = view.getDrawable();
        Drawable placeholder = current instanceof ColorDrawable ? current : new ColorDrawable(LIGHT_PLACEHOLDER);
        return Picasso.with(context).load(checkIfStringNotEmpty(url) ? url : null).placeholder(placeholder);
    }

    public static void loadImageWithLightPlaceholder(android.support.v4.app.Fragment fragment, ImageView view, String url) {
        loadImageWithLightPlaceholder(fragment.getActivity(), view, url);
    }

    public static void loadImageWithLightPlaceholder(Context context, ImageView view, String url) {
        request(context, view, url).into(view);
    }

    public static void loadImageWithLightPlaceholder(Context context, ImageView view, String url, Transformation transformation) {
        request(context, view, url).transform(transformation).into(view);
    }

    public static void loadImageWithLightPlaceholder(Context context, ImageView view, String url, Callback callback) {
        request(context, view, url).into(view, callback);
    }

    /**
     * Loads the image cropped to the given size.
     */
    public static void loadImageWithLightPlaceholder(Context context, ImageView view, String url, int width, int height, Callback callback) {
        request(context, view, url).resize(width, height).centerCrop().into(view, callback);
    }

    /**
     * Scales the image down, keeping its aspect ratio, until it fits inside the given size; the
     * caller crops it in the view.
     */
    public static void loadImageWithLightPlaceholderDeepScale(Context context, ImageView view, String url, double width, double height, Callback callback) {
        request(context, view, url).resize((int) width, (int) height).centerInside().onlyScaleDown().into(view, callback);
    }

    /**
     * Maps an icon name such as "GNTIconEditUser" to the drawable ic_icon_edit_user; 0 when there
     * is no such drawable.
     */
    public static int getIcon(String icon) {
        if (!checkIfStringNotEmpty(icon)) return 0;
        String name = icon.startsWith("GNTIcon") ? icon.substring(7) : icon;
        name = "ic_icon_" + name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(Locale.US);
        try {
            return R.drawable.class.getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Height of the action bar in pixels, taken from the theme's actionBarSize.
     */
    public static int getToolbarBarHeight(Context context) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int height = a.getDimensionPixelSize(0, 0);
        a.recycle();
        return height;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    @SuppressWarnings("deprecation")
    public static Locale getCurrentLocale(Resources res) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) return res.getConfiguration().getLocales().get(0);
        return res.getConfiguration().locale;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Lower-case hex SHA-1 of the text's UTF-8 bytes.
     */
    public static String makeSHA1Hash(String text) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) hex.append(String.format("%02x", b & 0xff));
        return hex.toString();
    }

    public static float getScreenDensity(Resources res) {
        return res.getDisplayMetrics().density;
    }

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Smallest screen width in dp, e.g. 600 on a 7" tablet.
     */
    public static float getSmallestWidth(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp;
    }
}
