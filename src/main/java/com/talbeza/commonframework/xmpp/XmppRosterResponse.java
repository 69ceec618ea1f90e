package com.talbeza.commonframework.xmpp;

/**
 * One roster entry: the entry's jid and the type of its presence ("available", "unavailable", ...).
 */
public class XmppRosterResponse {
    private String jid = "";
    private String presence = "";

    public XmppRosterResponse(String jid, String presence) {
        this.jid = jid;
        this.presence = presence;
    }

    public String getJid() {
        return jid;
    }

    public String getPresence() {
        return presence;
    }
}
