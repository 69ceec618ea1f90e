/*
 * Gson-mapped weather snapshot holding a kind, date parts, icon, summary, temperatures with their
 * units string and a city; WeatherForecastInfo extends it.
 */
package com.talbeza.commonframework.https.jsonstructure.weather;

import com.google.gson.annotations.SerializedName;

/**
 * Weather data object.
 */

public class WeatherInfo {

    @SerializedName("kind")
    public String mKind;

    /**
     * Boxed Boolean, so Gson expects JSON true or false here, and an absent key leaves null.
     */
    @SerializedName("location")
    public Boolean mLocation;

    @SerializedName("monthName")
    public String mMonthName;

    @SerializedName("dayOfMonth")
    public Long mDayOfMonth;

    @SerializedName("weekdayName")
    public String mWeekdayName;

    @SerializedName("icon")
    public String mIcon;

    @SerializedName("summary")
    public String mSummary;

    /**
     * Units come only from mTemperatureUnits; nothing in this class converts values.
     */
    @SerializedName("temperature")
    public Double mTemperature;

    @SerializedName("apparentTemperature")
    public Double mApparentTemperature;

    @SerializedName("temperatureUnits")
    public String mTemperatureUnits;

    @SerializedName("city")
    public String mCity;

}
