/*
 * Describes a named record made of kind, user, appliance, store, namespace and name strings plus a
 * list of GECloudData key/value entries, and makes it Parcelable. The six strings are written and
 * read in one fixed order, followed by the typed list, which relies on GECloudData.CREATOR to
 * rebuild its entries.
 */
package com.talbeza.commonframework.https.jsonstructure;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GECloudFormat implements Parcelable {
    public String kind;
    public String userId;
    public String applianceId;
    public String storeId;
    public String namespace;
    public String name;
    /**
     * Starts empty so callers can add entries without a null check, and the six-argument
     * constructor leaves it empty as well.
     */
    public List<GECloudData> data = new ArrayList<>();

    public GECloudFormat() {
    }

    public GECloudFormat(String kind, String userId, String applianceId, String storeId, String namespace, String name) {
        this.kind = kind;
        this.userId = userId;
        this.applianceId = applianceId;
        this.storeId = storeId;
        this.namespace = namespace;
        this.name = name;
    }

    public static final Parcelable.Creator<GECloudFormat> CREATOR
            = new Parcelable.Creator<GECloudFormat>() {
        public GECloudFormat createFromParcel(Parcel in) {
            return new GECloudFormat(in);
        }

        public GECloudFormat[] newArray(int size) {
            return new GECloudFormat[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here must match the read order in the Parcel constructor, or values land
        // in the wrong fields.
        parcel.writeString(kind);
        parcel.writeString(userId);
        parcel.writeString(applianceId);
        parcel.writeString(storeId);
        parcel.writeString(namespace);
        parcel.writeString(name);
        parcel.writeTypedList(data);
    }

    protected GECloudFormat(Parcel in) {
        kind = in.readString();
        userId = in.readString();
        applianceId = in.readString();
        storeId = in.readString();
        namespace = in.readString();
        name = in.readString();
        // Replaces the default empty list with the list read from the parcel.
        data = in.createTypedArrayList(GECloudData.CREATOR);
    }
}
