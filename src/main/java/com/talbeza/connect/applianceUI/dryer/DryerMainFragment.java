/*
 * Drives the status screen for one laundry appliance picked by the "SelectedJid" intent extra. It
 * parses ERD values with ErdStrip, draws them into the upper circle layout, and writes ERDs when
 * the user starts, stops or turns off the machine. A button press does not act at once: it sets a
 * pending flag and asks the websocket for all ERDs behind a wait popup, and the matching all-ERD
 * update in onErdUpdate runs the flagged action on fresh data. Websocket subscriptions live from
 * onStart to onStop. The OTA listener set in onResume feeds showPopupForEvent, which keeps each
 * popup in a field and skips building a new one while that field is still set.
 */
package com.talbeza.connect.applianceUI.dryer;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.transition.Transition;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.ota.NeoOtaManager;
import com.talbeza.commonframework.ota.OtaListener;
import com.talbeza.commonframework.systemUtility.AppForegroundDetector;
import com.talbeza.commonframework.websocket.WebSocketManger;
import com.talbeza.commonframework.xmpp.XmppManager;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdStrip;
import com.talbeza.connect.erdStrip.dryer.ErdDryerCurrentState;
import com.talbeza.connect.erdStrip.dryer.ErdDryerCycleSelected;
import com.talbeza.connect.erdStrip.dryer.ErdDryerDelayTimeRemaining;
import com.talbeza.connect.erdStrip.dryer.ErdDryerMainCycleState;
import com.talbeza.connect.erdStrip.dryer.ErdDryerRemoteEnable;
import com.talbeza.connect.erdStrip.dryer.ErdDryerSubCycleState;
import com.talbeza.connect.erdStrip.dryer.ErdDryerTimeRemaining;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.FpPopupWithTwoButton;
import com.talbeza.connect.viewUtility.PopupForWaiting;
import com.talbeza.connect.viewUtility.PopupWithTwoButton;
import com.talbeza.connect.viewUtility.StyledTextView;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

/**
 * Assumes its host is a DryerMainActivity. Popups are kept in fields so that dismissDialogs,
 * dismissErrorPopup and onDestroy can close them, and a null field is what allows a new popup of
 * that kind to be built.
 */
public class DryerMainFragment extends AnalyticsFragmentV4 {
    /**
     * Built by showTurnOffConfirm and closed by its own Yes/No buttons or onDestroy. The field is
     * replaced on each call and is not reset to null.
     */
    private FpPopupWithTwoButton turnOffPopup;

    /**
     * Stored in onAttach and cleared in onDetach. onCreateView uses it for the window enter
     * transition, so it must already be set when the view is created.
     */
    private DryerMainActivity activity;
    /**
     * Shared by the "start" and "startApp" events, so only one of the two offers is shown at a
     * time. While it is set, checkOtaIfIdle does not start a new OTA check.
     */
    private PopupWithTwoButton startPopup = null;
    /**
     * Shared by the three error events and the success event, so only one result popup is shown at
     * a time. Only dismissErrorPopup nulls it again.
     */
    private FpPopupWithOneButton errorPopup = null;
    private FpPopupWithOneButton mandatoryPopup = null;
    /**
     * Shown for "acmDoing" or "appDoing". onResume closes it, and a result popup closes it before
     * showing.
     */
    private PopupForWaiting updatingPopup = null;
    /**
     * Set while a button-triggered ERD request is outstanding. onErdUpdate reads a non-null value
     * as the sign that the snapshot answers that request.
     */
    private PopupForWaiting waitingPopup = null;
    /**
     * The pending flags are set by the edit and turn-off buttons. onErdUpdate runs the first set
     * flag in the order start, edit, turn off, then clears all three.
     */
    private boolean pendingStartRequest = false;
    private boolean pendingEditRequest = false;
    private boolean pendingTurnOffRequest = false;
    /**
     * Set from the intent in onCreateView and again before each remote action. onErdUpdate and
     * onErdChanged compare incoming appliance ids against it.
     */
    private String applianceJid = "";
    private StyledTextView remoteStatusText;
    private RelativeLayout layoutUpper;
    private FpPopupWithOneButton remoteEnableInfoPopup;
    private FpPopupWithOneButton remoteEnableWifiPopup;
    private FpPopupWithOneButton doorLockPopup;
    /**
     * Static, so it is shared by every instance of the fragment. The updating callbacks set it to
     * true and resetAfterPopup writes false.
     */
    public static boolean otaInProgress = false;
    /**
     * Set by subscribeToErd and nulled by disposeSubscriptions. The null check in subscribeToErd
     * keeps a restart from adding a second subscription.
     */
    private Disposable allErdSubscription;
    private Disposable erdSubscription;
    /**
     * Created with the no-argument constructor, so waitTimeout runs on the looper of the thread
     * that constructs the fragment.
     */
    private final Handler waitHandler = new Handler();
    /**
     * Closes the wait popup when no ERD answer arrives in time. The pending flag stays set, but a
     * later answer then finds no wait popup, so onErdUpdate clears the flag without running the
     * action.
     */
    private final Runnable waitTimeout = new Runnable() {
        public void run() {
            dismissWaitingPopup();
        }
    };


    /**
     * Sends a request for every ERD of the appliance's account and shows a wait popup. The reply
     * comes back through onErdUpdate, which closes the popup and runs the request the caller
     * flagged just before calling this.
     */
    private void requestErdAndShowWait() {
        // The request goes out on every call, so repeated taps send repeated requests while
        // sharing one popup.
        WebSocketManger.Companion.getInstance().sendRequestApplainceAllErd(ApplianceMangerKt.Companion.getInstance().getAppliance(applianceJid).getAccountId());

        // A second tap while waiting reuses the open popup instead of stacking another.
        if (waitingPopup == null) {
            waitingPopup = new PopupForWaiting(getActivity(), getActivity().getString(R.string.popup_please_wait), getActivity().getString(R.string.notification_wait_content_cloud));
            waitingPopup.show();
        }

        // dismiss the popup after 9 seconds in case no answer comes back
        if (waitingPopup != null) {
            // Each call replaces any earlier timer with a new 9000 ms one, so only the timer of
            // the latest request closes the wait popup that is current when it fires.
            waitHandler.removeCallbacks(waitTimeout);
            waitHandler.postDelayed(waitTimeout, 9000);
        }

    }

    /**
     * Passes the jid taken straight from the intent extra, the same source applianceJid is set
     * from.
     */
    private void startOtaCheck() {
        NeoOtaManager.getInstance().startOta(getActivity().getIntent().getStringExtra("SelectedJid"));
    }

    /**
     * Holds back the OTA check while an update offer, a result popup or an updating popup is
     * showing, so a burst of ERD traffic does not stack new OTA prompts over them.
     */
    private void checkOtaIfIdle() {
        if (startPopup == null && errorPopup == null && updatingPopup == null)
            startOtaCheck();
    }

    /**
     * Nulling the field lets requestErdAndShowWait build a fresh popup next time. It also tells
     * onErdUpdate that no request is outstanding.
     */
    private void dismissWaitingPopup() {
        if (waitingPopup != null) {
            waitingPopup.dismiss();
            waitingPopup = null;
        }
    }

    /**
     * Both fields are nulled even when already null, because subscribeToErd only subscribes for a
     * null field. This is what lets the next onStart subscribe again.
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
     * Full-ERD snapshots go to onErdUpdate and single-ERD changes go to onErdChanged. For a
     * change, the first element of the emitted pair is the appliance id and the inner pair is
     * passed along unread.
     */
    private void subscribeToErd() {
        WebSocketManger manager = WebSocketManger.Companion.getInstance();

        if (allErdSubscription == null) {
            allErdSubscription = manager.getSubjectRecevieAllErd().subscribe(objects -> {
                onErdUpdate(objects);
            });
        }

        if (erdSubscription == null) {
            erdSubscription = manager.getSubjectReceiveErd().subscribe(objects -> {
                onErdChanged(objects.getFirst(), objects.getSecond());
            });
        }
    }

    /**
     * Shown after a remote start for type "02". Each call builds a new popup into the field, so
     * onDestroy reaches only the latest one.
     */
    private void showDoorLockPopup() {
        doorLockPopup = new FpPopupWithOneButton(getActivity(), getString(R.string.washer_door_lock_remote_message), R.string.popup_button_OK, true);
        // The positive button is looked up by id inside the popup and wired here, because the
        // popup is built without a click callback.
        Button okButton = (Button) doorLockPopup.findViewById(R.id.fp_dialog_btn_positive);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doorLockPopup.dismiss();
            }
        });

        doorLockPopup.show();
    }

    /**
     * Called when the enter transition starts. Both branches of updateSectionViews set this view's
     * visibility again, so the hide lasts only until the next refreshUi.
     */
    public void hideCircleSectionOff() {
        View section = layoutUpper.findViewById(R.id.circle_section_off);
        if (section != null)
            section.setVisibility(View.GONE);
    }

    /**
     * Closes the two OTA offer popups and the remote-enable-for-update prompt. Each builder
     * callback is set to null before the field is dropped. Button handlers call this first, so
     * their own popup is closed before the next step builds another.
     */
    public void dismissDialogs() {

        if (startPopup != null) {
            startPopup.dismiss();
            startPopup.getBuilder().callback(null);
            startPopup = null;
        }

        if (mandatoryPopup != null) {
            mandatoryPopup.dismiss();
            mandatoryPopup.getBuilder().callback(null);
            mandatoryPopup = null;
        }

        if (remoteEnableWifiPopup != null) {
            remoteEnableWifiPopup.dismiss();
            remoteEnableWifiPopup.getBuilder().callback(null);
            remoteEnableWifiPopup = null;
        }

    }

    /**
     * Called on resume and before each result popup is built, so a result popup replaces the
     * progress popup rather than sitting on top of it.
     */
    public void dismissUpdatingPopup() {
        if (updatingPopup != null) {
            updatingPopup.dismiss();
            updatingPopup = null;
        }
    }

    /**
     * Reached from resetAfterPopup after a result popup's OK. Nulling the field lets the next
     * error or success event show its popup.
     */
    public void dismissErrorPopup() {
        if (errorPopup != null) {
            errorPopup.dismiss();
            errorPopup.getBuilder().callback(null);
            errorPopup = null;
        }
    }

    /**
     * Parses seven ERD values of the selected appliance with ErdStrip and passes them to
     * updateSectionViews. Each cast assumes ErdStrip returns the typed object matching its code.
     */
    public void refreshUi() {

        String selectedJID = getActivity().getIntent().getStringExtra("SelectedJid");
        ErdDryerCurrentState currentState = (ErdDryerCurrentState) ErdStrip.parseErdFromDevice(selectedJID, "0x2000");
        ErdDryerMainCycleState mainCycleState = (ErdDryerMainCycleState) ErdStrip.parseErdFromDevice(selectedJID, "0x201c");
        ErdDryerSubCycleState subCycleState = (ErdDryerSubCycleState) ErdStrip.parseErdFromDevice(selectedJID, "0x2001");
        ErdDryerDelayTimeRemaining delayTimeRemaining = (ErdDryerDelayTimeRemaining) ErdStrip.parseErdFromDevice(selectedJID, "0x2010");
        ErdDryerTimeRemaining timeRemaining = (ErdDryerTimeRemaining) ErdStrip.parseErdFromDevice(selectedJID, "0x2007");
        ErdDryerRemoteEnable remoteEnableStatus = (ErdDryerRemoteEnable) ErdStrip.parseErdFromDevice(selectedJID, "0x2039");
        ErdDryerCycleSelected cycleSelect = (ErdDryerCycleSelected) ErdStrip.parseErdFromDevice(selectedJID, "0x200a");

        // update UI
        updateSectionViews(layoutUpper, currentState, cycleSelect, mainCycleState, subCycleState, delayTimeRemaining, timeRemaining, remoteEnableStatus);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialogs();
        dismissErrorPopup();
        dismissUpdatingPopup();
        dismissWaitingPopup();
        if (turnOffPopup != null)
            turnOffPopup.dismiss();
        if (doorLockPopup != null)
            doorLockPopup.dismiss();
        if (remoteEnableInfoPopup != null)
            remoteEnableInfoPopup.dismiss();
        NeoOtaManager.getInstance().unsubscribe();
    }

    @Override
    public void onDetach() {
        // Drops the host reference taken in onAttach; later code paths use getActivity instead.
        super.onDetach();
        activity = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        NeoOtaManager.getInstance().setListener(otaListener);
        dismissUpdatingPopup();

        // request all erd of the appliance
        WebSocketManger.Companion.getInstance().sendRequestApplainceAllErd(ApplianceMangerKt.Companion.getInstance().getAppliance(applianceJid).getAccountId());
        // Draws from the values already parsed before the requested ERDs arrive. onErdUpdate
        // redraws once the reply comes in.
        refreshUi();
    }

    @Override
    public void onStart() {
        super.onStart();
        subscribeToErd();
    }

    /**
     * Subscriptions are disposed before the superclass call, mirroring onStart, which subscribes
     * after it.
     */
    @Override
    public void onStop() {
        disposeSubscriptions();
        super.onStop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            activity = (DryerMainActivity) getActivity();
        } catch (ClassCastException e) {
        }
    }

    /**
     * Starts the update only when remote enable reads true. Otherwise it
     * shows a prompt whose OK re-reads the ERD and repeats this check with the same flag.
     */
    public void checkRemoteEnableForOta(final boolean isMandatory) {

        // Re-reads the jid and the remote-enable ERD on each call, so a retry from the OK button
        // sees a value that changed in the meantime.
        applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");
        ErdDryerRemoteEnable remoteEnableStatus = (ErdDryerRemoteEnable) ErdStrip.parseErdFromDevice(applianceJid, "0x2039");
        boolean remoteEnabled = remoteEnableStatus.enabled;

        if (!remoteEnabled) {
            remoteEnableWifiPopup = new FpPopupWithOneButton(getActivity(), R.string.popup_remote_enable_for_wifi_software_update, R.string.popup_button_OK, true);
            Button okButton = (Button) remoteEnableWifiPopup.findViewById(R.id.fp_dialog_btn_positive);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismissDialogs closes this prompt and nulls its field before the check runs
                    // again and may build a new prompt.
                    dismissDialogs();
                    checkRemoteEnableForOta(isMandatory);
                }
            });

            remoteEnableWifiPopup.show();
        } else {
            // Remote control is on, so the ACM update is started through NeoOtaManager.
            NeoOtaManager.getInstance().startAcmUpdate();
        }
    }

    /**
     * Runs from onErdUpdate after fresh ERDs arrived. With remote control on it writes "0000" to
     * ERD "0x2038"; otherwise it shows a popup about remote enable. The type argument is not read
     * here.
     */
    private void handleStartRequest(String type) {

        applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");

        ErdDryerRemoteEnable remoteEnableStatus = (ErdDryerRemoteEnable) ErdStrip.parseErdFromDevice(applianceJid, "0x2039");
        boolean remoteEnabled = remoteEnableStatus.enabled;

        if (remoteEnabled) {
            ApplianceMangerKt.Companion.getInstance().setErd(applianceJid, "0x2038", "0000");
            // Only type "02", which the screen labels clothes washer, gets the door lock notice
            // after the write.
            boolean isWasher = ApplianceMangerKt.Companion.getInstance().getType(applianceJid).equals("02");
            if (isWasher) {
                showDoorLockPopup();
            }
        } else {
            // The resource string must contain a '^', which marks where the play icon goes.
            String label = getResources().getString(R.string.popup_dryer_remote_enable_content);
            SpannableString s = new SpannableString(label);
            Drawable d = getResources().getDrawable(R.drawable.ic_washer_play);

            // The drawable's bounds are set before it goes into the ImageSpan, because the span
            // draws it at those bounds.
            d.setBounds(0, 0,
                    getResources().getDimensionPixelSize(R.dimen.spannable_check_icon_width_dryer),
                    getResources().getDimensionPixelSize(R.dimen.spannable_check_icon_height_dryer));

            int startIndex = label.indexOf('^');

            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
            // SPAN_INCLUSIVE_EXCLUSIVE over startIndex to startIndex + 1 covers only the '^'
            // character, so the icon replaces exactly that one character.
            s.setSpan(span, startIndex, startIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            remoteEnableInfoPopup = new FpPopupWithOneButton(getActivity(), s, R.string.popup_button_OK, true);
            Button okButton = (Button) remoteEnableInfoPopup.findViewById(R.id.fp_dialog_btn_positive);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remoteEnableInfoPopup.dismiss();
                }
            });

            remoteEnableInfoPopup.show();
        }

    }

    /**
     * Same shape as handleStartRequest but writes "00" to ERD "0x2040", the same write the
     * turn-off confirmation makes. It runs when the edit button showed the end-of-cycle label.
     */
    private void handleStopRequest(String type) {
        applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");

        ErdDryerRemoteEnable remoteEnableStatus = (ErdDryerRemoteEnable) ErdStrip.parseErdFromDevice(applianceJid, "0x2039");
        boolean remoteEnabled = remoteEnableStatus.enabled;


        if (remoteEnabled) {
            ApplianceMangerKt.Companion.getInstance().setErd(applianceJid, "0x2040", "00");
        } else {
            String label = getResources().getString(R.string.popup_dryer_remote_enable_content);
            SpannableString s = new SpannableString(label);
            Drawable d = getResources().getDrawable(R.drawable.ic_washer_play);

            d.setBounds(0, 0,
                    getResources().getDimensionPixelSize(R.dimen.spannable_check_icon_width_dryer),
                    getResources().getDimensionPixelSize(R.dimen.spannable_check_icon_height_dryer));

            int startIndex = label.indexOf('^');

            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
            s.setSpan(span, startIndex, startIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            remoteEnableInfoPopup = new FpPopupWithOneButton(getActivity(), s, R.string.popup_button_OK, true);
            Button okButton = (Button) remoteEnableInfoPopup.findViewById(R.id.fp_dialog_btn_positive);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remoteEnableInfoPopup.dismiss();
                }
            });

            remoteEnableInfoPopup.show();
        }
    }

    /**
     * Matches cycle names exactly and case-sensitively. For example "Towels" returns true while
     * "towels" returns false. For non-"02" appliances a match hides the time-remaining block in
     * updateSectionViews.
     */
    public boolean isSpecialCycle(String cycleString) {

        switch (cycleString) {
            case "Synthetics":
            case "Silk":
            case "Denim":
            case "Hygiene":
            case "Mixed":
            case "Cottons":
            case "Towels":
            case "Everyday":
            case "Easy Iron":
            case "Heavy":
            case "Bulky":
            case "Sheets":
            case "Active Wear":
            case "Sports":
            case "Outdoor":
            case "Delicate":
            case "Ultra Delicate":
            case "Steam Freshen":
            case "Steam Refresh":
                return true;

            default:
                return false;
        }
    }

    /**
     * Maps OTA event names, compared ignoring case, to popups, and posts the work to the UI thread
     * so it can be called from any thread. A name outside the listed ones, such as "done" from the
     * success callbacks, shows the completion popup.
     */
    public void showPopupForEvent(final String event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (event.equalsIgnoreCase("start")) {
                        // The null check makes a repeated event ignored while the offer is still
                        // open.
                        if (startPopup == null) {
                            startPopup = new PopupWithTwoButton(getActivity(), R.string.popup_available, R.string.popup_available_contents_dryer_n_washer, R.string.popup_button_apply, R.string.popup_button_later, new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onNegative(MaterialDialog dialog) { // Later
                                    dismissDialogs();
                                    // Later closes the offer and defers the update through
                                    // NeoOtaManager.
                                    NeoOtaManager.getInstance().postponeUpdate();
                                }

                                @Override
                                public void onPositive(MaterialDialog dialog) { // Apply
                                    dismissDialogs();
                                    // Apply goes through the remote-enable check with isMandatory
                                    // false.
                                    checkRemoteEnableForOta(false);
                                }
                            });

                            startPopup.show();
                        }
                    } else if (event.equalsIgnoreCase("mandatory")) {
                        if (mandatoryPopup == null) {
                            // Has only an Apply button, unlike the two-button offer, so there is
                            // no Later choice that calls postponeUpdate.
                            mandatoryPopup = new FpPopupWithOneButton(getActivity(), R.string.popup_available, R.string.popup_available_contents_dryer_n_washer, R.string.popup_button_apply, true);

                            Button okButton = (Button) mandatoryPopup.findViewById(R.id.fp_dialog_btn_positive);
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismissDialogs();
                                    checkRemoteEnableForOta(true);
                                }
                            });

                            mandatoryPopup.show();
                        }
                    } else if (event.equalsIgnoreCase("startApp")) {
                        // Reuses startPopup, so an app offer is not shown while an ACM offer is
                        // open, and the reverse. Apply starts the app update directly, without the
                        // remote-enable check.
                        if (startPopup == null) {
                            startPopup = new PopupWithTwoButton(getActivity(), R.string.popup_available, R.string.popup_available_appliance_contents, R.string.popup_button_apply, R.string.popup_button_later, new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onNegative(MaterialDialog dialog) { // Later
                                    dismissDialogs();
                                    NeoOtaManager.getInstance().postponeUpdate();
                                }

                                @Override
                                public void onPositive(MaterialDialog dialog) { // Apply
                                    dismissDialogs();
                                    NeoOtaManager.getInstance().startAppUpdate();
                                }
                            });

                            startPopup.show();
                        }
                    } else if (event.equalsIgnoreCase("acmError")) {
                        if (errorPopup == null) {
                            // The progress popup is closed first so the failure message is not
                            // stacked on it.
                            dismissUpdatingPopup();

                            errorPopup = new FpPopupWithOneButton(getActivity(), R.string.popup_fail, R.string.popup_acm_error_contents, R.string.popup_button_OK, false);
                            Button button = (Button) errorPopup.findViewById(R.id.fp_dialog_btn_positive);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // For the ACM error, the OK button passes the ACM OTA reset
                                    // only. It does not touch the appliance status and does not
                                    // postpone.
                                    resetAfterPopup(false, true, false, false);
                                }
                            });

                            errorPopup.show();
                        }
                    } else if (event.equalsIgnoreCase("imageError")) {
                        if (errorPopup == null) {
                            dismissUpdatingPopup();

                            errorPopup = new FpPopupWithOneButton(getActivity(), R.string.popup_fail, R.string.popup_fail_contents, R.string.popup_button_OK, false);
                            Button button = (Button) errorPopup.findViewById(R.id.fp_dialog_btn_positive);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // For the image error, the OK button resets the appliance
                                    // status and postpones the update, but leaves the ACM OTA
                                    // value.
                                    resetAfterPopup(false, false, true, true);
                                }
                            });

                            errorPopup.show();
                        }
                    } else if (event.equalsIgnoreCase("writingError")) {
                        if (errorPopup == null) {
                            dismissUpdatingPopup();

                            // The message id is looked up by resource name at run time through
                            // RegionHelper, not taken as a compile-time R.string id.
                            errorPopup = new FpPopupWithOneButton(getActivity(), R.string.popup_fail, (RegionHelper.getResourceId(getActivity(), "string", "popup_dryer_writing_fail_contents")), R.string.popup_button_OK, false);
                            Button button = (Button) errorPopup.findViewById(R.id.fp_dialog_btn_positive);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    resetAfterPopup(false, false, true, true);
                                }
                            });

                            errorPopup.show();
                        }
                    } else if (event.equalsIgnoreCase("acmDoing")) {

                        if (updatingPopup == null) {
                            // acmDoing and appDoing share updatingPopup, so whichever event
                            // arrives first sets the message text.
                            updatingPopup = new PopupForWaiting(getActivity(), getActivity().getString(R.string.popup_updating), getActivity().getString(R.string.popup_acm_updating_contents));
                            updatingPopup.show();
                        }
                    } else if (event.equalsIgnoreCase("appDoing")) {

                        if (updatingPopup == null) {
                            updatingPopup = new PopupForWaiting(getActivity(), getActivity().getString(R.string.popup_updating), getActivity().getString(R.string.popup_app_updating_contents));
                            updatingPopup.show();
                        }
                    } else {
                        // This fallback is the success case: onAcmSuccess and onAppSuccess both
                        // pass "done".
                        if (errorPopup == null) {
                            dismissUpdatingPopup();

                            errorPopup = new FpPopupWithOneButton(getActivity(), R.string.popup_done, R.string.popup_done_contents, R.string.popup_button_OK, false);
                            Button button = (Button) errorPopup.findViewById(R.id.fp_dialog_btn_positive);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Success resets both the ACM OTA value and the appliance
                                    // status, without postponing.
                                    resetAfterPopup(false, true, true, false);
                                }
                            });

                            errorPopup.show();
                        }
                    }

                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Handles a full ERD snapshot and ignores snapshots for other appliances. When a wait popup is
     * open, the snapshot is the answer to a button press, so the first pending action runs on the
     * fresh values before the screen is redrawn.
     */
    public void onErdUpdate(@NotNull final Pair<String, HashMap<String, String>> pair) {

        if (applianceJid.equals(pair.getFirst())) {

            String type = ApplianceMangerKt.Companion.getInstance().getType(applianceJid);

            // No wait popup means the timeout already fired or no button was pressed. In that case
            // the flags are simply cleared below.
            if (waitingPopup != null) {
                dismissWaitingPopup();

                if (pendingStartRequest) {
                    pendingStartRequest = false;

                    // Each pending action is called with the clothes washer string for type "02"
                    // and the dryer string otherwise.
                    if (type.equals("02"))
                        handleStartRequest(getString(R.string.clothes_washer));
                    else
                        handleStartRequest(getString(R.string.dryer));

                } else if (pendingEditRequest) {
                    pendingEditRequest = false;

                    if (type.equals("02")) {
                        handleStopRequest(getString(R.string.clothes_washer));
                    } else {
                        handleStopRequest(getString(R.string.dryer));
                    }
                } else if (pendingTurnOffRequest) {
                    pendingTurnOffRequest = false;

                    if (type.equals("02")) {
                        showTurnOffConfirm(getString(R.string.clothes_washer), R.string.popup_washer_turn_off);
                    } else {
                        showTurnOffConfirm(getString(R.string.dryer), R.string.popup_dryer_turn_off);
                    }
                }
            }


            // All three flags are cleared on every matching snapshot, so a request whose wait
            // timed out is dropped rather than run later.
            pendingTurnOffRequest = false;
            pendingStartRequest = false;
            pendingEditRequest = false;

            refreshUi();

            // An OTA check follows each snapshot, but only when no OTA popup is showing.
            checkOtaIfIdle();
        }

    }

    /**
     * A single ERD change for this appliance triggers a full redraw from parsed values followed by
     * the idle OTA check.
     */
    public void onErdChanged(@NotNull final String id, @NotNull Pair<String, String> pair) {
        if (applianceJid.equals(id)) {
            refreshUi();
            checkOtaIfIdle();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 5456) {
            if (resultCode == -1) {
                if (XmppManager.getInstance().isConnected())
                    XmppManager.getInstance().requestCache(applianceJid);
                refreshUi();
            }
        }
    }

    /**
     * Turns NeoOtaManager callbacks into the event names showPopupForEvent understands. It is
     * registered in onResume, and onDestroy and resetAfterPopup call unsubscribe on the manager.
     */
    private OtaListener otaListener = new OtaListener() {

        @Override
        public void onAcmUpdateAvailable() {
            // do nothing
        }

        @Override
        public void onAcmUpdateDeferred() {
            // A deferred ACM update is offered again through the Apply/Later prompt.
            showPopupForEvent("start");
        }

        @Override
        public void onAcmUpdating() {
            showPopupForEvent("acmDoing");
            // Stays true until resetAfterPopup runs from a result popup's OK button.
            otaInProgress = true;
        }

        @Override
        public void onAcmSuccess() {
            showPopupForEvent("done");
        }

        @Override
        public void onAcmFailed() {
            // An ACM failure is shown only while the app is in the foreground; the other callbacks
            // post their popups without that check.
            if (AppForegroundDetector.getInstance().isInForeground())
                showPopupForEvent("acmError");
        }

        @Override
        public void onNoUpdateAvailable() {
            // do nothing
        }

        @Override
        public void onAppUpdateStarted() {
            // The app update start shows the Apply/Later offer; progress comes later through
            // onAppUpdating.
            showPopupForEvent("startApp");
        }

        @Override
        public void onAppUpdating() {
            showPopupForEvent("appDoing");
            otaInProgress = true;
        }

        @Override
        public void onAppSuccess() {
            showPopupForEvent("done");
        }

        @Override
        public void onAppImageFailed() {
            showPopupForEvent("imageError");
        }

        @Override
        public void onAppWritingFailed() {
            showPopupForEvent("writingError");
        }

    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // applianceJid must be set here, because onResume and the ERD callbacks that run
        // afterwards use it and compare ids against it.
        applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");
        getActivity().setTitle(ApplianceMangerKt.Companion.getInstance().getNickName(applianceJid));

        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_dryer_main, container, false);
        TextView subTitle = v.findViewById(R.id.sub_title);
        subTitle.setText(ApplianceMangerKt.Companion.getInstance().getNickName(applianceJid).toUpperCase());
        // type decides whether the section label reads clothes washer or dryer.
        final String jid = applianceJid;
        final String type = ApplianceMangerKt.Companion.getInstance().getType(jid);

        View applianceSettings = v.findViewById(R.id.appliance_settings);
        applianceSettings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((DryerMainActivity) getActivity()).createApplianceMenu(view).show();
            }

        });

        // layoutUpper is kept because refreshUi and hideCircleSectionOff look up their views
        // inside it.
        layoutUpper = (RelativeLayout) v.findViewById(R.id.layoutUpper);
        remoteStatusText = (StyledTextView) v.findViewById(R.id.text_remote_status);

        // Inflate the view
        ViewStub upper_circle_holder = layoutUpper.findViewById(R.id.upper_circle_container);
        // The stub is swapped for the small dryer circle layout. This must happen before refreshUi
        // looks for views inside layoutUpper.
        upper_circle_holder.setLayoutResource(R.layout.include_dryer_circle_small);
        upper_circle_holder.inflate();

        TextView labelApplianceSection = layoutUpper.findViewById(R.id.label_appliance_section);
        if (type.equals("02")) {
            labelApplianceSection.setText(MonogramApplication.getInstance().getString(R.string.clothes_washer));
        } else {
            labelApplianceSection.setText(MonogramApplication.getInstance().getString(R.string.dryer));
        }

        // turn off button set up
        Button turnoff = layoutUpper.findViewById(R.id.btn_turn_off);
        turnoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The turn-off confirmation waits for fresh ERDs so that its remote-enable check
                // uses current data.
                pendingTurnOffRequest = true;
                requestErdAndShowWait();

            }
        });

        // edit button set up
        Button button_edit = layoutUpper.findViewById(R.id.btn_edit);
        button_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label tells the two modes apart. The end-of-cycle label set by
                // updateSectionViews means stop; any other label means start.
                if (((TextView) v).getText().toString().equals(getString(R.string.washer_dryer_btn_lbl_when_end_of_cycle))) {
                    pendingEditRequest = true;
                } else {
                    pendingStartRequest = true;
                }

                requestErdAndShowWait();
            }
        });

        // getEnterTransition needs API 21, hence the version check. On older devices the first
        // refresh comes from onResume and ERD updates only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Uses the activity field, not getActivity, so this relies on onAttach having stored a
            // DryerMainActivity.
            activity.getWindow().getEnterTransition().addListener(new Transition.TransitionListener() {
                public void onTransitionResume(Transition arg0) {

                }

                public void onTransitionPause(Transition arg0) {

                }

                public void onTransitionCancel(Transition arg0) {

                }

                @Override
                public void onTransitionStart(Transition transition) {

                    // Hides the off section while the transition runs. The refresh at its end sets
                    // the section's visibility from the real state.
                    hideCircleSectionOff();
                }

                @TargetApi(Build.VERSION_CODES.KITKAT)
                public void onTransitionEnd(Transition arg0) {
                    // The listener removes itself before refreshing, so refreshUi runs once per
                    // enter transition. Any exception here is caught and ignored.
                    try {
                        // remove listener
                        arg0.removeListener(this);

                        if (getActivity().getIntent() != null) {
                            refreshUi();
                        }
                    } catch (Exception e) {

                    }
                }
            });

        }

        return v;
    }

    private void showTurnOffConfirm(String type, int messageId) {
        // Re-reads the jid and the remote-enable ERD, which onErdUpdate has just refreshed before
        // calling this.
        applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");

        ErdDryerRemoteEnable remoteEnableStatus = (ErdDryerRemoteEnable) ErdStrip.parseErdFromDevice(applianceJid, "0x2039");
        boolean remoteEnabled = remoteEnableStatus.enabled;

        if (remoteEnabled) {
            // R.string.blank fills the second text slot. The message id passed in by onErdUpdate
            // is the washer or dryer turn-off text.
            turnOffPopup = new FpPopupWithTwoButton(getActivity(), messageId, R.string.blank, R.string.popup_button_YES, R.string.popup_button_NO, true, new FpPopupWithTwoButton.YesNoButtonCallbacks() {
                @Override
                public void onPositive(View v) {
                    turnOffPopup.dismiss();
                    ApplianceMangerKt.Companion.getInstance().setErd(applianceJid, "0x2040", "00");

                }

                @Override
                public void onNegative(View v) {
                    turnOffPopup.dismiss();

                }
            });

            turnOffPopup.show();
        } else {
            String label = getResources().getString(R.string.popup_dryer_remote_enable_content);
            SpannableString s = new SpannableString(label);
            Drawable d = getResources().getDrawable(R.drawable.ic_washer_play);

            d.setBounds(0, 0,
                    getResources().getDimensionPixelSize(R.dimen.spannable_check_icon_width_dryer),
                    getResources().getDimensionPixelSize(R.dimen.spannable_check_icon_height_dryer));

            int startIndex = label.indexOf('^');

            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
            s.setSpan(span, startIndex, startIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            remoteEnableInfoPopup = new FpPopupWithOneButton(getActivity(), s, R.string.popup_button_OK, true);
            Button okButton = (Button) remoteEnableInfoPopup.findViewById(R.id.fp_dialog_btn_positive);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remoteEnableInfoPopup.dismiss();
                }
            });

            remoteEnableInfoPopup.show();
        }
    }

    /**
     * Draws the parsed ERDs into views found inside v. Off, standby or end-of-cycle status text
     * gives the off layout with a start button. Any other status gives the running layout with a
     * progress bar, a turn-off button and time texts chosen by currentState.value. The remote
     * status line is set in both cases.
     */
    private void updateSectionViews(View v, ErdDryerCurrentState currentState, ErdDryerCycleSelected cycleSelected, ErdDryerMainCycleState mainCycleState, ErdDryerSubCycleState subCycleState, ErdDryerDelayTimeRemaining delayTimeRemaining, ErdDryerTimeRemaining timeRemaining, ErdDryerRemoteEnable remoteEnableStatus) {

        ProgressBar progressBar = v.findViewById(R.id.progress_animation_bar);
        RelativeLayout delayTimeContainer = v.findViewById(R.id.delay_time_container);
        RelativeLayout timeRemainingContainer = v.findViewById(R.id.time_remaining_container);

        TextView subCycleValue = v.findViewById(R.id.text_sub_cycle);
        TextView cycleSelectValue = v.findViewById(R.id.text_cycle_selected);
        TextView delayTimeRemainingValue = v.findViewById(R.id.text_dryer_delay_time);
        TextView timeRemainingValue = v.findViewById(R.id.text_dryer_time_remaining);
        TextView offSectionText = v.findViewById(R.id.circle_section_off_busy);
        TextView offSectionStatus = v.findViewById(R.id.circle_section_off_status);
        View onSection = v.findViewById(R.id.circle_section_on);
        View offSection = v.findViewById(R.id.circle_section_off);
        View offSectionModular = v.findViewById(R.id.section_off);

        Button turnOffButton = v.findViewById(R.id.btn_turn_off);
        Button startButton = v.findViewById(R.id.btn_edit);
        View headerSection = v.findViewById(R.id.layout_header_section);

        ((TextView) offSection).setText(getString(R.string.off));

        // Left and right margins of both buttons are reset to zero on every call, so the running
        // branch can add its 16-pixel offsets without them piling up across refreshes.
        ViewGroup.MarginLayoutParams turnOffLayoutParams = (ViewGroup.MarginLayoutParams) turnOffButton.getLayoutParams();
        turnOffLayoutParams.setMargins(0, turnOffLayoutParams.topMargin, 0, turnOffLayoutParams.bottomMargin);
        ViewGroup.MarginLayoutParams startLayoutParams = (ViewGroup.MarginLayoutParams) startButton.getLayoutParams();
        startLayoutParams.setMargins(0, startLayoutParams.topMargin, 0, startLayoutParams.bottomMargin);


        RegionHelper.getSavedRegion();

        // Off, standby and end of cycle all use the off layout. Only end of cycle relabels the
        // start button to the text the edit handler treats as a stop request.
        if (currentState.statusText.equals(ErdDryerCurrentState.offLabel2) || currentState.statusText.equals(ErdDryerCurrentState.standbyLabel) || currentState.statusText.equals(ErdDryerCurrentState.endOfCycleLabel)) {
            progressBar.setVisibility(View.GONE);

            // dryer off
            offSection.setVisibility(View.VISIBLE);
            offSectionModular.setVisibility(View.VISIBLE);
            onSection.setVisibility(View.GONE);

            turnOffButton.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);

            offSectionStatus.setVisibility(View.VISIBLE);
            offSectionText.setVisibility(View.GONE);
            headerSection.setVisibility(View.VISIBLE);

            startButton.setText(R.string.start);

            // The off section text mirrors the status label; the off status falls through to the
            // localized off string.
            if (currentState.statusText.equals(ErdDryerCurrentState.standbyLabel)) {
                ((TextView) offSection).setText(ErdDryerCurrentState.standbyLabel);
            } else if (currentState.statusText.equals(ErdDryerCurrentState.idleLabel)) {
                ((TextView) offSection).setText(ErdDryerCurrentState.idleLabel);
            } else if (currentState.statusText.equals(ErdDryerCurrentState.endOfCycleLabel)) {
                ((TextView) offSection).setText(ErdDryerCurrentState.endOfCycleLabel);
                startButton.setText(R.string.washer_dryer_btn_lbl_when_end_of_cycle);
            } else {
                ((TextView) offSection).setText(getString(R.string.off));
            }
        } else {

            // The running layout starts with the preheating bar color. A nonzero delay or case 3
            // below switches it to the background color.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.incrementProgressBy(2);
            progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPreheatingBar), PorterDuff.Mode.MULTIPLY);
            progressBar.setIndeterminate(true);
            progressBar.animate();

            offSection.setVisibility(View.GONE);
            offSectionModular.setVisibility(View.GONE);
            onSection.setVisibility(View.VISIBLE);

            offSectionStatus.setVisibility(View.GONE);
            offSectionText.setVisibility(View.GONE);
            headerSection.setVisibility(View.VISIBLE);

            turnOffButton.setVisibility(View.VISIBLE);

            // make button position to right
            ViewGroup.MarginLayoutParams turnOffLayoutParamsTurnedOn = (ViewGroup.MarginLayoutParams) turnOffButton.getLayoutParams();
            turnOffLayoutParamsTurnedOn.setMargins(0, turnOffLayoutParamsTurnedOn.topMargin, 16, turnOffLayoutParamsTurnedOn.bottomMargin);

            // The start button is hidden while the machine runs, but still gets the edit label and
            // a 16-pixel left margin.
            startButton.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams startLayoutParamsTurnedOn = (ViewGroup.MarginLayoutParams) startButton.getLayoutParams();
            startLayoutParamsTurnedOn.setMargins(16, startLayoutParamsTurnedOn.topMargin, 0, startLayoutParamsTurnedOn.bottomMargin);
            startButton.setText(R.string.button_edit);

            timeRemainingContainer.setVisibility(View.VISIBLE);
            delayTimeContainer.setVisibility(View.VISIBLE);

            String delayTimeRemainingStr = "";

            // The delay value is treated as minutes. For example 135 gives 2 hours and 15 minutes,
            // shown as "2 hours 15 minutes to start".
            int totalDelayRemainingTimeInMinutes = delayTimeRemaining.value;

            int dlyTimeRemainingHoursPart = totalDelayRemainingTimeInMinutes / 60;
            int dlyTimeRemainingMinutesPart = totalDelayRemainingTimeInMinutes % 60;

            // Any nonzero delay part switches the bar to the background color.
            if (dlyTimeRemainingHoursPart != 0) {
                progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPreheatingBarBackground), PorterDuff.Mode.MULTIPLY);
                if (dlyTimeRemainingHoursPart == 1)
                    delayTimeRemainingStr = dlyTimeRemainingHoursPart + " hour";
                else
                    delayTimeRemainingStr = dlyTimeRemainingHoursPart + " hours";
            }
            if (dlyTimeRemainingMinutesPart != 0) {
                progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPreheatingBarBackground), PorterDuff.Mode.MULTIPLY);
                if (dlyTimeRemainingMinutesPart == 1) {
                    if (delayTimeRemainingStr.isEmpty())
                        delayTimeRemainingStr = dlyTimeRemainingMinutesPart + " minute";
                    else
                        delayTimeRemainingStr = delayTimeRemainingStr + " " + dlyTimeRemainingMinutesPart + " minute";
                } else {
                    if (delayTimeRemainingStr.isEmpty())
                        delayTimeRemainingStr = dlyTimeRemainingMinutesPart + " minutes";
                    else
                        delayTimeRemainingStr = delayTimeRemainingStr + " " + dlyTimeRemainingMinutesPart + " minutes";
                }
            }

            // A zero delay produces "0 minute", so the delay string is never empty in this branch.
            if (dlyTimeRemainingHoursPart == 0 && dlyTimeRemainingMinutesPart == 0)
                delayTimeRemainingStr = dlyTimeRemainingMinutesPart + " minute";

            String type = ApplianceMangerKt.Companion.getInstance().getType(applianceJid);

            // For type "02" the sub-cycle line uses the secondary text; other types use the
            // primary text.
            if (type.equals("02")) {
                subCycleValue.setText(subCycleState.secondaryText);
            } else {
                subCycleValue.setText(subCycleState.primaryText);
            }


            String timeRemainingStr = "";

            // The time remaining is treated as seconds. For example 3725 gives 1 hour and 2
            // minutes, shown as "1 hour 2 minutes to go".
            int totalTimeInSeconds = timeRemaining.value;

            int hoursPart = totalTimeInSeconds / 3600;
            int minuteParts = totalTimeInSeconds % 3600 / 60;

            int secondParts = totalTimeInSeconds % 60;

            if (hoursPart != 0) {
                if (hoursPart == 1)
                    timeRemainingStr = hoursPart + " hour";
                else
                    timeRemainingStr = hoursPart + " hours";
            }
            if (minuteParts != 0) {
                if (minuteParts == 1) {
                    if (timeRemainingStr.isEmpty())
                        timeRemainingStr = minuteParts + " minute";
                    else
                        timeRemainingStr = timeRemainingStr + " " + minuteParts + " minute";
                } else {
                    if (timeRemainingStr.isEmpty())
                        timeRemainingStr = minuteParts + " minutes";
                    else
                        timeRemainingStr = timeRemainingStr + " " + minuteParts + " minutes";
                }
            }

            // Under a minute, for example 45 seconds, the text reads "0 minute to go".
            if (hoursPart == 0 && minuteParts == 0)
                timeRemainingStr = minuteParts + " minute";


            // currentState.value picks which time blocks show. Value 0 switches back to the start
            // button and hides the bar. Value 1 hides both blocks; 6 and 7 show only the delay
            // block. Values not listed keep both blocks visible.
            switch (currentState.value) {

                case 0:
                    startButton.setText(R.string.start);
                    turnOffButton.setVisibility(View.GONE);
                    startButton.setVisibility(View.VISIBLE);

                    delayTimeContainer.setVisibility(View.GONE);
                    timeRemainingContainer.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    break;

                case 1:
                    delayTimeContainer.setVisibility(View.GONE);
                    timeRemainingContainer.setVisibility(View.GONE);
                    break;

                case 2:
                case 4:
                case 8:
                    delayTimeContainer.setVisibility(View.GONE);
                    timeRemainingContainer.setVisibility(View.VISIBLE);
                    break;

                case 3:
                    delayTimeContainer.setVisibility(View.GONE);
                    progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPreheatingBarBackground), PorterDuff.Mode.MULTIPLY);
                    timeRemainingContainer.setVisibility(View.VISIBLE);
                    break;

                case 6:
                case 7:
                    delayTimeContainer.setVisibility(View.VISIBLE);
                    timeRemainingContainer.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }


            if (!timeRemainingStr.isEmpty()) {
                timeRemainingValue.setText(timeRemainingStr + " to go");
                timeRemainingValue.setVisibility(View.VISIBLE);
            } else {
                timeRemainingValue.setVisibility(View.GONE);
            }


            if (!delayTimeRemainingStr.isEmpty()) {
                delayTimeRemainingValue.setText(delayTimeRemainingStr + " to start");
                delayTimeRemainingValue.setVisibility(View.VISIBLE);
            } else {
                delayTimeRemainingValue.setVisibility(View.GONE);
            }


            // For type "02" the cycle name is blanked and the time block keeps what the switch
            // chose. For other types, a cycle name that isSpecialCycle accepts hides the time
            // block after the switch.
            if (type.equals("02")) {

                cycleSelectValue.setText("");

                if (subCycleState.secondaryText != null)
                    subCycleValue.setText(subCycleState.secondaryText);
            } else {

                if (cycleSelected.text != null) {
                    cycleSelectValue.setText(cycleSelected.text);
                }

                if (subCycleState.primaryText != null) {
                    subCycleValue.setText(subCycleState.primaryText);
                }

                if (cycleSelected.text != null) {
                    if (isSpecialCycle(cycleSelected.text)) {
                        timeRemainingContainer.setVisibility(View.GONE);
                    }
                }
            }


        }

        // Runs after both branches, so the remote status line follows the latest remote-enable
        // value.
        if (remoteEnableStatus.enabled) {
            remoteStatusText.setText(getResources().getString(R.string.dryer_remote_status_enabled));
        } else {
            remoteStatusText.setText(getResources().getString(R.string.dryer_remote_status_disabled));
        }

    }

    /**
     * Shared OK action of the result popups. It calls unsubscribe on NeoOtaManager and sets
     * otaInProgress to inProgress, which is false at every call here. It optionally passes an
     * empty value to setAcmOta and setApplianceStatus and optionally defers the update, then
     * reports presence and closes the popup.
     */
    private void resetAfterPopup(boolean inProgress, boolean acmReset, boolean status, boolean postpone) {
        NeoOtaManager.getInstance().unsubscribe();
        otaInProgress = inProgress;
        if (acmReset)
            ApplianceMangerKt.Companion.getInstance().setAcmOta(applianceJid, "");
        if (status)
            ApplianceMangerKt.Companion.getInstance().setApplianceStatus(applianceJid, "");
        if (postpone)
            NeoOtaManager.getInstance().postponeUpdate();
        // updatePresence runs with the current applianceJid after the resets, just before the
        // popup is closed.
        updatePresence(applianceJid);
        dismissErrorPopup();
    }
}
