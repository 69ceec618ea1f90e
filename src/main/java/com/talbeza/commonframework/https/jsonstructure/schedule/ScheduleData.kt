/*
 * Describes one weekly schedule entry as Gson-mapped JSON. It holds user and appliance ids, a
 * name, an optional description, a timezone, a weekly time string, a list of Erd pairs and one
 * boolean flag per weekday.
 */
package com.talbeza.commonframework.https.jsonstructure.schedule

import com.google.gson.annotations.SerializedName

/**
 * kind is the only var and has a fixed default string. Gson builds instances without calling this
 * constructor, so the default applies only to objects created in Kotlin code.
 */
data class ScheduleData(
    @SerializedName("userId")
    val userId: String,
    @SerializedName("kind")
    var kind: String = "schedule#scheduleListEntry",
    @SerializedName("applianceId")
    val applianceId: String,
    @SerializedName("description")
    val description: String?,
    @SerializedName("erds")
    val erds: List<Erd>,
    @SerializedName("name")
    val name: String,
    @SerializedName("timezone")
    val timezone: String,
    @SerializedName("weeklyFriday")
    val weeklyFriday: Boolean,
    @SerializedName("weeklyMonday")
    val weeklyMonday: Boolean,
    @SerializedName("weeklySaturday")
    val weeklySaturday: Boolean,
    @SerializedName("weeklySunday")
    val weeklySunday: Boolean,
    @SerializedName("weeklyThursday")
    val weeklyThursday: Boolean,
    @SerializedName("weeklyTime")
    val weeklyTime: String,
    @SerializedName("weeklyTuesday")
    val weeklyTuesday: Boolean,
    @SerializedName("weeklyWednesday")
    val weeklyWednesday: Boolean
)
