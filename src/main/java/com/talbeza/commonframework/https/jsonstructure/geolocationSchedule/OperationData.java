/*
 * One name/value pair in a schedule's data list, both kept as strings.
 */
package com.talbeza.commonframework.https.jsonstructure.geolocationSchedule;

import com.google.gson.annotations.SerializedName;

public class OperationData {
    @SerializedName("name")
    public String mName;
    @SerializedName("value")
    public String mValue;

    /**
     * Gives Gson a no-arg constructor to build instances when reading JSON.
     */
    public OperationData() {
    //do nothing
    }

    public OperationData(String name, String value) {
        this.mName = name;
        this.mValue = value;
    }


}
