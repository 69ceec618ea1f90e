package com.talbeza.commonframework.https.jsonstructure;

/**
 * One stored preference of the cloud: {name, userId, value}.
 */
public class PreferenceItem {
    public String name;
    public String userId;
    public String value;

    public String getName() { return name; }
    public String getValue() { return value; }
}
