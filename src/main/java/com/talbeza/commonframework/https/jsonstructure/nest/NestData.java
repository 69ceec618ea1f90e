package com.talbeza.commonframework.https.jsonstructure.nest;

import com.talbeza.commonframework.https.jsonstructure.GECloudData;

/**
 * One key/value entry of a Nest data-store record: a GECloudData read through getters.
 */
public class NestData extends GECloudData {

    public NestData(String key, String value) {
        super(key, value);
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
