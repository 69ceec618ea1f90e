package com.talbeza.commonframework.https.jsonstructure.laundry;

public class UsageResults {
    public String name;                     //Information about Washer usage data
    /**
     * Kept as a String despite the name; parse before doing arithmetic.
     */
    public String numberValue;              //Length of time of current event
    public String stringValue;              //Information about time of events usage
}
