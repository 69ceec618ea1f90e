/*
 * Remembers ERD values sent by POST to each appliance until they are confirmed or expire, so a
 * cache that arrives in between can be patched with the value just written.
 * startPostRequestTracking records or refreshes one entry per JID and ERD key and starts a
 * five-second timeout on the main looper. onPostRequestAcknowledged marks the entry once its
 * message id comes back, and stopPostRequestTracking removes only acknowledged entries. Anything
 * still left is dropped by its TimeoutRunnable.
 */
package com.talbeza.commonframework.xmpp;

import android.os.Handler;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class XmppPostRequestTracker {

    private final String TAG = "XmppPostRequestTracker";

    private HashMap<String, HashMap<String, XmppPostRequest>> trackerMap = new HashMap<>(); //tracking POST requests sent to the appliance. Mapping from jid to erd key to XmppPostRequest
    /**
     * Keyed by the request object itself; XmppPostRequest does not override equals or hashCode, so
     * lookups match by identity, which is why one object is reused per JID and key.
     */
    private HashMap<XmppPostRequest, TimeoutRunnable> timeoutRunnableMap = new HashMap<>();

    private Handler handler = new Handler(ApplianceMangerKt.Companion.getInstance().getContext().getMainLooper());

    XmppPostRequestTracker() {
    }

    /**
     * Edits erdObject in place: if the tracker holds "0x0001" as "02" and the cache has "01", the
     * cache entry becomes "02". Tracked keys absent from the cache are not added, and a cached
     * value that is not an equal string is always replaced.
     */
    public void onCacheReceived(String jid, JSONObject erdObject) {
        if (trackerMap.get(jid) != null && trackerMap.get(jid).keySet().size() > 0) {
            for (String erdKey : trackerMap.get(jid).keySet()) {
                if (erdObject.has(erdKey)) {
                    try {
                        XmppPostRequest postRequest = trackerMap.get(jid).get(erdKey);
                        if (!erdObject.get(erdKey).equals(postRequest.erdValue))
                        {
                            erdObject.put(erdKey, postRequest.erdValue); //replace old value with pending value found in the tracker
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void onPostRequestAcknowledged(String jid, String erdKey, String msgId) {
        if (trackerMap.get(jid) != null) {
            XmppPostRequest postRequest = trackerMap.get(jid).get(erdKey);
            // Matching the id keeps an ack for an earlier send from confirming a later resend:
            // after sends with ids "5" then "6", an ack for "5" is ignored.
            if (postRequest != null && postRequest.msgId.equals(msgId)) {
                postRequest.status = XmppPostRequest.STATUS_ACKNOWLEDGED;
            }
        }
    }

    public void startPostRequestTracking(String msgId, String method, String erdKey, String erdValue, String jid) {
        if (method.equalsIgnoreCase("POST")) {

            XmppPostRequest postRequest = null;
            if (trackerMap.containsKey(jid)) {
                HashMap<String, XmppPostRequest> erdMaps = trackerMap.get(jid);

                // A repeat POST to the same key reuses the existing object and overwrites its id,
                // value and status, so only the latest write is tracked.
                if (erdMaps.size() > 0 && erdMaps.containsKey(erdKey)) {
                    postRequest = erdMaps.get(erdKey);
                    postRequest.msgId = msgId;
                    postRequest.erdKey = erdKey;
                    postRequest.erdValue = erdValue;
                    postRequest.status = XmppPostRequest.STATUS_POSTING;
                } else {
                    postRequest = new XmppPostRequest(msgId, jid, erdKey, erdValue, XmppPostRequest.STATUS_POSTING);
                    erdMaps.put(erdKey, postRequest);
                }
            } else {
                HashMap<String, XmppPostRequest> erdMap = new HashMap<>();
                postRequest = new XmppPostRequest(msgId, jid, erdKey, erdValue, XmppPostRequest.STATUS_POSTING);
                erdMap.put(erdKey, postRequest);
                trackerMap.put(jid, erdMap);
            }

            // Cancelling the old runnable keeps one live timeout per request; otherwise it could
            // fire and drop the entry before the new five seconds pass.
            if (timeoutRunnableMap.containsKey(postRequest)) {
                TimeoutRunnable timeoutRunnable = timeoutRunnableMap.get(postRequest);
                timeoutRunnable.invalidate();
                timeoutRunnableMap.remove(postRequest);
            }
            timeoutRunnableMap.put(postRequest, new TimeoutRunnable(postRequest).startTimeout());
        }
    }


    public void stopPostRequestTracking(String jid, String erdKey) {
        // Unacknowledged entries stay until their timeout clears them.
        if (trackerMap.get(jid) != null && trackerMap.get(jid).get(erdKey) != null
                && trackerMap.get(jid).get(erdKey).status == XmppPostRequest.STATUS_ACKNOWLEDGED) {
            XmppPostRequest postRequest = trackerMap.get(jid).get(erdKey);
            if (timeoutRunnableMap.containsKey(postRequest)) {
                TimeoutRunnable timeoutRunnable = timeoutRunnableMap.get(postRequest);
                timeoutRunnable.invalidate();
                timeoutRunnableMap.remove(postRequest);
            }
            trackerMap.get(jid).remove(erdKey);
        }
    }

    private class TimeoutRunnable implements Runnable {

        XmppPostRequest postRequest;

        public TimeoutRunnable(XmppPostRequest postRequest) {
            this.postRequest = postRequest;
        }

        public void invalidate() {
            XmppPostRequestTracker.this.handler.removeCallbacks(this);
            this.postRequest = null;
        }

        @Override
        public void run() {
            // Drops the entry whatever its status, five seconds after the latest send for that
            // key.
            XmppPostRequestTracker.this.timeoutRunnableMap.remove(postRequest);
            if (XmppPostRequestTracker.this.trackerMap.containsKey(postRequest.applianceJid) &&
                    XmppPostRequestTracker.this.trackerMap.get(postRequest.applianceJid).containsKey(postRequest.erdKey)) {
                XmppPostRequestTracker.this.trackerMap.get(postRequest.applianceJid).remove(postRequest.erdKey);
            }
            postRequest = null;
        }

        /**
         * Returns this so the runnable can be created, started and stored in one expression.
         */
        public TimeoutRunnable startTimeout() {
            XmppPostRequestTracker.this.handler.postDelayed(this, XmppPostRequest.TIMEOUT_MILLISECOND);
            return this;
        }
    }
}
