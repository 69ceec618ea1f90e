package com.talbeza.connect.applianceUI.fridge;

import com.talbeza.commonframework.xmpp.XmppManager;

/**
 * Requests the XMPP cache for jid; set jid before running.
 */
class FridgeMainActivity$3 implements Runnable {
    String jid;

    @Override
    public void run() {
        XmppManager.getInstance().requestCache(jid);
    }
}
