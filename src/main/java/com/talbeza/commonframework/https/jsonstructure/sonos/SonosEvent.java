/*
 * Serializable, Gson-mapped event entry with a name, display name, on/off status and player ids,
 * given value equality over name, status and player ids.
 */
package com.talbeza.commonframework.https.jsonstructure.sonos;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SonosEvent implements Serializable {

    @SerializedName("name")
    public String name = "";

    @SerializedName("friendlyName")
    public String friendlyName = "";

    @Expose
    @SerializedName("status")
    public boolean status = false;

    @Expose
    @SerializedName("playerId")
    public List<String> playerId = new ArrayList<>();

    @Override
    public boolean equals(@Nullable Object obj) {
        // Null or any other type yields false; friendlyName is not compared, so events differing
        // only in it are equal.
        boolean equal = false;
        if(obj instanceof SonosEvent) {
            SonosEvent sonosEvent = (SonosEvent) obj;
            equal = sonosEvent.name.equals(name) &&
                    status == sonosEvent.status &&
                    playerId.size() == sonosEvent.playerId.size() &&
                    playerId.equals(sonosEvent.playerId);
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares; e.g. name "a", status true and an
        // empty list give 97, then 31*97+1=3008, then 31*3008+1=93249.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (status ? 1 : 0);
        result = 31 * result + (playerId != null ? playerId.hashCode() : 0);
        return result;
    }
}
