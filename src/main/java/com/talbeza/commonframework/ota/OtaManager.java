/*
 * Tracks the over-the-air update of one appliance, named by deviceJid, through markers and values
 * held by the appliance manager singleton. The XMPP listener reacts to device errors and data
 * responses. For ACM it compares the installed version with the expected one. For the app it
 * checks the update status. Between checks, a countdown timer and delayed handlers keep requesting
 * the device cache. Results go to the optional listener, and finishUpdate clears the markers and
 * detaches the XMPP listener. updatePending and the version strings are shared by all these paths
 * without locking.
 */
package com.talbeza.commonframework.ota;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.talbeza.commonframework.GlobalConfig;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.systemUtility.ModelUtilities;
import com.talbeza.commonframework.xmpp.XmppDataResponse;
import com.talbeza.commonframework.xmpp.XmppError;
import com.talbeza.commonframework.xmpp.XmppListener;
import com.talbeza.commonframework.xmpp.XmppManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class OtaManager {
    private OtaManager(){}

    static {
        new OtaManager();
    }

    /**
     * Optional receiver of the outcome callbacks; every call site checks it for null, so leaving
     * it null only silences the results.
     */
    private OtaListener listener = null;

    /**
     * Non-null only while a countdown runs; onFinish and stopCacheTimer reset it, so a later
     * startCacheTimer can create a fresh one instead of being ignored.
     */
    private CountDownTimer cacheTimer;
    private void startCacheTimer() {
        if (cacheTimer == null) {
            // 420 s in total with a 90 s interval: the timer ticks once at start and then every 90
            // s, so the cache is requested several times over about seven minutes.
            cacheTimer = new CountDownTimer(420 * 1000, 90 * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    requestCache2();
                }

                @Override
                public void onFinish() {
                    cacheTimer = null;
                }
            };
            cacheTimer.start();
        }
    }

    private void stopCacheTimer() {
        if (cacheTimer != null) {
            cacheTimer.cancel();
            cacheTimer = null;
        }
    }

    public String getUpdateStatus() {
        String status = "";
        try {
            // Any exception leaves the empty string, which scheduleAppUpdate treats as not yet
            // finished.
            status = ApplianceMangerKt.Companion.getInstance().getErdValue2(deviceJid, "0x0105");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    public void unregisterListener() {
        XmppManager.getInstance().removeListener(xmppListener);
    }

    public void requestCache2()
    {
        XmppManager.getInstance().requestCache(deviceJid);
    }

    public void clearUpdateState() {
        ApplianceMangerKt.Companion.getInstance().setSnoozeOta(deviceJid, "");
    }

    public void refreshCache(boolean bCookingFix) {
        if (bCookingFix == false) {
            // new Handler() binds to the calling thread's Looper, so the caller's thread must have
            // one; the cache request then runs 40 s later on that thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    requestCache2();
                }
            }, 40000);
        } else {
            requestCache2();
        }
    }


    public void startUpdateIfNeeded() {
        if (!ApplianceMangerKt.Companion.getInstance().getAcmOta(deviceJid).equals("")) {
            if (expectedVersion.equals("")) {
                String otaString = ApplianceMangerKt.Companion.getInstance().getAcmOta(deviceJid);
                // Takes the second ':'-separated field, e.g. "x:1/2/3/4" yields "1/2/3/4"; a value
                // with no ':' throws here. The result is kept until finishUpdate clears it.
                String[] arr = otaString.split(":");
                expectedVersion = arr[1];
            }

            ArrayList<Object> info = checkVersions("acmOta");
            reportedVersion = (String) info.get(1);

            // Success needs a non-empty installed version equal to the expected one. Anything
            // else, including a failed read, marks the update pending and keeps the cache timer
            // requesting fresh values.
            if (reportedVersion.equals("") == false && reportedVersion.equals(expectedVersion)) {
                if (listener != null) listener.onAcmSuccess();
                stopPolling();
                stopCacheTimer();
                finishUpdate("acmOta");
            } else {
                updatePending = true;
                startCacheTimer();
            }
        }
    }

    public void stopPolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    public void resetAcmUpdate() {
        stopPolling();
        stopCacheTimer();
        if (listener != null) listener.onAcmFailed();
        finishUpdate("acmOta");
    }

    // Packs the four "/"-separated version parts into one comparable number
    private int parseVersion(String version) {
        String arr[] = version.split("/");
        int major = Integer.parseInt(arr[0], 10);
        int minor = Integer.parseInt(arr[1], 10);
        int rev = Integer.parseInt(arr[2], 10);
        int patch = Integer.parseInt(arr[3], 10);

        // Each part takes one byte: "1/2/3/4" gives 0x01020304 = 16909060, and "1/2/4/0" gives
        // 16909312, which compares greater. Parts must stay in 0..255, and major below 128, or
        // fields overlap or the int turns negative.
        return (major * 0x1000000) + (minor * 0x10000) + (rev * 0x100) + patch;
    }

    private void finishUpdate(String type) {
        clearUpdateState();

        if (type.equals("acmOta")) {
            ApplianceMangerKt.Companion.getInstance().setAcmOta(deviceJid, "");
            expectedVersion = "";
        } else {
            ApplianceMangerKt.Companion.getInstance().setApplianceStatus(deviceJid, "");
        }

        unregisterListener();

        String type2 = ApplianceMangerKt.Companion.getInstance().getType(deviceJid);
        // Only type "0a" clears updatePending here; other types keep the value they had.
        if (type2.equals("0a")) {
            updatePending = false;
        }
    }

    public void scheduleAppUpdate() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (ApplianceMangerKt.Companion.getInstance().getAppOta(deviceJid).equals("") == false) {
                    String status = getUpdateStatus();
                    // Statuses match with or without a leading zero. Any other value, "" included,
                    // requests the cache 40 s later. The cache response calls this method again
                    // while the app marker is set, so the status is polled about every 50 s.
                    if (status.equals("00") || status.equals("0")) {
                        if (listener != null) listener.onAppSuccess();
                        finishUpdate("appOta");
                    } else if (status.equals("02") || status.equals("2")) {
                        if (listener != null) listener.onAppImageFailed();
                        finishUpdate("appOta");
                    } else if (status.equals("03") || status.equals("3")) {
                        if (listener != null) listener.onAppWritingFailed();
                        finishUpdate("appOta");
                    } else {
                        refreshCache(false);
                    }
                }
            }
        }, 10000);

    }

    /**
     * Returns [needsUpdate, installed, available]. ACM reads 0x0100/0x0101 and any other type
     * reads 0x0103/0x0104. If a read throws, the fields keep the values of an earlier call, and
     * those values are returned with needsUpdate false.
     */
    public ArrayList<Object> checkVersions(String type) {
        String type2 = ApplianceMangerKt.Companion.getInstance().getType(deviceJid);
        boolean needsUpdate = false;
        ArrayList<Object> info = new ArrayList<Object>();

        try {
            if (type.equals("acmOta")) {
                installedVersion = ModelUtilities.hexToDecimalList(ApplianceMangerKt.Companion.getInstance().getErdValue2(deviceJid, "0x0100"), "/");
                availableVersion = ModelUtilities.hexToDecimalList(ApplianceMangerKt.Companion.getInstance().getErdValue2(deviceJid, "0x0101"), "/");
            } else {
                installedVersion = ModelUtilities.hexToDecimalList(ApplianceMangerKt.Companion.getInstance().getErdValue2(deviceJid, "0x0103"), "/");
                availableVersion = ModelUtilities.hexToDecimalList(ApplianceMangerKt.Companion.getInstance().getErdValue2(deviceJid, "0x0104"), "/");
            }

            if (installedVersion.equals("") == false && availableVersion.equals("") == false) {
                long current = parseVersion(installedVersion);
                long available = parseVersion(availableVersion);

                if (available > current) {
                    needsUpdate = true;

                    if (type2.equals("0a")) {
                        if (GlobalConfig.isProduction()) {
                            parseVersion("0/0/2/20");
                        }
                        else {
                            parseVersion("0/0/2/19");
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        info.add(needsUpdate);
        info.add(installedVersion);
        info.add(availableVersion);
        return info;
    }

    /**
     * Key for every appliance-manager lookup and filter for XMPP traffic; package-private so the
     * timeout task can read it.
     */
    String deviceJid = "";
    /**
     * Set by startUpdateIfNeeded; cleared by the data handler, the timeout task and, for type
     * "0a", finishUpdate.
     */
    boolean updatePending = false;
    private Timer pollTimer = null;
    private String installedVersion = "";
    private String availableVersion = "";
    private String reportedVersion = "";
    private String expectedVersion = "";
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    private XmppListener xmppListener = new XmppListener() {
        @Override
        public void onError(XmppError error) {
            String type = ApplianceMangerKt.Companion.getInstance().getType(deviceJid);

            // Errors from other devices, and errors with a non-zero code, are ignored. Type "0a"
            // re-checks ACM only while an update is pending. Other types re-check ACM only when
            // none is pending, and they also schedule the app status check.
            if (error.getJid().equals(deviceJid) && error.getCode() == 0) {
                if (type.equals("0a")) {
                    if (updatePending == true && ApplianceMangerKt.Companion.getInstance().getAcmOta(deviceJid).equals("") == false) {
                        startUpdateIfNeeded();
                    }
                }
                else {
                    if (updatePending == false && ApplianceMangerKt.Companion.getInstance().getAcmOta(deviceJid).equals("") == false) {
                        startUpdateIfNeeded();
                    }

                    if (ApplianceMangerKt.Companion.getInstance().getAppOta(deviceJid).equals("") == false) {
                        scheduleAppUpdate();
                    }
                }
            }
        }

        @Override
        public void onReceivedData(XmppDataResponse dataResponse) {
            String type = ApplianceMangerKt.Companion.getInstance().getType(deviceJid);

            // While an update is pending, any data from this device clears the flag and re-checks,
            // which sets it again if the version still differs. Cache responses schedule the app
            // check only when nothing is pending.
            if (updatePending == true) {
                if (dataResponse.getJid().equals(deviceJid)) {
                    updatePending = false;
                    if (ApplianceMangerKt.Companion.getInstance().getAcmOta(deviceJid).equals("") == false) {
                        startUpdateIfNeeded();
                    }
                }
            } else if (dataResponse.getUri().contains("cache")) {
                if (dataResponse.getJid().equals(deviceJid)) {
                    if (ApplianceMangerKt.Companion.getInstance().getAcmOta(deviceJid).equals("") == false) {
                        startUpdateIfNeeded();
                    }
                    if (ApplianceMangerKt.Companion.getInstance().getAppOta(deviceJid).equals("") == false) {
                        scheduleAppUpdate();
                    }
                }
            }
        }
    };

    /**
     * Runs on a Timer thread and posts to the main handler, so state and listener changes happen
     * on the main thread; manager must be assigned before it runs. If the ACM marker is still set,
     * the update is reported as failed.
     */
    static class AcmUpdateTimeoutTask extends TimerTask {
        OtaManager manager;

        @Override
        public void run() {
            manager.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (ApplianceMangerKt.Companion.getInstance().getAcmOta(manager.deviceJid).equals("") == false) {
                        manager.updatePending = false;
                        manager.resetAcmUpdate();
                    }
                }
            });
        }
    }
}
