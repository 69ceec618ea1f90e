/*
 * Holds an ice-maker bucket's presence and full flags plus level, status and message strings, each
 * copied from the constructor into a public field.
 */
package com.talbeza.connect.erdStrip.fridge;

import com.talbeza.connect.erdStrip.ErdStrip;

public class ErdIceMakerBucketStatus extends ErdStrip {
    public boolean bucketPresent;
    public boolean bucketFull;
    public String bucketLevel;
    public String bucketStatus;
    public String bucketMessage;

    /**
     * Arguments are stored as given with no checks, so null strings stay null.
     */
    public ErdIceMakerBucketStatus(boolean bucketPresent, boolean bucketFull, String bucketLevel, String bucketStatus, String bucketMessage) {
        this.bucketLevel = bucketLevel;
        this.bucketStatus = bucketStatus;
        this.bucketPresent = bucketPresent;
        this.bucketFull = bucketFull;
        this.bucketMessage = bucketMessage;
    }
}
