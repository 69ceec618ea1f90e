/*
 * A key/value string pair that Android components can pass to each other as a Parcelable.
 * writeToParcel writes key and then value, and the Parcel constructor reads them back in that same
 * order, so both must change together.
 */
package com.talbeza.commonframework.https.jsonstructure;

import android.os.Parcel;
import android.os.Parcelable;

public class GECloudData implements Parcelable {

    public GECloudData(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String key;
    public String value;

    /**
     * Parcel.createTypedArrayList and similar calls use CREATOR to rebuild instances.
     */
    public static final Parcelable.Creator<GECloudData> CREATOR
            = new Parcelable.Creator<GECloudData>() {
        public GECloudData createFromParcel(Parcel in) {
            return new GECloudData(in);
        }

        public GECloudData[] newArray(int size) {
            return new GECloudData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(key);
        parcel.writeString(value);
    }

    protected GECloudData(Parcel in) {
        key = in.readString();
        value = in.readString();
    }
}
