/*
 * Pairs an erd code with a value for schedule JSON, and can pass through an Android Parcel. The
 * public constructor normalises the code, while the Parcel constructor and writeToParcel must read
 * and write erd and then value in the same order.
 */
package com.talbeza.commonframework.https.jsonstructure.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ScheduleErdItemData implements Parcelable {

    @SerializedName("erd")
    public String erd = "";

    @SerializedName("value")
    public String value = "";

    // constructor
    public ScheduleErdItemData(String errCodeIn, String valueIn) {
        // Drops the first two characters and uppercases the rest, so "0xab12" becomes "0xAB12";
        // input shorter than two characters throws.
        erd = "0x" + errCodeIn.substring(2, errCodeIn.length()).toUpperCase();
        value = valueIn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.erd);
        dest.writeString(this.value);
    }

    protected ScheduleErdItemData(Parcel in) {
        this.erd = in.readString();
        this.value = in.readString();
    }

    public static final Parcelable.Creator<ScheduleErdItemData> CREATOR = new Parcelable.Creator<ScheduleErdItemData>() {
        @Override
        public ScheduleErdItemData createFromParcel(Parcel source) {
            return new ScheduleErdItemData(source);
        }

        @Override
        public ScheduleErdItemData[] newArray(int size) {
            return new ScheduleErdItemData[size];
        }
    };
}
