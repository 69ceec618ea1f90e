/*
 * Wraps one localized name under the JSON key "en". Several classes here share it, and it stays
 * null when the key is missing.
 */
package com.talbeza.commonframework.https.jsonstructure.advantium;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Name implements Serializable {

    @SerializedName("en")
    private String mEn;

    public String getEn() {
        return mEn;
    }

    public void setEn(String mEn) {
        this.mEn = mEn;
    }

}
