/*
 * Parcelable holder for a model, a capabilities group and a list of DRSSlot entries, so it can
 * pass between Android components. writeToParcel writes two strings and then the typed slot list.
 * CREATOR hands the Parcel to the protected constructor, which must read the values back in
 * exactly that order.
 */
package com.talbeza.commonframework.https.jsonstructure.drs;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DRSInformation implements Parcelable {

    public String model;
    public String capabilitiesGroup;
    /**
     * Starts empty when built with the no-arg constructor; the Parcel constructor replaces this
     * list.
     */
    public List<DRSSlot> slots = new ArrayList<>();

    public DRSInformation() { }

    public static final Parcelable.Creator<DRSInformation> CREATOR = new Parcelable.Creator<DRSInformation>() {
        @Override
        public DRSInformation createFromParcel(Parcel source) {
            return new DRSInformation(source);
        }

        @Override
        public DRSInformation[] newArray(int size) {
            return new DRSInformation[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.model);
        dest.writeString(this.capabilitiesGroup);
        dest.writeTypedList(this.slots);
    }

    /**
     * createTypedArrayList rebuilds each slot through DRSSlot.CREATOR; if a null list was written
     * (length -1), it returns null.
     */
    protected DRSInformation(Parcel in) {
        this.model = in.readString();
        this.capabilitiesGroup = in.readString();
        this.slots = in.createTypedArrayList(DRSSlot.CREATOR);
    }
}
