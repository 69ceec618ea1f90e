/*
 * Maps a single JSON "status" field with Gson, and the field stays empty when the key is absent.
 */
package com.talbeza.commonframework.https.jsonstructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SimpleResponse {

    @SerializedName("status")
    @Expose
    public String status = "";
}
