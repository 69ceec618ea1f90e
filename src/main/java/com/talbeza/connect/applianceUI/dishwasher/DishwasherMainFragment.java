/*
 * Shows the live state of one dishwasher, chosen by the "SelectedJid" intent extra, and drives its
 * over-the-air update prompts. ERD values are cached in ApplianceMangerKt. WebSocketManger
 * subjects, subscribed in onStart and disposed in onStop, call refreshStatus whenever a value for
 * this appliance arrives, and refreshStatus decodes the hex strings into the rinse, pods, lock and
 * cycle views. NeoOtaManager reports update events to otaListener, which maps each one to a status
 * key for showOtaPopup; that method keeps at most one dialog per popup field, and the dialog
 * buttons call finishOtaAction or NeoOtaManager. onCreateView must run first, since it sets
 * selectedJid and every view field the other methods use.
 */
package com.talbeza.connect.applianceUI.dishwasher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.ota.NeoOtaManager;
import com.talbeza.commonframework.ota.OtaListener;
import com.talbeza.commonframework.systemUtility.AppForegroundDetector;
import com.talbeza.commonframework.systemUtility.ModelUtilities;
import com.talbeza.commonframework.websocket.WebSocketManger;
import com.talbeza.connect.MainQueue;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.dishWasher.DishwasherErdStrip;
import com.talbeza.connect.erdStrip.dishWasher.ErdCycleState;
import com.talbeza.connect.erdStrip.dishWasher.ErdOperatingMode;
import com.talbeza.connect.erdStrip.dishWasher.ErdRinseAgent;
import com.talbeza.connect.erdStrip.dishWasher.ErdSound;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.PopupForWaiting;
import com.talbeza.connect.viewUtility.PopupWithTwoButton;
import com.talbeza.connect.viewUtility.SpinningCircleView;

import io.reactivex.disposables.Disposable;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public class DishwasherMainFragment extends AnalyticsFragmentV4 {

    /**
     * All view fields are bound in onCreateView. The cycle area switches between a plain status
     * text (showCycleStatus) and a remaining-time or end-time display (showCycleProgress).
     */
    private TextView normalText;
    private TextView mainWashText;
    private TextView timeRemainingText;
    private TextView estimatedTimeText;
    private TextView podsRemainingText = null;
    private TextView rinseAgentText = null;
    private TextView cycleStatusText;
    private SpinningCircleView hotWaterCircle = null;
    private TextView podsRemainingHeader = null;
    private TextView secondRowText = null;
    private TextView timeRemainingTitle;
    /**
     * Each popup field holds the dialog on screen, or null when there is none. showOtaPopup builds
     * a dialog only when its field is null, and the dismiss methods reset the field so a later
     * event can show it again.
     */
    private PopupWithTwoButton twoButtonPopup = null;
    private FpPopupWithOneButton oneButtonPopup = null;
    private FpPopupWithOneButton mandatoryPopup = null;
    private PopupForWaiting waitingPopup = null;
    private RelativeLayout cycleStateLayout;
    private RelativeLayout cycleStateTouchArea;
    private Switch lockControlSwitch;
    /**
     * Both disposables are null while unsubscribed. subscribeToErd only fills a null field, so
     * repeated onStart calls don't stack subscriptions.
     */
    private Disposable allErdSubscription;
    private Disposable erdSubscription;

    /**
     * Holds the last value computed by formatEndTime; showCycleProgress displays its own local
     * copy.
     */
    private String estimatedEndTime;
    /**
     * Starts as "" so the jid comparisons in the ERD callbacks have a string to compare before
     * onCreateView replaces it with the intent extra.
     */
    private String selectedJid = "";
    /**
     * Static, so every instance shares it. It is set to true when an app or ACM update reports
     * progress, and nothing in this class clears it.
     */
    public static boolean otaUpdating = false;


    /**
     * Turns each NeoOtaManager callback into a status key for showOtaPopup. Both success callbacks
     * send "done", which reaches the final else branch there. The listener is registered in
     * onResume.
     */
    private OtaListener otaListener = new OtaListener() {
        @Override
        public void onAppUpdating() {
            showOtaPopup("appDoing");
            otaUpdating = true;
        }

        @Override
        public void onAppSuccess() {
            showOtaPopup("done");
        }

        @Override
        public void onAppUpdateStarted() {
            showOtaPopup("startApp");
        }

        @Override
        public void onAppWritingFailed() {
            showOtaPopup("writingError");
        }

        @Override
        public void onAppImageFailed() {
            showOtaPopup("imageError");
        }

        @Override
        public void onAcmUpdating() {
            showOtaPopup("acmDoing");
            otaUpdating = true;
        }

        @Override
        public void onAcmSuccess() {
            showOtaPopup("done");
        }

        @Override
        public void onAcmFailed() {
            // An ACM failure raised while the app is in the background shows no popup and is not
            // queued for later.
            if (!AppForegroundDetector.getInstance().isInForeground()) {
                return;
            }
            showOtaPopup("acmError");
        }

        @Override
        public void onAcmUpdateDeferred() {
            showOtaPopup("start");
        }

        // The no-update and update-available events show nothing here.
        @Override
        public void onNoUpdateAvailable() {

        }

        @Override
        public void onAcmUpdateAvailable() {

        }
    };

    /**
     * Reads the jid from the activity intent on each call, using the same extra that onCreateView
     * copies into selectedJid.
     */
    private void startOtaCheck() {
        NeoOtaManager.getInstance().startOta(getActivity().getIntent().getStringExtra("SelectedJid"));
    }

    /**
     * Called after every ERD update for this appliance. It repeats the update check only while the
     * two-button, one-button and waiting popup fields are all null; the mandatory popup field is
     * not part of this test.
     */
    private void startOtaIfIdle() {
        if (twoButtonPopup == null && oneButtonPopup == null && waitingPopup == null) {
            startOtaCheck();
        }
    }

    /**
     * Disposes and clears both subscriptions, so the next subscribeToErd call from onStart creates
     * fresh ones.
     */
    private void disposeSubscriptions() {
        if (allErdSubscription != null) {
            allErdSubscription.dispose();
        }

        allErdSubscription = null;

        if (erdSubscription != null) {
            erdSubscription.dispose();
        }

        erdSubscription = null;
    }

    /**
     * The all-ERD subject feeds onAllErdReceived. The single-ERD subject emits a jid paired with
     * an (ERD code, value) pair, which is unpacked into onErdUpdated. Both handlers filter by
     * selectedJid.
     */
    private void subscribeToErd() {
        WebSocketManger wsm = WebSocketManger.Companion.getInstance();

        if (allErdSubscription == null) {
            allErdSubscription = wsm.getSubjectRecevieAllErd()
                    .subscribe(this::onAllErdReceived);
        }

        if (erdSubscription == null) {
            erdSubscription = wsm.getSubjectReceiveErd()
                    .subscribe(erdPair -> onErdUpdated(erdPair.getFirst(), erdPair.getSecond()));
        }
    }

    /**
     * Reverses showEstimatedEndTime by showing the remaining-time text again and restoring its
     * title. It is posted 5 seconds after a tap on the cycle area, and showCycleStatus also runs
     * it directly.
     */
    private Runnable estimateResetTask = new Runnable() {
        @Override
        public void run() {
            timeRemainingText.setVisibility(View.VISIBLE);
            estimatedTimeText.setVisibility(View.INVISIBLE);
            timeRemainingTitle.setText(MonogramApplication.getAppContext().getString(R.string.dishwasher_main_ui_estimated_time_remaining));
        }
    };

    /**
     * Swaps only from the remaining-time state. A second tap while the end time is already shown
     * changes nothing except restarting the 5-second reset.
     */
    private void showEstimatedEndTime() {
        if (timeRemainingText.getVisibility() == View.VISIBLE && estimatedTimeText.getVisibility() != View.VISIBLE) {
            timeRemainingText.setVisibility(View.INVISIBLE);
            estimatedTimeText.setVisibility(View.VISIBLE);
            timeRemainingTitle.setText(getString(R.string.estimate_end_time));
        }
    }


    /**
     * Rebuilds every status view from the cached ERD values of selectedJid; it runs on resume and
     * on each matching ERD update. A missing or empty value shows a dash, except for normalText
     * and the lock switch, which keep their previous content. In the cycle-active mode, the method
     * returns early when the cycle state or remaining time is missing, which leaves the cycle
     * views as they were.
     */
    private void refreshStatus() {
        podsRemainingHeader.setText(MonogramApplication.getAppContext().getString(R.string.fragment_dishwasher_main_pod_remaing));
        secondRowText.setText(MonogramApplication.getAppContext().getString(R.string.fragment_dishwasher_main_rinse));
        lockControlSwitch.setText(MonogramApplication.getAppContext().getString(R.string.fragment_dishwasher_main_lock_control));
        // The click listener is replaced on every refresh. Each tap cancels any pending reset and
        // posts a new one, so the end time stays visible for 5000 ms after the last tap.
        cycleStateTouchArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEstimatedEndTime();
                MainQueue.cancel(estimateResetTask);
                MainQueue.postDelayed(estimateResetTask, 5000);
            }
        });

        String rinseText = ApplianceMangerKt.Companion.getInstance().getErdValue2(selectedJid, "0x3003");
        if (rinseText != null && !rinseText.equals("")) {
            // Only the second character of the value is decoded: it is expanded to four binary
            // digits and looked up through DishwasherErdStrip as an ErdRinseAgent. For example, a
            // second character "3" becomes "0011".
            ErdRinseAgent rinseAgent = (ErdRinseAgent) DishwasherErdStrip.fromErd("0x3003", hexToBinary(rinseText.substring(1, 2)));
            rinseAgentText.setText(rinseAgent.label);
        } else {
            rinseAgentText.setText(MonogramApplication.getAppContext().getString(R.string.dash));
        }

        String podText = ApplianceMangerKt.Companion.getInstance().getErdValue2(selectedJid, "0x301c");
        if (podText != null && !podText.equals("")) {
            String pods;
            // The first 20 hex digits are decoded by hexToString as 10 characters and cut at the
            // first space. The value must have at least 20 characters, or substring throws.
            pods = hexToString(podText.substring(0, 20));
            pods = pods.split(" ")[0];
            normalText.setText("" + pods);
        }

        String historyText = ApplianceMangerKt.Companion.getInstance().getErdValue2(selectedJid, "0x301f");
        if (historyText != null && !historyText.equals("")) {
            // The value is converted to a decimal string and shown after the R.string.estimate
            // prefix, the same format showPodsRemaining uses.
            String history = ModelUtilities.hexToDecimalString(historyText);
            podsRemainingText.setText(getString(R.string.estimate) + "" + history);
        } else {
            podsRemainingText.setText(MonogramApplication.getAppContext().getString(R.string.dash));
        }

        String soundText = ApplianceMangerKt.Companion.getInstance().getErdValue2(selectedJid, "0x3007");

        if (soundText != null && !soundText.equalsIgnoreCase("")) {
            soundText = soundText.trim();
            // The fourth character of the trimmed value is expanded to four bits, and ErdSound's
            // thirdLabel decides whether the lock switch is on. When setChecked changes the state,
            // the switch calls the listener from createLockSwitchListener, which writes the value
            // back through setErd.
            String sound = hexToBinary(soundText.substring(3, 4));

            ErdSound erdSound = (ErdSound) DishwasherErdStrip.fromErd("0x3007", sound);

            lockControlSwitch.setChecked(erdSound.thirdLabel.equals(DishwasherErdStrip.enableLabel));
        }

        ErdCycleState cycleState = null;

        String cycleText = ApplianceMangerKt.Companion.getInstance().getErdValue2(selectedJid, "0x300e");
        if (cycleText != null && !cycleText.equals("")) {
            // Decoded from the decimal form of the whole value. cycleState stays null when no
            // value is cached.
            cycleState = (ErdCycleState) DishwasherErdStrip.fromErd("0x300e",
                    ModelUtilities.hexToDecimalString(cycleText));
        }

        String cycleRemainingText = ApplianceMangerKt.Companion.getInstance().getErdValue2(selectedJid, "0xd004");

        if (cycleRemainingText != null && !cycleRemainingText.equalsIgnoreCase("")) {
            // Converted to decimal minutes for showCycleProgress, which parses the result with
            // Integer.parseInt.
            cycleRemainingText = ModelUtilities.hexToDecimalString(cycleRemainingText);
        }

        String deviceMode = ApplianceMangerKt.Companion.getInstance().getErdValue2(selectedJid, "0x3001");
        if (deviceMode != null && !deviceMode.equals("")) {
            ErdOperatingMode operatingMode = (ErdOperatingMode) DishwasherErdStrip.fromErd("0x3001", ModelUtilities.hexToDecimalString(deviceMode));
            // In the cycle-active mode, progress is shown only when the cycle state's secondary
            // field is "NA"; any other secondary value leaves the cycle views unchanged. The other
            // mode labels map to fixed status texts, and a label matching none of them leaves the
            // view as it was.
            if (operatingMode.label.equalsIgnoreCase(DishwasherErdStrip.cycleActiveLabel)) {
                if (cycleState == null) {
                    return;
                }

                if (cycleRemainingText == null) {
                    return;
                }
                if (cycleRemainingText.isEmpty()) {
                    return;
                }
                String secondayCycleState = cycleState.secondary;

                switch (secondayCycleState) {
                    case "NA":

                        showCycleProgress((String) cycleRemainingText, cycleState);
                        break;
                    default:
                        break;
                }
            } else if (operatingMode.label.equalsIgnoreCase(DishwasherErdStrip.eocLabel)) {
                showCycleStatus(getString(R.string.cycle_completed));
            } else if (operatingMode.label.equalsIgnoreCase(DishwasherErdStrip.lowPowerLabel) ||
                    operatingMode.label.equalsIgnoreCase(DishwasherErdStrip.powerUpLabel) ||
                    operatingMode.label.equalsIgnoreCase(DishwasherErdStrip.standbyLabel) ||
                    operatingMode.label.equalsIgnoreCase(DishwasherErdStrip.downloadModeLabel) ||
                    operatingMode.label.equalsIgnoreCase(DishwasherErdStrip.sensorCheckModeLabel) ||
                    operatingMode.label.equalsIgnoreCase(DishwasherErdStrip.loadActivationModeLabel) ||
                    operatingMode.label.equalsIgnoreCase(DishwasherErdStrip.mcOnlyModeLabel) ||
                    operatingMode.label.equalsIgnoreCase(DishwasherErdStrip.warningModeLabel) ||
                    operatingMode.label.equalsIgnoreCase(DishwasherErdStrip.csmTrippedModeLabel)) {
                showCycleStatus(getString(R.string.off));
            } else if (operatingMode.label.equalsIgnoreCase(DishwasherErdStrip.delayStartLabel)) {
                showCycleStatus(getString(R.string.delay));
            }
            //paused
            else if (operatingMode.label.equalsIgnoreCase(DishwasherErdStrip.pauseLabel)) {
                showCycleStatus("Paused");
            }

        } else {
            // With no cached operating mode, the status reads as a dash.
            showCycleStatus(getResources().getString(R.string.dash));
        }
    }

    /**
     * Builds the lock listener as a read-modify-write of the cached value that changes only the
     * third of the four bits taken from the fourth character. Example: a fourth character "5"
     * gives "0101". Checking the switch makes it "0111", which parses in base 2 as 7 and formats
     * as "7". That digit replaces the fourth character, while the first three characters and the
     * rest stay as they were. With no cached value, nothing is sent.
     */
    CompoundButton.OnCheckedChangeListener createLockSwitchListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Intent intent = getActivity().getIntent();
                String selectedJid = intent.getStringExtra("SelectedJid");

                String soundText = ApplianceMangerKt.Companion.getInstance().getErdValue2(selectedJid, "0x3007");
                if (soundText != null && !soundText.equals("")) {
                    String sound = hexToBinary(soundText.trim().substring(3, 4));
                    if (isChecked) {

                        sound = sound.substring(0, 2) + "1" + sound.substring(3, sound.length());
                    } else {

                        sound = sound.substring(0, 2) + "0" + sound.substring(3, sound.length());
                    }

                    // Four bits give at most 15, so this is one hex digit. "%21X" left-pads it to
                    // 21 characters, and the trim() calls remove the padding so a single uppercase
                    // digit is spliced in.
                    String newSound = String.format("%21X", Long.parseLong(sound.trim(), 2));
                    String newerSound = soundText.substring(0, 3) + newSound.trim() + soundText.substring(4, soundText.length());

                    ApplianceMangerKt.Companion.getInstance().setErd(selectedJid, "0x3007", newerSound.trim());
                }
            }
        };
    }

    /**
     * Closes both the update-offer dialog and the mandatory dialog; called from the offer buttons
     * and from onDestroy.
     */
    public void dismissTwoButtonDialogs() {
        if (twoButtonPopup != null) {
            twoButtonPopup.dismiss();
            twoButtonPopup = null;
        }

        if (mandatoryPopup != null) {
            mandatoryPopup.dismiss();
            mandatoryPopup = null;
        }
    }

    public void dismissWaitingPopup() {
        if (waitingPopup != null) {
            waitingPopup.dismiss();
            waitingPopup = null;
        }
    }

    public void dismissOneButtonPopup() {
        if (oneButtonPopup != null) {
            oneButtonPopup.dismiss();
            oneButtonPopup = null;
        }
    }

    /**
     * Closes any open popup before the fragment goes away, then stops receiving NeoOtaManager
     * updates.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissTwoButtonDialogs();
        dismissOneButtonPopup();
        dismissWaitingPopup();

        NeoOtaManager.getInstance().unsubscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The steps run in this order. The OTA listener is registered before any update check can
     * start, and a leftover waiting popup is cleared. Then a full ERD refresh is requested for the
     * appliance's account, and the view is filled at once from the cached values while the reply
     * is pending.
     */
    @Override
    public void onResume() {
        super.onResume();

        NeoOtaManager.getInstance().setListener(otaListener);
        dismissWaitingPopup();
        WebSocketManger.Companion.getInstance().sendRequestApplainceAllErd(ApplianceMangerKt.Companion.getInstance().getAppliance(selectedJid).getAccountId());

        refreshStatus();
    }

    /**
     * Subscriptions live from onStart to onStop, so updates arriving while the fragment is stopped
     * don't touch its views.
     */
    @Override
    public void onStart() {
        super.onStart();
        subscribeToErd();
    }

    @Override
    public void onStop() {
        disposeSubscriptions();
        super.onStop();
    }

    // Converts a hex digit into a 4-character binary string
    private String hexToBinary(String str) {
        // The binary digits are read back as a decimal int only so that %04d can left-pad them
        // with zeros. For example, "5" gives "101", which reads as 101 and formats as "0101".
        // Input longer than one hex digit yields more than four characters.
        int value = Integer.parseInt(new BigInteger(str, 16).toString(2));
        str = String.format("%04d", value);
        return str;
    }

    /**
     * Shrinks the last two characters to 40% size. With the "h:mm aa" format of formatEndTime in
     * an English locale, these are the AM/PM marker, as in "3:30 PM".
     */
    private Spannable smallSuffixSpannable(String data) {
        Spannable spannable = new SpannableString(data);
        spannable.setSpan(new RelativeSizeSpan(0.4f), data.length() - 2, data.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Adds the remaining minutes to the current time. For example, 90 minutes at 2:00 PM gives
     * "3:30 PM". The result is also stored in estimatedEndTime.
     */
    private String formatEndTime(String displayTimeMin) {
        Calendar calendar = Calendar.getInstance();
        int min = Integer.parseInt(displayTimeMin.trim());

        calendar.add(Calendar.MINUTE, min);
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm aa");
        estimatedEndTime = sdf.format(calendar.getTime());

        return estimatedEndTime;
    }

    /**
     * Shrinks to 40% the two characters starting at the first "H" and the last three characters.
     * The text must contain "H" and have at least three characters; otherwise indexOf returns -1
     * or the length offset goes below zero, making a span start negative.
     */
    private Spannable formatDurationSpannable(String data) {

        Spannable spannable = new SpannableString(data);
        spannable.setSpan(new RelativeSizeSpan(0.4f), data.indexOf("H"), data.indexOf("H") + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new RelativeSizeSpan(0.4f), data.length() - 3, data.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    /**
     * Switches the cycle area to a plain status text. The circle is redrawn through refreshCircle;
     * normalText, the cycle label and the time title are hidden; and both time texts are cleared.
     */
    private void showCycleStatus(String status) {
        cycleStatusText.setVisibility(View.VISIBLE);
        normalText.setVisibility(View.INVISIBLE);
        hotWaterCircle.refreshCircle();
        hotWaterCircle.setVisibility(View.VISIBLE);
        // Drops any pending reset of the end-time toggle and restores the remaining-time views at
        // once when a status text replaces the cycle progress.
        if (estimateResetTask != null) {
            MainQueue.cancel(estimateResetTask);
            estimateResetTask.run();
        }
        cycleStatusText.setVisibility(View.VISIBLE);
        cycleStatusText.setText(status);
        timeRemainingText.setText("");
        estimatedTimeText.setText("");
        mainWashText.setVisibility(View.INVISIBLE);
        timeRemainingTitle.setVisibility(View.INVISIBLE);
    }

    /**
     * Both ERD callbacks ignore other appliances. A match triggers a full refresh and, when no
     * popup is up, another OTA check.
     */
    public void onAllErdReceived(@NotNull Pair<String,
            HashMap<String, String>> erdPair) {
        if (selectedJid.equals(erdPair.getFirst())) {
            refreshStatus();
            startOtaIfIdle();
        }
    }

    public void onErdUpdated(@NotNull String jid, @NotNull Pair<String, String> erdValue) {
        if (selectedJid.equals(jid)) {
            refreshStatus();
            startOtaIfIdle();
        }
    }

    /**
     * Decodes pairs of hex digits into bytes, then into text using the platform default charset.
     * For example, "4142" gives "AB". Each pair must be 00 to 7F, because Byte.parseByte throws
     * for larger values, and an odd-length input throws on its last pair.
     */
    public String hexToString(String txtInHex) {
        byte[] txtInByte = new byte[txtInHex.length() / 2];
        int j = 0;
        for (int i = 0; i < txtInHex.length(); i += 2) {
            txtInByte[j++] = Byte.parseByte(txtInHex.substring(i, i + 2), 16);
        }
        return new String(txtInByte);
    }

    /**
     * The dialog work is posted with runOnUiThread, so it runs on the UI thread whichever thread
     * delivers the event; the mode value is read before posting. "start" and "startApp" share
     * twoButtonPopup. The error keys and any unlisted key such as "done" share oneButtonPopup and
     * first clear the waiting popup. The two progress keys share waitingPopup. Exceptions inside
     * the runnable are caught and printed.
     */
    public void showOtaPopup(final String status) {
        String currentModeErd = ApplianceMangerKt.Companion.getInstance().getErdValue2(selectedJid, "0x3001");
        // Keeps the last two characters of the 0x3001 value for the "startApp" check below. A
        // value not yet received reads as "" and gives "".
        final String finalCurrentModeErd = currentModeErd.length() < 2 ? "" : currentModeErd.substring(currentModeErd.length() - 2, currentModeErd.length());

        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // "start" offers the ACM update: Later postpones it and Apply starts it, and
                    // both buttons close the dialog first.
                    if (status.equalsIgnoreCase("start")) {


                        if (twoButtonPopup == null) {
                            twoButtonPopup = new PopupWithTwoButton(getActivity(),
                                    R.string.popup_available, R.string.popup_available_contents,
                                    R.string.popup_button_apply, R.string.popup_button_later, new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    dismissTwoButtonDialogs();
                                    NeoOtaManager.getInstance().postponeUpdate();
                                }

                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    dismissTwoButtonDialogs();
                                    NeoOtaManager.getInstance().startAcmUpdate();
                                }
                            });

                            twoButtonPopup.show();
                        }
                    } else if (status.equalsIgnoreCase("mandatory")) {

                        if (mandatoryPopup == null) {
                            mandatoryPopup = new FpPopupWithOneButton(getActivity(),
                                    R.string.popup_available, R.string.popup_available_contents,
                                    R.string.popup_button_apply, true);
                            Button applyButton = (Button) mandatoryPopup.findViewById(R.id.fp_dialog_btn_positive);
                            applyButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mandatoryPopup.dismiss();
                                }
                            });
                            mandatoryPopup.show();
                        }
                    } else if (status.equalsIgnoreCase("startApp")) {
                        // The appliance update is offered only when the mode value ends in "00" or
                        // "02". Otherwise the event is dropped and no popup appears.
                        if (!("00".equals(finalCurrentModeErd) || "02".equals(finalCurrentModeErd))) {

                        } else {
                            if (twoButtonPopup == null) {
                                twoButtonPopup = new PopupWithTwoButton(getActivity(),
                                        R.string.popup_available, R.string.popup_available_appliance_contents,
                                        R.string.popup_button_apply, R.string.popup_button_later, new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        dismissTwoButtonDialogs();
                                        NeoOtaManager.getInstance().postponeUpdate();
                                    }

                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        dismissTwoButtonDialogs();
                                        NeoOtaManager.getInstance().startAppUpdate();
                                    }
                                });

                                twoButtonPopup.show();
                            }
                        }
                    } else if (status.equalsIgnoreCase("acmError")) {

                        if (oneButtonPopup == null) {
                            dismissWaitingPopup();
                            oneButtonPopup = new FpPopupWithOneButton(getActivity(),
                                    R.string.popup_fail, R.string.popup_acm_error_contents,
                                    R.string.popup_button_OK, false);
                            Button applyButton = (Button) oneButtonPopup.findViewById(R.id.fp_dialog_btn_positive);
                            applyButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // On ACM failure, OK clears the ACM OTA value without
                                    // postponing.
                                    finishOtaAction(false, true, false, false);
                                }
                            });
                            oneButtonPopup.show();
                        }
                    } else if (status.equalsIgnoreCase("imageError")) {

                        if (oneButtonPopup == null) {
                            dismissWaitingPopup();
                            oneButtonPopup = new FpPopupWithOneButton(getActivity(),
                                    R.string.popup_fail, R.string.popup_fail_contents,
                                    R.string.popup_button_OK, false);
                            Button applyButton = (Button) oneButtonPopup.findViewById(R.id.fp_dialog_btn_positive);
                            applyButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // On image failure, OK clears the appliance status and
                                    // postpones the update; the writing-error branch below does
                                    // the same.
                                    finishOtaAction(false, false, true, true);
                                }
                            });
                            oneButtonPopup.show();
                        }
                    } else if (status.equalsIgnoreCase("writingError")) {

                        if (oneButtonPopup == null) {
                            dismissWaitingPopup();
                            oneButtonPopup = new FpPopupWithOneButton(getActivity(),
                                    R.string.popup_fail, R.string.popup_fail_contents,
                                    R.string.popup_button_OK, false);
                            Button applyButton = (Button) oneButtonPopup.findViewById(R.id.fp_dialog_btn_positive);
                            applyButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finishOtaAction(false, false, true, true);
                                }
                            });
                            oneButtonPopup.show();
                        }
                    } else if (status.equalsIgnoreCase("acmDoing")) {

                        if (waitingPopup == null) {
                            waitingPopup = new PopupForWaiting(getActivity(),
                                    getActivity().getString(R.string.popup_updating),
                                    getActivity().getString(R.string.popup_acm_updating_contents));
                            waitingPopup.show();
                        }
                    } else if (status.equalsIgnoreCase("appDoing")) {

                        if (waitingPopup == null) {
                            waitingPopup = new PopupForWaiting(getActivity(),
                                    getActivity().getString(R.string.popup_updating),
                                    getActivity().getString(R.string.popup_app_updating_contents));
                            waitingPopup.show();
                        }
                    } else {

                        // Reached by "done" and any other key not handled above. OK clears both
                        // the ACM and appliance values without postponing.
                        if (oneButtonPopup == null) {
                            dismissWaitingPopup();
                            oneButtonPopup = new FpPopupWithOneButton(getActivity(),
                                    R.string.popup_done, R.string.popup_done_contents,
                                    R.string.popup_button_OK, false);
                            Button applyButton = (Button) oneButtonPopup.findViewById(R.id.fp_dialog_btn_positive);
                            applyButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finishOtaAction(false, true, true, false);
                                }
                            });
                            oneButtonPopup.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * The flags choose which cached OTA values to clear and whether to postpone. OTA updates are
     * unsubscribed first, presence is updated for the appliance, and the one-button popup is
     * dismissed and cleared last.
     */
    private void finishOtaAction(boolean success, boolean clearACM, boolean clearApp, boolean postpone) {
        NeoOtaManager.getInstance().unsubscribe();

        if (clearACM) {
            ApplianceMangerKt.Companion.getInstance().setAcmOta(selectedJid, "");
        }

        if (clearApp) {
            ApplianceMangerKt.Companion.getInstance().setApplianceStatus(selectedJid, "");
        }

        if (postpone) {
            NeoOtaManager.getInstance().postponeUpdate();
        }

        updatePresence(selectedJid);

        dismissOneButtonPopup();
    }

    /**
     * Shows the count returned from UpdatePodsRemainingActivity in the same format refreshStatus
     * uses.
     */
    private void showPodsRemaining(int pods) {
        podsRemainingText.setText(getString(R.string.estimate) + pods);
    }

    /**
     * Request code 100 is the one used by the pods click in onCreateView, and a missing extra
     * reads as 0. The new count appears at once and stays until the next ERD refresh rewrites it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            int pods = data.getIntExtra("podsRemaining", 0);
            showPodsRemaining(pods);
        }
    }

    /**
     * Sets selectedJid from the "SelectedJid" extra and the title from the appliance nickname
     * before inflating. It binds every view field, so all later callbacks depend on this method
     * running first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Intent intent = getActivity().getIntent();
        selectedJid = intent.getStringExtra("SelectedJid");
        getActivity().setTitle(ApplianceMangerKt.Companion.getInstance().getNickName(selectedJid));

        final View v = inflater.inflate(R.layout.fragment_dishwasher_main, container, false);

        normalText = (TextView) v.findViewById(R.id.text_normal);
        mainWashText = (TextView) v.findViewById(R.id.text_main_wash);
        timeRemainingText = (TextView) v.findViewById(R.id.text_time_remaining);
        estimatedTimeText = (TextView) v.findViewById(R.id.text_estimated_time);
        podsRemainingHeader = (TextView) v.findViewById(R.id.header_pods_remanining);
        secondRowText = (TextView) v.findViewById(R.id.secondrow);
        timeRemainingTitle = (TextView) v.findViewById(R.id.text_time_remaining_title);
        cycleStatusText = (TextView) v.findViewById(R.id.text_cycle_status);
        podsRemainingText = (TextView) v.findViewById(R.id.statusPodsRemaining);

        // Opens the pods editor with the current count as decimal text and the jid. The result
        // comes back through onActivityResult with request code 100.
        podsRemainingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pods = ApplianceMangerKt.Companion.getInstance().getErdValue2(selectedJid, "0x301f");

                if (pods != null && !pods.isEmpty()) {
                    pods = ModelUtilities.hexToDecimalString(pods);
                }

                Intent evi = new Intent(getActivity(), UpdatePodsRemainingActivity.class);
                // A count not yet received is shown as 0: the pods screen reads the extra as a number.
                evi.putExtra("currentPodValue", pods.isEmpty() ? "0" : pods.trim());
                evi.putExtra("SelectedJid", selectedJid);
                startActivityForResult(evi, 100);
            }
        });

        rinseAgentText = (TextView) v.findViewById(R.id.statusRinseAgent);
        // cycleStateLayout and cycleStateTouchArea are bound to the same layout view;
        // refreshStatus sets the tap handler on the latter.
        cycleStateLayout = (RelativeLayout) v.findViewById(R.id.layoutCycleState);
        hotWaterCircle = (SpinningCircleView) v.findViewById(R.id.hotwater_circle);
        hotWaterCircle.setVisibility(View.INVISIBLE);
        hotWaterCircle.setCirclePaint(getResources().getColor(R.color.colorPrimaryText));
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Gotham-Book.otf");

        lockControlSwitch = (Switch) v.findViewById(R.id.lockControlValue);
        lockControlSwitch.setTypeface(typeface);
        // Set after the views are bound. refreshStatus, which runs later in onResume, may flip the
        // switch and so call this listener.
        lockControlSwitch.setOnCheckedChangeListener(createLockSwitchListener());
        cycleStateTouchArea = (RelativeLayout) v.findViewById(R.id.layoutCycleState);

        return v;
    }

    /**
     * Example: 135 remaining minutes give 2 hours and 15 minutes for the duration text, and an end
     * time 135 minutes from now. The title is reset to the remaining-time text only while the end
     * time isn't shown, so a refresh during a tap keeps the 5-second swap.
     */
    private void showCycleProgress(String cycleRemainingText, ErdCycleState cycleState) {

        hotWaterCircle.refreshSpinner();
        hotWaterCircle.setVisibility(View.VISIBLE);
        cycleStatusText.setVisibility(View.INVISIBLE);
        String estimatedEndTime = formatEndTime((String) cycleRemainingText);
        int hours = Integer.parseInt(cycleRemainingText.trim()) / 60;
        int min = Integer.parseInt(cycleRemainingText.trim()) % 60;

        // The unit strings are upper-cased before formatDurationSpannable searches the result for
        // "H".
        String cycleRemaining = hours + getString(R.string.dialog_oven_set_mode_temp_hr).toUpperCase() + " " + min + getString(R.string.min).toUpperCase();
        Spannable SpannableDuration = formatDurationSpannable(cycleRemaining);

        timeRemainingText.setText(SpannableDuration);
        Spannable spannableEndTime = smallSuffixSpannable(estimatedEndTime);

        estimatedTimeText.setText(spannableEndTime);
        mainWashText.setVisibility(View.VISIBLE);
        mainWashText.setText(cycleState.label);
        timeRemainingTitle.setVisibility(View.VISIBLE);
        if (!(estimatedTimeText.getVisibility() == View.VISIBLE)) {
            timeRemainingTitle.setText(MonogramApplication.getAppContext().getString(R.string.dishwasher_main_ui_estimated_time_remaining));
        }
        normalText.setVisibility(View.VISIBLE);

    }
}
