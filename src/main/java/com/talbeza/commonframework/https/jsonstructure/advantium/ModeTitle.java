/*
 * Wraps one localized mode title under the JSON key "en"; getEn returns null if that key is
 * absent.
 */
package com.talbeza.commonframework.https.jsonstructure.advantium;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModeTitle implements Serializable {

    @SerializedName("en")
    private String mEn;

    public String getEn() {
        return mEn;
    }

    public void setEn(String mEn) {
        this.mEn = mEn;
    }

}
