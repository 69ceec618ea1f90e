/*
 * Gson-mapped forecast for one day, with date parts, icon, summary and high and low temperatures,
 * listed in WeatherForecastInfo.mDailyForecast.
 */
package com.talbeza.commonframework.https.jsonstructure.weather;

import com.google.gson.annotations.SerializedName;

/**
 * Weather data object.
 */

public class DailyForecast {

    /**
     * Boxed types throughout, so keys missing from the JSON leave null instead of 0.
     */
    @SerializedName("dayOfMonth")
    public Long mDayOfMonth;

    @SerializedName("icon")
    public String mIcon;

    @SerializedName("monthName")
    public String mMonthName;

    @SerializedName("summary")
    public String mSummary;

    @SerializedName("temperatureHigh")
    public Double mTemperatureHigh;

    @SerializedName("temperatureLow")
    public Double mTemperatureLow;

    @SerializedName("weekdayName")
    public String mWeekdayName;

}
