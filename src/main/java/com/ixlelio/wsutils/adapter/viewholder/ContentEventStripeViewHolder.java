/*
 * Binds a Content event into a full-width stripe row: title, subtitle, start time, weekday and
 * date taken from the item's start date, and a wide image under a translucent black overlay. The
 * constructor caches views, tints the overlay and reads the display size. Binding parses the start
 * date, picks the image URL, loads the image at display width and installs a click handler. That
 * handler runs the WSBillingHelper purchase check but calls onItemClick from each of its three
 * results. A failure anywhere in that step removes the click handler, and margins and the tag are
 * applied afterwards either way.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.GNTLog;
import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.billing.WSBillingHelper;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Callback;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * View Holder class for the content adapter.
 * <p>
 * Class is responsible for the data binding to the view elements
 * </p>
 */
public class ContentEventStripeViewHolder extends GNTViewHolder {
    private static final String TAG = Activity.class.getName();

    /**
     * Format of the item's full start timestamp. The next two formats render its time of day and
     * its weekday.
     */
    private SimpleDateFormat mDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN);
    private SimpleDateFormat mDateFormatTime = new SimpleDateFormat("HH:mm", Locale.GERMAN);
    /**
     * Unlike the two formats above, this one uses the device locale, so the weekday name follows
     * the user's language, followed by a comma.
     */
    private SimpleDateFormat mDateFormatDay = new SimpleDateFormat("EEEE,", Locale.getDefault());

    private WSMainActivity mActivity;

    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mStartTime;
    private TextView mDate;
    private TextView mDay;

    public ImageView mImage;
    private View mBackgroundOverlay;

    private boolean mHasTopMargin;
    private int mTopMargin;

    private ContentAdapter.OnItemClickListener mItemClickListener;

    /**
     * Display width in pixels, read once in the constructor and later passed as both target
     * dimensions of the image load.
     */
    private int mWidth;
    private int mHeight;

    public ContentEventStripeViewHolder(View view, WSMainActivity activity, boolean has_top_margin, int top_margin,
                                        final ContentAdapter.OnItemClickListener itemClickListener) {

        super(view);

        this.mActivity = activity;
        this.mHasTopMargin = has_top_margin;
        this.mTopMargin = top_margin;

        this.mItemClickListener = itemClickListener;

        // Call UI control elements
        this.mTitle = (TextView) view.findViewById(R.id.title);
        this.mSubTitle = (TextView) view.findViewById(R.id.sub_title);
        this.mStartTime = (TextView) view.findViewById(R.id.start_time);
        this.mDate = (TextView) view.findViewById(R.id.date);
        this.mDay = (TextView) view.findViewById(R.id.day);

        this.mImage = (ImageView) view.findViewById(R.id.image);
        this.mBackgroundOverlay = view.findViewById(R.id.background_overlay);

        int color = ResourcesCompat.getColor(mActivity.getResources(), R.color.BlackTransparent44, null);
        mBackgroundOverlay.setBackgroundColor(color);

        // Get dimensions for the image
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
    }

    @Override
    public void onBindViewHolder(Object object, final int position) {

        final Content item = (Content) object;

        //Set title and subtitle
        try {

            String input_date_format = "yyyy-MM-dd", output_date_format = "dd.MM.yyyy";

            GNTBaseUtils.setText(this.mTitle, item.getTitle());
            GNTBaseUtils.setText(this.mSubTitle, item.getSubtitle());

            // A start date that is null or does not match the pattern throws here and jumps to the
            // catch that clears the click handler. By then the title and subtitle are already set.
            Date start_date = mDateTimeFormat.parse(item.getStartdate());

            // Reparses the same string with only the yyyy-MM-dd pattern. parse(String) ignores the
            // trailing time, so a value shaped yyyy-MM-dd HH:mm:ss comes back as dd.MM.yyyy. A
            // parse failure is logged inside the helper and gives an empty string.
            String current_date = formateDateFromstring(input_date_format, output_date_format, item.getStartdate());

            this.mStartTime.setText(mDateFormatTime.format(start_date));
            this.mDay.setText(mDateFormatDay.format(start_date));
            this.mDate.setText(current_date);

            String encoded_image_url;

            // Check Android version
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                encoded_image_url = item.getImage();
            } else {
                encoded_image_url = ImageUrlEncoding(item.getImage());
            }

            // A null URL skips the load and leaves the image view's visibility and content as they
            // were. It comes from a failed encoding on older versions or a null image on newer
            // ones.
            if (encoded_image_url != null) {

                mImage.setVisibility(View.VISIBLE);
                GNTBaseUtils.loadImageWithLightPlaceholderDeepScale(mActivity, mImage, encoded_image_url, mWidth, mWidth, new Callback() {
                    @Override
                    public void onSuccess() {

                        // Scale the bitmap after loading to match the width of the ImageView
                        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Matrix imageMatrix = mImage.getImageMatrix();
                        imageMatrix.postTranslate(0.0f, 0.0f);
                        mImage.setImageMatrix(imageMatrix);

                    }

                    @Override
                    public void onError() {
                        Log.e(TAG, "Image not loading: " + item.getImage());
                        // A failed load hides the image. A later bind with a non-null URL makes it
                        // visible again at the check above.
                        mImage.setVisibility(View.GONE);
                    }
                });

            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    WSBillingHelper.checkIfPurchased(mActivity, item, false, new WSBillingHelper.PurchaseCallback() {
                        @Override
                        public void onPurchased() {
                            mItemClickListener.onItemClick(view, position);
                        }

                        // A not-purchased item still opens, just as with the other two results.
                        @Override
                        public void onNotPurchased() {
                            mItemClickListener.onItemClick(view, position);
                        }

                        @Override
                        public void onNotPurchaseAble() {
                            mItemClickListener.onItemClick(view, position);
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the handler stops a row whose data failed to bind from forwarding taps with
            // a stale item and position.
            itemView.setOnClickListener(null);
        }


        // Set item margins
        GNTBaseRecyclerViewAdapter.setMargin(mActivity, this.itemView, mHasTopMargin, position, mTopMargin, 1);

        // Set item tag
        this.itemView.setTag(this);
    }

    @Override
    public void onViewRecycled() {
    }

    /**
     * Encodes only the text after the last slash with URLEncoder, e.g. "a/b c.png" becomes
     * "a/b%20c.png". A null URL, or one without a slash, throws inside the try and yields null.
     */
    private String ImageUrlEncoding(String imageUrl) {

        String url = null;

        try {
            // URLEncoder encodes spaces as '+', which is rewritten to %20 here.
            String encoded_image_fragment = URLEncoder.encode(imageUrl.substring(imageUrl.lastIndexOf("/") + 1), "UTF-8").replace("+", "%20");
            // Everything up to the last slash is kept as it is, and the slash is added back before
            // the encoded name.
            String encoded_image_fragment_with_slash = imageUrl.substring(0, imageUrl.lastIndexOf("/")).concat("/");

            url = encoded_image_fragment_with_slash.concat(encoded_image_fragment);

        } catch (Exception ex) {
            Log.e(TAG, "Encoding failed for: " + imageUrl);
            url = null;
        }

        return url;
    }


    /**
     * Format date
     */

    private static String formateDateFromstring(String inputFormat, String outputFormat, String inputDate) {

        // Returned as-is, empty, when parsing fails. A null inputDate is not a ParseException, so
        // it propagates to the caller.
        String outputDate = "";

        SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, Locale.GERMAN);
        SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, Locale.GERMAN);
        Date date;
        try {
            date = df_input.parse(inputDate);
            outputDate = df_output.format(date);

        } catch (ParseException pe) {
            GNTLog.e(TAG, pe);
        }

        return outputDate;
    }
}
