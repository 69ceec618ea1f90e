/*
 * Parcelable group of EventResult values under one time string, used as an entry in the EventData
 * item list. writeToParcel writes the time and then the typed results list. The Parcel constructor
 * reads them back in that order and rebuilds each result through EventResult.CREATOR.
 */
package com.talbeza.commonframework.https.jsonstructure.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EventItem implements Parcelable {
    public String time;
    /**
     * Null unless it is passed to the two-argument constructor or assigned later.
     */
    public ArrayList<EventResult> results;

    public EventItem() {}

    public EventItem(String time) {
        this.time = time;
    }

    public EventItem(String time, ArrayList<EventResult> results) {
        this.time = time;
        this.results = results;
    }

    public static final Parcelable.Creator<EventItem> CREATOR = new Parcelable.Creator<EventItem>() {
        @Override
        public EventItem createFromParcel(Parcel source) {
            return new EventItem(source);
        }

        @Override
        public EventItem[] newArray(int size) {
            return new EventItem[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.time);
        dest.writeTypedList(this.results);
    }

    protected EventItem(Parcel in) {
        this.time = in.readString();
        // As in EventData, a null results list that was written comes back here as an empty list.
        this.results = new ArrayList<EventResult>();
        in.readTypedList(this.results, EventResult.CREATOR);
    }
}
