/*
 * A timezone entry with a timezone string and a name, both starting empty.
 */
package com.talbeza.commonframework.https.jsonstructure.schedule;

public class TimeZoneItemData {

    public String timezone = "";

    public String name = "";

    public TimeZoneItemData() {
    }
}
