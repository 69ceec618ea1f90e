package com.talbeza.commonframework.https.jsonstructure.laundry;

import java.util.ArrayList;

/**
 * Keys match field names; items stays null when absent, unlike NotificationHistory's preset empty
 * list.
 */
public class WasherUsage {


    public String kind;
    public String userId;                   //User ID of logged in user
    public String applianceId;              //Corresponding Appliance ID for any appliance for corresponding user ID for e.g. Washer/Dryer
    public String event;                    //Type of Event
    public ArrayList<UsageItems> items;              //Array of webserver data for all appliances
}
