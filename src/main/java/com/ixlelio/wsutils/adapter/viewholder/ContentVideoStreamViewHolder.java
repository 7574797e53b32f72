/*
 * Shows one Content as a card with title, subtitle, price, start time, weekday and date, an image,
 * and a buy overlay. Each bind makes the overlay, buy layout and image visible again, then lets
 * WSBillingHelper.checkIfPurchasable hide the overlay and buy layout when the item is purchased or
 * cannot be bought. A tap goes through WSBillingHelper.checkIfPurchased and reaches the adapter
 * listener only on the purchased or not-purchasable outcomes. Margin and tag are applied after the
 * outer try, so they run even when binding throws.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class ContentVideoStreamViewHolder extends GNTViewHolder {

    /**
     * TAG holds the class name of android.app.Activity, and every Log and GNTLog call in this
     * holder uses it.
     */
    private static final String TAG = Activity.class.getName();
    // Objects
    private WSMainActivity mActivity;

    // Attributes
    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mStartTime;
    private TextView mDate;
    private TextView mDay;
    private RelativeLayout mBuyLayout;
    private TextView mPrice;
    private int mWidth;
    private int mHeight;
    private boolean mHasTopMargin;
    private int mTopMargin;
    private ContentAdapter.OnItemClickListener mItemClickListener;
    private View mOverlay;
    /**
     * The two German-locale formats read and write numeric fields only, while mDateFormatDay uses
     * the device locale. The weekday name therefore follows the system language, and the pattern
     * adds a trailing comma.
     */
    private SimpleDateFormat mDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN);
    private SimpleDateFormat mDateFormatTime = new SimpleDateFormat("HH:mm", Locale.GERMAN);
    private SimpleDateFormat mDateFormatDay = new SimpleDateFormat("EEEE,", Locale.getDefault());
    private ImageView mBuyButton;

    // Views
    public ImageView mImage;

    public ContentVideoStreamViewHolder(View itemView, WSMainActivity activity, boolean has_top_margin, int top_margin, ContentAdapter.OnItemClickListener listener) {
        super(itemView);

        mActivity = activity;
        mHasTopMargin = has_top_margin;
        mTopMargin = top_margin;
        mItemClickListener = listener;

        // Attributes
        mTitle = (TextView) itemView.findViewById(R.id.title);
        mSubTitle = (TextView) itemView.findViewById(R.id.sub_title);
        mStartTime = (TextView) itemView.findViewById(R.id.start_time);
        mDate = (TextView) itemView.findViewById(R.id.date);
        mDay = (TextView) itemView.findViewById(R.id.day);
        mPrice = (TextView) itemView.findViewById(R.id.video_price);
        mBuyLayout = (RelativeLayout) itemView.findViewById(R.id.buy_layout);
        mImage = (ImageView) itemView.findViewById(R.id.image);
        mOverlay = itemView.findViewById(R.id.overlay);
        mBuyButton = (ImageView) itemView.findViewById(R.id.buy_video_button);
        int background_color = ResourcesCompat.getColor(mActivity.getResources(), R.color.BlackTransparent, null);
        mOverlay.setBackgroundColor(background_color);

        DisplayMetrics display_metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(display_metrics);
        // Only the full screen width is used for the image request below, as both its width and
        // its height, so the request is a square the size of the screen width.
        mWidth = display_metrics.widthPixels;
        mHeight = display_metrics.heightPixels;
    }

    @Override
    public void onBindViewHolder(Object object, int position) {
        final Content content = (Content) object;

        try {
            final String input_date_format = "yyyy-MM-dd";
            final String output_date_format = "dd.MM.yyyy";

            // Holders are reused, and an earlier item may have hidden the overlay and buy layout
            // (purchased) or the image (load error). Each bind therefore restores all three before
            // the billing check decides again.
            mOverlay.setVisibility(View.VISIBLE);
            mBuyLayout.setVisibility(View.VISIBLE);
            mImage.setVisibility(View.VISIBLE);

            // Attributes
            mPrice.setText(content.getPrice());
            GNTBaseUtils.setText(mTitle, content.getTitle());
            GNTBaseUtils.setText(mSubTitle, content.getSubtitle());

            // onNotPurchased leaves the overlay and buy layout visible. The other two outcomes
            // both hide them.
            WSBillingHelper.checkIfPurchasable(mActivity, content, false, new WSBillingHelper.PurchaseCallback() {
                @Override
                public void onPurchased() {
                    mOverlay.setVisibility(View.GONE);
                    mBuyLayout.setVisibility(View.GONE);
                }

                @Override
                public void onNotPurchased() {
                }

                @Override
                public void onNotPurchaseAble() {
                    mOverlay.setVisibility(View.GONE);
                    mBuyLayout.setVisibility(View.GONE);
                }
            });

            // A start date that does not match "yyyy-MM-dd HH:mm:ss" throws here. The date views
            // are then cleared, and image and click setup still run. The second parse
            // reads only the leading "yyyy-MM-dd" part and rewrites it as "dd.MM.yyyy".
            try {
                Date start_date = mDateTimeFormat.parse(content.getStartdate());
                String current_date = formateDateFromstring(input_date_format, output_date_format, content.getStartdate());

                // Time and weekday come from the full date-time parse. The date text comes from
                // the separate helper, which returns "" on its own parse failure.
                mStartTime.setText(mDateFormatTime.format(start_date));
                mDay.setText(mDateFormatDay.format(start_date));
                mDate.setText(current_date);
            } catch (Exception e) {
                e.printStackTrace();
                mStartTime.setText("");
                mDay.setText("");
                mDate.setText("");
            }

            // Setting the Image
            String encoded_image_url = content.getImage();
            // Below API 21 the last path segment is percent-encoded first. A null result, or a
            // null image from content, skips the load and leaves the image view as it was.
            if (Build.VERSION.SDK_INT < 21) encoded_image_url = ImageUrlEncoding(content.getImage());
            if (encoded_image_url != null) {
                // The image is requested at mWidth by mWidth. On error the view is hidden until
                // the next bind makes it visible again.
                GNTBaseUtils.loadImageWithLightPlaceholderDeepScale(mActivity, mImage, encoded_image_url, mWidth, mWidth, new Callback() {
                    @Override
                    public void onSuccess() {
                        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Matrix matrix = mImage.getImageMatrix();
                        matrix.postTranslate(0, 0);
                        mImage.setImageMatrix(matrix);
                    }

                    @Override
                    public void onError() {
                        Log.e(TAG, "Image not loading: " + content.getImage());
                        mImage.setVisibility(View.GONE);
                    }
                });
            }

            // The listener is replaced on each bind and captures this bind's content and position.
            // A not-purchased result swallows the tap.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    WSBillingHelper.checkIfPurchased(mActivity, content, false, new WSBillingHelper.PurchaseCallback() {
                        @Override
                        public void onPurchased() {
                            // Hiding the overlay here updates the card at once after a purchase,
                            // without waiting for a rebind.
                            mOverlay.setVisibility(View.GONE);
                            mBuyLayout.setVisibility(View.GONE);
                            mItemClickListener.onItemClick(v, position);
                        }

                        @Override
                        public void onNotPurchased() {
                        }

                        @Override
                        public void onNotPurchaseAble() {
                            mItemClickListener.onItemClick(v, position);
                        }
                    });
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
        // This call sits outside the try, so it still runs when any step above throws. mTopMargin
        // is passed through as the top margin value.
        GNTBaseRecyclerViewAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, mTopMargin, 1);
        itemView.setTag(this);
    }

    /**
     * Nothing is released here, because onBindViewHolder resets every visibility it changes.
     */
    @Override
    public void onViewRecycled() {
    }

    /**
     * Encodes only the text after the last '/'; "a/b c.jpg" becomes "a/b%20c.jpg", while '?', '='
     * and '&' are kept. A URL without '/' makes substring(0, -1) throw, and any exception
     * returns null.
     */
    private String ImageUrlEncoding (String url){
        String encoded_url;
        try {
            String last_part = url.substring(url.lastIndexOf("/") + 1);
            String encoded_last_part = Uri.encode(last_part, "?=&");
            String link_without_last_part = url.substring(0, url.lastIndexOf("/"));
            link_without_last_part =  link_without_last_part.concat("/");
            encoded_url = link_without_last_part.concat(encoded_last_part);
        }catch (Exception e){
            Log.e(TAG, "Encoding failed for: " + url);
            encoded_url = null;
        }

        return encoded_url;
    }

    /**
     * Builds fresh formatters on each call and parses only the leading part that matches
     * inputFormat. On a ParseException it logs and returns "", so the date view shows empty text.
     */
    private static String formateDateFromstring(String inputFormat, String outputFormat, String inputDate){
        String outputDate = "";
        SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, java.util.Locale.GERMAN);
        SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, java.util.Locale.GERMAN);

        try {
            java.util.Date d = df_input.parse(inputDate);
            outputDate = df_output.format(d);
        } catch (ParseException e) {
            GNTLog.e(TAG, e);
        }
        return outputDate;
    }
}
