/*
 * Shows the current weather for a search query. It fills four text views: temperature in Celsius,
 * condition, place name and local time. The factory stores the SDK and the query, and onCreateView
 * binds the text views. Each onResume requests the weather again, and the callback fills the
 * views. For that reason the views must be bound before the response arrives.
 */
package com.ixlelio.wsutils.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.objects.CurrentWeather;
import com.ixlelio.wsutils.objects.Weather;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class WSCurrentWeather extends WSFragment {

    private WorldShakingSDK mSDK;
    /**
     * The current-weather part of the last response received.
     */
    private CurrentWeather mCurrentWheater;
    private TextView mTemp, mCondition, mLocalTime, mName;
    private String mSearchQuery;

    public WSCurrentWeather() {}

    public static WSCurrentWeather newInstance(WorldShakingSDK sdk, String searchQuery) {
        WSCurrentWeather fragment = new WSCurrentWeather();
        fragment.setSDK(sdk);
        fragment.setSearchQuery(searchQuery);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_current_weather, container, false);

        try {
            mTemp = (TextView) view.findViewById(R.id.weather_temp);
            mCondition = (TextView) view.findViewById(R.id.weather_condition);
            mLocalTime = (TextView) view.findViewById(R.id.weather_local_time);
            mName = (TextView) view.findViewById(R.id.weather_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the data each time the fragment returns to the
        // screen.
        getWeather();
    }

    private void getWeather() {
        try {
            ArrayMap<String, String> mValues = new ArrayMap<>();
            // The query is sent under the key "q".
            mValues.put("q", mSearchQuery);

            mSDK.getWeather(mValues, mCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success it fills the views. On error it only prints the stack trace, so the views keep
     * whatever they last showed.
     */
    private GNTRequestUtils.GNTRequestCallback mCallback = new GNTRequestUtils.GNTRequestCallback<Weather>() {
        @Override
        public void onSuccess(Weather response) {
            createUI(response);
        }

        @Override
        public void onError(Throwable error) {
            error.printStackTrace();
        }
    };

    /**
     * A null response is ignored. Any failure in the try block stops the update part way, so text
     * set before the failure stays shown.
     */
    private void createUI(Weather weather) {
        if (weather != null) {
            mCurrentWheater = weather.getCurrentWeather();
            try {
                // Appends the unit to the value's string form, so a temperature of 21 shows as "21
                // °C".
                GNTBaseUtils.setText(mTemp, String.valueOf(mCurrentWheater.getTempC()) + " °C");
                GNTBaseUtils.setText(mCondition, mCurrentWheater.getCondition());
                GNTBaseUtils.setText(mName, mCurrentWheater.getName());

                String pattern = "EEE, d MMM yyyy HH:mm:ss Z";

                // An English locale lets English day and month names parse whatever the device
                // locale is. The pattern reads RFC 822 text that ends in a zone.
                DateFormat df = new SimpleDateFormat(pattern, Locale.ENGLISH);
                String localTime = mCurrentWheater.getLocalTimeRFC822().trim();
                // Parsing uses the trailing zone, so the result is an absolute instant.
                Date date = df.parse(localTime);

                // The date is rendered in the zone given at the end of the string, the zone of
                // the searched place, not the device's default time zone.
                String zone = localTime.substring(localTime.lastIndexOf(' ') + 1);
                // Custom offset IDs such as "GMT+0200" display their zone as "GMT+02:00".
                // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise.
                DateFormat out = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
                out.setTimeZone(TimeZone.getTimeZone(
                        zone.startsWith("+") || zone.startsWith("-") ? "GMT" + zone : zone));
                GNTBaseUtils.setText(mLocalTime, out.format(date));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setSDK(WorldShakingSDK sdk) {
        this.mSDK = sdk;
    }

    public void setSearchQuery(String searchQuery) {
        mSearchQuery = searchQuery;
    }
}
