/*
 * Top-level holder for two cooking groups, each a Gson-bound object whose own options lists carry
 * the selectable Option entries. Either field stays null when its key is missing from the JSON.
 */
package com.talbeza.commonframework.https.jsonstructure.advantium;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CookOptionsModel implements Serializable {

    @SerializedName("precisionCook")
    private PrecisionCook mPrecisionCook;
    @SerializedName("microwave")
    private Microwave mMicrowave;

    public Microwave getMicrowave() {
        return mMicrowave;
    }

    public PrecisionCook getPrecisionCook() {
        return mPrecisionCook;
    }

    public void setMicrowave(Microwave mMicrowave) {
        this.mMicrowave = mMicrowave;
    }

    public void setPrecisionCook(PrecisionCook mPrecisionCook) {
        this.mPrecisionCook = mPrecisionCook;
    }

}
