/*
 * Runs one XMPP client session per instance: connect() stores the credentials and starts a worker
 * thread that connects through a TLS socket factory whose trust manager checks the server chain
 * against pinned data, then logs in only if that check passed. Login announces presence, queues
 * incoming chat bodies under receivedQueueLock and arms a one-shot timer that later collects each
 * contact's presence into rosters. Requests go out as XML chat extensions and sendPing probes the
 * link. jid, host, isValidCertificate and the roster timer are static, so instances share them;
 * addXmppConnectListener must run before connect because callbacks use xmppListener without a null
 * check.
 */
package com.talbeza.commonframework.xmpp;

import android.content.Context;
import android.os.Build;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.security.CertificateInspect;
import com.talbeza.commonframework.security.CredentialInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

public class XmppConnect {

    public static final String PRESENCE_AVAILABLE = "available";
    public static final String PRESENCE_UNAVAILABLE = "unavailable";
    protected static String host = null;
    /**
     * Written by CustomTrustManager during the TLS handshake and read by the connect thread and
     * roster task; being static, it holds the latest check from any instance.
     */
    public static boolean isValidCertificate;
    private final String TAG = "XmppConnect: ";
    private final String POST_METHOD = "post";
    /**
     * Static, so a connect() on any instance replaces the JID that getJID, getHomeId and error
     * reports use.
     */
    private static String jid = null;
    private String password = null;
    private int port = 0;
    /**
     * True from the start of connect() until the worker thread's finally block, so a second
     * connect() in that window returns without doing anything.
     */
    private boolean isConnecting = false;
    private Roster roster = null;
    private Thread xmppConnectThread = null;
    private XmppListener xmppListener = null;
    protected XMPPConnection connection = null;
    protected Object receivedQueueLock = new Object();
    /**
     * Filled by the chat listener; callers should take entries while holding receivedQueueLock.
     */
    protected Queue<XmppDataResponse> receivedMessageQueue = new LinkedList<>();
    /**
     * Replaced with a new list on each roster timer run and null until the first run.
     */
    protected ArrayList<XmppRosterResponse> rosters = null;
    /**
     * Delay in milliseconds between the last presence change and the roster collection.
     */
    private final int ROSTER_WAITING_TIME = 1000;

    /**
     * Static, so a timer started by one instance is cancelled when any instance disconnects or
     * restarts it.
     */
    private static Timer rosterWaitingTimer = null;
    private RosterWaitingTimerTask rosterWaitingTask = null;
    /**
     * Longest wait in milliseconds for a ping reply.
     */
    private final int XMPP_PING_WAITING_TIME = 20000;
    private Object rosterLock = new Object();

    private final ConnectionListener connectionListener = new ConnectionListener() {

        @Override
        public void reconnectionSuccessful() {
        }

        @Override
        public void reconnectionFailed(Exception e) {
        }

        @Override
        public void reconnectingIn(int n) {
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            // The error callback fires only when the connection really reports down, then any
            // pending roster collection is dropped.
            if (!isConnected()) {
                diconnectWithError();
            }

            if (rosterWaitingTimer != null) {
                rosterWaitingTimer.cancel();
                rosterWaitingTimer = null;
            }
        }

        @Override
        public void connectionClosed() {
            // A normal close cancels the roster timer but sends no error callback.
            if (rosterWaitingTimer != null) {
                rosterWaitingTimer.cancel();
                rosterWaitingTimer = null;
            }
        }
    };

    private final PacketListener onMessageListener = new PacketListener() {

        @Override
        public void processPacket(Packet packet) {
            Message message = (Message) packet;

            // Only chat messages arrive here because of the filter set in addDataReceiveListener;
            // messages with no body, such as chat states, are skipped.
            if (message.getBody() != null) {
                // filter from XMPP server ID
                String fromName = StringUtils.parseBareAddress(message.getFrom());
                // Queueing and the listener call share the lock, so the listener runs while it is
                // held and a consumer using the same lock waits until the new entry is in place.
                synchronized (receivedQueueLock) {
                    receivedMessageQueue.add(new XmppDataResponse(fromName, message.getBody()));
                    xmppListener.onReceivedData();
                }
            }
        }
    };

    /**
     * add data listener
     *
     * @param con
     */
    private void addDataReceiveListener(XMPPConnection con) {
        // Also used with null on the error paths to drop the connection reference, in which case
        // no listener is added.
        connection = con;

        if (connection != null) {
            MessageTypeFilter filter = new MessageTypeFilter(Message.Type.chat);
            connection.addPacketListener(onMessageListener, filter);
        }
    }

    /**
     * Login to XMPP server
     *
     * @param con
     * @throws XMPPException
     */
    private void login(XMPPConnection con) throws XMPPException {
        try {
            // The resource part of the login is left to Smack's default.
            con.login(jid, password);
        } catch (XMPPException e) {
            // A DIGEST-MD5 SASL failure is reported through XmppManager with code 7 and then
            // returns normally, so no presence, listener or roster is set up and connect() still
            // adds its connection listener; other XMPP errors are rethrown to connect().
            if (e.getMessage().toLowerCase().equalsIgnoreCase("SASL authentication failed using mechanism DIGEST-MD5")) {
                XmppManager.getInstance().sendUpdate("onError", new XmppError(jid, 7, e.getXMPPError()));
                return;
            }
            throw e;
        } catch (Exception e) {
            throw new XMPPException(e);
        }

        // Presence must go out before roster presences can arrive, and the chat listener is
        // attached only after a login that succeeded.
        con.sendPacket(new Presence(Presence.Type.available));
        addDataReceiveListener(con);

        roster = con.getRoster();
        roster.addRosterListener(new RosterListener() {
            @Override
            public void presenceChanged(Presence arg) {
                // Every presence change restarts the one-second timer, so a burst of changes leads
                // to a single roster collection.
                startRosterTimer();
            }

            @Override
            public void entriesUpdated(Collection<String> arg) {

            }

            @Override
            public void entriesDeleted(Collection<String> arg) {

            }

            @Override
            public void entriesAdded(Collection<String> arg) {

            }
        });

        // Schedules a first collection even if no presence change arrives.
        startRosterTimer();
    }

    /**
     * XMPP connection configure
     *
     * @return
     */
    private ConnectionConfiguration setConnectionConfiguration() {
        // Uses the host and port stored by connect(), so it must be called after them.
        ConnectionConfiguration config = new ConnectionConfiguration(host, port);
        config.setDebuggerEnabled(false);
        config.setSASLAuthenticationEnabled(true);
        // Enabled lets the server offer TLS without making it required.
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);

        // From API 14 the system CA store is opened by type alone, so path and password are
        // cleared; older versions load a BKS file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            config.setTruststoreType("AndroidCAStore");
            config.setTruststorePassword(null);
            config.setTruststorePath(null);
        } else {
            config.setTruststoreType("BKS");
            // Prefers the path in the standard trustStore system property and otherwise falls back
            // to java.home/etc/security/cacerts.bks.
            String path = System.getProperty("javax.net.ssl.trustStore");
            if (path == null) {
                path = System.getProperty("java.home") + File.separator + "etc" + File.separator + "security"
                        + File.separator + "cacerts.bks";
            }
            config.setTruststorePath(path);

        }
        return config;
    }

    private synchronized void startRosterTimer() {
        // Debounce: cancelling the pending timer and scheduling a new one-shot task means that
        // with presence changes at 0 ms and 400 ms the collection runs once, at about 1400 ms.
        if (rosterWaitingTimer != null) {
            rosterWaitingTimer.cancel();
            rosterWaitingTimer = null;
        }

        if (rosterWaitingTimer == null) {
            rosterWaitingTimer = new Timer();
            rosterWaitingTask = new RosterWaitingTimerTask();
            rosterWaitingTimer.schedule(rosterWaitingTask, ROSTER_WAITING_TIME);
        }
    }

    /**
     * register XMPP connect listener
     *
     * @param xListener
     */
    protected void addXmppConnectListener(XmppListener xListener) {
        // Must be called before connect(), since the message, error, certificate and roster
        // callbacks all call this listener without a null check.
        xmppListener = xListener;
    }

    /**
     * connect XMPP server, jid, password, host and port
     *
     * @param jid
     * @param password
     * @param host
     * @param port
     */
    public void connect(String jid, String password, String host, int port) {
        if (isConnecting) {
            return;
        }
        isConnecting = true;

        // jid and host are stored statically, password and port on the instance; all are read
        // later by the worker thread and the error callbacks.
        XmppConnect.jid = jid;
        this.password = password;
        XmppConnect.host = host;
        this.port = port;

        xmppConnectThread = new Thread(new Runnable() {

            @Override
            public void run() {
                ConnectionConfiguration config = setConnectionConfiguration();

                try
                {
                    // for ssl pinning: Smack 3.2.1 takes no SSLContext, so the connection's
                    // socket comes from the pinned context's factory (TLS from the first byte)
                    config.setSocketFactory(setSSLPinningContext().getSocketFactory());

                    connection = new XMPPConnection(config);
                    // During the TLS handshake CustomTrustManager sets isValidCertificate, which
                    // decides the branch below.
                    connection.connect();

                    // connection is never null here after the constructor call, so the branch
                    // turns only on the certificate check.
                    if (connection != null && isValidCertificate)
                    {
                        login(connection);
                        if (connection != null) {
                            connection.addConnectionListener(connectionListener);
                        }
                    }
                    else
                    {
                        // A failed certificate check closes the connection and returns without an
                        // error callback from this thread.
                        connection.disconnect();
                        Thread.sleep(100);
                    }
                }
                catch (XMPPException e1) {
                    // Clearing connection first means the disconnect() below only stops the roster
                    // timer; the failure is then reported with code 6 and the server's error.
                    addDataReceiveListener(null);
                    disconnect();

                    XmppManager.getInstance().sendUpdate("onError", new XmppError(jid, 6, e1.getXMPPError()));
                }
                catch (Exception e) {
                    addDataReceiveListener(null);
                    // Any other failure, including a null SSL context, disconnects and reports
                    // code 5 to the listener.
                    diconnectWithError();
                }
                finally
                {
                    // Runs on every path so that a new connect() is accepted again.
                    isConnecting = false;
                }
            }
        });
        xmppConnectThread.start();
    }

    /**
     * disconnect from XMPP server with error
     */
    public void diconnectWithError() {
        disconnect();
        // Tears down first so the listener sees a disconnected state, then reports code 5 for the
        // current static jid.
        xmppListener.onError(new XmppError(jid, 5));
    }

    /**
     * disconnect from XMPP Server
     */
    public void disconnect() {
        try {

            // The task is cancelled only when a timer exists; both are cleared so startRosterTimer
            // begins from scratch.
            if (rosterWaitingTimer != null) {
                rosterWaitingTimer.cancel();
                rosterWaitingTimer = null;

                rosterWaitingTask.cancel();
                rosterWaitingTask = null;
            }

            if (connection != null) {
                connection.disconnect();
                connection = null;
            }

            // The worker thread is not interrupted, only forgotten; exceptions during teardown are
            // swallowed.
            xmppConnectThread = null;
        } catch (Exception e) {
        }
    }

    /**
     * home id parsed from the JID
     *
     * @return
     */
    public String getHomeId() {
        String homeId = "";

        try {
            // Example: for "abc_123@host" the '@' index is 7 and '_' is 3, so characters 4 to 7
            // give "123"; with no '@' the index is -1, '_' is at or after it, and the slice runs
            // to the end.
            int nIndexToJID = jid.indexOf("@");

            // Indices come from the static jid but are applied to the JID XmppManager returns; any
            // exception, such as a null jid, leaves the empty string.
            homeId = XmppManager.getInstance().getJID().substring(jid.indexOf("_") + 1, jid.indexOf("_") >= nIndexToJID ? jid.length() : nIndexToJID);
        } catch (Exception e) {
        }

        return homeId;
    }

    /**
     * getJID
     *
     * @return
     */
    public String getJID() {
        return jid;
    }

    public ArrayList<XmppRosterResponse> getRosters() {
        return rosters;
    }

    /**
     * check XMPP connected
     *
     * @return
     */
    public boolean isConnected() {
        // False when there is no connection object rather than throwing.
        return (connection == null) ? false : connection.isConnected();
    }

    /**
     * check XMPP is connecting or not
     *
     * @return
     */
    public boolean isConnecting() {
        return isConnecting;
    }

    /**
     * send an XML request to the given JID
     *
     * @param method
     * @param uri
     * @param id
     * @param key
     * @param payload
     * @param to
     */
    public void sendData(String method, String uri, String id, String key, String payload, String to) {
        StringBuilder xmlBody = new StringBuilder();
        // id, method and uri are XML-escaped so that their text cannot break the request markup.
        xmlBody.append("<body>" + "<request>" + "<id>" + StringUtils.escapeForXML(id) + "</id>" + "<method>" + StringUtils.escapeForXML(method) + "</method>" + "<uri>" + StringUtils.escapeForXML(uri) + "</uri>");

        // Only POST, compared case-insensitively, carries a body, a one-pair JSON object whose key
        // and value are JSON-escaped first and XML-escaped second.
        if (method.toLowerCase().equals(POST_METHOD)) {
            xmlBody.append("<json>{\"" + StringUtils.escapeForXML(escapeJson(key)) + "\":\"" + StringUtils.escapeForXML(escapeJson(payload)) + "\"}</json>");
        }

        xmlBody.append("</request></body>");

        XMLExtension xmlExtension = new XMLExtension();
        xmlExtension.addBody(xmlBody.toString());

        // The request travels as an extension of a chat-type message, the type the receive
        // listener also filters on.
        Message message = new Message(to, Message.Type.chat);
        message.addExtension(xmlExtension);

        try {
            // A send failure, including a null connection, is reported as code 5 with the
            // recipient's JID rather than thrown.
            connection.sendPacket(message);
        } catch (Exception e) {
            xmppListener.onError(new XmppError(to, 5));
        }
    }

    private static String escapeJson(String value) {
        // Null passes through unchanged.
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * send the request to each JID in the list, starting at index.
     *
     * @param method
     * @param uri
     * @param id
     * @param key
     * @param value
     * @param toNames
     * @param index
     */
    public void sendData(String method, String uri, String id, String key, String value, ArrayList<String> toNames, int index) {
        // Sends one message per JID from index to the end; an index at or beyond the size sends
        // nothing.
        for (int i = index; i < toNames.size(); i++) {
            sendData(method, uri, id, key, value, toNames.get(i));
        }
    }

    /**
     * XMPP Connection Ping Test
     *
     * @return
     */
    public boolean sendPing() {
        PacketCollector collector = null;
        boolean isReachable = true;

        try {
            // The anonymous IQ supplies only the XEP-0199 ping child element; Smack adds the IQ
            // wrapper and packet ID.
            IQ iq = new IQ() {
                @Override
                public String getChildElementXML() {
                    // Custom, XEP-0199.
                    return "<ping xmlns='urn:xmpp:ping'/>";
                }
            };
            iq.setType(IQ.Type.SET);
            // Matches only an IQ that carries this request's packet ID, so other traffic cannot
            // count as the reply.
            AndFilter andFilter = new AndFilter(new PacketIDFilter(iq.getPacketID()), new PacketTypeFilter(IQ.class));
            collector = connection.createPacketCollector(andFilter);
            connection.sendPacket(iq);
            // Blocks this thread for up to XMPP_PING_WAITING_TIME ms; any reply, including an
            // error-type IQ, counts as reachable.
            IQ result = (IQ) collector.nextResult(XMPP_PING_WAITING_TIME);
            isReachable = result != null;

            if (result != null) {
                @SuppressWarnings("unused")
                IQ.Type type = result.getType();
            }

            // The collector is cancelled on both paths so it stops gathering packets.
            collector.cancel();
        } catch (Exception e) {
            // Any exception, such as a null connection, counts as unreachable.
            isReachable = false;
            if (collector != null) {
                collector.cancel();
            }
        }

        return isReachable;
    }

    /**
     * set default Presence
     *
     * @param type
     */
    public void setPresence(String type) {
        try {
            // When not connected it tears down and reports code 5; a null connection throws and is
            // swallowed silently.
            if (connection.isConnected()) {
                if (type.equals(PRESENCE_AVAILABLE)) {
                    // Available is sent with priority 1; unavailable is sent with mode dnd; any
                    // other string is ignored.
                    Presence localPresence = new Presence(Presence.Type.available, null, 1, Presence.Mode.available);
                    connection.sendPacket(localPresence);
                } else if (type.equals(PRESENCE_UNAVAILABLE)) {
                    Presence localPresence = new Presence(Presence.Type.unavailable, null, 1, Presence.Mode.dnd);
                    connection.sendPacket(localPresence);
                }
            } else {
                diconnectWithError();
            }
        } catch (Exception e) {
        }
    }

    public SSLContext setSSLPinningContext() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException, KeyManagementException
    {
        // Pin hashes come from CredentialInfo and go with the embedded certificate to
        // CertificateInspect, which does the actual chain check.
        String[] hashes = CredentialInfo.pinHashes;
        SSLContext sslContext = null;

        try
        {
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            String certStr = "-----BEGIN CERTIFICATE-----\n" +
                    "MIIEmTCCA4GgAwIBAgIJANGmKZoFwwKvMA0GCSqGSIb3DQEBBQUAMIGDMQswCQYD\n" +
                    "VQQGEwJVUzELMAkGA1UECBMCS1kxEzARBgNVBAcTCkxvdWlzdmlsbGUxGTAXBgNV\n" +
                    "BAoTEEdlbmVyYWwgRWxlY3RyaWMxEzARBgNVBAsTCkFwcGxpYW5jZXMxIjAgBgNV\n" +
                    "BAMTGUdFIEFwcGxpYW5jZXMgQnJpbGxpb24gQ0EwHhcNNzAwMTAxMDAwMTEwWhcN\n" +
                    "MzgwMTE4MDAwMTEwWjCBgzELMAkGA1UEBhMCVVMxCzAJBgNVBAgTAktZMRMwEQYD\n" +
                    "VQQHEwpMb3Vpc3ZpbGxlMRkwFwYDVQQKExBHZW5lcmFsIEVsZWN0cmljMRMwEQYD\n" +
                    "VQQLEwpBcHBsaWFuY2VzMSIwIAYDVQQDExlHRSBBcHBsaWFuY2VzIEJyaWxsaW9u\n" +
                    "IENBMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzNgZl4RAoPb27Fy8\n" +
                    "VRsOD5liLL70yRvo2C3Cycbh/MryyBJfxGSDTOq6jp7Cneg5UyQNmW0AjwK/y27Y\n" +
                    "Hh3culLRoqg7QcNtr+zYyg0rt6E35Kg8OT42/0ynxILopdF5EyZOx2YNxhb3SlyV\n" +
                    "a/lesW+SIRqY0FdsGHBUzkOkE+JcwV8ycmSdPrkvfmnHouFyBLIf2olNz7PZsDRs\n" +
                    "JTmGwJvQzNF6L++szlEN0HPMpcUcF0OTvkv4CuhBYfV6UMJ478LwXIi+iSVlLiAk\n" +
                    "vUT8WAnVaLjkOuJQr5AnIzz12UcVQfMQ7twjTNFTFVg+ml5FQiyrbRuoI1h4bcSg\n" +
                    "aeTKXwIDAQABo4IBDDCCAQgwHQYDVR0OBBYEFBF+/QG2pljExb+t61/+18t9qowq\n" +
                    "MIG4BgNVHSMEgbAwga2AFBF+/QG2pljExb+t61/+18t9qowqoYGJpIGGMIGDMQsw\n" +
                    "CQYDVQQGEwJVUzELMAkGA1UECBMCS1kxEzARBgNVBAcTCkxvdWlzdmlsbGUxGTAX\n" +
                    "BgNVBAoTEEdlbmVyYWwgRWxlY3RyaWMxEzARBgNVBAsTCkFwcGxpYW5jZXMxIjAg\n" +
                    "BgNVBAMTGUdFIEFwcGxpYW5jZXMgQnJpbGxpb24gQ0GCCQDRpimaBcMCrzAMBgNV\n" +
                    "HRMEBTADAQH/MAsGA1UdDwQEAwIBBjARBglghkgBhvhCAQEEBAMCAAcwDQYJKoZI\n" +
                    "hvcNAQEFBQADggEBAGspx47HuKKhJSjC4UFti79r8PeWDUA91UyJPe//tS32TJiA\n" +
                    "vczTze/J+Qp8xfQFKBBRA17xihhldltTSGZ8Qm8vhjvrmW5cy6n/hYHgWnBooJ3T\n" +
                    "ok5NIYJUdcYbM0bj2Mjn7wWTaVU0v5YScS/Zq8Zhfg3MH51phgM5fRYQ8qlpIIWk\n" +
                    "m3nONQu12bKGKfGK+1CSuK0aYs7gp5cwW1F+TKFeFLEiJoSmrZTxhm1f0HCzNOL2\n" +
                    "w+3/Bz9V8n4OyqJJqAHKMUz2NNTg0o+34PpmdSl4YJUBnCJz97YyGdC7n6yYzZeY\n" +
                    "mpbVm5CVICLZRxu7vDLAKGtPGi/AmaU2ElYpOfc=\n" +
                    "-----END CERTIFICATE-----\n";

            ByteArrayInputStream bais = new ByteArrayInputStream(certStr.getBytes());
            // Parses the PEM text above into the X.509 certificate handed to the trust manager.
            X509Certificate cert = (X509Certificate)cf.generateCertificate(bais);
            // The Android context comes from the appliance manager singleton, which must therefore
            // exist first.
            Context context = ApplianceMangerKt.Companion.getInstance().getContext();
            CustomTrustManager customTrustManager = new CustomTrustManager(context, cert, hashes);

            //use the customTrustManager
            sslContext = SSLContext.getInstance("TLS");
            // No key managers are given, and a null SecureRandom lets the provider choose its
            // default.
            sslContext.init(null, new TrustManager[] { customTrustManager }, null);
        }
        catch (CertificateException e)
        {
            // A certificate parse failure is not thrown; the method returns null and connect()
            // then ends in its general error path.
            sslContext = null;
        }
        return sslContext;
    }

    protected void updateXmppRoster() {
        // Sends the current list, which is null before the first timer run.
        xmppListener.onRosterUpdated(rosters);
    }

    /**
     * Collects roster presences once the waiting time has passed
     */
    class RosterWaitingTimerTask extends TimerTask {

        @Override
        public void run() {
            boolean isRootPresence = true;

            XMPPConnection con = connection;
            // Collection runs only with a live connection object and a certificate that passed;
            // otherwise the listener gets code 5.
            isRootPresence = (con == null || !isValidCertificate) ? true : false;

            if (!isRootPresence) {
                if (rosters != null) {
                    rosters = null;
                }
                // A new list is built on each run, so a reference handed out earlier keeps its old
                // contents.
                rosters = new ArrayList<>();
                Roster newRoster = con.getRoster();
                Collection<RosterEntry> rosterEntries = newRoster.getEntries();

                for (RosterEntry rosterEntry : rosterEntries) {
                    Presence entryPresence = newRoster.getPresence(rosterEntry.getUser());
                    // This local jid hides the static field only inside the loop; the error branch
                    // below reports the static jid.
                    String jid = rosterEntry.getUser().toString();

                    // Each entry gets its presence type as text, so contacts with no known
                    // presence show as unavailable.
                    String type = entryPresence.getType().toString();

                    rosters.add(new XmppRosterResponse(jid, type));

                }

                // An empty roster produces no callback.
                if(rosters.size() > 0) {
                    xmppListener.onRosterUpdated(rosters);
                }
            } else {
                xmppListener.onError(new XmppError(jid, 5));
            }
        }
    }

    public class CustomTrustManager implements X509TrustManager {

        private final String TAG = "TrustManager: ";
        private CertificateInspect certificateInspect;
        /**
         * All chain checking is done by CertificateInspect, which is set up once with the context,
         * the pinned certificate and the hashes.
         */
        CustomTrustManager(Context context, X509Certificate cer, String[] hash)
        {
            certificateInspect = new CertificateInspect();
            certificateInspect.init(context, cer, hash);
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException{}

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
        {
            try
            {
                // A CertificateException from verifyChain is treated as a failed check rather than
                // passed on.
                isValidCertificate = certificateInspect.verifyChain(chain);
            }
            catch (CertificateException e) {
                isValidCertificate = false;
            }

            boolean verified = isValidCertificate;
            // The listener hears the result before a failure aborts the handshake.
            xmppListener.onCheckCertificate(verified);

            if (!verified) {
                // Throwing here fails the TLS handshake, so connect() never reaches its login
                // branch.
                throw new CertificateException("Server certificate chain could not be verified");
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // The array is empty, so no issuers are advertised to the peer.
            X509Certificate[] myTrustedAnchors = new X509Certificate[0];
            return myTrustedAnchors;
        }

    }
}
