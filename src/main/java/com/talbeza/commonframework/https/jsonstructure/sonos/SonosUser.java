/*
 * Serializable, Gson-mapped user record joining notification settings, players and mute times
 * under a user id and kind.
 */
package com.talbeza.commonframework.https.jsonstructure.sonos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SonosUser implements Serializable {

    @SerializedName("notification")
    public SonosNotification notification;

    @SerializedName("kind")
    public String kind;

    @SerializedName("players")
    public List<SonosPlayer> players;

    /**
     * The field name differs from its JSON key "mute"; it starts as an empty SonosMute, so a
     * missing key leaves both times as "".
     */
    @SerializedName("mute")
    public SonosMute sonosMute = new SonosMute();

    @SerializedName("userId")
    public String userId;

    @Override
    public String toString() {
        return "SonosUser{" +
                "kind='" + kind + '\'' +
                ", userId='" + userId + '\'' +
                ", players=" + players +
                ", mute=" + sonosMute +
                ", notification=" + notification +
                '}';
    }
}
