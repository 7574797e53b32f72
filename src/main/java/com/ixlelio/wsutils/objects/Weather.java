/*
 * Wraps a single CurrentWeather value, which is null until setCurrentWeather is called.
 */
package com.ixlelio.wsutils.objects;

@SuppressWarnings({"unused", "WeakerAccess", "MismatchedReadAndWriteOfArray"})
public class Weather {
    // Read and written only through the camel-case accessors below.
    private CurrentWeather current_weather;

    public void setCurrentWeather(CurrentWeather currentWeather) {
        this.current_weather = currentWeather;
    }

    public CurrentWeather getCurrentWeather() {
        return this.current_weather;
    }
}
