/*
 * Extends DataParents, so its JSON also carries applianceId, userId and kind
 * "appliance#modeListEntry", next to a list of OperationData pairs, mode, command, active flag and
 * index.
 */
package com.talbeza.commonframework.https.jsonstructure.geolocationSchedule;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GeolocationScheduleModeData extends DataParents {

    @SerializedName("data")
    public List<OperationData> mData;

    @SerializedName("description")
    public String mDescription = "Weekday at home";

    @SerializedName("mode")
    public String mMode;

    @SerializedName("command")
    public String mCommand;

    @SerializedName("active")
    public Boolean mActive;

    /**
     * A primitive int, so it is written as 0 when never set, while the Boolean active stays null.
     */
    @SerializedName("index")
    public int mIndex;

}
