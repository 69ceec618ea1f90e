/*
 * Shows and edits the two compartment temperature setpoints of one appliance, and hosts the
 * over-the-air update dialogs for it. onStart subscribes to the web-socket ERD streams and onStop
 * disposes them; onResume attaches the schedule presenter, registers the OTA listener, requests
 * every ERD for the appliance and redraws the screen. Each redraw first derives the compartment
 * labels and current value texts from cached ERD values, then builds both picker lists from those
 * labels and preselects the current values. Saving packs both picker selections into one hex
 * string for ERD 0x1005. A save also opens a waiting dialog, which the next ERD update for this
 * appliance closes, returning to the previous screen. OTA listener events become dialogs on the UI
 * thread, and the dialog fields also gate when an ERD update may start OTA.
 */
package com.talbeza.connect.applianceUI.fridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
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
import com.talbeza.connect.erdStrip.ErdSingleString;
import com.talbeza.connect.erdStrip.ErdStrip;
import com.talbeza.connect.erdStrip.fridge.ErdFridgeModelInfo;
import com.talbeza.connect.erdStrip.fridge.ErdSetPointLimits;
import com.talbeza.connect.erdStrip.fridge.ErdTemperatureStatus;
import com.talbeza.connect.erdStrip.fridge.ErdWaterFilter;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.PopupForWaiting;
import com.talbeza.connect.viewUtility.PopupWithTwoButton;
import com.talbeza.connect.viewUtility.StyledNumberPicker;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public class FridgeTemperatureFragment extends AnalyticsFragmentV4 implements ISchedule.View
{
    /**
     * Public static flag that the OTA listener raises once either the ACM or the app update
     * reports it is running.
     */
    public static boolean otaInProgress = false;
    /**
     * Current picker selections as display strings, which the save button encodes. Because they
     * are static, every instance of this fragment shares them. The value-change listeners and
     * updatePickers both write them.
     */
    private static String referValue;
    private static String freezValue;

    private NumberPicker referPicker;
    private StyledNumberPicker freezPicker;
    private Button saveButton;

    /**
     * Display strings for each picker, index-aligned with the picker value, so picker value n
     * means referValues[n] or freezValues[n].
     */
    private String[] referValues;
    private String[] freezValues;

    /**
     * Compartment labels set by updateUpperLabel and updateLowerLabel (or taken from the fragment
     * arguments). updatePickers compares them case-insensitively against localized strings to
     * choose each picker's range.
     */
    private String lowerLabel = "";
    private String upperLabel = "";
    /**
     * Current setpoints as strings in the same format as the picker entries, so updatePickers can
     * preselect the matching entry by string comparison.
     */
    private String referValueText = "";
    private String freezValueText = "";

    /**
     * Picker bounds computed in updatePickers after unit conversion. In Celsius they are walked in
     * 0.5 steps, otherwise in whole steps.
     */
    private int referMax = 0;
    private int referMin = 0;
    private int freezMax = 0;
    private int freezMin = 0;

    private Unbinder unbinder = null;

    private TextView recommendedFridgeText, recommendedFreezerText;
    private TextView referUnitText, freezUnitText;

    /**
     * Null whenever not subscribed. subscribeErd only subscribes into a null field and
     * disposeSubscriptions resets both, so an onStart after onStop subscribes again without
     * doubling up.
     */
    private Disposable allErdDisposable;
    private Disposable erdDisposable;

    /**
     * Only set between onResume and onPause, and only when the hosting activity implements
     * ISchedule.Glue.
     */
    ISchedule.Presenter presenter;
    ErdSetPointLimits setPointLimits;

    /**
     * Each dialog field is null while its dialog is not showing. showOtaPopup uses that to avoid
     * stacking duplicates, and startOtaIfNoDialog uses three of them to decide whether OTA may
     * start.
     */
    private PopupWithTwoButton updateDialog = null;
    private FpPopupWithOneButton errorDialog = null;
    private FpPopupWithOneButton mandatoryDialog = null;
    private PopupForWaiting updatingDialog = null;
    private PopupForWaiting waitingDialog = null;

    /**
     * Appliance id read from the "SelectedJid" intent extra in onCreateView. ERD callbacks compare
     * incoming ids with it, so updates for other appliances are ignored.
     */
    private String applianceJid = "";

    @BindView(R.id.relativeFreezer)
    RelativeLayout relativeFreezer;
    @BindView(R.id.textUpperLabel)
    TextView textUpperLabel;
    @BindView(R.id.textLowerLabel)
    TextView textLowerLabel;
    @BindView(R.id.layoutFreezer)
    LinearLayout layoutFreezer;
    @BindView(R.id.layoutFresh)
    LinearLayout layoutFresh;
    @BindView(R.id.layoutSpace)
    LinearLayout layoutSpace;
    @BindView(R.id.imageDivider)
    ImageView imageDivider;

    /**
     * Starts OTA for the appliance named by the activity's "SelectedJid" extra, read fresh on each
     * call.
     */
    private void startOta()
    {
        Intent intent = getActivity().getIntent();
        String applianceId = intent.getStringExtra("SelectedJid");
        NeoOtaManager.getInstance().startOta(applianceId);
    }

    /**
     * Starts OTA only while none of updateDialog, errorDialog and updatingDialog is showing. A
     * pending offer, a running update or an unacknowledged result therefore blocks each ERD update
     * from starting OTA again. mandatoryDialog is not part of this check.
     */
    private void startOtaIfNoDialog()
    {
        if(updateDialog == null && errorDialog == null && updatingDialog == null)
        {
            startOta();
        }
    }

    private void dismissWaitingDialog()
    {
        if(waitingDialog != null)
        {
            waitingDialog.dismiss();
            waitingDialog = null;
        }
    }

    /**
     * Disposes each subscription if present, then nulls both fields so subscribeErd will subscribe
     * afresh.
     */
    private void disposeSubscriptions()
    {
        if(allErdDisposable != null)
        {
            allErdDisposable.dispose();
        }
        allErdDisposable = null;
        if(erdDisposable != null)
        {
            erdDisposable.dispose();
        }
        erdDisposable = null;
    }

    /**
     * Detaches this view and drops the reference, so showSchedules stops forwarding until onResume
     * attaches again.
     */
    private void releasePresenter()
    {
        if(presenter != null)
        {
            presenter.detachView();
            presenter = null;
        }
    }

    /**
     * Routes the all-ERD stream to onAllErdUpdated and the single-ERD stream to onErdUpdated. The
     * null checks make repeated calls harmless.
     */
    private void subscribeErd()
    {
        WebSocketManger webSocketManger = WebSocketManger.Companion.getInstance();
        if (allErdDisposable == null)
            allErdDisposable = webSocketManger.getSubjectRecevieAllErd().subscribe( pair -> onAllErdUpdated(pair));
        if (erdDisposable == null)
            erdDisposable = webSocketManger.getSubjectReceiveErd().subscribe( pair -> onErdUpdated(pair.getFirst(), pair.getSecond()));
    }

    /**
     * Redraws everything from cached ERD values. The compartment type in ERD 0x101d picks the
     * layout, and the setpoints and unit state feed the labels and pickers.
     */
    private void refreshDisplay()
    {
        String applianceId = getActivity().getIntent().getStringExtra("SelectedJid");
        ErdFridgeModelInfo modelInfo = (ErdFridgeModelInfo) ErdStrip
                .parseByErdCode("0x101d", ApplianceMangerKt.Companion.getInstance().getErdValue2(applianceId, "0x101d"));
        String compartmentType = modelInfo.getCompartmentType();
        // Must run before updatePickers, because it sets upperLabel, lowerLabel, referValueText
        // and freezValueText, which updatePickers reads to choose ranges and preselect entries.
        applyTemperatureStatus(applianceId);
        updateLayout(compartmentType);
        updatePickers(applianceId);
    }

    /**
     * Builds both picker lists. The device type prefix ("0C", "0D" or other) and the current
     * compartment label choose each picker's bounds, and the unit state chooses whole or
     * half-degree steps. It then preselects the entry equal to the current setpoint text and
     * mirrors the selection into referValue and freezValue.
     */
    private void updatePickers(String applianceJid)
    {
        textUpperLabel.setText(upperLabel);
        textLowerLabel.setText(lowerLabel);
        ApplianceMangerKt instance = ApplianceMangerKt.Companion.getInstance();
        String modelInfo = instance.getErdValue2(applianceJid, "0x1005");
        String setPointLimitsValue = instance.getErdValue2(applianceJid, "0x100b");
        String deviceType = instance.getErdValue2(applianceJid, "0x101d");
        String waterFilter = instance.getErdValue2(applianceJid, "0x1009");
        boolean needParseOldErd = false;
        String binaryState = ErdStrip.normalizeBinaryState(applianceJid);
        // Stored in the field as well, because the fallback branches below read its limits.
        this.setPointLimits = (ErdSetPointLimits) ErdStrip.parseByErdCode("0x100b", setPointLimitsValue);
        ErdTemperatureStatus temperatureStatus = (ErdTemperatureStatus) ErdStrip.parseByErdCode("0x1005", modelInfo);
        ErdSingleString singleString = (ErdWaterFilter) ErdStrip.parseByErdCode("0x1009", waterFilter);

        // Devices whose ERD 0x101d value starts with "0C" or "0D" use per-label fixed bounds for
        // both pickers and hide the recommended texts.
        if(deviceType.startsWith("0C") || deviceType.startsWith("0D"))
            needParseOldErd = true;

        if(needParseOldErd)
        {
            ErdStrip.naLabel.equalsIgnoreCase(singleString.value);
            // On "0C" devices both pickers use the same label table (fridge, pantry, chill mode).
            // Any other label falls back to setPointLimits minLimit and maxLimit. Each bound is
            // passed through convertTemperatureNoClamp with the unit state before use.
            if(deviceType.startsWith("0C"))
            {
                if(upperLabel.equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.fridge_capital)))
                {
                    referMax = ModelUtilities.convertTemperatureNoClamp(binaryState, 43);
                    referMin = ModelUtilities.convertTemperatureNoClamp(binaryState, 34);
                }
                else if(upperLabel.equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.pantry)))
                {
                    referMax = ModelUtilities.convertTemperatureNoClamp(binaryState, 57);
                    referMin = ModelUtilities.convertTemperatureNoClamp(binaryState, 52);
                }
                else if(upperLabel.equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.chill_mode)))
                {
                    referMax = ModelUtilities.convertTemperatureNoClamp(binaryState, 32);
                    referMin = ModelUtilities.convertTemperatureNoClamp(binaryState, 29);
                }
                else
                {
                    referMax = ModelUtilities.convertTemperatureNoClamp(binaryState, this.setPointLimits.maxLimit);
                    referMin = ModelUtilities.convertTemperatureNoClamp(binaryState, this.setPointLimits.minLimit);
                }
                if(lowerLabel.equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.fridge_capital)))
                {
                    freezMax = ModelUtilities.convertTemperatureNoClamp(binaryState, 43);
                    freezMin = ModelUtilities.convertTemperatureNoClamp(binaryState, 34);
                }
                else if(lowerLabel.equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.pantry)))
                {
                    freezMax = ModelUtilities.convertTemperatureNoClamp(binaryState, 57);
                    freezMin = ModelUtilities.convertTemperatureNoClamp(binaryState, 52);
                }
                else if(lowerLabel.equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.chill_mode)))
                {
                    freezMax = ModelUtilities.convertTemperatureNoClamp(binaryState, 32);
                    freezMin = ModelUtilities.convertTemperatureNoClamp(binaryState, 29);
                }
                else
                {
                    freezMax = ModelUtilities.convertTemperatureNoClamp(binaryState, setPointLimits.maxLimit);
                    freezMin = ModelUtilities.convertTemperatureNoClamp(binaryState, setPointLimits.minLimit);
                }
            }
            else if(deviceType.startsWith("0D"))
            {
                if(lowerLabel.equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.deep_freeze)))
                {
                    freezMax = ModelUtilities.convertTemperatureNoClamp(binaryState, -13);
                    freezMin = ModelUtilities.convertTemperatureNoClamp(binaryState, -13);
                }
                else if(lowerLabel.equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.freezer_capital)))
                {
                    freezMax = ModelUtilities.convertTemperatureNoClamp(binaryState, 7);
                    freezMin = ModelUtilities.convertTemperatureNoClamp(binaryState, -6);
                }
                else if(lowerLabel.equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.soft_freeze)))
                {
                    freezMax = ModelUtilities.convertTemperatureNoClamp(binaryState, 18);
                    freezMin = ModelUtilities.convertTemperatureNoClamp(binaryState, 14);
                }
                else
                {
                    freezMax = ModelUtilities.convertTemperatureNoClamp(binaryState, setPointLimits.maxRange);
                    freezMin = ModelUtilities.convertTemperatureNoClamp(binaryState, setPointLimits.minRange);
                }
                if(upperLabel.equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.deep_freeze)))
                {
                    referMax = ModelUtilities.convertTemperatureNoClamp(binaryState, -13);
                    referMin = ModelUtilities.convertTemperatureNoClamp(binaryState, -13);
                }
                else if(upperLabel.equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.freezer_capital)))
                {
                    referMax = ModelUtilities.convertTemperatureNoClamp(binaryState, 7);
                    referMin = ModelUtilities.convertTemperatureNoClamp(binaryState, -6);
                }
                else if(upperLabel.equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.soft_freeze)))
                {
                    referMax = ModelUtilities.convertTemperatureNoClamp(binaryState, 18);
                    referMin = ModelUtilities.convertTemperatureNoClamp(binaryState, 14);
                }
                else
                {
                    referMax = ModelUtilities.convertTemperatureNoClamp(binaryState, setPointLimits.maxRange);
                    referMin = ModelUtilities.convertTemperatureNoClamp(binaryState, setPointLimits.minRange);
                }
            }
        }
        else
        {
             // Other devices use the freezer table for the lower picker, falling back to minRange
             // and maxRange. The upper picker uses the fridge and pantry table, falling back to
             // minLimit and maxLimit.
             if(lowerLabel.equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.freezer_capital)))
             {
                 freezMax = ModelUtilities.convertTemperatureNoClamp(binaryState, 7);
                 freezMin = ModelUtilities.convertTemperatureNoClamp(binaryState, -13);
             }
             else if(lowerLabel.equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.soft_freeze)))
             {
                 freezMax = ModelUtilities.convertTemperatureNoClamp(binaryState, 18);
                 freezMin = ModelUtilities.convertTemperatureNoClamp(binaryState, 14);
             }
             else
             {
                 freezMax = ModelUtilities.convertTemperatureNoClamp(binaryState, setPointLimits.maxRange);
                 freezMin = ModelUtilities.convertTemperatureNoClamp(binaryState, setPointLimits.minRange);
             }
            if(upperLabel.equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.fridge_capital)))
            {
                referMax = ModelUtilities.convertTemperatureNoClamp(binaryState, 43);
                referMin = ModelUtilities.convertTemperatureNoClamp(binaryState, 34);
            }
            else if(upperLabel.equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.pantry)))
            {
                referMax = ModelUtilities.convertTemperatureNoClamp(binaryState, 55);
                referMin = ModelUtilities.convertTemperatureNoClamp(binaryState, 52);
            }
            else
            {
                referMax = ModelUtilities.convertTemperatureNoClamp(binaryState, setPointLimits.maxLimit);
                referMin = ModelUtilities.convertTemperatureNoClamp(binaryState, setPointLimits.minLimit);
            }
        }

        // "01" is the Celsius state, as in the save handler. It selects both the recommended texts
        // and the unit suffix beside each picker.
        if(binaryState.equals("01"))
        {
            recommendedFridgeText.setText("Recommended 3" + getActivity().getResources().getString(R.string.celciues_unit_no_space));
            recommendedFreezerText.setText(getString(R.string.recommended_minus18) + getActivity().getResources().getString(R.string.celciues_unit_no_space));
            referUnitText.setText(getActivity().getResources().getString(R.string.celciues_unit));
            freezUnitText.setText(getActivity().getResources().getString(R.string.celciues_unit));
        }
        else
        {
            recommendedFridgeText.setText(getString(R.string.recommended_37) + getActivity().getResources().getString(R.string.farehenheit_unit_no_space));
            recommendedFreezerText.setText(getString(R.string.recommended_0) + getActivity().getResources().getString(R.string.farehenheit_unit_no_space));
            referUnitText.setText(getActivity().getResources().getString(R.string.farehenheit_unit));
            freezUnitText.setText(getActivity().getResources().getString(R.string.farehenheit_unit));
        }

        //Hide recommended temperatures for 0C/0D device types
        if(needParseOldErd)
        {
            recommendedFridgeText.setVisibility(View.GONE);
            recommendedFreezerText.setVisibility(View.GONE);
        }
        else
        {
            recommendedFridgeText.setVisibility(View.VISIBLE);
            recommendedFreezerText.setVisibility(View.VISIBLE);
        }

        List<String> fridgeList;
        List<String> freezerList;
        int index;
        if(binaryState.equals("01"))
        {
            fridgeList = new ArrayList<>();
            // With a chill mode label on an "0C" or "0D" device, a converted minimum of -2 starts
            // the list at -1.5, so -2.0 is never offered. With referMax 0 the list is "-1.5",
            // "-1.0", "-0.5", "0.0".
            if(needParseOldErd && upperLabel.equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.chill_mode)) && referMin == -2)
            {
                for (double i = -1.5; i <= referMax; i += 0.5)
                {
                    //hardcode,exclude ±22.5 ±17.5 ±12.5 ±7.5 and ±2.5
                    if(Math.abs(i) == 22.5 || Math.abs(i) == 17.5 || Math.abs(i) == 12.5 || Math.abs(i) == 7.5 || Math.abs(i) == 2.5)
                    {
                        continue;
                    }
                    fridgeList.add("" + i);
                }
            }
            else
            {
                // Half steps from an int start are exact in binary floating point, so the == tests
                // against 22.5, 7.5 and the other excluded halves match exactly. For example, min
                // 1 and max 4 give "1.0", "1.5", "2.0", "3.0", "3.5", "4.0", with 2.5 skipped.
                // Concatenation renders each double with a decimal point.
                for (double i = referMin; i <= referMax; i += 0.5)
                {
                    //hardcode,exclude ±22.5 ±17.5 ±12.5 ±7.5 and ±2.5
                    if(Math.abs(i) == 22.5 || Math.abs(i) == 17.5 || Math.abs(i) == 12.5 || Math.abs(i) == 7.5 || Math.abs(i) == 2.5)
                    {
                        continue;
                    }
                    fridgeList.add("" + i);
                }
            }
        }
        else
        {
            fridgeList = new ArrayList<>();
            // Fahrenheit lists step by whole degrees with no exclusions. For example, 34 to 43
            // gives ten entries, "34" to "43".
            for (int i = referMin; i <= referMax; i++)
            {
                fridgeList.add("" + i);
            }
        }
        // Replaces the shared array that the value-change listener indexes, so both must change
        // together.
        referValues = fridgeList.toArray(new String[fridgeList.size()]);
        // Clears the old labels before changing the range, so the picker never indexes a
        // displayed-values array shorter than its new range while the bounds move.
        referPicker.setDisplayedValues(null);
        referPicker.setMinValue(0);
        referPicker.setMaxValue(referValues.length -1);
        referPicker.setWrapSelectorWheel(false);
        referPicker.setDisplayedValues(referValues);
        // Defaults the selection to the first entry in case no entry matches the current setpoint
        // text. On an empty list referValue keeps its previous value.
        if (referValues.length > 0)
            referValue = referValues[0];
        // Preselects by exact string match, so the setpoint text must use the list's format (for
        // example "3.0" rather than "3" in Celsius).
        for(index=0;index<referValues.length;index++)
        {
            if(referValues[index].equalsIgnoreCase(referValueText))
            {
                referPicker.setValue(index);
                referValue = referValues[index];
            }
        }
        // Only empties the temporary list. referValues is a separate array made by toArray, so it
        // is not affected.
        fridgeList.clear();
        if(binaryState.equals("01"))
        {
            freezerList = new ArrayList<>();
            // Same chill-mode special case as the upper picker, keyed on freezMin being -2.
            if(needParseOldErd && lowerLabel.equalsIgnoreCase(MonogramApplication.getAppContext().getString(R.string.chill_mode)) && freezMin == -2)
            {
                for (double i = -1.5; i <= freezMax; i += 0.5)
                {
                    // The Celsius freezer list also drops every half step from -24.5 to -21.5.
                    // Together with the ±22.5 rule, a range from -25 to -20 yields "-25.0",
                    // "-21.0", "-20.5", "-20.0".
                    if(Math.abs(i) == 22.5 || Math.abs(i) == 17.5 || Math.abs(i) == 12.5 || Math.abs(i) == 7.5 || Math.abs(i) == 2.5 || isInExcludedRange(i))
                    {
                        continue;
                    }
                    freezerList.add("" + i);
                }
            }
            else
            {
                for (double i = freezMin; i <= freezMax; i += 0.5)
                {
                    if(Math.abs(i) == 22.5 || Math.abs(i) == 17.5 || Math.abs(i) == 12.5 || Math.abs(i) == 7.5 || Math.abs(i) == 2.5 || isInExcludedRange(i))
                    {
                        continue;
                    }
                    freezerList.add("" + i);
                }
            }
        }
        else
        {
            freezerList = new ArrayList<>();
            for (int i = freezMin; i <= freezMax; i++)
            {
                // The Fahrenheit freezer list skips whole degrees -12 to -7. For example, -13 to 7
                // gives "-13" followed by "-6" to "7", 15 entries in all.
                if (isExcludedFreezerStep(i))
                {
                    continue;
                }
                freezerList.add("" + i);
            }
        }
        // Same clear, set range, relabel and preselect sequence as the upper picker, for the same
        // reason.
        freezValues = freezerList.toArray(new String[freezerList.size()]);
        freezPicker.setDisplayedValues(null);
        freezPicker.setMinValue(0);
        freezPicker.setMaxValue(freezValues.length - 1);
        freezPicker.setWrapSelectorWheel(false);
        freezPicker.setDisplayedValues(freezValues);
        if (freezValues.length > 0)
            freezValue = freezValues[0];
        for(index=0;index<freezValues.length;index++)
        {
            if(freezValues[index].equalsIgnoreCase(freezValueText))
            {
                freezPicker.setValue(index);
                freezValue = freezValues[index];
            }
        }
    }

    /**
     * Maps an OTA event name to a dialog. "start" and "startApp" offer the ACM or app update,
     * "mandatory" gives a one-button notice, the error names show a failure, the "Doing" names
     * show a progress dialog, and any other name (the listener sends "done") shows the success
     * dialog. It returns early when detached from an activity.
     */
    public void showOtaPopup(String type)
    {
        Activity activity = getActivity();
        if(activity == null)
            return;
        // Listener callbacks may arrive off the main thread, so all dialog work is posted to the
        // UI thread. Any exception inside is swallowed, so a failed dialog leaves the screen as it
        // was.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    if(type.equalsIgnoreCase("start"))
                    {
                        // The null check keeps a repeated event from stacking a second offer while
                        // one is showing.
                        if(updateDialog == null)
                        {
                            updateDialog = new PopupWithTwoButton(getActivity(), R.string.popup_available, R.string.popup_available_contents
                                    , R.string.popup_button_apply, R.string.popup_button_later, new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onNegative(MaterialDialog del_Dialog)
                                {
                                    // The dialogs are cleared before notifying the manager, so
                                    // updateDialog is null again and a later event can offer a
                                    // fresh dialog.
                                    dismissUpdateDialogs();
                                    NeoOtaManager.getInstance().postponeUpdate();
                                }
                                @Override
                                public void onPositive(MaterialDialog del_Dialog)
                                {
                                    dismissUpdateDialogs();
                                    NeoOtaManager.getInstance().startAcmUpdate();
                                }
                            });
                            updateDialog.show();
                        }
                    }
                    else if(type.equalsIgnoreCase("mandatory"))
                    {
                        // The mandatory notice's button only closes the dialog. It neither starts
                        // nor postpones an update.
                        if(mandatoryDialog == null)
                        {
                            mandatoryDialog = new FpPopupWithOneButton(getActivity(), R.string.popup_available,
                                    R.string.popup_available_contents, R.string.popup_button_apply, true);
                            Button api_err_positive = (Button)mandatoryDialog.findViewById(R.id.fp_dialog_btn_positive);
                            api_err_positive.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    mandatoryDialog.dismiss();
                                    mandatoryDialog = null;
                                }
                            });
                            mandatoryDialog.show();
                        }
                    }
                    else if(type.equalsIgnoreCase("startApp"))
                    {
                        if(updateDialog == null)
                        {
                            updateDialog = new PopupWithTwoButton(getActivity(), R.string.popup_available, R.string.popup_available_appliance_contents
                                    , R.string.popup_button_apply, R.string.popup_button_later, new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onNegative(MaterialDialog del_Dialog)
                                {
                                    dismissUpdateDialogs();
                                    NeoOtaManager.getInstance().postponeUpdate();
                                }
                                @Override
                                public void onPositive(MaterialDialog del_Dialog)
                                {
                                    dismissUpdateDialogs();
                                    NeoOtaManager.getInstance().startAppUpdate();
                                }
                            });
                            updateDialog.show();
                        }
                    }
                    else if(type.equalsIgnoreCase("acmError"))
                    {
                        // Each error dialog replaces the progress dialog if one is open, so the
                        // user does not see both at once.
                        if(errorDialog == null)
                        {
                            dismissUpdatingDialog();
                            errorDialog = new FpPopupWithOneButton(getActivity(), R.string.popup_fail, R.string.popup_acm_error_contents, R.string.popup_button_OK, false);
                            Button api_err_positive = (Button)errorDialog.findViewById(R.id.fp_dialog_btn_positive);
                            api_err_positive.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    // An ACM failure clears only the ACM OTA state (appReset). It
                                    // does not reset appliance status or postpone the update.
                                    finishOta(false, true, false, false);
                                }
                            });
                            errorDialog.show();
                        }
                    }
                    else if(type.equalsIgnoreCase("imageError"))
                    {
                        if(errorDialog == null)
                        {
                            dismissUpdatingDialog();
                            errorDialog = new FpPopupWithOneButton(getActivity(), R.string.popup_fail, R.string.popup_fail_contents, R.string.popup_button_OK, false);
                            Button api_err_positive = (Button)errorDialog.findViewById(R.id.fp_dialog_btn_positive);
                            api_err_positive.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    // Image and writing failures reset the appliance status and
                                    // postpone the update, but leave the ACM OTA state alone.
                                    finishOta(false, false, true, true);
                                }
                            });
                            errorDialog.show();
                        }
                    }
                    else if(type.equalsIgnoreCase("writingError"))
                    {
                        if(errorDialog == null)
                        {
                            dismissUpdatingDialog();
                            errorDialog = new FpPopupWithOneButton(getActivity(), R.string.popup_fail, R.string.popup_fail_contents, R.string.popup_button_OK, false);
                            Button api_err_positive = (Button)errorDialog.findViewById(R.id.fp_dialog_btn_positive);
                            api_err_positive.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    finishOta(false, false, true, true);
                                }
                            });
                            errorDialog.show();
                        }
                    }
                    else if(type.equalsIgnoreCase("acmDoing"))
                    {
                        // ACM and app progress share updatingDialog, so while either is open the
                        // other is not shown. The field stays set until an error or done dialog,
                        // or onResume, dismisses it.
                        if(updatingDialog == null)
                        {
                            updatingDialog = new PopupForWaiting(getActivity(), getActivity().getString(R.string.popup_updating), getActivity().getString(R.string.popup_acm_updating_contents));
                            updatingDialog.show();
                        }
                    }
                    else if(type.equalsIgnoreCase("appDoing"))
                    {
                        if(updatingDialog == null)
                        {
                            updatingDialog = new PopupForWaiting(getActivity(), getActivity().getString(R.string.popup_updating), getActivity().getString(R.string.popup_app_updating_contents));
                            updatingDialog.show();
                        }
                    }
                    else
                    {
                        // The success dialog reuses errorDialog, so startOtaIfNoDialog stays
                        // blocked until the user presses OK.
                        if(errorDialog == null)
                        {
                            dismissUpdatingDialog();
                            errorDialog = new FpPopupWithOneButton(getActivity(), R.string.popup_done, R.string.popup_done_contents, R.string.popup_button_OK, false);
                            Button api_done_positive = (Button)errorDialog.findViewById(R.id.fp_dialog_btn_positive);
                            api_done_positive.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    // Success clears both the ACM OTA state and the appliance
                                    // status, without postponing.
                                    finishOta(false, true, true, false);
                                }
                            });
                            errorDialog.show();
                        }
                    }
                }
                catch(Exception e){}
            }
        });
    }

    /**
     * ISchedule.View callback with no effect on this screen.
     */
    @Override
    public void onSaveResult(boolean success, String error)
    {
    }

    @Override
    public void onDeleteResult(boolean success, String error)
    {
    }

    /**
     * Closes both offer dialogs. Both update offers and the mandatory notice go through here, so
     * either one's buttons clear all of them.
     */
    public void dismissUpdateDialogs()
    {
        if(updateDialog != null)
        {
            updateDialog.dismiss();
            updateDialog = null;
        }
        if(mandatoryDialog != null)
        {
            mandatoryDialog.dismiss();
            mandatoryDialog = null;
        }
    }

    public void dismissUpdatingDialog()
    {
        if(updatingDialog != null)
        {
            updatingDialog.dismiss();
            updatingDialog = null;
        }
    }

    public void dismissErrorDialog()
    {
        if(errorDialog != null)
        {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    /**
     * Binds the views and wires the pickers and save button. The data is filled in later by
     * refreshDisplay from onResume, because the view has no values yet at this point.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState)
    {
        applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");
        getActivity().setTitle(MonogramApplication.getInstance().getResources().getString(R.string.temperature_1));
        View view = inflater.inflate(R.layout.fragment_fridge_temperature, container, false);
        unbinder = ButterKnife.bind(this, view);

        getActivity().getIntent().getStringExtra("SelectedJid");

        referPicker = (NumberPicker) view.findViewById(R.id.referPicker);
        freezPicker = (StyledNumberPicker) view.findViewById(R.id.freezPicker);
        saveButton = (Button) view.findViewById(R.id.saveButton);
        recommendedFridgeText = (TextView) view.findViewById(R.id.textRecommendedFF);
        recommendedFreezerText = (TextView) view.findViewById(R.id.textRecommendedFZ);
        referUnitText = (TextView) view.findViewById(R.id.referPickerUnit);
        freezUnitText = (TextView) view.findViewById(R.id.freezPickerUnit);

        // Placeholder 0–100 ranges. updatePickers replaces range and labels on every refresh.
        referPicker.setMinValue(0);
        referPicker.setMaxValue(100);
        // Turns off state saving, so a restored picker index cannot override the index that
        // updatePickers selects from live data.
        referPicker.setSaveFromParentEnabled(false);
        referPicker.setSaveEnabled(false);

        freezPicker.setMinValue(0);
        freezPicker.setMaxValue(100);
        freezPicker.setSaveFromParentEnabled(false);
        freezPicker.setSaveEnabled(false);

        // Labels and value texts come from the arguments, keyed by localized string resources.
        // Without arguments they stay empty until applyTemperatureStatus fills them.
        if (getArguments() != null) {
            lowerLabel = getArguments().getString(MonogramApplication.getInstance().getString(R.string.freezer));
            upperLabel = getArguments().getString(MonogramApplication.getInstance().getString(R.string.fridge));
            referValueText = getArguments().getString(MonogramApplication.getInstance().getString(R.string.fridge_value));
            freezValueText = getArguments().getString(MonogramApplication.getInstance().getString(R.string.freezer_value));
        }

        // Writes both selected setpoints in one ERD 0x1005 write and then waits for the appliance
        // to respond.
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int rValue, fValue;
                Activity activity = getActivity();
                Intent it = activity.getIntent();
                String applianceId = it.getStringExtra("SelectedJid");
                String unitValue = ErdStrip.normalizeBinaryState(applianceId);
                // "01" is the Celsius state. Celsius entries can carry a half degree like "3.5",
                // so they go through getCodeForTemperatureString, while Fahrenheit entries are
                // whole numbers for Integer.parseInt.
                if ("01".equals(unitValue)) {
                    rValue = ModelUtilities.getCodeForTemperatureString(referValue);
                    fValue = ModelUtilities.getCodeForTemperatureString(freezValue);
                } else {
                    rValue = Integer.parseInt(referValue);
                    fValue = Integer.parseInt(freezValue);
                }

                // Negative codes are masked to one unsigned byte, so each fits two hex digits. For
                // example, reference 37 and freezer -6 give 0x25 and 0xFA, so the string is
                // "25FA". The reference value always comes first.
                Object[] args1 = {
                        rValue < 0 ? (rValue & 0xFF) : rValue,
                        fValue < 0 ? (fValue & 0xFF) : fValue
                };
                String temperature = String.format("%02X%02X", args1);

                ApplianceMangerKt.Companion.getInstance().setErd(applianceId, "0x1005", temperature);

                // A second press while the dialog is open still sends the write but does not open
                // another dialog.
                if(waitingDialog == null)
                {
                    waitingDialog = new PopupForWaiting(getActivity(), getActivity().getString(R.string.popup_please_wait), getActivity().getString(R.string.notification_wait_content_cloud));
                    waitingDialog.show();
                }

                if(waitingDialog != null)
                {
                    // The Handler is created on the main thread, so the dismissal runs there after
                    // 9000 ms. If an ERD update arrives first, onErdUpdated has already closed the
                    // dialog and this call finds it null.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissWaitingDialog();
                        }
                    }, 9000);
                }
            }

        });

        // Keeps the static selection in step with the wheel by indexing the current display array.
        referPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {
                referValue = referValues[newVal];
            }

        });

        freezPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {
                freezValue = freezValues[newVal];
            }

        });

        return view;
    }

    /**
     * Unbinds ButterKnife and closes any waiting dialog, so no dialog outlives the view.
     */
    @Override
    public void onDestroyView()
    {
            if(unbinder != null)
            {
                unbinder.unbind();
            }
            dismissWaitingDialog();
            super.onDestroyView();
    }

    /**
     * Detaches the presenter, so schedule results stop arriving while the screen is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        releasePresenter();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The presenter is attached only when the host activity implements ISchedule.Glue.
        // Otherwise presenter stays null and showSchedules does nothing.
        if(getActivity() instanceof ISchedule.Glue)
        {
            presenter = ((ISchedule.Glue) getActivity()).getPresenter();
            presenter.attachView(this);
        }

        String applianceId = getActivity().getIntent().getStringExtra("SelectedJid");
        String applianceJid = applianceId;
        NeoOtaManager otaManager = NeoOtaManager.getInstance();
        // Re-registers this fragment's listener on each resume, so OTA events reach this screen
        // while it is visible.
        otaManager.setListener(otaListener);

        // Clears any stale progress dialog from before the pause. A running update shows it again
        // on its next event.
        dismissUpdatingDialog();
        WebSocketManger webSocketManger = WebSocketManger.Companion.getInstance();
        // Asks the server for every ERD of the appliance's account. The reply arrives through the
        // all-ERD stream that onStart subscribed, and it triggers another refresh.
        webSocketManger.sendRequestApplainceAllErd(ApplianceMangerKt.Companion.getInstance().getAppliance(applianceJid).getAccountId());
        refreshDisplay();
    }

    /**
     * Subscriptions span onStart to onStop, which is wider than the presenter's onResume to
     * onPause window.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        subscribeErd();
    }

    @Override
    public void onStop()
    {
        disposeSubscriptions();
        super.onStop();
    }

    /**
     * Forwards only while a presenter is attached. Otherwise the schedule data is dropped.
     */
    @Override
    public void showSchedules(ScheduleListData scheduleListData) {
        if (presenter != null) {
            presenter.hasActiveSchedule(scheduleListData);
        }
    }

    /**
     * Maps the compartment type string to a layout style. An unknown type gives -1, which matches
     * no case and leaves every view's visibility unchanged.
     */
    private void updateLayout(String compartmentType)
    {
        byte layoutStyle = -1;

        switch(compartmentType)
        {
            case "fresh_compartment":
                layoutStyle = 0;
                break;

            case "freezer_compartment":
                layoutStyle = 1;
                break;

            case "Columns_Freezer":
                layoutStyle = 2;
                break;

            case " Columns_Fresh_Food":
                layoutStyle = 3;
                break;

            case "regular_compartment":
                layoutStyle = 4;
                break;

            default:
                layoutStyle = -1;
                break;
        }

        switch(layoutStyle)
        {
            // Fresh-only hides the freezer block with INVISIBLE, so it keeps its space, and
            // removes the divider.
            case 0:
                //show Fresh
                layoutFreezer.setVisibility(View.INVISIBLE);
                layoutFresh.setVisibility(View.VISIBLE);
                imageDivider.setVisibility(View.GONE);
                break;

            // Freezer-only removes the fresh block and divider and shows the spacer layout.
            case 1://drawer freezer
                //show freezer
                layoutFreezer.setVisibility(View.VISIBLE);
                layoutFresh.setVisibility(View.GONE);
                imageDivider.setVisibility(View.GONE);
                layoutSpace.setVisibility(View.VISIBLE);
                break;

            // The two-compartment styles show both blocks but leave the divider and spacer as an
            // earlier style set them.
            case 2:
            case 3:
            case 4:
                //show freezer and Fresh
                layoutFreezer.setVisibility(View.VISIBLE);
                layoutFresh.setVisibility(View.VISIBLE);

                break;
        }
    }

    /**
     * Reads ERD 0x1005 and the unit state. currentTemperature drives the upper label and
     * referValueText, and setTemperature drives the lower label and freezValueText.
     */
    private void applyTemperatureStatus(String applianceId)
    {
        // update Freezer/Fridge temperature view
        ApplianceMangerKt instance = ApplianceMangerKt.Companion.getInstance();
        String modelInfo = instance.getErdValue2(applianceId, "0x1005");
        ErdTemperatureStatus tempData = (ErdTemperatureStatus) ErdStrip
                .parseByErdCode("0x1005", modelInfo);
        String binaryState = ErdStrip.normalizeBinaryState(applianceId);
        updateUpperLabel(tempData.currentTemperature, binaryState);
        updateLowerLabel(tempData.setTemperature, binaryState);
    }

    /**
     * Reacts only to the full ERD set for this appliance. It redraws, then starts OTA if no
     * blocking dialog is open.
     */
    public void onAllErdUpdated(@NotNull Pair<String, HashMap<String, String>> pair)
    {
        if (applianceJid.equals(pair.getFirst()))
        {
            refreshDisplay();
            startOtaIfNoDialog();
        }
    }

    /**
     * Only an open waiting dialog is closed and followed by a back-stack pop; any update for this
     * appliance refreshes the display.
     */
    public void onErdUpdated(@NotNull String jid, @NotNull Pair<String, String> pair)
    {
        if (applianceJid.equals(jid))
        {
            if(waitingDialog != null)
            {
                dismissWaitingDialog();
                getFragmentManager().popBackStack();
            }
            // Runs even after popBackStack, which is queued rather than immediate, so the views
            // are still bound at this point.
            refreshDisplay();
            startOtaIfNoDialog();
        }
    }

    /**
     * Derives the upper compartment label and the preselect text from a temperature code. In the
     * Celsius state the text is the converted code, otherwise the code as a number. A code of
     * -1234 leaves both the label and referValueText unchanged.
     */
    private void updateUpperLabel(int temp, String tempUnit)
    {
        String value;
        boolean celsiusDisplay = false;
        ApplianceMangerKt instance = ApplianceMangerKt.Companion.getInstance();
        String deviceType = instance.getErdValue2(applianceJid, "0x101d");
        // "0C" and "0D" devices choose a label from their own tables. Other devices always label
        // via fahrenheitToCelsius(temp), whatever the unit state.
        if (deviceType.startsWith("0C") || deviceType.startsWith("0D")) {
            celsiusDisplay = true;
        }

        if (temp == -1234) {
            value = ErdStrip.dashLabel;
        } else {
            if ("01".equals(tempUnit)) {
                referValueText = String.valueOf(ModelUtilities.getTemperatureForCode(temp));
            } else {
                referValueText = String.valueOf(temp);
            }
            ErdWaterFilter waterFilter = (ErdWaterFilter) ErdStrip.parseByErdCode("0x1009", ApplianceMangerKt.Companion.getInstance().getErdValue2(applianceJid, "0x1009"));
            // On "0C" devices the label comes from the converted code. On "0D" devices
            // getFreezerLabel receives the raw code.
            if (celsiusDisplay) {
                if (deviceType.startsWith("0C")) {
                    upperLabel = ModelUtilities.getCompartmentLabel(ModelUtilities.getTemperatureForCode(temp));
                } else if (deviceType.startsWith("0D")) {
                    upperLabel = ModelUtilities.getFreezerLabel(temp);
                } else {
                    upperLabel = ErdStrip.dashLabel;
                }
            } else {
                upperLabel = ModelUtilities.getCompartmentLabel(ModelUtilities.fahrenheitToCelsius(temp));
            }

            textUpperLabel.setText(upperLabel);
        }
    }

    /**
     * Lower-compartment counterpart of updateUpperLabel with the same -1234 and unit rules. It
     * writes lowerLabel and freezValueText.
     */
    private void updateLowerLabel(int temp, String tempUnit) {
        String value;
        boolean betaDisplay = false;
        ApplianceMangerKt instance = ApplianceMangerKt.Companion.getInstance();
        String deviceType = instance.getErdValue2(applianceJid, "0x101d");
        if (deviceType.startsWith("0C") || deviceType.startsWith("0D")) {
            betaDisplay = true;
        }

        if (temp == -1234) {
            value = ErdStrip.dashLabel;
        } else {
            if ("01".equals(tempUnit)) {
                freezValueText = String.valueOf(ModelUtilities.getTemperatureForCode(temp));
            } else {
                freezValueText = String.valueOf(temp);
            }

            if (betaDisplay) {
                if (deviceType.startsWith("0C")) {
                    lowerLabel = ModelUtilities.getCompartmentLabel(ModelUtilities.getTemperatureForCode(temp));
                } else if (deviceType.startsWith("0D")) {
                    lowerLabel = ModelUtilities.getFreezerLabel(temp);
                } else {
                    lowerLabel = ErdStrip.dashLabel;
                }
            } else {
                // Devices other than "0C" and "0D" always label the lower compartment with the
                // freezer table, using the raw code.
                lowerLabel = ModelUtilities.getFreezerLabel(temp);
            }

            textLowerLabel.setText(lowerLabel);
        }
    }

    /**
     * True for values from -24.5 to -21.5 inclusive. The names are reversed relative to the
     * comparison, since rangeStart is the upper bound.
     */
    public static boolean isInExcludedRange(double number)
    {
        double rangeStart = -21.5;
        double rangeEnd = -24.5;
        return number <= rangeStart && number >= rangeEnd;
    }

    /**
     * True for whole degrees -12 to -7 inclusive, the gap in the Fahrenheit freezer list.
     */
    public static boolean isExcludedFreezerStep(int i)
    {
        return i <= -7 && i >= -12;
    }

    /**
     * Turns OTA manager callbacks into showOtaPopup event names. Availability and "no update" are
     * ignored, and the two success callbacks share "done".
     */
    private OtaListener otaListener = new OtaListener()
    {
        @Override
        public void onAcmUpdateAvailable()
        {
        }

        @Override
        public void onAcmUpdateDeferred()
        {
            showOtaPopup("start");
        }

        @Override
        public void onAcmUpdating()
        {
            showOtaPopup("acmDoing");
            // The dialog is requested before the flag is raised. Both run on the listener's
            // thread, and the dialog itself is posted to the UI thread.
            otaInProgress = true;
        }

        @Override
        public void onAppImageFailed()
        {
            showOtaPopup("imageError");
        }

        @Override
        public void onNoUpdateAvailable()
        {
        }

        @Override
        public void onAppUpdating()
        {
            showOtaPopup("appDoing");
            otaInProgress = true;
        }

        @Override
        public void onAcmSuccess()
        {
            showOtaPopup("done");
        }

        @Override
        public void onAppWritingFailed()
        {
            showOtaPopup("writingError");
        }

        @Override
        public void onAcmFailed()
        {
            // An ACM failure is shown only when the app is in the foreground. Otherwise the event
            // passes with no dialog and no reset.
            if (AppForegroundDetector.getInstance().isInForeground())
                showOtaPopup("acmError");
        }

        @Override
        public void onAppSuccess()
        {
            showOtaPopup("done");
        }

        @Override
        public void onAppUpdateStarted()
        {
            showOtaPopup("startApp");
        }
    };

    /**
     * Unsubscribes from the OTA manager first. appReset clears the ACM OTA state, apiReset clears
     * the appliance status, and apiError also postpones the update. Dismissing the error dialog
     * last clears errorDialog, so later ERD updates can start OTA again.
     */
    private void finishOta(boolean acmReset, boolean appReset, boolean apiReset, boolean apiError)
    {
        NeoOtaManager otaManager = NeoOtaManager.getInstance();
        otaManager.unsubscribe();
        ApplianceMangerKt instance;
        if(appReset)
        {
            instance = ApplianceMangerKt.Companion.getInstance();
            instance.setAcmOta(applianceJid, "");
        }
        if(apiReset)
        {
            instance = ApplianceMangerKt.Companion.getInstance();
            instance.setApplianceStatus(applianceJid, "");
        }
        if (apiError)
        {
            otaManager.postponeUpdate();
        }
        updatePresence(applianceJid);
        dismissErrorDialog();
    }

}
