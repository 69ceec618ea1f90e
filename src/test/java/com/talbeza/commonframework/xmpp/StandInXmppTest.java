/*
 * Logs in to XMPP with credentials the app fetches over HTTPS after a token fetch. The test then
 * polls until the roster arrives and compares its JIDs with the XMPP JIDs that the CloudStub gives
 * for its appliances. XmppConnect.isValidCertificate is cleared before connecting, so its being
 * true afterwards shows that the connection's certificate check set it.
 */
package com.talbeza.commonframework.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talbeza.commonframework.StandInCloud;
import com.talbeza.commonframework.dataModel.XMPPCredential;
import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.commonframework.websocket.util.RxApiUtil;

import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.cloud.CloudStub;

/** The app's XMPP login over direct TLS to the cloud stand-in, pinned to its certificate. */
@RunWith(RobolectricTestRunner.class)
public class StandInXmppTest {

    @After
    public void tearDown() {
        // XmppManager is a shared instance; disconnecting it stops a later test from finding a
        // live connection.
        XmppManager.getInstance().disconnect();
    }

    @Test
    public void loginWithTheCloudsCredentialsYieldsTheRoster() throws Exception {
        CloudStub cloud = StandInCloud.start();
        StandInCloud.signIn();
        // Fetches a token before the credential request.
        RxApiUtil.INSTANCE.callApiWithToken().timeout(10, TimeUnit.SECONDS).blockingFirst();
        XMPPCredential credential = HttpManager.getInstance().getXmppCredential()
                .timeout(10, TimeUnit.SECONDS).toBlocking().first();
        XmppConnect.isValidCertificate = false;

        XmppManager xmpp = XmppManager.getInstance();
        xmpp.connect(credential.getJid(), credential.getJidPassword(), credential.getXmppAddress(),
                Integer.parseInt(credential.getXmppPort()));
        long end = System.currentTimeMillis() + 10000;
        // The roster can be null before login finishes or empty before it arrives; polling stops
        // after 10 s, and the asserts then report what was missing.
        while ((xmpp.getRosters() == null || xmpp.getRosters().isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }

        assertTrue(XmppConnect.isValidCertificate);
        assertTrue(xmpp.isConnected());
        assertNotNull(xmpp.getRosters());
        // Sets make the comparison ignore the order in which the roster entries arrive.
        TreeSet<String> expected = new TreeSet<>();
        for (String mac : cloud.getApplianceIds()) expected.add(cloud.getApplianceXmppJid(mac));
        TreeSet<String> roster = new TreeSet<>();
        for (XmppRosterResponse entry : xmpp.getRosters()) roster.add(entry.getJid());
        assertEquals(expected, roster);
    }
}
