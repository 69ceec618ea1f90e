/*
 * List response of TimeZoneItemData entries with its kind; items start as an empty list.
 */
package com.talbeza.commonframework.https.jsonstructure.schedule;

import java.util.ArrayList;
import java.util.List;

public class TimeZoneListData {

    public String kind = "";

    public List<TimeZoneItemData> items = new ArrayList<>();

    public TimeZoneListData() {
    }
}
