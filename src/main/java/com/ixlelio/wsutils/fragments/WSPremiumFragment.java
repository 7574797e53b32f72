/*
 * Shows a premium content entry with a subscribe or open button and handles the in-app purchase
 * flow. The content is either given or fetched by ID through the SDK. checkIfPurchased then sets
 * mItemPurchased, and createUI fills the views. After a successful billing purchase the purchase
 * is posted to the SDK, the fragment marks itself purchased and the host is asked through
 * PremiumCallback to open the premium app.
 */
package com.ixlelio.wsutils.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.GNTUIUtils;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.gntutils.widgets.GNTButton;
import com.ixlelio.gntutils.widgets.GNTScrollView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSGlobals;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.billing.IabHelper;
import com.ixlelio.wsutils.billing.IabResult;
import com.ixlelio.wsutils.billing.Purchase;
import com.ixlelio.wsutils.billing.WSBillingHelper;
import com.ixlelio.wsutils.objects.Content;

public class WSPremiumFragment extends WSFragment {
    private GNTScrollView mScrollView;
    private WorldShakingSDK mSDK;
    private String mContentID = null;
    private View mFloatingHeader;
    private ImageView mBackgroundImage;
    private View mContentLayout;
    private TextView mContentContent;
    private View mHeaderDiagonalDropShadow;
    private TextView mContentTitle;
    private TextView mContentSubtitle;
    private Content mContent;
    private boolean mHasTopMargin = false;
    private View mView;
    /**
     * Decides the button label and whether a click starts a purchase or opens the premium app. Set
     * by checkIfPurchased and after a confirmed purchase.
     */
    private boolean mItemPurchased = false;
    private GNTButton mPurchaseButton;
    private WSBillingHelper.PremiumCallback mCallback;

    public static WSPremiumFragment newInstance(WorldShakingSDK mSDK, String content_id, WSBillingHelper.PremiumCallback callback, boolean hasTopMargin) {
        WSPremiumFragment fragment = new WSPremiumFragment();
        fragment.setContentID(content_id);
        fragment.setSDK(mSDK);
        fragment.setHasTopMargin(hasTopMargin);
        fragment.setCallback(callback);
        return fragment;
    }

    /**
     * mSDK is not set by this factory; the content's own ID is stored for the transition name.
     */
    public static WSPremiumFragment newInstance(Content content, WSBillingHelper.PremiumCallback callback, boolean hasTopMargin) {
        WSPremiumFragment fragment = new WSPremiumFragment();
        fragment.setContent(content);
        fragment.setContentID(content.getId());
        fragment.setHasTopMargin(hasTopMargin);
        fragment.setCallback(callback);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasOptionsMenu();
        // When only an ID is known, content is fetched here and the purchase state checked once it
        // arrives. If that request hasn't returned when onCreateView runs, onCreateView sends its
        // own request.
        if (mContent == null && mContentID != null) {
            ArrayMap<String, String> options = new ArrayMap<>();
            options.put("id", mContentID);

            mSDK.getContent(options, new GNTRequestUtils.GNTRequestCallback<Content>() {
                @Override
                public void onSuccess(Content response) {
                    mContent = response;
                    checkIfPurchased(null);
                }

                @Override
                public void onError(Throwable error) {
                    error.printStackTrace();
                }
            }, "wspremiumentry");
        } else {
            checkIfPurchased(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_premium, container, false);
        mActivity = (WSMainActivity) getActivity();
        mFloatingHeader = mView.findViewById(R.id.floating_header);
        mBackgroundImage = (ImageView) mView.findViewById(R.id.header_image);
        mContentLayout = mView.findViewById(R.id.content_layout);
        mContentContent = (TextView) mView.findViewById(R.id.content_content);

        mContentTitle = (TextView) mView.findViewById(R.id.content_title);
        mContentSubtitle = (TextView) mView.findViewById(R.id.content_subtitle);

        mHeaderDiagonalDropShadow = mView.findViewById(R.id.diagonal_header_drop_shadow);
        mScrollView = (GNTScrollView) mView.findViewById(R.id.scrollview);
        mPurchaseButton = (GNTButton) mView.findViewById(R.id.buy_premium_button);

        // Parallax header at half the scroll speed. The scroll delta and negated offset are also
        // passed to the activity to show or hide the action bar.
        mScrollView.setOnScrollChangedListener(new GNTScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int dx, int dy) {
                int y = mScrollView.getScrollY();
                mBackgroundImage.setTranslationY(-(y * 0.5f));
                mActivity.showHideActionBar(dy, -y);
            }
        });

        try {
            mHeaderDiagonalDropShadow.getBackground().setColorFilter(GNTUIUtils.getBackgroundColor(), PorterDuff.Mode.MULTIPLY);
            // Shows the shared bitmap from WSGlobals straight away; createUI later loads the
            // content image into the same view.
            mBackgroundImage.setImageBitmap(WSGlobals.bitmap);
            // The name is "transition_" plus the content ID, for example "transition_42", so a
            // shared-element transition can pair this view with a view of the same name.
            ViewCompat.setTransitionName(mBackgroundImage, "transition_" + mContentID);


            fadeInContent();

            if (mContent == null) {
                ArrayMap<String, String> options = new ArrayMap<>();
                options.put("id", mContentID);

                mSDK.getContent(options, new GNTRequestUtils.GNTRequestCallback<Content>() {
                    @Override
                    public void onSuccess(Content response) {
                        mContent = response;
                        // checkIfPurchased invokes only onPurchased, whatever the result, so
                        // createUI runs as soon as the purchase check answers.
                        checkIfPurchased(new WSBillingHelper.PurchaseCallback() {
                            @Override
                            public void onPurchased() {
                                createUI();
                            }

                            @Override
                            public void onNotPurchased() {

                            }

                            @Override
                            public void onNotPurchaseAble() {
                                createUI();
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }
                }, "wspremiumentry");
            } else {
                createUI();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mView;
    }

    private void createUI() {
        if (isAdded()) {
            mContentContent.setText(Html.fromHtml(mContent.getContent()));
            mContentTitle.setText(mContent.getTitle());
            mContentSubtitle.setText(mContent.getSubtitle());
            mPurchaseButton.setOnClickListener(mOnPurchaseButtonClickListener);
            // The label follows mItemPurchased: subscribe before purchase, open content after.
            mPurchaseButton.setText(!mItemPurchased ? getString(R.string.subscribe_premium) : getString(R.string.open_premium_content));

            GNTBaseUtils.loadImageWithLightPlaceholder(mActivity, mBackgroundImage, mContent.getImage());
            // The premium app id is fixed here, overriding the one from the content
            mContent.setPremium_id("1000039");
            // When the item is already purchased, building the UI also asks the host to open the
            // premium app.
            if (mItemPurchased) {
                if (mCallback != null) {
                    mCallback.onOpenPremiumApp(mContent.getPremium_id());
                }
            }
        }
    }

    /**
     * Starts the slide-up animation on the scroll view, then makes it visible so the content
     * appears animated.
     */
    public void fadeInContent() {
        Animation mFadeIn = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up);
        mScrollView.startAnimation(mFadeIn);
        mScrollView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        mActivity.showHideActionBar(-3, -100);
    }

    private void checkIfPurchased(final WSBillingHelper.PurchaseCallback callback) {
        // The product ID is set on the content before every check, replacing any ID it arrived
        // with.
        mContent.setGoogle_product_id("schlagerweltpremiummembership01");
        mContent.checkIfItemIsPurchased(mActivity, true, new Content.PurchaseCallback() {
            @Override
            public void isPurchased(boolean is_purchased) {
                mItemPurchased = is_purchased;
                // The callback is optional; onCreate passes null and only records the result in
                // mItemPurchased.
                if (callback != null) {
                    callback.onPurchased();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setSDK(WorldShakingSDK mSDK) {
        this.mSDK = mSDK;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private View.OnClickListener mOnPurchaseButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Not purchased: starts the billing subscription through the activity's billing
            // helper. Purchased: only asks the host to open the premium app.
            if (!mItemPurchased) {
                mContent.subscribeContent(mActivity, mActivity.getBillingHelper(), new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result, Purchase info) {
                        // A successful billing result is first posted to the SDK; the local
                        // purchased state changes only after that request succeeds.
                        if (result.isSuccess()) {
                            mSDK.postPremiumContent(info, new ArrayMap<String, String>(), new GNTRequestUtils.GNTRequestCallback() {
                                @Override
                                public void onSuccess(Object response) {
                                    mItemPurchased = true;
                                    // createUI is rebuilt with mItemPurchased already true, so the
                                    // button switches to the open label.
                                    createUI();
                                    if (mCallback != null) {
                                        mCallback.onOpenPremiumApp(mContent.getPremium_id());
                                    }
                                }

                                @Override
                                public void onError(Throwable error) {
                                    error.toString();
                                }
                            });
                        } else {
                            // Any unsuccessful billing result, including a cancelled one, shows
                            // the not-bought toast.
                            Toast.makeText(mActivity, getString(R.string.content_not_bought), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                if (mCallback != null) {
                    mCallback.onOpenPremiumApp(mContent.getPremium_id());
                }
            }
        }
    };

    /**
     * Also used for the header's transition name, so it is set before onCreateView.
     */
    public void setContentID(String mEventID) {
        this.mContentID = mEventID;
    }

    public void setContent(Content content) {
        this.mContent = content;
    }

    public Content getContent() {
        return mContent;
    }

    public boolean hasTopMargin() {
        return mHasTopMargin;
    }

    public void setHasTopMargin(boolean mhasTopMargin) {
        this.mHasTopMargin = mhasTopMargin;
    }

    public void setCallback(WSBillingHelper.PremiumCallback callback) {
        mCallback = callback;
    }
}
