/*
 * Holds one ERD write sent by POST, with its message id and a status the tracker moves from
 * POSTING to ACKNOWLEDGED. The fields are public and mutable so the tracker can update the same
 * object in place.
 */
package com.talbeza.commonframework.xmpp;

class XmppPostRequest {

    public static final int TIMEOUT_MILLISECOND = 5000;

    public static final int STATUS_DEFAULT = -1;
    public static final int STATUS_POSTING = 0;
    public static final int STATUS_ACKNOWLEDGED = 1;

    public String msgId;
    public String erdKey;
    public String erdValue;
    public String applianceJid;
    public int status = STATUS_DEFAULT;

    public XmppPostRequest(String msgId, String applianceJid, String erdKey, String erdValue, int status) {
        this.msgId = msgId;
        this.applianceJid = applianceJid;
        this.erdKey = erdKey;
        this.erdValue = erdValue;
        this.status = status;
    }
}
