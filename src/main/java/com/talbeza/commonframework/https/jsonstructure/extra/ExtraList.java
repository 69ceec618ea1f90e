/*
 * Pairs a version string with a list of ExtraCategory entries; it can only be constructed inside
 * this package and is read through getters.
 */
package com.talbeza.commonframework.https.jsonstructure.extra;

import java.util.ArrayList;

public class ExtraList {

    String version;
    ArrayList<ExtraCategory> category;

    /**
     * Keeps the passed list reference, not a copy.
     */
    ExtraList(String version, ArrayList<ExtraCategory> category){
        this.version = version;
        this.category = category;
    }

    public ArrayList<ExtraCategory> getCategory() {
        return category;
    }

    public String getVersion() {
        return version;
    }
}
