/*
 * Holds the login details for an XMPP connection, which Gson maps from the JSON keys userId, jid,
 * password, address and port.
 */
package com.talbeza.commonframework.dataModel;

import com.google.gson.annotations.SerializedName;

public class XMPPCredential {
    @SerializedName("userId")
    private String userId = "";
    @SerializedName("jid")
    private String jid = "";
    @SerializedName("password")
    private String jidPassword = "";
    @SerializedName("address")
    private String xmppAddress = "";
    /**
     * The port is held as a String, so callers must parse it before using it as a number.
     */
    @SerializedName("port")
    private String xmppPort = "";

    public String getJid() {
        return jid;
    }

    public String getJidPassword() {
        return jidPassword;
    }

    public String getUserId() {
        return userId;
    }

    public String getXmppAddress() {
        return xmppAddress;
    }

    public String getXmppPort() {
        return xmppPort;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setJidPassword(String jidPassword) {
        this.jidPassword = jidPassword;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setXmppAddress(String xmppAddress) {
        this.xmppAddress = xmppAddress;
    }

    public void setXmppPort(String xmppPort) {
        this.xmppPort = xmppPort;
    }

    /**
     * userId is not taken here and keeps its empty default.
     */
    public XMPPCredential(String jid, String jidPassword, String xmppAddress, String xmppPort) {
        this.jid = jid;
        this.jidPassword = jidPassword;
        this.xmppAddress = xmppAddress;
        this.xmppPort = xmppPort;
    }

    @Override
    public String toString() {
        return "{jid:\"" + jid + "\", jidPassword:\"" + jidPassword +  "\", xmppAddress:\"" + xmppAddress +   "\", xmppPort:\"" + xmppPort + "\"}";
    }

    /**
     * Gson can build objects through this constructor, so keys absent from the JSON keep their
     * empty-string defaults.
     */
    public XMPPCredential() {
    }
}
