/*
 * Gson-mapped pair of SonosPostSubscription lists under the JSON keys "add" and "remove"; both
 * start null, and Gson omits null fields unless configured to serialize nulls.
 */
package com.talbeza.commonframework.https.jsonstructure.sonos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SonosPostNotificationSubscription {

    @Expose
    @SerializedName("add")
    public List<SonosPostSubscription> addSubscriptions;

    @Expose
    @SerializedName("remove")
    public List<SonosPostSubscription> removeSubscriptions;

}
