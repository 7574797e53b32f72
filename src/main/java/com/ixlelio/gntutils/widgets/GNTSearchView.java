/*
 * Builds a search field styled from the app's shared settings. Each constructor calls updateUI
 * unless the view is in the layout editor. updateUI finds the text field, the plate behind it and
 * the close button inside SearchView's own layout by their ids, then replaces their background,
 * colours and font. It also replaces the hint with one that has a tinted search icon drawn inline
 * before the localized hint text.
 */
package com.ixlelio.gntutils.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.SearchView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ixlelio.gntutils.GNTColorUtils;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTUIUtils;
import com.ixlelio.gntutils.R;

public class GNTSearchView extends SearchView {

    public GNTSearchView(Context context) {
        super(context);
        if (!isInEditMode()) updateUI(context);
    }

    public GNTSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) updateUI(context);
    }

    public GNTSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) updateUI(context);
    }

    /**
     * The hint colour from the settings singleton tints both icons and the hint text, while typed
     * text is always white. The lookups by id rely on SearchView's inflated layout, so this must
     * run after super() has built it.
     */
    private void updateUI(Context context) {
        int color = GNTDefaultSettings.getInstance().getStyle().getColors().getText_hint_color();
        SearchView.SearchAutoComplete searchSrcTextView = (SearchView.SearchAutoComplete) findViewById(R.id.search_src_text);
        View searchPlate = findViewById(R.id.search_plate);
        ImageView closeButton = (ImageView) findViewById(R.id.search_close_btn);
        searchPlate.setBackgroundResource(R.drawable.edittext_background_search);
        // The three spaces give the icon span a slot at index 1, with a blank on each side.
        SpannableStringBuilder stopHint = new SpannableStringBuilder("   ");
        stopHint.append(context.getString(R.string.place_autocomplete_search_hint));
        Drawable searchIcon = GNTColorUtils.getColorizedDrawable(context, R.drawable.ic_icon_search, color);
        Float rawTextSize = searchSrcTextView.getTextSize();
        // The icon is sized from the field's current text size in pixels, at 1.25 times that size.
        // For example, 40px text gives a 50×50 icon, and the cast to int truncates any fraction.
        int textSize = (int) (rawTextSize * 1.25);
        searchIcon.setBounds(0, 0, textSize, textSize);
        // Replaces only the middle space (from 1 up to 2) with the icon, leaving one space before
        // and after it.
        stopHint.setSpan(new ImageSpan(searchIcon), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchSrcTextView.setHint(stopHint);
        closeButton.setImageDrawable(GNTColorUtils.getColorizedDrawable(context, R.drawable.ic_icon_clear, color));
        searchSrcTextView.setTextColor(Color.WHITE);
        searchSrcTextView.setHintTextColor(color);
        GNTUIUtils.setTypeface(searchSrcTextView, 0, null);
    }
}
