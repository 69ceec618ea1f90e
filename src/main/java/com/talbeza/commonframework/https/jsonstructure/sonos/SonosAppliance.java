/*
 * Gson-mapped JSON object pairing an appliance type with its SonosEvent list, as held by
 * SonosSupportedAppliance; both fields start non-null.
 */
package com.talbeza.commonframework.https.jsonstructure.sonos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SonosAppliance implements Serializable {

    @SerializedName("applianceType")
    public String applianceType = "";

    @SerializedName("events")
    public List<SonosEvent> events = new ArrayList<>();
}
