/*
 * Holds one current-weather reading for a named place as a plain mutable bean with no logic:
 * setters store values and getters return them unchanged.
 */
package com.ixlelio.wsutils.objects;

public class CurrentWeather {
    private String name;
    private String condition;
    private String icon;
    private String icon_url;
    /**
     * Celsius and Fahrenheit are stored independently as ints with no conversion between them, so
     * setting one leaves the other as it was, 0 if never set.
     */
    private int temp_c;
    private int temp_f;
    private String wind_dir;
    /**
     * Wind speed in each unit is likewise set separately and stays 0 until its own setter runs.
     */
    private float wind_mph;
    private float wind_kph;

    /**
     * Local time is kept as text in three forms, including the epoch as a String rather than a
     * number, so callers parse it themselves.
     */
    private String local_time_rfc822;
    private String local_epoch;
    private String local_tz_offset;

    public void setName(String name) {
        this.name = name;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconUrl(String iconUrl) {
        this.icon_url = iconUrl;
    }

    public void setTempC(int tempC) {
        this.temp_c = tempC;
    }

    public void setTempF(int tempF) {
        this.temp_f = tempF;
    }

    public void setWindmph(float windMph) {
        this.wind_mph = windMph;
    }

    public void setWindkph(float windKph) {
        this.wind_kph = windKph;
    }

    public void setWindDir(String windDir) {
        this.wind_dir = windDir;
    }

    public void setLocalTimeRFC822(String localTimeRFC822) {
        this.local_time_rfc822 = localTimeRFC822;
    }

    public void setLocalEpoch(String localEpoch) {
        this.local_epoch = localEpoch;
    }

    public void setLocalTzOffset(String localTzOffset) {
        this.local_tz_offset = localTzOffset;
    }

    public String getName() {
        return name;
    }

    public String getCondition() {
        return condition;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconUrl() {
        return icon_url;
    }

    public int getTempC() {
        return temp_c;
    }

    public int getTempF() {
        return temp_f;
    }

    public float getWindmph() {
        return wind_mph;
    }

    public float getWindkph() {
        return wind_kph;
    }

    public String getWindDir() {
        return wind_dir;
    }

    public String getLocalTimeRFC822() {
        return local_time_rfc822;
    }

    public String getLocalEpoch() {
        return local_epoch;
    }

    public String getLocalTzOffset() {
        return local_tz_offset;
    }
}
