/*
 * A kind tag and a list of NotificationData, initialized empty rather than null.
 */
package com.talbeza.commonframework.https.jsonstructure.notification;

import java.util.ArrayList;

public class NotificationDataList {
    public String kind;
    public ArrayList<NotificationData> items = new ArrayList<>();
}
