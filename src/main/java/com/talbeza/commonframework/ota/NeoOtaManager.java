/*
 * Drives over-the-air updates for one appliance at a time. startOta either picks up an ACM or APP
 * update recorded through ApplianceMangerKt, or compares ERD versions and offers an ACM update
 * before an APP one, reporting each step to the OtaListener. Progress is kept as stored texts such
 * as updating:, success: or fail: plus a version, which currentOtaStatus maps back to OtaStatus.
 * While the websocket subscriptions exist, every ERD update re-runs the checks, and timers request
 * ERDs and fail an ACM update still pending after seven minutes. setListener must come before
 * startOta, and startOta before the start and check methods, since they call the listener and use
 * the applianceId it stores.
 */
package com.talbeza.commonframework.ota;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.talbeza.commonframework.GlobalConfig;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.systemUtility.ModelUtilities;
import com.talbeza.commonframework.websocket.WebSocketManger;

import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

import static com.talbeza.commonframework.ota.NeoOtaManager.OtaStatus.*;

public class NeoOtaManager {

    /**
     * Eagerly created singleton; all callers share the status, applianceId and timers below, so
     * one appliance's OTA is tracked at a time.
     */
    private static NeoOtaManager instance = new NeoOtaManager();
    /**
     * Written by applyStatusChange and the start, check and fail methods; only startOta reads it,
     * for its return value.
     */
    private OtaStatus status = IDLE;
    private OtaListener listener = null;
    private Disposable erdAllSubscription;
    private Disposable erdSubscription;
    /**
     * Current version as slash-separated decimals, refreshed by startOta and isAcmVersionMatched.
     */
    private String otaVersion = "";
    /**
     * Target version as slash-separated decimals; it is appended to the stored ACM OTA text and
     * compared against otaVersion.
     */
    private String statusVersion = "";
    private String applianceId = "";
    /**
     * One-shot seven-minute ACM timeout, created by startPollTimer and nulled on cancel so it can
     * be started again.
     */
    private Timer pollTimer = null;
    private TimerTask pollTask = null;
    /**
     * Periodic ERD requester used while waiting for the ACM version to change.
     */
    private CountDownTimer countDownTimer;
    /**
     * Main-thread handler used to move the poll task's work off the Timer thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Prefers the ACM text whenever it is non-empty; an empty text or any prefix other than
     * updating, fail or success gives IDLE.
     */
    private OtaStatus currentOtaStatus() {
        OtaStatus status = OtaStatus.IDLE;
        String acmStatus = ApplianceMangerKt.Companion.getInstance().getAcmOta(applianceId);
        String appStatus = ApplianceMangerKt.Companion.getInstance().getAppOta(applianceId);
        if (!acmStatus.equals("")) {
            if (acmStatus.startsWith("updating")) {
                status = ACM_UPDATING;
            } else if (acmStatus.startsWith("fail")) {
                // A recorded ACM failure still counts as success if the appliance now reports the
                // target version.
                status = isAcmVersionMatched() ? ACM_SUCCESS : OtaStatus.ACM_FAIL;
            } else if (acmStatus.startsWith("success")) {
                status = ACM_SUCCESS;
            }
        } else {
            if (appStatus.startsWith("updating")) {
                status = APP_UPDATING;
            } else if (appStatus.startsWith("fail")) {
                // For example fail:ImageError gives APP_IMAGE_FAIL, while fail:WritingError or any
                // other fail text gives APP_WRITING_FAIL.
                status = appStatus.endsWith("ImageError") ? APP_IMAGE_FAIL : APP_WRITING_FAIL;
            } else if (appStatus.startsWith("success")) {
                status = APP_SUCCESS;
            }
        }
        return status;
    }

    /**
     * Shifts that pack the four version fields into one int, one byte per field.
     */
    private static final int MAJOR_ADJUST = 24;
    private static final int MINOR_ADJUST = 16;
    private static final int PATCH_ADJUST = 8;
    /**
     * Parse ERD value string (major/minor/patch/build) from erd and convert it into integer for
     * comparison easiness.
     */
    private int parseVersion(String erdString) {
        // Needs at least four numeric fields, else split indexing or parseInt throws. Example:
        // 0/0/2/20 gives 2*256 + 20 = 532. The ordering holds only while each field stays within
        // 0-255 and major below 128; larger values overlap the next field or wrap the int.
        String[] v = erdString.split("/");
        return Integer.parseInt(v[0], 10) * (1 << MAJOR_ADJUST)
                + Integer.parseInt(v[1], 10) * (1 << MINOR_ADJUST)
                + Integer.parseInt(v[2], 10) * (1 << PATCH_ADJUST)
                + Integer.parseInt(v[3], 10);
    }

    /**
     * Only the two UPDATING values make startOta return true.
     */
    public enum OtaStatus {
        IDLE,
        APP_SUCCESS,
        APP_IMAGE_FAIL,
        APP_WRITING_FAIL,
        APP_UPDATING,
        ACM_SUCCESS,
        ACM_FAIL,
        ACM_UPDATING
    }

    /**
     * Selects which ERD pair getOtaInfo reads.
     */
    public enum OtaType {
        ACM_OTA,
        APP_OTA
    }

    /*
     * Create the task that fails the ACM update if it is still pending when the task runs.
     */
    public void createPollTask() {
        pollTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so the check and
                // failAcmUpdate's listener call are posted to the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success also leaves a non-empty text, but checkAcmUpdate cancels this
                        // timer when it records success.
                        if (!ApplianceMangerKt.Companion.getInstance().getAcmOta(applianceId).equals("")) {
                            failAcmUpdate();
                        }
                    }
                });
            }
        };
    }

    /**
     * Result of getOtaInfo; versions stay empty when the ERDs could not be read.
     */
    private class OtaObject {
        public String currentVersion = "";
        public String targetVersion = "";
        public Boolean updateAvailable = false;
        public Boolean updateImmediate = false;
    }

    public static NeoOtaManager getInstance() {
        return instance;
    }

    /**
     * Safe to call repeatedly, since subscribeToWebSocket only creates subscriptions that are
     * missing.
     */
    private void ensureSubscribed() {
        subscribeToWebSocket();
    }

    private void disposeSubscriptions() {
        if (erdAllSubscription != null) {
            erdAllSubscription.dispose();
        }
        // Nulling the fields lets a later ensureSubscribed create fresh subscriptions.
        erdAllSubscription = null;

        if (erdSubscription != null) {
            erdSubscription.dispose();
        }
        erdSubscription = null;
    }

    /* Represent maximum allowed ACM version that is eligible for immediate update
     * This value is divided in 4 fields: major/minor/patch/build, 1 byte each
     * */
    private int getMaxAllowedVersion() {
        // Through parseVersion these give 532 in production and 531 otherwise.
        if (GlobalConfig.isProduction()) {
            return parseVersion("0/0/2/20"); //Production value
        }
        return parseVersion("0/0/2/19"); //Development(IoT) value
    }

    public Boolean startOta(String applianceId) {
        this.applianceId = applianceId;
        // A snooze skips every callback and returns false.
        if (isUpdatePostponed()) {
            //Customer has snoozed OTA update recently
            return isUpdating(IDLE);
        }
        // Success and failure states were just reported and end the call; updating states fall
        // through to be resumed below.
        if (applyStatusChange()) {
            //Identified status change, sent callback to user
            return isUpdating(status);
        }

        //Continuing with ACM/APP updating?
        //Otherwise starting OTA flow, NOT continuing with ACM/APP updating
        OtaObject obj;
        if (status.equals(ACM_UPDATING)) {
            resumeAcmUpdate();
        } else if (status.equals(APP_UPDATING)) {
            resumeAppUpdate();
        } else {
            //The ACM update is checked before the APP update
            obj = getOtaInfo(OtaType.ACM_OTA);
            // The versions are kept so startAcmUpdate can record the target.
            if (obj.updateAvailable) {
                otaVersion = obj.currentVersion;
                statusVersion = obj.targetVersion;
                ensureSubscribed();
                if (obj.updateImmediate) {
                    listener.onAcmUpdateAvailable();
                } else {
                    listener.onAcmUpdateDeferred();
                }
            } else {
                obj = getOtaInfo(OtaType.APP_OTA);
                String imageCode = readAppUpdateCode();
                otaVersion = obj.currentVersion;
                statusVersion = obj.targetVersion;
                if (obj.updateAvailable) {
                    // An APP update is offered only when ERD 0x0105 reads 00 or 0; any other code,
                    // or an empty read, turns it into no update.
                    if (imageCode.equals("00") || imageCode.equals("0")) {
                        listener.onAppUpdateStarted();
                        ensureSubscribed();
                    } else {
                        obj.updateAvailable = false;
                    }
                }
            }
            // Runs after either branch; when an ACM update was offered, obj still holds that
            // result, so this is skipped.
            if (!obj.updateAvailable) {
                listener.onNoUpdateAvailable();
            }
        }

        // In the fresh-check branch status stays IDLE from applyStatusChange, so offering an
        // update still returns false.
        return isUpdating(status);
    }

    /**
     * Compares the target with the current ACM version from ERD 0x0100, refreshing otaVersion on
     * the way.
     */
    public boolean isAcmVersionMatched() {
        if (ApplianceMangerKt.Companion.getInstance().getAcmOta(applianceId).equals("")) {
            return false;
        }
        // When no target is held, it is taken from the stored text after the colon, e.g.
        // updating:0/0/2/20 yields 0/0/2/20; the stored text must have something after a colon.
        if (statusVersion.equals("")) {
            statusVersion = ApplianceMangerKt.Companion.getInstance().getAcmOta(applianceId).split(":")[1];
        }
        otaVersion = getOtaInfo(OtaType.ACM_OTA).currentVersion;
        // The comparison is on strings, so both sides must use the same slash-decimal formatting.
        if (otaVersion.equals("") || !otaVersion.equals(statusVersion)) {
            return false;
        }
        return true;
    }

    /**
     * Adapter for the all-ERD websocket stream; only the appliance id in the pair is used.
     */
    public void checkApplianceStatus2(@NotNull Pair<String, HashMap<String, String>> data) {
        checkApplianceStatus(data.getFirst());
    }

    /**
     * The passed id only decides whether to check; checkAcmUpdate and checkAppUpdateResult act on
     * the applianceId field set by startOta.
     */
    private void checkApplianceStatus(String applianceId) {
        if (ApplianceMangerKt.Companion.getInstance().getAcmOta(applianceId).startsWith("updating")) {
            checkAcmUpdate();
        }

        if (ApplianceMangerKt.Companion.getInstance().getAppOta(applianceId).startsWith("updating")) {
            checkAppUpdateResult();
        }
    }

    /**
     * Any ERD change triggers the same check; the changed ERD itself is not inspected.
     */
    public void onDeviceErdChanged(@NotNull String applianceId, @NotNull Pair<String, String> data) {
        checkApplianceStatus(applianceId);
    }

    /**
     * Passing null does not unsubscribe; unsubscribe does that.
     */
    public void setListener(OtaListener listener) {
        this.listener = listener;
        if (listener != null) {
            ensureSubscribed();
        }
    }

    private boolean isUpdating(OtaStatus status) {
        if (status.equals(APP_UPDATING)) {
            return true;
        }
        return status.equals(ACM_UPDATING);
    }

    /**
     * Either update type finishing clears any snooze, so the next startOta is not blocked.
     */
    private void onOtaFinished(OtaType type) {
        clearPostpone();
    }

    /**
     * Sets status to the stored state and calls the matching listener method; returns true only
     * for success and failure states, so startOta stops on those and resumes updating states.
     */
    private Boolean applyStatusChange() {
        OtaStatus newStatus = currentOtaStatus();
        Boolean notify = true;
        switch (newStatus) {
            case ACM_UPDATING:
                status = ACM_UPDATING;
                listener.onAcmUpdating();
                notify = false;
                break;
            case ACM_SUCCESS:
                status = ACM_SUCCESS;
                listener.onAcmSuccess();
                break;
            case ACM_FAIL:
                status = ACM_FAIL;
                listener.onAcmFailed();
                break;
            case APP_UPDATING:
                status = APP_UPDATING;
                listener.onAppUpdating();
                notify = false;
                break;
            case APP_IMAGE_FAIL:
                status = APP_IMAGE_FAIL;
                listener.onAppImageFailed();
                break;
            case APP_WRITING_FAIL:
                status = APP_WRITING_FAIL;
                listener.onAppWritingFailed();
                break;
            case APP_SUCCESS:
                status = APP_SUCCESS;
                listener.onAppSuccess();
                break;
            default:
                status = IDLE;
                notify = false;
                break;
        }
        return notify;
    }

    /**
     * Stops listening for ERD changes and stores a deadline 24 hours ahead as epoch milliseconds,
     * which isUpdatePostponed compares against.
     */
    public void postponeUpdate() {
        unsubscribe();
        Calendar timeout = Calendar.getInstance();
        // Adding 24 to the hour field relies on Calendar's default lenient mode to roll the
        // overflow into the next day, e.g. hour 10 becomes 34 and ends up as hour 10 tomorrow.
        timeout.set(Calendar.HOUR, timeout.get(Calendar.HOUR) + 24);
        String snoozeValue = String.valueOf(timeout.getTimeInMillis());
        ApplianceMangerKt.Companion.getInstance().setSnoozeOta(applianceId, snoozeValue);
    }

    private boolean isUpdatePostponed() {
        String snoozeUntil = ApplianceMangerKt.Companion.getInstance().getSnoozeOta(applianceId);
        if (!snoozeUntil.equals("")) {
            // The stored text must be a decimal long, otherwise Long.valueOf throws; once the
            // deadline has passed the snooze no longer applies.
            Long until = Long.valueOf(snoozeUntil);
            if (Calendar.getInstance().getTimeInMillis() < until) {
                return true;
            }
        }
        return false;
    }

    public void clearPostpone() {
        ApplianceMangerKt.Companion.getInstance().setSnoozeOta(applianceId, "");
    }

    private void subscribeToWebSocket() {
        WebSocketManger webSocketManger = WebSocketManger.Companion.getInstance();
        if (erdAllSubscription == null) {
            // Each emission re-runs the OTA checks, which is how progress is observed after a
            // start or resume.
            erdAllSubscription = webSocketManger.getSubjectRecevieAllErd()
                    .subscribe(data -> {
                        checkApplianceStatus2(data);
                    });
        }
        if (erdSubscription == null) {
            erdSubscription = webSocketManger.getSubjectReceiveErd()
                    .subscribe(data -> {
                        onDeviceErdChanged(data.getFirst(), data.getSecond());
                    });
        }
    }

    public void unsubscribe() {
        disposeSubscriptions();
    }

    /**
     * Restores the ACM updating state that startOta found recorded; startPollTimer does nothing if
     * a timeout is already running.
     */
    private void resumeAcmUpdate() {
        ensureSubscribed();
        listener.onAcmUpdating();
        status = ACM_UPDATING;
        // ERDs are requested only while the presence reads available, in any letter case.
        if (ApplianceMangerKt.Companion.getInstance().getPresence(applianceId).equalsIgnoreCase("available")) {
            requestAllErd();
        }
        startPollTimer();
        if (ApplianceMangerKt.Companion.getInstance().getType(applianceId).equals("0a")) {
            //Type 0a appliances check the ACM result right away
            checkAcmUpdate();
        }
    }

    private void resumeAppUpdate() {
        ensureSubscribed();
        listener.onAppUpdating();
        status = APP_UPDATING;
        // Requests ERDs at once rather than after the 40 second delay used by startAppUpdate.
        requestErdDelayed(true);
    }

    /**
     * Call after startOta offered an ACM update, so statusVersion holds the target recorded below;
     * the seven-minute timeout starts here.
     */
    public void startAcmUpdate() {
        status = ACM_UPDATING;
        listener.onAcmUpdating();
        // Writes 01 to ERD 0x0102, then records updating plus the target, which
        // isAcmVersionMatched can read back.
        ApplianceMangerKt.Companion.getInstance().setErd(applianceId, "0x0102", "01");
        ApplianceMangerKt.Companion.getInstance().setAcmOta(applianceId, "updating:" + statusVersion);
        startPollTimer();
    }

    public void startAppUpdate() {
        status = APP_UPDATING;
        listener.onAppUpdating();
        // Clearing the ACM text makes currentOtaStatus read the APP state instead.
        ApplianceMangerKt.Companion.getInstance().setAcmOta(applianceId, "");
        ApplianceMangerKt.Companion.getInstance().setErd(applianceId, "0x0105", "01");
        ApplianceMangerKt.Companion.getInstance().setApplianceStatus(applianceId, "updating");
        // ERD updates received through the subscriptions lead back to checkAppUpdateResult while
        // the APP text starts with updating.
        requestErdDelayed(false);
    }

    /**
     * Runs on every ERD update while the stored ACM text starts with updating; success stops both
     * timers, otherwise the countdown keeps requesting ERDs until the poll timeout fails the
     * update.
     */
    public void checkAcmUpdate() {
        if (isAcmVersionMatched()) {
            listener.onAcmSuccess();
            ApplianceMangerKt.Companion.getInstance().setAcmOta(applianceId, "success:" + statusVersion);
            cancelPollTimer();
            cancelCountdown();
            onOtaFinished(OtaType.ACM_OTA);
        } else {
            status = ACM_UPDATING;
            startCountdown();
        }
    }

    private void startCountdown() {
        if (countDownTimer == null) {
            // Runs 7*60*1000 = 420000 ms and ticks every 1*30*3000 = 90000 ms, each tick
            // requesting all ERDs; the null check keeps repeated checks from stacking timers.
            countDownTimer = new CountDownTimer(7 * 60 * 1000, 1 * 30 * 3000) {
                public void onTick(long millisUntilFinished) {
                    requestAllErd();
                }

                public void onFinish() {
                    // Clearing the field lets a later unmatched check start a new countdown.
                    countDownTimer = null;
                }
            }.start();
        }
    }

    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void checkAppUpdateResult() {
        // Uses the calling thread's Looper and runs 10000 ms later, checking the stored APP text
        // again at that time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ApplianceMangerKt.Companion.getInstance().getAppOta(applianceId).startsWith("updating")) {
                    //Exit here
                    return;
                }
                String imageCode = readAppUpdateCode();
                // Codes are accepted in two-digit or one-digit form: 00/0 success, 02/2 image
                // error, 03/3 writing error.
                if (imageCode.equals("00") || imageCode.equals("0")) {
                    // The stored texts use the success and fail prefixes and the ImageError ending
                    // that currentOtaStatus parses.
                    ApplianceMangerKt.Companion.getInstance().setApplianceStatus(applianceId, "success:");
                    status = APP_SUCCESS;
                    listener.onAppSuccess();
                    onOtaFinished(OtaType.APP_OTA);
                } else if (imageCode.equals("02") || imageCode.equals("2")) {
                    ApplianceMangerKt.Companion.getInstance().setApplianceStatus(applianceId, "fail:ImageError");
                    status = APP_IMAGE_FAIL;
                    listener.onAppImageFailed();
                    onOtaFinished(OtaType.APP_OTA);
                } else if (imageCode.equals("03") || imageCode.equals("3")) {
                    ApplianceMangerKt.Companion.getInstance().setApplianceStatus(applianceId, "fail:WritingError");
                    status = APP_WRITING_FAIL;
                    listener.onAppWritingFailed();
                    onOtaFinished(OtaType.APP_OTA);
                } else {
                    // For an unknown or empty code, ERDs are requested again after 40000 ms, and
                    // the next ERD update re-enters this method.
                    requestErdDelayed(false);
                }
            }
        }, 10000);
    }

    /**
     * ACM versions come from ERDs 0x0100 (current) and 0x0101 (target), APP versions from 0x0103
     * and 0x0104, each converted to slash-separated decimals.
     */
    public OtaObject getOtaInfo(OtaType type) {
        OtaObject result = new OtaObject();
        try {
            if (type == OtaType.ACM_OTA) {
                result.currentVersion = ModelUtilities.hexToDecimalList(ApplianceMangerKt.Companion.getInstance().getErdValue2(applianceId, "0x0100"), "/");
                result.targetVersion = ModelUtilities.hexToDecimalList(ApplianceMangerKt.Companion.getInstance().getErdValue2(applianceId, "0x0101"), "/");
            } else {
                result.currentVersion = ModelUtilities.hexToDecimalList(ApplianceMangerKt.Companion.getInstance().getErdValue2(applianceId, "0x0103"), "/");
                result.targetVersion = ModelUtilities.hexToDecimalList(ApplianceMangerKt.Companion.getInstance().getErdValue2(applianceId, "0x0104"), "/");
            }
            if (!result.currentVersion.equals("") && !result.targetVersion.equals("")) {
                int current = parseVersion(result.currentVersion);
                // Example in production on a type 0a appliance: current 0/0/2/19 = 531 and target
                // 0/0/2/20 = 532 give an immediate update since 531 <= 532; current 0/0/2/21 = 533
                // would be deferred.
                if (parseVersion(result.targetVersion) > current) {
                    result.updateAvailable = true;
                    //Type 0a appliances at or below the maximum allowed version update immediately
                    if ("0a".equals(ApplianceMangerKt.Companion.getInstance().getType(applianceId))
                            && (current <= getMaxAllowedVersion())) {
                        result.updateImmediate = true;
                    }
                }
            }
        } catch (Exception e) {
            // Failures are only logged and the partly filled result is returned; an unreadable
            // version leaves updateAvailable false.
            e.printStackTrace();
        }
        return result;
    }

    public void startPollTimer() {
        // The null check keeps a running timeout from being restarted or extended.
        if (pollTimer == null) {
            pollTimer = new Timer();
            createPollTask();
            //Once this period has passed, the poll task checks
            //whether the ACM OTA update is still running.
            pollTimer.schedule(pollTask, 7 * 1 * 60 * 1000);
        }
    }

    public void cancelPollTimer() {
        if (pollTimer != null) {
            // Cancelling discards the pending task, so a recorded success cannot later be turned
            // into a failure by the timeout.
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    public void requestAllErd() {
        WebSocketManger webSocketManger = WebSocketManger.Companion.getInstance();
        // getAppliance must know the appliance, since its account id addresses the request.
        String accountId = ApplianceMangerKt.Companion.getInstance().getAppliance(applianceId).getAccountId();
        webSocketManger.sendRequestApplainceAllErd(accountId);
    }

    /**
     * true sends at once; false sends 40000 ms later on the calling thread's Looper.
     */
    public void requestErdDelayed(boolean now) {
        if (now) {
            requestAllErd();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestAllErd();
                }
            }, 40000);
        }
    }

    /**
     * Returns the raw ERD 0x0105 value, or empty if reading it throws; empty matches none of the
     * known codes.
     */
    public String readAppUpdateCode() {
        String imageCode = "";
        try {
            imageCode = ApplianceMangerKt.Companion.getInstance().getErdValue2(applianceId, "0x0105");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageCode;
    }

    /**
     * Reached from the poll timeout; records fail plus the target, which currentOtaStatus still
     * reports as ACM_SUCCESS if the versions later match.
     */
    public void failAcmUpdate() {
        status = ACM_FAIL;
        cancelPollTimer();
        cancelCountdown();
        listener.onAcmFailed();
        ApplianceMangerKt.Companion.getInstance().setAcmOta(applianceId, "fail:" + statusVersion);
        onOtaFinished(OtaType.ACM_OTA);
    }
}
