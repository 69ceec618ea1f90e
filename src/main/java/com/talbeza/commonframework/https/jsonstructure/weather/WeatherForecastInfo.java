/*
 * Adds a list of DailyForecast days to the fields inherited from WeatherInfo, so one JSON object
 * fills both levels.
 */
package com.talbeza.commonframework.https.jsonstructure.weather;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Weather data object.
 */

public class WeatherForecastInfo extends WeatherInfo {

    @SerializedName("dailyForecast")
    public ArrayList<DailyForecast> mDailyForecast;

}
