/*
 * Builds the JSON body for posting a schedule, with Gson writing each field under its annotated
 * key. The constructor takes user and appliance ids plus a ScheduleItemData and copies its name,
 * active flag, erds, timezone, weekly time and weekday flags, while kind keeps its fixed default.
 */
package com.talbeza.commonframework.https.jsonstructure.schedule;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SchedulePostBodyData {

    @SerializedName("kind")
    public String kind = "schedule#scheduleListEntry";

    @SerializedName("userId")
    public String userId = "";

    @SerializedName("applianceId")
    public String applianceId = "";

    @SerializedName("name")
    public String name = "";

    @SerializedName("erds")
    public ArrayList<ScheduleErdItemData> erds = new ArrayList<>();

    @SerializedName("timezone")
    public String timezone = "";

    @SerializedName("weeklyTime")
    public String weeklyTime = "";

    @SerializedName("active")
    public boolean active;

    @SerializedName("weeklyMonday")
    public boolean weeklyMonday;

    @SerializedName("weeklyTuesday")
    public boolean weeklyTuesday;

    @SerializedName("weeklyWednesday")
    public boolean weeklyWednesday;

    @SerializedName("weeklyThursday")
    public boolean weeklyThursday;

    @SerializedName("weeklyFriday")
    public boolean weeklyFriday;

    @SerializedName("weeklySaturday")
    public boolean weeklySaturday;

    @SerializedName("weeklySunday")
    public boolean weeklySunday;

    /**
     * The item must not be null; only its erds list is copied, not its separate erd and value
     * fields.
     */
    public SchedulePostBodyData(String userIdIn, String applianceIdIn, ScheduleItemData scheduleItemDataIn) {
        userId = userIdIn;
        applianceId = applianceIdIn;

        name = scheduleItemDataIn.name;
        active = scheduleItemDataIn.active;
        // Assigns the same list object rather than a copy, so later changes to the item's erds
        // also appear in this body.
        erds = scheduleItemDataIn.erds;

        timezone = scheduleItemDataIn.timezone;
        weeklyTime = scheduleItemDataIn.weeklyTime;
        weeklyMonday = scheduleItemDataIn.weeklyMonday;
        weeklyTuesday = scheduleItemDataIn.weeklyTuesday;
        weeklyWednesday = scheduleItemDataIn.weeklyWednesday;
        weeklyThursday = scheduleItemDataIn.weeklyThursday;
        weeklyFriday = scheduleItemDataIn.weeklyFriday;
        weeklySaturday = scheduleItemDataIn.weeklySaturday;
        weeklySunday = scheduleItemDataIn.weeklySunday;
    }
}
