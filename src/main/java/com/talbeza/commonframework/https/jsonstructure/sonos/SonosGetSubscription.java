/*
 * Gson-mapped JSON object giving, for one user and kind, a list of SonosGetSubscriptionAppliance
 * entries, each with its subscribed events.
 */
package com.talbeza.commonframework.https.jsonstructure.sonos;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SonosGetSubscription {

    @SerializedName("userId")
    public String userId;

    @SerializedName("kind")
    public String kind;

    @SerializedName("subscriptions")
    public List<SonosGetSubscriptionAppliance> subscriptions;
}
