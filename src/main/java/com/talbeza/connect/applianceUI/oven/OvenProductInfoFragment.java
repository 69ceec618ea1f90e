/*
 * Shows an oven appliance's product details and drives three user flows on it: renaming it,
 * removing it from the account, and updating its software over the air. onCreateView binds the
 * views and reads the appliance jid from the hosting activity's "SelectedJid" intent extra. It
 * then picks the product title, fills the labels through refreshApplianceInfo, and registers
 * otaListener with the shared NeoOtaManager. NeoOtaManager reports progress through otaListener,
 * which turns each callback into a status string for showPopup; the dialog fields keep at most one
 * dialog of most kinds open, and the dismiss helpers and resetUpdateState clear them. Renaming and
 * removal each call the server through an RxJava chain that fetches a token, retries once with a
 * refreshed token after a 401 response, and delivers its result on the main thread.
 */
package com.talbeza.connect.applianceUI.oven;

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
import com.talbeza.connect.applianceUI.navigation.NavigationManager;
import com.talbeza.connect.erdStrip.ErdStrip;
import com.talbeza.connect.erdStrip.oven.ErdConfiguration;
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

public class OvenProductInfoFragment extends com.talbeza.connect.firebase.AnalyticsFragmentV4 {

    private Unbinder unbinder = null;
    /**
     * Shared by the "start" and "startApp" statuses. While it is non-null, neither status opens
     * another dialog, and only dismissUpdatePopups sets it back to null.
     */
    private Dialog availablePopup = null;
    /**
     * Holds whichever of the acmError, imageError, writingError or completion dialogs is open. All
     * four branches of showPopup test this one field, so only one of them can be shown at a time;
     * dismissErrorPopup and dismissUpdatePopups both clear it.
     */
    private FpPopupWithOneButton failurePopup = null;
    /**
     * Its own button only dismisses the dialog, so the field stays non-null and a later
     * "mandatory" status opens nothing until dismissUpdatePopups nulls it.
     */
    private FpPopupWithOneButton mandatoryPopup = null;
    private FpPopupWithOneButton noUpdatePopup = null;
    private PopupWithTwoButton removePopup = null;
    /**
     * Progress dialog for the acmDoing and appDoing statuses. Every failure and completion branch
     * of showPopup calls dismissWaitingPopup before building its own dialog.
     */
    private PopupForWaiting waitingPopup = null;
    private FpPopupWithOneButton errorPopup;
    private PopupWithInputPrompt nicknamePrompt = null;
    /**
     * Shown by startApplianceRemoval for the whole removal, including the 2000 ms delay, and
     * closed by both the success and the error callback of deleteAppliance5.
     */
    private PopupForWaiting removingPopup = null;

    @BindView(R.id.text_product_name)
    TextView textProductName;
    @BindView(R.id.text_view_model_number)
    TextView textViewModelNumber;
    @BindView(R.id.text_view_serial_number)
    TextView textViewSerialNumber;
    @BindView(R.id.text_nick_name)
    TextView textNickName;

    @BindView(R.id.text_view_software_version)
    TextView textViewSoftwareVersion;
    @BindView(R.id.text_view_WiFi_number)
    TextView textViewWiFiNumber;


    @BindView(R.id.text_ovenproductnickname)
    TextView textovenproductnickname;
    @BindView(R.id.textovensoftwareversion)
    TextView textovensoftwareversion;
    @BindView(R.id.textovenwifimodulesoftwareversion)
    TextView textovenwifimodulesoftwareversion;
    @BindView(R.id.textovenserialnuber)
    TextView textovenserialnuber;
    @BindView(R.id.textovenmodelnumber)
    TextView textovenmodelnumber;
    /**
     * Set once in onCreateView from the intent extra. changeNickname3 and resetUpdateState read
     * this field, while the other methods read the same extra again into locals of the same name.
     */
    private String applianceJid = "";

    @BindView(R.id.buttonovensoftwareupdate)
    Button buttonovensoftwareupdate;
    @BindView(R.id.buttonovenremoveappliance)
    Button buttonovenremoveappliance;

    /**
     * Name to restore if the server rejects a rename. It is captured from the label by the first
     * edit of a round and reset only by onNext in changeNickname3, so several quick edits still
     * roll back to the name shown before the first of them.
     */
    private String originalNickname = "";


    /**
     * Latest name the user entered; saveNickname stores it before anything is sent to the server.
     */
    private String pendingNickname = "";

    /**
     * Translates each NeoOtaManager callback into a showPopup status. Both success callbacks pass
     * "done", which no branch of showPopup names, so it reaches the final else; they then reload
     * the labels so the new versions appear. The two updating callbacks also set the static
     * OvenMainFragment.otaInProgress flag.
     */
    private OtaListener otaListener = new OtaListener() {
        @Override
        public void onAppWritingFailed() {
            showPopup("writingError");
        }

        @Override
        public void onAcmUpdateDeferred() {
            // A deferred ACM update reuses the "start" status, which offers Apply (startAcmUpdate)
            // or Later (postponeUpdate).
            showPopup("start");
        }

        @Override
        public void onAppUpdateStarted() {
            showPopup("startApp");
        }

        @Override
        public void onAcmSuccess() {
            showPopup("done");
            refreshApplianceInfo();
        }

        @Override
        public void onNoUpdateAvailable() {
            showPopup("noUpdate");
        }

        @Override
        public void onAppImageFailed() {
            showPopup("imageError");
        }

        @Override
        public void onAcmFailed() {
            showPopup("acmError");
        }

        @Override
        public void onAcmUpdateAvailable() {

        }

        @Override
        public void onAcmUpdating() {
            showPopup("acmDoing");
            OvenMainFragment.otaInProgress = true;
        }

        @Override
        public void onAppSuccess() {
            showPopup("done");
            refreshApplianceInfo();

        }

        @Override
        public void onAppUpdating() {
            showPopup("appDoing");
            OvenMainFragment.otaInProgress = true;
        }
    };

    /**
     * The outcome of startOta arrives later through otaListener, not through a return value.
     */
    private void startSoftwareUpdate() {
        String applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");
        NeoOtaManager.getInstance().startOta(applianceJid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(getString(R.string.product_info_capital));
        View v = inflater.inflate(R.layout.fragment_monogram_product_info, container, false);
        unbinder = ButterKnife.bind(this, v);

        applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");

        // The cast and the field read need parseErdFromDevice to return a non-null
        // ErdConfiguration for key "0x5007". When obsoleteCookingTopConfig is true the title names
        // a range; otherwise it names an oven.
        ErdConfiguration cfg = (ErdConfiguration) ErdStrip.parseErdFromDevice(applianceJid, "0x5007");
        if (cfg.obsoleteCookingTopConfig) { // range
            textProductName.setText(getString(R.string.monogram_oven_range));
        } else { // oven
            textProductName.setText(getString(R.string.monogram_oven));
        }

        // Each view creation registers otaListener on the shared NeoOtaManager instance. onDestroy calls
        // unsubscribe on the same instance.
        NeoOtaManager.getInstance().setListener(otaListener);
        // Runs after ButterKnife.bind because refreshApplianceInfo writes into the bound text
        // views.
        refreshApplianceInfo();

        return v;
    }

    /**
     * Deletes the appliance on the server and, after success, from the local ApplianceMangerKt
     * store, then restarts at the dashboard. startApplianceRemoval calls it after its delay, so
     * both this ProgressDialog and removingPopup are open while the request runs, and each
     * callback closes both.
     */
    private void deleteAppliance5() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.popup_removing));
        dialog.show();

        // The server id is the jid text before the first underscore: "abc_def" gives "abc", and a
        // jid with no underscore is used whole.
        final String[] substring = applianceJid.split("_");
        final String applianceId = substring[0];

        ModelNumberValidateTool
                .getValidToken()
                .flatMap(new Func1<String, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(final String s) {
                        return HttpManager.getInstance().deleteAppliance(s, applianceId);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(final Throwable throwable) {


                        int responseCode = HttpManager.getInstance().getStatusCode(throwable);
                        if (responseCode == 401) {
                            return ModelNumberValidateTool
                                    .refreshToken()
                                    .flatMap(new Func1<String, Observable<Void>>() {
                                        @Override
                                        public Observable<Void> call(final String s) {
                                            return HttpManager.getInstance().deleteAppliance(s, applianceId);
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
                        dismissRemovingPopup();
                        Intent movePopupIntent = null;

                        // remove the appliance locally
                        final String jid = getActivity().getIntent().getStringExtra("SelectedJid");
                        // The appliance is removed from the local store only after the server
                        // confirmed, so a failed request leaves it listed.
                        ApplianceMangerKt.Companion.getInstance().remove(jid);

                        movePopupIntent = new Intent(getActivity(), com.talbeza.connect.applianceUI.dashboard.DashboardActivity.class);
                        // NEW_TASK combined with CLEAR_TASK drops the whole back stack, so Back
                        // cannot return to the removed appliance's screens.
                        movePopupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(movePopupIntent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        dismissRemovingPopup();
                        int responsecode = HttpManager.getInstance().getStatusCode(e);
                        // Status 1000 opens InvalidCertificateActivity, and a 401 that persists
                        // through the single retry sends the user to WelcomeActivity. Any other
                        // status shows a generic error dialog whose OK only closes it.
                        if (responsecode == 1000) {

                            Intent popupintent = new Intent(getActivity().getApplicationContext(), com.talbeza.connect.InvalidCertificateActivity.class);

                            startActivity(popupintent);

                        } else if (responsecode == 401) {

                            Intent popupintent = new Intent(getActivity().getApplicationContext(), com.talbeza.connect.WelcomeActivity.class);

                            startActivity(popupintent);
                        } else {

                            errorPopup = new FpPopupWithOneButton(getContext(), getString(R.string.popup_modelNumberOops), getString(RegionHelper.getResourceId(getActivity(), "string", "popup_error_somethingwentwrong")), getString(R.string.popup_button_OK), true);
                            Button button = (Button) errorPopup.findViewById(R.id.fp_dialog_btn_positive);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View view) {
                                    errorPopup.dismiss();
                                }
                            });
                            errorPopup.show();

                        }
                    }

                    @Override
                    public void onNext(final Void aVoid) {

                    }
                });
    }


    /**
     * Reads every value from the ApplianceMangerKt store by the intent jid and treats null and ""
     * alike. For the nickname, the fallback is the oven string, which is also written back to the
     * store so later reads find a name. Model and serial fall back to the undefined string without
     * writing anything back.
     */
    private void refreshApplianceInfo() {

        final String applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");
        String nickName = ApplianceMangerKt.Companion.getInstance().getNickName(applianceJid);
        if (nickName == null) {
            textNickName.setText(getString(R.string.oven));
            ApplianceMangerKt.Companion.getInstance().setNickName(applianceJid, getString(R.string.oven));
        } else if (!nickName.equals("")) {
            textNickName.setText(nickName);
        } else {
            textNickName.setText(getString(R.string.oven));
            ApplianceMangerKt.Companion.getInstance().setNickName(applianceJid, getString(R.string.oven));
        }

        String modelNumber = ApplianceMangerKt.Companion.getInstance().getModelNumber(applianceJid);
        if (modelNumber == null) {
            textViewModelNumber.setText(getString(R.string.undefined));
        } else if (!modelNumber.equals("")) {
            textViewModelNumber.setText(modelNumber);
        } else {
            textViewModelNumber.setText(getString(R.string.undefined));
        }

        String serialNumber = ApplianceMangerKt.Companion.getInstance().getSerialNumber(applianceJid);
        if (serialNumber == null) {
            textViewSerialNumber.setText(getString(R.string.undefined));
        } else if (!serialNumber.equals("")) {
            textViewSerialNumber.setText(serialNumber);
        } else {
            textViewSerialNumber.setText(getString(R.string.undefined));
        }


        String software = ApplianceMangerKt.Companion.getInstance().getErdValue2(applianceJid, "0x0103");
        // hexToDecimalList joins the converted values with "."; a non-empty result has its last
        // character dropped, so a result of "1.2.3." would display as "1.2.3".
        String softwareVersion = ModelUtilities.hexToDecimalList(software, ".");
        if (softwareVersion == null) {
            textViewSoftwareVersion.setText(getString(R.string.undefined));
        } else if (!softwareVersion.equals("")) {
            softwareVersion = softwareVersion.substring(0, (softwareVersion.length() - 1));
            textViewSoftwareVersion.setText(softwareVersion);
        } else {
            textViewSoftwareVersion.setText(getString(R.string.undefined));
        }

        // The Wi-Fi module version goes through the same read, convert and trim steps, using key
        // "0x0100".
        String wifiNumber = ApplianceMangerKt.Companion.getInstance().getErdValue2(applianceJid, "0x0100");
        String wifiNumberVersion = ModelUtilities.hexToDecimalList(wifiNumber, ".");
        if (wifiNumberVersion == null) {
            textViewWiFiNumber.setText(getString(R.string.undefined));
        } else if (!wifiNumberVersion.equals("")) {
            wifiNumberVersion = wifiNumberVersion.substring(0, (wifiNumberVersion.length() - 1));
            textViewWiFiNumber.setText(wifiNumberVersion);
        } else {
            textViewWiFiNumber.setText(getString(R.string.undefined));
        }
    }

    public void dismissRemovePopup() {
        if (removePopup != null) {
            removePopup.dismiss();
            removePopup = null;
        }
    }

    /**
     * Closes and nulls the four update-related dialogs so the next OTA status can open a fresh
     * one. waitingPopup is not touched here.
     */
    public void dismissUpdatePopups() {
        if (availablePopup != null) {
            availablePopup.dismiss();
            availablePopup = null;
        }
        if (mandatoryPopup != null) {
            mandatoryPopup.dismiss();
            mandatoryPopup = null;
        }
        if (failurePopup != null) {
            failurePopup.dismiss();
            failurePopup = null;
        }
        if (noUpdatePopup != null) {
            noUpdatePopup.dismiss();
            noUpdatePopup = null;
        }
    }

    private void dismissRemovingPopup() {
        if (removingPopup != null) {
            removingPopup.dismiss();
            removingPopup = null;
        }
    }

    public void dismissWaitingPopup() {
        if (waitingPopup != null) {
            waitingPopup.dismiss();
            waitingPopup = null;
        }
    }

    /**
     * Closes only failurePopup, which may hold the completion dialog as well as an error dialog;
     * resetUpdateState calls it as its last step.
     */
    public void dismissErrorPopup() {
        if (failurePopup != null) {
            failurePopup.dismiss();
            failurePopup = null;
        }
    }

    @Override
    public void onDestroy() {
        // ButterKnife unbind clears the bound view fields, so they must not be used after this
        // point. It runs before super.onDestroy().
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();

        NeoOtaManager.getInstance().unsubscribe();
    }

    @Override
    public void onResume() {
        // The label texts are set from string resources on every resume, before super.onResume,
        // into views bound in onCreateView.
        textovenproductnickname.setText(getString(R.string.oven) + ":");
        buttonovensoftwareupdate.setText(R.string.software_update);
        buttonovenremoveappliance.setText(R.string.remove_appliance);

        textovenwifimodulesoftwareversion.setText(R.string.fragment_dishwasher_product_info_module_version);
        textovensoftwareversion.setText(R.string.software_version);
        textovenserialnuber.setText(R.string.fragment_dishwasher_product_info_serial_number);
        textovenmodelnumber.setText(R.string.fragment_dishwasher_product_info_modelnumber);

        super.onResume();
    }

    @OnClick(R.id.btn_remove_appliance)
    public void onClickRemoveAppliance() {
        // Only onPositive is overridden, so the No button starts no removal.
        removePopup = new PopupWithTwoButton(getActivity(), R.string.popup_remove_oven, R.string.popup_remove_contents_oven, R.string.popup_remove_yes, R.string.popup_remove_no, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                startApplianceRemoval();
            }
        });
        removePopup.show();
    }

    public void startApplianceRemoval() {
        // Closes the confirmation before showing removingPopup, so the two dialogs are never
        // stacked.
        dismissRemovePopup();

        removingPopup = new PopupForWaiting(getActivity(), R.string.blank, R.string.popup_removing);
        removingPopup.show();

        String applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");

        // Handler() binds to the calling thread's Looper. When this is called from the onPositive callback
        // of removePopup, that is the main thread, so deleteAppliance5 runs there after 2000 ms
        // while removingPopup is shown.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // runs after 2 seconds
                deleteAppliance5();
            }
        }, 2000);
    }


    @OnClick(R.id.btn_edit_nickname)
    public void onClickEditNickName() {
        // The prompt is prefilled with the label's current text.
        String currentNickName = textNickName.getText().toString();

        nicknamePrompt = new PopupWithInputPrompt(getActivity(), R.string.popup_edit_nickname, R.string.blank, 20, 0, R.string.popup_button_OK, R.string.popup_edit_nickname_input_hint_range, currentNickName, false, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(final MaterialDialog materialDialog, final CharSequence charSequence) {
                // Captures the pre-edit name only when no earlier rename is still waiting for its
                // server result.
                if (originalNickname == "") {
                    originalNickname = textNickName.getText().toString();
                }
                OvenProductInfoFragment.this.saveNickname(String.valueOf(charSequence));
            }
        });

        nicknamePrompt.show();
    }

    @OnClick(R.id.btn_software_update)
    public void onClickSoftwareUpdate() {
        // clearPostpone runs before startOta. The Later buttons and resetUpdateState are the
        // places in this class that call postponeUpdate.
        NeoOtaManager.getInstance().clearPostpone();
        startSoftwareUpdate();
    }

    /**
     * Applies the new name locally first (manager, label, navigation) and only then sends it to
     * the server. The onError in changeNickname3 reverts the label and the manager entry. The cast
     * that follows requires getActivity() to return an ApplianceMainActivity.
     */
    private void saveNickname(String newNickName) {
        pendingNickname = newNickName;
        String applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");
        ApplianceMangerKt.Companion.getInstance().setNickName(applianceJid, pendingNickname);
        textNickName.setText(pendingNickname);
        NavigationManager.getInstance().setApplianceLabel(applianceJid, pendingNickname);
        ((ApplianceMainActivity) getActivity()).onNavigationChanged();

        changeNickname3(pendingNickname);
    }


    /**
     * Sends the rename to the server, using the applianceJid field with the
     * getXmppServerAddressWithPrefixAt text and "/wildcat" removed; for a jid made of "id"
     * followed by those two parts, the id sent is "id". deleteAppliance5 instead cuts the jid at
     * the first underscore. Success changes nothing on screen because saveNickname already applied
     * the name.
     */
    private void changeNickname3(final String nickName) {
        String prefixAt = XmppManager.getInstance().getXmppServerAddressWithPrefixAt();
        String temp = applianceJid;
        temp = temp.replace(prefixAt, "");
        temp = temp.replace("/wildcat", "");

        final String applianceID = temp;
        ModelNumberValidateTool
                .getValidToken()
                .flatMap(new Func1<String, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(final String s) {
                        return HttpManager.getInstance().changeNickname(s, applianceID, nickName);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(final Throwable throwable) {
                        int responseCode = HttpManager.getInstance().getStatusCode(throwable);
                        if (responseCode == 401) {
                            return ModelNumberValidateTool
                                    .refreshToken()
                                    .flatMap(new Func1<String, Observable<Void>>() {
                                        @Override
                                        public Observable<Void> call(final String s) {
                                            return HttpManager.getInstance().changeNickname(s, applianceID, nickName);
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
                    public void onError(Throwable e) {
                        int responsecode = HttpManager.getInstance().getStatusCode(e);
                        // The rollback runs before the status check, so every failure restores the
                        // label, store entry and navigation label to originalNickname, including
                        // the failures that then open another activity. The cast requires the host
                        // to be an ApplianceMainActivity.
                        textNickName.setText(originalNickname);
                        ApplianceMangerKt.Companion.getInstance().setNickName(applianceJid, originalNickname);
                        NavigationManager.getInstance().setApplianceLabel(applianceJid, originalNickname);
                        ((ApplianceMainActivity) getActivity()).onNavigationChanged();
                        if (responsecode == 1000) {

                            Intent popupintent = new Intent(getActivity(), InvalidCertificateActivity.class);

                            startActivity(popupintent);

                        } else if (responsecode == 401) {

                            Intent popupintent = new Intent(getActivity(), WelcomeActivity.class);

                            startActivity(popupintent);
                        }
                    }

                    @Override
                    public void onNext(Void aVoid) {

                        // Runs only if changeNickname emits an item. Clearing originalNickname
                        // lets the next rename capture a fresh baseline.
                        originalNickname = "";

                    }
                });
    }

    /**
     * Maps an OTA status string, compared ignoring case, to one dialog. Most branches open a
     * dialog only while its field is null, so repeated callbacks do not stack dialogs, whereas
     * acmDoing and appDoing build a new waitingPopup on each call. Any status not listed,
     * including "done", opens the completion dialog. Exceptions from building or showing a dialog
     * are caught and dropped, so no exception leaves this method.
     */
    public void showPopup(String status) {
        try {
            if (status.equalsIgnoreCase("start")) {
                if (availablePopup == null) {
                    availablePopup = new PopupWithTwoButton(getActivity(), R.string.popup_available, R.string.popup_available_contents, R.string.popup_button_apply, R.string.popup_button_later, new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // Both callbacks clear all update dialogs first, so the next status
                            // can open a fresh one. onPositive starts the ACM update and onNegative postpones.
                            dismissUpdatePopups();
                            NeoOtaManager.getInstance().startAcmUpdate();
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dismissUpdatePopups();
                            NeoOtaManager.getInstance().postponeUpdate();
                        }
                    });
                    availablePopup.show();
                }
            } else if (status.equalsIgnoreCase("mandatory")) {
                if (mandatoryPopup == null) {
                    mandatoryPopup = new FpPopupWithOneButton(getActivity(), R.string.popup_available, R.string.popup_available_contents, R.string.popup_button_apply, true);
                    Button button = (Button) mandatoryPopup.findViewById(R.id.fp_dialog_btn_positive);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            mandatoryPopup.dismiss();
                        }
                    });
                    mandatoryPopup.show();
                }
            } else if (status.equalsIgnoreCase("startApp")) {
                if (availablePopup == null) {
                    availablePopup = new PopupWithTwoButton(getActivity(), R.string.popup_available, R.string.popup_available_appliance_contents, R.string.popup_button_apply, R.string.popup_button_later, new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dismissUpdatePopups();
                            NeoOtaManager.getInstance().startAppUpdate();
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dismissUpdatePopups();
                            NeoOtaManager.getInstance().postponeUpdate();
                        }
                    });
                    availablePopup.show();
                }
            } else if (status.equalsIgnoreCase("acmError")) {
                if (failurePopup == null) {
                    // The waiting dialog is closed first so the failure message is not left behind
                    // it. OK here clears only the ACM OTA marker and does not postpone.
                    dismissWaitingPopup();
                    failurePopup = new FpPopupWithOneButton(getActivity(), R.string.popup_fail, R.string.popup_acm_error_contents, R.string.popup_button_OK, false);
                    Button button = (Button) failurePopup.findViewById(R.id.fp_dialog_btn_positive);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            resetUpdateState(true, false, false);
                        }
                    });
                    failurePopup.show();
                }
            } else if (status.equalsIgnoreCase("imageError")) {
                if (failurePopup == null) {
                    dismissWaitingPopup();
                    failurePopup = new FpPopupWithOneButton(getActivity(), R.string.popup_fail, R.string.popup_fail_contents, R.string.popup_button_OK, false);
                    Button button = (Button) failurePopup.findViewById(R.id.fp_dialog_btn_positive);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            // OK after an image failure clears the appliance status and postpones
                            // the update.
                            resetUpdateState(false, true, true);
                        }
                    });
                    failurePopup.show();
                }
            } else if (status.equalsIgnoreCase("writingError")) {
                if (failurePopup == null) {
                    dismissWaitingPopup();
                    // The message resource is resolved by name at run time through RegionHelper
                    // instead of a fixed R.string id.
                    failurePopup = new FpPopupWithOneButton(getActivity(), R.string.popup_fail, RegionHelper.getResourceId(getActivity(), "string", "popup_oven_writing_fail_contents"), R.string.popup_button_OK, false);
                    Button button = (Button) failurePopup.findViewById(R.id.fp_dialog_btn_positive);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            resetUpdateState(false, true, true);
                        }
                    });
                    failurePopup.show();
                }
            } else if (status.equalsIgnoreCase("acmDoing")) {
                // Replaces waitingPopup on each call; dismissWaitingPopup in a later failure or
                // completion branch closes it.
                waitingPopup = new PopupForWaiting(getActivity(), getActivity().getString(R.string.popup_updating), getActivity().getString(R.string.popup_acm_updating_contents));
                waitingPopup.show();
            } else if (status.equalsIgnoreCase("appDoing")) {
                waitingPopup = new PopupForWaiting(getActivity(), getActivity().getString(R.string.popup_updating), getActivity().getString(R.string.popup_app_updating_contents));
                waitingPopup.show();
            } else if (status.equalsIgnoreCase("noUpdate")) {
                if (noUpdatePopup == null) {
                    noUpdatePopup = new FpPopupWithOneButton(getActivity(), R.string.popup_noupdate, R.string.popup_noupdate_contents, R.string.popup_button_OK, false);
                    Button button = (Button) noUpdatePopup.findViewById(R.id.fp_dialog_btn_positive);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            // OK here also nulls the field, so a later "noUpdate" status can show
                            // the dialog again.
                            noUpdatePopup.dismiss();
                            noUpdatePopup = null;
                        }
                    });
                    noUpdatePopup.show();
                }
            } else {
                if (failurePopup == null) {
                    dismissWaitingPopup();
                    // The completion dialog is stored in failurePopup. Its OK clears both the ACM
                    // marker and the appliance status without postponing.
                    failurePopup = new FpPopupWithOneButton(getActivity(), R.string.popup_done, R.string.popup_done_contents, R.string.popup_button_OK, false);
                    Button button = (Button) failurePopup.findViewById(R.id.fp_dialog_btn_positive);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            resetUpdateState(true, true, false);
                        }
                    });
                    failurePopup.show();
                }
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Ends an OTA round after the user acknowledges a failure or completion dialog. It first calls
     * unsubscribe on NeoOtaManager, then clears the requested markers for the applianceJid field's
     * entry, postpones if asked, and finally closes failurePopup. The callers pass (true, false,
     * false) for acmError, (false, true, true) for imageError and writingError, and (true, true,
     * false) for completion.
     */
    private void resetUpdateState(boolean acm, boolean app, boolean postpone) {
        NeoOtaManager.getInstance().unsubscribe();
        if (acm) {
            ApplianceMangerKt.Companion.getInstance().setAcmOta(applianceJid, "");
        }
        if (app) {
            ApplianceMangerKt.Companion.getInstance().setApplianceStatus(applianceJid, "");
        }
        if (postpone) {
            NeoOtaManager.getInstance().postponeUpdate();
        }

        dismissErrorPopup();
    }
}
