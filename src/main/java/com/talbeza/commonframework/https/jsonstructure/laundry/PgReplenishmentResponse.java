package com.talbeza.commonframework.https.jsonstructure.laundry;

import com.talbeza.commonframework.https.jsonstructure.GECloudData;

import java.util.ArrayList;

/**
 * Unannotated: JSON keys equal field names, so renaming a field changes the key.
 */
public class PgReplenishmentResponse {
    /**
     * Non-static, so each instance references an enclosing PgReplenishmentResponse.
     */
    public class ReplenishmentItem {
        public String name;                 //Information about firebase request type
        public ArrayList<GECloudData> data;     //Array consisting of webserver data for all appliance/m2m
    }

    public String userId;                   //User ID of logged in user
    public ArrayList<ReplenishmentItem> items;              //Array of webserver data for all appliances
    public String kind;                     //information about firebase request type
    public String namespace;
    public String storeId;
}
