/*
 * Holds a cook-time range read from JSON as gte and lte strings, and reports whether both are
 * absent or whether the range differs from 0–0 and 0–120.
 */
package com.talbeza.commonframework.https.jsonstructure.scantocook.recipesearch;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CookTime implements Serializable {

    @SerializedName("gte")
    public String gte;

    @SerializedName("lte")
    public String lte;

    public boolean isEmpty() {
        return (gte == null && lte == null);
    }

    /**
     * Example: gte "0" with lte "120" gives false, and gte "10" with lte "120" gives true.
     */
    public boolean isSet() {
        return !isEmpty() && (!gte.equals("0") || !lte.equals("0")) && (!gte.equals("0") || !lte.equals("120"));
    }
}
