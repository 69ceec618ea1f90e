/*
 * Pairs a turn-on and a turn-off ScheduleData and carries both through an Android Parcel. Each
 * schedule is written with writeParcelable and read back with readParcelable in the same order, on
 * first and then off, so the two never swap.
 */
package com.talbeza.commonframework.https.jsonstructure.scheduleWac2019;

import android.os.Parcel;
import android.os.Parcelable;

public class SchedulePairData implements Parcelable {
    public ScheduleData turnOnSchedule;
    public ScheduleData turnOffSchedule;

    public SchedulePairData() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also records the class name and handles null, so either schedule may be
        // absent.
        dest.writeParcelable(this.turnOnSchedule, flags);
        dest.writeParcelable(this.turnOffSchedule, flags);
    }

    protected SchedulePairData(Parcel in) {
        // ScheduleData's class loader lets readParcelable find its CREATOR.
        this.turnOnSchedule = in.readParcelable(ScheduleData.class.getClassLoader());
        this.turnOffSchedule = in.readParcelable(ScheduleData.class.getClassLoader());
    }

    public static final Parcelable.Creator<SchedulePairData> CREATOR = new Parcelable.Creator<SchedulePairData>() {
        @Override
        public SchedulePairData createFromParcel(Parcel source) {
            return new SchedulePairData(source);
        }

        @Override
        public SchedulePairData[] newArray(int size) {
            return new SchedulePairData[size];
        }
    };
}
