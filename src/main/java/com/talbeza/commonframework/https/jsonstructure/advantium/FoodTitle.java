/*
 * Wraps one localized text under the JSON key "en"; getEn returns null when that key is absent.
 */
package com.talbeza.commonframework.https.jsonstructure.advantium;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FoodTitle implements Serializable {

    @SerializedName("en")
    private String mEn;

    public String getEn() {
        return mEn;
    }

    public void setEn(String mEn) {
        this.mEn = mEn;
    }

}
