/*
 * Shows the product details of one dish drawer, chosen by the "SelectedJid" intent extra, and
 * handles renaming it, removing it and running firmware updates for it. Labels are filled from
 * ApplianceMangerKt by refreshApplianceInfo. A nickname edit is saved locally at once and then
 * sent over HTTP, and it is rolled back if the send fails. Removal and renaming share one pattern:
 * get a token, retry once with a refreshed token on a 401, and handle the result on the main
 * thread. NeoOtaManager reports OTA events through otaListener, and each event becomes a popup in
 * showOtaStatusDialog. The popup fields double as guards against showing the same popup twice.
 */
package com.talbeza.connect.applianceUI.dishdrawer;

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
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.toolbox.ModelNumberValidateTool;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.PopupForWaiting;
import com.talbeza.connect.viewUtility.PopupWithInputPrompt;
import com.talbeza.connect.viewUtility.PopupWithTwoButton;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DishDrawerProductInfoFragment extends AnalyticsFragmentV4 {

    /**
     * Value labels (textView*, textNickName, textProductName) are filled in code from appliance
     * data; the textDD* captions and the two DD buttons get fixed strings in onResume.
     */
    @BindView(R.id.textViewWiFiNumber)
    TextView textViewWiFiNumber;
    @BindView(R.id.textViewSoftwareVersion)
    TextView textViewSoftwareVersion;

    @BindView(R.id.textProductName)
    TextView textProductName;
    @BindView(R.id.textNickName)
    TextView textNickName;
    @BindView(R.id.textViewSerialNumber)
    TextView textViewSerialNumber;
    @BindView(R.id.textDDmodelnumber)
    TextView textDDmodelnumber;
    @BindView(R.id.textDDserialnuber)
    TextView textDDserialnuber;
    @BindView(R.id.textViewModelNumber)
    TextView textViewModelNumber;
    @BindView(R.id.textDDsoftwareversion)
    TextView textDDsoftwareversion;
    @BindView(R.id.textDDwifimodulesoftwareversion)
    TextView textDDwifimodulesoftwareversion;
    @BindView(R.id.textDDproductnickname)
    TextView textDDproductnickname;
    @BindView(R.id.buttonDDsoftwareupdate)
    Button buttonDDsoftwareupdate;
    @BindView(R.id.buttonDDremoveappliance)
    Button buttonDDremoveappliance;
    //Popup
    private FpPopupWithOneButton errorPopup;
    /**
     * Each popup field also serves as a guard: while it is non-null, showOtaStatusDialog will not
     * build that popup again. The dismiss helpers set it back to null, so the next matching status
     * can show it.
     */
    private PopupWithTwoButton removeConfirmPopup;
    /**
     * Null until onCreateView binds the views; onDestroyView checks for null before it unbinds.
     */
    private Unbinder unbinder = null;
    private Dialog updateAvailablePopup = null;
    private FpPopupWithOneButton resultPopup = null;
    private FpPopupWithOneButton mandatoryUpdatePopup = null;
    private FpPopupWithOneButton noUpdatePopup = null;
    private PopupForWaiting updatingPopup = null;
    private PopupWithInputPrompt nicknamePrompt = null;
    private PopupForWaiting removingPopup = null;
    /**
     * A copy of the SelectedJid extra, taken in onCreateView. removeAppliance, sendNicknameChange
     * and resetOtaState use this copy, while the other methods read the extra again. It is empty
     * until onCreateView runs.
     */
    private String applianceJid = "";

    /**
     * The nickname shown before an edit that the server has not yet confirmed; empty means no edit
     * is pending. It is captured when input arrives, cleared in onNext of the send, and restored
     * by onError.
     */
    private String previousNickname = "";
    /**
     * The last value passed to saveNickname.
     */
    private String newNickname = "";
    /**
     * Registered with NeoOtaManager in onCreateView. Each callback turns an OTA event into a
     * status string for showOtaStatusDialog. The two "updating" events also set the static
     * DishDrawerMainFragment.otaBusy flag, which this class only ever sets to true.
     */
    private OtaListener otaListener = new OtaListener() {
        @Override
        public void onAcmUpdating() {
            showOtaStatusDialog("acmDoing");
            DishDrawerMainFragment.otaBusy = true;
        }

        @Override
        public void onAcmUpdateDeferred() {
            // A deferred update maps to "start", so the Apply/Later prompt appears again.
            showOtaStatusDialog("start");
        }

        @Override
        public void onAcmUpdateAvailable() {
        }

        @Override
        public void onAcmSuccess() {
            showOtaStatusDialog("done");
            // Runs after the success popup so the version labels show the values read after the
            // update.
            refreshApplianceInfo();
        }

        @Override
        public void onAcmFailed() {
            showOtaStatusDialog("acmError");
        }

        @Override
        public void onAppUpdateStarted() {
            showOtaStatusDialog("startApp");
        }

        @Override
        public void onAppUpdating() {
            showOtaStatusDialog("appDoing");
            DishDrawerMainFragment.otaBusy = true;
        }

        @Override
        public void onAppSuccess() {
            showOtaStatusDialog("done");
            // The app-side success takes the same path as the ACM success: the "done" popup, then
            // a label refresh.
            refreshApplianceInfo();
        }

        @Override
        public void onAppWritingFailed() {
            showOtaStatusDialog("writingError");

        }

        @Override
        public void onNoUpdateAvailable() {
            showOtaStatusDialog("noUpdate");

        }

        @Override
        public void onAppImageFailed() {
            showOtaStatusDialog("imageError");

        }
    };

    /**
     * The local variable reads the extra again and hides the field of the same name. Progress and
     * results come back only through otaListener callbacks.
     */
    private void startOtaUpdate() {

        String applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");

        NeoOtaManager.getInstance().startOta(applianceJid);
    }

    /**
     * Shows a progress dialog and asks the server to delete the appliance. On success it drops the
     * appliance locally and restarts at the dashboard; on failure it routes by status code.
     */
    private void removeAppliance() {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.popup_removing));
        dialog.show();

        // The text before the first underscore: "ab12_x" gives "ab12", and a jid with no
        // underscore is sent whole.
        final String modelPrefix = applianceJid.split("_")[0];

        // getValidToken supplies the token that flatMap hands to deleteAppliance. Any error, from
        // the token step or the delete, reaches onErrorResumeNext.
        ModelNumberValidateTool.getValidToken()
                .flatMap(new Func1<String, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(String s) {
                        return HttpManager.getInstance()
                                .deleteAppliance(s, modelPrefix);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends Void>>() {
                    @Override
                    public Observable<? extends Void> call(Throwable throwable) {
                        // Only a 401 triggers one retry, using a refreshed token. A second 401 is
                        // not retried; it reaches onError, which opens WelcomeActivity.
                        if (HttpManager.getInstance().getStatusCode(throwable) == 401) {
                            return ModelNumberValidateTool.refreshToken()
                                    .flatMap(new Func1<String, Observable<Void>>() {
                                        @Override
                                        public Observable<Void> call(String s) {
                                            return HttpManager.getInstance()
                                                    .deleteAppliance(s, modelPrefix);
                                        }
                                    });
                        } else {
                            return Observable.error(throwable);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {
                        dialog.dismiss();

                        String selectedJid = getActivity().getIntent().getStringExtra("SelectedJid");
                        // The appliance is removed from the local manager only after the server
                        // call completes, so a failed delete leaves local data untouched.
                        ApplianceMangerKt.Companion.getInstance().remove(selectedJid);

                        Intent intent = new Intent(getActivity(),
                                DashboardActivity.class);
                        // NEW_TASK together with CLEAR_TASK discards the current back stack, so
                        // Back cannot return to the screens of the removed appliance.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // display removed failed dialog

                        dialog.dismiss();
                        // Also closes the waiting popup shown by startRemoveAppliance, so a
                        // failure never leaves it on screen.
                        if (removingPopup != null) {
                            removingPopup.dismiss();
                            removingPopup = null;
                        }
                        int errorCode = HttpManager.getInstance().getStatusCode(throwable);
                        // Status 1000 opens InvalidCertificateActivity, 401 (after the refresh
                        // retry also failed) opens WelcomeActivity, and any other code shows a
                        // one-button error popup.
                        if (errorCode == 1000) {

                            Intent intent = new Intent(getActivity().getApplicationContext(),
                                    InvalidCertificateActivity.class);
                            startActivity(intent);
                        } else if (errorCode == 401) {
                            Intent intent = new Intent(getActivity().getApplicationContext(),
                                    WelcomeActivity.class);
                            startActivity(intent);
                        } else {
                            // The message text is looked up by resource name through RegionHelper,
                            // not by a fixed R.string id.
                            errorPopup = new FpPopupWithOneButton(getContext(), getString(R.string.popup_modelNumberOops)
                                    , getString(RegionHelper.getResourceId(DishDrawerProductInfoFragment.this.getActivity(), "string", "popup_error_somethingwentwrong"))
                                    , getString(R.string.popup_button_OK)
                                    , true);
                            Button btnPositive = (Button) errorPopup.findViewById(R.id.fp_dialog_btn_positive);
                            btnPositive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    errorPopup.dismiss();
                                }
                            });
                            errorPopup.show();
                        }
                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }
                });
    }

    /**
     * Fills the nickname, model, serial and two version labels for the selected jid. For each
     * value, null and empty both show a fallback text.
     */
    private void refreshApplianceInfo() {
        String selectedJid = getActivity().getIntent().getStringExtra("SelectedJid");
        String nickName = ApplianceMangerKt.Companion.getInstance().getNickName(selectedJid);
        // A null or empty nickname shows the default "dish drawer" string and also stores it in
        // the manager, so later reads of the nickname return that default.
        if (nickName == null) {
            textNickName.setText(getString(R.string.dish_drawer));
            ApplianceMangerKt.Companion.getInstance().setNickName(selectedJid, getString(R.string.dish_drawer));
        } else if (!nickName.equals("")) {
            textNickName.setText(nickName);
        } else {
            textNickName.setText(getString(R.string.dish_drawer));
            ApplianceMangerKt.Companion.getInstance().setNickName(selectedJid, getString(R.string.dish_drawer));
        }

        String modelNumber = ApplianceMangerKt.Companion.getInstance().getModelNumber(selectedJid);
        // Model and serial numbers fall back to the "undefined" string without writing anything
        // back.
        if (modelNumber == null) {
            textViewModelNumber.setText(getString(R.string.undefined));
        } else if (!modelNumber.equals("")) {
            textViewModelNumber.setText(modelNumber);
        } else {
            textViewModelNumber.setText(getString(R.string.undefined));
        }

        String serialNumber = ApplianceMangerKt.Companion.getInstance().getSerialNumber(selectedJid);
        if (serialNumber == null) {
            textViewSerialNumber.setText(getString(R.string.undefined));
        } else if (!serialNumber.equals("")) {
            textViewSerialNumber.setText(serialNumber);
        } else {
            textViewSerialNumber.setText(getString(R.string.undefined));
        }

        // Both version labels read a raw value by key through getErdValue2 and format it with
        // hexToDecimalList using "." as the separator.
        String acmTemp = ApplianceMangerKt.Companion.getInstance().getErdValue2(selectedJid, "0x0103");
        String acmVersion = ModelUtilities.hexToDecimalList(acmTemp, ".");
        // A non-empty result loses its last character, so "1.4.0." shows as "1.4.0". A
        // one-character result becomes an empty label.
        if (acmVersion == null) {
            textViewSoftwareVersion.setText(getString(R.string.undefined));
        } else if (!acmVersion.equals("")) {
            // drop the trailing separator
            acmVersion = acmVersion.substring(0, acmVersion.length() - 1);
            textViewSoftwareVersion.setText(acmVersion);
        } else {
            textViewSoftwareVersion.setText(getString(R.string.undefined));
        }

        String wifiTemp = ApplianceMangerKt.Companion.getInstance().getErdValue2(selectedJid, "0x0100");
        String wifiVersion = ModelUtilities.hexToDecimalList(wifiTemp, ".");
        // Same rule as the software version: null or empty shows "undefined", otherwise the last
        // character is cut.
        if (wifiVersion == null) {
            textViewWiFiNumber.setText(getString(R.string.undefined));
        } else if (!wifiVersion.equals("")) {
            wifiVersion = wifiVersion.substring(0, wifiVersion.length() - 1);
            textViewWiFiNumber.setText(wifiVersion);
        } else {
            textViewWiFiNumber.setText(getString(R.string.undefined));
        }
    }

    /**
     * Safe to call when nothing is shown; it clears the field so a later confirm popup can be
     * created again.
     */
    public void dismissRemoveConfirmPopup() {
        if (removeConfirmPopup != null) {
            removeConfirmPopup.dismiss();
            removeConfirmPopup = null;
        }
    }

    /**
     * Closes the confirm popup, shows a waiting popup, and then runs removeAppliance 2000 ms
     * later. Handler() binds to the calling thread's Looper, which is the main thread when this is
     * reached from the dialog button.
     */
    public void startRemoveAppliance() {
        dismissRemoveConfirmPopup();

        // Kept in a field so that onError in removeAppliance can close it.
        removingPopup = new PopupForWaiting(getActivity(), R.string.blank, R.string.popup_removing);
        removingPopup.show();

        // Get appliance id
        getActivity().getIntent().getStringExtra("SelectedJid");
        // remove appliance
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                removeAppliance();
            }
        }, 2000L);
    }

    /**
     * Closes every update prompt and result popup and nulls each field. Both buttons of the
     * available prompt call this before they tell NeoOtaManager to apply or postpone.
     */
    public void dismissUpdatePopups() {
        if (updateAvailablePopup != null) {
            updateAvailablePopup.dismiss();
            updateAvailablePopup = null;
        }
        if (mandatoryUpdatePopup != null) {
            mandatoryUpdatePopup.dismiss();
            mandatoryUpdatePopup = null;
        }
        if (resultPopup != null) {
            resultPopup.dismiss();
            resultPopup = null;
        }
        if (noUpdatePopup != null) {
            noUpdatePopup.dismiss();
            noUpdatePopup = null;
        }
    }

    /**
     * Closes the progress popup shown during acmDoing or appDoing; each error and success branch
     * calls this before showing its result.
     */
    public void dismissUpdatingPopup() {
        if (updatingPopup != null) {
            updatingPopup.dismiss();
            updatingPopup = null;
        }
    }

    /**
     * Called last by resetOtaState, so the result popup stays open until its OTA cleanup has run.
     */
    public void dismissResultPopup() {
        if (resultPopup != null) {
            resultPopup.dismiss();
            resultPopup = null;
        }
    }

    /**
     * Views are unbound before super, and OTA is then unsubscribed, the same call resetOtaState
     * makes.
     */
    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
        NeoOtaManager.getInstance().unsubscribe();
    }

    /**
     * Captions and button texts are set again on every resume, before super.onResume.
     */
    @Override
    public void onResume() {
        textDDproductnickname.setText(getString(R.string.dish_drawer) + ":");
        buttonDDsoftwareupdate.setText(R.string.software_update);
        buttonDDremoveappliance.setText(R.string.remove_appliance);
        textDDwifimodulesoftwareversion.setText(R.string.fragment_dishwasher_product_info_module_version);
        textDDsoftwareversion.setText(R.string.software_version);
        textDDserialnuber.setText(R.string.fragment_dishwasher_product_info_serial_number);
        textDDmodelnumber.setText(R.string.fragment_dishwasher_product_info_modelnumber);

        super.onResume();
    }

    /**
     * Opens an input prompt filled with the current label text. The text the user confirms goes to
     * saveNickname.
     */
    @OnClick(R.id.btn_edit_nickname)
    public void onClickEditNickName() {
        final String currentNickname = textNickName.getText().toString();

        MaterialDialog.InputCallback inputListener = new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                // Captured only when no edit is pending, so if two edits happen before the first
                // send is confirmed, a failure restores the name from before both edits.
                if (previousNickname == "") {
                    previousNickname = textNickName.getText().toString();
                }
                saveNickname(String.valueOf(input));
            }
        };

        nicknamePrompt = new PopupWithInputPrompt(getActivity(), R.string.popup_edit_nickname, R.string.blank, 20, 0, R.string.popup_button_OK
                , R.string.popup_edit_nickname_input_hint_range, currentNickname, false, inputListener);
        nicknamePrompt.show();
    }

    /**
     * Only the Yes button is handled; it starts the removal. No handles nothing beyond the
     * dialog's own default.
     */
    @OnClick(R.id.btn_remove_appliance)
    public void onClickRemoveAppliance() {
        //Show confirm pop
        removeConfirmPopup = new PopupWithTwoButton(getActivity(), R.string.popup_remove_dish_drawer
                , R.string.popup_remove_contents_dish_drawer
                , R.string.popup_remove_yes
                , R.string.popup_remove_no
                , new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                startRemoveAppliance();
            }
        });
        removeConfirmPopup.show();
    }

    /**
     * Clears any postponement set by Later or by resetOtaState before starting a new OTA check for
     * the selected jid.
     */
    @OnClick(R.id.btn_software_update)
    public void onClickSoftwareUpdate() {
        NeoOtaManager.getInstance().clearPostpone();
        startOtaUpdate();
    }

    /**
     * Sends the nickname to the server for the appliance id derived from applianceJid. It uses the
     * same token, 401-retry and main-thread pattern as removeAppliance.
     */
    private void sendNicknameChange(String nickname) {
        final String nicknamex = nickname;
        XmppManager xmppManager = XmppManager.getInstance();
        String prefix = xmppManager.getXmppServerAddressWithPrefixAt();
        // Removes every occurrence of the server prefix and of "/wildcat"; a jid written as an id
        // followed by the prefix and "/wildcat" reduces to that id, and a jid containing neither
        // is sent unchanged.
        final String applianceId = applianceJid.replace(prefix, "").replace("/wildcat", "");
        ModelNumberValidateTool.getValidToken()
                .flatMap(new Func1<String, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(String s) {
                        return HttpManager.getInstance().changeNickname(s, applianceId, nicknamex);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends Void>>() {
                    @Override
                    public Observable<? extends Void> call(Throwable throwable) {
                        // As in removeAppliance, only a 401 is retried once, with a refreshed
                        // token.
                        if (HttpManager.getInstance().getStatusCode(throwable) == 401) {
                            return ModelNumberValidateTool.refreshToken()
                                    .flatMap(new Func1<String, Observable<Void>>() {
                                        @Override
                                        public Observable<Void> call(String s) {
                                            return HttpManager.getInstance()
                                                    .changeNickname(s, applianceId, nicknamex);
                                        }
                                    });
                        } else {
                            return Observable.error(throwable);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        int errorCode = HttpManager.getInstance().getStatusCode(throwable);
                        // A failed send restores the label, the stored nickname and the navigation
                        // entry set in saveNickname to the value captured before the edit.
                        textNickName.setText(previousNickname);
                        ApplianceMangerKt.Companion.getInstance().setNickName(applianceJid, previousNickname);
                        NavigationManager.getInstance().setApplianceLabel(applianceJid, previousNickname);
                        ((ApplianceMainActivity) getActivity()).onNavigationChanged();
                        // Routing matches removeAppliance for codes 1000 and 401. Other codes show
                        // no popup; only the rollback above is visible.
                        if (errorCode == 1000) {
                            Intent intent = new Intent(getActivity(),
                                    InvalidCertificateActivity.class);
                            startActivity(intent);
                        } else if (errorCode == 401) {
                            Intent intent = new Intent(getActivity(),
                                    WelcomeActivity.class);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        // Marks the edit as confirmed, so the next edit captures a fresh rollback
                        // value.
                        previousNickname = "";
                    }
                });
    }

    /**
     * Applies the new name locally first, in this order: the manager, the label, the navigation
     * entry, then a refresh of the host activity's navigation. Only after that does it send the
     * name. The host activity must be an ApplianceMainActivity, or the cast throws.
     */
    private void saveNickname(String newNickName) {
        newNickname = newNickName;

        String selectedJid = getActivity().getIntent().getStringExtra("SelectedJid");
        ApplianceMangerKt.Companion.getInstance().setNickName(selectedJid, newNickname);
        textNickName.setText(newNickname);
        NavigationManager.getInstance().setApplianceLabel(selectedJid, newNickname);
        // send change nickname command
        ((ApplianceMainActivity) getActivity()).onNavigationChanged();
        sendNicknameChange(newNickname);
    }

    /**
     * Maps a status string, compared without regard to case, to a popup. Any exception thrown
     * while building or showing a popup is caught and ignored, so it never reaches the OTA caller.
     */
    public void showOtaStatusDialog(final String status) {
        try {
            // "start" and "startApp" share updateAvailablePopup, so at most one available prompt
            // is tracked. Later postpones the update; Apply starts the ACM update here and the app
            // update under "startApp".
            if (status.equalsIgnoreCase("start")) {
                if (updateAvailablePopup == null) {
                    updateAvailablePopup = new PopupWithTwoButton(getActivity(), R.string.popup_available
                            , R.string.popup_available_contents
                            , R.string.popup_button_apply
                            , R.string.popup_button_later
                            , new MaterialDialog.ButtonCallback() {

                        @Override
                        public void onNegative(final MaterialDialog dialog) {
                            dismissUpdatePopups();
                            NeoOtaManager.getInstance().postponeUpdate();
                        }

                        @Override
                        public void onPositive(final MaterialDialog dialog) {
                            dismissUpdatePopups();
                            NeoOtaManager.getInstance().startAcmUpdate();
                        }
                    });
                    updateAvailablePopup.show();
                }
            } else if (status.equalsIgnoreCase("mandatory")) {
                // A one-button prompt; its button only dismisses the dialog and makes no
                // NeoOtaManager call.
                if (mandatoryUpdatePopup == null) {
                    mandatoryUpdatePopup = new FpPopupWithOneButton(getActivity()
                            , R.string.popup_available
                            , R.string.popup_available_contents
                            , R.string.popup_button_apply
                            , true);
                    Button btnPositive = (Button) mandatoryUpdatePopup.findViewById(R.id.fp_dialog_btn_positive);
                    btnPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mandatoryUpdatePopup.dismiss();
                        }
                    });
                    mandatoryUpdatePopup.show();
                }
            } else if (status.equalsIgnoreCase("startApp")) { //startApp
                if (updateAvailablePopup == null) {
                    updateAvailablePopup = new PopupWithTwoButton(getActivity(), R.string.popup_available
                            , R.string.popup_available_appliance_contents
                            , R.string.popup_button_apply
                            , R.string.popup_button_later
                            , new MaterialDialog.ButtonCallback() {

                        @Override
                        public void onNegative(final MaterialDialog dialog) {
                            dismissUpdatePopups();
                            NeoOtaManager.getInstance().postponeUpdate();
                        }

                        @Override
                        public void onPositive(final MaterialDialog dialog) {
                            dismissUpdatePopups();
                            NeoOtaManager.getInstance().startAppUpdate();
                        }
                    });
                    updateAvailablePopup.show();
                }
            } else if (status.equalsIgnoreCase("acmError")) {
                if (resultPopup == null) {
                    dismissUpdatingPopup();

                    resultPopup = new FpPopupWithOneButton(getActivity(),
                            R.string.popup_fail,
                            R.string.popup_acm_error_contents,
                            R.string.popup_button_OK,
                            false);
                    Button btnPositive = (Button) resultPopup.findViewById(R.id.fp_dialog_btn_positive);
                    btnPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resetOtaState(true, false, false);
                        }
                    });
                    resultPopup.show();
                }
            } else if (status.equalsIgnoreCase("imageError")) {
                if (resultPopup == null) {
                    dismissUpdatingPopup();

                    resultPopup = new FpPopupWithOneButton(getActivity(),
                            R.string.popup_fail,
                            R.string.popup_fail_contents,
                            R.string.popup_button_OK,
                            false);
                    Button btnPositive = (Button) resultPopup.findViewById(R.id.fp_dialog_btn_positive);
                    btnPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resetOtaState(false, true, true);
                        }
                    });
                    resultPopup.show();
                }
            } else if (status.equalsIgnoreCase("writingError")) {

                if (resultPopup == null) {
                    dismissUpdatingPopup();
                    // The failure text is looked up by resource name through RegionHelper.
                    int resID = RegionHelper.getResourceId(DishDrawerProductInfoFragment.this.getActivity(), "string", "popup_oven_writing_fail_contents");
                    resultPopup = new FpPopupWithOneButton(getActivity(),
                            R.string.popup_fail,
                            resID,
                            R.string.popup_button_OK,
                            false);
                    Button btnPositive = (Button) resultPopup.findViewById(R.id.fp_dialog_btn_positive);
                    btnPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resetOtaState(false, true, true);
                        }
                    });
                    resultPopup.show();
                }
            } else if (status.equalsIgnoreCase("acmDoing")) {
                updatingPopup = new PopupForWaiting(getActivity(), getActivity().getString(R.string.popup_updating), getActivity().getString(R.string.popup_acm_updating_contents));
                updatingPopup.show();
            } else if (status.equalsIgnoreCase("appDoing")) {
                updatingPopup = new PopupForWaiting(getActivity(), getActivity().getString(R.string.popup_updating), getActivity().getString(R.string.popup_app_updating_contents));
                updatingPopup.show();
            } else if (status.equalsIgnoreCase("noUpdate")) {
                if (noUpdatePopup == null) {
                    noUpdatePopup = new FpPopupWithOneButton(getActivity(),
                            R.string.popup_noupdate,
                            R.string.popup_noupdate_contents,
                            R.string.popup_button_OK,
                            false);
                    Button btnPositive = (Button) noUpdatePopup.findViewById(R.id.fp_dialog_btn_positive);
                    btnPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clears its own field so that a later "noUpdate" status can show the
                            // popup again.
                            noUpdatePopup.dismiss();
                            noUpdatePopup = null;
                        }
                    });
                    noUpdatePopup.show();
                }
            } else {
                if (resultPopup == null) {
                    dismissUpdatingPopup();

                    resultPopup = new FpPopupWithOneButton(getActivity(),
                            R.string.popup_done,
                            R.string.popup_done_contents,
                            R.string.popup_button_OK,
                            false);
                    Button btnPositive = (Button) resultPopup.findViewById(R.id.fp_dialog_btn_positive);
                    btnPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resetOtaState(true, true, false);
                        }
                    });
                    resultPopup.show();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Views must be bound before any label is set. applianceJid is stored before the OTA listener
     * is registered and before refreshApplianceInfo runs, because later callbacks and
     * resetOtaState use it.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        getActivity().setTitle(getString(R.string.product_info_capital));
        View rootView = inflater.inflate(R.layout.fragment_monogram_product_info, container, false);

        unbinder = ButterKnife.bind(this, rootView);

        textProductName.setText(getString(R.string.monogram_dishdrawer));
        applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");
        NeoOtaManager.getInstance().setListener(otaListener);
        refreshApplianceInfo();
        return rootView;
    }

    /**
     * Unsubscribes from OTA, then clears stored values according to the flags. resetNickName
     * stores "" as the acm OTA value, sendNull stores "" as the appliance status, and startOta
     * calls postponeUpdate. It finishes by closing the result popup.
     */
    private void resetOtaState(boolean resetNickName, boolean sendNull, boolean startOta) {
        NeoOtaManager.getInstance().unsubscribe();
        if (resetNickName) {
            ApplianceMangerKt.Companion.getInstance().setAcmOta(applianceJid, "");
        }
        if (sendNull) {
            ApplianceMangerKt.Companion.getInstance().setApplianceStatus(applianceJid, "");
        }
        if (startOta) {
            NeoOtaManager.getInstance().postponeUpdate();
        }
        dismissResultPopup();
    }
}
