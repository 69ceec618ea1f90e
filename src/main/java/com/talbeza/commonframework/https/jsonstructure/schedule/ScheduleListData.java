/*
 * List response for schedules: a kind, user and appliance ids, and ScheduleItemData entries, each
 * starting empty rather than null.
 */
package com.talbeza.commonframework.https.jsonstructure.schedule;

import java.util.ArrayList;

public class ScheduleListData {

    public String kind = "";

    public String userId = "";

    public String applianceId = "";

    public ArrayList<ScheduleItemData> items = new ArrayList<>();

    public ScheduleListData() {
    }
}
