/*
 * Displays one location Content item: its title, HTML body, a header image with a blurred
 * background copy, and the address, phone, email and website rows. It also shows an embedded
 * Google map with a marker and a button that opens the full map. onCreateView only looks up and
 * styles the views and creates the MapView. The data is bound on every onResume through
 * getContent, which uses the Content passed to newInstance or, when there is none, fetches it from
 * the SDK's content pool by parent id. Once content exists, the map is requested asynchronously
 * and initUI fills the views, hiding rows whose data is missing, while the lifecycle overrides
 * forward host events to the MapView as long as it exists.
 */
package com.ixlelio.wsutils.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixlelio.gntutils.BlurTransformation;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.gntutils.widgets.GNTButtonUtils;
import com.ixlelio.gntutils.widgets.GNTScrollView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.helper.WSUtils;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class WSLocationFragment extends WSFragment {

    private Content mContent;
    private WorldShakingSDK mSDK;
    private String mContentID;
    private String mImage;

    private ContentAdapter mAdapter;

    private View mView;

    private TextView mContentTitle;
    private TextView mContentContent;
    private ImageView mContentImage;
    private ImageView mBackgroundImage;

    private Button mButtonMap;

    private MapView mMapView;
    /**
     * Set only when onMapReady fires, and null until then.
     */
    private GoogleMap mMap;

    private TextView mStreet;
    private TextView mPostalNumber;
    private TextView mCity;

    private TextView mPhoneNumber;
    private TextView mEmail;
    private TextView mWebsite;

    private View mContentLayout;
    private LinearLayout mContactLayout;
    private LinearLayout mPhoneLayout;
    private LinearLayout mMailLayout;
    private LinearLayout mWebsiteLayout;

    private GNTScrollView mScrollView;
    private View mFloatingHeader;

    /**
     * Read once in onCreateView, so it must be set before the view is created, as newInstance
     * does.
     */
    private boolean mHasTopMargin = false;

    /**
     * Request code for the email and website intents. onActivityResult has no body, so results for
     * this code and for the call intent's code 0 are ignored.
     */
    static final int CONTACT_REQUEST = 1;  // The request code

    /**
     * The arguments are kept only in fields, not in a Bundle. parent_id is used only when content
     * is null, to fetch it.
     */
    public static WSLocationFragment newInstance(WorldShakingSDK sdk, Content content, String parent_id, boolean hasTopMargin) {

        WSLocationFragment fragment = new WSLocationFragment();
        fragment.setContentID(parent_id);
        fragment.setContent(content);
        fragment.setSDK(sdk);
        fragment.setHasTopMargin(hasTopMargin);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_location, container, false);

        int backgroundColor = ResourcesCompat.getColor(getResources(), R.color.BlackTransparent99, null);

        // Any failure here is printed and the view is returned as far as it got. Fields assigned
        // after the failing line stay null.
        try {

            if (mView != null) {


                mFloatingHeader = mView.findViewById(R.id.floating_header);
                mContentLayout = mView.findViewById(R.id.content_layout);

                mScrollView = (GNTScrollView)mView.findViewById(R.id.scrollview);

                mContentImage = (ImageView) mView.findViewById(R.id.content_image);
                mBackgroundImage = (ImageView) mView.findViewById(R.id.header_image_full);

                mContentTitle = (TextView) mView.findViewById(R.id.content_title);
                mContentContent = (TextView) mView.findViewById(R.id.content_content);

                mButtonMap = (Button) mView.findViewById(R.id.button_map);
                mButtonMap.setBackgroundDrawable(GNTButtonUtils.getColorizedDrawableWithIcon(mActivity, GNTDefaultSettings.getInstance().getStyle().getColors().getAccent_color() ,(mActivity.getResources().getDrawable(R.drawable.ic_icon_marker))));

                mStreet = (TextView) mView.findViewById(R.id.content_street);
                mPostalNumber = (TextView) mView.findViewById(R.id.content_postalnumber);
                mCity = (TextView) mView.findViewById(R.id.content_city);
                mPhoneNumber = (TextView) mView.findViewById(R.id.content_phonenumber);
                mEmail = (TextView) mView.findViewById(R.id.content_email);
                mWebsite = (TextView) mView.findViewById(R.id.content_website);

                LinearLayout linearLayout = (LinearLayout)mView.findViewById(R.id.linear_content_layout);
                // The container and row backgrounds are cleared so that the semi-transparent
                // colour given to the scroll view below shows through them.
                linearLayout.setBackgroundColor(Color.TRANSPARENT);

                mContactLayout = (LinearLayout) mView.findViewById(R.id.layout_content_contact);
                mContactLayout.setBackgroundColor(Color.TRANSPARENT);

                mMailLayout = (LinearLayout)mView.findViewById(R.id.layout_email);
                mMailLayout.setBackgroundColor(Color.TRANSPARENT);
                mPhoneLayout = (LinearLayout)mView.findViewById(R.id.layout_phonenumber);
                mPhoneLayout.setBackgroundColor(Color.TRANSPARENT);
                mWebsiteLayout = (LinearLayout)mView.findViewById(R.id.layout_website);
                mWebsiteLayout.setBackgroundColor(Color.TRANSPARENT);

                mScrollView.setBackgroundColor(backgroundColor);
                mMapView = (MapView) mView.findViewById(R.id.mapview);
                // MapView needs its host's lifecycle forwarded: onCreate here, then onResume,
                // onPause, onSaveInstanceState, onDestroyView and onLowMemory below.
                mMapView.onCreate(savedInstanceState);

                if (mHasTopMargin) {
                    // The cast requires the MapView's parent to be a RelativeLayout. The margin is
                    // the shared top margin minus 10 pixels; for example, 80 gives 70.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mMapView.getLayoutParams();
                    params.topMargin = GNTDefaultSettings.getInstance().getTopMargin(mActivity) -10;
                    mMapView.setLayoutParams(params);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);

    }

    @Override
    public void onResume() {
        super.onResume();

        try {

            if (mMapView != null) {
                mMapView.onResume();
            }

            // Runs on every resume, so the views are rebound and the map is requested again each
            // time the fragment comes back to the foreground.
            getContent();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        if (mMapView != null) {
            mMapView.onDestroy();
            // Nulling the field marks the map as released, so that onDestroy, onResume and onPause
            // skip it.
            mMapView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // mMapView is null once the view is destroyed; it is then already released.
            if (mMapView != null) {
                mMapView.onDestroy();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        try {
            // There is no null check here, so after onDestroyView the call throws and the catch
            // prints the error.
            mMapView.onLowMemory();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getContent() {

        // When content is already set, the map and views are bound at once. With neither content
        // nor an id, nothing is bound and the layout keeps its inflated state.
        if (mContent == null) {

            if (mContentID != null) {

                android.support.v4.util.ArrayMap<String, String> params = new android.support.v4.util.ArrayMap<>();
                params.put("parent_id", mContentID);

                // The result arrives asynchronously through the SDK. Errors are only printed,
                // which leaves the screen unfilled.
                mSDK.getContentPool(params, new GNTRequestUtils.GNTRequestCallback<Content>() {

                    @Override
                    public void onSuccess(Content object) {

                        // Content is stored before the view check, so a later resume reuses it
                        // without a new request. Binding is skipped when mMapView has already been
                        // released.
                        mContent = object;

                        if (mMapView == null) {
                            return;
                        }

                        mMapView.getMapAsync(mOnMapReadyCallback);

                        initUI();

                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }

                });
            }

        } else {

            mMapView.getMapAsync(mOnMapReadyCallback);

            initUI();
        }
    }


    private OnMapReadyCallback mOnMapReadyCallback = new OnMapReadyCallback() {

        @Override
        public void onMapReady(GoogleMap googleMap) {
            mMap = googleMap;
            // The built-in my-location button is disabled. The location dot is turned on only if
            // both fine and coarse location permissions were already granted, since no permission
            // is requested here.
            mMap.getUiSettings().setMyLocationButtonEnabled(false);

            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                       && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mMap.setMyLocationEnabled(true);
              }

            MapsInitializer.initialize(getActivity());

            if (mContent.getLongitude() == 0 && mContent.getLatitude() == 0) {
                return;
            }

            LatLng mLatLng = new LatLng(mContent.getLatitude(), mContent.getLongitude());

            mMap.addMarker(new MarkerOptions().position(mLatLng).title(mContent.getTitle()));

            // The camera jumps to the marker at zoom 15 without animating.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(mLatLng, 15);

            mMap.moveCamera(cameraUpdate);
        }

    };


    private void initUI() {

        try {
            // The image URL is loaded three times: into the foreground image, then plain into the
            // background image, then blurred into that same background view. Picasso cancels a
            // pending request when the same target gets a new one, so the blurred load with radius
            // 10 and scaling 1.0 supersedes the plain one.
            mImage = mContent.getImage();

            if (mImage != null && !mImage.isEmpty()) {

                Picasso.with(mActivity)
                        .load(mImage)
                        .into(mContentImage, new Callback() {

                            @Override
                            public void onSuccess() { }

                            @Override
                            public void onError() {
                                mContentImage.setVisibility(View.GONE);
                            }
                        });


                Picasso.with(mActivity)
                        .load(mImage)
                        .into(mBackgroundImage);



                int radius = 10;
                float scaling = 1.0f;

                Picasso.with(mActivity)
                            .load(mImage)
                            .transform(new BlurTransformation(mActivity, radius, scaling))
                            .into(mBackgroundImage, new Callback() {
                                // mView is made visible whether the blurred load succeeds or
                                // fails. Without an image URL this branch is skipped and mView's
                                // visibility is left unchanged.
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
                // Without an image URL only the foreground image is hidden; the background image
                // view keeps its inflated state.
                mContentImage.setVisibility(View.GONE);
            }

            mContentTitle.setText(mContent.getTitle());
            // The body is parsed as HTML, so tags in the content render as styled text instead of
            // raw markup.
            mContentContent.setText(Html.fromHtml(mContent.getContent()));

            // The email and phone rows hide on a null or empty value.
            if (mContent.getEMail() == null || mContent.getEMail().isEmpty()) {
                mMailLayout.setVisibility(View.GONE);
            }

            if (mContent.getPhoneNumber() == null || mContent.getPhoneNumber().isEmpty()) {
                mPhoneLayout.setVisibility(View.GONE);
            }

            try {
                // Only the first URL counts: the website row hides when the list is empty or its
                // first link is empty. Short-circuit evaluation keeps get(0) from running on an
                // empty list.
                if (mContent.getUrls().size() == 0 || mContent.getUrls().get(0).getLink().isEmpty()) {
                    mWebsiteLayout.setVisibility(View.GONE);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            // The address block is hidden only when all three values are null. Empty strings, or a
            // single present value, keep it visible, and setText below writes whatever each one
            // holds.
            if (mContent.getStreet() == null && mContent.getPostalCode() == null && mContent.getCity() == null) {
                mContactLayout.setVisibility(View.GONE);
            }

            mStreet.setText(mContent.getStreet());
            mPostalNumber.setText(mContent.getPostalCode());
            mCity.setText(mContent.getCity());

            if (mContent.getPhoneNumber() != null) {
                String phone = mContent.getPhoneNumber();
                // '|' is stripped for display, e.g. "0123|456" shows as "0123456". The call
                // intent strips it the same way.
                String updated_phone = phone.replace("|", "");
                mPhoneNumber.setText(updated_phone);
            }

            // The tap-to-call listener is attached only when CALL_PHONE was already granted at
            // bind time. Otherwise the number is displayed but gets no listener here.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                handlePhoneNumber();
            }

            // An empty but non-null email still gets its text and listener, even though its row
            // was hidden above.
            if (mContent.getEMail() != null) {
                handleEmail();
            }

            try {
                // handleWebsite reads get(0), so it runs only for a non-empty list.
                if (mContent.getUrls().size() > 0) {
                    handleWebsite();
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            // Coordinates 0,0 count as no location and hide the button. The embedded map then
            // places no marker.
            if (mContent.getLongitude() == 0 && mContent.getLatitude() == 0) {
                mButtonMap.setVisibility(View.GONE);
            } else {
                mButtonMap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    WSMapFragment.startGoogleMap(mActivity, mContent);
                        }
                    });
            }

            // Runs last inside the same try, so any exception earlier in initUI skips app indexing
            // along with every binding after the failing step.
            WSUtils.addToAppIndex(mActivity, mContent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mScrollView.setVisibility(View.GONE);
    }

    private void handlePhoneNumber() {
        mPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The resource prefix is joined to the number with any '|' removed, as displayed.
                String tel = getString(R.string.tel_prefix);
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse(tel.concat(mContent.getPhoneNumber().replace("|", "")));
                callIntent.setData(data);
                // ACTION_CALL places the call directly and needs CALL_PHONE, which is why this
                // listener is set only when that permission is granted.
                startActivityForResult(callIntent, 0);
            }
        });
    }

    private void handleEmail() {
        mEmail.setText(mContent.getEMail());
        mEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uriText = getString(R.string.email_prefix);
                Intent emailIntent = new Intent(android.content.Intent.ACTION_VIEW);
                // The email_prefix string is joined as is to the address to form the URI, and the
                // address is read again from mContent at tap time.
                Uri data = Uri.parse(uriText.concat(mContent.getEMail()));
                emailIntent.setData(data);
                startActivityForResult(emailIntent, CONTACT_REQUEST);
            }
        });
    }

    private void handleWebsite() {
        mWebsite.setText(mContent.getUrls().get(0).getLink());
        mWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String httpText = getString(R.string.web_prefix);
                Intent webIntent = new Intent(android.content.Intent.ACTION_VIEW);
                // The link is read again at tap time from mContent's first URL, not from the
                // displayed text, and the web_prefix string is prepended to it.
                Uri data = Uri.parse(httpText.concat(mContent.getUrls().get(0).getLink()));
                webIntent.setData(data);
                startActivityForResult(webIntent, CONTACT_REQUEST);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void setSDK(WorldShakingSDK mSDK) {
        this.mSDK = mSDK;
    }

    public void setContentID(String mContentID) {
        this.mContentID = mContentID;
    }

    public void setContent(Content content) {
        this.mContent = content;
    }

    public boolean hasTopMargin() {
        // Reports the flag as set; changing it after onCreateView has no effect on the map margin.
        return mHasTopMargin;
    }

    public void setHasTopMargin(boolean mHasTopMargin) {
        this.mHasTopMargin = mHasTopMargin;
    }
}
