/*
 * Prepares a splash screen for an Activity. setupSplashScreen picks one background color, with a
 * style passed as JSON in the intent first, then a color string from the intent, then the color
 * resource; it paints the status bar and splash view with it, sets the title and loads the app
 * image through handleAppImage. hideStatusBar and showStatusBar toggle fullscreen system UI flags
 * on the window's decor view.
 */
package com.ixlelio.wsutils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.camera.GNTCameraImageOperator;

public class WSSetup {
    /**
     * Setup the splash Screen
     *
     * @param activity      Activity which shows the splash screen.
     * @param splashScreen  id of the view that gets the app color as background.
     * @param imageView     id of the ImageView that shows the app image.
     * @param appImage      drawable resource with the app image.
     * @param appColor      color resource of the app.
     * @param appTitle      id of the TextView with the app title.
     * @param appName       String resource with the app name.
     */
    public static void setupSplashScreen(final Activity activity, final int splashScreen, final int imageView, final int appImage, final int appColor, int appTitle, int appName) {

        // A single space marks "no color extra given"; the else branch below only parses the color
        // when the value differs from it.
        String color_tmp = " ";

        if (activity.getIntent().getStringExtra("app_color") != null) {
            color_tmp = activity.getIntent().getStringExtra("app_color");
        }

        CharSequence title = null;
        if (activity.getIntent().getStringExtra("app_title") != null) {
            title = activity.getIntent().getStringExtra("app_title");
        }

        GNTDefaultSettings.GNTAppStyle styleAppearance = null;
        if (activity.getIntent().getStringExtra("app_style") != null) {
            // The JSON string is turned into a GNTAppStyle with Gson; parse errors are not caught
            // here and reach the caller.
            GNTDefaultSettings.GNTAppStyle tmp = new Gson().fromJson(activity.getIntent().getStringExtra("app_style"), GNTDefaultSettings.GNTAppStyle.class);
            styleAppearance = tmp;
        }

        int app_color = ContextCompat.getColor(activity, appColor);
        if (styleAppearance != null) {
            app_color = styleAppearance.getColors().getPrimary_color();
            // A style wins over any color string: the BLACK or WHITE scheme overrides the primary
            // color, and any other scheme keeps the primary color.
            if (styleAppearance.getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.BLACK))
                app_color = Color.BLACK;
            else if (styleAppearance.getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.WHITE))
                app_color = Color.WHITE;
        } else {
            if (!color_tmp.equals(" ")) {
                try {
                    // Accepts strings Color.parseColor understands, such as "#FF0000" for red; an
                    // invalid string is printed and the resource color is kept.
                    app_color = Color.parseColor(color_tmp);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

        }


        // Status bar coloring and hiding need API 21 or later; older versions only get the splash
        // background color below.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(app_color);
            hideStatusBar(activity);
        }
        activity.findViewById(splashScreen).setBackgroundColor(app_color);
        ((TextView) activity.findViewById(appTitle)).setText((title != null) ? title : Html.fromHtml(activity.getString(appName)));
        handleAppImage(activity, imageView, appImage);
    }


    /**
     * Decodes the image scaled for the display size in pixels; if decoding runs out of memory, the
     * ImageView is hidden instead of showing a broken image.
     */
    private static void handleAppImage(Activity activity, int imageView, int appImage) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        try {
            Bitmap splash_screen_image = GNTCameraImageOperator.decodeBitmapFromResource(activity.getResources(), appImage, width, height);
            ((ImageView) activity.findViewById(imageView)).setImageBitmap(splash_screen_image);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
            activity.findViewById(imageView).setVisibility(View.GONE);
        }
    }

    private static void hideStatusBar(Activity activity) {
        // Replaces all system UI flags with fullscreen, layout-fullscreen and immersive, hiding
        // the status bar while content spans the whole screen.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    public static void showStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            // Replacing the flags clears fullscreen and immersive, bringing the status bar back,
            // while layout-fullscreen keeps content laid out behind it.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
}
