/*
 * Carries the timing and mode settings of one cook step, mapped to JSON keys by Gson through
 * @SerializedName. The times are boxed Longs, so a key missing from the JSON leaves null instead
 * of 0 and callers can tell an absent value from zero. The getters and setters pass values through
 * unchanged.
 */
package com.talbeza.commonframework.https.jsonstructure.advantium;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CookRequest implements Serializable {

    /**
     * No range or unit is enforced here; whatever number the JSON carries is stored as is.
     */
    @SerializedName("cookTime")
    private Long mCookTime;
    @SerializedName("lowerElementOnTime")
    private Long mLowerElementOnTime;
    @SerializedName("microwaveOnTime")
    private Long mMicrowaveOnTime;
    /**
     * Plain text with no check against a fixed set of modes.
     */
    @SerializedName("mode")
    private String mMode;
    @SerializedName("upperElementOnTime")
    private Long mUpperElementOnTime;

    public Long getCookTime() {
        return mCookTime;
    }

    public Long getLowerElementOnTime() {
        return mLowerElementOnTime;
    }

    public Long getMicrowaveOnTime() {
        return mMicrowaveOnTime;
    }

    public String getMode() {
        return mMode;
    }

    public Long getUpperElementOnTime() {
        return mUpperElementOnTime;
    }

    public void setCookTime(Long mCookTime) {
        this.mCookTime = mCookTime;
    }

    public void setLowerElementOnTime(Long mLowerElementOnTime) {
        this.mLowerElementOnTime = mLowerElementOnTime;
    }

    public void setMicrowaveOnTime(Long mMicrowaveOnTime) {
        this.mMicrowaveOnTime = mMicrowaveOnTime;
    }

    public void setMode(String mMode) {
        this.mMode = mMode;
    }

    public void setUpperElementOnTime(Long mUpperElementOnTime) {
        this.mUpperElementOnTime = mUpperElementOnTime;
    }

}
