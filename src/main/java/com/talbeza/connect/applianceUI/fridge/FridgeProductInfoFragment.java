/*
 * A product-information screen for one appliance, picked by the "SelectedJid" intent extra, that
 * shows its nickname, model and serial numbers, and two firmware versions read from the appliance
 * manager. A nickname edit is checked against the compartment type, applied to the screen, manager
 * and navigation label, and then sent to the server; any error rolls all of these back to the
 * saved earlier name. Removal asks for confirmation, waits two seconds, deletes the appliance on
 * the server and then opens the dashboard. OTA events from NeoOtaManager come in through
 * otaListener, which is registered in onCreateView and dropped in onPause; each event is turned
 * into a key that showUpdatePopup maps to a dialog.
 */
package com.talbeza.connect.applianceUI.fridge;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.talbeza.connect.erdStrip.fridge.ErdFridgeModelInfo;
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

public class FridgeProductInfoFragment extends AnalyticsFragmentV4 {
    /**
     * ButterKnife binds these views in onCreateView and releases them in onDestroyView, so they
     * are usable only between those two calls.
     */
    @BindView(R.id.text_nickname)
    TextView textNickName;
    @BindView(R.id.text_model_number)
    TextView textViewModelNumber;
    @BindView(R.id.text_serial_number)
    TextView textViewSerialNumber;
    @BindView(R.id.text_wifi_module_version)
    TextView textViewWiFiNumber;
    @BindView(R.id.text_software_version)
    TextView textViewSoftwareVersion;
    @BindView(R.id.text_product_name)
    TextView textProductName;
    @BindView(R.id.btn_remove_appliance)
    Button removeappliance;
    @BindView(R.id.btn_software_update)
    Button softwareupdate;

    /**
     * These are the caption views beside the values; onResume rewrites their text on every resume.
     */
    @BindView(R.id.fridge_modelnumber)
    TextView fridgemodelnumber;
    @BindView(R.id.textTitleNickName)
    TextView fridge_texttitlenickname;
    @BindView(R.id.fridge_wifimodule_softwareversion)
    TextView fridgewifimodulesoftwareversion;
    @BindView(R.id.fridge_softwareversion)
    TextView fridgesoftwareversion;
    @BindView(R.id.fridge_serialnumber)
    TextView fridgeserialnumber;
    private Unbinder unbinder = null;
    private FridgeMainActivity mainActivity;
    /**
     * Each popup field doubles as a guard: showUpdatePopup builds a new popup only while its field
     * is null, and the dismiss helpers reset the field to null.
     */
    private PopupWithTwoButton removePopup;
    private Dialog startUpdatePopup = null;
    private FpPopupWithOneButton errorPopup = null;
    private FpPopupWithOneButton mandatoryUpdatePopup = null;
    private FpPopupWithOneButton noUpdatePopup = null;
    private PopupForWaiting waitingPopup = null;
    private PopupWithInputPrompt nicknamePrompt = null;
    private FpPopupWithOneButton nicknameErrorPopup;
    private FpPopupWithOneButton removeErrorPopup;
    /**
     * Stays empty until onCreateView copies the intent extra into it; saveNickname,
     * deleteAppliance4 and finishUpdate all read this field rather than the intent.
     */
    private String applianceJid = "";
    /**
     * Holds the name to restore if the server rejects a nickname change; onNext sets it back to
     * empty once a save succeeds.
     */
    private String previousNickname = "";
    private String nickname = "";

    /**
     * Opens an input prompt prefilled with the displayed nickname; the callback checks the input
     * with isValidNickname and then either applies it or explains the rejection.
     */
    @OnClick(R.id.btn_edit_nickname) public void onClickEditNickName() {
        String nickname = textNickName.getText().toString();
        nicknamePrompt = new PopupWithInputPrompt(getActivity(), R.string.popup_edit_nickname, R.string.blank,
                20, 0, R.string.popup_button_OK,
                R.string.popup_edit_nickname_input_hint_range, nickname,
                false, new MaterialDialog.InputCallback() {
            @Override public void onInput(MaterialDialog dialog, CharSequence input) {
                if (isValidNickname(String.valueOf(input))) {
                    // The displayed name is recorded only when no rollback value is pending, so
                    // several edits that are not yet confirmed all roll back to the name shown
                    // before the first of them.
                    if (previousNickname == "") {
                        previousNickname = textNickName.getText().toString();
                    }
                    applyNickname(String.valueOf(input));
                } else {
                    // Puts the rejected input in place of every occurrence of the dash string in
                    // the notification text.
                    String str = getResources().getString(R.string.popup_invalid_nickname_notification)
                            .replace(getString(R.string.dash), input);

                    nicknameErrorPopup = new FpPopupWithOneButton(getActivity(), str, R.string.popup_button_OK, true);

                    // FpPopupWithOneButton exposes its button only by id, so the listener is
                    // attached here and its only action is closing the dialog.
                    Button button = (Button) nicknameErrorPopup.findViewById(R.id.fp_dialog_btn_positive);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            nicknameErrorPopup.dismiss();
                        }
                    });

                    nicknameErrorPopup.show();
                }
            }
        });
        nicknamePrompt.show();
    }

    /**
     * Confirmation goes through removeAfterDelay; the negative button has no callback and just
     * closes the dialog.
     */
    @OnClick(R.id.btn_remove_appliance) public void onClickRemoveAppliance() {
        removePopup = new PopupWithTwoButton(getActivity(), R.string.popup_remove_fridge,
                R.string.popup_remove_contents_fridge, R.string.popup_remove_yes, R.string.popup_remove_no, new MaterialDialog.ButtonCallback() {
            @Override public void onPositive(MaterialDialog dialog) {
                removeAfterDelay();
            }
        });
        removePopup.show();
    }

    /**
     * Calls clearPostpone on the OTA manager before asking it to start OTA for the intent's jid;
     * the outcome arrives later as otaListener callbacks.
     */
    @OnClick(R.id.btn_software_update) public void onClickSoftwareUpdate() {
        NeoOtaManager.getInstance().clearPostpone();
        requestOtaUpdate();
    }

    private void requestOtaUpdate() {
        NeoOtaManager.getInstance().startOta(getActivity().getIntent().getStringExtra("SelectedJid"));
    }

    /**
     * Reads ERD 0x101d for the selected appliance, parses it as ErdFridgeModelInfo and checks its
     * compartment type. For "freezer_compartment" the name "fridge" is refused in any case, so
     * "FRIDGE" fails and "Freezer" passes; for every other type "freezer" is refused instead.
     */
    private boolean isValidNickname(String nickname) {
        String applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");
        String erdValue = ApplianceMangerKt.Companion.getInstance().getErdValue2(applianceJid, "0x101d");
        ErdFridgeModelInfo erdFridgeModelInfo = (ErdFridgeModelInfo) ErdStrip.parseByErdCode("0x101d", erdValue);
        String compartmentType = erdFridgeModelInfo.getCompartmentType();
        if (compartmentType.equals("freezer_compartment")) {
            return !nickname.equalsIgnoreCase("fridge");
        } else {
            return !nickname.equalsIgnoreCase("freezer");
        }
    }

    /**
     * Updates the stored nickname, the text view and the navigation label, and has the activity
     * redraw its navigation before the server call. The screen therefore shows the new name at
     * once, and saveNickname's onError has to undo each of these steps.
     */
    private void applyNickname(String nickname) {
        this.nickname = nickname;
        String applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");
        ApplianceMangerKt.Companion.getInstance().setNickName(applianceJid, this.nickname);
        textNickName.setText(this.nickname);
        NavigationManager.getInstance().setApplianceLabel(applianceJid, this.nickname);
        ((ApplianceMainActivity) getActivity()).onNavigationChanged();
        saveNickname(this.nickname);
    }

    /**
     * Works out the server's appliance id by removing every occurrence of the XMPP server address
     * string and of "/wildcat" from applianceJid.
     */
    private void saveNickname(String nickName) {
        String jid = XmppManager.getInstance().getXmppServerAddressWithPrefixAt();
        final String applianceId = applianceJid.replace(jid, "").replace("/wildcat", "");
        final String nickname = nickName;
        // Fetches a token and then calls changeNickname; the network work runs on the io scheduler
        // and the observer runs on the main thread, where the view updates in onError must happen.
        ModelNumberValidateTool.getValidToken()
                .flatMap(new Func1<String, Observable<Void>>() {
                    @Override public Observable<Void> call(String s) {
                        return HttpManager.getInstance().changeNickname(s, applianceId, nickname);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(Throwable throwable) {
                        Observable<Void> error = null;
                        final int statusCode = HttpManager.getInstance().getStatusCode(throwable);
                        // A 401 leads to one retry with a refreshed token; if that retry fails
                        // too, its error goes straight to onError, because this handler sits
                        // before the retry in the chain and is not applied again. Every other
                        // status passes the original error on unchanged.
                        switch (statusCode) {
                            case 401:
                                error = ModelNumberValidateTool.refreshToken().flatMap(new Func1<String, Observable<Void>>() {
                                    @Override
                                    public Observable<Void> call(String s) {
                                        return HttpManager.getInstance().changeNickname(s, applianceId, nickname);
                                    }
                                });
                                break;
                            default:
                                error = Observable.error(throwable);
                                break;
                        }
                        return error;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every failure reverts the text view, manager nickname and navigation
                        // label to previousNickname. After that, status 1000 opens the certificate
                        // screen, 401 opens the welcome screen, and any other status only rolls
                        // back.
                        int statusCode = HttpManager.getInstance().getStatusCode(e);
                        textNickName.setText(previousNickname);
                        ApplianceMangerKt.Companion.getInstance().setNickName(applianceJid, previousNickname);
                        NavigationManager.getInstance().setApplianceLabel(applianceJid, previousNickname);
                        ((ApplianceMainActivity) getActivity()).onNavigationChanged();
                        switch (statusCode) {
                            case 1000:
                                Intent intent = new Intent(getActivity(), InvalidCertificateActivity.class);
                                startActivity(intent);
                                break;
                            case 401:
                                Intent intentLoginScreen = new Intent(getActivity(), WelcomeActivity.class);
                                startActivity(intentLoginScreen);
                                break;
                        }
                    }

                    @Override public void onNext(Void aVoid) {
                        previousNickname = "";
                    }
                });
    }

    /**
     * Turns each OTA callback into a showUpdatePopup key. Both success callbacks also reload the
     * displayed versions, and both in-progress callbacks set FridgeMainFragment's static
     * otaUpdating flag.
     */
    private OtaListener otaListener = new OtaListener() {
        @Override public void onAppWritingFailed() {
            showUpdatePopup("writingError");
        }

        // A deferred ACM update produces the "start" dialog, whose Apply button calls
        // startAcmUpdate.
        @Override public void onAcmUpdateDeferred() {
            showUpdatePopup("start");
        }

        // No handler: an available ACM update shows nothing until a deferred or in-progress
        // callback arrives.
        @Override public void onAcmUpdateAvailable() {

        }

        @Override public void onAppUpdateStarted() {
            showUpdatePopup("startApp");
        }

        @Override public void onAcmSuccess() {
            showUpdatePopup("done");
            refreshApplianceInfo();
        }

        @Override public void onNoUpdateAvailable() {
            showUpdatePopup("noUpdate");
        }

        @Override public void onAppImageFailed() {
            showUpdatePopup("imageError");
        }

        @Override public void onAcmFailed() {
            showUpdatePopup("acmError");
        }

        @Override public void onAcmUpdating() {
            showUpdatePopup("acmDoing");
            FridgeMainFragment.otaUpdating = true;
        }

        @Override public void onAppSuccess() {
            showUpdatePopup("done");
            refreshApplianceInfo();
        }

        @Override public void onAppUpdating() {
            showUpdatePopup("appDoing");
            FridgeMainFragment.otaUpdating = true;
        }
    };

    /**
     * Deletes the appliance on the server behind a progress dialog and uses the same token and
     * 401-retry scheme as saveNickname.
     */
    private void deleteAppliance4() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());

        dialog.setMessage(getString(R.string.popup_removing));
        dialog.show();

        // The id sent is the part of applianceJid before its first underscore, or the whole jid if
        // there is no underscore.
        final String applianceId = applianceJid.split("_")[0];

        ModelNumberValidateTool.getValidToken()
                .flatMap(new Func1<String, Observable<Void>>() {
                    @Override public Observable<Void> call(String s) {
                        return HttpManager.getInstance().deleteAppliance(s, applianceId);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(Throwable throwable) {
                        Observable<Void> error = null;
                        final int statusCode = HttpManager.getInstance().getStatusCode(throwable);
                        switch (statusCode) {
                            case 401:
                                error = ModelNumberValidateTool.refreshToken().flatMap(new Func1<String, Observable<Void>>() {
                                    @Override
                                    public Observable<Void> call(String s) {
                                        return HttpManager.getInstance().deleteAppliance(s, applianceId);
                                    }
                                });
                                break;
                            default:
                                error = Observable.error(throwable);
                                break;
                        }
                        return error;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    // The local manager entry is removed only after the server call completes. The
                    // dashboard then starts with NEW_TASK and CLEAR_TASK, which clears the
                    // activity stack so this appliance's screens can't be reached with Back.
                    @Override public void onCompleted() {
                        dialog.dismiss();
                        String selectedJid = getActivity().getIntent().getStringExtra("SelectedJid");
                        ApplianceMangerKt.Companion.getInstance().remove(selectedJid);
                        Intent intent = new Intent(getActivity(), DashboardActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        final int statusCode = HttpManager.getInstance().getStatusCode(e);
                        // Status 1000 and 401 open the certificate and welcome screens from the
                        // application context; any other error leaves the appliance in place and
                        // shows a generic error popup.
                        switch (statusCode) {
                            case 1000:
                                Intent intentInvalidCertificate = new Intent(getActivity().getApplicationContext(), InvalidCertificateActivity.class);
                                startActivity(intentInvalidCertificate);
                                break;
                            case 401:
                                Intent intentLoginScreen = new Intent(getActivity().getApplicationContext(), WelcomeActivity.class);
                                startActivity(intentLoginScreen);
                                break;
                            default:
                                // The popup text is looked up by name through RegionHelper, so the
                                // region decides which string resource is used.
                                removeErrorPopup = new FpPopupWithOneButton(getContext(), getString(R.string.popup_modelNumberOops),
                                        getString(RegionHelper.getResourceId(getContext(), "string", "popup_error_somethingwentwrong")),
                                        getString(R.string.popup_button_OK), true);
                                Button button = (Button) removeErrorPopup.findViewById(R.id.fp_dialog_btn_positive);
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override public void onClick(View v) {
                                        removeErrorPopup.dismiss();
                                    }
                                });
                                removeErrorPopup.show();
                                break;
                        }
                    }

                    @Override public void onNext(Void aVoid) {
                    }
                });
    }


    /**
     * Called from the confirm button: it closes the confirmation dialog and then runs
     * deleteAppliance4 after 2000 ms. The Handler is created on the calling thread, so the delete
     * starts on that thread's looper.
     */
    public void removeAfterDelay() {

        dismissRemovePopup();

        getActivity().getIntent().getStringExtra("SelectedJid");

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                deleteAppliance4();
            }
        }, 2000);
    }


    public void dismissRemovePopup() {
        if (removePopup != null) {
            removePopup.dismiss();
            removePopup = null;
        }
    }


    /**
     * Runs only when the activity intent carries extras, and picks the product name from the start
     * of ERD 0x101d. Prefixes 08, 09, 0C and 0D choose the winecolumn, fridge, columns-fresh-food
     * and columns-freezer strings; the check is case-sensitive, so "0c" matches none of them.
     * Without a matching prefix, a nickname of "Fridge" in any case selects the fridge string, and
     * everything else falls back to the winecolumn string.
     */
    private void updateProductName() {
        if (getActivity().getIntent().getExtras() != null) {
            String jidFromList = getActivity().getIntent().getStringExtra("SelectedJid");
            String applianceTypeCode = ApplianceMangerKt.Companion.getInstance().getErdValue2(jidFromList, "0x101d");
            String nickname = ApplianceMangerKt.Companion.getInstance().getNickName(jidFromList);
            if (applianceTypeCode != null && applianceTypeCode.startsWith("08")) {
                textProductName.setText(getString(R.string.monogram_winecolumn));
            } else if (applianceTypeCode != null && applianceTypeCode.startsWith("09")) {
                textProductName.setText(getString(R.string.monogram_fridge));
            } else if (applianceTypeCode != null && applianceTypeCode.startsWith("0C")) {
                textProductName.setText(getString(R.string.monogram_columns_fresh_food));
            } else if (applianceTypeCode != null && applianceTypeCode.startsWith("0D")) {
                textProductName.setText(getString(R.string.monogram_columns_freezer));
            } else if (nickname!=null && !nickname.isEmpty() && nickname.equalsIgnoreCase("Fridge")) {
                textProductName.setText(getString(R.string.monogram_fridge));
            }
            else {
                textProductName.setText(getString(R.string.monogram_winecolumn));
            }

        }
    }

    /**
     * Closes the start, mandatory, error and no-update popups and clears their fields, so the next
     * showUpdatePopup call can build them again; the waiting popup is left alone.
     */
    public void dismissUpdatePopups() {
        if (startUpdatePopup != null) {
            startUpdatePopup.dismiss();
            startUpdatePopup = null;
        }
        if (mandatoryUpdatePopup != null) {
            mandatoryUpdatePopup.dismiss();
            mandatoryUpdatePopup = null;
        }
        if (errorPopup != null) {
            errorPopup.dismiss();
            errorPopup = null;
        }
        if (noUpdatePopup != null) {
            noUpdatePopup.dismiss();
            noUpdatePopup = null;
        }
    }

    public void dismissWaitingPopup() {
        if (waitingPopup != null) {
            waitingPopup.dismiss();
            waitingPopup = null;
        }
    }

    public void dismissErrorPopup() {
        if (errorPopup != null) {
            errorPopup.dismiss();
            errorPopup = null;
        }
    }

    /**
     * Pausing calls unsubscribe on the OTA manager; the listener itself is set again only in
     * onCreateView.
     */
    @Override
    public void onPause() {
        super.onPause();
        NeoOtaManager.getInstance().unsubscribe();
    }

    @Override public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Refreshes the product name and resets every caption each time the fragment resumes, before
     * calling super.onResume.
     */
    @Override
    public void onResume() {
        updateProductName();
        fridge_texttitlenickname.setText(getString(R.string.refrigerator)+":");
        fridgemodelnumber.setText(R.string.fragment_dishwasher_product_info_modelnumber);
        removeappliance.setText(R.string.remove_appliance);
        softwareupdate.setText(R.string.software_update);
        fridgewifimodulesoftwareversion.setText(R.string.fragment_dishwasher_product_info_module_version);
        fridgesoftwareversion.setText(R.string.software_version);
        fridgeserialnumber.setText(R.string.fragment_dishwasher_product_info_serial_number);
        super.onResume();
    }

    /**
     * If the host is not a FridgeMainActivity, the cast exception is ignored and mainActivity
     * stays null.
     */
    @Override public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mainActivity = (FridgeMainActivity) getActivity();
        } catch (ClassCastException e) {
        }
    }

    /**
     * The order matters: the views are bound before applianceJid is set and refreshApplianceInfo
     * writes into them, and the listener is registered before any OTA callback can arrive.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(getString(R.string.product_info_capital));
        View v = inflater.inflate(R.layout.fragment_monogram_product_info, container, false);
        unbinder = ButterKnife.bind(this, v);

        applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");
        NeoOtaManager.getInstance().setListener(otaListener);
        refreshApplianceInfo();
        return v;
    }

    /**
     * Fills every value view from the appliance manager for the jid in the intent.
     */
    private void refreshApplianceInfo() {
        String jidFromList = getActivity().getIntent().getStringExtra("SelectedJid");
        String applianceTypeCode = ApplianceMangerKt.Companion.getInstance().getErdValue2(jidFromList, "0x101d");
        String nickname = ApplianceMangerKt.Companion.getInstance().getNickName(jidFromList);

        // A null nickname and an empty one are handled alike: a default name is chosen from the
        // prefix of ERD 0x101d (09, 0C and 0D each have a string, anything else gets the
        // winecolumn string) and written back to the manager. Unlike updateProductName, prefix 08
        // has no branch of its own and so gets the winecolumn default.
        if (nickname == null) {
            if (applianceTypeCode != null && applianceTypeCode.startsWith("09")) {
                textNickName.setText(getString(R.string.commissioning_appliance_type_column_b));
                ApplianceMangerKt.Companion.getInstance().setNickName(jidFromList, getString(R.string.commissioning_appliance_type_column_b));
            } else if (applianceTypeCode != null && applianceTypeCode.startsWith("0C")) {
                textNickName.setText(getString(R.string.commissioning_appliance_type_column_single_s_model));
                ApplianceMangerKt.Companion.getInstance().setNickName(jidFromList, getString(R.string.commissioning_appliance_type_column_single_s_model));
            } else if (applianceTypeCode != null && applianceTypeCode.startsWith("0D")) {
                textNickName.setText(getString(R.string.commissioning_appliance_type_column_single_f_model));
                ApplianceMangerKt.Companion.getInstance().setNickName(jidFromList, getString(R.string.commissioning_appliance_type_column_single_f_model));
            } else {
                textNickName.setText(getString(R.string.winecolumn));
                ApplianceMangerKt.Companion.getInstance().setNickName(jidFromList, getString(R.string.winecolumn));
            }
        } else if (!nickname.equals("")) {
            textNickName.setText(nickname);
        } else {
            if (applianceTypeCode != null && applianceTypeCode.startsWith("09")) {
                textNickName.setText(getString(R.string.commissioning_appliance_type_column_b));
                ApplianceMangerKt.Companion.getInstance().setNickName(jidFromList, getString(R.string.commissioning_appliance_type_column_b));
            } else if (applianceTypeCode != null && applianceTypeCode.startsWith("0C")) {
                textNickName.setText(getString(R.string.commissioning_appliance_type_column_single_s_model));
                ApplianceMangerKt.Companion.getInstance().setNickName(jidFromList, getString(R.string.commissioning_appliance_type_column_single_s_model));
            } else if (applianceTypeCode != null && applianceTypeCode.startsWith("0D")) {
                textNickName.setText(getString(R.string.commissioning_appliance_type_column_single_f_model));
                ApplianceMangerKt.Companion.getInstance().setNickName(jidFromList, getString(R.string.commissioning_appliance_type_column_single_f_model));
            } else {
                textNickName.setText(getString(R.string.winecolumn));
                ApplianceMangerKt.Companion.getInstance().setNickName(jidFromList, getString(R.string.winecolumn));
            }
        }

        String modelNumber = ApplianceMangerKt.Companion.getInstance().getModelNumber(jidFromList);

        // A null or empty model number shows the undefined string; the serial number below follows
        // the same rule.
        if (modelNumber == null) {
            textViewModelNumber.setText(getString(R.string.undefined));
        } else if (!modelNumber.equals("")) {
            textViewModelNumber.setText(modelNumber);
        } else {
            textViewModelNumber.setText(getString(R.string.undefined));
        }

        String serialNumber = ApplianceMangerKt.Companion.getInstance().getSerialNumber(jidFromList);

        if (serialNumber == null) {
            textViewSerialNumber.setText(getString(R.string.undefined));
        }else if (!serialNumber.equals("")) {
            textViewSerialNumber.setText(serialNumber);
        } else {
            textViewSerialNumber.setText(getString(R.string.undefined));
        }

        // ERD 0x0103 is converted with hexToDecimalList using "." and shown in the
        // software-version view. A non-empty result loses its last character before display, and a
        // null or empty one shows the undefined string.
        String moduleFirmwareVersion = ApplianceMangerKt.Companion.getInstance().getErdValue2(jidFromList, "0x0103");
        String moduleFirmwareVersionText = ModelUtilities.hexToDecimalList(moduleFirmwareVersion, ".");

        if (moduleFirmwareVersionText == null) {
            textViewSoftwareVersion.setText(getString(R.string.undefined));
        } else if (!moduleFirmwareVersionText.equals("")) {
            moduleFirmwareVersionText = moduleFirmwareVersionText.substring(0, moduleFirmwareVersionText.length() - 1);
            textViewSoftwareVersion.setText(moduleFirmwareVersionText);
        } else {
            textViewSoftwareVersion.setText(getString(R.string.undefined));
        }

        // ERD 0x0100 goes through the same conversion and trimming and is shown in the Wi-Fi
        // module view.
        String wifiFirmwareVersion = ApplianceMangerKt.Companion.getInstance().getErdValue2(jidFromList, "0x0100");
        String wifiVersionText = ModelUtilities.hexToDecimalList(wifiFirmwareVersion, ".");
        if (wifiVersionText == null) {
            textViewWiFiNumber.setText(getString(R.string.undefined));
        } else if (!wifiVersionText.equals("")) {
            wifiVersionText = wifiVersionText.substring(0, wifiVersionText.length() - 1);
            textViewWiFiNumber.setText(wifiVersionText);
        } else {
            textViewWiFiNumber.setText(getString(R.string.undefined));
        }
    }

    /**
     * Keys are matched ignoring case. "start" and "startApp" share startUpdatePopup, so only one
     * offer dialog can be open at a time. All three error keys and the fallback "done" dialog
     * share errorPopup, so a second error or completion event is ignored while one is showing.
     */
    public void showUpdatePopup(String dataType) {
        if (dataType.equalsIgnoreCase("start")) {
            if (startUpdatePopup == null) {
                startUpdatePopup = new PopupWithTwoButton(getActivity(), R.string.popup_available,
                        R.string.popup_available_contents, R.string.popup_button_apply,
                        R.string.popup_button_later, new MaterialDialog.ButtonCallback() {
                    // Apply closes the update popups before starting the ACM update; Later closes
                    // them and calls postponeUpdate.
                    @Override public void onPositive(MaterialDialog dialog) {
                        dismissUpdatePopups();
                        NeoOtaManager.getInstance().startAcmUpdate();
                    }

                    @Override public void onNegative(MaterialDialog dialog) {
                        dismissUpdatePopups();
                        NeoOtaManager.getInstance().postponeUpdate();
                    }
                });
                startUpdatePopup.show();
            }
        } else if (dataType.equalsIgnoreCase("mandatory")) {
            if (mandatoryUpdatePopup == null) {
                mandatoryUpdatePopup = new FpPopupWithOneButton(getActivity(), R.string.popup_available, R.string.popup_available_contents,
                        R.string.popup_button_apply, true);
                Button positive = (Button) mandatoryUpdatePopup.findViewById(R.id.fp_dialog_btn_positive);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // This click only closes the dialog and doesn't reset
                        // mandatoryUpdatePopup, so later "mandatory" events show nothing until
                        // dismissUpdatePopups clears the field.
                        mandatoryUpdatePopup.dismiss();
                    }
                });
                mandatoryUpdatePopup.show();
            }
        } else if (dataType.equalsIgnoreCase("startApp")) {
            if (startUpdatePopup == null) {
                startUpdatePopup = new PopupWithTwoButton(getActivity(), R.string.popup_available,
                        R.string.popup_available_appliance_contents, R.string.popup_button_apply,
                        R.string.popup_button_later, new MaterialDialog.ButtonCallback() {
                    @Override public void onPositive(MaterialDialog dialog) {
                        dismissUpdatePopups();
                        NeoOtaManager.getInstance().startAppUpdate();
                    }

                    @Override public void onNegative(MaterialDialog dialog) {
                        dismissUpdatePopups();
                        NeoOtaManager.getInstance().postponeUpdate();
                    }
                });
                startUpdatePopup.show();
            }
        } else if (dataType.equalsIgnoreCase("acmError")) {
            if (errorPopup == null) {
                dismissWaitingPopup();
                errorPopup = new FpPopupWithOneButton(getActivity(), R.string.popup_fail, R.string.popup_acm_error_contents,
                        R.string.popup_button_OK, false);
                Button positive = (Button) errorPopup.findViewById(R.id.fp_dialog_btn_positive);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // An ACM failure clears only the ACM OTA status and does not postpone.
                        finishUpdate(true, false, false);
                    }
                });
                errorPopup.show();
            }
        } else if (dataType.equalsIgnoreCase("imageError")) {
            if (errorPopup == null) {
                dismissWaitingPopup();
                errorPopup = new FpPopupWithOneButton(getActivity(), R.string.popup_fail, R.string.popup_fail_contents,
                        R.string.popup_button_OK, false);
                Button positive = (Button) errorPopup.findViewById(R.id.fp_dialog_btn_positive);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // An image failure clears the appliance status and postpones, the same as
                        // a writing failure.
                        finishUpdate(false, true, true);
                    }
                });
                errorPopup.show();
            }
        } else if (dataType.equalsIgnoreCase("writingError")) {
            if (errorPopup == null) {
                dismissWaitingPopup();
                errorPopup = new FpPopupWithOneButton(getActivity(), R.string.popup_fail, R.string.popup_fail_contents,
                        R.string.popup_button_OK, false);
                Button positive = (Button) errorPopup.findViewById(R.id.fp_dialog_btn_positive);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        finishUpdate(false, true, true);
                    }
                });
                errorPopup.show();
            }
        } else if (dataType.equalsIgnoreCase("acmDoing")) {
            // An in-progress event always replaces the waiting popup instead of being guarded by
            // it, so repeated progress events simply rebuild the dialog.
            dismissWaitingPopup();
            waitingPopup = new PopupForWaiting(getActivity(), getActivity().getString(R.string.popup_updating),
                    getActivity().getString(R.string.popup_acm_updating_contents));
            waitingPopup.show();
        } else if (dataType.equalsIgnoreCase("appDoing")) {
            dismissWaitingPopup();
            waitingPopup = new PopupForWaiting(getActivity(), getActivity().getString(R.string.popup_updating),
                    getActivity().getString(R.string.popup_app_updating_contents));
            waitingPopup.show();
        } else if (dataType.equalsIgnoreCase("noUpdate")) {
            if (noUpdatePopup == null) {
                noUpdatePopup = new FpPopupWithOneButton(getActivity(), R.string.popup_noupdate, R.string.popup_noupdate_contents,
                        R.string.popup_button_OK, false);
                Button positive = (Button) noUpdatePopup.findViewById(R.id.fp_dialog_btn_positive);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // The field is reset here as well, so the next "noUpdate" event can show
                        // the dialog again.
                        noUpdatePopup.dismiss();
                        noUpdatePopup = null;
                    }
                });
                noUpdatePopup.show();
            }
        } else {
            // Every key not listed above, in practice "done" from both success callbacks, shows
            // the completion dialog; its OK button clears both the ACM and the appliance status.
            if (errorPopup == null) {
                dismissWaitingPopup();
                errorPopup = new FpPopupWithOneButton(getActivity(), R.string.popup_done, R.string.popup_done_contents,
                        R.string.popup_button_OK, false);
                Button positive = (Button) errorPopup.findViewById(R.id.fp_dialog_btn_positive);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        finishUpdate(true, true, false);
                    }
                });
                errorPopup.show();
            }
        }
    }

    /**
     * Unsubscribes from the OTA manager and then, according to the flags, clears the ACM OTA and
     * appliance status values for applianceJid and calls postponeUpdate. It ends by closing
     * errorPopup and resetting it to null, which is what lets the next error or done event show a
     * dialog.
     */
    private void finishUpdate(boolean finishAcm, boolean finishApp, boolean postpone) {
        NeoOtaManager.getInstance().unsubscribe();
        if (finishAcm) {
            ApplianceMangerKt.Companion.getInstance().setAcmOta(applianceJid, "");
        }
        if (finishApp) {
            ApplianceMangerKt.Companion.getInstance().setApplianceStatus(applianceJid, "");
        }
        if (postpone) {
            NeoOtaManager.getInstance().postponeUpdate();
        }
        dismissErrorPopup();
    }
}
