/*
 * Applies the app's configured theme to Android views: colours, fonts, status-bar flags and a
 * small image shift. Every colour decision reads the GNTAppStyle held by the GNTDefaultSettings
 * singleton at call time. It branches on that style's colour scheme (DARK, LIGHT, BLACK, WHITE) to
 * choose either a palette colour from the style or plain black or white. The class keeps no state
 * of its own, so a style loaded or replaced later shows up on the next call. Some methods fall
 * back to white, red or a bundled font when no style is loaded, while others read the style
 * directly and expect it to be present. Fonts are loaded from the assets "fonts/" folder, with
 * fixed fallback files when that fails.
 */
package com.ixlelio.gntutils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.roughike.bottombar.BottomBar;

public class GNTUIUtils {

    /**
     * Styles a BottomBar in three independent steps: tab colours, background, then tab font. BLACK
     * and WHITE share one tab colour pair, and DARK uses the icons colour for the active tab.
     * LIGHT or any other scheme sets only the inactive colour, so the active colour stays whatever
     * the bar already had.
     */
    public static void colorizeBottomBar(BottomBar bottomBar) {
        GNTDefaultSettings.GNTAppStyle style = GNTDefaultSettings.getInstance().getStyle();
        if (style == null) {
            // no style loaded: tab colours stay as they are
        } else if (style.getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.BLACK)) {
            // entire app will use only black and white colors
            bottomBar.setInActiveTabColor(style.getColors().getLight_primary_color());
            bottomBar.setActiveTabColor(style.getColors().getPrimary_color());
        } else if (style.getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.WHITE)) {
            // entire app will use only black and white colors
            bottomBar.setInActiveTabColor(style.getColors().getLight_primary_color());
            bottomBar.setActiveTabColor(style.getColors().getPrimary_color());
        } else if (style.getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.DARK)) {
            // entire app will use only light and dark colors
            bottomBar.setInActiveTabColor(style.getColors().getLight_primary_color());
            bottomBar.setActiveTabColor(style.getColors().getText_icons_color());
        } else {
            // entire app will use bright - light colors
            bottomBar.setInActiveTabColor(style.getColors().getLight_primary_color());
        }


        // The background choice does not follow the tab choice. DARK gets the dark primary colour
        // and LIGHT the primary colour. WHITE gets a white-mode drawable, and BLACK or any other
        // scheme gets the black-mode drawable.
        if (GNTDefaultSettings.getInstance().getStyle() != null) {
            if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.DARK)) {
                // entire app will use only light and dark colors
                bottomBar.setBackgroundColor(GNTDefaultSettings.getInstance().getStyle().getColors().getDark_primary_color());
            } else if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.LIGHT)) {
                bottomBar.setBackgroundColor(GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_color());
            } else if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.WHITE)) {
                // WHITE and BLACK use drawable resources rather than flat colours.
                bottomBar.setBackgroundResource(R.drawable.bottombar_white_mode);
            } else {
                bottomBar.setBackgroundResource(R.drawable.bottombar_black_mode);
            }
        }else{
            // Red when no style is loaded, the same fallback that getBackgroundColorsBars returns.
            bottomBar.setBackgroundColor(Color.RED);
        }
        // With no style loaded, style.getFonts() throws inside the try, so the catch applies
        // FuturaCondensed; the same catch also covers a configured font file that cannot be loaded
        // from assets.
        try {
            // loading the font first makes a missing asset fall back to the default font
            Typeface.createFromAsset(bottomBar.getContext().getAssets(), "fonts/" + style.getFonts().getPrimaryFont());
            bottomBar.setTypeFace("fonts/" + style.getFonts().getPrimaryFont());
        } catch (Exception e) {
            bottomBar.setTypeFace("fonts/FuturaCondensed.otf");
        }
    }

    /**
     * Acts only on Lollipop and later, since Window.setStatusBarColor does not exist earlier.
     * Expects a loaded style, because the scheme is read with no null check. BLACK and WHITE use
     * fixed colour resources, LIGHT the palette primary colour, and DARK or any other scheme the
     * dark primary colour.
     */
    public static void colorizeStatusBar(AppCompatActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.BLACK)) {
                window.setStatusBarColor(ContextCompat.getColor(activity, R.color.Black));
            } else if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.WHITE)) {
                window.setStatusBarColor(ContextCompat.getColor(activity, R.color.White));
            } else {
                if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.LIGHT)) {
                    window.setStatusBarColor(GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_color());
                } else {
                    window.setStatusBarColor(GNTDefaultSettings.getInstance().getStyle().getColors().getDark_primary_color());
                }
            }
        }
    }


    /**
     * DARK and LIGHT both use the dark primary colour here; BLACK gets black and WHITE or any
     * other scheme white. Expects a loaded style.
     */
    public static void colorizeNavigationBarHeader(View navigationHeader) {
        if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.DARK)) {
            // entire app will use only light and dark colors
            navigationHeader.setBackgroundColor(GNTDefaultSettings.getInstance().getStyle().getColors().getDark_primary_color());
        } else if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.LIGHT)) {
            navigationHeader.setBackgroundColor(GNTDefaultSettings.getInstance().getStyle().getColors().getDark_primary_color());
        } else if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.BLACK)) {
            navigationHeader.setBackgroundColor(Color.BLACK);
        } else {
            navigationHeader.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Picks the same colours as getBackgroundColor: primary for DARK, the icons colour for LIGHT,
     * black for BLACK, otherwise white.
     */
    public static void setNavigationBackgroundColor(View view) {
        if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.DARK)) {
            view.setBackgroundColor(GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_color());
        } else if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.LIGHT)) {
            view.setBackgroundColor(GNTDefaultSettings.getInstance().getStyle().getColors().getText_icons_color());
        } else if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.BLACK)) {
            view.setBackgroundColor(Color.BLACK);
        } else {
            view.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Applies the style's status-bar setting to the window's decor view. It acts only from KitKat
     * on, where the immersive flag exists, and only when the settings, style and appearance are
     * all non-null; otherwise the current flags are left unchanged.
     */
    public static void isStatusBarHidden(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && GNTDefaultSettings.getInstance() != null
                && GNTDefaultSettings.getInstance().getStyle() != null && GNTDefaultSettings.getInstance().getStyle().getAppearance() != null) {
            // setSystemUiVisibility replaces the whole flag set rather than adding to it. Hidden
            // gives immersive fullscreen, so the bar stays away until the user swipes it back.
            // Shown lays content out behind a visible status bar, and LAYOUT_STABLE keeps the
            // insets steady.
            if (GNTDefaultSettings.getInstance().getStyle().getAppearance().isStatus_bar_hidden()) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    /**
     * Uses the same immersive fullscreen flags as the hidden branch of isStatusBarHidden, applied
     * without consulting the style.
     */
    public static void hideStatusBar(Activity activity) {
        final View decorView = activity.getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }


    /**
     * typeFace selects the face: 1 gives bold, 2 gives italic, and any other value (0, 3, -1)
     * gives the regular primary font. The file name comes from the style and is resolved under
     * assets/fonts. If the style is absent or the file cannot be loaded, the exception is caught
     * and the matching bundled Futura file is used instead.
     */
    public static void setTypeface(TextView view, int typeFace, AttributeSet attributeSet) {
        Typeface font;
        if (typeFace == 1) {
            try {
                font = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/" + GNTDefaultSettings.getInstance().getStyle().getFonts().getPrimaryFontBold());
                view.setTypeface(font);
            } catch (Exception e) {
                view.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), "fonts/FuturaCondensedExtraBold.ttf"));
            }
        } else if (typeFace == 2) {
            try {
                font = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/" + GNTDefaultSettings.getInstance().getStyle().getFonts().getPrimaryFontItalic());
                view.setTypeface(font);
            } catch (Exception e) {
                view.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), "fonts/FuturaMediumItalic.otf"));
            }
        } else {
            try {
                font = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/" + GNTDefaultSettings.getInstance().getStyle().getFonts().getPrimaryFont());
                view.setTypeface(font);
            } catch (Exception e) {
                view.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), "fonts/FuturaCondensed.otf"));
            }
        }
    }

    /**
     * Same selection and fallbacks as the TextView overload; Java picks this one whenever the
     * argument's static type is EditText.
     */
    public static void setTypeface(EditText view, int typeFace, AttributeSet attributeSet) {
        Typeface font;
        if (typeFace == 1) {
            try {
                font = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/" + GNTDefaultSettings.getInstance().getStyle().getFonts().getPrimaryFontBold());
                view.setTypeface(font);
            } catch (Exception e) {
                view.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), "fonts/FuturaCondensedExtraBold.ttf"));
            }
        } else if (typeFace == 2) {
            try {
                font = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/" + GNTDefaultSettings.getInstance().getStyle().getFonts().getPrimaryFontItalic());
                view.setTypeface(font);
            } catch (Exception e) {
                view.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), "fonts/FuturaMediumItalic.otf"));
            }
        } else {
            try {
                font = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/" + GNTDefaultSettings.getInstance().getStyle().getFonts().getPrimaryFont());
                view.setTypeface(font);
            } catch (Exception e) {
                view.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), "fonts/FuturaCondensed.otf"));
            }
        }
    }

    /**
     * Delegates to getBackgroundColor, so painted views and callers that need the int value agree.
     */
    public static void setBackgroundColor(View view) {
        int color_scheme = GNTUIUtils.getBackgroundColor();
        view.setBackgroundColor(color_scheme);
    }

    /**
     * Nested ternary: DARK gives the primary colour, LIGHT the icons colour, BLACK black, and
     * WHITE or any other scheme white. Expects a loaded style.
     */
    public static int getBackgroundColor() {
        return GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.DARK) ? GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_color() : (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.LIGHT)) ? GNTDefaultSettings.getInstance().getStyle().getColors().getText_icons_color() : (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.BLACK)) ? Color.BLACK : Color.WHITE;
    }

    /**
     * Unlike getBackgroundColor, DARK and LIGHT both return the primary colour here; BLACK is
     * black and anything else white.
     */
    public static int getAppBarBackgroundColors() {
        return GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.DARK) ? GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_color() : (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.LIGHT)) ? GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_color() : (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.BLACK)) ? Color.BLACK : Color.WHITE;
    }

    /**
     * Bar colour: dark primary for DARK, primary for LIGHT, black for BLACK, white otherwise. Red
     * when no style is loaded, matching colorizeBottomBar.
     */
    public static int getBackgroundColorsBars() {
        if (GNTDefaultSettings.getInstance().getStyle() != null) {
            return GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.DARK) ? GNTDefaultSettings.getInstance().getStyle().getColors().getDark_primary_color() : (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.LIGHT)) ? GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_color() : (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.BLACK)) ? Color.BLACK : Color.WHITE;
        } else {
            return Color.RED;
        }
    }

    /**
     * Builds a translucent overlay from the dark primary colour after passing it through
     * GNTColorUtils.darker with factor 0.6. Expects a loaded style.
     */
    public static void setTransparentDarkColorBackground(View view) {
        int main_color = GNTDefaultSettings.getInstance().getStyle().getColors().getDark_primary_color();
        int over_color = GNTColorUtils.darker(main_color, 0.6f);
        Drawable background = new ColorDrawable(over_color);
        // Alpha 150 of 255 leaves the layer about 59 percent opaque, so content behind the view
        // shows through.
        background.setAlpha(150);
        view.setBackgroundDrawable(background);
    }


    /**
     * colorId picks a role: 0 to 5 map to palette entries, 6 and 7 to fixed white and black, and 8
     * and 9 to the Ad text colours. Any other id matches no case and leaves the current colour in
     * place.
     */
    public static void setTextColor(TextView textView, int colorId) {
        switch (colorId) {
            case 0://primary text color
                textView.setTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_text_color());
                break;
            case 1://secondary text color
                textView.setTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getSecondary_text_color());
                break;
            case 2://icons color
                textView.setTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getText_icons_color());
                break;
            case 3://primary color
                textView.setTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_color());
                break;
            case 4://light primary color
                textView.setTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getLight_primary_color());
                break;
            case 5://dark primary color
                textView.setTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getDark_primary_color());
                break;
            case 6://white
                textView.setTextColor(Color.WHITE);
                break;
            case 7://black
                textView.setTextColor(Color.BLACK);
                break;
            case 8:
                textView.setTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getAd_primary_text_color());
                break;
            case 9:
                textView.setTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getAd_secondary_text_color());
                break;
        }
    }

    /**
     * Starts from white, so the title still gets a colour when no style is loaded. DARK uses the
     * icons colour, LIGHT the primary text colour, BLACK white and any other scheme black.
     */
    public static void setTitleTextColor(TextView view) {
        int txtColor = Color.WHITE;
        if (GNTDefaultSettings.getInstance().getStyle() != null) {
            if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.DARK)) {
                txtColor = GNTDefaultSettings.getInstance().getStyle().getColors().getText_icons_color();
            } else if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.LIGHT)) {
                txtColor = GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_text_color();
            } else if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.BLACK)) {
                txtColor = Color.WHITE;
            } else {
                txtColor = Color.BLACK;
            }
        }
        // Runs in every case, including when no style is loaded.
        view.setTextColor(txtColor);
    }

    /**
     * Subtitle counterpart of setTitleTextColor: DARK takes the light primary colour and LIGHT the
     * secondary text colour. BLACK, WHITE and the no-style default match the title.
     */
    public static void setSubTitleTextColor(TextView view) {
        int txtColor = Color.WHITE;
        if (GNTDefaultSettings.getInstance().getStyle() != null) {
            if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.DARK)) {
                txtColor = GNTDefaultSettings.getInstance().getStyle().getColors().getLight_primary_color();
            } else if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.LIGHT)) {
                txtColor = GNTDefaultSettings.getInstance().getStyle().getColors().getSecondary_text_color();
            } else if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.BLACK)) {
                txtColor = Color.WHITE;
            } else {
                txtColor = Color.BLACK;
            }
        }
        view.setTextColor(txtColor);
    }

    /**
     * Sets only the colour of links inside the text, not the body text. DARK and LIGHT both use
     * the icons colour; the other cases follow setTitleTextColor.
     */
    public static void setLinkTextColor(TextView view) {
        int txtColor = Color.WHITE;
        if (GNTDefaultSettings.getInstance().getStyle() != null) {
            if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.DARK)) {
                txtColor = GNTDefaultSettings.getInstance().getStyle().getColors().getText_icons_color();
            } else if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.LIGHT)) {
                txtColor = GNTDefaultSettings.getInstance().getStyle().getColors().getText_icons_color();
            } else if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.BLACK)) {
                txtColor = Color.WHITE;
            } else {
                txtColor = Color.BLACK;
            }
        }
        view.setLinkTextColor(txtColor);
    }

    /**
     * Tints the ImageView's current drawable. MULTIPLY multiplies each channel by the colour, so
     * white pixels become exactly that colour, black pixels stay black and coloured pixels darken;
     * this suits white icons. A null view or a null drawable is skipped. With no style the tint is
     * white, which leaves the drawable as it is.
     */
    public static void setIconColor(ImageView iconView) {
        if (iconView != null) {
            Drawable iconDrawable = iconView.getDrawable();
            int color = Color.WHITE;
            if (GNTDefaultSettings.getInstance().getStyle() != null) {
                if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.LIGHT)) {
                    color = GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_text_color();
                } else {
                    color = GNTDefaultSettings.getInstance().getStyle().getColors().getText_icons_color();
                }
            }
            if (iconDrawable != null) {
                // setColorFilter changes the drawable object itself, so anything else drawing that
                // same Drawable instance is tinted too.
                iconDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    /**
     * Same tint rule as setIconColor, but applied to the button's background drawable instead of
     * an image.
     */
    public static void setButtonColor(Button btn) {
        if (btn != null) {
            Drawable iconDrawable = btn.getBackground();
            int color = Color.WHITE;
            // Any exception while reading the style is printed and swallowed. Because color is
            // assigned only after the whole getter chain succeeds, it then stays white, for
            // example when the appearance or colours object is null.
            try {
                if (GNTDefaultSettings.getInstance().getStyle() != null && (GNTDefaultSettings.getInstance()).getStyle() != null) {
                    if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.LIGHT)) {
                        color = GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_text_color();
                    } else {
                        color = GNTDefaultSettings.getInstance().getStyle().getColors().getText_icons_color();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (iconDrawable != null) {
                iconDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            }


        }
    }

    /**
     * Tints a bare drawable. It differs from setIconColor in using the secondary text colour for
     * LIGHT, and it also checks the settings instance itself for null.
     */
    public static void setDrawableColor(Drawable iconDrawable) {
        int color = Color.WHITE;
        try {
            if (GNTDefaultSettings.getInstance() != null && GNTDefaultSettings.getInstance().getStyle() != null) {
                if (GNTDefaultSettings.getInstance().getStyle().getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.LIGHT)) {
                    color = GNTDefaultSettings.getInstance().getStyle().getColors().getSecondary_text_color();
                } else {
                    color = GNTDefaultSettings.getInstance().getStyle().getColors().getText_icons_color();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (iconDrawable != null) {
            iconDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }


    /**
     * Same colorId table as the TextView overload: ids 0 to 9, with any other id ignored.
     */
    public static void setTextColor(EditText textView, int colorId) {
        switch (colorId) {
            case 0:
                textView.setTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_text_color());
                break;
            case 1:
                textView.setTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getSecondary_text_color());
                break;
            case 2:
                textView.setTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getText_icons_color());
                break;
            case 3:
                textView.setTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_color());
                break;
            case 4:
                textView.setTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getLight_primary_color());
                break;
            case 5:
                textView.setTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getDark_primary_color());
                break;
            case 6:
                textView.setTextColor(Color.WHITE);
                break;
            case 7:
                textView.setTextColor(Color.BLACK);
                break;
            case 8:
                textView.setTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getAd_primary_text_color());
                break;
            case 9:
                textView.setTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getAd_secondary_text_color());
                break;
        }
    }


    /**
     * Only the sign of dy is used. Any positive value moves the image 0.4 pixels down and any
     * negative one 0.4 pixels up; zero adds no shift but still redraws. For example, dy 25 and dy
     * 1 both translate by exactly 0.4.
     */
    public static void setParallaxEffect(ImageView imageView, float dy) {
        float tempSpeed = 0f;
        if (dy > 0) {
            tempSpeed = 0.4f;
        } else if (dy < 0) {
            tempSpeed = -0.4f;
        }
        Matrix imageMatrix = imageView.getImageMatrix();
        // postTranslate appends the vertical shift after whatever transform the image matrix
        // already holds; setImageMatrix and invalidate then apply it and redraw.
        imageMatrix.postTranslate(0, tempSpeed);
        imageView.setImageMatrix(imageMatrix);
        imageView.invalidate();

    }

}
