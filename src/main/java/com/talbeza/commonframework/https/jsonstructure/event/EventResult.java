/*
 * Parcelable name/value entry holding both a long value and a string value; it is the innermost
 * level of the event structure. writeToParcel writes name, numberValue and stringValue in that
 * order, and the Parcel constructor must read them in the same order. Reading a long where a
 * string was written would throw off every read that follows.
 */
package com.talbeza.commonframework.https.jsonstructure.event;

import android.os.Parcel;
import android.os.Parcelable;

public class EventResult implements Parcelable  {
    public String name;
    /**
     * A primitive long, so it defaults to 0 and can never be null, unlike the two string fields.
     */
    public long numberValue;
    public String stringValue;

    public EventResult(String name, long numberValue, String stringValue) {
        this.name = name;
        this.numberValue = numberValue;
        this.stringValue = stringValue;
    }

    public static final Parcelable.Creator<EventResult> CREATOR = new Parcelable.Creator<EventResult>() {
        @Override
        public EventResult createFromParcel(Parcel source) {
            return new EventResult(source);
        }

        @Override
        public EventResult[] newArray(int size) {
            return new EventResult[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeLong(this.numberValue);
        dest.writeString(this.stringValue);
    }

    public EventResult(Parcel in) {
        this.name = in.readString();
        this.numberValue = in.readLong();
        this.stringValue = in.readString();
    }
}
