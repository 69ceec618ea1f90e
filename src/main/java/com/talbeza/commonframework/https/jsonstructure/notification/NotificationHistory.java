/*
 * Notification history for one appliance; items starts empty rather than null.
 */
package com.talbeza.commonframework.https.jsonstructure.notification;

import java.util.ArrayList;

public class NotificationHistory {
    public String applianceId;
    public ArrayList<NotificationHistoryItem> items = new ArrayList<>();
}
