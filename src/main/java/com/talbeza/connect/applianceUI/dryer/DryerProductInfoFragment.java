/*
 * Shows the product details of one appliance, picked by the activity intent's "SelectedJid" extra,
 * and handles its software update, nickname edit and removal. refreshProductInfo fills the text
 * fields from the shared appliance manager and stores a default nickname when none is set. Update
 * progress arrives through an OtaListener registered on the NeoOtaManager singleton: each event
 * becomes a status string, showUpdateDialog turns that string into a dialog, and the dialog's
 * buttons start, postpone or reset the update. A nickname edit is applied locally first, then
 * uploaded with a token that is refreshed once after a 401, and rolled back if the upload fails.
 * Removal waits two seconds, deletes the appliance on the server with the same retry pattern, then
 * opens the dashboard in a fresh task.
 */
package com.talbeza.connect.applianceUI.dryer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.commonframework.ota.NeoOtaManager;
import com.talbeza.commonframework.ota.OtaListener;
import com.talbeza.commonframework.systemUtility.ModelUtilities;
import com.talbeza.commonframework.xmpp.XmppManager;
import com.talbeza.connect.InvalidCertificateActivity;
import com.talbeza.connect.R;
import com.talbeza.connect.WelcomeActivity;
import com.talbeza.connect.applianceUI.ApplianceMainActivity;
import com.talbeza.connect.applianceUI.dashboard.DashboardActivity;
import com.talbeza.connect.applianceUI.navigation.NavigationManager;
import com.talbeza.connect.erdStrip.ErdStrip;
import com.talbeza.connect.erdStrip.dryer.ErdDryerRemoteEnable;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.toolbox.ModelNumberValidateTool;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.PopupForWaiting;
import com.talbeza.connect.viewUtility.PopupWithInputPrompt;
import com.talbeza.connect.viewUtility.PopupWithTwoButton;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Dialog references are kept as fields so that later callbacks can dismiss them and so that null
 * checks can stop a second copy of the same dialog from opening.
 */
public class DryerProductInfoFragment extends AnalyticsFragmentV4
{
    /**
     * Value fields filled by refreshProductInfo. Like every bound view, they are usable only
     * between ButterKnife.bind in onCreateView and unbind in onDestroy.
     */
    @BindView(R.id.textViewModelNumber) TextView textViewModelNumber;
    @BindView(R.id.textViewSerialNumber) TextView textViewSerialNumber;
    @BindView(R.id.textViewSoftwareVersion) TextView textViewSoftwareVersion;
    @BindView(R.id.textViewWiFiNumber) TextView textViewWiFiNumber;
    @BindView(R.id.textProductName) TextView textProductName;
    @BindView(R.id.button_software_update)
    Button buttonDryerSoftwareUpdate;
    @BindView(R.id.button_remove_appliance)
    Button buttonDryerRemoveAppliance;
    /**
     * Label views whose texts onResume sets again each time the fragment resumes. The product
     * label switches between washer and dryer wording by type code.
     */
    @BindView(R.id.textDryerProductNickName) TextView textDryerProductNickName;
    @BindView(R.id.textNickName) TextView textNickName;
    @BindView(R.id.textDryerSerialNumber) TextView textDryerSerialNumber;
    @BindView(R.id.textDryerSoftwareVersion) TextView textDryerSoftwareVersion;
    @BindView(R.id.textDryerWifiModuleSoftwareVersion) TextView textDryerWifiModuleSoftwareVersion;
    @BindView(R.id.textDryerModelNumber) TextView textDryerModelNumber;

    /**
     * Stays null until onCreateView binds the views, which is why onDestroy checks it before
     * unbinding.
     */
    private Unbinder unbinder = null;
    private PopupWithTwoButton removeDialog;
    /**
     * Full JID from the intent. deleteAppliance3 sends the part before the first underscore.
     * uploadNickname sends the JID with the XMPP server address and "/wildcat" removed.
     */
    private String applianceJid = "";
    /**
     * Nickname as it was before the first unconfirmed edit, with empty meaning no edit is pending.
     * uploadNickname restores it on error and clears it when the upload emits an item.
     */
    private String originalNickName = "";
    private String newNickName = "";
    /**
     * Shared by the "start" and "startApp" prompts, so while one of them is open the other is not
     * shown.
     */
    private Dialog updateAvailableDialog = null;
    private FpPopupWithOneButton remoteEnableDialog = null;
    /**
     * One slot holds the ACM failure, image failure, writing failure and done dialogs alike, so
     * only one of them shows at a time. resetUpdateState and dismissAllDialogs clear it.
     */
    private FpPopupWithOneButton failDialog = null;
    private FpPopupWithOneButton mandatoryUpdateDialog = null;
    private FpPopupWithOneButton noUpdateDialog = null;
    /**
     * Progress popup for an ACM or appliance update. It is replaced on each "acmDoing" or
     * "appDoing" status and dismissed before a failure or done dialog opens.
     */
    private PopupForWaiting updateWaitingDialog = null;
    private PopupWithInputPrompt nicknameDialog = null;

    /**
     * Shown by startRemoval. Only the removal error path dismisses it; on success the task is
     * cleared instead.
     */
    private PopupForWaiting removingWaitingDialog = null;

    /**
     * Kept so that onDestroy can unsubscribe from server calls that are still running.
     */
    private Subscription removeSubscription = null;
    private Subscription nicknameSubscription = null;

    private FpPopupWithOneButton errorDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getActivity().setTitle(getString(R.string.product_info_capital));
        View view = inflater.inflate(R.layout.fragment_monogram_product_info, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Read before the type lookup below, because getType, refreshProductInfo and the other
        // handlers key their data on this JID.
        applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");

        // Type code "02" selects the clothes washer texts; every other type is treated as a dryer.
        // The same test appears in onResume, onClickRemoveAppliance and refreshProductInfo.
        if (ApplianceMangerKt.Companion.getInstance().getType(applianceJid).equals("02")) {
            textProductName.setText(getString(R.string.monogram_clothes_washer));
        } else {
            textProductName.setText(getString(R.string.monogram_dryer));
        }

        // The OTA manager is a singleton holding this listener; onDestroy unsubscribes it.
        NeoOtaManager.getInstance().setListener(otaListener);

        // Runs after ButterKnife.bind, because it writes into the bound text views.
        refreshProductInfo();
        return view;
    }

    /**
     * Closes out an update once the user acknowledges a result dialog. It stops the OTA manager's
     * subscription, writes an empty string over the stored ACM OTA mark or appliance status for
     * this JID, optionally postpones, and removes the fail dialog. Example: an image error passes
     * (false, true, true), so only the appliance status is cleared and the update is postponed.
     */
    private void resetUpdateState(boolean isAcm, boolean isApp, boolean isPostpone) {

        NeoOtaManager.getInstance().unsubscribe();

        if (isAcm)
            ApplianceMangerKt.Companion.getInstance().setAcmOta(applianceJid, "");

        if (isApp)
            ApplianceMangerKt.Companion.getInstance().setApplianceStatus(applianceJid, "");

        if (isPostpone)
            NeoOtaManager.getInstance().postponeUpdate();

        dismissFailDialog();
    }

    /**
     * Maps each OTA event to a status string for showUpdateDialog. Both success events also
     * refresh the displayed versions, both "updating" events set DryerMainFragment.otaInProgress,
     * and onAcmUpdateAvailable does nothing here.
     */
    private OtaListener otaListener = new OtaListener()
    {

        @Override
        public void onAcmSuccess() {
            showUpdateDialog("done");
            // Refreshing here makes the version fields show the values read after the update.
            refreshProductInfo();
        }

        @Override
        public void onAcmFailed() {
            showUpdateDialog("acmError");
        }

        @Override
        public void onAcmUpdateDeferred() {
            // A deferred ACM update brings back the "start" prompt, giving the user another Apply
            // or Later choice.
            showUpdateDialog("start");
        }

        @Override
        public void onAppUpdating() {
            showUpdateDialog("appDoing");
            // Static flag shared with DryerMainFragment. It is set to true here, and nothing in
            // this class sets it back to false.
            DryerMainFragment.otaInProgress = true;
        }

        @Override
        public void onAppImageFailed() {
            showUpdateDialog("imageError");
        }

        @Override
        public void onAppWritingFailed() {
            showUpdateDialog("writingError");
        }

        @Override
        public void onAppSuccess() {
            showUpdateDialog("done");
            refreshProductInfo();
        }

        @Override
        public void onAcmUpdating() {
            showUpdateDialog("acmDoing");
            // Same flag as in onAppUpdating, set for the ACM stage.
            DryerMainFragment.otaInProgress = true;
        }

        @Override
        public void onAppUpdateStarted() {
            // Shows the appliance-image prompt, whose Apply button calls startAppUpdate without
            // the remote-enable check.
            showUpdateDialog("startApp");
        }

        @Override
        public void onAcmUpdateAvailable() {
        }

        @Override
        public void onNoUpdateAvailable() {
            showUpdateDialog("noUpdate");
        }
    };

    /**
     * Clears any postponement left by an earlier Later choice or failure acknowledgment, then asks
     * the manager to start OTA for the selected JID.
     */
    @OnClick(R.id.button_software_update)
    public void onClickSoftwareUpdate()
    {
        NeoOtaManager.getInstance().clearPostpone();

        startSoftwareUpdate();
    }

    /**
     * Status strings are compared ignoring case. Any string not matched, "done" included, falls
     * through to the last branch, which shows the completion dialog. Every branch passes
     * getActivity() as the context, and any exception thrown while building or showing a dialog is
     * caught and dropped, so the listener callback returns normally.
     */
    public void showUpdateDialog(String status) {
        try {
            if (status.equalsIgnoreCase("start")) {
                if (updateAvailableDialog == null) {
                    // Apply goes through tryStartUpdate(false), so the remote-enable check runs
                    // first. Later dismisses the dialogs and postpones.
                    updateAvailableDialog = new PopupWithTwoButton(getActivity(), R.string.popup_available, R.string.popup_available_contents_dryer_n_washer, R.string.popup_button_apply, R.string.popup_button_later,
                            new MaterialDialog.ButtonCallback()
                            {
                                @Override
                                public void onNegative(MaterialDialog dialog)
                                {
                                    dismissAllDialogs();
                                    NeoOtaManager.getInstance().postponeUpdate();
                                }

                                @Override
                                public void onPositive(MaterialDialog dialog)
                                {
                                    dismissAllDialogs();
                                    tryStartUpdate(false);
                                }
                            });
                    updateAvailableDialog.show();
                }
            }
            else if (status.equalsIgnoreCase("mandatory")) {
                if (mandatoryUpdateDialog == null) {
                    // Single-button dialog built with true as its last argument. Apply calls
                    // tryStartUpdate(true), which starts the ACM update without reading the
                    // remote-enable ERD.
                    mandatoryUpdateDialog = new FpPopupWithOneButton(getActivity(), R.string.popup_available, R.string.popup_available_contents_dryer_n_washer, R.string.popup_button_apply, true);
                    mandatoryUpdateDialog.findViewById(R.id.fp_dialog_btn_positive).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissAllDialogs();
                            tryStartUpdate(true);
                        }
                    });
                    mandatoryUpdateDialog.show();
                }
            }
            else if (status.equalsIgnoreCase("startApp")) {
                if (updateAvailableDialog == null) {
                    // Uses the same slot as the "start" prompt but with appliance-update text.
                    // Apply calls startAppUpdate directly.
                    updateAvailableDialog = new PopupWithTwoButton(getActivity(), R.string.popup_available, R.string.popup_available_appliance_contents, R.string.popup_button_apply, R.string.popup_button_later,
                            new MaterialDialog.ButtonCallback()
                            {
                                @Override
                                public void onNegative(MaterialDialog dialog)
                                {
                                    dismissAllDialogs();
                                    NeoOtaManager.getInstance().postponeUpdate();
                                }

                                @Override
                                public void onPositive(MaterialDialog dialog)
                                {
                                    dismissAllDialogs();
                                    NeoOtaManager.getInstance().startAppUpdate();
                                }
                            });
                    updateAvailableDialog.show();
                }
            }
            else if (status.equalsIgnoreCase("acmError")) {
                if (failDialog == null) {
                    // Dismissing the progress popup first keeps it from staying open under the
                    // failure dialog.
                    dismissUpdateWaitingDialog();
                    failDialog = new FpPopupWithOneButton(getActivity(), R.string.popup_fail, R.string.popup_acm_error_contents, R.string.popup_button_OK, false);
                    failDialog.findViewById(R.id.fp_dialog_btn_positive).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An ACM failure clears only the stored ACM OTA mark and does not
                            // postpone.
                            resetUpdateState(true, false, false);
                        }
                    });
                    failDialog.show();
                }
            }
            else if (status.equalsIgnoreCase("imageError")) {
                if (failDialog == null) {
                    dismissUpdateWaitingDialog();
                    failDialog = new FpPopupWithOneButton(getActivity(), R.string.popup_fail, R.string.popup_fail_contents, R.string.popup_button_OK, false);
                    failDialog.findViewById(R.id.fp_dialog_btn_positive).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An image failure clears the appliance status and postpones the
                            // update.
                            resetUpdateState(false, true, true);
                        }
                    });
                    failDialog.show();
                }
            }
            else if (status.equalsIgnoreCase("writingError")) {
                if (failDialog == null) {
                    dismissUpdateWaitingDialog();
                    // Looks up the body text by resource name through RegionHelper, not by a fixed
                    // id like the other branches.
                    failDialog = new FpPopupWithOneButton(getActivity(), R.string.popup_fail, RegionHelper.getResourceId(getActivity(), "string", "popup_Dryer_writing_fail_contents"), R.string.popup_button_OK, false);
                    failDialog.findViewById(R.id.fp_dialog_btn_positive).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resetUpdateState(false, true, true);
                        }
                    });
                    failDialog.show();
                }
            }
            else if (status.equalsIgnoreCase("acmDoing")) {
                // This branch has no null guard: each "acmDoing" builds a new popup and overwrites
                // the reference, and dismissUpdateWaitingDialog closes only the latest one.
                updateWaitingDialog = new PopupForWaiting(getActivity(), getActivity().getString(R.string.popup_updating), getActivity().getString(R.string.popup_acm_updating_contents));
                updateWaitingDialog.show();
            }
            else if (status.equalsIgnoreCase("appDoing")) {
                updateWaitingDialog = new PopupForWaiting(getActivity(), getActivity().getString(R.string.popup_updating), getActivity().getString(R.string.popup_app_updating_contents));
                updateWaitingDialog.show();
            }
            else if (status.equalsIgnoreCase("noUpdate")) {
                if (noUpdateDialog == null) {
                    noUpdateDialog = new FpPopupWithOneButton(getActivity(), R.string.popup_noupdate, R.string.popup_noupdate_contents, R.string.popup_button_OK, false);
                    noUpdateDialog.findViewById(R.id.fp_dialog_btn_positive).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Nulling the field lets a later "noUpdate" status show the dialog
                            // again.
                            noUpdateDialog.dismiss();
                            noUpdateDialog = null;
                        }
                    });
                    noUpdateDialog.show();
                }
            }
            else {
                // done
                if (failDialog == null) {
                    dismissUpdateWaitingDialog();
                    // Completion reuses the failDialog slot with the done texts. OK clears both
                    // the ACM mark and the appliance status without postponing.
                    failDialog = new FpPopupWithOneButton(getActivity(), R.string.popup_done, R.string.popup_done_contents, R.string.popup_button_OK, false);
                    failDialog.findViewById(R.id.fp_dialog_btn_positive).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resetUpdateState(true, true, false);
                        }
                    });
                    failDialog.show();
                }
            }
        } catch (Exception e) {

        }
    }

    public void dismissFailDialog() {
        if (failDialog != null) {
            failDialog.dismiss();
            failDialog = null;
        }
    }

    public void dismissUpdateWaitingDialog() {
        if (updateWaitingDialog != null)
        {
            updateWaitingDialog.dismiss();
            updateWaitingDialog = null;
        }
    }

    /**
     * Closes the update prompts, the result dialogs and the remote-enable prompt. The progress,
     * remove, removing and nickname dialogs are left as they are.
     */
    public void dismissAllDialogs() {
        if (updateAvailableDialog != null)
        {
            updateAvailableDialog.dismiss();
            updateAvailableDialog = null;
        }

        if (mandatoryUpdateDialog != null)
        {
            mandatoryUpdateDialog.dismiss();
            mandatoryUpdateDialog = null;
        }

        if (failDialog != null)
        {
            failDialog.dismiss();
            failDialog = null;
        }

        if (noUpdateDialog != null)
        {
            noUpdateDialog.dismiss();
            noUpdateDialog = null;
        }

        if (remoteEnableDialog != null)
        {
            remoteEnableDialog.dismiss();
            // Detaches the builder's button callback before the reference is dropped.
            remoteEnableDialog.getBuilder().callback((MaterialDialog.ButtonCallback)null);
            remoteEnableDialog = null;
        }
    }

    public void tryStartUpdate(final boolean skipCheckRemoteEnable)
    {
        // Reloads the field from the intent so that the ERD lookup below uses the current
        // selection.
        applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");
        // if Dryer is Remote Enable, show acm update dialog directly
        ErdDryerRemoteEnable erdDryerRemoteEnable = (ErdDryerRemoteEnable) ErdStrip.parseErdFromDevice(applianceJid, "0x2039");

        // ACM update starts directly when the appliance reports remote enable or the check
        // is skipped. Otherwise the prompt is shown, and OK runs this method again with the
        // same flag, re-reading the ERD each time.
        if (skipCheckRemoteEnable || erdDryerRemoteEnable.enabled) {
            NeoOtaManager.getInstance().startAcmUpdate();
            return;
        }

        // The OK handler calls dismissAllDialogs, which clears this field, before it re-runs the
        // check, so each retry builds a fresh popup.
        remoteEnableDialog = new FpPopupWithOneButton(getActivity(), R.string.popup_remote_enable_for_wifi_software_update, R.string.popup_button_OK, true);
        remoteEnableDialog.findViewById(R.id.fp_dialog_btn_positive)
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dismissAllDialogs();
                        tryStartUpdate(skipCheckRemoteEnable);
                    }
                });
        remoteEnableDialog.show();
    }

    /**
     * Picks washer or dryer confirmation texts by type code. Only the positive callback is
     * overridden, so "no" simply closes the dialog and startRemoval runs only on "yes".
     */
    @OnClick(R.id.button_remove_appliance)
    public void onClickRemoveAppliance()
    {
        if (ApplianceMangerKt.Companion.getInstance().getType(applianceJid).equals("02")) {
            removeDialog = new PopupWithTwoButton(getActivity(), R.string.popup_remove_clothes_washer, R.string.popup_remove_contents_clothes_washer, R.string.popup_remove_yes, R.string.popup_remove_no,
                    new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            startRemoval();
                        }
                    });
        } else {
            removeDialog =
                    new PopupWithTwoButton(getActivity(), R.string.popup_remove_dryer, R.string.popup_remove_contents_dryer, R.string.popup_remove_yes, R.string.popup_remove_no,
                            new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    startRemoval();
                                }
                            });
        }
        removeDialog.show();
    }

    @OnClick(R.id.editNickName)
    public void onClickEditNickName()
    {
        // The prompt opens with the nickname currently on screen.
        String input_default = textNickName.getText().toString();
        nicknameDialog = new PopupWithInputPrompt(getActivity(), R.string.popup_edit_nickname, R.string.blank, 20, 0, R.string.popup_button_OK, R.string.popup_edit_nickname_input_hint_range, input_default, false,
                new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Captures the pre-edit name only while no edit is pending, so several
                        // edits that fail in a row all roll back to the name shown before the
                        // first of them.
                        if(originalNickName == "") {
                            originalNickName = textNickName.getText().toString();
                        }
                        saveNickname(String.valueOf(input));
                    }
                });
        nicknameDialog.show();
    }

    /**
     * Sets the static label texts on every resume, before super.onResume, and picks the product
     * label by the same "02" type test.
     */
    @Override
    public void onResume()
    {
        if (ApplianceMangerKt.Companion.getInstance().getType(applianceJid).equals("02")) {
            textDryerProductNickName.setText(getString(R.string.clothes_washer)+":");
        } else {
            textDryerProductNickName.setText(getString(R.string.dryer)+":");
        }
        buttonDryerSoftwareUpdate.setText(R.string.software_update);
        buttonDryerRemoveAppliance.setText(R.string.remove_appliance);
        textDryerWifiModuleSoftwareVersion.setText(R.string.fragment_dishwasher_product_info_module_version);
        textDryerSoftwareVersion.setText(R.string.software_version);
        textDryerSerialNumber.setText(R.string.fragment_dishwasher_product_info_serial_number);
        textDryerModelNumber.setText(R.string.fragment_dishwasher_product_info_modelnumber);
        super.onResume();
    }


    /**
     * Unsubscribing stops the delete and nickname callbacks, which use getActivity() and bound
     * views, from running after destruction. The OTA manager is unsubscribed last, matching
     * setListener in onCreateView.
     */
    @Override
    public void onDestroy()
    {
        if (removeSubscription != null)
        {
            removeSubscription.unsubscribe();
        }
        if (nicknameSubscription != null)
        {
            nicknameSubscription.unsubscribe();
        }
        if (unbinder != null)
        {
            unbinder.unbind();
        }
        super.onDestroy();
        NeoOtaManager.getInstance().unsubscribe();
    }

    /**
     * Applies the name to the manager, the text view, the navigation label and the host's
     * navigation before uploading, so the change shows at once. The cast requires the host
     * activity to be an ApplianceMainActivity.
     */
    private void saveNickname(String input)
    {
        newNickName = input;
        String applianceId = getActivity().getIntent().getStringExtra("SelectedJid");
        ApplianceMangerKt.Companion.getInstance().setNickName(applianceId, newNickName);
        textNickName.setText(newNickName);
        NavigationManager.getInstance().setApplianceLabel(applianceId, newNickName);
        ((ApplianceMainActivity)getActivity()).onNavigationChanged();

        uploadNickname(newNickName);
    }

    private void startSoftwareUpdate()
    {
        Intent networkIntent = getActivity().getIntent();
        // Local copy read from the intent; it hides the field of the same name.
        String applianceJid = networkIntent.getStringExtra("SelectedJid");

        NeoOtaManager.getInstance().startOta(applianceJid);
    }

    public void dismissRemoveDialog()
    {
        if (removeDialog != null)
        {
            removeDialog.dismiss();
            removeDialog = null;
        }
    }

    /**
     * Closes the confirmation dialog, shows the waiting popup, then posts deleteAppliance3 to run
     * after 2000 ms on the Handler of the calling thread's looper.
     */
    public void startRemoval()
    {
        dismissRemoveDialog();
        removingWaitingDialog = new PopupForWaiting(getActivity(), R.string.blank, R.string.popup_removing);
        removingWaitingDialog.show();
        String applianceId = getActivity().getIntent().getStringExtra("SelectedJid");
        // call deleteAppliance function in 2 seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                deleteAppliance3();
            }
        }, 2000);
    }

    /**
     * Example: a JID of "1234_x@host" sends "1234" as the appliance id. The value emitted by
     * getValidToken becomes the first argument of deleteAppliance. After a 401, the token is
     * refreshed and the delete is retried once; any other error, or a second failure, reaches
     * onError. The network work runs on the io scheduler and the results arrive on the main
     * thread.
     */
    private void deleteAppliance3() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.popup_removing));
        dialog.show();

        final String applianceId = applianceJid.split("_")[0];
        removeSubscription = ModelNumberValidateTool.getValidToken()
                .flatMap(new Func1<String, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(String modelNumber) {
                        return HttpManager.getInstance().deleteAppliance(modelNumber, applianceId);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(Throwable throwable) {
                        int statusCode = HttpManager.getInstance().getStatusCode(throwable);
                        if (statusCode == 401){
                            return ModelNumberValidateTool.refreshToken()
                                    .flatMap(new Func1<String, Observable<Void>>() {
                                        @Override
                                        public Observable<Void> call(String modelNumber) {
                                            return HttpManager.getInstance().deleteAppliance(modelNumber, applianceId);
                                        }
                                    });
                        }
                        return Observable.error(throwable);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {

                    // Removes the appliance locally only after the server delete completes. The
                    // CLEAR_TASK and NEW_TASK flags start the dashboard as the only activity in a
                    // new task.
                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                        String mApplianceJid = getActivity().getIntent().getStringExtra("SelectedJid");
                        ApplianceMangerKt.Companion.getInstance().remove(mApplianceJid);
                        final Intent intent = new Intent(getActivity(), DashboardActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Throwable exception) {
                        dialog.dismiss();
                        if (removingWaitingDialog != null) {
                            removingWaitingDialog.dismiss();
                            removingWaitingDialog = null;
                        }
                        // Status 1000 opens InvalidCertificateActivity, 401 (which can still
                        // arrive after the one retry) opens WelcomeActivity, and every other code
                        // shows the generic error popup.
                        int statusCode = HttpManager.getInstance().getStatusCode(exception);
                        if(statusCode == 1000) {
                            Intent intent = new Intent(getActivity().getApplicationContext(), InvalidCertificateActivity.class);
                            startActivity(intent);
                        }
                        else if (statusCode == 401) {
                            Intent intent = new Intent(getActivity().getApplicationContext(), WelcomeActivity.class);
                            startActivity(intent);
                        }
                        else {
                            errorDialog = new FpPopupWithOneButton(getContext(), getString(R.string.popup_modelNumberOops),
                                    getString(RegionHelper.getResourceId(getActivity(), "string", "popup_error_somethingwentwrong")), getString(R.string.popup_button_OK), true);
                            errorDialog.findViewById(R.id.fp_dialog_btn_positive)
                                    .setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            errorDialog.dismiss();
                                        }
                                    });
                            errorDialog.show();
                        }
                    }

                    @Override
                    public void onNext(Void v) {

                    }
                });
    }

    private void uploadNickname(final String newName) {

        final String serverAddress = XmppManager.getInstance().getXmppServerAddressWithPrefixAt();
        final String applianceId = applianceJid.replace(serverAddress, "").replace("/wildcat", "");
        nicknameSubscription = ModelNumberValidateTool.getValidToken()
                .flatMap(new Func1<String, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(String s) {
                        return HttpManager.getInstance().changeNickname(s, applianceId, newName);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(Throwable throwable) {
                        int statusCode = HttpManager.getInstance().getStatusCode(throwable);

                        if (statusCode == 401) {
                            return ModelNumberValidateTool.refreshToken()
                                    .flatMap(new Func1<String, Observable<Void>>() {
                                        @Override
                                        public Observable<Void> call(String s) {
                                            return  HttpManager.getInstance().changeNickname(s, applianceId, newName);
                                        }
                                    });
                        }

                        return Observable.error(throwable);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable exception) {
                        // Status 1000 and 401 additionally open the same screens as in removal,
                        // after the rollback.
                        int statusCode = HttpManager.getInstance().getStatusCode(exception);
                        // Any failure, whatever its code, puts the text, stored nickname and
                        // navigation label back to the value captured before editing.
                        textNickName.setText(originalNickName);
                        ApplianceMangerKt.Companion.getInstance().setNickName(applianceJid, originalNickName);
                        NavigationManager.getInstance().setApplianceLabel(applianceJid, originalNickName);
                        ((ApplianceMainActivity)getActivity()).onNavigationChanged();
                        if(statusCode == 1000) {
                            Intent intent = new Intent(getActivity(), InvalidCertificateActivity.class);
                            startActivity(intent);
                        }
                        else if (statusCode == 401) {
                            Intent intent = new Intent(getActivity(), WelcomeActivity.class);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        // Clearing the baseline means the next edit captures the name that is now
                        // confirmed.
                        originalNickName = "";
                    }
                });
    }

    /**
     * Fills the fields from the appliance manager. A null or empty nickname is replaced by the
     * washer or dryer default, chosen by type code, and that default is stored back into the
     * manager. A null or empty model or serial number shows the "undefined" string.
     */
    private void refreshProductInfo()
    {
        final String applianceId = getActivity().getIntent().getStringExtra("SelectedJid");
        String typeCode = ApplianceMangerKt.Companion.getInstance().getType(applianceJid);

        String nickName = ApplianceMangerKt.Companion.getInstance().getNickName(applianceId);
        if (nickName == null) {

            if (typeCode.equals("02")) {
                textNickName.setText(getString(R.string.clothes_washer));
                ApplianceMangerKt.Companion.getInstance().setNickName(applianceId, getString(R.string.clothes_washer));
            } else {
                textNickName.setText(getString(R.string.dryer));
                ApplianceMangerKt.Companion.getInstance().setNickName(applianceId, getString(R.string.dryer));
            }
        }
        else if (nickName.equals(""))
        {
            if (typeCode.equals("02")) {
                textNickName.setText(getString(R.string.clothes_washer));
                ApplianceMangerKt.Companion.getInstance().setNickName(applianceId, getString(R.string.clothes_washer));
            } else {
                textNickName.setText(getString(R.string.dryer));
                ApplianceMangerKt.Companion.getInstance().setNickName(applianceId, getString(R.string.dryer));
            }

        }
        else {
            textNickName.setText(nickName);
        }

        String modelNumber = ApplianceMangerKt.Companion.getInstance().getModelNumber(applianceId);
        if (modelNumber == null) {
            textViewModelNumber.setText(getString(R.string.undefined));
        }
        else if(modelNumber.equals(""))
        {
            textViewModelNumber.setText(getString(R.string.undefined));
        }
        else {
            textViewModelNumber.setText(modelNumber);
        }

        String serialNumber = ApplianceMangerKt.Companion.getInstance().getSerialNumber(applianceId);
        if (serialNumber == null) {
            textViewSerialNumber.setText(getString(R.string.undefined));
        }
        else if(serialNumber.equals(""))
        {
            textViewSerialNumber.setText(getString(R.string.undefined));
        }
        else {
            textViewSerialNumber.setText(serialNumber);
        }

        // The value under ERD "0x0103" goes through hexToDecimalList with "." as the separator,
        // and the last character is then cut off. For example, a result of "1.2.3." would show as
        // "1.2.3".
        String softwareVersion = ModelUtilities.hexToDecimalList(ApplianceMangerKt.Companion.getInstance().getErdValue2(applianceId, "0x0103"), ".");
        if (softwareVersion == null) {
            textViewSoftwareVersion.setText(getString(R.string.undefined));
        }
        else if(softwareVersion.equals(""))
        {
            textViewSoftwareVersion.setText(getString(R.string.undefined));
        }
        else {
            softwareVersion = softwareVersion.substring(0, softwareVersion.length() - 1);
            textViewSoftwareVersion.setText(softwareVersion);
        }

        // The value under ERD "0x0100" fills the Wi-Fi module version field the same way, with the
        // same final-character trim.
        String wifiNumber = ModelUtilities.hexToDecimalList(ApplianceMangerKt.Companion.getInstance().getErdValue2(applianceId, "0x0100"), ".");
        if (wifiNumber == null) {
            textViewWiFiNumber.setText(getString(R.string.undefined));
        }
        else if(wifiNumber.equals(""))
        {
            textViewWiFiNumber.setText(getString(R.string.undefined));
        }
        else {
            wifiNumber = wifiNumber.substring(0, wifiNumber.length() - 1);
            textViewWiFiNumber.setText(wifiNumber);
        }



    }

}
