package com.talbeza.connect.applianceUI;

import androidx.appcompat.app.AppCompatActivity;

import com.talbeza.commonframework.systemUtility.DataManager;
import com.talbeza.commonframework.xmpp.XmppManager;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Base of the appliance screens that talk to the appliance over XMPP. Whenever such a screen comes
 * to the front while XMPP is neither connected nor connecting, it connects again with the
 * credentials stored at login under "xmppCredential".
 */
public class XmppBaseActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        reconnectXmppIfNeeded();
    }

    /**
     * Without stored credentials (or with unreadable ones) nothing is attempted.
     */
    protected void reconnectXmppIfNeeded() {
        XmppManager xmppManager = XmppManager.getInstance();
        if (xmppManager.isConnected() || xmppManager.isConnecting()) {
            return;
        }
        try {
            String jsonData = DataManager.LoadDataFromLocal(this, "xmppCredential");
            JSONObject credential = (JSONObject) new JSONTokener(jsonData).nextValue();

            String jid = credential.getString("jid");
            String jidPassword = credential.getString("jidPassword");
            String xmppAddress = credential.getString("xmppAddress");
            int xmppPort = Integer.parseInt(credential.getString("xmppPort"));

            xmppManager.connect(jid, jidPassword, xmppAddress, xmppPort);
        } catch (Exception ignored) {
        }
    }
}
