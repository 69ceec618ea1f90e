/*
 * Singleton front end over the XmppConnect connection that gates outgoing requests on appliance
 * presence, numbers them and fans events out to listeners. sendData checks presence in
 * ApplianceMangerKt, draws a rotating message id, hands POSTs to XmppPostRequestTracker and passes
 * the request to the superclass. An unavailable appliance gets an APPLIANCE_PRESENCE_UNAVAILABLE
 * error instead. Cache requests arm a per-JID retry runnable on the main looper that resends every
 * ten seconds and reports REQUEST_CACHE_TIME_OUT when the retries run out. Connection events reach
 * an internal listener and go through sendUpdate to every listener added with addListener.
 */
package com.talbeza.commonframework.xmpp;

import android.os.Handler;
import android.os.Message;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.systemUtility.ModelUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class XmppManager extends XmppConnect {

    enum APPLIANCE_TYPE {CORRECT_APPLIANCE, WRONG_APPLIANCE, UNKNOWN_APPLIANCE};

    private static final String TAG = "XmppManager";
    private final String GE_APPLIANCE_PREFIX = "d828";
    /**
     * Built when the class loads; the mainHandler and postReqTracker initializers read the context
     * from ApplianceMangerKt, so that must be set up before XmppManager is first used.
     */
    private static XmppManager instance = new XmppManager();
    private Integer messageId = 0;
    private Handler messageHandler = new Handler();
    /**
     * Ten seconds, used both as the delay before the first cache retry and as the gap between
     * later ones.
     */
    private final Integer DEFAULT_TIME_OUT_INTERVAL = 10 * 1000;
    private final int DEFAULT_CACHE_RETRY_COUNT = 1;
    private static Timer sendTimeOutTimer = null;
    private SendTimeOutTimerTask sendTimeOutTimerTask = null;

    private final XmppListener onXmppListener = new XmppListener() {
        @Override
        public void onReceivedData() {}

        // Reads the appliance type from ERD "0x0008" and the model from "0x0001", decodes the
        // model and asks ApplianceMangerKt whether the pair is filtered. If it is not, an empty
        // type or "ff" in any case means UNKNOWN and anything else means WRONG. A missing key
        // makes JSONObject.get throw JSONException, which also gives UNKNOWN.
        private APPLIANCE_TYPE isValidApplianceType(XmppDataResponse xmppDataResponse) {
            try {
                String applicationType = (String) xmppDataResponse.getErdValues().get("0x0008");
                String modelNumber = (String) xmppDataResponse.getErdValues().get("0x0001");
                String decodeModelNumber = "";
                if (null != modelNumber && !modelNumber.isEmpty())
                    decodeModelNumber = ModelUtilities.decodeLengthPrefixedAscii(modelNumber);
                boolean result =  ApplianceMangerKt.Companion.getInstance().isFilteredModel(applicationType, decodeModelNumber);
                if (result) return APPLIANCE_TYPE.CORRECT_APPLIANCE;
                if (applicationType.isEmpty() || applicationType.toLowerCase().equals("ff"))
                    return APPLIANCE_TYPE.UNKNOWN_APPLIANCE;
                return APPLIANCE_TYPE.WRONG_APPLIANCE;
            }catch (JSONException e){
                return APPLIANCE_TYPE.UNKNOWN_APPLIANCE;
            }
        }

        /* Splits a received payload into its fields and builds a response for
         * PUBLISH, GET and POST messages; returns null for anything else.
         */
        private XmppDataResponse parseXmppData(String jid, String data) {
            // The text "null" is the field separator. In the long layout the id is at 2, the
            // method at 4, the URI at 6 and the JSON at 8, nine parts in all. In the short PUBLISH
            // layout the method is at 2, the URI at 4 and the JSON at 6, seven parts in all.
            String[] parts = data.split("null");
            XmppDataResponse response = null;
            if (parts.length > 0) {
                try {
                    // Goes to the PUBLISH branch when index 4 is PUBLISH, or when index 2 is and
                    // there are exactly seven parts. GET or POST with any count but nine gives
                    // null, and fewer than five parts throws on parts[4], which the catch also
                    // turns into null.
                    if (!parts[4].equals("PUBLISH") && (!parts[2].equals("PUBLISH") || parts.length != 7)) {
                        if (parts[4].equals("GET") && parts.length == 9) {
                            response = new XmppDataResponse(jid, parts[4], parts[6], parts[2], new JSONObject(parts[8]));
                        } else if (parts[4].equals("POST") && parts.length == 9) {
                            response = new XmppDataResponse(jid, parts[4], parts[6], parts[2], new JSONObject(parts[8]));
                        }
                    } else {
                        if (parts[4].equals("PUBLISH")) {
                            // drop the two leading fields so the layout matches the short PUBLISH form
                            String[] shifted = new String[parts.length - 2];
                            // Example: a nine-part long PUBLISH becomes seven parts, with old
                            // indices 4, 6 and 8 landing at 2, 4 and 6.
                            for (int i = 2; i < parts.length; i++) {
                                shifted[i - 2] = parts[i];
                            }
                            parts = shifted;
                        }
                        response = new XmppDataResponse(jid, parts[2], parts[4], null, new JSONObject(parts[6]));
                    }
                } catch (Exception e) {}
            }
            return response;
        }

        @Override
        public void onRosterUpdated(ArrayList<XmppRosterResponse> responses) {
            sendUpdate("onRosterUpdated", responses);
        }

        @Override
        public void onCheckCertificate(boolean result) {
            if (!result) {
                // The error carries the JID of the latest cache request.
                sendUpdate("onError", new XmppError(requestCacheJid, XmppErrorCode.INVALID_CERTIFICATE));
            } else {
                isValidCertificate = true;
            }
        }

        @Override
        public void onError(XmppError error){
            sendUpdate("onError", error);
        }
    };

    /**
     * Registering onXmppListener here is what ties the connection's events to sendUpdate.
     */
    private XmppManager() {
        super();
        this.addXmppConnectListener(onXmppListener);
    }

    public static XmppManager getInstance() {
        return instance;
    }

    private String getMessageId() {
        // Ids run from 1 to 10000: the first call gives "1", 9999 steps to 10000, and 10000 wraps
        // back to 1.
        if (messageId > 9999) {
            messageId = 1;
        } else {
            messageId++;
        }
        return messageId.toString();
    }

    /**
     * Last JID a cache GET went to; the timeout handler and certificate errors report against it,
     * so each new request replaces it.
     */
    private String requestCacheJid = null;

    /**
     * With the default of one retry, the GET is resent after ten seconds and
     * REQUEST_CACHE_TIME_OUT is reported ten seconds after that.
     */
    public void requestCache(String jid) {
        requestCacheJid = jid;
        sendData("GET", "/UUID/cache", "", "", jid);
        scheduleCacheRequestRetry(jid, DEFAULT_CACHE_RETRY_COUNT);
    }

    public void requestCache(String jid, int maxRetryCount) {
        requestCacheJid = jid;
        sendData("GET", "/UUID/cache", "", "", jid);
        scheduleCacheRequestRetry(jid, maxRetryCount);
    }

    /**
     * Leaves requestCacheJid alone and sleeps 100 ms between appliances, blocking the calling
     * thread for that long per JID.
     */
    public void requestCacheToAll(){
        if (ApplianceMangerKt.Companion.getInstance().getSize() > 0){
            for (String jid: ApplianceMangerKt.Companion.getInstance().getAllJids()){
                sendData("GET", "/UUID/cache", "", "", jid);
                scheduleCacheRequestRetry(jid, DEFAULT_CACHE_RETRY_COUNT);
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {}
            }
        }
    }

    /**
     * Reposts itself on the main looper until its count is spent. With maxRetryCount 2 it resends
     * at 10 s and 20 s, then at 30 s removes itself from the map and reports the timeout.
     */
    private class XmppCacheRequestRetryRunnable implements Runnable {
        private int maxRetryCount;
        private int currentRetryCount;
        private String currentJidToGetCache;

        public XmppCacheRequestRetryRunnable(int maxRetryCount, String jid) {
            this.maxRetryCount = maxRetryCount;
            currentRetryCount = 0;
            currentJidToGetCache = jid;
        }

        @Override
        public void run() {
            if (currentRetryCount < maxRetryCount) {
                currentRetryCount++;
                XmppManager.this.requestCacheFromRetry(currentJidToGetCache);
                XmppManager.this.mainHandler.postDelayed(this, DEFAULT_TIME_OUT_INTERVAL);
            } else {
                cacheRetryRunnableMap.remove(currentJidToGetCache);
                XmppManager.this.sendUpdate("onError", new XmppError(currentJidToGetCache, XmppErrorCode.REQUEST_CACHE_TIME_OUT));
            }
        }
    }

    private HashMap<String, XmppCacheRequestRetryRunnable> cacheRetryRunnableMap = new HashMap<>();

    /**
     * Only resends; the calling runnable reposts itself.
     */
    private void requestCacheFromRetry(String jid) {
        requestCacheJid = jid;
        sendData("GET", "/UUID/cache", "", "", jid);
    }

    private void scheduleCacheRequestRetry(String jid, int maxRetryCount) {
        // Cancelling the pending runnable for this JID makes a repeat request restart the count
        // instead of running two in parallel.
        if (cacheRetryRunnableMap.containsKey(jid)) {
            XmppCacheRequestRetryRunnable runnable = cacheRetryRunnableMap.get(jid);
            mainHandler.removeCallbacks(runnable);
        }
        XmppCacheRequestRetryRunnable runnable = new XmppCacheRequestRetryRunnable(maxRetryCount, jid);
        mainHandler.postDelayed(runnable, DEFAULT_TIME_OUT_INTERVAL);
        cacheRetryRunnableMap.put(jid, runnable);
    }

    private void unscheduleCacheRequestRetry(String jid) {
        if (cacheRetryRunnableMap.containsKey(jid)) {
            XmppCacheRequestRetryRunnable runnable = cacheRetryRunnableMap.get(jid);

            mainHandler.removeCallbacks(runnable);
            cacheRetryRunnableMap.remove(jid);
        }
    }

    /**
     * Built with only a callback, so it runs on the looper of the thread that creates the
     * instance; it turns a timer tick into a REQUEST_CACHE_TIME_OUT error for requestCacheJid.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            sendUpdate("onError", new XmppError(requestCacheJid, XmppErrorCode.REQUEST_CACHE_TIME_OUT));
            return false;
        }
    });

    /**
     * Runs on the Timer's own thread and only posts an empty message, so the error is reported on
     * handler's thread.
     */
    class SendTimeOutTimerTask extends TimerTask {
        @Override
        public void run() {
            stopSendTimeOutTimer();
            Message message = new Message();
            handler.sendMessage(message);
        }
    }

    private void startSendTimeOutTimer(int timeout) {
        if (sendTimeOutTimer == null) {
            sendTimeOutTimer = new Timer();
        }
        // A task already pending is left alone, so calling again does not push the deadline back.
        if (sendTimeOutTimerTask == null) {
            sendTimeOutTimerTask = new SendTimeOutTimerTask();
            sendTimeOutTimer.schedule(sendTimeOutTimerTask, timeout);
        }
    }

    /**
     * Both are nulled because a cancelled Timer cannot schedule again; the next start builds a new
     * one.
     */
    private void stopSendTimeOutTimer() {
        if (sendTimeOutTimer != null) {
            sendTimeOutTimer.cancel();
            sendTimeOutTimer = null;
        }

        if (sendTimeOutTimerTask != null) {
            sendTimeOutTimerTask.cancel();
            sendTimeOutTimerTask = null;
        }
    }

    @Override
    public void connect(final String username, final String password, final String resource,
                        final int priority) {
        super.connect(username, password, resource, priority);
    }

    public void updateRoster() {
        updateXmppRoster();
    }

    public String getXmppServerAddressWithPrefixAt() {
        // Prefixes the inherited host with "@" so it can be appended to a user name to form a full
        // JID.
        return "@" + host;
    }

    /* Listener zone
     *
     */
    private HashMap<String, XmppListener> callbacks = new HashMap<>();

    public void addListener(XmppListener listener) {
        if (callbacks == null) {
            callbacks = new HashMap<>();
        }
        // Keyed by toString, so two listeners with equal strings replace each other, and removal
        // needs an object whose toString matches.
        callbacks.put(listener.toString(), listener);
    }

    public void removeListener(XmppListener listener) {
        if (callbacks != null && !callbacks.isEmpty()) {
            callbacks.remove(listener.toString());
        }
    }

    public void clearAllSchedule() {
        try {
            for (HashMap.Entry<String, XmppCacheRequestRetryRunnable> entry : cacheRetryRunnableMap.entrySet()) {
                // Cancels the pending callbacks only; the entries stay in cacheRetryRunnableMap.
                mainHandler.removeCallbacks(entry.getValue());
            }
        } catch (Exception ex) {

        }
    }

    public void sendData(String method, String uri, String erdKey, String erdValue, String jid) {
        String presenceStatus = ApplianceMangerKt.Companion.getInstance().getPresence(jid);
        // For the host-named appliance, once the manager is ready, an "unknown" presence in any
        // case is promoted to "available". The check that follows is exact and case-sensitive, and
        // only POSTs are tracked.
        if (ApplianceMangerKt.Companion.getInstance().isReady() && jid.equals(ApplianceMangerKt.Companion.getInstance().getHostName())
                && presenceStatus != null && presenceStatus.equalsIgnoreCase("unknown")){
            ApplianceMangerKt.Companion.getInstance().setPresence(jid, "available");
            presenceStatus = "available";
        }
        if (presenceStatus != null && presenceStatus.equals("available")) {
            String id = getMessageId();
            postReqTracker.startPostRequestTracking(id, method, erdKey, erdValue, jid);
            super.sendData(method, uri, id, erdKey, erdValue, jid);
        } else {
            sendUpdate("onError", new XmppError(jid, XmppErrorCode.APPLIANCE_PRESENCE_UNAVAILABLE));
        }
    }

    public void sendData(String method, String erdKey, String erdValue, String jid) {
        String presenceStatus = ApplianceMangerKt.Companion.getInstance().getPresence(jid);
        if (presenceStatus != null && presenceStatus.equals("available")) {
            String id = getMessageId();
            // This form skips the unknown-presence promotion and builds the URI from the key:
            // erdKey "0x0001" gives "/UUID/erd/0x0001".
            String uri = "/UUID/erd/" + erdKey;
            postReqTracker.startPostRequestTracking(id, method, erdKey, erdValue, jid);
            super.sendData(method, uri, id, erdKey, erdValue, jid);
        } else {
            sendUpdate("onError", new XmppError(jid, XmppErrorCode.APPLIANCE_PRESENCE_UNAVAILABLE));
        }
    }

    public void sendUpdate(String type, Object... arg) {
        // Iterating over a shallow copy lets a listener add or remove listeners inside its
        // callback. Only arg[0] is read, cast to the type the event name implies, and an unknown
        // name reaches no listener.
        HashMap<String, XmppListener> callbacksTemp = (HashMap<String, XmppListener>) callbacks.clone();
        for (HashMap.Entry<String, XmppListener> pair : callbacksTemp.entrySet()) {
            XmppListener listener = pair.getValue();
            if (listener != null && type.equals("onPresenceUpdated")) {
                listener.onPresenceUpdated((XmppRosterResponse) arg[0]);
            } else if (listener != null && type.equals("onRosterUpdated")) {
                listener.onRosterUpdated((ArrayList<XmppRosterResponse>) arg[0]);
            } else if (listener != null && type.equals("onReceivedData")) {
                listener.onReceivedData((XmppDataResponse) arg[0]);
            } else if (listener != null && type.equals("onCheckCertificate")) {
                listener.onCheckCertificate((Boolean) arg[0]);
            } else if (listener != null && type.equals("onError")) {
                listener.onError((XmppError) arg[0]);
            }
        }
    }


    /**
     * Main-looper handler for the cache retry runnables, so they run on the UI thread whichever
     * thread asked for the cache.
     */
    private Handler mainHandler = new Handler(ApplianceMangerKt.Companion.getInstance().getContext().getMainLooper());

    private XmppPostRequestTracker postReqTracker = new XmppPostRequestTracker(); //tracker for pending POST requests so that we can assign pending value to the cache when cache is requested or received.

}
