/*
 * A data-store record with its kind, visibility and store fixed by the constructor; the caller
 * then fills in the appliance, user and name through the setters. getData exposes the record's
 * entry list.
 */
package com.talbeza.commonframework.https.jsonstructure.nest;

import com.talbeza.commonframework.https.jsonstructure.GECloudData;
import com.talbeza.commonframework.https.jsonstructure.GECloudFormat;

import java.util.List;

/**
 * A record posted to an appliance's public "nest" data store
 * (/v1/appliance/{applianceId}/db/public/nest/{name}): a GECloudFormat with getters and setters.
 */
public class NestPostData extends GECloudFormat {

    public NestPostData() {
        // Passes the fixed strings "db#dbListEntry", "public" and "nest", and null for the three
        // other arguments.
        super("db#dbListEntry", null, null, "public", "nest", null);
    }

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the list held by the record, so entries are added to it in place.
     */
    public List<GECloudData> getData() {
        return data;
    }
}
