/*
 * Wraps one localized tray text under the JSON key "en"; it stays null when that key is missing.
 */
package com.talbeza.commonframework.https.jsonstructure.advantium;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Tray implements Serializable {

    @SerializedName("en")
    private String mEn;

    public String getEn() {
        return mEn;
    }

    public void setEn(String mEn) {
        this.mEn = mEn;
    }

}
