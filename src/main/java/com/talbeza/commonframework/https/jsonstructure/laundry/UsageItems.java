package com.talbeza.commonframework.https.jsonstructure.laundry;

import java.util.ArrayList;

public class UsageItems {
    public String time;                     // Time of detergent usage event
    /**
     * Null, not empty, when the payload has no "results" key.
     */
    public ArrayList<UsageResults> results;      //Array consisting of Washer usage data from webserver
}
