/*
 * Gson-mapped body naming a user and one appliance, with a SonosPostNotificationSubscription
 * holding per-player subscriptions to add and remove.
 */
package com.talbeza.commonframework.https.jsonstructure.sonos;

import com.google.gson.annotations.SerializedName;

public class SonosNotificationSubscriptionBody {

    @SerializedName("kind")
    public String kind;

    @SerializedName("userId")
    public String userId;

    @SerializedName("brand")
    public String brand;

    @SerializedName("applianceType")
    public String applianceType;

    @SerializedName("applianceId")
    public String applianceId;

    /**
     * Initialised non-null, though both of its lists start null.
     */
    @SerializedName("subscriptions")
    public SonosPostNotificationSubscription subscriptions = new SonosPostNotificationSubscription();
}
