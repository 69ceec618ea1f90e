/*
 * Holds a user identifier and an appliance identifier, plus a list of UuidItem records.
 */
package com.talbeza.commonframework.https.jsonstructure.appliance;

import java.util.ArrayList;

public class UuidInfo {
    public String kind;
    public String userId;
    public String applianceId;
    public ArrayList<UuidItem> items;
}
