/*
 * Parcelable description of one slot: an id, a description, units and a list of preference
 * strings, stored inside the DRSInformation slot list. writeToParcel writes three strings and then
 * a string list, and the Parcel constructor reads them back in the same order. Swapping any two
 * reads would assign the values to the wrong fields.
 */
package com.talbeza.commonframework.https.jsonstructure.drs;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DRSSlot implements Parcelable {
    public String slotID;
    public String slotDescription;
    public String slotUnits;
    public List<String> slotPreferences = new ArrayList<>();

    public static final Parcelable.Creator<DRSSlot> CREATOR = new Parcelable.Creator<DRSSlot>() {
        @Override
        public DRSSlot createFromParcel(Parcel source) {
            return new DRSSlot(source);
        }

        @Override
        public DRSSlot[] newArray(int size) {
            return new DRSSlot[size];
        }
    };

    public DRSSlot() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.slotID);
        dest.writeString(this.slotDescription);
        dest.writeString(this.slotUnits);
        // A null preference list is written as length -1, and createStringArrayList later returns
        // it as null.
        dest.writeStringList(this.slotPreferences);
    }

    /**
     * Reached through CREATOR when DRSInformation reads its typed list.
     */
    protected DRSSlot(Parcel in) {
        this.slotID = in.readString();
        this.slotDescription = in.readString();
        this.slotUnits = in.readString();
        this.slotPreferences = in.createStringArrayList();
    }
}
