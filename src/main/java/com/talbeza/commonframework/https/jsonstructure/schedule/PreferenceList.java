/*
 * Wraps a list of PreferenceItem entries; the list starts empty rather than null, so callers can
 * append to it directly.
 */
package com.talbeza.commonframework.https.jsonstructure.schedule;

import com.talbeza.commonframework.https.jsonstructure.PreferenceItem;

import java.util.ArrayList;

public class PreferenceList {

    public ArrayList<PreferenceItem> items = new ArrayList<>();

    public PreferenceList() {
    }
}
