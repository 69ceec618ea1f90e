/*
 * Gson-mapped list of SonosAppliance entries, each an appliance type with its events, under a kind
 * string.
 */
package com.talbeza.commonframework.https.jsonstructure.sonos;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SonosSupportedAppliance {

    @SerializedName("kind")
    public String kind;

    @SerializedName("appliances")
    public List<SonosAppliance> appliances;
}
