/*
 * A plain holder for one notification setting, filled either through the full constructor or field
 * by field through the setters. Every value is stored exactly as given.
 */
package com.talbeza.commonframework.https.jsonstructure.notification;

/**
 * One notification setting of a product line, as the cloud's notification list and the
 * product-line XML describe it.
 */
public class NotificationData {
    /**
     * Kept as text exactly as given, not parsed into a number.
     */
    private String sequence;
    private String name;
    private String displayName;
    private String description;
    /**
     * A primitive, so it is false when the no-argument constructor is used and no value is set.
     */
    private boolean defaultValue;

    /**
     * Leaves every string null and defaultValue false until the setters fill them in.
     */
    public NotificationData() {
    }

    /**
     * Takes the values in the same order as the fields are declared.
     */
    public NotificationData(String sequence, String name, String displayName, String description, boolean defaultValue) {
        this.sequence = sequence;
        this.name = name;
        this.displayName = displayName;
        this.description = description;
        this.defaultValue = defaultValue;
    }

    public String getSequence() { return sequence; }
    public void setSequence(String sequence) { this.sequence = sequence; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public boolean getDefaultValue() { return defaultValue; }
    public void setDefaultValue(boolean defaultValue) { this.defaultValue = defaultValue; }
}
