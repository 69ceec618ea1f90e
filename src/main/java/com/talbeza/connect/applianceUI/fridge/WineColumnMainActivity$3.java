package com.talbeza.connect.applianceUI.fridge;

import com.talbeza.commonframework.xmpp.XmppManager;

/**
 * Requests the cached data for cacheKey when run.
 */
class WineColumnMainActivity$3 implements Runnable {
    /**
     * Not set by the constructor, so it holds null until assigned.
     */
    String cacheKey;

    WineColumnMainActivity$3() {
    }

    @Override // java.lang.Runnable
    public void run() {
        XmppManager.getInstance().requestCache(this.cacheKey);
    }
}
