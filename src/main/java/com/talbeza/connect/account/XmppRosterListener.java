/*
 * Links XMPP roster events to AsyncTaskLogin. The first roster update opens the dashboard and then
 * unregisters this listener, so later updates do nothing. Data messages are ignored.
 */
package com.talbeza.connect.account;

import com.talbeza.commonframework.xmpp.XmppDataResponse;
import com.talbeza.commonframework.xmpp.XmppListener;
import com.talbeza.commonframework.xmpp.XmppManager;
import com.talbeza.commonframework.xmpp.XmppRosterResponse;

import java.util.ArrayList;

class XmppRosterListener extends XmppListener {
    /**
     * Set by the AsyncTaskLogin constructor before the listener is registered.
     */
    AsyncTaskLogin loginTask;

    @Override
    public void onReceivedData(XmppDataResponse data) {

    }

    @Override
    public void onRosterUpdated(ArrayList<XmppRosterResponse> roster) {
        loginTask.openDashboard();
        XmppManager.getInstance().removeListener(loginTask.xmppListener);
    }
}
