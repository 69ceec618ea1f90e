/*
 * Holds a user id and a list of appliance items with plain getters and setters. The fields are
 * also public, so callers can bypass the accessors.
 */
package com.talbeza.commonframework.https.jsonstructure;

import java.util.ArrayList;

public class ApplianceList {
    public String userId;
    public ArrayList<ApplianceItem> items;

    public ArrayList<ApplianceItem> getItems() {
        return items;
    }

    public String getUserId() {
        return userId;
    }

    public void setItems(ArrayList<ApplianceItem> items) {
        this.items = items;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Items print through each ApplianceItem's own toString, and a null list prints as "null".
        return "ApplianceList{" +
                "userId='" + userId + '\'' +
                ", items=" + items +
                '}';
    }
}
