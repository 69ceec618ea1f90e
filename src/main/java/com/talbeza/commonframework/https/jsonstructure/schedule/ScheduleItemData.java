/*
 * Holds one schedule entry: a name, an active flag, erd/value settings, a timezone, a weekly time
 * and one flag per weekday. writeToParcel and the Parcel constructor form a pair that must write
 * and read fields in the same order, with each boolean stored as one byte (1 for true, 0 for
 * false). SchedulePostBodyData copies most of these fields into a request body.
 */
package com.talbeza.commonframework.https.jsonstructure.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ScheduleItemData implements Parcelable {

    public String name = "";

    public boolean active;

    /**
     * List of erd/value pairs; it starts empty rather than null.
     */
    public ArrayList<ScheduleErdItemData> erds = new ArrayList<>();
    /**
     * A single erd and value kept beside the erds list; both are parceled, but
     * SchedulePostBodyData does not copy them.
     */
    public String erd = "";
    public String value = "";

    public String timezone = "";
    public String weeklyTime = "";
    public boolean weeklyMonday;
    public boolean weeklyTuesday;
    public boolean weeklyWednesday;
    public boolean weeklyThursday;
    public boolean weeklyFriday;
    public boolean weeklySaturday;
    public boolean weeklySunday;

    public ScheduleItemData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        // writeList stores each element with its class, so readList below can rebuild
        // ScheduleErdItemData through its CREATOR.
        dest.writeList(this.erds);
        dest.writeString(this.erd);
        dest.writeString(this.value);
        dest.writeString(this.timezone);
        dest.writeString(this.weeklyTime);
        dest.writeByte(this.weeklyMonday ? (byte) 1 : (byte) 0);
        dest.writeByte(this.weeklyTuesday ? (byte) 1 : (byte) 0);
        dest.writeByte(this.weeklyWednesday ? (byte) 1 : (byte) 0);
        dest.writeByte(this.weeklyThursday ? (byte) 1 : (byte) 0);
        dest.writeByte(this.weeklyFriday ? (byte) 1 : (byte) 0);
        dest.writeByte(this.weeklySaturday ? (byte) 1 : (byte) 0);
        dest.writeByte(this.weeklySunday ? (byte) 1 : (byte) 0);
    }

    protected ScheduleItemData(Parcel in) {
        this.name = in.readString();
        // Any nonzero byte reads as true, and writeToParcel writes only 0 or 1.
        this.active = in.readByte() != 0;
        // A fresh list is needed because readList appends into the list it is given; the class
        // loader lets it find ScheduleErdItemData.
        this.erds = new ArrayList<ScheduleErdItemData>();
        in.readList(this.erds, ScheduleErdItemData.class.getClassLoader());
        this.erd = in.readString();
        this.value = in.readString();
        this.timezone = in.readString();
        this.weeklyTime = in.readString();
        this.weeklyMonday = in.readByte() != 0;
        this.weeklyTuesday = in.readByte() != 0;
        this.weeklyWednesday = in.readByte() != 0;
        this.weeklyThursday = in.readByte() != 0;
        this.weeklyFriday = in.readByte() != 0;
        this.weeklySaturday = in.readByte() != 0;
        this.weeklySunday = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ScheduleItemData> CREATOR = new Parcelable.Creator<ScheduleItemData>() {
        @Override
        public ScheduleItemData createFromParcel(Parcel source) {
            return new ScheduleItemData(source);
        }

        @Override
        public ScheduleItemData[] newArray(int size) {
            return new ScheduleItemData[size];
        }
    };
}
