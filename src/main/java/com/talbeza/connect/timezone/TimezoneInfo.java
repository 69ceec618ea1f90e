package com.talbeza.connect.timezone;

import com.talbeza.commonframework.https.jsonstructure.schedule.TimeZoneItemData;

/**
 * convert TimeZoneItemData class to TimezoneInfo class
 */
public class TimezoneInfo {
    /**
     * the value of gmt offset hour
     */
    public int gmtOffset = 0;
    /**
     * the value of timezone
     */
    public String timezone;

    /**
     * default constructor
     */
    public TimezoneInfo() {

    }

    /**
     * Instantiate a new timezone info.
     * <p>
     * convert gmt offset from string to integer
     *
     * @param timeZoneItemData
     *            the time zone item data
     */
    public TimezoneInfo(TimeZoneItemData timeZoneItemData) {
        timezone = timeZoneItemData.timezone;
        // Keeps only the hour after "GMT". For example, "GMT+10:00" gives 10 and "GMT-03:30" gives
        // -3, because the minutes are dropped. A name without "GMT" throws.
        gmtOffset = Integer.parseInt(timeZoneItemData.name.split(":")[0].split("GMT")[1]);
    }

}
