/*
 * Parcelable event record holding a kind, a user id, an appliance id, an event name and a list of
 * EventItem entries. Each EventItem in turn holds EventResult values. writeToParcel writes four
 * strings and then the typed item list. The Parcel constructor, called through CREATOR, reads them
 * in that same order and rebuilds each item with EventItem.CREATOR.
 */
package com.talbeza.commonframework.https.jsonstructure.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EventData implements Parcelable{
    public String kind;
    public String userId;
    public String applianceId;
    public String event;
    /**
     * Neither public constructor sets this list, so it stays null until a caller assigns it.
     */
    public ArrayList<EventItem> items;

    public EventData(String kind, String userId, String applianceId, String event) {
        this.kind = kind;
        this.userId = userId;
        this.applianceId = applianceId;
        this.event = event;
    }

    public EventData() {
    }

    public static final Parcelable.Creator<EventData> CREATOR = new Parcelable.Creator<EventData>() {
        @Override
        public EventData createFromParcel(Parcel source) {
            return new EventData(source);
        }

        @Override
        public EventData[] newArray(int size) {
            return new EventData[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.kind);
        dest.writeString(this.userId);
        dest.writeString(this.applianceId);
        dest.writeString(this.event);
        dest.writeTypedList(this.items);
    }

    protected EventData(Parcel in) {
        this.kind = in.readString();
        this.userId = in.readString();
        this.applianceId = in.readString();
        this.event = in.readString();
        // readTypedList fills this new list. If null was written, the length read is -1, so no
        // loop runs and the result is an empty list, not null.
        this.items = new ArrayList<EventItem>();
        in.readTypedList(this.items, EventItem.CREATOR);
    }
}
