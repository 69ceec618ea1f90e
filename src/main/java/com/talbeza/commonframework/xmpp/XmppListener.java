/*
 * Lets callers override only the events they need, since every callback defaults to doing nothing;
 * XmppManager.sendUpdate only ever calls the one-argument onReceivedData.
 */
package com.talbeza.commonframework.xmpp;

import java.util.ArrayList;

public abstract class XmppListener {
    public void onRosterUpdated(ArrayList<XmppRosterResponse> responses) {}
    public void onPresenceUpdated(XmppRosterResponse response) {}
    public void onReceivedData(XmppDataResponse response) {}
    public void onReceivedData() {}
    public void onError(XmppError error) {}

    public void onCheckCertificate(boolean result) {}
}
