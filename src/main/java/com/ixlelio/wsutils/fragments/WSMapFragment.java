/*
 * Shows one or more content locations on an embedded Google map and can draw a driving route from
 * the device to a place. The factory methods fill fields before the fragment is attached: a ready
 * Content, a content id that the SDK resolves, or a list of Content. onCreateView then loads the
 * map asynchronously, and onMapReady either drops one marker per list item or hands off to
 * moveCameraToPosition for a single place. Location callbacks fill mDeviceLatLng, which gates
 * route requests. Direction results come back through onDirectionSuccess as polylines. A static
 * navigation flag, toggled by the button, decides whether a marker tap requests a route or opens
 * the content screen.
 */
package com.ixlelio.wsutils.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.GoogleDirection;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.model.Route;
import com.akexorcist.googledirection.util.DirectionConverter;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.location.GNTLocation;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.gntutils.permissions.GNTPermission;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.objects.Content;

import java.util.ArrayList;

public class WSMapFragment extends WSFragment implements DirectionCallback {
    /**
     * Static, so the mode is shared by every instance and survives the fragment being recreated;
     * updateUI and the marker listener both read it.
     */
    private static boolean NAVIGATION_MODE = false;
    /*Views declaration*/
    private MapView mMapView;
    /**
     * Null until onMapReady runs; code reached earlier must check it or catch the resulting
     * exception.
     */
    private GoogleMap mMap;
    private Button mNavigationButton;
    /**
     * Holds only the most recently added route line, so remove() clears that one line and not
     * earlier ones.
     */
    private Polyline mPolylines;
    private WorldShakingSDK mSDK;
    private Content mContent;
    private ArrayList<Content> mContentList;
    private String mContentID;
    /*Google location*/
    private GNTLocation mLocationClient;
    /*ControlData*/
    private boolean mHasTopMargin = false;
    /**
     * Stays null until the first location fix; while null, no route is requested, and the camera
     * falls back to content bounds only.
     */
    private LatLng mDeviceLatLng = null;
    /**
     * Route colours, chosen by route index modulo the array length, so route 4 gets index 1.
     */
    private String[] mColors = {"#fc0303", "#030efc", "#03fc92"};


    /**
     * Single-content mode: mContentList stays null, so onCreateView takes the receiveRemoteContent
     * path, which skips the fetch because mContent is already set.
     */
    public static WSMapFragment newInstance(Content content, boolean has_top_margin) {
        WSMapFragment content_fragment = new WSMapFragment();
        content_fragment.setContent(content);
        content_fragment.setHasTopMargin(has_top_margin);

        return content_fragment;
    }

    /**
     * Remote mode: the content is fetched by id through the SDK before the map is requested, so
     * the SDK must be non-null.
     */
    public static WSMapFragment newInstance(WorldShakingSDK sdk, String content_id, boolean has_top_margin) {
        WSMapFragment content_fragment = new WSMapFragment();
        content_fragment.setContentID(content_id);
        content_fragment.setSDK(sdk);
        content_fragment.setHasTopMargin(has_top_margin);

        return content_fragment;
    }

    /**
     * List mode: onCreateView requests the map straight away and a marker is placed for each item.
     */
    public static WSMapFragment newInstance(ArrayList<Content> content_list, boolean has_top_margin) {
        WSMapFragment content_fragment = new WSMapFragment();
        content_fragment.setContentList(content_list);
        content_fragment.setHasTopMargin(has_top_margin);

        return content_fragment;
    }

    /**
     * Opens the external Maps app on the content's coordinates. With latitude 1.5, longitude 2.5
     * and title "Cafe", the URI becomes "geo:1.5,2.5(Cafe)?q=1.5%2C2.5&z=15", because Uri.encode
     * escapes the comma in the query. The title is not encoded. Because the package is fixed,
     * startActivity throws ActivityNotFoundException if that app is not installed.
     */
    public static void startGoogleMap(Activity activity, Content content) {
        String marker_name = "";

        if (content.getTitle() != null)
            marker_name = content.getTitle();

        // A null title becomes an empty label, so the parentheses are still present but empty.
        String uri = "geo:" + content.getLatitude() + "," + content.getLongitude() + "(" + marker_name + ")";
        String home_locale = content.getLatitude() + "," + content.getLongitude();
        String encodedLabel = Uri.encode(home_locale);
        uri += "?q=" + encodedLabel + "&z=15";

        Uri mapUri = Uri.parse(uri);

        // Create a new Intent for launching the Google Maps app
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
        // Make the Intent explicit by setting the Google Maps package
        mapIntent.setPackage("com.google.android.apps.maps");

        activity.startActivity(mapIntent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_map, container, false);
        // MapView needs the hosting fragment to forward its lifecycle calls, which the overrides
        // below do.
        mMapView = (MapView) v.findViewById(R.id.mapview);

        // Everything after the inflate sits in one try, so a failure part way through still
        // returns the view, but the map may never be requested.
        try {
            mNavigationButton = (Button) v.findViewById(R.id.navigation_button);
            mNavigationButton.setOnClickListener(mNavigationOnClickListener);
            // The button stays hidden until onMapReady finds a device location in list mode.
            mNavigationButton.setVisibility(View.GONE);

            RelativeLayout nav_layout = (RelativeLayout) v.findViewById(R.id.nav_layout);

            mNavigationButton.setText(mActivity.getResources().getString(R.string.navigation_off));
            int background_color = ResourcesCompat.getColor(getResources(), R.color.BlackTransparentAA, null);
            nav_layout.setBackgroundColor(background_color);

            mMapView.onCreate(savedInstanceState);

            if (mHasTopMargin) {
                RelativeLayout.LayoutParams layout_params = (RelativeLayout.LayoutParams)
                        mMapView.getLayoutParams();
                // Shifts the map below the top bar, using the shared top margin minus 10 pixels.
                layout_params.topMargin = GNTDefaultSettings.getInstance().getTopMargin(mActivity) - 10;

                mMapView.setLayoutParams(layout_params);
            }

            // A null list means single-content or remote mode; receiveRemoteContent decides
            // whether a fetch is needed before the map is requested.
            if (mContentList == null) receiveRemoteContent();
            else mMapView.getMapAsync(mOnMapReadyCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No location client is built without a Google API client, so onStart and onStop then do
        // nothing and mDeviceLatLng stays null.
        if (mActivity.getGoogleApiClient() != null) {
            mLocationClient = new GNTLocation(mActivity, mActivity.getGoogleApiClient(),
                    new GNTLocation.LocationStatus() {
                        @Override
                        public void onLocated() {
                            // Reads the coordinates from static fields on GNTLocation, not from a
                            // callback argument.
                            mDeviceLatLng = new LatLng(GNTLocation.LAT, GNTLocation.LONG);
                        }

                        @Override
                        public void onLocatedFailure() {
                        }
                    }
            );
        }

        if (mMapView != null) {
            try {
                mMapView.onCreate(savedInstanceState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connecting here and disconnecting in onStop keeps location updates tied to the visible
        // lifetime.
        if (mLocationClient != null) {
            mLocationClient.connectClient();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mLocationClient != null) {
            mLocationClient.disconnectClient();
        }
    }

    @Override
    public void onResume() {

        if (mMapView != null) {
            try {

                // Runs before mMapView.onResume, so the button text and colour match the static
                // mode, including a mode changed from another instance.
                updateUI();
                mMapView.onResume();

                // Requests the route again on each resume, but only in single-content mode and
                // only after a device fix exists.
                if (mContent != null && mDeviceLatLng != null) {

                    try {
                        LatLng destination = new LatLng(mContent.getLatitude(), mContent.getLongitude());
                        requestDirection(destination);

                        // Permission is checked first because setMyLocationEnabled throws
                        // SecurityException without it; that exception is also caught.
                        if (mMap != null && GNTPermission.isPermissionGranted(mActivity, GNTPermission.LOCATION_PERMISSION)) {
                            try {
                                mMap.setMyLocationEnabled(true);
                                mMap.getUiSettings().setMyLocationButtonEnabled(true);
                            } catch (SecurityException e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        if (mMapView != null) {
            try {
                mMapView.onPause();
            } catch (Exception e) {
                e.printStackTrace();
            }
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
    public void onDestroy() {
        super.onDestroy();

        if (mMapView != null) {
            try {
                mMapView.onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    private void receiveRemoteContent() {
        try {

            // When content was supplied directly, no request is made and the map is requested at
            // once.
            if (mContent == null) {

                ArrayMap<String, String> parameters = new ArrayMap<>();
                parameters.put("id", mContentID);

                // The map is only requested after the content arrives, so mContent is set when
                // onMapReady reaches moveCameraToPosition.
                mSDK.getContent(parameters, new GNTRequestUtils.GNTRequestCallback<Content>() {
                    @Override
                    public void onSuccess(Content response) {
                        mContent = response;

                        mMapView.getMapAsync(mOnMapReadyCallback);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // The failure is only turned into a string; the map is not requested on
                        // this path.
                        @SuppressWarnings("unused") String error_message = error.toString();
                    }
                }, "map");
            } else {
                mMapView.getMapAsync(mOnMapReadyCallback);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the controls, then chooses the camera: list mode fits every item, single mode goes
     * through moveCameraToPosition.
     */
    private OnMapReadyCallback mOnMapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            mMap = googleMap;

            mMap.getUiSettings().setMyLocationButtonEnabled(true);
            mMap.setOnMarkerClickListener(mOnMarkerClickListener);
            mMap.getUiSettings().setZoomControlsEnabled(true);
            mMap.getUiSettings().setCompassEnabled(true);
            mMap.getUiSettings().setMapToolbarEnabled(false);

            if (GNTPermission.isPermissionGranted(mActivity, GNTPermission.LOCATION_PERMISSION)) {
                try {
                    mMap.setMyLocationEnabled(true);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }

            // Zoom level used when only the device position is known.
            float zoom_1 = (float) 9;

            MapsInitializer.initialize(getActivity());
            LatLngBounds.Builder b = new LatLngBounds.Builder();

            LatLng location = null;

            if (mContentList != null) {
                for (int i = 0; i < mContentList.size(); i++) {
                    location = new LatLng(mContentList.get(i).getLatitude(),
                            mContentList.get(i).getLongitude());
                    b.include(location);

                    try {
                        // The content id is stored as z-index so marker clicks can look it up
                        int zIndex = Integer.parseInt(mContentList.get(i).getId());

                        mMap.addMarker(new MarkerOptions().position(location).zIndex(zIndex).title(mContentList.get(i).getTitle()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // This check runs inside the loop, so the button appears only if the list
                        // has at least one item and a fix already exists.
                        if (mDeviceLatLng != null) {
                            mNavigationButton.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // location is non-null only if the list had items; an empty list falls back to
                // zooming on the device.
                if (location != null) {
                    try {
                        // Bounds padding of 50 pixels keeps the edge markers off the map border.
                        int padding = 50; // offset from edges of the map in pixels
                        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(b.build(), padding);

                        mMap.animateCamera(cu);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (mDeviceLatLng != null) {
                    CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(mDeviceLatLng, zoom_1);
                    mMap.animateCamera(cu);
                }
            } else {
                moveCameraToPosition();
            }

        }
    };

    /**
     * Fits the camera to the content and, when known, the device position. A missing mContent
     * raises a NullPointerException, which is caught, so only the device-zoom fallback remains.
     * Each call adds another marker for the content.
     */
    private void moveCameraToPosition() {
        LatLng destination = null;

        LatLngBounds.Builder b = new LatLngBounds.Builder();

        float zoom_1 = (float) 9;

        try {
            destination = new LatLng(mContent.getLatitude(), mContent.getLongitude());
            b.include(destination);

            if (mDeviceLatLng != null) {
                b.include(mDeviceLatLng);

                // Requests directions only while no line is drawn. This matters because
                // onDirectionSuccess calls back into this method, and without the check every
                // success would trigger another request.
                if (mPolylines == null) requestDirection(destination);
            }

            mMap.addMarker(new MarkerOptions().position(destination).title(mContent.getTitle()));
        } catch (NullPointerException e) {
            e.printStackTrace();
            destination = null;
        }


        if (destination != null) {
            try {
                // A wider padding than list mode leaves room for the route between the two points.
                int padding = 150; // offset from edges of the map in pixels
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(b.build(), padding);

                // Moves instantly, unlike the animated moves used elsewhere.
                mMap.moveCamera(cu);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mDeviceLatLng != null) {
            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(mDeviceLatLng, zoom_1);
            mMap.animateCamera(cu);
        }
    }

    private void requestDirection(LatLng destination) {
        // Uses mDeviceLatLng as the start point, so callers check that it is non-null; the result
        // arrives asynchronously in onDirectionSuccess or onDirectionFailure on this fragment.
        GoogleDirection.withServerKey(WSMainActivity.GOOGLE_MAPS_API_KEY)
                .from(mDeviceLatLng)
                .to(destination)
                .transitMode("driving")
                .alternativeRoute(false)
                .execute(this);
    }

    @Override
    public void onDirectionSuccess(Direction direction, String rawBody) {
        // Draws only the first leg of each route, which covers the whole path for a single origin
        // and destination with no waypoints.
        if (direction.isOK()) {

            for (int i = 0; i < direction.getRouteList().size(); i++) {

                Route route = direction.getRouteList().get(i);
                String color = mColors[i % mColors.length];

                ArrayList<LatLng> directionPositionList = route.getLegList().get(0).getDirectionPoint();
                // Overwrites the previous reference, so only the last route drawn can later be
                // removed.
                mPolylines = mMap.addPolyline(DirectionConverter.createPolyline(mActivity, directionPositionList, 5, Color.parseColor(color)));

                // Runs once per route. Because mPolylines is now set, it refits the camera without
                // requesting again.
                moveCameraToPosition();
            }
        }
    }

    @Override
    public void onDirectionFailure(Throwable t) {

    }

    /**
     * Toggles the shared mode, refreshes the button and clears the current route line. The toast
     * appears only when the mode is switched on.
     */
    View.OnClickListener mNavigationOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (NAVIGATION_MODE) {
                NAVIGATION_MODE = false;
            } else {
                NAVIGATION_MODE = true;

                Toast.makeText(mActivity.getApplicationContext(), mActivity.getResources().getString(R.string.marker_click), Toast.LENGTH_SHORT).show();
            }

            updateUI();

            if (mPolylines != null) {
                mPolylines.remove();
            }
        }
    };

    /**
     * Assumes mNavigationButton is set; callers such as onResume wrap the call in a try.
     */
    private void updateUI() {

        if (!NAVIGATION_MODE) {
            mNavigationButton.setTextColor(Color.WHITE);
            mNavigationButton.setText(mActivity.getResources().getString(R.string.navigation_off));
        } else {
            mNavigationButton.setTextColor(Color.parseColor("#2E9AFE"));
            mNavigationButton.setText(mActivity.getResources().getString(R.string.navigation_on));
        }
    }

    /**
     * In navigation mode a tap asks for a route from the device to the marker; otherwise it opens
     * the content, using mContent's id in single mode or the id stored in the z-index in list
     * mode.
     */
    private GoogleMap.OnMarkerClickListener mOnMarkerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {

            try {
                if (NAVIGATION_MODE) {
                    // The old line is removed just below, before this asynchronous request
                    // returns, so the new route replaces it instead of being erased.
                    requestDirection(marker.getPosition());
                } else {

                    if (mContent != null)
                        WSFragmentActivity.launchLocationContent(mActivity, mContent.getId());
                    else
                        WSFragmentActivity.launchLocationContent(mActivity, String.valueOf((int) marker.getZIndex()));
                }

                if (mPolylines != null) {
                    mPolylines.remove();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returning false keeps the map's default tap handling, which centres on the marker
            // and shows its title.
            return false;
        }
    };

    /*
    * Setters
    * */

    @Override
    public void setSDK(WorldShakingSDK SDK) {
        // Must be set before the fragment loads in remote mode, since receiveRemoteContent calls
        // the SDK without checking for null.
        this.mSDK = SDK;
    }

    public void setContent(Content content) {
        this.mContent = content;
    }

    public void setContentID(String content_id) {
        this.mContentID = content_id;
    }

    public void setContentList(ArrayList<Content> content_list) {
        this.mContentList = content_list;
    }

    public void setHasTopMargin(boolean has_top_margin) {
        this.mHasTopMargin = has_top_margin;
    }
}
