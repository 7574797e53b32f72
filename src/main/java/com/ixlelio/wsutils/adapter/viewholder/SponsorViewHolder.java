/*
 * Binds a sponsor item into a timeline row and routes taps on it. onBindViewHolder turns the bound
 * object into a Sponsor with Gson, fills the text views, loads the image with Picasso, and shows
 * either a sponsored label or a relative creation time beside the display name. getButtonTitle
 * turns the sponsor's call-to-action string into a localized button label. The button and the
 * whole row both call handleClick, which passes the tap to the adapter listener with a
 * type-dependent action code and, for URL sponsors, also reports it to the SDK. Any exception
 * while binding hides the row instead of showing partial data.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTLog;
import com.ixlelio.gntutils.GNTTimeUtils;
import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.adapter.viewholder.GNTViewHolder;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.objects.Sponsor;
import com.ixlelio.wsutils.objects.TimelineObject;
import com.squareup.picasso.Picasso;

/**
 * ViewHolder for sponsor items in the timeline
 *
 */
public class SponsorViewHolder extends GNTViewHolder {
    /**
     * CallToAction Button Title
     */
    private final String DOWNLOAD_APP = "Download App";
    private final String BUY_TICKET = "Buy Tickets";
    private final String BOOK_NOW = "Book Now";
    private final String CALL_NOW = "Call Now";
    private final String CONTACT_US = "Contact Us";
    private final String PLAY_GAME = "Play Game";
    private final String SHOP_NOW = "Shop Now";
    private final String WATCH_VIDEO = "Watch Video";
    private final String SEND_EMAIL = "Send Email";
    private final String LEARN_MORE = "Learn More";
    private final String VISIT_WEBSITE = "Visit Website";

    /**
     * A second group of call-to-action values, matched in the same exact, case-sensitive way as
     * the ones above; a value outside both groups gets an empty button title.
     */
    private final String FOLLOW = "Follow";
    private final String USE = "Use";
    private final String OPEN = "Open";
    private final String TRY = "Try";
    private final String LISTEN = "Listen";
    private final String VIEW = "View";
    private final String VOTE_NOW = "Vote Now";
    private final String START = "Start";
    private final String ENTER = "Enter";
    private final String SHARE = "Share";

    /**
     * Looked up once in the constructor and reused on every bind, so each bind must set every view
     * it uses again rather than rely on a fresh layout.
     */
    private TextView mDescription;
    private ImageView mImage;
    private TextView mContentTitle;
    private TextView mRedirectUrl;
    private Button mButtonSponsor;
    private RelativeLayout mBackground;

    private TextView mDisplayName;
    private TextView mDisplayAdd;
    private TextView mDot;

    private Activity mActivity;
    /**
     * Passed unchanged to GNTBaseRecyclerViewAdapter.setMargin on every bind, together with the
     * position.
     */
    private boolean mHasTopMargin;

    /**
     * Gets row taps with action code 1 for URL sponsors and 0 for PAG sponsors.
     */
    GNTBaseRecyclerViewAdapter.OnItemActionClickListener mItemClickListener;
    /**
     * May be null; when it is, URL clicks still reach the listener but no click is reported.
     */
    private WorldShakingSDK mSDK;

    /**
     * Constructor for SponsorViewHolder
     *
     * @param itemView          View
     * @param activity          Activity
     * @param sdk               WorldShakingSDK
     * @param hasTopMargin      Boolean flag for margin
     * @param listener          Click Listener
     */
    public SponsorViewHolder(View itemView, Activity activity, WorldShakingSDK sdk,
                             boolean hasTopMargin, GNTBaseRecyclerViewAdapter.OnItemActionClickListener listener) {
        super(itemView);
        mActivity = activity;
        mHasTopMargin = hasTopMargin;
        mItemClickListener = listener;
        mSDK = sdk;
        mDescription = (TextView) itemView.findViewById(R.id.sponsor_description);
        mBackground = (RelativeLayout) itemView.findViewById(R.id.sponsor_background);
        mImage = (ImageView) itemView.findViewById(R.id.sponsor_content);
        mContentTitle = (TextView) itemView.findViewById(R.id.sponsor_content_title);
        mRedirectUrl = (TextView) itemView.findViewById(R.id.sponsor_redirect_url);
        mButtonSponsor = (Button) itemView.findViewById(R.id.button_sponsor);
        mDisplayName = (TextView) itemView.findViewById(R.id.sponsor_from_display_name);
        mDisplayAdd = (TextView) itemView.findViewById(R.id.sponsor_sponsored_by);
        mDot = (TextView) itemView.findViewById(R.id.sponsor_dot);
    }

    /**
     * onViewRecycled is called when view is recycled
     */
    @Override
    public void onViewRecycled() {
    }

    /**
     * Reads the item as a TimelineObject whose payload is Sponsor JSON (timelines) or as a Post
     * (post pages). Bad JSON or a null field anywhere below lands in the catch, which hides the
     * whole row.
     */
    @Override
    public void onBindViewHolder(Object object, final int position) {
        try {
            // A recycled holder may have been hidden by an earlier failed bind, so visibility is
            // restored before anything else.
            itemView.setVisibility(View.VISIBLE);
            // Parse the Json received.
            final Sponsor sponsor = new Gson().fromJson(object instanceof TimelineObject ? ((TimelineObject) object).getObject() : new Gson().toJsonTree(object), Sponsor.class);

            // Setting Texts
            GNTBaseUtils.setText(mDescription, sponsor.getDescription());
            GNTBaseUtils.setText(mContentTitle, sponsor.getContentTitle());
            GNTBaseUtils.setText(mRedirectUrl, sponsor.getRedirectUrlDisplay());
            // A callToAction that is null makes the String switch in getButtonTitle throw a
            // NullPointerException, which lands in the catch below and hides the row.
            GNTBaseUtils.setText(mButtonSponsor, getButtonTitle(sponsor));

            // The underline flag is added only when the button is visible after its text has been
            // set.
            if (mButtonSponsor.getVisibility() == View.VISIBLE) {
                mButtonSponsor.setPaintFlags(mButtonSponsor.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }

            // Load Image
            if (sponsor.getContent() != null && !sponsor.getContent().isEmpty()) {
                mImage.setVisibility(View.VISIBLE);
                Picasso.with(mActivity).load(sponsor.getContent()).into(mImage);
            } else {
                mImage.setVisibility(View.GONE);
            }

            // Set Button
            Drawable drawable = mActivity.getResources().getDrawable(R.drawable.button_background);
            mButtonSponsor.setBackground(drawable);
            // Set Display Texts
            GNTBaseUtils.setText(mDisplayName, sponsor.getFromDisplayName());
            // Sponsored items always show the dot and the sponsored label, even when a creation
            // time exists; the time is used only for unsponsored items.
            if (sponsor.getSponsoredFlag()) {
                GNTBaseUtils.setText(mDot, mActivity.getResources().getString(R.string.dot));
                GNTBaseUtils.setText(mDisplayAdd, mActivity.getResources().getString(R.string.sponsored));
            } else {
                // With no creation time, nothing would follow the dot, so both views are hidden.
                if (GNTBaseUtils.checkIfStringNotEmpty(sponsor.getCreated())) {
                    GNTBaseUtils.setText(mDot, mActivity.getResources().getString(R.string.dot));
                    GNTBaseUtils.setText(mDisplayAdd, GNTTimeUtils.getTimeResolvedString(mActivity, sponsor.getCreated()));
                } else {
                    // Hide extras
                    mDisplayAdd.setVisibility(View.GONE);
                    mDot.setVisibility(View.GONE);
                }
            }

            // The dot and its trailing label only make sense next to a name, so when the name view
            // is gone both are hidden, overriding the branch above.
            if (mDisplayName.getVisibility() == View.GONE) {
                mDisplayAdd.setVisibility(View.GONE);
                mDot.setVisibility(View.GONE);
            }

            // Set Listeners
            mButtonSponsor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick(sponsor, position);
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick(sponsor, position);
                }
            });

            // Set margin to itemView
            GNTBaseRecyclerViewAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, 1);
            // The row background comes from the global style each time, not from the layout.
            mBackground.setBackgroundColor(GNTDefaultSettings.getInstance().getStyle().getColors().getAd_background_Color());
            // Whoever receives itemView from the click listener can read the parsed Sponsor back
            // through getTag.
            itemView.setTag(sponsor);
        } catch (Exception e) {
            itemView.setVisibility(View.GONE);
            // The error is only printed; the hidden row stays in the list and takes up no space.
            e.printStackTrace();
        }
    }

    /**
     * Used to handle clicks
     *
     * @param sponsor   Sponsor Object
     * @param position  Position
     */
    private void handleClick(final Sponsor sponsor, final int position) {
        // "URL" sponsors notify the listener and report the click to the SDK,
        // "PAG" sponsors only notify the listener
        if (sponsor.getType().equals("URL")) {
            // The listener is told first, with action code 1, before the click is reported to the
            // SDK.
            mItemClickListener.onItemActionClick(itemView, position, 1);
            if (mSDK != null) {
                // The report sends the sponsor's ad key with an empty parameter map; the response
                // or error is only logged, so a failed report does not affect the UI.
                mSDK.click(sponsor.getAdKey(), new ArrayMap<String, String>(),
                        new GNTRequestUtils.GNTRequestCallback<String>() {
                            @Override
                            public void onSuccess(String object) {
                                GNTLog.i(object);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
            }
        } else if (sponsor.getType().equals("PAG")) {
            // PAG sponsors use action code 0 and report nothing to the SDK. Types other than URL
            // and PAG ignore the tap.
            mItemClickListener.onItemActionClick(itemView, position, 0);
        }
    }

    /**
     * Used to Return Button Title.
     *
     * @param sponsor Sponsor Object
     * @return String
     */
    private String getButtonTitle(Sponsor sponsor) {
        // Stays empty when no case matches; for example, "learn more" in lower case matches
        // nothing because the match is exact.
        String buttonTitle = "";
        // The strings are read from resources at bind time, so the label follows the device
        // locale, not the English key.
        Resources resources = mActivity.getResources();
        switch (sponsor.getCallToAction()) {
            case DOWNLOAD_APP:
                buttonTitle = resources.getString(R.string.button_download_app);
                break;
            case BUY_TICKET:
                buttonTitle = resources.getString(R.string.button_buy_ticket);
                break;
            case BOOK_NOW:
                buttonTitle = resources.getString(R.string.button_book_now);
                break;
            case CALL_NOW:
                buttonTitle = resources.getString(R.string.button_call_now);
                break;
            case CONTACT_US:
                buttonTitle = resources.getString(R.string.button_contact_us);
                break;
            case PLAY_GAME:
                buttonTitle = resources.getString(R.string.button_play_game);
                break;
            case SHOP_NOW:
                buttonTitle = resources.getString(R.string.button_shop_now);
                break;
            case WATCH_VIDEO:
                buttonTitle = resources.getString(R.string.button_watch_video);
                break;
            case SEND_EMAIL:
                buttonTitle = resources.getString(R.string.button_send_email);
                break;
            case LEARN_MORE:
                buttonTitle = resources.getString(R.string.button_learn_more);
                break;
            case VISIT_WEBSITE:
                buttonTitle = resources.getString(R.string.button_visit_website);
                break;

            case FOLLOW:
                buttonTitle = resources.getString(R.string.button_follow);
                break;
            case USE:
                buttonTitle = resources.getString(R.string.button_use);
                break;
            case OPEN:
                buttonTitle = resources.getString(R.string.button_open);
                break;
            case TRY:
                buttonTitle = resources.getString(R.string.button_try);
                break;
            case LISTEN:
                buttonTitle = resources.getString(R.string.button_listen);
                break;
            case VIEW:
                buttonTitle = resources.getString(R.string.button_view);
                break;
            case VOTE_NOW:
                buttonTitle = resources.getString(R.string.button_vote_now);
                break;
            case START:
                buttonTitle = resources.getString(R.string.button_start);
                break;
            case ENTER:
                buttonTitle = resources.getString(R.string.button_enter);
                break;
            case SHARE:
                buttonTitle = resources.getString(R.string.button_share);
                break;
        }
        return buttonTitle;
    }
}
