/*
 * Holds a weekly schedule on top of GeolocationScheduleModeData: a timezone, a weekly time and a
 * nullable Boolean per weekday, each read from JSON under its annotated key. It can travel in an
 * Android Parcel, where each day is packed into one byte so that null survives the trip.
 * writeToParcel and the Parcel constructor must keep the same field order: Friday, Monday,
 * Saturday, Sunday, Thursday, time, Tuesday, Wednesday, then timezone.
 */
package com.talbeza.commonframework.https.jsonstructure.scheduleWac2019;

import android.os.Parcel;
import android.os.Parcelable;

import com.talbeza.commonframework.https.jsonstructure.geolocationSchedule.GeolocationScheduleModeData;
import com.google.gson.annotations.SerializedName;

public class ScheduleData extends GeolocationScheduleModeData implements Parcelable {
    @SerializedName("timezone")
    public String mTimezone;

    @SerializedName("weeklyTime")
    public String mWeeklyTime;

    /**
     * A boxed Boolean, so a day missing from the JSON stays null instead of false.
     */
    @SerializedName("weeklyMonday")
    public Boolean mWeeklyMonday;

    @SerializedName("weeklyTuesday")
    public Boolean mWeeklyTuesday;

    @SerializedName("weeklyWednesday")
    public Boolean mWeeklyWednesday;

    @SerializedName("weeklyThursday")
    public Boolean mWeeklyThursday;

    @SerializedName("weeklyFriday")
    public Boolean mWeeklyFriday;

    @SerializedName("weeklySaturday")
    public Boolean mWeeklySaturday;

    @SerializedName("weeklySunday")
    public Boolean mWeeklySunday;

    /**
     * Leaves every field of this class null.
     */
    public ScheduleData() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 0 = null, 1 = true, 2 = false
        dest.writeByte(mWeeklyFriday == null ? (byte) 0 : (byte) (mWeeklyFriday ? 1 : 2));
        dest.writeByte(mWeeklyMonday == null ? (byte) 0 : (byte) (mWeeklyMonday ? 1 : 2));
        dest.writeByte(mWeeklySaturday == null ? (byte) 0 : (byte) (mWeeklySaturday ? 1 : 2));
        dest.writeByte(mWeeklySunday == null ? (byte) 0 : (byte) (mWeeklySunday ? 1 : 2));
        dest.writeByte(mWeeklyThursday == null ? (byte) 0 : (byte) (mWeeklyThursday ? 1 : 2));
        // The weekly time sits between Thursday and Tuesday here, and the reader must take it at
        // the same point.
        dest.writeString(this.mWeeklyTime);
        dest.writeByte(mWeeklyTuesday == null ? (byte) 0 : (byte) (mWeeklyTuesday ? 1 : 2));
        dest.writeByte(mWeeklyWednesday == null ? (byte) 0 : (byte) (mWeeklyWednesday ? 1 : 2));
        dest.writeString(this.mTimezone);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; swapping two reads would put one day's value
     * on another day.
     */
    protected ScheduleData(Parcel in) {
        byte mWeeklyFridayTemp = in.readByte();
        // Maps the byte back so that 0 gives null, 1 gives true and any other value gives false; a
        // stored 2, for example, reads as false.
        this.mWeeklyFriday = mWeeklyFridayTemp == 0 ? null : mWeeklyFridayTemp == 1;
        byte mWeeklyMondayTemp = in.readByte();
        this.mWeeklyMonday = mWeeklyMondayTemp == 0 ? null : mWeeklyMondayTemp == 1;
        byte mWeeklySaturdayTemp = in.readByte();
        this.mWeeklySaturday = mWeeklySaturdayTemp == 0 ? null : mWeeklySaturdayTemp == 1;
        byte mWeeklySundayTemp = in.readByte();
        this.mWeeklySunday = mWeeklySundayTemp == 0 ? null : mWeeklySundayTemp == 1;
        byte mWeeklyThursdayTemp = in.readByte();
        this.mWeeklyThursday = mWeeklyThursdayTemp == 0 ? null : mWeeklyThursdayTemp == 1;
        this.mWeeklyTime = in.readString();
        byte mWeeklyTuesdayTemp = in.readByte();
        this.mWeeklyTuesday = mWeeklyTuesdayTemp == 0 ? null : mWeeklyTuesdayTemp == 1;
        byte mWeeklyWednesdayTemp = in.readByte();
        this.mWeeklyWednesday = mWeeklyWednesdayTemp == 0 ? null : mWeeklyWednesdayTemp == 1;
        this.mTimezone = in.readString();
    }

    /**
     * Parcel readers such as SchedulePairData use this to rebuild instances through the protected
     * constructor.
     */
    public static final Parcelable.Creator<ScheduleData> CREATOR = new Parcelable.Creator<ScheduleData>() {
        @Override
        public ScheduleData createFromParcel(Parcel source) {
            return new ScheduleData(source);
        }

        @Override
        public ScheduleData[] newArray(int size) {
            return new ScheduleData[size];
        }
    };
}
