/*
 * Shows the live state of the appliance picked by the "SelectedJid" intent extra: freezer and
 * fresh-food temperatures, water filter, ice maker, ice boost, Sabbath mode and temperature unit.
 * The user can change ice boost, ice maker, Sabbath mode and unit through small radio dialogs, or
 * open the temperature and water-filter screens. Each refresh reads cached ERD strings from the
 * appliance manager, parses them with ErdStrip, and sets text and visibility on ButterKnife-bound
 * views; user changes go back out through setErd. WebSocket subscriptions live from onStart to
 * onStop and refresh the screen on every ERD message for this jid, then ask the OTA manager to
 * start a check unless an OTA popup is open. The OTA listener set in onResume turns update events
 * into status strings that showOtaPopup maps to dialogs, and finishOta clears state once a result
 * is acknowledged.
 */
package com.talbeza.connect.applianceUI.fridge;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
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
import com.talbeza.connect.erdStrip.common.ErdSabbathMode;
import com.talbeza.connect.erdStrip.fridge.ErdFridgeModelInfo;
import com.talbeza.connect.erdStrip.fridge.ErdIceMakerControl;
import com.talbeza.connect.erdStrip.fridge.ErdQuickIceStatus;
import com.talbeza.connect.erdStrip.fridge.ErdTemperatureStatus;
import com.talbeza.connect.erdStrip.fridge.ErdWaterFilter;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.PopupForWaiting;
import com.talbeza.connect.viewUtility.PopupWithTwoButton;
import com.talbeza.connect.viewUtility.StyledButton;
import com.talbeza.connect.viewUtility.StyledTextView;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

/**
 * Implements ISchedule.View so a presenter taken from the host activity can attach to it;
 * showSchedules is the only view callback that does anything here, and the save and delete results
 * are ignored.
 */
public class ColumnsSingleMainFragment extends AnalyticsFragmentV4 implements ISchedule.View {
    private Unbinder unbinder = null;
    /**
     * Empty until onCreateView copies the "SelectedJid" extra into it; the ERD filters, dialogs,
     * click handlers and compartment lookups all read this field, while refreshAllStatus, startOta
     * and onResume read the extra again into a local of the same name.
     */
    private String jid = "";
    /**
     * Number last shown for the fresh-food side, without its unit, as written by
     * updateFridgeTemperature; openFragment passes it on. It keeps its old value when the reading
     * is -1234.
     */
    private String fridgeValue = "";
    /**
     * Number last shown for the freezer side, written by updateFreezerTemperature and passed on by
     * openFragment; like fridgeValue, it is left unchanged for a -1234 reading.
     */
    private String freezerValue = "";

    /**
     * For each OTA popup field, null means no such popup is showing. showOtaPopup only builds a
     * popup when its field is null, and the dismiss helpers null it again, so a repeated OTA event
     * cannot stack copies of the same dialog.
     */
    private PopupWithTwoButton twoButtonPopup = null;
    private FpPopupWithOneButton oneButtonPopup = null;
    private FpPopupWithOneButton mandatoryPopup = null;
    /**
     * Progress popup for ACM or app updating; dismissed before any failure or done popup is shown,
     * and on every onResume.
     */
    private PopupForWaiting waitingPopup = null;
    /**
     * Static, so every instance of this fragment shares it. The two "updating" listener events set
     * it to true; finishOta assigns its reset argument, which is false at every call site shown.
     */
    public static boolean otaInProgress;
    /**
     * Subscription for full ERD snapshots; created in subscribeToErd and disposed in onStop.
     */
    private Disposable allErdSubscription;
    /**
     * Subscription for single-ERD updates; managed in the same way as allErdSubscription.
     */
    private Disposable erdSubscription;

    // Header
    @BindView(R.id.fridge_header_text_freezer)
    TextView headerFreezer;

    @BindView(R.id.fridge_header_text_fridge)
    TextView headerFridgeFF;

    @BindView(R.id.fridge_status_text_freezer)
    TextView statusFreezerTemperature;

    @BindView(R.id.fridge_status_text_fridge)
    TextView statusFreshTemperature;

    @BindView(R.id.fridge_header_text_ice_maker)
    TextView headerIceMaker;

    @BindView(R.id.fridge_header_text_water_filter)
    TextView headerWaterFilter;

    @BindView(R.id.fridge_status_text_water_filter)
    TextView statusWaterFilter;

    @BindView(R.id.fridge_select_temperature_unit)
    StyledTextView textTemperatureUnit;

    @BindView(R.id.fridge_select_ice_boost)
    StyledTextView textIceBoost;

    @BindView(R.id.fridge_select_sabbath_mode)
    StyledTextView textSabbathMode;

    @BindView(R.id.fridge_select_ice_maker)
    StyledTextView textIceMaker;

    // ICON
    @BindView(R.id.appliance_settings)
    ImageView applianceSettings;

    @BindView(R.id.subtitle)
    TextView subTitle;

    @BindView(R.id.layout_fridge_ice_boost)
    RelativeLayout layoutIceBoost;

    @BindView(R.id.layout_fridge_ice_maker)
    RelativeLayout layoutIceMaker;

    @BindView(R.id.layout_fridge_water_filter)
    RelativeLayout layoutWaterFilter;

    @BindView(R.id.split_line_fridge_ice_boost)
    ImageView splitLineIceBoost;

    @BindView(R.id.split_line_fridge_ice_maker)
    ImageView splitLineIceMaker;

    @BindView(R.id.split_line_fridge_water_filter)
    ImageView splitLineWaterFilter;

    @BindView(R.id.freezer_left)
    LinearLayout layOutSingleFreezerCompartment;

    @BindView(R.id.fresh_right)
    LinearLayout layOutSingleFreshCompartment;

    /**
     * One field shared by all four radio dialogs, so it only holds the most recently built dialog.
     * Each OK button dismisses whatever it points to at click time, and onDestroyView dismisses it
     * too.
     */
    private AlertDialog alertDialog;

    @BindView(R.id.layout_circle)
    LinearLayout layoutCircle;

    /**
     * Non-null only between onResume and onPause, and only when the host activity implements
     * ISchedule.Glue.
     */
    ISchedule.Presenter presenter;

    /**
     * A full snapshot can belong to any appliance on the socket, so only pairs whose first element
     * equals this jid redraw the screen and retry the OTA start.
     */
    public void onAllErdReceived(@NotNull Pair<String, HashMap<String, String>> pair) {
        if (jid.equals(pair.getFirst())) {
            refreshAllStatus();
            startOtaIfIdle();
        }
    }

    /**
     * Hands the schedule list back to the presenter to check for an active schedule. The null
     * check matters because a result can arrive after onPause has released the presenter.
     */
    @Override
    public void showSchedules(ScheduleListData scheduleData) {
        if (this.presenter != null) {
            this.presenter.hasActiveSchedule(scheduleData);
        }
    }

    @Override
    public void onSaveResult(boolean isSuccess, String errorMsg) { }

    @Override
    public void onDeleteResult(boolean isSuccess, String errorMsg) { }

    /**
     * Same jid filter as onAllErdReceived. Any one ERD change triggers a full refresh rather than
     * an update of only the matching row.
     */
    public void onErdReceived(@NotNull String applianceJid, @NotNull Pair<String, String> erd) {
        if (jid.equals(applianceJid)) {
            refreshAllStatus();
            startOtaIfIdle();
        }
    }

    /**
     * An OTA start is requested only when none of the two-button, one-button and waiting popups is
     * open, so ERD traffic during an update flow does not restart it. mandatoryPopup is not part
     * of this check.
     */
    private void startOtaIfIdle() {
        boolean otaIdle = this.twoButtonPopup == null
                && this.oneButtonPopup == null
                && this.waitingPopup == null;
        if (otaIdle) {
            startOta();
        }
    }

    /**
     * Reads the jid from the activity intent instead of the field, so it needs the fragment to be
     * attached to an activity.
     */
    private void startOta() {
        String jid = getActivity().getIntent().getStringExtra("SelectedJid");
        NeoOtaManager.getInstance().startOta(jid);
    }

    /**
     * Each field is nulled after dispose because subscribeToErd only subscribes when a field is
     * null; without that, the next onStart would keep the disposed subscription and get no more
     * ERDs.
     */
    private void disposeSubscriptions() {
        if (this.allErdSubscription != null) {
            this.allErdSubscription.dispose();
        }
        this.allErdSubscription = null;
        if (this.erdSubscription != null) {
            this.erdSubscription.dispose();
        }
        this.erdSubscription = null;
    }

    /**
     * Parses ERD 0x1005 from the cache and is true only when its setTemperature equals -13; used
     * by updateIceBoostUi for "0D" models.
     */
    private boolean isTemperatureDisabled() {
        String erdValue = ApplianceMangerKt.Companion.getInstance().getErdValue2(jid, "0x1005");
        ErdTemperatureStatus temp = (ErdTemperatureStatus) ErdStrip.parseByErdCode("0x1005", erdValue);
        return temp.setTemperature == -13;
    }

    /**
     * Inclusive range check on the setTemperature of ERD 0x1005: 14 and 18 give true, 13 and 19
     * give false. Both ice rows use it for "0D" models.
     */
    private boolean isWarmTemperature() {
        String erdValue = ApplianceMangerKt.Companion.getInstance().getErdValue2(jid, "0x1005");
        ErdTemperatureStatus temp = (ErdTemperatureStatus) ErdStrip.parseByErdCode("0x1005", erdValue);
        return temp.setTemperature >= 14 && temp.setTemperature <= 18;
    }

    /**
     * Detaches before dropping the reference so the presenter no longer holds this view after
     * onPause.
     */
    private void releasePresenter() {
        if (this.presenter != null) {
            this.presenter.detachView();
            this.presenter = null;
        }
    }

    /**
     * Both subscriptions are guarded by null checks, so a second onStart without an onStop in
     * between does not subscribe twice. The single-ERD stream delivers a pair of jid and ERD,
     * which is unpacked for onErdReceived.
     */
    private void subscribeToErd() {
        WebSocketManger socketManager = WebSocketManger.Companion.getInstance();
        if (this.allErdSubscription == null) {
            this.allErdSubscription = socketManager.getSubjectRecevieAllErd()
                    .subscribe((this::onAllErdReceived));
        }
        if (this.erdSubscription == null) {
            this.erdSubscription = socketManager.getSubjectReceiveErd()
                    .subscribe((
                        p -> onErdReceived(p.getFirst(), p.getSecond())));
        }
    }

    /**
     * Shows the ice maker state and decides whether the row is visible. For example, a model
     * string starting with "0D" and a setTemperature of 16 hides the row and its split line, while
     * the same model at setTemperature 20 shows it unless one of the other conditions holds.
     */
    private void updateIceMakerUi(String jid) {
        String modelNo = ApplianceMangerKt.Companion.getInstance().getErdValue2(jid, "0x101d");
        ErdWaterFilter waterFilter = (ErdWaterFilter) ErdStrip.parseByErdCode("0x1009",
                ApplianceMangerKt.Companion.getInstance().getErdValue2(jid, "0x1009"));

        ErdIceMakerControl iceMaker = (ErdIceMakerControl) ErdStrip.parseErdFromDevice(jid, "0x100a");
        // The label is set before the visibility test, so a hidden row still holds the latest
        // text.
        this.textIceMaker.setText(iceMaker.secondaryControl);

        // Any one of these hides the row: the ice maker or water filter value equals naLabel
        // (case-insensitive), the model string starts with "0C", or it starts with "0D" while
        // isWarmTemperature holds.
        boolean shouldHideIceMaker = ErdStrip.naLabel.equalsIgnoreCase(iceMaker.secondaryControl) ||
                ErdStrip.naLabel.equalsIgnoreCase(waterFilter.value) || modelNo.startsWith("0C") ||
                (modelNo.startsWith("0D") && this.isWarmTemperature());
        if (shouldHideIceMaker) {
            this.layoutIceMaker.setVisibility(View.GONE);
            this.splitLineIceMaker.setVisibility(View.GONE);
        } else {
            this.layoutIceMaker.setVisibility(View.VISIBLE);
            this.splitLineIceMaker.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the parsed value of ERD 0x0009 straight into the row text; the click handlers later
     * compare this same value with the "enable" string.
     */
    private void updateSabbathModeUi(String jid) {
        ErdSabbathMode sabbathMode = (ErdSabbathMode) ErdStrip.parseErdFromDevice(jid, "0x0009");
        this.textSabbathMode.setText(sabbathMode.value);
    }

    /**
     * Visibility is only changed for model strings starting with "0C" or "0D"; any other model
     * leaves the row as the layout or an earlier refresh set it, and its status text is not
     * updated either.
     */
    private void updateWaterFilterUi(String jid) {
        String modelNo = ApplianceMangerKt.Companion.getInstance().getErdValue2(jid, "0x101d");
        ErdWaterFilter waterFilter = (ErdWaterFilter) ErdStrip.parseByErdCode("0x1009",
                ApplianceMangerKt.Companion.getInstance().getErdValue2(jid, "0x1009"));
        // update Water Filter state
        if(modelNo.startsWith("0C")
                || modelNo.startsWith("0D")) {
            // When the filter value equals naLabel, the row and split line are hidden and the
            // status text keeps its previous value.
            if (ErdStrip.naLabel.equalsIgnoreCase(waterFilter.value)) {
                this.layoutWaterFilter.setVisibility(View.GONE);
                this.splitLineWaterFilter.setVisibility(View.GONE);
            } else {
                this.layoutWaterFilter.setVisibility(View.VISIBLE);
                this.splitLineWaterFilter.setVisibility(View.VISIBLE);
                this.statusWaterFilter.setText(waterFilter.value);
            }
        }
    }

    /**
     * Shrinks everything from one character before the marker to the end of the string to 60%
     * size. For example, if the marker starts at index 2, the span covers index 1 through the end;
     * if it is not found (-1) or sits at index 0, the string is returned unstyled.
     */
    private SpannableString styleDegreeSymbol(String strValue) {
        int degreeLabelPos = strValue.indexOf("Â°");
        SpannableString resultValue = new SpannableString(strValue);
        if (degreeLabelPos > 0) {
            resultValue.setSpan(new RelativeSizeSpan(0.6f), degreeLabelPos - 1, strValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return resultValue;
    }

    /**
     * Closes the available-update popups, the two-button and the mandatory one, and nulls their
     * fields so showOtaPopup may build them again.
     */
    public void dismissOtaPopups() {
        if (this.twoButtonPopup != null) {
            this.twoButtonPopup.dismiss();
            this.twoButtonPopup = null;
        }
        if (this.mandatoryPopup != null) {
            this.mandatoryPopup.dismiss();
            this.mandatoryPopup = null;
        }
    }

    /**
     * Nulling the field lets a later "acmDoing" or "appDoing" event show a fresh waiting popup.
     */
    public void dismissWaitingPopup() {
        if (this.waitingPopup != null) {
            this.waitingPopup.dismiss();
            this.waitingPopup = null;
        }
    }

    /**
     * Called from finishOta and onDestroyView; nulling lets the next failure or done event show a
     * new one-button popup.
     */
    public void dismissOneButtonPopup() {
        if (this.oneButtonPopup != null) {
            this.oneButtonPopup.dismiss();
            this.oneButtonPopup = null;
        }
    }

    /**
     * Builds a two-choice dialog for ERD 0x100d from the shared custom layout, with the current
     * state preselected and the new state written when OK is pressed.
     */
    public void showIceBoostDialog() {
        final ErdQuickIceStatus quickIceStatus = (ErdQuickIceStatus) ErdStrip.parseErdFromDevice(jid, "0x100d");
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_custom_alert_columns_single, null);
        builder.setView(view);
        builder.setCancelable(true);
        TextView headerText = view.findViewById(R.id.header_text);
        RadioButton enable = view.findViewById(R.id.enable);
        RadioButton disable = view.findViewById(R.id.disable);

        StyledButton btnok = view.findViewById(R.id.btn_ok);
        headerText.setText(this.getActivity().getString(R.string.fridge_ice_boost));
        enable.setText(MonogramApplication.getInstance().getString(R.string.on));
        disable.setText(MonogramApplication.getInstance().getString(R.string.off_1));

        // Only an exact, case-insensitive match with the off_1 string preselects Off; any other
        // state, including naLabel, preselects On.
        if (quickIceStatus.quickIceState.equalsIgnoreCase(MonogramApplication.getInstance().getString(R.string.off_1))) {
            disable.setChecked(true);
        } else {    // ON
            enable.setChecked(true);
        }

        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stateValue;
                // The row text is changed at once, before the device confirms; the next ERD
                // refresh then overwrites it with the parsed device value. Off writes "00" and On
                // writes "01".
                if (disable.isChecked()) {
                    textIceBoost.setText(MonogramApplication.getInstance().getString(R.string.off));
                    stateValue = "00";
                } else {
                    textIceBoost.setText(MonogramApplication.getInstance().getString(R.string.on));
                    stateValue = "01";
                }

                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                ApplianceMangerKt.Companion.getInstance().setErd(jid, "0x100d", stateValue);
            }
        });

        // The OK listener reads the alertDialog field when clicked rather than when built, so
        // assigning it here, after the listener exists, still lets OK dismiss this dialog.
        alertDialog = builder.create(); // create alert dialog

        // Clears the window background so only the custom layout's own drawing shows around the
        // dialog content.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));    // just set background transparent
        alertDialog.show();
    }

    /**
     * Same dialog pattern as showIceBoostDialog, driven by the secondaryControl of ERD 0x100a.
     */
    public void showIceMakerDialog() {
        final ErdIceMakerControl iceMaker = (ErdIceMakerControl) ErdStrip.parseErdFromDevice(jid, "0x100a");
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_custom_alert_columns_single, null);
        builder.setView(view);
        builder.setCancelable(true);
        TextView headerText = view.findViewById(R.id.header_text);
        RadioButton enable = view.findViewById(R.id.enable);
        RadioButton disable = view.findViewById(R.id.disable);

        StyledButton btnok = view.findViewById(R.id.btn_ok);
        headerText.setText(this.getActivity().getString(R.string.ice_maker));
        enable.setText(MonogramApplication.getInstance().getString(R.string.on));
        disable.setText(MonogramApplication.getInstance().getString(R.string.off_1));

        // As in the ice boost dialog, only a case-insensitive match with off_1 preselects Off;
        // everything else preselects On.
        if (iceMaker.secondaryControl.equalsIgnoreCase(MonogramApplication.getInstance().getString(R.string.off_1))) {
            disable.setChecked(true);
        } else {    // ON
            enable.setChecked(true);
        }

        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stateValue;
                if (disable.isChecked()) {
                    textIceMaker.setText(MonogramApplication.getInstance().getString(R.string.off_1));
                    stateValue = "00";
                } else {
                    textIceMaker.setText(MonogramApplication.getInstance().getString(R.string.on));
                    stateValue = "01";
                }

                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                // The state byte gets "FF" appended, so the written value is "00FF" for Off and
                // "01FF" for On.
                ApplianceMangerKt.Companion.getInstance().setErd(jid, "0x100a", stateValue + "FF");
            }
        });

        alertDialog = builder.create(); // create alert dialog

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));    // just set background transparent
        alertDialog.show();
    }

    /**
     * Same dialog pattern for ERD 0x0009. The radio labels are not set here, so they keep whatever
     * text the layout gives them.
     */
    public void showSabbathModeDialog() {
        final ErdSabbathMode sabbathMode = (ErdSabbathMode) ErdStrip.parseErdFromDevice(jid, "0x0009");
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_custom_alert_columns_single, null);
        builder.setView(view);
        builder.setCancelable(true);
        TextView headerText = view.findViewById(R.id.header_text);
        RadioButton enable = view.findViewById(R.id.enable);
        RadioButton disable = view.findViewById(R.id.disable);

        StyledButton btnok = view.findViewById(R.id.btn_ok);
        headerText.setText(this.getActivity().getString(R.string.sabbath_mode));

        // The match is against the "enable" string, so Enable is preselected only when the parsed
        // value equals it ignoring case; any other value preselects Disable.
        if (sabbathMode.value.equalsIgnoreCase(MonogramApplication.getInstance().getString(R.string.enable))) {
            enable.setChecked(true);
        } else {
            disable.setChecked(true);
        }

        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stateValue;
                if (disable.isChecked()) {
                    textSabbathMode.setText(MonogramApplication.getInstance().getString(R.string.disable));
                    stateValue = "00";
                } else {
                    textSabbathMode.setText(MonogramApplication.getInstance().getString(R.string.enable));
                    stateValue = "01";
                }

                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                ApplianceMangerKt.Companion.getInstance().setErd(jid, "0x0009", stateValue);
            }
        });

        alertDialog = builder.create(); // create alert dialog

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));    // just set background transparent
        alertDialog.show();
    }

    /**
     * Unit dialog: the "enable" radio stands for Fahrenheit and "disable" for Celsius, and the
     * choice is written to ERD 0x0007 as "00" or "01".
     */
    public void showTemperatureUnitDialog() {
        String erdValue = ApplianceMangerKt.Companion.getInstance().getErdValue2(jid, "0x1005");
        // The temperatures are parsed once when the dialog opens; the OK handler redraws with
        // these captured values, not with fresh ones.
        final ErdTemperatureStatus tempUnit = (ErdTemperatureStatus)
                ErdStrip.parseByErdCode("0x1005", erdValue);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_custom_alert_columns_single, null);
        builder.setView(view);
        builder.setCancelable(true);
        TextView headerText = view.findViewById(R.id.header_text);
        RadioButton enable = view.findViewById(R.id.enable);
        RadioButton disable = view.findViewById(R.id.disable);
        StyledButton btnok = view.findViewById(R.id.btn_ok);
        headerText.setText(this.getActivity().getString(R.string.fragment_oven_product_settings_title_unit));
        enable.setText(this.getActivity().getString(R.string.fahrenheit));
        disable.setText(this.getActivity().getString(R.string.celsius));

        // A normalized state of "01" means Celsius here, matching updateTemperatureUi; every other
        // result preselects Fahrenheit.
        if (ErdStrip.normalizeBinaryState(jid).equals("01")) {
            disable.setChecked(true);
        } else {    // ON
            enable.setChecked(true);
        }

        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both readouts are redrawn in the chosen unit and the unit text is set before the
                // device write, so the screen changes at once; the next refresh repeats this from
                // the device's stored unit.
                if (disable.isChecked()) {
                    updateFridgeTemperature(tempUnit.currentTemperature, "01");
                    updateFreezerTemperature(tempUnit.setTemperature, "01");
                    textTemperatureUnit.setText(getActivity().getString(R.string.celsius));
                    ApplianceMangerKt.Companion.getInstance().setErd(jid, "0x0007", "01");
                } else {
                    updateFridgeTemperature(tempUnit.currentTemperature, "00");
                    updateFreezerTemperature(tempUnit.setTemperature, "00");
                    textTemperatureUnit.setText(getActivity().getString(R.string.fahrenheit));
                    ApplianceMangerKt.Companion.getInstance().setErd(jid, "0x0007", "00");
                }

                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });

        alertDialog = builder.create(); // create alert dialog

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));    // just set background transparent
        alertDialog.show();
    }

    /**
     * Redraws every row from cached ERDs in a fixed order. The temperature rows come first because
     * they set the header labels that openFragment later reads.
     */
    public void refreshAllStatus() {
        String jid = getActivity().getIntent().getStringExtra("SelectedJid");
        String fridgeModelInfo = ApplianceMangerKt.Companion.getInstance().getErdValue2(jid, "0x101d");
        ErdFridgeModelInfo modelInfo = (ErdFridgeModelInfo) ErdStrip.parseByErdCode("0x101d", fridgeModelInfo);
        modelInfo.getCompartmentType();
        updateTemperatureUi(jid);
        updateWaterFilterUi(jid);
        updateSabbathModeUi(jid);
        updateIceBoostUi(jid);
        updateIceMakerUi(jid);
    }

    /**
     * The dialog is dismissed and the views unbound first; the OTA popups are closed and the OTA
     * manager unsubscribed after the super call.
     */
    @Override
    public void onDestroyView() {
        if (this.alertDialog != null) {
            this.alertDialog.dismiss();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();

        dismissOtaPopups();
        dismissOneButtonPopup();
        dismissWaitingPopup();
        NeoOtaManager.getInstance().unsubscribe();
    }

    /**
     * Releasing here pairs with the attach in onResume, so the presenter only talks to this view
     * while it is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.releasePresenter();
    }

    /**
     * Attaches the presenter only when the activity implements ISchedule.Glue, then sets the OTA
     * listener again, closes any leftover waiting popup, asks the socket for a full ERD snapshot
     * using the appliance's account id, and redraws from the cache without waiting for that reply.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof ISchedule.Glue) {
            this.presenter = ((ISchedule.Glue)getActivity()).getPresenter();
            this.presenter.attachView(this);
        }
        String jid = this.getActivity().getIntent().getStringExtra("SelectedJid");
        NeoOtaManager.getInstance().setListener(otaListener);
        dismissWaitingPopup();
        WebSocketManger.Companion.getInstance().sendRequestApplainceAllErd(ApplianceMangerKt.Companion.getInstance().getAppliance(jid).getAccountId());
        refreshAllStatus();
    }

    /**
     * Subscribing here and disposing in onStop keeps ERD updates flowing only while the fragment
     * is visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        this.subscribeToErd();
    }

    /**
     * Disposing before super.onStop stops ERD callbacks before the fragment finishes stopping.
     */
    @Override
    public void onStop() {
        this.disposeSubscriptions();
        super.onStop();
    }

    /**
     * The ice boost dialog opens only when Sabbath mode is not the "enable" value and the quick
     * ice state is not naLabel; otherwise the tap does nothing.
     */
    @OnClick(R.id.layout_fridge_ice_boost)
    public void onClickIceBoost(View view) {
        ErdQuickIceStatus quickIceStatus = (ErdQuickIceStatus) ErdStrip.parseErdFromDevice(jid, "0x100d");
        ErdSabbathMode sabbathMode = (ErdSabbathMode) ErdStrip.parseErdFromDevice(jid, "0x0009");

        if (!sabbathMode.value.equalsIgnoreCase(MonogramApplication.getInstance().getString(R.string.enable)) && !ErdStrip.naLabel.equalsIgnoreCase(quickIceStatus.quickIceState)) {
            this.showIceBoostDialog();
        }

    }

    /**
     * Same gate as ice boost, testing the ice maker's secondaryControl against naLabel instead.
     */
    @OnClick(R.id.layout_fridge_ice_maker)
    public void onClickIceMaker(View view) {
        ErdIceMakerControl iceMaker = (ErdIceMakerControl) ErdStrip.parseErdFromDevice(jid, "0x100a");
        ErdSabbathMode sabbathMode = (ErdSabbathMode) ErdStrip.parseErdFromDevice(jid, "0x0009");


        if (!sabbathMode.value.equalsIgnoreCase(MonogramApplication.getInstance().getString(R.string.enable)) && !ErdStrip.naLabel.equalsIgnoreCase(iceMaker.secondaryControl)) {
            this.showIceMakerDialog();
        }
    }

    /**
     * The Sabbath row is not blocked by Sabbath mode itself; only a naLabel value blocks it, so
     * the mode can still be turned off while it is on.
     */
    @OnClick(R.id.layout_fridge_sabbath_mode)
    public void onClickSabbathMode(View view) {
        ErdSabbathMode sabbathMode = (ErdSabbathMode) ErdStrip.parseErdFromDevice(jid, "0x0009");

        if (!sabbathMode.value.equalsIgnoreCase(ErdStrip.naLabel)) {
            this.showSabbathModeDialog();
        }
    }

    /**
     * Any of the four temperature headers or values opens the temperature screen, unless Sabbath
     * mode equals the "enable" value.
     */
    @OnClick ({R.id.fridge_header_text_freezer, R.id.fridge_header_text_fridge, R.id.fridge_status_text_freezer,
            R.id.fridge_status_text_fridge})
    public void onClickTemp() {
        ErdSabbathMode sabbathMode = (ErdSabbathMode) ErdStrip.parseErdFromDevice(jid, "0x0009");

        if (!sabbathMode.value.equalsIgnoreCase(MonogramApplication.getInstance().getString(R.string.enable))) {
            openFragment(new FridgeTemperatureFragment());
        }
    }

    /**
     * The unit dialog is blocked while Sabbath mode equals the "enable" value.
     */
    @OnClick(R.id.layout_fridge_temperature_unit)
    public void onClickTemperatureUnit(View view) {
        ErdSabbathMode sabbathMode = (ErdSabbathMode) ErdStrip.parseErdFromDevice(jid, "0x0009");

        if (!sabbathMode.value.equalsIgnoreCase(MonogramApplication.getInstance().getString(R.string.enable))) {
            this.showTemperatureUnitDialog();
        }
    }

    /**
     * Opens the water-filter screen unless Sabbath mode is enabled or the status text matches the
     * dash label.
     */
    @OnClick ({R.id.fridge_header_text_water_filter, R.id.fridge_status_text_water_filter})
    public void onClickWaterFilter() {
        ErdSabbathMode sabbathMode = (ErdSabbathMode) ErdStrip.parseErdFromDevice(jid, "0x0009");

        if (!sabbathMode.value.equalsIgnoreCase(MonogramApplication.getInstance().getString(R.string.enable))
                && !ErdStrip.dashLabel.equals(statusWaterFilter.getText())) {
            openFragment(new FridgeWaterFilter());
        }
    }

    /**
     * The unit comes from ErdStrip.normalizeBinaryState for this jid: "01" selects Celsius and any
     * other value Fahrenheit, for both readouts and the unit row.
     */
    private void updateTemperatureUi(String jid) {
        String erdValue = ApplianceMangerKt.Companion.getInstance().getErdValue2(jid, "0x1005");
        ErdTemperatureStatus tempUnit = (ErdTemperatureStatus) ErdStrip.parseByErdCode("0x1005", erdValue);

        String unit = ErdStrip.normalizeBinaryState(jid);
        updateFridgeTemperature(tempUnit.currentTemperature, unit);
        updateFreezerTemperature(tempUnit.setTemperature, unit);

        if (unit.equals("01")) {
            this.textTemperatureUnit.setText(getActivity().getString(R.string.celsius));
        } else {
            this.textTemperatureUnit.setText(getActivity().getString(R.string.fahrenheit));
        }
    }

    /**
     * Like updateIceMakerUi, but it also hides the row for a "0D" model whose setTemperature is
     * -13. For example, "0D" with setTemperature -13 hides the row even though -13 lies outside
     * the warm range of 14 to 18.
     */
    private void updateIceBoostUi(String jid) {
        String modelNo = ApplianceMangerKt.Companion.getInstance().getErdValue2(jid, "0x101d");
        ErdWaterFilter waterFilter = (ErdWaterFilter) ErdStrip.parseByErdCode("0x1009",
                ApplianceMangerKt.Companion.getInstance().getErdValue2(jid, "0x1009"));
        ErdQuickIceStatus quickIceStatus = (ErdQuickIceStatus) ErdStrip.parseErdFromDevice(jid, "0x100d");

        if(quickIceStatus != null) {
            this.textIceBoost.setText(quickIceStatus.quickIceState);
        }

        if (ErdStrip.naLabel.equalsIgnoreCase(quickIceStatus.quickIceState) ||
                ErdStrip.naLabel.equalsIgnoreCase(waterFilter.value)    ||
                modelNo.startsWith("0C") ||
                (modelNo.startsWith("0D") && this.isWarmTemperature()) ||
                (modelNo.startsWith("0D") && this.isTemperatureDisabled())) {
            this.layoutIceBoost.setVisibility(View.GONE);
            this.splitLineIceBoost.setVisibility(View.GONE);
        } else {
            this.layoutIceBoost.setVisibility(View.VISIBLE);
            this.splitLineIceBoost.setVisibility(View.VISIBLE);
        }
    }

    /**
     * -1234 shows the dash label and leaves both the header and fridgeValue untouched. Otherwise,
     * in Celsius ("01") the code is converted with ModelUtilities.getTemperatureForCode; in
     * Fahrenheit the raw number is shown, so 37 becomes "37" plus the Fahrenheit unit string and
     * fridgeValue becomes "37".
     */
    private void updateFridgeTemperature(int t1, String typeOfTemperarture) {
        String label;
        if (t1 == -1234) {
            label = ErdStrip.dashLabel;
        } else {
            if ("01".equals(typeOfTemperarture)) {
                label = ModelUtilities.getTemperatureForCode(t1) + MonogramApplication.getInstance().getString(R.string.celciues_unit);
                fridgeValue = String.valueOf(ModelUtilities.getTemperatureForCode(t1));
            } else {
                label = t1 + MonogramApplication.getInstance().getString(R.string.farehenheit_unit);
                fridgeValue = String.valueOf(t1);
            }
            ErdWaterFilter waterFilter = (ErdWaterFilter) ErdStrip.parseByErdCode("0x1009",
                    ApplianceMangerKt.Companion.getInstance().getErdValue2(jid, "0x1009"));
            String modelNo = ApplianceMangerKt.Companion.getInstance().getErdValue2(jid, "0x101d");
            String compartmentLabel;
            // The header label depends on the model prefix. "0C" gets a compartment label from the
            // converted temperature, "0D" gets a freezer label from the raw code, and any other
            // prefix gets the dash label.
            if (modelNo.startsWith("0C")) {
                compartmentLabel = ModelUtilities.getCompartmentLabel(ModelUtilities.getTemperatureForCode(t1));
            } else if (modelNo.startsWith("0D")) {
                compartmentLabel = ModelUtilities.getFreezerLabel(t1);
            } else {
                compartmentLabel = ErdStrip.dashLabel;
            }

            this.headerFridgeFF.setText(compartmentLabel);
        }
        // Styling runs on every path, including the dash label, which has no marker and so stays
        // unstyled.
        SpannableString styledValue = this.styleDegreeSymbol(label);
        this.statusFreshTemperature.setText(styledValue, TextView.BufferType.SPANNABLE);
    }

    /**
     * Reads the jid before binding so the nickname lookup and every later handler use it; the
     * returned view is unbound in onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.jid = getActivity().getIntent().getStringExtra("SelectedJid");
        View view = inflater.inflate(R.layout.fragment_columns_single_main, container, false);
        this.unbinder = ButterKnife.bind(this, view);

        this.subTitle.setText(ApplianceMangerKt.Companion.getInstance().getNickName(jid));

        // The cast requires the host activity to be a ColumnsSingleMainActivity; any other host
        // would throw a ClassCastException when the settings icon is tapped.
        this.applianceSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((ColumnsSingleMainActivity)getActivity()).createApplianceMenu(v).show();

            }
        });

        return view;
    }

    /**
     * Same rules as updateFridgeTemperature applied to the freezer row: -1234 shows the dash label
     * and keeps the header and freezerValue; otherwise the unit picks converted or raw display,
     * and the model prefix picks the header label ("0C" compartment label from the converted
     * value, "0D" freezer label from the raw code, else the dash label).
     */
    private void updateFreezerTemperature(int temperature, String typeOfTemperature) {
        String label;
        if (temperature == -1234) {
            label = ErdStrip.dashLabel;
        } else {
            if ("01".equals(typeOfTemperature)) {
                label = ModelUtilities.getTemperatureForCode(temperature) + MonogramApplication.getInstance().getString(R.string.celciues_unit);
                freezerValue = String.valueOf(ModelUtilities.getTemperatureForCode(temperature));
            } else {
                label = temperature + MonogramApplication.getInstance().getString(R.string.farehenheit_unit);
                freezerValue = String.valueOf(temperature);
            }
            String modelNo = ApplianceMangerKt.Companion.getInstance().getErdValue2(jid, "0x101d");
            String compartmentLabel;
            if (modelNo.startsWith("0C")) {
                compartmentLabel = ModelUtilities.getCompartmentLabel(ModelUtilities.getTemperatureForCode(temperature));
            } else if(modelNo.startsWith("0D")) {
                compartmentLabel = ModelUtilities.getFreezerLabel(temperature);
            } else {
                compartmentLabel = ErdStrip.dashLabel;
            }
            this.headerFreezer.setText(compartmentLabel);
        }
        SpannableString styledValue = this.styleDegreeSymbol(label);
        this.statusFreezerTemperature.setText(styledValue);
    }

    /**
     * The next screen gets both header labels and both numeric values, keyed by resource strings,
     * so the receiver must look them up with the same keys. The transaction replaces content_frame
     * and is added to the back stack, so Back returns here.
     */
    public void openFragment(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString(MonogramApplication.getInstance().getString(R.string.freezer), this.headerFreezer.getText().toString());
        bundle.putString(MonogramApplication.getInstance().getString(R.string.fridge), this.headerFridgeFF.getText().toString());

        bundle.putString(MonogramApplication.getInstance().getString(R.string.fridge_value), this.fridgeValue);
        bundle.putString(MonogramApplication.getInstance().getString(R.string.freezer_value), this.freezerValue);

        fragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Each flag maps to one step: removeOta clears the ACM OTA record, statusSuccess clears the
     * appliance status, and isPostpone postpones the update. Presence is then updated and the
     * one-button popup closed. For example, the ACM error OK uses false, true, false, false and
     * only clears the OTA record.
     */
    private void finishOta(boolean reset, boolean removeOta, boolean statusSuccess, boolean isPostpone) {
            NeoOtaManager.getInstance().unsubscribe();
            otaInProgress = reset;

            if (removeOta) {
                ApplianceMangerKt.Companion.getInstance().setAcmOta(jid, "");
            }
            if (statusSuccess) {
                ApplianceMangerKt.Companion.getInstance().setApplianceStatus(jid, "");
            }
            if (isPostpone)    {
                NeoOtaManager.getInstance().postponeUpdate();
            }
            updatePresence(jid);
            dismissOneButtonPopup();
    }

    /**
     * Maps OTA manager events to status strings for showOtaPopup; "no update" and "ACM update
     * available" are ignored here.
     */
    private OtaListener otaListener = new OtaListener() {
        @Override
        public void onNoUpdateAvailable() { }

        @Override
        public void onAcmUpdateAvailable() { }

        @Override
        public void onAcmUpdateDeferred() {
            showOtaPopup("start");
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
        public void onAcmSuccess() {
            showOtaPopup("done");
        }

        @Override
        public void onAppImageFailed() {
            showOtaPopup("imageError");
        }

        // The ACM failure popup only appears while the app is in the foreground; otherwise the
        // event is dropped.
        @Override
        public void onAcmFailed() {
            if (AppForegroundDetector.getInstance().isInForeground()) {
                showOtaPopup("acmError");
            }
        }

        // The waiting popup is requested first, then the shared otaInProgress flag is set.
        @Override
        public void onAcmUpdating() {
            showOtaPopup("acmDoing");
            otaInProgress = true;
        }

        @Override
        public void onAppSuccess() {
            showOtaPopup("done");
        }

        @Override
        public void onAppUpdating() {
            showOtaPopup("appDoing");
            otaInProgress = true;
        }
    };

    /**
     * Posts to the activity's UI thread so it can be called from any thread, and needs the
     * fragment to still be attached. Each status builds its dialog only when the matching field is
     * null, any status not listed falls through to the done popup, and exceptions while showing
     * are swallowed.
     */
    public void showOtaPopup(final String status) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Deferred ACM update: Later closes the popups and postpones, Apply closes
                    // them and starts the ACM update.
                    if (status.equalsIgnoreCase("start")) {  // OTA available
                        if (twoButtonPopup == null) {
                            twoButtonPopup = new PopupWithTwoButton(getActivity(),
                                    R.string.popup_available, R.string.popup_available_contents, R.string.popup_button_apply, R.string.popup_button_later,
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
                            twoButtonPopup.show();
                        }
                    } else if (status.equalsIgnoreCase("mandatory")) {  // OTA available
                        if (mandatoryPopup == null) {
                            mandatoryPopup = new FpPopupWithOneButton(getActivity(),
                                    R.string.popup_available, R.string.popup_available_contents, R.string.popup_button_apply, true);

                            final Button positive = (Button) mandatoryPopup.findViewById(R.id.fp_dialog_btn_positive);
                            positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mandatoryPopup.dismiss();
                                }
                            });

                            mandatoryPopup.show();
                        }
                    } else if (status.equalsIgnoreCase("startApp")) {   // APP available
                        if (twoButtonPopup == null) {
                            twoButtonPopup = new PopupWithTwoButton(getActivity(),
                                    R.string.popup_available, R.string.popup_available_appliance_contents, R.string.popup_button_apply, R.string.popup_button_later,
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
                            twoButtonPopup.show();
                        }
                    } else if (status.equalsIgnoreCase("acmError")) {  // ACM: Cannot Download
                        if (oneButtonPopup == null) {
                            // The waiting popup is closed first so the failure message replaces
                            // the progress indicator.
                            dismissWaitingPopup();
                            oneButtonPopup = new FpPopupWithOneButton(getActivity(),
                                    R.string.popup_fail, R.string.popup_acm_error_contents, R.string.popup_button_OK, false);
                            final Button positive = (Button) oneButtonPopup.findViewById(R.id.fp_dialog_btn_positive);
                            positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // ACM download failure: acknowledging clears the ACM OTA
                                    // record, leaves status alone and does not postpone.
                                    finishOta(false, true, false, false);
                                }
                            });
                            oneButtonPopup.show();
                        }
                    } else if (status.equalsIgnoreCase("imageError")) {   // APP: Cannot Download
                        if (oneButtonPopup == null) {
                            dismissWaitingPopup();
                            oneButtonPopup = new FpPopupWithOneButton(getActivity(),
                                    R.string.popup_fail, R.string.popup_fail_contents, R.string.popup_button_OK, false);
                            final Button positive = (Button) oneButtonPopup.findViewById(R.id.fp_dialog_btn_positive);
                            positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // App image failure: acknowledging clears the appliance status
                                    // and postpones the update, but keeps the OTA record.
                                    finishOta(false, false, true, true);
                                }
                            });
                            oneButtonPopup.show();
                        }
                    } else if (status.equalsIgnoreCase("writingError")) {   // APP: Cannot Writing
                        if (oneButtonPopup == null) {
                            dismissWaitingPopup();
                            oneButtonPopup = new FpPopupWithOneButton(getActivity(),
                                    R.string.popup_fail, R.string.popup_fail_contents, R.string.popup_button_OK, false);
                            final Button positive = (Button) oneButtonPopup.findViewById(R.id.fp_dialog_btn_positive);
                            positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Writing failure is handled the same way as an image failure.
                                    finishOta(false, false, true, true);
                                }
                            });
                            oneButtonPopup.show();
                        }
                    } else if (status.equalsIgnoreCase("acmDoing")) {  // ACM: Doing
                        if (waitingPopup == null) {
                            waitingPopup = new PopupForWaiting(getActivity(),
                                    getActivity().getString(R.string.popup_updating), getActivity().getString(R.string.popup_acm_updating_contents));
                            waitingPopup.show();
                        }
                    } else if (status.equalsIgnoreCase("appDoing")) {  // APP: Doing
                        if (waitingPopup == null) {
                            waitingPopup = new PopupForWaiting(getActivity(),
                                    getActivity().getString(R.string.popup_updating), getActivity().getString(R.string.popup_app_updating_contents));
                            waitingPopup.show();
                        }
                    } else {  // done
                        // Done: acknowledging clears both the OTA record and the appliance status
                        // without postponing.
                        if (oneButtonPopup == null) {
                            dismissWaitingPopup();
                            oneButtonPopup = new FpPopupWithOneButton(getActivity(),
                                    R.string.popup_done, R.string.popup_done_contents, R.string.popup_button_OK, false);
                            final Button positive = (Button) oneButtonPopup.findViewById(R.id.fp_dialog_btn_positive);
                            positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finishOta(false, true, true, false);
                                }
                            });
                            oneButtonPopup.show();
                        }
                    }
                } catch (Exception e) {
                    // show popup failed
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
