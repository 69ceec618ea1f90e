/*
 * Pairs the appliance JID an error concerns with an XmppErrorCode value and, when the XMPP library
 * reported it, its XMPPError; the two-argument constructor leaves that null.
 */
package com.talbeza.commonframework.xmpp;

import org.jivesoftware.smack.packet.XMPPError;

public class XmppError {
    private String jid = "";
    private int code = 0;
    private XMPPError error;

    public XmppError(String jid, int code) {
        this.jid = jid;
        this.code = code;
    }

    public XmppError(String jid, int code, XMPPError error) {
        this.jid = jid;
        this.code = code;
        this.error = error;
    }

    public int getCode() {
        return code;
    }

    public XMPPError getError() {
        return error;
    }

    public String getJid() {
        return jid;
    }
}
