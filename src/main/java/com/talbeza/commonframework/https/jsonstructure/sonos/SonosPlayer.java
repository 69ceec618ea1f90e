/*
 * Serializable, Gson-mapped player with an id and name, listed in SonosUser.players; toString
 * gives a one-line form of both fields that SonosUser.toString embeds through the list.
 */
package com.talbeza.commonframework.https.jsonstructure.sonos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SonosPlayer implements Serializable {

    @SerializedName("playerId")
    public String playerId;

    @SerializedName("name")
    public String name;

    @Override
    public String toString() {
        return "Player{" +
                "playserId='" + playerId + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
