/*
 * One history entry's message and time, kept private and read only through getters, while Gson
 * fills the fields directly from the message and time keys.
 */
package com.talbeza.commonframework.https.jsonstructure.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationHistoryItem {
    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("time")
    @Expose
    private String time;

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }
}
