/*
 * Shows one event, taken either from a Content handed in directly or from one fetched through the
 * SDK by its id. The content id and content set by newInstance take precedence, and the arguments
 * Bundle is read only when both are null. onCreateView inflates the layout and keeps it hidden. It
 * sizes the header and floating button from mWidth, then either requests the content and builds
 * the UI in the callback or builds it at once. createUI fills the texts, header image and date
 * fields, shows the view, and wires the floating button to a yes/no dialog that hands off to
 * createCalendarEntry.
 */
package com.ixlelio.wsutils.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.gntutils.widgets.GNTFloatingActionButton;
import com.ixlelio.gntutils.widgets.GNTScrollView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.objects.Content;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WSEventFragment extends WSFragment {

    /**
     * Null after system recreation until onCreateView takes it from sharedSDK(); only needed when
     * the content must be fetched.
     */
    private WorldShakingSDK mSDK;
    private String mContentID;
    private Content mContent;
    private View mContentLayout;
    private GNTFloatingActionButton mFloatingButton;
    private GNTScrollView mScrollView;
    private ImageView mHeaderImage;
    private TextView mContentContent;
    private TextView mContentTitle;
    private TextView mContentSubTitle;
    private View mFloatingHeader;
    /**
     * Reads the server's start and end strings; the other three formats only render the parsed
     * Date.
     */
    private SimpleDateFormat mDateFormat;
    private SimpleDateFormat mDateFormatTime;
    private SimpleDateFormat mDateFormatDay;
    private TextView mDate;

    private View mView;
    private SimpleDateFormat mDateFormatDate;
    /**
     * Not saved in the arguments, so a fragment the system recreates falls back to false.
     */
    private boolean mHasTopMargin = false;

    /**
     * Content is fetched in onCreateView by sending this id as the "id" option. The id, or the
     * content of the other newInstance, is also kept in the arguments for a fragment the system
     * recreates.
     */
    public static WSEventFragment newInstance(WorldShakingSDK sdk, String content_id, boolean has_top_margin) {
        WSEventFragment f = new WSEventFragment();
        Bundle args = new Bundle();
        args.putString("content_id", content_id);
        f.setArguments(args);
        f.setContentID(content_id);
        f.setSDK(sdk);
        f.setHasTopMargin(has_top_margin);
        return f;
    }

    public static WSEventFragment newInstance(Content content, boolean has_top_margin) {
        WSEventFragment f = new WSEventFragment();
        Bundle args = new Bundle();
        args.putString("content", new Gson().toJson(content));
        f.setArguments(args);
        f.setContent(content);
        f.setHasTopMargin(has_top_margin);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasOptionsMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_event, container, false);
        // Both fields are null only on a fresh instance built by the system, which skips
        // newInstance. For the id-only newInstance the "content" argument is absent, and Gson
        // returns null for a null string, so mContent stays null and the fetch path runs.
        if (mContentID == null && mContent == null) {
            mSDK = sharedSDK();
            mContentID = getArguments().getString("content_id");
            mContent = new Gson().fromJson(getArguments().getString("content"), Content.class);
        }
        // Stays hidden until createUI makes it visible, so a failed fetch leaves the screen blank.
        mView.setVisibility(View.GONE);
        mActivity = (WSMainActivity) getActivity();
        mFloatingHeader = mView.findViewById(R.id.floating_header);
        mHeaderImage = (ImageView) mView.findViewById(R.id.header_image);
        mContentTitle = (TextView) mView.findViewById(R.id.content_title);
        mContentSubTitle = (TextView) mView.findViewById(R.id.content_subtitle);
        mContentLayout = mView.findViewById(R.id.content_layout);
        mContentContent = (TextView) mView.findViewById(R.id.content_content);
        mFloatingButton = (GNTFloatingActionButton) mView.findViewById(R.id.floating_actionbutton);
        mScrollView = (GNTScrollView) mView.findViewById(R.id.scrollview);
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        mDateFormatTime = new SimpleDateFormat("HH:mm", Locale.getDefault());
        mDateFormatDay = new SimpleDateFormat("EEEE,", Locale.getDefault());
        mDateFormatDate = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

        mScrollView.setOnScrollChangedListener(new GNTScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int deltaX, int deltaY) {
                // getScrollY is the absolute offset rather than the delta, so scrolling down 120
                // px moves both views up 120 px and they travel with the content.
                int scrollY = mScrollView.getScrollY();

                //sticky actionbar
                mFloatingHeader.setTranslationY(-scrollY);
                mFloatingButton.setTranslationY(-scrollY);
            }
        });


        //adjust layout to fit image size
        int image_height = (int) (mWidth * 0.5);
        // The header height is half of mWidth, truncated by the cast, so a width of 1081 px gives
        // 540.
        mFloatingHeader.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, image_height));
        mHeaderImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, image_height));
        // The padding starts the scrolling content just below the header of the same height.
        mContentLayout.setPadding(0, image_height, 0, 0);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mFloatingButton.getLayoutParams();
        // Places the button so it straddles the header's bottom edge. With a 112 px button and a
        // 540 px header, the top margin is 540 - (56 + 10) = 474, which puts the button's center
        // 10 px above the edge.
        param.topMargin = image_height - (getResources().getDimensionPixelSize(R.dimen.fab_size_normal) / 2 + 10);
        mFloatingButton.setLayoutParams(param);

        //adjust the margin to the topView
        if(hasTopMargin()) {
            param = (RelativeLayout.LayoutParams) mHeaderImage.getLayoutParams();
            param.topMargin = GNTDefaultSettings.getInstance().getTopMargin(mActivity) - 10;
            mFloatingHeader.setLayoutParams(param);
            param = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
            param.topMargin = GNTDefaultSettings.getInstance().getTopMargin(mActivity) - 10;
            mScrollView.setLayoutParams(param);
            param = (RelativeLayout.LayoutParams) mFloatingButton.getLayoutParams();
            // Adds to the margin computed above rather than replacing it.
            param.topMargin += GNTDefaultSettings.getInstance().getTopMargin(mActivity) - 20;
        }

        // Any exception during the request setup is printed, and the empty, hidden view is still
        // returned.
        try {
            if (mContent == null) {
                ArrayMap<String, String> options = new ArrayMap<>();
                options.put("id", mContentID);
                // Asks for type "event" with options {"id": mContentID}; the result replaces
                // mContent before createUI reads it.
                mSDK.getContent(options, new GNTRequestUtils.GNTRequestCallback<Content>() {
                    @Override
                    public void onSuccess(Content response) {
                        mContent = response;
                        createUI();
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.toString();
                    }
                }, "event");
            } else {
                createUI();
            }
        } catch (Exception e) {e.printStackTrace();}
        return mView;
    }

    /**
     * Needs mContent to be non-null and an activity with a support action bar, because both are
     * dereferenced without checks.
     */
    private void createUI() {
        mActivity.getSupportActionBar().setTitle(mContent.getTitle());
        GNTBaseUtils.setText(mContentTitle, mContent.getTitle());
        GNTBaseUtils.setText(mContentSubTitle, mContent.getSubtitle());
        // The body text is treated as HTML, so tags in it are rendered rather than shown.
        mContentContent.setText(Html.fromHtml(mContent.getContent()));

        // The primary-color fill is shown until the image loader replaces it.
        mHeaderImage.setImageDrawable(new ColorDrawable(GNTDefaultSettings.getInstance().getStyle().getColors().getPrimary_color()));
        GNTBaseUtils.loadImageWithLightPlaceholder(mActivity, mHeaderImage, mContent.getImage());
        try {
            // Both strings must match "yyyy-MM-dd HH:mm:ss". On a ParseException the time, date
            // and day fields keep their layout text, but the button and visibility steps below
            // still run.
            Date d = mDateFormat.parse(mContent.getStartdate());
            Date d2 = mDateFormat.parse(mContent.getEnddate());
            ((TextView) mView.findViewById(R.id.start_time)).setText(mDateFormatTime.format(d));
            ((TextView) mView.findViewById(R.id.end_time)).setText(mDateFormatTime.format(d2));
            mDate = (TextView) mView.findViewById(R.id.date);
            // The date and day both come from the start time. The day pattern "EEEE," yields the
            // full weekday with a trailing comma, such as "Monday," in an English locale.
            mDate.setText(mDateFormatDate.format(d));
            ((TextView) mView.findViewById(R.id.day)).setText(mDateFormatDay.format(d));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mFloatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mActivity)
                        .setTitle(mContent.getTitle())
                        .setMessage(getString(R.string.add_event))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Passing false makes the calendar entry a timed event rather than
                                // an all-day one.
                                createCalendarEntry(mContent, false);
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
            }
        });

        mView.setVisibility(View.VISIBLE);
    }

    /**
     * Dates come from the field mContent, while the title and description come from the content
     * parameter. Both are the same object when called from the dialog.
     */
    private void createCalendarEntry(Content content, boolean interday) {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType("vnd.android.cursor.item/event");
        // This format uses the default locale because none is given, unlike mDateFormat.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {

            Date startDate = format.parse(mContent.getStartdate());
            Date endDate = format.parse(mContent.getEnddate());
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startDate.getTime());
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate.getTime());
            // The all-day flag is exactly the interday argument.
            intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, interday);

            intent.putExtra(CalendarContract.Events.TITLE, content.getTitle());
            intent.putExtra(CalendarContract.Events.DESCRIPTION, content.getSubtitle());
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mActivity, mActivity.getString(R.string.default_error_message), Toast.LENGTH_SHORT).show();
        }
    }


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

    public boolean hasTopMargin() {
        return mHasTopMargin;
    }

    public void setHasTopMargin(boolean has_top_margin) {
        this.mHasTopMargin = has_top_margin;
    }
}
