/*
 * Shows an event in a layout with a blurred header image, a ticket link, a calendar button and a
 * map button. onCreateView only looks up and styles the views, takes the shared-transition bitmap
 * from WSGlobals and creates a PostAdapter. Every onResume calls getContent, which either uses the
 * given Content or requests the content pool by parent id, then hands off to initUI. initUI does
 * its work only while mPostAdapter reports no items, and it adds the content to that adapter. The
 * calendar button leads through a dialog to handleCalendarEntry.
 */
package com.ixlelio.wsutils.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlelio.gntutils.BlurTransformation;
import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.GNTColorUtils;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTDialogUtils;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.gntutils.widgets.GNTButton;
import com.ixlelio.gntutils.widgets.GNTButtonUtils;
import com.ixlelio.gntutils.widgets.GNTScrollView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSGlobals;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.adapter.PostAdapter;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.helper.WSUtils;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WSEventStripeFragment extends WSFragment {

    /**
     * Used as the log tag in ImageUrlEncoding; its value is the name of android.app.Activity.
     */
    private static final String TAG = Activity.class.getName();

    private WorldShakingSDK mSDK;
    private String mContentID;
    private Content mContent;
    private View mContentLayout;
    private GNTScrollView mScrollView;
    private TextView mContentContent;
    private TextView mContentTitle;
    private TextView mContentSubTitle;

    private SimpleDateFormat mDateFormat;
    private SimpleDateFormat mDateFormatTime;
    private SimpleDateFormat mDateFormatDay;

    private View mView;
    private SimpleDateFormat mDateFormatDate;
    private boolean mHasTopMargin = false;

    private GNTButton mButtonCalendar;
    private GNTButton mButtonTicket;
    private Button mButtonMap;

    private LinearLayout mTimeLayout;
    private LinearLayout mLocationLayout;
    private TextView mLocationTitle;
    private ImageView mBackgroundImage;
    private View mFloatingHeader;
    private ImageView mProfileImage;

    private PostAdapter mPostAdapter;

    /**
     * None of these values go into the arguments Bundle, so they must be set here before the
     * fragment is shown. A non-null content skips the network request entirely.
     */
    public static WSEventStripeFragment newInstance(WorldShakingSDK sdk, Content content, String content_id, boolean has_top_margin) {
        WSEventStripeFragment f = new WSEventStripeFragment();
        f.setContentID(content_id);
        f.setContent(content);
        f.setSDK(sdk);
        f.setHasTopMargin(has_top_margin);
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_event_2, container, false);

        int background_color = ResourcesCompat.getColor(getResources(), R.color.BlackTransparent88, null);

        // A failure part way through is printed, and the partly set-up view is returned. If it
        // fails before mPostAdapter is created, initUI later does nothing.
        try {
            mFloatingHeader = mView.findViewById(R.id.floating_header);
            mContentLayout = mView.findViewById(R.id.content_layout);
            mScrollView = (GNTScrollView) mView.findViewById(R.id.scrollview);

            //floating buttons
            mButtonMap = (Button) mView.findViewById(R.id.button_map);

            mButtonMap.setBackgroundDrawable(GNTButtonUtils.getColorizedDrawableWithIcon(mActivity, GNTDefaultSettings.getInstance().getStyle().getColors().getAccent_color(),
                    mActivity.getResources().getDrawable(R.drawable.ic_icon_marker)));

            mBackgroundImage = (ImageView) mView.findViewById(R.id.header_image_full);
            mProfileImage = (ImageView) mView.findViewById(R.id.image);
            mContentTitle = (TextView) mView.findViewById(R.id.content_title);
            mContentSubTitle = (TextView) mView.findViewById(R.id.content_subtitle);
            mContentContent = (TextView) mView.findViewById(R.id.content_content);
            mButtonTicket = (GNTButton) mView.findViewById(R.id.button_ticket);
            mButtonTicket.setTextColor(Color.WHITE);
            mTimeLayout = (LinearLayout) mView.findViewById(R.id.time_layout);
            mLocationLayout = (LinearLayout) mView.findViewById(R.id.location_layout);
            mLocationTitle = (TextView) mView.findViewById(R.id.location_title);
            mButtonCalendar = (GNTButton) mView.findViewById(R.id.button_calendar);
            mButtonCalendar.setTextColor(GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_color());
            // OR-ing keeps the flags the button already has and only adds underlining.
            mButtonCalendar.setPaintFlags(mButtonCalendar.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            mButtonCalendar.setBackgroundColor(GNTDefaultSettings.getInstance().getStyle().getColors().getText_icons_color());

            Drawable button_drawable = mActivity.getResources().getDrawable(R.drawable.button_background_dark);
            mButtonTicket.setBackground(button_drawable);

            mScrollView.setBackgroundColor(background_color);

            mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            mDateFormatTime = new SimpleDateFormat("HH:mm", Locale.getDefault());
            mDateFormatDay = new SimpleDateFormat("EEEE,", Locale.getDefault());
            mDateFormatDate = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

            //transition
            mProfileImage.setImageBitmap(WSGlobals.bitmap);
            // The shared bitmap is consumed once and cleared, so a later screen cannot pick up
            // this stale image.
            WSGlobals.bitmap = null;
            // An id of "42" gives "transition_42". Shared-element transitions pair views by this
            // name, so it must match the name set on the originating view.
            ViewCompat.setTransitionName(mProfileImage, "transition_" + mContentID);

            int default_color = GNTDefaultSettings.getInstance().getStyle().getColors().getDark_primary_color();
            int color = GNTColorUtils.darker(default_color, 0.6f);
            ColorDrawable cd = new ColorDrawable(color);
            cd.setAlpha(200);
            // mHasTopMargin is read here only, so it must be set before the view is created.
            mPostAdapter = new PostAdapter(mActivity, mSDK, "wseventstripes", 2, mHasTopMargin);

        } catch (Exception e) {e.printStackTrace();}
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the fragment repeats the request while mContent is
        // still null.
        getContent();
    }

    private void getContent() {
        // With neither content nor id, nothing is loaded and the views keep their layout defaults.
        if(mContent == null) {
            if(mContentID != null) {
                ArrayMap<String, String> options = new ArrayMap<>();
                options.put("parent_id", mContentID);
                // The id is sent as "parent_id". A successful result is stored in mContent, so
                // later resumes skip the request.
                mSDK.getContentPool(options, new GNTRequestUtils.GNTRequestCallback<Content>() {
                    @Override
                    public void onSuccess(Content content) {
                        mContent = content;
                        initUI();
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                        // The callback can arrive when no activity is attached, so the toast is
                        // skipped then.
                        if (mActivity != null) {
                            Toast.makeText(mActivity, mActivity.getString(R.string.default_error_message), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        } else {
            initUI();
        }
    }

    private void initUI() {
        try {
            String image_url;

            // From API 21 the raw URL is used. Older versions get the last path segment encoded,
            // which may make image_url null and send it to the no-image branch.
            if (Build.VERSION.SDK_INT >= 21){
                //use the image url directly
                image_url = mContent.getImage();
            }
            else {
                //Encode the last URL Segment, since Android < 5 need encoding
                image_url = ImageUrlEncoding(mContent.getImage());
            }

            // mPostAdapter is null if onCreateView failed. Requiring an empty adapter means the
            // views are filled only on the first pass that finds it empty.
            if (mPostAdapter != null && mPostAdapter.getItemCount() <= 0) {
                try {
                    // The same image is loaded twice, plain for the profile image and blurred for
                    // the background. The view is made visible whether the blurred load succeeds
                    // or fails.
                    if (image_url != null && !image_url.equals("")) {
                        Picasso.with(mActivity).load(image_url).into(mProfileImage);
                            Picasso.with(mActivity).load(image_url).transform(new BlurTransformation(mActivity, 10, 1.0f)).into(mBackgroundImage, new Callback() {
                                @Override
                                public void onSuccess() {
                                    mView.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onError() {
                                    mView.setVisibility(View.VISIBLE);
                                }
                            });
                    } else {
                        mFloatingHeader.setVisibility(View.GONE);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                //Buttons
                //ticket button
                if (mContent.getUrls().size() > 0) {
                    Content.URL url = mContent.getUrls().get(0);
                    String url_string = url.getLink();

                    final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_string));
                    mButtonTicket.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(browserIntent);
                        }
                    });
                } else {
                    mButtonTicket.setVisibility(View.GONE);
                }


                //Content
                GNTBaseUtils.setText(mContentTitle, mContent.getTitle());
                GNTBaseUtils.setText(mContentSubTitle, mContent.getSubtitle());
                GNTBaseUtils.setText(mContentContent, mContent.getContent());

                // Clearing before adding leaves the adapter holding exactly this one content.
                mPostAdapter.clear();
                mPostAdapter.add(mContent);
                mPostAdapter.notifyDataSetChanged();

                //calendar button
                mButtonCalendar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The strings are passed as cancel, ok, then the add-event message. Only
                        // the positive click creates the entry.
                        GNTDialogUtils.createYesNoDialogWithInput(mActivity, mActivity.getString(R.string.cancel), mActivity.getString(R.string.ok), mActivity.getString(R.string.add_event), new GNTDialogUtils.DialogCallback() {
                            @Override
                            public void onPositiveClick(AlertDialog dialog) {
                                dialog.dismiss();
                                handleCalendarEntry(mContent);
                            }

                            @Override
                            public void onNegativeClick(AlertDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                });

                //Location
                if (mContent.getLongitude() == 0 && mContent.getLatitude() == 0) mButtonMap.setVisibility(View.GONE);
                else {
                    mButtonMap.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WSMapFragment.startGoogleMap(mActivity, mContent);
                        }
                    });
                }


                // Declared outside the try so the date and day fields can use it. If the start
                // parses but the end throws, the time layout is hidden, yet the date and day still
                // show the start.
                Date d = null;
                try {
                    if (mContent.getStartdate() != null && mContent.getEnddate() != null) {
                        d = mDateFormat.parse(mContent.getStartdate());
                        ((TextView) mView.findViewById(R.id.start_time)).setText(getString(R.string.from) + " " + mDateFormatTime.format(d));
                        Date d2 = mDateFormat.parse(mContent.getEnddate());
                        ((TextView) mView.findViewById(R.id.end_time)).setText(getString(R.string.to) + " " + mDateFormatTime.format(d2));
                    } else {
                        mTimeLayout.setVisibility(View.GONE);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    mTimeLayout.setVisibility(View.GONE);
                }

                if (d != null) {
                    ((TextView) mView.findViewById(R.id.date)).setText(mDateFormatDate.format(d));
                    ((TextView) mView.findViewById(R.id.day)).setText(mDateFormatDay.format(d));
                } else {
                    mView.findViewById(R.id.date).setVisibility(View.GONE);
                    mView.findViewById(R.id.day).setVisibility(View.GONE);
                }

                // The location name is rendered as HTML.
                if (mContent.getLocationname() != null && !mContent.getLocationname().isEmpty())
                {
                    mLocationTitle.setText(Html.fromHtml(mContent.getLocationname()));
                }
                else {
                    mLocationLayout.setVisibility(View.GONE);
                }

                // Runs last, so any exception above means the content is not indexed.
                WSUtils.addToAppIndex(mActivity, mContent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Encodes only the text after the last slash. "a/b c.jpg" becomes "a/b%20c.jpg", since the
     * "+" that URLEncoder yields for spaces is replaced. A null input or one without a slash throws inside and
     * returns null.
     */
    private String ImageUrlEncoding(String image_url) {
        String return_url;
        try {
            String last_url_segment = image_url.substring(image_url.lastIndexOf("/")+1);
            // URLEncoder also escapes reserved characters, so "a?b.jpg" becomes "a%3Fb.jpg".
            last_url_segment = URLEncoder.encode(last_url_segment, "UTF-8").replace("+", "%20");
            return_url = image_url.substring(0, image_url.lastIndexOf("/")).concat("/").concat(last_url_segment);
        } catch (Exception e) {
            Log.e(TAG, "Encoding failed for: " + image_url);
            return_url = null;
        }
        return return_url;
    }




    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // mScrollView is assigned in onCreateView, so this expects the view to have been created.
        mScrollView.setVisibility(View.GONE);
    }

    /**
     * Missing dates and parse failures are answered with a short error toast.
     */
    private void handleCalendarEntry(Content content) {
        try {

            if (content.getStartdate() == null || content.getEnddate() == null) {
                Toast.makeText(mActivity, mActivity.getString(R.string.default_error_message), Toast.LENGTH_SHORT).show();
                return;
            }

            Date d = mDateFormat.parse(content.getStartdate());
            Date d2 = mDateFormat.parse(content.getEnddate());
            // The Calendar objects are set straight from the parsed Dates, so the millis passed on
            // are the same as the Dates' own times.
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(d2);

            // Targets the events content URI, marks the slot as busy, and fills in the location.
            // Unlike the description in WSEventFragment, no description is added.
            Intent calIntent = new Intent(Intent.ACTION_INSERT)
                    .setData(CalendarContract.Events.CONTENT_URI)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, cal.getTimeInMillis())
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, cal2.getTimeInMillis())
                    .putExtra(CalendarContract.Events.TITLE, content.getTitle())
                    .putExtra(CalendarContract.Events.EVENT_LOCATION, content.getLocationname())
                    .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
            mActivity.startActivity(calIntent);
        } catch (ParseException e) {
            e.printStackTrace();
            Toast.makeText(mActivity, mActivity.getString(R.string.default_error_message), Toast.LENGTH_SHORT).show();

        }
    }



    //SETTER
    @Override
    public void setSDK(WorldShakingSDK sdk) {
        this.mSDK = sdk;
    }

    public void setContentID(String content_id) {
        this.mContentID = content_id;
    }
    public void setContent(Content content) {
        this.mContent = content;
    }

    //Getter
    public boolean hasTopMargin() {
        return mHasTopMargin;
    }
    /**
     * The value is copied into the PostAdapter when onCreateView runs, so calling this afterwards
     * does not change the adapter.
     */
    public void setHasTopMargin(boolean has_top_margin) {
        this.mHasTopMargin = has_top_margin;
    }
}
