/*
 * Drives the dish drawer main screen: it reads appliance ERD values through
 * ErdStrip.parseErdFromDevice, shows the status of one or two tubs, and writes user choices back
 * with setErd. Two WebSocket subscriptions, opened in onStart and closed in onStop, route every
 * update for the selected appliance into refreshStatus. That method redraws the layout, lock,
 * remote, tone and Sabbath rows and calls bindTubCircle for each tub, then maybeStartOta. Dialogs
 * for Sabbath mode, sound level and per-tub control lock, and the turn-off and start/pause
 * buttons, write ERDs or open the mode-selection fragment. OTA events from NeoOtaManager reach an
 * OtaListener that maps each one to a popup type in showOtaPopup; the popup fields double as
 * guards so only one of each kind is shown. The applianceJid field, set in onCreateView from the
 * SelectedJid intent extra, must be in place before onResume and the subscriptions use it.
 */
package com.talbeza.connect.applianceUI.dishdrawer;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.transition.Transition;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.ota.NeoOtaManager;
import com.talbeza.commonframework.ota.OtaListener;
import com.talbeza.commonframework.systemUtility.AppForegroundDetector;
import com.talbeza.commonframework.systemUtility.ModelUtilities;
import com.talbeza.commonframework.websocket.WebSocketManger;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdSingleString;
import com.talbeza.connect.erdStrip.ErdStrip;
import com.talbeza.connect.erdStrip.common.ErdSabbathMode;
import com.talbeza.connect.erdStrip.common.ErdSoundLevel;
import com.talbeza.connect.erdStrip.dishDrawer.ErdDishDrawerCycleIndication;
import com.talbeza.connect.erdStrip.dishDrawer.ErdDishDrawerCycleTimeRemaining;
import com.talbeza.connect.erdStrip.dishDrawer.ErdDishDrawerDoorStatus;
import com.talbeza.connect.erdStrip.dishDrawer.ErdDishDrawerEnabledFeature;
import com.talbeza.connect.erdStrip.dishDrawer.ErdDishDrawerUserSetting;
import com.talbeza.connect.erdStrip.dishDrawer.ErdDishPersonality;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.FpPopupWithTwoButton;
import com.talbeza.connect.viewUtility.PopupForWaiting;
import com.talbeza.connect.viewUtility.PopupWithTwoButton;
import com.talbeza.connect.viewUtility.StyledButton;
import com.talbeza.connect.viewUtility.StyledTextView;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

/**
 * Expects to be hosted by a DishDrawerMainActivity; onAttach, the settings button and the
 * enter-transition hook all treat the host as that type. The views cached in onCreateView must
 * exist before any refresh, dialog or ERD handler touches them.
 */
public class DishDrawerMainFragment extends AnalyticsFragmentV4 {

    /**
     * Set to true when the OTA listener reports an ACM or app update in progress, and set to the
     * doing argument of onOtaFinished, which every caller here passes as false. Because it is
     * public and static, one value is shared by every instance of this fragment and other classes
     * can read it.
     */
    public static boolean otaBusy = false;
    /**
     * Host activity captured in onAttach and cleared in onDetach. It stays null if the host is not
     * a DishDrawerMainActivity, and both the enter-transition hook in onCreateView and the start
     * path of onEditClicked depend on it.
     */
    private DishDrawerMainActivity activity;
    /**
     * Handle for the all-ERD WebSocket stream. Null means not subscribed; subscribeErd uses this
     * to avoid a second subscription, and disposeSubscriptions uses it to mark the stream for
     * renewal.
     */
    private Disposable allErdSubscription;
    /**
     * Same null-means-unsubscribed rule as allErdSubscription, for the stream that delivers single
     * (jid, ERD pair) updates.
     */
    private Disposable erdSubscription;
    /**
     * Holds only the most recently built settings dialog. Each show...Dialog method overwrites it,
     * and the OK handlers and onDestroy dismiss whatever it points to at that moment.
     */
    private AlertDialog alertDialog;
    private StyledTextView sabbathModeStatus;
    private StyledTextView toneText;
    private StyledTextView toneLabel;
    private StyledTextView upperRemoteStatus;
    private StyledTextView lowerRemoteStatus;
    private StyledTextView upperLockedStatus;
    private StyledTextView lowerLockedStatus,lockControlHeader;
    private StyledTextView upperRemoteStatusLabel;
    private RelativeLayout upperLayout, lowerLayout;
    private RelativeLayout sabbathModeLayout;
    private RelativeLayout toneContainer;
    private RelativeLayout upperLockedLayout;
    private RelativeLayout lowerLockedLayout;
    private RelativeLayout lowerRemoteStatusLayout;

    /**
     * The OTA popup fields double as guards. showOtaPopup builds a popup only while its field is
     * null, and maybeStartOta starts a check only while the prompt, error and waiting fields are
     * all null, so every dismiss helper must reset its field to null.
     */
    private PopupWithTwoButton otaPromptPopup = null;
    private FpPopupWithOneButton errorPopup = null;
    private FpPopupWithOneButton mandatoryOtaPopup = null;
    private FpPopupWithTwoButton twoButtonPopup = null;
    private PopupForWaiting waitingPopup = null;
    private FpPopupWithOneButton cannotTurnOffPopup = null;
    /**
     * Shared by the turn-off, edit, Wi-Fi hint and door-open messages. Each new message replaces
     * the reference, and its OK button dismisses whatever the field holds at click time.
     */
    private FpPopupWithOneButton singleButtonPopup;
    /**
     * Selected appliance id, assigned from the SelectedJid intent extra in onCreateView and again
     * in onTurnOffClicked, onEditClicked and setTubMode. It starts as an empty string rather than
     * null so the equals checks in the ERD handlers have a non-null receiver before assignment.
     */
    private String applianceJid = "";

    /**
     * Maps NeoOtaManager events onto showOtaPopup types. A deferred ACM update opens the start
     * prompt, progress events open a waiting popup, failures open an error popup, and ACM or app
     * success opens the done popup. The update-available and no-update events do nothing here.
     */
    private OtaListener otaListener = new OtaListener() {
        @Override
        public void onAcmUpdateAvailable() {


        }

        @Override
        public void onAcmUpdateDeferred() {


            showOtaPopup("start");
        }

        // Both updating callbacks set otaBusy right after asking for the waiting popup; the popup
        // itself is built later, on the UI thread, by showOtaPopup.
        @Override
        public void onAcmUpdating() {
            showOtaPopup("acmDoing");

            otaBusy = true;
        }

        @Override
        public void onAcmSuccess() {

            showOtaPopup("done");
        }

        // An ACM failure is shown only while AppForegroundDetector reports the app in the
        // foreground. In the background the event produces no popup, so onOtaFinished is not
        // reached for it.
        @Override
        public void onAcmFailed() {

            if (AppForegroundDetector.getInstance().isInForeground()) {
                showOtaPopup("acmError");
            }
        }

        @Override
        public void onAppImageFailed() {
            showOtaPopup("imageError");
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
        public void onAppUpdating() {
            showOtaPopup("appDoing");

            otaBusy = true;
        }

        @Override
        public void onAppSuccess() {

            showOtaPopup("done");
        }

        @Override
        public void onNoUpdateAvailable() {


        }
    };

    /**
     * Starts an OTA check for the appliance named by the activity intent's SelectedJid extra, read
     * fresh on every call rather than taken from applianceJid.
     */
    private void startOtaCheck() {

        NeoOtaManager.getInstance().startOta(getActivity().getIntent().getStringExtra("SelectedJid"));
    }

    /**
     * Runs after every ERD update for this appliance. The null checks keep a new check from
     * starting while a prompt, error or waiting popup is up; once onOtaFinished or the dismiss
     * helpers clear those fields, the next ERD update starts a check again.
     */
    private void maybeStartOta() {

        if (otaPromptPopup == null && errorPopup == null && waitingPopup == null) {
            startOtaCheck();
        }
    }


    /**
     * Switches the screen between one and two tubs using the doubleDrawer flag of the ERD parsed
     * as ErdDishPersonality. With two tubs, each layout shows only its own icon and its own tub
     * label, with rotation reset to zero. With one tub, the lower layout and all icons are hidden
     * and the upper layout is relabelled as the single drawer.
     */
    private void updateTubLayout() {
        ErdDishPersonality dishDrawerPersonality = (ErdDishPersonality) ErdStrip.parseErdFromDevice(applianceJid, "0x300c");

        if (dishDrawerPersonality.doubleDrawer) {
            lowerLayout.setVisibility(View.VISIBLE);
            ((ImageView) upperLayout.findViewById(R.id.upper_dd_icon)).setVisibility(View.VISIBLE);
            ((ImageView) upperLayout.findViewById(R.id.lower_dd_icon)).setVisibility(View.GONE);
            ((ImageView) lowerLayout.findViewById(R.id.upper_dd_icon)).setVisibility(View.GONE);
            ((ImageView) lowerLayout.findViewById(R.id.lower_dd_icon)).setVisibility(View.VISIBLE);
            ((TextView) upperLayout.findViewById(R.id.label_appliance_section)).setText(getString(R.string.dish_drawer_upper_tub));
            ((TextView) lowerLayout.findViewById(R.id.label_appliance_section)).setText(getString(R.string.dish_drawer_lower_tub));
            ((ImageView) upperLayout.findViewById(R.id.upper_dd_icon)).setRotation(0.0F);
            ((ImageView) lowerLayout.findViewById(R.id.lower_dd_icon)).setRotation(0.0F);
        } else {
            // In the single-tub case the upper lock row and the lower remote row are hidden and
            // the remaining rows are retitled. refreshStatus then writes the only tub's lock state
            // into the lower lock row and its remote state into the upper remote row.
            lowerLayout.setVisibility(View.GONE);
            ((ImageView) upperLayout.findViewById(R.id.upper_dd_icon)).setVisibility(View.GONE);
            ((ImageView) upperLayout.findViewById(R.id.lower_dd_icon)).setVisibility(View.GONE);
            ((ImageView) lowerLayout.findViewById(R.id.upper_dd_icon)).setVisibility(View.GONE);
            ((ImageView) lowerLayout.findViewById(R.id.lower_dd_icon)).setVisibility(View.GONE);
            ((TextView) upperLayout.findViewById(R.id.label_appliance_section)).setText(getString(R.string.dish_drawer));
            upperLockedLayout.setVisibility(View.GONE);
            lockControlHeader.setText(R.string.dish_drawer_key_lock);
            lowerRemoteStatusLayout.setVisibility(View.GONE);
            upperRemoteStatusLabel.setText(getResources().getString(R.string.dryer_lbl_remote_status));

        }
    }

    /**
     * Disposes whichever streams are set and nulls both fields either way, so the next
     * subscribeErd call in onStart creates fresh subscriptions.
     */
    private void disposeSubscriptions() {
        if (allErdSubscription != null)
            allErdSubscription.dispose();
        allErdSubscription = null;

        if (erdSubscription != null)
            erdSubscription.dispose();
        erdSubscription = null;
    }

    /**
     * Subscribes to the all-ERD and single-ERD subjects of the WebSocketManger singleton, skipping
     * any stream whose handle is already set, so repeated calls do not stack duplicate listeners.
     * Each emission is forwarded to onAllErdUpdate or onSingleErdChanged, which filter by
     * applianceJid.
     */
    private void subscribeErd() {
        WebSocketManger webSocketManger = WebSocketManger.Companion.getInstance();
        if (allErdSubscription == null) {
            allErdSubscription = webSocketManger.getSubjectRecevieAllErd().subscribe(erdUpdateFromAllErd -> {
                onAllErdUpdate(erdUpdateFromAllErd);
            });
        }

        if (erdSubscription == null) {
            erdSubscription = webSocketManger.getSubjectReceiveErd().subscribe(erdUpdateFromErd -> {
                onSingleErdChanged(erdUpdateFromErd.getFirst(), erdUpdateFromErd.getSecond());
            });
        }
    }

    /**
     * Dismisses the start or app prompt and the mandatory popup, detaches their builder callbacks
     * and nulls the fields. Both prompt buttons call this before starting or postponing an update,
     * so the prompt is gone before the next OTA event asks for one.
     */
    public void dismissOtaPopups() {

        if (otaPromptPopup != null) {
            otaPromptPopup.dismiss();
            // Detaches the button callback from the builder the popup was made from, so the
            // builder no longer refers to this fragment's handler once the field is dropped.
            otaPromptPopup.getBuilder().callback(null);
            otaPromptPopup = null;
        }

        if (mandatoryOtaPopup != null) {
            mandatoryOtaPopup.dismiss();
            mandatoryOtaPopup.getBuilder().callback(null);
            mandatoryOtaPopup = null;
        }
    }

    /**
     * Called from onResume and before every error or done popup, so a progress popup does not stay
     * open under the result. Nulling the field lets the next updating event create a new one.
     */
    public void dismissWaitingPopup() {

        if (waitingPopup != null) {
            waitingPopup.dismiss();

            waitingPopup = null;
        }
    }

    /**
     * Used by onOtaFinished after the user presses OK on an error or done popup. Nulling
     * errorPopup both lets a later failure be shown and lets maybeStartOta resume OTA checks.
     */
    public void dismissErrorPopup() {

        if (errorPopup != null) {
            errorPopup.dismiss();
            errorPopup.getBuilder().callback(null);

            errorPopup = null;
        }
    }

    /**
     * Shows the control lock dialog for the lower (or only) tub
     */
    public void showLowerControlLockDialog() {

        // Reads the lower-tub user-setting ERD and the personality ERD when the dialog opens. The
        // OK handler builds its write from this snapshot, not from a fresh read at click time. In
        // single-tub mode this same ERD backs the only tub, so the header switches to the
        // single-tub label.
        ErdDishDrawerUserSetting tempUserSetting = (ErdDishDrawerUserSetting) ErdStrip.parseErdFromDevice(applianceJid, "0x3007");
        ErdDishPersonality dishPersonality = (ErdDishPersonality) ErdStrip.parseErdFromDevice(applianceJid, "0x300c");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_custom_alert_dish_drawer_sabbath_mode, null);
        builder.setView(dialogView);
        builder.setCancelable(true);
        TextView headerText = (TextView) dialogView.findViewById(R.id.header_text);

        final RadioButton enableButton = (RadioButton) dialogView.findViewById(R.id.enable);
        final RadioButton disableButton = (RadioButton) dialogView.findViewById(R.id.disable);

        Button okButton = (StyledButton) dialogView.findViewById(R.id.btn_ok);
        enableButton.setText("ENABLE");
        disableButton.setText("DISABLE");

        if (dishPersonality.doubleDrawer) {
            headerText.setText(getActivity().getString(R.string.dish_drawer_lbl_control_lock_lower).toUpperCase());
        } else {
            headerText.setText(getActivity().getString(R.string.dish_drawer_lbl_control_lock_single_tub).toUpperCase());
        }

        // Enable is pre-checked only when lockState matches lockLabel; every other state,
        // including an unknown one, pre-checks Disable.
        if (tempUserSetting.lockState == ErdDishDrawerUserSetting.lockLabel) {
            enableButton.setChecked(true);
        } else {
            disableButton.setChecked(true);
        }

        // The status text changes before the ERD is written, so the row shows the chosen state at
        // once. The next refreshStatus redraws it from the value the appliance reports.
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String toneState = "00";

                if (enableButton.isChecked()) {
                    lowerLockedStatus.setText("LOCKED");
                    toneState = "1";
                } else {
                    lowerLockedStatus.setText("UNLOCKED");
                    toneState = "0";
                }


                // Converts the snapshot's text to a binary string. A null or empty result returns
                // early without dismissing the dialog or writing anything, and the status text
                // keeps the new value until the next refresh.
                try {
                    String drawerModeErd = ModelUtilities.toPaddedBinary(tempUserSetting.text);
                    String paddedLockedStatus = "";

                    if (drawerModeErd != null && !drawerModeErd.isEmpty()) {
                        paddedLockedStatus = drawerModeErd;
                    }

                    if (paddedLockedStatus.isEmpty()) {


                        return;
                    }


                    // For Enable, Integer.parseInt("1") gives 1 and toBinaryString gives "1"; for
                    // Disable both give "0". padLeft is asked for a width of one, so a single bit
                    // is produced.
                    String newLockStatusTemp = ModelUtilities.padLeft(Integer.toBinaryString(Integer.parseInt(toneState)), 1, null);

                    StringBuffer b = new StringBuffer(paddedLockedStatus);
                    // Replacing the range 14 to 15 overwrites only the character at index 14. For
                    // example, choosing Enable sets that character to "1", and every other bit of
                    // the setting is written back unchanged.
                    b.replace(14, 15, newLockStatusTemp);
                    String updatedBinary = b.toString();

                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    // The dialog is dismissed before the write. The edited binary string goes
                    // through formatBinaryTemperature to become the value setErd sends for the
                    // same lower-tub ERD that was read.
                    ApplianceMangerKt.Companion.getInstance().setErd(applianceJid, "0x3007", ModelUtilities.formatBinaryTemperature(updatedBinary));



                } catch (Exception e) {


                    // Any exception in the bit edit or the write is printed and otherwise ignored.
                    e.printStackTrace();
                }

            }
        });
        // Shows the dialog with a transparent window background so only the custom layout's own
        // background is drawn. The reference stays in alertDialog for the OK handler and
        // onDestroy.
        alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialog.show();
    }

    /**
     * Opens the enable/disable dialog for the ERD parsed as ErdSabbathMode. Enable is pre-checked
     * when the value equals the app's enable string, ignoring case.
     */
    public void showSabbathModeDialog() {

        final ErdSingleString sabbathMode = (ErdSabbathMode) ErdStrip.parseErdFromDevice(applianceJid, "0x0009");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_custom_alert_dish_drawer_sabbath_mode, null);
        builder.setView(dialogView);
        builder.setCancelable(true);
        TextView headerText = (TextView) dialogView.findViewById(R.id.header_text);

        final RadioButton enableButton = (RadioButton) dialogView.findViewById(R.id.enable);
        final RadioButton disableButton = (RadioButton) dialogView.findViewById(R.id.disable);

        Button okButton = (StyledButton) dialogView.findViewById(R.id.btn_ok);
        disableButton.setText("DISABLE");
        enableButton.setText("ENABLE");

        headerText.setText(getActivity().getString(R.string.sabbath_mode).toUpperCase());
        if (sabbathMode.value.equalsIgnoreCase(MonogramApplication.getInstance().getString(R.string.enable))) {
            enableButton.setChecked(true);
        } else {
            disableButton.setChecked(true);
        }
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String toneState = "00";
                String displayText = "Color";
                // Disabling Sabbath mode writes "00" and re-enables the sound-level row in primary
                // text colour. Enabling writes "01", greys the row out and blocks its clicks;
                // bindTubCircle applies the same Sabbath rule on the next refresh.
                if (disableButton.isChecked()) {
                    displayText = "DISABLED";
                    toneState = "00";
                    sabbathModeStatus.setText(displayText);
                    setToneEnabledAndColor(true, ContextCompat.getColor(getContext(), R.color.colorPrimaryText));
                } else {
                    displayText = "ENABLED";
                    toneState = "01";
                    sabbathModeStatus.setText(displayText);
                    setToneEnabledAndColor(false, ContextCompat.getColor(getContext(), R.color.colorDisabled));
                }

                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                // Unlike the lock dialogs, the value is written as a fixed two-character string
                // rather than by editing bits inside a larger setting.
                ApplianceMangerKt.Companion.getInstance().setErd(applianceJid, "0x0009", toneState);
            }
        });
        alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialog.show();
    }

    /**
     * Sound-level dialog: ON is pre-checked only when the parsed value is 3, so any other value,
     * not just 0, opens with OFF selected.
     */
    public void showSoundLevelDialog() {

        ErdSoundLevel dishSoundLevel =
                (ErdSoundLevel) ErdStrip.parseErdFromDevice(applianceJid, "0x000a");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_custom_alert_dish_drawer_sound_level, null);
        builder.setView(dialogView);
        builder.setCancelable(true);
        TextView headerText = (TextView) dialogView.findViewById(R.id.header_text);

        final RadioButton enableButton = (RadioButton) dialogView.findViewById(R.id.enable);
        final RadioButton disableButton = (RadioButton) dialogView.findViewById(R.id.disable);

        Button okButton = (StyledButton) dialogView.findViewById(R.id.btn_ok);
        enableButton.setText("ON");
        disableButton.setText("OFF");
        headerText.setText(getActivity().getString(R.string.dish_drawer_lbl_sound_level).toUpperCase());
        if (dishSoundLevel.value == 3) {
            enableButton.setChecked(true);
        } else {
            disableButton.setChecked(true);
        }
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // OFF writes "00" and ON writes "03", the two values that refreshStatus maps back
                // to OFF and ON.
                String toneState = "00";
                String displayText = "Color";
                if (disableButton.isChecked()) {
                    displayText = "OFF";
                    toneState = "00";
                } else {
                    displayText = "ON";
                    toneState = "03";
                }
                toneText.setText(displayText);
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                ApplianceMangerKt.Companion.getInstance().setErd(applianceJid, "0x000a", toneState);
            }
        });
        alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialog.show();

    }

    /**
     * Shows the control lock dialog for the upper tub
     */
    public void showUpperControlLockDialog() {

        // Upper-tub counterpart of showLowerControlLockDialog. It uses the same layout and the
        // same snapshot-based write, but on the upper-tub user-setting ERD and with a fixed upper
        // header, since this row is hidden in single-tub mode.
        final ErdDishDrawerUserSetting tempUserSetting = (ErdDishDrawerUserSetting) ErdStrip.parseErdFromDevice(applianceJid, "0x3207");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_custom_alert_dish_drawer_sabbath_mode, null);
        builder.setView(dialogView);
        builder.setCancelable(true);
        TextView headerText = (TextView) dialogView.findViewById(R.id.header_text);

        final RadioButton enableButton = (RadioButton) dialogView.findViewById(R.id.enable);
        final RadioButton disableButton = (RadioButton) dialogView.findViewById(R.id.disable);

        Button okButton = (StyledButton) dialogView.findViewById(R.id.btn_ok);
        enableButton.setText("ENABLE");
        disableButton.setText("DISABLE");
        headerText.setText(getActivity().getString(R.string.dish_drawer_lbl_control_lock_upper).toUpperCase());
        if (tempUserSetting.lockState == ErdDishDrawerUserSetting.lockLabel) {
            enableButton.setChecked(true);
        } else {
            disableButton.setChecked(true);
        }
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String toneState = "00";

                if (enableButton.isChecked()) {
                    upperLockedStatus.setText("LOCKED");
                    toneState = "1";
                } else {
                    upperLockedStatus.setText("UNLOCKED");
                    toneState = "0";
                }

                try {
                    String drawerModeErd = ModelUtilities.toPaddedBinary(tempUserSetting.text);
                    String paddedLockedStatus = "";

                    // have a valid erd already
                    if (drawerModeErd != null && !drawerModeErd.isEmpty()) {
                        paddedLockedStatus = drawerModeErd;
                    }

                    if (paddedLockedStatus.isEmpty()) {


                        return;
                    }


                    // As in the lower-tub dialog, one binary digit from toneState replaces only
                    // the character at index 14 of the upper setting's binary string; Enable turns
                    // it into "1" and Disable into "0".
                    String newLockStatusTemp = ModelUtilities.padLeft(Integer.toBinaryString(Integer.parseInt(toneState)), 1, null);

                    StringBuffer b = new StringBuffer(paddedLockedStatus);
                    b.replace(14, 15, newLockStatusTemp);
                    String updatedBinary = b.toString();

                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    ApplianceMangerKt.Companion.getInstance().setErd(applianceJid, "0x3207", ModelUtilities.formatBinaryTemperature(updatedBinary));



                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        });
        alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialog.show();
    }

    /**
     * Redraws the whole screen from the values ErdStrip currently holds, without requesting
     * anything from the device. It is called from onResume, both ERD handlers, onActivityResult
     * and the enter transition. A local applianceJid read from the intent shadows the field for
     * the reads here, while updateTubLayout and the Sabbath read in bindTubCircle use the field.
     */
    public void refreshStatus() {

        String applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");

        String erd = ErdStrip.normalizeBinaryState(applianceJid);

        ErdDishPersonality dishDrawerPersonality = (ErdDishPersonality) ErdStrip.parseErdFromDevice(applianceJid, "0x300c");
        ErdSoundLevel soundLevel = (ErdSoundLevel) ErdStrip.parseErdFromDevice(applianceJid, "0x000a");
        ErdSabbathMode sabbathModeErd = (ErdSabbathMode) ErdStrip.parseErdFromDevice(applianceJid, "0x0009");
        // Runs before the binding so the visible rows already match one or two tubs when the tub
        // circles and texts are filled in.
        updateTubLayout();

        // With two tubs, the upper layout is bound to the upper ERD set and the lower layout to
        // the lower set. Each set has its own user setting, enabled feature, cycle indication and
        // time remaining.
        if (dishDrawerPersonality.doubleDrawer) {

            ErdDishDrawerEnabledFeature erdDishDrawerEnabledFeatureUpper = (ErdDishDrawerEnabledFeature) ErdStrip.parseErdFromDevice(applianceJid, "0x3222");
            ErdDishDrawerUserSetting erdDishDrawerUserSettingUpper = (ErdDishDrawerUserSetting) ErdStrip.parseErdFromDevice(applianceJid, "0x3207");
            ErdDishDrawerCycleIndication erdDishDrawerCycleIndicationUpper = (ErdDishDrawerCycleIndication) ErdStrip.parseErdFromDevice(applianceJid, "0x320e");
            ErdDishDrawerCycleTimeRemaining erdDishDrawerCycleTimeRemainingUpper = (ErdDishDrawerCycleTimeRemaining) ErdStrip.parseErdFromDevice(applianceJid, "0xd204");
            updateUpperLockText(erdDishDrawerUserSettingUpper);
            updateRemoteStatus(erdDishDrawerUserSettingUpper, upperRemoteStatus);
            bindTubCircle(upperLayout, erdDishDrawerEnabledFeatureUpper, erdDishDrawerUserSettingUpper, erdDishDrawerCycleIndicationUpper, erdDishDrawerCycleTimeRemainingUpper, erd);

            ErdDishDrawerEnabledFeature erdDishDrawerEnabledFeatureLower = (ErdDishDrawerEnabledFeature) ErdStrip.parseErdFromDevice(applianceJid, "0x3086");
            ErdDishDrawerUserSetting erdDishDrawerUserSettingLower = (ErdDishDrawerUserSetting) ErdStrip.parseErdFromDevice(applianceJid, "0x3007");
            ErdDishDrawerCycleIndication erdDishDrawerCycleIndicationLower = (ErdDishDrawerCycleIndication) ErdStrip.parseErdFromDevice(applianceJid, "0x300e");
            ErdDishDrawerCycleTimeRemaining erdDishDrawerCycleTimeRemainingLower = (ErdDishDrawerCycleTimeRemaining) ErdStrip.parseErdFromDevice(applianceJid, "0xd004");
            updateLowerLockText(erdDishDrawerUserSettingLower);
            updateRemoteStatus(erdDishDrawerUserSettingLower, lowerRemoteStatus);
            bindTubCircle(lowerLayout, erdDishDrawerEnabledFeatureLower, erdDishDrawerUserSettingLower, erdDishDrawerCycleIndicationLower, erdDishDrawerCycleTimeRemainingLower, erd);
        } else {

            // With one tub, the lower-tub ERD set drives the upper layout. The lock text goes to
            // the lower lock row, because updateTubLayout hid the upper one and retitled the lower
            // one, while the remote text goes to the upper remote row, which stays visible.
            ErdDishDrawerEnabledFeature erdDishDrawerEnabledFeatureUpper = (ErdDishDrawerEnabledFeature) ErdStrip.parseErdFromDevice(applianceJid, "0x3086");
            ErdDishDrawerUserSetting erdDishDrawerUserSettingUpper = (ErdDishDrawerUserSetting) ErdStrip.parseErdFromDevice(applianceJid, "0x3007");
            ErdDishDrawerCycleIndication erdDishDrawerCycleIndicationUpper = (ErdDishDrawerCycleIndication) ErdStrip.parseErdFromDevice(applianceJid, "0x300e");
            ErdDishDrawerCycleTimeRemaining erdDishDrawerCycleTimeRemainingUpper = (ErdDishDrawerCycleTimeRemaining) ErdStrip.parseErdFromDevice(applianceJid, "0xd004");
            updateLowerLockText(erdDishDrawerUserSettingUpper);
            updateRemoteStatus(erdDishDrawerUserSettingUpper, upperRemoteStatus);
            bindTubCircle(upperLayout, erdDishDrawerEnabledFeatureUpper, erdDishDrawerUserSettingUpper, erdDishDrawerCycleIndicationUpper, erdDishDrawerCycleTimeRemainingUpper, erd);
        }

        // Sound level 0 shows OFF and 3 shows ON; any other value shows NA.
        String toneString = "NA";

        int tone = soundLevel.value;

        if (tone == 0) {
            toneString = "OFF";
        } else if (tone == 3) {
            toneString = "ON";
        }
        toneText.setText(toneString);
        // A Sabbath value equal to the enable string shows ENABLED and one equal to the disable
        // string shows DISABLED, both ignoring case; anything else, such as an NA reading, shows
        // NA.
        String sabbathModeStatusString = sabbathModeErd.value;

        if (sabbathModeStatusString.equalsIgnoreCase(MonogramApplication.getInstance().getString(R.string.enable))) {
            sabbathModeStatus.setText("ENABLED");
        } else if (sabbathModeErd.value.equalsIgnoreCase(MonogramApplication.getInstance().getString(R.string.disable))) {
            sabbathModeStatus.setText("DISABLED");
        } else {
            sabbathModeStatus.setText("NA");
        }


    }

    /**
     * Dismisses the last settings dialog, the OTA prompt and mandatory popups, and the error and
     * waiting popups, then unsubscribes from NeoOtaManager, so none of these outlive the fragment.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        dismissOtaPopups();
        dismissErrorPopup();
        dismissWaitingPopup();
        NeoOtaManager.getInstance().unsubscribe();

    }

    /**
     * Drops the host reference; code that reads activity afterwards sees null.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {

        super.onStart();

        // Paired with disposeSubscriptions in onStop; the two must stay balanced.
        subscribeErd();
    }

    @Override
    public void onStop() {

        // Subscriptions are disposed before super.onStop so no update reaches the views during
        // teardown.
        disposeSubscriptions();

        super.onStop();


    }

    /**
     * Each resume re-registers otaListener, clears any leftover waiting popup and asks over the
     * WebSocket for every ERD of the appliance. It then redraws at once from the values already
     * held; the all-ERD reply arrives later through onAllErdUpdate and redraws again.
     */
    @Override
    public void onResume() {
        super.onResume();
        NeoOtaManager.getInstance().setListener(otaListener);
        dismissWaitingPopup();
        // The jid sent is the one held in the appliance manager's record for applianceJid, which
        // onCreateView has already set.
        String jid = ApplianceMangerKt.Companion.getInstance().getAppliance(applianceJid).getJid();
        WebSocketManger.Companion.getInstance().sendRequestApplainceAllErd(jid);
        refreshStatus();

    }

    /**
     * Handles a tub's Turn Off button. The upper-tub label selects the upper user-setting and door
     * ERDs; any other label, including the single-drawer label, selects the lower ones. With the
     * door closed and the setting enabled, it either confirms and writes mode 0 or explains that
     * the cycle cannot be stopped. With the door closed and the setting disabled it shows the
     * Wi-Fi enable hint, and with the door open it shows the door-open message.
     */
    private void onTurnOffClicked(final String appliance_name_id) {

        applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");

        ErdDishDrawerUserSetting userSetting;
        ErdDishDrawerDoorStatus doorStatus;
        if (appliance_name_id.equals(getString(R.string.dish_drawer_upper_tub))) {
            userSetting = (ErdDishDrawerUserSetting) ErdStrip.parseErdFromDevice(applianceJid, "0x3207");
            doorStatus = (ErdDishDrawerDoorStatus) ErdStrip.parseErdFromDevice(applianceJid, "0x3237");
        } else {
            userSetting = (ErdDishDrawerUserSetting) ErdStrip.parseErdFromDevice(applianceJid, "0x3007");
            doorStatus = (ErdDishDrawerDoorStatus) ErdStrip.parseErdFromDevice(applianceJid, "0x3037");
        }

        // remoteEnabled is true only when value2 is above zero. bindTubCircle derives the same
        // flag the same way, so both agree on when an idle tub counts as active.
        boolean remoteEnabled = true;
        if (userSetting.value2 > 0) {
            remoteEnabled = true;
        } else {
            remoteEnabled = false;
        }
        String doorStatusString = doorStatus.status;
        boolean doorStatusOpen = true;
        // Only a status equal to closedLabel counts as closed. Every other status, including an
        // unknown one, is treated as open and leads to the door-open message.
        if (doorStatusString.equals(ErdDishDrawerDoorStatus.closedLabel)) {
            doorStatusOpen = false;
        } else {
            doorStatusOpen = true;
        }

        //if door closed
        if (!doorStatusOpen) {
            //if remote enabled set user selection to off
            if (userSetting.enabled) {
                String currentUserDirective = userSetting.statusLabel;

                // The confirm popup appears for a running or paused cycle, or for an idle tub
                // whose value2 is above zero. Any other state shows the cannot-turn-off popup; for
                // example, an idle status with value2 equal to 0 falls to the else branch.
                if (currentUserDirective.equals(ErdDishDrawerUserSetting.runningLabel) || currentUserDirective.equals(ErdDishDrawerUserSetting.pauseLabel) || (currentUserDirective.equals(ErdDishDrawerUserSetting.dryerIdleLabel) && remoteEnabled)) {

                    twoButtonPopup =
                            new FpPopupWithTwoButton(
                                    getActivity(),
                                    R.string.popup_dishdrawer_turn_off_current_cycle, R.string.blank,
                                    R.string.popup_button_YES, R.string.popup_button_NO,
                                    true, new FpPopupWithTwoButton.YesNoButtonCallbacks() {

                                @Override
                                public void onPositive(View view) {
                                    twoButtonPopup.dismiss();
                                    // Confirming writes mode value 0 into the tub's user setting
                                    // through setTubMode.
                                    setTubMode(appliance_name_id, 0);
                                }

                                @Override
                                public void onNegative(View view) {
                                    twoButtonPopup.dismiss();
                                }
                            });
                    twoButtonPopup.show();
                } else {
                    //show cannot turn off popup
                    cannotTurnOffPopup =
                            new FpPopupWithOneButton(
                                    getActivity(),
                                    R.string.popup_dishdrawer_canot_turn_off_current_cycle, R.string.popup_button_OK, false);

                    Button okButton = (Button) cannotTurnOffPopup.findViewById(R.id.fp_dialog_btn_positive);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cannotTurnOffPopup.dismiss();
                        }
                    });
                    cannotTurnOffPopup.show();
                }
            }

            //if remote disabled
            else {
                // Builds the hint text with the double-arrow icon drawn in place of the '^'
                // character. The string must contain '^': indexOf returns -1 otherwise, and
                // setSpan rejects a negative start.
                String content = getResources().getString(R.string.popup_didhdrawer_wifi_enable_content);
                SpannableString contentSpannable = new SpannableString(content);
                Drawable d = getResources().getDrawable(R.drawable.ic_double_arrow_circle);
                d.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.popup_img_btn_width), getResources().getDimensionPixelSize(R.dimen.popup_img_btn_height));
                char specialChar = '^';
                int foundIndex = content.indexOf(specialChar);
                contentSpannable.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), foundIndex, foundIndex + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                singleButtonPopup = new FpPopupWithOneButton(getActivity(), contentSpannable, R.string.popup_button_OK, true);

                Button okButton = (Button) singleButtonPopup.findViewById(R.id.fp_dialog_btn_positive);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        singleButtonPopup.dismiss();
                    }
                });
                singleButtonPopup.show();
            }

        }
        //if door is open
        else {

            // With the door open nothing is sent to the appliance; the user only sees the
            // door-open cancel message.
            singleButtonPopup =
                    new FpPopupWithOneButton(
                            getActivity(),
                            R.string.popup_dishdrawer_door_is_open_cancel_message, R.string.popup_button_OK, true);

            Button okButton = (Button) singleButtonPopup.findViewById(R.id.fp_dialog_btn_positive);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    singleButtonPopup.dismiss();
                }
            });
            singleButtonPopup.show();
        }
    }

    /**
     * Redraws, and possibly starts an OTA check, only when the update's first element equals
     * applianceJid; updates for other appliances are ignored.
     */
    public void onAllErdUpdate(@NotNull Pair<String, HashMap<String, String>> erdUpdateFromAllErd) {

        if (applianceJid.equals(erdUpdateFromAllErd.getFirst())) {

            refreshStatus();
            maybeStartOta();
        }
    }

    /**
     * Shows the popup named by popupType, posting the work to the UI thread with runOnUiThread so
     * it can be called from any thread. Each branch does nothing while its guarding field is set,
     * so repeated events do not stack popups. Types are matched ignoring case, and any type not
     * listed, including done, falls to the final branch, which shows the done popup.
     */
    public void showOtaPopup(final String popupType) {

        // getActivity() must be non-null when this is called. Any exception inside the posted
        // block is caught and dropped, so a popup that fails to build is simply not shown.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {


                    if (popupType.equalsIgnoreCase("start")) {



                        // The start prompt offers the ACM update: Later postpones through
                        // NeoOtaManager and Apply starts the ACM update. Both first call
                        // dismissOtaPopups so the field is null again.
                        if (otaPromptPopup == null) {
                            otaPromptPopup = new PopupWithTwoButton(
                                    getActivity(),
                                    R.string.popup_available,
                                    R.string.popup_available_contents,
                                    R.string.popup_button_apply,
                                    R.string.popup_button_later,
                                    new MaterialDialog.ButtonCallback() {

                                        @Override
                                        public void onNegative(MaterialDialog dialog) {

                                            dismissOtaPopups();
                                            NeoOtaManager.getInstance().postponeUpdate();
                                        }

                                        @Override
                                        public void onPositive(MaterialDialog dialog) {

                                            dismissOtaPopups();
                                            NeoOtaManager.getInstance().startAcmUpdate();
                                        }
                                    });
                            otaPromptPopup.show();
                        }




                    } else if (popupType.equalsIgnoreCase("mandatory")) {

                        // Shows a single Apply button that only dismisses the popup; it starts no
                        // update and leaves mandatoryOtaPopup set. A later mandatory request
                        // therefore shows nothing until dismissOtaPopups clears the field.
                        if (mandatoryOtaPopup == null) {
                            mandatoryOtaPopup =
                                    new FpPopupWithOneButton(
                                            getActivity(),
                                            R.string.popup_available, R.string.popup_available_contents,
                                            R.string.popup_button_apply, true);

                            Button okButton = (Button) mandatoryOtaPopup.findViewById(R.id.fp_dialog_btn_positive);
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    mandatoryOtaPopup.dismiss();
                                }
                            });
                            mandatoryOtaPopup.show();
                        }

                    } else if (popupType.equalsIgnoreCase("startApp")) {


                        // Same prompt pattern for the appliance image, with appliance-specific
                        // text; Apply starts the app update instead of the ACM update.
                        if (otaPromptPopup == null) {
                            otaPromptPopup = new PopupWithTwoButton(
                                    getActivity(),
                                    R.string.popup_available, R.string.popup_available_appliance_contents,
                                    R.string.popup_button_apply, R.string.popup_button_later,
                                    new MaterialDialog.ButtonCallback() {

                                        @Override
                                        public void onNegative(MaterialDialog dialog) {

                                            dismissOtaPopups();
                                            NeoOtaManager.getInstance().postponeUpdate();
                                        }

                                        @Override
                                        public void onPositive(MaterialDialog dialog) {

                                            dismissOtaPopups();
                                            NeoOtaManager.getInstance().startAppUpdate();
                                        }
                                    });
                            otaPromptPopup.show();
                        }




                    } else if (popupType.equalsIgnoreCase("acmError")) {

                        // Each error branch first removes the waiting popup so the failure is not
                        // left behind the progress popup. It then builds the error popup, whose OK
                        // button ends the OTA run through onOtaFinished.
                        if (errorPopup == null) {
                            dismissWaitingPopup();
                            errorPopup = new FpPopupWithOneButton(
                                    getActivity(),
                                    R.string.popup_fail,
                                    R.string.popup_acm_error_contents,
                                    R.string.popup_button_OK,
                                    false);

                            Button okButton = (Button) errorPopup.findViewById(R.id.fp_dialog_btn_positive);
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // An ACM error overwrites only the stored ACM version and does
                                    // not postpone the update.
                                    onOtaFinished(false, true, false, false);
                                }
                            });

                            errorPopup.show();

                        }


                    } else if (popupType.equalsIgnoreCase("imageError")) {

                        if (errorPopup == null) {
                            dismissWaitingPopup();
                            errorPopup = new FpPopupWithOneButton(
                                    getActivity(),
                                    R.string.popup_fail, R.string.popup_fail_contents,
                                    R.string.popup_button_OK, false);

                            Button okButton = (Button) errorPopup.findViewById(R.id.fp_dialog_btn_positive);
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // An image failure overwrites the app version and postpones the
                                    // update.
                                    onOtaFinished(false, false, true, true);
                                }
                            });

                            errorPopup.show();
                        }
                    } else if (popupType.equalsIgnoreCase("writingError")) {

                        if (errorPopup == null) {
                            dismissWaitingPopup();
                            // The message is looked up by resource name through RegionHelper
                            // rather than through a fixed R.string id.
                            errorPopup = new FpPopupWithOneButton(
                                    getActivity(),
                                    R.string.popup_fail,
                                    RegionHelper.getResourceId(getActivity(), "string", "popup_oven_writing_fail_contents"),
                                    R.string.popup_button_OK, false);

                            Button okButton = (Button) errorPopup.findViewById(R.id.fp_dialog_btn_positive);
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Uses the same flags as the image failure: appFinished and
                                    // sendUpdateUris are set, acmFinished is not.
                                    onOtaFinished(false, false, true, true);
                                }
                            });

                            errorPopup.show();
                        }

                    } else if (popupType.equalsIgnoreCase("acmDoing")) {

                        // The ACM and app progress popups share waitingPopup, so whichever arrives
                        // first is shown and the other is skipped until dismissWaitingPopup clears
                        // the field.
                        if (waitingPopup == null) {
                            waitingPopup = new PopupForWaiting(getActivity(), getActivity().getString(R.string.popup_updating), getActivity().getString(R.string.popup_acm_updating_contents));

                            waitingPopup.show();
                        }

                    } else if (popupType.equalsIgnoreCase("appDoing")) {

                        if (waitingPopup == null) {
                            waitingPopup = new PopupForWaiting(getActivity(), getActivity().getString(R.string.popup_updating), getActivity().getString(R.string.popup_app_updating_contents));

                            waitingPopup.show();
                        }

                    } else {

                        // Fallback branch for done and any unmatched type. It reuses errorPopup,
                        // so a done popup is skipped while an error popup is showing, and the
                        // reverse.
                        if (errorPopup == null) {
                            dismissWaitingPopup();
                            errorPopup = new FpPopupWithOneButton(
                                    getActivity(),
                                    R.string.popup_done, R.string.popup_done_contents,
                                    R.string.popup_button_OK, false);

                            Button okButton = (Button) errorPopup.findViewById(R.id.fp_dialog_btn_positive);
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // A successful update overwrites both stored versions and
                                    // postpones nothing.
                                    onOtaFinished(false, true, true, false);
                                }
                            });

                            errorPopup.show();
                        }
                    }
                } catch (Exception ex) {


                }


            }
        });

    }

    /**
     * Replaces the content_frame container with the given fragment through this fragment's
     * FragmentManager and adds the transaction to the back stack, so Back returns to this screen.
     * onEditClicked uses it to open the mode-selection fragment.
     */
    public void showFragment(Fragment f) {


        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, f);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Three-way mapping of the upper tub's lockState: lockLabel shows LOCKED, unlockLabel shows
     * UNLOCKED, and anything else shows the dash string.
     */
    private void updateUpperLockText(ErdDishDrawerUserSetting userSetting) {

        if (userSetting.lockState == ErdDishDrawerUserSetting.lockLabel) {
            upperLockedStatus.setText("LOCKED");
        } else if (userSetting.lockState == ErdDishDrawerUserSetting.unlockLabel) {
            upperLockedStatus.setText("UNLOCKED");
        } else {
            upperLockedStatus.setText(getActivity().getString(R.string.dash));
        }
    }

    /**
     * Only request code 5456 with result -1, the value of Activity.RESULT_OK, triggers a presence
     * update and a redraw; other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 5456 && resultCode == -1) {
            updatePresence(applianceJid);
            refreshStatus();
        }
    }

    /**
     * Builds the view and wires every click handler. applianceJid is set first because the title,
     * the subtitle, updateTubLayout and all handlers read it. Views are cached in fields here, so
     * refreshStatus and the dialogs can only run after this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");

        getActivity().setTitle(
                ApplianceMangerKt.Companion.getInstance().getNickName(applianceJid));


        Display display = getActivity().getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        View rootFragment = inflater.inflate(R.layout.fragment_dishdrawer_main, container, false);

        TextView applianceName = (TextView) rootFragment.findViewById(R.id.sub_title);

        // A nickname equal, ignoring case, to the default dish drawer or dishwasher name shows the
        // dish drawer string; any custom nickname is shown in upper case.
        String appName = ApplianceMangerKt.Companion.getInstance().getNickName(applianceJid);
        if (appName.equalsIgnoreCase(getActivity().getString(R.string.dish_drawer)) || appName.equalsIgnoreCase(getActivity().getString(R.string.dishwasher))) {
            applianceName.setText(getActivity().getString(R.string.dish_drawer));
        } else {
            applianceName.setText(appName.toUpperCase());
        }

        // The settings button asks the host activity to build its appliance menu, which requires
        // the host to be a DishDrawerMainActivity.
        rootFragment.findViewById(R.id.appliance_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DishDrawerMainActivity) getActivity()).createApplianceMenu(v).show();
            }
        });

        toneText = (StyledTextView) rootFragment.findViewById(R.id.text_tone);
        upperRemoteStatus = (StyledTextView) rootFragment.findViewById(R.id.text_upper_tub_remote_status);
        lowerRemoteStatus = (StyledTextView) rootFragment.findViewById(R.id.text_lower_tub_remote_status);
        toneLabel = (StyledTextView) rootFragment.findViewById(R.id.text_tone_label);
        sabbathModeStatus = (StyledTextView) rootFragment.findViewById(R.id.status_sabbath_mode);
        upperLockedStatus = (StyledTextView) rootFragment.findViewById(R.id.status_control_locked_upper);
        lowerLockedStatus = (StyledTextView) rootFragment.findViewById(R.id.status_control_locked_lower);
        lockControlHeader = (StyledTextView) rootFragment.findViewById(R.id.header_control_locked_lower);
        upperRemoteStatusLabel = (StyledTextView) rootFragment.findViewById(R.id.upper_tub_remote_status_label);

        sabbathModeLayout = (RelativeLayout) rootFragment.findViewById(R.id.layout_sabbath_mode);
        toneContainer = (RelativeLayout) rootFragment.findViewById(R.id.tone_container);
        upperLockedLayout = (RelativeLayout) rootFragment.findViewById(R.id.layout_control_locked_upper);
        lowerLockedLayout = (RelativeLayout) rootFragment.findViewById(R.id.layout_control_locked_lower);
        lowerRemoteStatusLayout = (RelativeLayout) rootFragment.findViewById(R.id.lower_tub_remote_status_container);
        //layouts containing upper and lower drawers
        upperLayout = (RelativeLayout) rootFragment.findViewById(R.id.layoutUpper);
        lowerLayout = (RelativeLayout) rootFragment.findViewById(R.id.layoutLower);
        // Both tub layouts inflate the same small circle layout into their stubs. bindTubCircle
        // later finds the circle, buttons and texts inside each layout, so this must happen before
        // any refresh. A ViewStub can be inflated only once, and this runs once per created view.
        ViewStub viewStub = (ViewStub) upperLayout.findViewById(R.id.upper_circle_container);
        viewStub.setLayoutResource(R.layout.include_dishdrawer_circle_small);
        viewStub.inflate();
        ViewStub viewStubLower = (ViewStub) lowerLayout.findViewById(R.id.lower_circle_container);
        viewStubLower.setLayoutResource(R.layout.include_dishdrawer_circle_small);
        viewStubLower.inflate();

        // Applies the one- or two-tub layout from the cached personality ERD before the first
        // refresh, so the first frame already has the right rows.
        updateTubLayout();

        upperLayout.findViewById(R.id.btn_turn_off)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The personality is read at click time. With two tubs the upper button
                        // stands for the upper tub; with one tub it passes the single-drawer
                        // label, which onTurnOffClicked routes to the lower-tub ERDs.
                        ErdDishPersonality dishDrawerPersonality = (ErdDishPersonality) ErdStrip.parseErdFromDevice(applianceJid, "0x300c");

                        if (dishDrawerPersonality.doubleDrawer) {
                            onTurnOffClicked(MonogramApplication.getInstance().getResources().getString(R.string.dish_drawer_upper_tub));
                        } else {
                            onTurnOffClicked(getString(R.string.dish_drawer));
                        }

                    }
                });

        lowerLayout.findViewById(R.id.btn_turn_off)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The lower button always passes the lower-tub label. The lower layout is
                        // hidden in single-tub mode, so it can only be clicked when there are two
                        // tubs.
                        onTurnOffClicked(MonogramApplication.getInstance().getResources().getString(R.string.dish_drawer_lower_tub));

                    }
                });

        upperLayout.findViewById(R.id.btn_edit)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The button's current text, set to start or pause by bindTubCircle, is
                        // passed on so onEditClicked can choose between starting or resuming and
                        // pausing.
                        Button editModeValue = (StyledButton) v;

                        ErdDishPersonality dishDrawerPersonality = (ErdDishPersonality) ErdStrip.parseErdFromDevice(applianceJid, "0x300c");

                        if (dishDrawerPersonality.doubleDrawer) {

                            onEditClicked(MonogramApplication.getInstance().getResources().getString(R.string.dish_drawer_upper_tub), editModeValue.getText().toString());
                        } else {
                            onEditClicked(getString(R.string.dish_drawer), editModeValue.getText().toString());
                        }
                    }
                });

        lowerLayout.findViewById(R.id.btn_edit)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Button editModeValue = (StyledButton) v;

                        onEditClicked(MonogramApplication.getInstance().getResources().getString(R.string.dish_drawer_lower_tub), editModeValue.getText().toString());
                    }
                });

        // On API 21 and above, the redraw is repeated when the activity's enter transition ends.
        // This needs activity to be non-null here. The listener removes itself so later
        // transitions do not trigger it, and any exception in the handler is swallowed.
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().getEnterTransition().addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {

                }

                @Override
                @TargetApi(19)
                public void onTransitionEnd(Transition transition) {

                    try {
                        transition.removeListener(this);

                        if (getActivity().getIntent() != null) {

                            refreshStatus();
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onTransitionCancel(Transition transition) {

                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionResume(Transition transition) {

                }
            });
        }

        sabbathModeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ErdSingleString sabbathMode = (ErdSabbathMode) ErdStrip.parseErdFromDevice(applianceJid, "0x0009");

                // The Sabbath dialog opens only when the stored value is not ErdStrip.naLabel. The
                // sound-level and lock rows open their dialogs without such a check, though
                // setToneEnabledAndColor can disable the sound-level row.
                if (!sabbathMode.value.equalsIgnoreCase(ErdStrip.naLabel)) {
                    //Pop-up for choosing Sabbath mode status
                    showSabbathModeDialog();
                }
            }
        });

        toneContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //Pop-up for choosing the sound level
                showSoundLevelDialog();
            }
        });

        upperLockedLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //Pop-up for choosing upper control lock status
                showUpperControlLockDialog();
            }
        });

        lowerLockedLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showLowerControlLockDialog();
            }
        });

        return rootFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that is not a DishDrawerMainActivity leaves activity null instead of failing
        // here.
        try {
            this.activity = (DishDrawerMainActivity) getActivity();
        } catch (ClassCastException e) {
        }
    }

    /**
     * Enables or disables clicks on the sound-level row and recolours its value and label
     * together. It is called from the Sabbath dialog and from bindTubCircle for each bound tub.
     */
    private void setToneEnabledAndColor(boolean enabled, int color) {
        toneContainer.setEnabled(enabled);
        toneText.setTextColor(color);
        toneLabel.setTextColor(color);
    }

    /**
     * Handles a tub's Start, Pause or Edit button, using the same tub-to-ERD routing and
     * closed-door test as onTurnOffClicked. With the door closed and the setting enabled: a start
     * or edit text on a paused tub resumes it with mode 1, and on any other state opens the mode
     * fragment. Any other text asks to pause and, on Yes, writes mode 2.
     */
    private void onEditClicked(final String appliance_name_id, String editModeValue) {

        applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");

        ErdDishDrawerUserSetting userSetting;
        ErdDishDrawerDoorStatus doorStatus;

        if (appliance_name_id.equals(getString(R.string.dish_drawer_upper_tub))) {
            userSetting = (ErdDishDrawerUserSetting) ErdStrip.parseErdFromDevice(applianceJid, "0x3207");
            doorStatus = (ErdDishDrawerDoorStatus) ErdStrip.parseErdFromDevice(applianceJid, "0x3237");
        } else {
            userSetting = (ErdDishDrawerUserSetting) ErdStrip.parseErdFromDevice(applianceJid, "0x3007");
            doorStatus = (ErdDishDrawerDoorStatus) ErdStrip.parseErdFromDevice(applianceJid, "0x3037");
        }

        String doorStatusString = doorStatus.status;
        boolean doorStatusOpen = true;
        if (doorStatusString.equals(ErdDishDrawerDoorStatus.closedLabel)) {
            doorStatusOpen = false;
        } else {
            doorStatusOpen = true;
        }

        //if door closed
        if (!doorStatusOpen) {
            //if remote enabled
            if (userSetting.enabled) {

                if (editModeValue.equalsIgnoreCase(getString(R.string.start)) || editModeValue.equalsIgnoreCase(getString(R.string.edit))) {
                    String pauseState = userSetting.statusLabel;

                    if (pauseState.equals(ErdDishDrawerUserSetting.pauseLabel)) {
                        setTubMode(appliance_name_id, 1);
                    } else {
                        // Records the chosen tub label on the host activity before opening
                        // DishDrawerSetModeTempFragment with the same label, so both know which
                        // tub is being configured. This path needs activity to be non-null.
                        activity.selectedAppliance = appliance_name_id;
                        DishDrawerSetModeTempFragment uploadPhoto = new DishDrawerSetModeTempFragment();
                        uploadPhoto.setDrawerName(appliance_name_id);
                        showFragment(uploadPhoto);
                    }
                } else {
                    //show pause current cycle dialog
                    twoButtonPopup =
                            new FpPopupWithTwoButton(
                                    getActivity(),
                                    R.string.popup_dishdrawer_pause_current_cycle, R.string.blank,
                                    R.string.popup_button_YES, R.string.popup_button_NO,
                                    true, new FpPopupWithTwoButton.YesNoButtonCallbacks() {

                                @Override
                                public void onPositive(View view) {
                                    twoButtonPopup.dismiss();
                                    setTubMode(appliance_name_id, 2);
                                }

                                @Override
                                public void onNegative(View view) {
                                    twoButtonPopup.dismiss();
                                }
                            });
                    twoButtonPopup.show();
                }
            }

            //if remote disabled
            else {
                // Same '^'-to-icon hint as in onTurnOffClicked; the string must contain '^' for
                // setSpan to accept the index.
                String content = getResources().getString(R.string.popup_didhdrawer_wifi_enable_content);
                SpannableString contentSpannable = new SpannableString(content);
                Drawable d = getResources().getDrawable(R.drawable.ic_double_arrow_circle);
                d.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.popup_img_btn_width), getResources().getDimensionPixelSize(R.dimen.popup_img_btn_height));
                char specialChar = '^';
                int foundIndex = content.indexOf(specialChar);
                contentSpannable.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), foundIndex, foundIndex + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


                singleButtonPopup = new FpPopupWithOneButton(getActivity(), contentSpannable, R.string.popup_button_OK, true);

                Button okButton = (Button) singleButtonPopup.findViewById(R.id.fp_dialog_btn_positive);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        singleButtonPopup.dismiss();
                    }
                });
                singleButtonPopup.show();
            }

        }
        //if door is open
        else {

            String content = getResources().getString(R.string.popup_dishdrawer_door_is_open);
            // The door-open text depends on the action: start or edit shows the plain door-open
            // message, and any other text, such as pause, shows the pause variant.
            if (editModeValue.equalsIgnoreCase(getString(R.string.start)) || editModeValue.equalsIgnoreCase(getString(R.string.edit))) {
                content = getResources().getString(R.string.popup_dishdrawer_door_is_open);
            } else {
                content = getResources().getString(R.string.popup_dishdrawer_door_is_open_pause_message);
            }

            singleButtonPopup =
                    new FpPopupWithOneButton(
                            getActivity(),
                            content, R.string.popup_button_OK, true);

            Button okButton = (Button) singleButtonPopup.findViewById(R.id.fp_dialog_btn_positive);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    singleButtonPopup.dismiss();
                }
            });
            singleButtonPopup.show();
        }
    }

    /**
     * Writes a new mode value into the user setting of the given tub
     */
    private void setTubMode(String appliance_name_id, int modeEnumValue) {

        // Writes a two-bit mode into the tub's user setting: the upper-tub label selects the upper
        // ERD, and any other label the lower one. Callers pass 0 to turn off, 1 to resume from
        // pause and 2 to pause. A null setting text skips the write entirely.
        applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");

        if (appliance_name_id.equals(getString(R.string.dish_drawer_upper_tub))) {
            String drawerModeErd = ((ErdDishDrawerUserSetting) ErdStrip.parseErdFromDevice(applianceJid, "0x3207")).text;

            if (drawerModeErd != null) {
                String paddedOptions = ModelUtilities.toPaddedBinary(drawerModeErd);
                // Integer.toBinaryString gives "0", "1" or "10" for these values, and padLeft is
                // asked to fit the result to two characters. Replacing indices 2 to 4 overwrites
                // exactly characters 2 and 3; for example, mode 2 gives "10", which lands in those
                // two positions while the rest of the setting is kept.
                String newOptionsTemp = ModelUtilities.padLeft(Integer.toBinaryString(modeEnumValue), 2, null);

                StringBuffer b = new StringBuffer(paddedOptions);
                b.replace(2, 4, newOptionsTemp);
                String updatedBinary = b.toString();


                ApplianceMangerKt.Companion.getInstance().setErd(applianceJid, "0x3207", ModelUtilities.formatBinaryTemperature(updatedBinary));


            }
        } else {
            // Lower or single tub: the same bit edit on the lower user-setting ERD.
            String drawerModeErd = ((ErdDishDrawerUserSetting) ErdStrip.parseErdFromDevice(applianceJid, "0x3007")).text;

            if (drawerModeErd != null) {
                String paddedOptions = ModelUtilities.toPaddedBinary(drawerModeErd);
                String newOptionsTemp = ModelUtilities.padLeft(Integer.toBinaryString(modeEnumValue), 2, null);

                StringBuffer b = new StringBuffer(paddedOptions);
                b.replace(2, 4, newOptionsTemp);
                String updatedBinary = b.toString();


                ApplianceMangerKt.Companion.getInstance().setErd(applianceJid, "0x3007", ModelUtilities.formatBinaryTemperature(updatedBinary));


            }
        }
    }

    /**
     * Lower-tub counterpart of updateUpperLockText; in single-tub mode it also shows the only
     * tub's lock state.
     */
    private void updateLowerLockText(ErdDishDrawerUserSetting userSetting) {

        if (userSetting.lockState == ErdDishDrawerUserSetting.lockLabel) {
            lowerLockedStatus.setText("LOCKED");
        } else if (userSetting.lockState == ErdDishDrawerUserSetting.unlockLabel) {
            lowerLockedStatus.setText("UNLOCKED");
        } else {
            lowerLockedStatus.setText(getActivity().getString(R.string.dash));
        }
    }

    /**
     * Shows the enabled or disabled remote text from the setting's enabled flag. onTurnOffClicked
     * and onEditClicked use the same flag to decide whether remote actions are allowed.
     */
    private void updateRemoteStatus(ErdDishDrawerUserSetting userSetting, StyledTextView remoteStatus) {

        if (userSetting.enabled) {
            remoteStatus.setText(getResources().getString(R.string.dish_drawer_remote_status_enabled));
        } else {
            remoteStatus.setText(getResources().getString(R.string.dish_drawer_remote_status_disabled));
        }
    }

    /**
     * Method used to determine which section of circle to show, either on section OR off/Busy section
     */
    private void bindTubCircle(View view, ErdDishDrawerEnabledFeature erdDishDrawerEnabledFeature, ErdDishDrawerUserSetting erdDishDrawerUserSetting, ErdDishDrawerCycleIndication erdDishDrawerCycleIndication, ErdDishDrawerCycleTimeRemaining erdDishDrawerCycleTimeRemaining, final String erd) {

        // Fills one tub's circle area. It resets the button margins and default texts left by the
        // previous call, shows the off section when the cycle is off, and otherwise shows the on
        // section with cycle name, indication, progress bar and time. It then applies the Sabbath
        // and lock rules to the buttons. refreshStatus calls it once per visible tub.
        RelativeLayout cycleTimeRemainingContainer; //container for cycle time remaining
        TextView remoteStatusValueDD; //cycle selected
        TextView timeRemainingValueDD; //time remaining value
        RelativeLayout cycleIndicationTextContainer; //container for cycle indication
        TextView cycleIndicationText; //cycle indication text
        ProgressBar progressAnimationBar; //animation bar
        TextView offBusy;
        TextView offStatus;
        View circleSectionOn;
        View circleSectionOff;
        View sectionOff;

        Button btnTurnOff;
        Button btnEdit;
        View headerSection;

        remoteStatusValueDD = (StyledTextView) view.findViewById(R.id.text_cycle_selected);
        cycleTimeRemainingContainer = (RelativeLayout) view.findViewById(R.id.time_remaining_container);
        timeRemainingValueDD = (StyledTextView) view.findViewById(R.id.text_dd_time_remaining);
        cycleIndicationTextContainer = (RelativeLayout) view.findViewById(R.id.text_cycle_indication_container);
        cycleIndicationText = (StyledTextView) view.findViewById(R.id.text_cycle_indication);
        progressAnimationBar = (ProgressBar) view.findViewById(R.id.progress_animation_bar);
        offBusy = (TextView) view.findViewById(R.id.circle_section_off_busy);
        offStatus = (TextView) view.findViewById(R.id.circle_section_off_status);
        circleSectionOn = view.findViewById(R.id.circle_section_on);
        circleSectionOff = view.findViewById(R.id.circle_section_off);
        sectionOff = view.findViewById(R.id.section_off);
        btnTurnOff = (Button) view.findViewById(R.id.btn_turn_off);
        btnEdit = (Button) view.findViewById(R.id.btn_edit);
        headerSection = view.findViewById(R.id.layout_header_section);
        //default circle text
        TextView defaultCircleOff = (TextView) circleSectionOff;
        // Default circle text; the off branch sets it again, and the active branch hides this
        // view.
        defaultCircleOff.setText(getString(R.string.off));

        //reset margins to centered
        ViewGroup.MarginLayoutParams cannotStartParams = (ViewGroup.MarginLayoutParams) btnTurnOff.getLayoutParams();
        // Both buttons start with zero side margins; only the active branch spaces them apart, so
        // an off tub shows its single remaining button without side offsets.
        cannotStartParams.setMargins(0, cannotStartParams.topMargin, 0, cannotStartParams.bottomMargin);

        //reset margins to centered
        btnEdit.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) btnEdit.getLayoutParams();
        margins.setMargins(0, margins.topMargin, 0, margins.bottomMargin);

        RegionHelper.getSavedRegion();

        boolean remoteEnabled = true;
        if (erdDishDrawerUserSetting.value2 > 0) {
            remoteEnabled = true;
        } else {
            remoteEnabled = false;
        }

        //cycle off
        if (erdDishDrawerUserSetting.statusLabel.equals(ErdDishDrawerUserSetting.dashLabel)
                || (erdDishDrawerUserSetting.statusLabel.equals(ErdDishDrawerUserSetting.dryerIdleLabel) && !remoteEnabled)
                || erdDishDrawerUserSetting.statusLabel.equals(ErdDishDrawerUserSetting.finishedLabel)) {
            // Off covers the dash state, finished, and idle with value2 of zero; an idle tub with
            // value2 above zero falls to the active branch. The off state hides Turn Off and
            // labels the edit button Start, which onEditClicked treats as a start request.
            circleSectionOff.setVisibility(View.VISIBLE);
            sectionOff.setVisibility(View.VISIBLE);
            circleSectionOn.setVisibility(View.GONE);
            btnTurnOff.setVisibility(View.GONE);
            btnEdit.setVisibility(View.VISIBLE);
            offStatus.setVisibility(View.VISIBLE);
            offBusy.setVisibility(View.GONE);
            headerSection.setVisibility(View.VISIBLE);
            defaultCircleOff.setText(getString(R.string.off));
            btnEdit.setText(R.string.start);

        }
        //cycle active
        else {
            circleSectionOff.setVisibility(View.GONE);
            sectionOff.setVisibility(View.GONE);

            circleSectionOn.setVisibility(View.VISIBLE);
            offStatus.setVisibility(View.GONE);
            offBusy.setVisibility(View.GONE);
            headerSection.setVisibility(View.VISIBLE);
            btnTurnOff.setVisibility(View.VISIBLE);
            //space the two buttons apart
            ViewGroup.MarginLayoutParams turnOffParams = (ViewGroup.MarginLayoutParams) btnTurnOff.getLayoutParams();
            // Margins are in pixels: 16 on the right of Turn Off and 16 on the left of the edit
            // button set the two apart.
            turnOffParams.setMargins(0, turnOffParams.topMargin, 16, turnOffParams.bottomMargin);

            btnEdit.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams editParams = (ViewGroup.MarginLayoutParams) btnEdit.getLayoutParams();
            editParams.setMargins(16, editParams.topMargin, 0, editParams.bottomMargin);
            // A paused cycle offers Start, which onEditClicked turns into a resume with mode 1;
            // any other active state offers Pause. The enabled flags set here are overridden by
            // the Sabbath and lock rules at the end.
            if (erdDishDrawerUserSetting.statusLabel.equals(ErdDishDrawerUserSetting.pauseLabel)) {
                btnEdit.setText(R.string.start);
                btnEdit.setEnabled(true);
            } else {
                btnEdit.setText(R.string.pause);
                btnEdit.setEnabled(true);
            }
            progressAnimationBar.setVisibility(View.VISIBLE);
            progressAnimationBar.incrementProgressBy(2);
            progressAnimationBar.setIndeterminate(true);
            progressAnimationBar.animate();

            // The cycle text is the cycle type alone, or the type followed by a comma and the
            // enabled feature when that feature is non-null, non-empty and not noneFeature.
            if (erdDishDrawerEnabledFeature.feature != null && !erdDishDrawerEnabledFeature.feature.isEmpty() && !erdDishDrawerEnabledFeature.feature.equals(ErdDishDrawerEnabledFeature.noneFeature)) {
                remoteStatusValueDD.setText(erdDishDrawerUserSetting.cycleType + ", " + erdDishDrawerEnabledFeature.feature);
            } else {
                remoteStatusValueDD.setText(erdDishDrawerUserSetting.cycleType);
            }
            cycleIndicationText.setText(erdDishDrawerCycleIndication.status);
            String timeRemainingTxt = "";
            // Splits the remaining minutes into hours and minutes: 125 gives "2 H and 5 M", 120
            // gives "2 H", 45 gives "45 M", and 0 gives "0 M" through the check below.
            int hours = erdDishDrawerCycleTimeRemaining.value / 60;
            int minutes = erdDishDrawerCycleTimeRemaining.value % 60;
            if (hours != 0) {
                timeRemainingTxt = hours + " H";
            }
            if (minutes != 0) {
                if (timeRemainingTxt.isEmpty()) {
                    timeRemainingTxt = minutes + " M";
                } else {
                    timeRemainingTxt = timeRemainingTxt + " and " + minutes + " M";
                }
            }
            if (hours == 0 && minutes == 0) {
                timeRemainingTxt = (minutes) + " M";
            }

            //paused: grey bar and pause label
            if (erdDishDrawerUserSetting.statusLabel.equals(ErdDishDrawerUserSetting.pauseLabel)) {
                // Pause tints the indeterminate bar with the background colour and replaces the
                // indication text with the pause label; otherwise the regular bar colour is used.
                progressAnimationBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPreheatingBarBackground), PorterDuff.Mode.MULTIPLY);
                cycleIndicationText.setText(ErdDishDrawerUserSetting.pauseLabel);
            } else {
                progressAnimationBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPreheatingBar), PorterDuff.Mode.MULTIPLY);
            }
            //start is delayed
            if (erdDishDrawerUserSetting.value2 > 0) {
                // With value2 above zero, the bar is tinted as when paused, the edit button is
                // hidden and the time reads "to start", for example "1 H and 30 M to start";
                // otherwise it reads "to go".
                progressAnimationBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPreheatingBarBackground), PorterDuff.Mode.MULTIPLY);
                btnEdit.setVisibility(View.GONE);

                if (!timeRemainingTxt.isEmpty()) {
                    timeRemainingValueDD.setText(timeRemainingTxt + " to start");
                    timeRemainingValueDD.setVisibility(View.VISIBLE);
                } else {
                    timeRemainingValueDD.setVisibility(View.GONE);
                }


            }
            //cycle running: show time to go
            else {
                if (!timeRemainingTxt.isEmpty()) {
                    timeRemainingValueDD.setText(timeRemainingTxt + " to go");
                    timeRemainingValueDD.setVisibility(View.VISIBLE);
                } else {
                    timeRemainingValueDD.setVisibility(View.GONE);
                }
            }

            //for the "AUTO" cycle hide the time remaining unless the start is delayed
            if (erdDishDrawerUserSetting.cycleType.equalsIgnoreCase(ErdDishDrawerUserSetting.cycleAutoLabel)) {
                // For the AUTO cycle type, compared ignoring case, the time container is shown
                // only when value2 is above zero; for other types this method does not touch its
                // visibility.
                cycleTimeRemainingContainer.setVisibility(View.GONE);
                if (remoteEnabled) {
                    cycleTimeRemainingContainer.setVisibility(View.VISIBLE);
                }

            }

        }

        /*

        RULE 1 - when sabbath mode enabled disable pause/stop & start button
        RULE 2- control lock enabled disable pause/stop & start button

        */
        ErdSingleString sabbathMode = (ErdSabbathMode) ErdStrip.parseErdFromDevice(applianceJid, "0x0009");
        // The Sabbath read uses the applianceJid field. Sabbath enabled disables both buttons and
        // the sound-level row; otherwise all three are enabled and the row returns to primary
        // colour.
        if (sabbathMode.value.equalsIgnoreCase(MonogramApplication.getInstance().getString(R.string.enable))) {
            btnEdit.setEnabled(false);
            btnTurnOff.setEnabled(false);
            setToneEnabledAndColor(false, ContextCompat.getColor(getContext(), R.color.colorDisabled));
        } else {
            btnEdit.setEnabled(true);
            btnTurnOff.setEnabled(true);
            setToneEnabledAndColor(true, ContextCompat.getColor(getContext(), R.color.colorPrimaryText));
        }
        // The lock check runs after the Sabbath check so it can only add restrictions. A locked
        // tub disables both buttons; an unlocked tub re-enables them only when Sabbath mode is
        // off, which keeps the Sabbath disable in force.
        if (erdDishDrawerUserSetting.lockState.equalsIgnoreCase(ErdDishDrawerUserSetting.lockLabel)) {
            btnEdit.setEnabled(false);
            btnTurnOff.setEnabled(false);
        } else {
            if (!sabbathMode.value.equalsIgnoreCase(MonogramApplication.getInstance().getString(R.string.enable))) {
                btnEdit.setEnabled(true);
                btnTurnOff.setEnabled(true);
            }
        }
    }

    /**
     * Ends an OTA run after the user acknowledges an error or done popup. It unsubscribes from
     * NeoOtaManager, stores doing in otaBusy, and blanks the stored ACM OTA value and the
     * appliance status as the flags ask. It then optionally postpones the update, refreshes
     * presence and dismisses the error popup, which lets maybeStartOta run again on the next ERD
     * update.
     */
    private void onOtaFinished(boolean doing, boolean acmFinished, boolean appFinished, boolean sendUpdateUris) {

        NeoOtaManager.getInstance().unsubscribe();

        otaBusy = doing;

        if (acmFinished) {
            ApplianceMangerKt.Companion.getInstance().setAcmOta(applianceJid, "");
        }

        if (appFinished) {
            ApplianceMangerKt.Companion.getInstance().setApplianceStatus(applianceJid, "");
        }

        if (sendUpdateUris) {
            NeoOtaManager.getInstance().postponeUpdate();
        }
        updatePresence(applianceJid);
        dismissErrorPopup();
    }

    /**
     * Same filter as onAllErdUpdate, for a single changed ERD. The pair's contents are not
     * inspected: any change for this appliance redraws the whole screen and may start an OTA
     * check.
     */
    public void onSingleErdChanged(@NotNull String jid, @NotNull Pair<String, String> s) {

        if (applianceJid.equals(jid)) {
            refreshStatus();
            maybeStartOta();
        }
    }
}
