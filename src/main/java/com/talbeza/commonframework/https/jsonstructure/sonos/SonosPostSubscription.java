/*
 * Gson-mapped entry pairing one player id with the event names, as strings, that go with it in an
 * add or remove list.
 */
package com.talbeza.commonframework.https.jsonstructure.sonos;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SonosPostSubscription {

    @SerializedName("playerId")
    public String playerId;

    @SerializedName("events")
    public List<String> events;

}
