/*
 * Gson-mapped JSON object tying a user and one appliance, identified by kind, brand, type and id,
 * to the SonosEvent entries subscribed for it.
 */
package com.talbeza.commonframework.https.jsonstructure.sonos;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SonosApplianceSubscription {

    @SerializedName("userId")
    public String userId;

    @SerializedName("kind")
    public String kind;

    @SerializedName("brand")
    public String brand;

    @SerializedName("applianceType")
    public String applianceType;

    @SerializedName("applianceId")
    public String applianceId;

    @SerializedName("subscriptions")
    public List<SonosEvent> subscriptions;

}
