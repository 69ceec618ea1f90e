/*
 * Shows the current and set temperatures of the appliance whose id comes from the host activity's
 * "SelectedJid" intent extra, and steps the user through over-the-air update popups for it.
 * onCreateView stores that id and binds the views, onStart subscribes to the websocket ERD
 * subjects, and onResume attaches the schedule presenter, installs the OTA listener, requests
 * every ERD and redraws; onPause and onStop release the presenter and the subscriptions. Each ERD
 * event for the stored id re-reads cached values through ApplianceMangerKt, redraws, and starts an
 * OTA check while no update popup is open. OTA callbacks become status strings for
 * showUpdatePopup, whose buttons end in finishUpdateChoice.
 */
package com.talbeza.connect.applianceUI.fridge;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.https.jsonstructure.schedule.ScheduleListData;
import com.talbeza.commonframework.ota.NeoOtaManager;
import com.talbeza.commonframework.ota.OtaListener;
import com.talbeza.commonframework.systemUtility.AppForegroundDetector;
import com.talbeza.commonframework.systemUtility.ModelUtilities;
import com.talbeza.commonframework.websocket.WebSocketManger;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.applianceUI.interfaces.ISchedule;
import com.talbeza.connect.erdStrip.ErdStrip;
import com.talbeza.connect.erdStrip.fridge.ErdFridgeModelInfo;
import com.talbeza.connect.erdStrip.fridge.ErdTemperatureStatus;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.PopupForWaiting;
import com.talbeza.connect.viewUtility.PopupWithTwoButton;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public class WineColumnMainFragment extends AnalyticsFragmentV4
        implements ISchedule.View {

    /**
     * Overwritten in refreshApplianceInfo from the parsed model info just before setupCompartments
     * reads it, so the initial value holds only until the first refresh.
     */
    private String applianceType = "wine_column";

    /**
     * Static, so every instance and other classes share it; set true by the two "updating" OTA
     * callbacks and reset in finishUpdateChoice to its isUpdating argument, which is false at
     * every call in this class.
     */
    public static boolean updateInProgress = false;
    /**
     * Made visible only by setupCompartments for the "regular_compartment" type; for any other
     * type it keeps the visibility it already has.
     */
    @BindView(R.id.lower_compartment)
    RelativeLayout lowerCompartment;

    @BindView(R.id.upper_temp_value)
    TextView upperTempValue;

    @BindView(R.id.lower_temp_value)
    TextView lowerTempValue;

    @BindView(R.id.upper_compartment_title)
    TextView upperCompartmentTitle;

    @BindView(R.id.lower_compartment_title)
    TextView lowerCompartmentTitle;

    /**
     * Non-null after onCreateView. Once onDestroy unbinds it, the bound view fields are null
     * and no temperature refresh may run.
     */
    private Unbinder unbinder = null;
    /**
     * Each popup field is non-null only while that popup is up: showUpdatePopup builds one only
     * when its field is null, and the dismiss methods null it again, so the same popup is never
     * stacked twice.
     */
    private PopupWithTwoButton twoButtonPopup = null;
    private FpPopupWithOneButton oneButtonPopup = null;
    private FpPopupWithOneButton mandatoryPopup = null;
    private PopupForWaiting waitingPopup = null;
    /**
     * Taken from the host activity in onResume when it implements ISchedule.Glue and cleared in
     * onPause, so it is null whenever the fragment is not resumed.
     */
    ISchedule.Presenter presenter;
    /**
     * Kept so onStop can dispose them; a null field means "not subscribed", which lets
     * subscribeErd subscribe again on the next onStart.
     */
    private Disposable allErdSubscription;
    private Disposable erdSubscription;

    /**
     * Set from the intent in onCreateView; the ERD callbacks compare incoming ids against it to
     * ignore other appliances, and finishUpdateChoice clears OTA state under it.
     */
    private String jid = "";

    /**
     * Set on NeoOtaManager in every onResume. Each callback turns an OTA event into a status
     * string for showUpdatePopup; the two "updating" callbacks also raise updateInProgress.
     */
    private OtaListener otaListener =  new OtaListener() {
        @Override
        public void onAcmUpdateAvailable() { }

        @Override
        public void onAppUpdateStarted() {
            // Offers the appliance update through the shared two-button popup, whose Apply button
            // calls startAppUpdate.
            showUpdatePopup("startApp");
        }

        @Override
        public void onAcmUpdateDeferred() {
            // Offers the deferred ACM update again; its Apply button calls startAcmUpdate.
            showUpdatePopup("start");
        }

        @Override
        public void onAcmUpdating() {
            // The waiting popup stays up until an outcome popup or the next onResume dismisses it.
            showUpdatePopup("acmDoing");
            updateInProgress = true;
        }

        @Override
        public void onAppUpdating() {
            showUpdatePopup("appDoing");
            updateInProgress = true;
        }

        @Override
        public void onAcmSuccess() { showUpdatePopup("done"); }

        @Override
        public void onAppSuccess() { showUpdatePopup("done"); }

        @Override
        public void onNoUpdateAvailable() { }

        @Override
        public void onAcmFailed() {
            // An ACM failure shows a popup only while the app is in the foreground; in the
            // background it is dropped.
            if (AppForegroundDetector.getInstance().isInForeground()) {
                showUpdatePopup("acmError");
            }
        }

        @Override
        public void onAppWritingFailed() {
            // Image and writing failures share the same failure text and the same OK handling in
            // showUpdatePopup.
            showUpdatePopup("writingError");
        }

        @Override
        public void onAppImageFailed() {
            showUpdatePopup("imageError");
        }
    };

    private void checkForUpdates() {
        // Starts the OTA flow for the intent's appliance id; its outcomes come back through
        // otaListener.
        NeoOtaManager.getInstance().startOta(getActivity().getIntent().getStringExtra("SelectedJid"));
    }

    private void checkForUpdatesIfIdle() {
        //Only check for updates if user is not updating or seeing update popups.
        if (twoButtonPopup == null && oneButtonPopup == null && waitingPopup == null) {
            checkForUpdates();
        }
    }

    /**
     * Disposes both websocket subscriptions and nulls the fields in every case, so the next
     * subscribeErd creates fresh ones.
     */
    private void disposeErdSubscriptions() {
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
     * Detaches the view before dropping the reference, so the presenter stops calling into this
     * fragment; a second call does nothing because presenter is already null.
     */
    private void releasePresenter() {
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    /**
     * Both titles are set first; the compartment type then decides whether the lower compartment
     * is shown.
     */
    private void setupCompartments() {
        upperCompartmentTitle.setText(MonogramApplication.getAppContext().getString(R.string.upper_compartment_capital));
        lowerCompartmentTitle.setText(MonogramApplication.getAppContext().getString(R.string.lower_compartment_capital));

        // Example: "regular_compartment" yields 3, equal to upperCode, and shows the lower
        // compartment; "wine_column" yields 2 and changes nothing; an unknown string keeps -1.
        int type = -1;
        int lowerCode = 2;
        int upperCode = 3;
        switch (applianceType) {
            case "regular_compartment":
                type = upperCode;
                break;
            case "freezer_compartment":
                type = 1;
                break;
            case "wine_column":
                type = lowerCode;
                break;
            case "fresh_compartment":
                type = 0;
                break;
        }

        // Only the upperCode result changes the layout; every other code, including -1, leaves the
        // lower compartment as it was.
        if (type == upperCode) {
            lowerCompartment.setVisibility(View.VISIBLE);
            upperCompartmentTitle.setText(MonogramApplication.getAppContext().getString(R.string.upper_compartment_capital));
        }
    }

    /**
     * Called from onStart; the null checks keep a second call without an onStop in between from
     * adding duplicate subscriptions.
     */
    private void subscribeErd() {
        WebSocketManger webSocketManger = WebSocketManger.Companion.getInstance();

        if (allErdSubscription == null) {
            // The all-ERD subject delivers the appliance id with its full ERD map; only the id is
            // read.
            allErdSubscription = webSocketManger.getSubjectRecevieAllErd().subscribe(pair ->
                    this.onAllErdReceived(pair)
            );
        }
        if (erdSubscription == null) {
            // Single-ERD events carry the id and a code/value pair; the pair is passed on, but the
            // handler only checks the id.
            erdSubscription = webSocketManger.getSubjectReceiveErd().subscribe(pair ->
                    this.onErdReceived(pair.getFirst(), pair.getSecond())
            );
        }
    }

    /**
     * Reads the cached value for "0x1005", parses it into an ErdTemperatureStatus, and draws its
     * current temperature in the upper text and its set temperature in the lower text, both in the
     * scale that ErdStrip.normalizeBinaryState returns for this appliance.
     */
    private void updateTemperatures(String jid) {
        ErdTemperatureStatus erdTemperatureStatus = (ErdTemperatureStatus) ErdStrip.parseByErdCode(
                "0x1005",
                ApplianceMangerKt.Companion.getInstance().getErdValue2(jid, "0x1005"));

        String temperatureScale = ErdStrip.normalizeBinaryState(jid);
        setUpperTemperature(erdTemperatureStatus.currentTemperature, temperatureScale);
        setLowerTemperature(erdTemperatureStatus.setTemperature, temperatureScale);
    }

    /**
     * Returns the text as a SpannableString; when the marker literal is found past the first
     * character, the 0.6 span runs from the character before it to the end. Example: a 5-character
     * string with the marker at index 2 gets the span over indexes 1 to 5. A marker at index 0, or
     * none at all, leaves the text unsized.
     */
    private SpannableString formatTemperature(String temperatureString) {
        int index = temperatureString.indexOf("Â°");
        SpannableString ss = new SpannableString(temperatureString);
        if (index > 0) {
            // Shrink the unit and the digit right before it
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);
            ss.setSpan(sizeSpan, index - 1, temperatureString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * Closes the two-button and mandatory popups and nulls their fields so showUpdatePopup can
     * build them again; the one-button and waiting popups have their own methods.
     */
    public void dismissDialogs() {
        if (twoButtonPopup != null) {
            twoButtonPopup.dismiss();
            twoButtonPopup = null;
        }
        if (mandatoryPopup != null) {
            mandatoryPopup.dismiss();
            mandatoryPopup = null;
        }
    }

    /**
     * Also called from onResume and before each failure or done popup is built, so an outcome
     * popup replaces the running-update popup.
     */
    public void dismissWaitingPopup() {
        if (waitingPopup != null) {
            waitingPopup.dismiss();
            waitingPopup = null;
        }
    }

    /**
     * Nulling the field lets the next failure or done status show a new popup and lets
     * checkForUpdatesIfIdle run again.
     */
    public void dismissOneButtonPopup() {
        if (oneButtonPopup != null) {
            oneButtonPopup.dismiss();
            oneButtonPopup = null;
        }
    }

    /**
     * Order matters: applianceType must be set before setupCompartments reads it. It touches bound
     * views, so it may run only between onCreateView and the unbind in onDestroy.
     */
    public void refreshApplianceInfo() {
        String jid = getActivity().getIntent().getStringExtra("SelectedJid");

        String code = "0x101d";
        // The cached value for "0x101d" is parsed into ErdFridgeModelInfo; its compartment type
        // drives setupCompartments.
        ErdFridgeModelInfo fridgeModelInfo = (ErdFridgeModelInfo) ErdStrip.parseByErdCode(
                code, ApplianceMangerKt.Companion.getInstance().getErdValue2(jid, code));
        applianceType = fridgeModelInfo.getCompartmentType();
        setupCompartments();
        updateTemperatures(jid);
    }

    /**
     * Unbinds the views first, then closes all four popups and calls NeoOtaManager.unsubscribe.
     */
    @Override
    public void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
        dismissDialogs();
        dismissOneButtonPopup();
        dismissWaitingPopup();
        NeoOtaManager.getInstance().unsubscribe();
    }

    @Override
    public void onPause() {
        // Releasing here makes showSchedules stop forwarding while the fragment is paused.
        super.onPause();
        releasePresenter();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The presenter belongs to the activity; a host that does not implement ISchedule.Glue
        // leaves presenter null, and showSchedules then does nothing.
        if (getActivity() instanceof ISchedule.Glue) {
            presenter = ((ISchedule.Glue) getActivity()).getPresenter();
            presenter.attachView(this);
        }

        String jid = getActivity().getIntent().getStringExtra("SelectedJid");
        // Set on every resume; onDestroy and finishUpdateChoice call unsubscribe on the manager.
        NeoOtaManager.getInstance().setListener(otaListener);
        // A leftover running-update popup is closed; if the update is still running, the next
        // acmDoing or appDoing status builds a new one, since the field is now null.
        dismissWaitingPopup();
        // Asks the websocket for all ERDs of this appliance; the reply arrives through
        // onAllErdReceived while the subscriptions are live.
        WebSocketManger.Companion.getInstance().sendRequestApplainceAllErd(
                ApplianceMangerKt.Companion.getInstance().getAppliance(jid).getJid());

        // Redraws at once from the cached values rather than waiting for the reply.
        refreshApplianceInfo();
    }

    /**
     * Subscribes to websocket ERD events. onStop disposes them before calling super.
     */
    @Override
    public void onStart() {
        super.onStart();
        subscribeErd();
    }

    @Override
    public void onStop() {
        disposeErdSubscriptions();
        super.onStop();
    }

    /**
     * Ignores other appliances; for this one it redraws from the cache and may call startOta, so
     * any incoming batch can trigger an OTA check while no popup is open.
     */
    public void onAllErdReceived(@NotNull Pair<String, HashMap<String, String>> pair) {
        String jid = pair.getFirst();

        if (this.jid.equals(jid)) {
            refreshApplianceInfo();
            checkForUpdatesIfIdle();
        }
    }

    /**
     * Same handling as onAllErdReceived; the code and value in erdPair are not read, because the
     * redraw re-reads the cache.
     */
    public void onErdReceived(@NotNull String jid, @NotNull Pair<String, String> erdPair) {
        if (this.jid.equals(jid)) {
            refreshApplianceInfo();
            checkForUpdatesIfIdle();
        }
    }

    /**
     * Builds the popup on the UI thread. Matching ignores case: "start" and "startApp" give the
     * Apply/Later popup, "mandatory" a one-button offer, the three error statuses a failure popup,
     * "acmDoing" and "appDoing" a waiting popup, and any other string, such as "done", the done
     * popup.
     */
    public void showUpdatePopup(final String status) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Exceptions thrown while building or showing a popup are caught here and not
                // reported.
                try {
                    if (status.equalsIgnoreCase("start")) {
                        // Both update offers share twoButtonPopup, so an app offer is not shown
                        // while an ACM offer is open, and the other way round.
                        if (twoButtonPopup == null) {
                            twoButtonPopup = new PopupWithTwoButton(
                                    getActivity(),
                                    R.string.popup_available,
                                    R.string.popup_available_contents,
                                    R.string.popup_button_apply,
                                    R.string.popup_button_later,
                                    new MaterialDialog.ButtonCallback() {
                                        @Override
                                        public void onNegative(MaterialDialog dialog) {
                                            // Dismissing first clears twoButtonPopup, so a later
                                            // offer can appear again.
                                            dismissDialogs();
                                            NeoOtaManager.getInstance().postponeUpdate();
                                        }

                                        @Override
                                        public void onPositive(MaterialDialog dialog) {
                                            dismissDialogs();
                                            NeoOtaManager.getInstance().startAcmUpdate();
                                        }
                                    });
                            twoButtonPopup.show();
                        }
                    } else if (status.equalsIgnoreCase("mandatory")) {
                        if (mandatoryPopup == null) {
                            mandatoryPopup =
                                    new FpPopupWithOneButton(
                                            getActivity(),
                                            R.string.popup_available,
                                            R.string.popup_available_contents,
                                            R.string.popup_button_apply,
                                            true);
                            // The click listener goes directly on the dialog's positive button,
                            // which is found by id in the dialog's own layout.
                            Button btn =  (Button) mandatoryPopup.findViewById(R.id.fp_dialog_btn_positive);
                            btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mandatoryPopup.dismiss();
                                }
                            });
                            mandatoryPopup.show();
                        }
                    } else if (status.equalsIgnoreCase("startApp")) {
                        if (twoButtonPopup == null) {
                            twoButtonPopup = new PopupWithTwoButton(
                                    getActivity(),
                                    R.string.popup_available,
                                    R.string.popup_available_appliance_contents,
                                    R.string.popup_button_apply,
                                    R.string.popup_button_later,
                                    new MaterialDialog.ButtonCallback() {
                                        @Override
                                        public void onNegative(MaterialDialog dialog) {
                                            dismissDialogs();
                                            NeoOtaManager.getInstance().postponeUpdate();
                                        }

                                        @Override
                                        public void onPositive(MaterialDialog dialog) {
                                            dismissDialogs();
                                            NeoOtaManager.getInstance().startAppUpdate();
                                        }
                                    });
                            twoButtonPopup.show();
                        }
                    } else if (status.equalsIgnoreCase("acmError")) {
                        // Only one outcome popup is shown at a time: any failure or done status is
                        // ignored while oneButtonPopup is set.
                        if (oneButtonPopup == null) {
                            dismissWaitingPopup();
                            oneButtonPopup = new FpPopupWithOneButton(
                                    getActivity(),
                                    R.string.popup_fail,
                                    R.string.popup_acm_error_contents,
                                    R.string.popup_button_OK, false);

                            Button btn =  (Button) oneButtonPopup.findViewById(R.id.fp_dialog_btn_positive);
                            btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // ACM failure: clears the ACM OTA value without postponing.
                                    finishUpdateChoice(false, true, false, false);
                                }
                            });
                            oneButtonPopup.show();
                        }
                    } else if (status.equalsIgnoreCase("imageError")) {
                        if (oneButtonPopup == null) {
                            dismissWaitingPopup();
                            oneButtonPopup = new FpPopupWithOneButton(
                                    getActivity(),
                                    R.string.popup_fail,
                                    R.string.popup_fail_contents,
                                    R.string.popup_button_OK, false);

                            Button btn =  (Button) oneButtonPopup.findViewById(R.id.fp_dialog_btn_positive);
                            btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Image failure: clears the appliance status and postpones the
                                    // update.
                                    finishUpdateChoice(false, false, true, true);
                                }
                            });
                            oneButtonPopup.show();
                        }
                    } else if (status.equalsIgnoreCase("writingError")) {
                        if (oneButtonPopup == null) {
                            dismissWaitingPopup();
                            oneButtonPopup = new FpPopupWithOneButton(
                                    getActivity(),
                                    R.string.popup_fail,
                                    R.string.popup_fail_contents,
                                    R.string.popup_button_OK, false);

                            Button btn =  (Button) oneButtonPopup.findViewById(R.id.fp_dialog_btn_positive);
                            btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Handled exactly like an image failure.
                                    finishUpdateChoice(false, false, true, true);
                                }
                            });
                            oneButtonPopup.show();
                        }
                    } else if (status.equalsIgnoreCase("acmDoing")) {
                        // A second acmDoing or appDoing status while a waiting popup is up is
                        // ignored, so the first text stays.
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
                        // Every unmatched status, including the listener's "done", lands here.
                        if (oneButtonPopup == null) {
                            dismissWaitingPopup();
                            oneButtonPopup = new FpPopupWithOneButton(
                                    getActivity(),
                                    R.string.popup_done,
                                    R.string.popup_done_contents,
                                    R.string.popup_button_OK, false);

                            Button btn =  (Button) oneButtonPopup.findViewById(R.id.fp_dialog_btn_positive);
                            btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Done: clears both the ACM OTA value and the appliance
                                    // status, without postponing.
                                    finishUpdateChoice(false, true, true, false);
                                }
                            });
                            oneButtonPopup.show();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The value -1234 shows ErdStrip.dashLabel whatever the scale. With scale "01" the value goes
     * through ModelUtilities.getTemperatureForCode and gets the celciues_unit suffix; any other
     * scale prints the raw number with the farehenheit_unit suffix, so 45 becomes "45" plus that
     * unit string.
     */
    private void setUpperTemperature(int temperatureResponse, String temperatureScale) {
        String temperature;
        if (temperatureResponse == -1234) {
            temperature = ErdStrip.dashLabel;
        } else if ("01".equals(temperatureScale)) {
            temperature = ModelUtilities.getTemperatureForCode(temperatureResponse) + MonogramApplication.getInstance().getString(R.string.celciues_unit);
        } else {
            temperature = temperatureResponse + MonogramApplication.getInstance().getString(R.string.farehenheit_unit);
        }
        SpannableString ss = formatTemperature(temperature);
        upperTempValue.setText(ss, TextView.BufferType.SPANNABLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The jid stored here filters websocket events and keys the OTA cleanup in
        // finishUpdateChoice.
        jid = getActivity().getIntent().getStringExtra("SelectedJid");
        getActivity().setTitle(ApplianceMangerKt.Companion.getInstance().getNickName(jid));

        View view = inflater.inflate(R.layout.fragment_wine_column_main, container, false);
        // Binding fills the @BindView fields; the returned Unbinder is kept for onDestroy.
        unbinder = ButterKnife.bind(this, view);
        // sub_title is looked up directly rather than through a bound field.
        TextView titleNickName = view.findViewById(R.id.sub_title);

        String nickName = ApplianceMangerKt.Companion.getInstance().getNickName(jid);
        titleNickName.setText(nickName);

        View settingsBased_view = view.findViewById(R.id.appliance_settings);

        // Opens the host activity's appliance menu; the cast requires the host to be
        // WineColumnMainActivity.
        settingsBased_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passed to createApplianceMenu as the set of supported mode ids.
                int[] supportedApplianceModeIdArray = new int[]{1, 2};
                ((WineColumnMainActivity) getActivity()).createApplianceMenu(v, supportedApplianceModeIdArray).show();
            }
        });

        return view;
    }

    /**
     * Same formatting rules as setUpperTemperature, applied to the set temperature and drawn in
     * lowerTempValue.
     */
    private void setLowerTemperature(int temperatureResponse, String temperatureScale) {
        String temperature;
        if (temperatureResponse == -1234) {
            temperature = ErdStrip.dashLabel;
        } else if ("01".equals(temperatureScale)) {
            temperature = ModelUtilities.getTemperatureForCode(temperatureResponse) + MonogramApplication.getInstance().getString(R.string.celciues_unit);
        } else {
            temperature = temperatureResponse + MonogramApplication.getInstance().getString(R.string.farehenheit_unit);
        }
        SpannableString ss = formatTemperature(temperature);
        lowerTempValue.setText(ss);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Ends an outcome popup. It always calls NeoOtaManager.unsubscribe and stores isUpdating in
     * the static flag. The ACM flag clears the ACM OTA value for jid, the app flag clears the
     * appliance status, and the postpone flag postpones the update. Then updatePresence(jid) runs
     * and the one-button popup closes, which frees oneButtonPopup.
     */
    private void finishUpdateChoice(
                                    boolean isUpdating,
                                    boolean isAcmUpdating,
                                    boolean isAppUpdating,
                                    boolean isPostpone
    ) {
        NeoOtaManager.getInstance().unsubscribe();
        updateInProgress = isUpdating;
        if (isAcmUpdating) {
            ApplianceMangerKt.Companion.getInstance().setAcmOta(jid, "");
        }
        if (isAppUpdating) {
            ApplianceMangerKt.Companion.getInstance().setApplianceStatus(jid, "");
        }
        if (isPostpone) {
            NeoOtaManager.getInstance().postponeUpdate();
        }
        updatePresence(jid);
        dismissOneButtonPopup();
    }

    @Override
    public void showSchedules(ScheduleListData scheduleListData) {
        // Forwards only while a presenter is attached, between onResume and onPause.
        if (presenter != null) {
            presenter.hasActiveSchedule(scheduleListData);
        }
    }

    @Override
    public void onSaveResult(boolean isSuccess, String message) {

    }

    @Override
    public void onDeleteResult(boolean isSuccess, String message) {

    }

}
