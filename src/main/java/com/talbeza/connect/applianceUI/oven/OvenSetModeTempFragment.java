/*
 * Lets the user choose a cook mode, an oven temperature and either a timer or a probe target for
 * one oven cavity, then writes those choices to the appliance as hex ERD strings. Each time the
 * view loads or resumes, refreshState reads the cavity's current state, available modes and probe
 * flag from ErdStrip and fills the pickers through populateModes. It then resets defaults,
 * restores the running selection, or limits the screen to the timer, depending on that state. The
 * host activity's SelectedJid extra picks the device and its statusText picks the cavity for every
 * read and write. Picker listeners keep the summary texts in step, setDetailMode swaps which panel
 * is expanded, and the save button sends a probe or a timed command and then pops the back stack.
 */
package com.talbeza.connect.applianceUI.oven;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.systemUtility.ModelUtilities;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdStrip;
import com.talbeza.connect.erdStrip.oven.ErdAvailableCookModes;
import com.talbeza.connect.erdStrip.oven.ErdConfiguration;
import com.talbeza.connect.erdStrip.oven.ErdCookMode;
import com.talbeza.connect.erdStrip.oven.ErdCookTimeReaming;
import com.talbeza.connect.erdStrip.oven.ErdCurrentState;
import com.talbeza.connect.erdStrip.oven.ErdKitchenTimer;
import com.talbeza.connect.erdStrip.oven.ErdMinMaxTemp;
import com.talbeza.connect.erdStrip.oven.ErdProbePresent;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.StyledSwitch;

import java.util.ArrayList;

public class OvenSetModeTempFragment extends AnalyticsFragmentV4 {
    /**
     * ButterKnife binds these views in onCreateView, and they are usable only until unbind runs in
     * onDestroyView.
     */
    @BindView(R.id.picker_mode)
    NumberPicker pickerMode;
    @BindView(R.id.sub_title)
    TextView subTitle;
    @BindView(R.id.picker_temp)
    NumberPicker pickerTemp;
    @BindView(R.id.picker_hour)
    NumberPicker pickerHour;
    @BindView(R.id.picker_min)
    NumberPicker pickerMin;
    @BindView(R.id.text_mode_detail)
    TextView textSelectedMode;
    @BindView(R.id.text_temp_detail)
    TextView textSelectedTemp;
    @BindView(R.id.text_timer_detail)
    TextView textSelectedTime;
    @BindView(R.id.text_probe_detail)
    TextView textSelectedProbe;
    @BindView(R.id.text_temp_unit)
    TextView textTempUnit;
    @BindView(R.id.text_probe_temp_unit)
    TextView textProbeTempUnit;
    @BindView(R.id.switch_timer_on)
    StyledSwitch switchTimerOn;
    @BindView(R.id.group_timer_end)
    RadioGroup radioGroupTimerEnd;
    @BindView(R.id.radio_turn_off)
    View radioTurnOff;
    @BindView(R.id.radio_stay_on)
    View radioStayOn;
    @BindView(R.id.picker_probe_temp)
    NumberPicker pickerProbeTemp;
    @BindView(R.id.text_explanation)
    TextView textExplanation;
    @BindView(R.id.btn_cycle_info)
    ImageView btnCycleInfo;
    @BindView(R.id.function_divider)
    ImageView functionDivider;
    @BindView(R.id.temp_divider)
    ImageView tempDivider;
    @BindView(R.id.timer_divider)
    ImageView timerDivider;
    @BindView(R.id.layout_mode)
    View layoutMode;
    @BindView(R.id.layout_mode_detail)
    View layoutModeDetail;
    @BindView(R.id.layout_temp)
    View layoutTemp;
    @BindView(R.id.layout_temp_detail)
    View layoutTempDetail;
    @BindView(R.id.layout_probe)
    View layoutProbe;
    @BindView(R.id.layout_probe_detail)
    View layoutProbeDetail;
    @BindView(R.id.layout_timer)
    View layoutTimer;
    @BindView(R.id.layout_timer_detail)
    View layoutTimerDetail;
    @BindView(R.id.layout_explanation)
    View layoutExplanation;

    /**
     * These are static, so every instance shares them, and setTempRange overwrites all three each
     * time populateModes runs. For unit "00" the temperature list is built directly from minTemp,
     * maxTemp and tempStep.
     */
    public static int minTemp;
    public static int maxTemp;
    /**
     * When above zero, selectTempForMode converts it for the device unit and selects it instead of
     * the per-mode default. The mode picker's listener sets it back to 0, so a preset lasts only
     * until the user scrolls to another mode.
     */
    private int presetTemp;
    private static int tempStep;
    /**
     * Compared with the subtitle strings in onCreateView, so setPosition must be called before the
     * view is created. An empty or unmatched value gets the lower oven title.
     */
    private String position = "";

    /**
     * Starts true so that the first setDetailMode(false) call actually collapses the layout.
     * setDetailMode changes views only when the requested value differs from this flag.
     */
    private boolean detailShown = true;

    private Unbinder unbinder = null;

    private OvenMainActivity ovenActivity;

    /**
     * Read from the device in refreshState before populateModes runs, because populateModes uses
     * it to show either the probe row or the timer row. It also picks the save path and which
     * branch of setDetailMode applies.
     */
    private boolean probePresent;
    /**
     * Unit label appended to every displayed temperature. It stays empty until populateModes sets
     * it, and it is compared with the Celsius resource string to pick default temperatures and to
     * decide whether the probe target is converted on save.
     */
    private String tempUnit = "";

    /**
     * modeNames and modeValues are parallel and indexed by the mode picker's value. tempValues
     * holds temperatures in the device unit and is what the temperature picker shows.
     * displayTempNames has the same length and, for unit "01", holds each entry passed through
     * celsiusToFahrenheit.
     */
    private String[] modeNames = null;
    private Integer[] modeValues = null;
    private String[] displayTempNames = null;
    private String[] tempValues = null;

    /**
     * Set to true only when refreshState finds the oven off or in one of the four bake states.
     * While it is false, the save paths take the mode code from the device and use a temperature
     * of 0.
     */
    private boolean editable = false;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            ovenActivity = (OvenMainActivity) getActivity();
        } catch (ClassCastException e) {
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_oven_set_mode_temp, container, false);
        // Binding must happen before any picker or text below is touched. The returned Unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        // Each tap asks the host activity to build its appliance menu anchored to the tapped view,
        // then shows it.
        rootView.findViewById(R.id.appliance_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OvenMainActivity) getActivity()).createApplianceMenu(v).show();
            }
        });

        // The comparisons are case-insensitive: first the two double-range strings, then "upper"
        // and "single". Anything else, including an empty position, falls through to the lower
        // oven title.
        if (position.equalsIgnoreCase(getString(R.string.range_pro_double_left))) {
            subTitle.setText(getString(R.string.range_pro_double_left_oven));
        } else if (position.equalsIgnoreCase(getString(R.string.range_pro_double_right))) {
            subTitle.setText(getString(R.string.range_pro_double_right_oven));
        } else if (position.equalsIgnoreCase("upper")) {
            subTitle.setText(getString(R.string.upper_oven));
        } else if (position.equalsIgnoreCase("single")) {
            subTitle.setText(getString(R.string.oven));
        } else subTitle.setText(getString(R.string.lower_oven));

        // Blocking descendant focus stops each picker's inner text field from taking focus, so
        // values change only by scrolling. Wrapping is turned off so each list stops at its ends.
        pickerMode.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pickerTemp.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pickerHour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pickerMin.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pickerProbeTemp.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        pickerMode.setWrapSelectorWheel(false);
        pickerTemp.setWrapSelectorWheel(false);
        pickerHour.setWrapSelectorWheel(false);
        pickerMin.setWrapSelectorWheel(false);
        pickerProbeTemp.setWrapSelectorWheel(false);
        btnCycleInfo.setVisibility(View.VISIBLE);

        // This listener fires only when the user scrolls, because NumberPicker.setValue does not
        // notify listeners. Choosing a new mode clears any preset and selects that mode's default
        // temperature, matched by its displayed name.
        pickerMode.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                presetTemp = 0;
                textSelectedMode.setText(modeNames[newVal]);
                btnCycleInfo.setVisibility(View.VISIBLE);
                String name = modeNames[newVal];
                selectTempForMode(name);
            }
        });

        // The new value is an index into tempValues, not a temperature.
        pickerTemp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateTempText(newVal);
            }
        });

        // The hour and minute listeners each rebuild the time summary from their own new value
        // plus the other picker's current value. For example, hour 2 with minute 15 gives 2, the
        // hour label, 15 and the minute label.
        pickerHour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                textSelectedTime.setText(newVal + " " + getString(R.string.dialog_oven_set_mode_temp_hr) + " " + pickerMin.getValue() + " " + getString(R.string.dialog_oven_set_mode_temp_min));
            }
        });

        pickerMin.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                textSelectedTime.setText(pickerHour.getValue() + " " + getString(R.string.dialog_oven_set_mode_temp_hr) + " " + newVal + " " + getString(R.string.dialog_oven_set_mode_temp_min));
            }
        });

        // The probe picker's value is the temperature itself, because its range is set directly in
        // populateModes.
        pickerProbeTemp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateProbeTempText(newVal);
            }
        });

        // This also fires when refreshState or loadTimer call setChecked and the state changes.
        // Checking the switch expands the timer or probe detail, and unchecking collapses it only
        // if it is expanded. The time summary is hidden in both cases.
        switchTimerOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setDetailMode(true);
                } else {
                    if (detailShown) {
                        setDetailMode(false);
                    }
                }
                textSelectedTime.setVisibility(View.GONE);
            }
        });

        return rootView;
    }

    private void updateProbeTempText(int value) {
        // Shown exactly as stored, for example 160 followed by the unit label, because the picker
        // already works in the display unit.
        textSelectedProbe.setText(value + tempUnit);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // refreshState runs first so the pickers are filled and probePresent is set. The
        // setDetailMode(false) that follows collapses any detail that refreshState expanded, and
        // onResume then runs refreshState again, which can expand it again for the fixed-mode
        // states.
        super.onViewCreated(view, savedInstanceState);
        refreshState();

        setDetailMode(false);
    }

    @Override
    public void onResume() {
        // Reloads from the device on every resume, so the screen reflects the appliance rather
        // than any earlier unsaved on-screen choice.
        super.onResume();

        refreshState();
    }

    @OnClick(R.id.layout_meat_suggestions)
    public void onClickMeatSuggestions() {
        // Shows a dialog with fixed content. The positive callback does nothing, and autoDismiss
        // closes the dialog when OK is tapped.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.customView(R.layout.dialog_meat_suggestions, true);
        builder.positiveText(R.string.ok);
        builder.autoDismiss(true);
        builder.onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {

            }
        });
        builder.build().show();
    }

    @OnClick(R.id.layout_temp)
    public void onclickLayoutTemp () {
         setDetailMode(false);
        }

    @OnClick(R.id.layout_mode)
    public void onClickLayoutMode() {
        setDetailMode(false);
    }

    @OnClick(R.id.layout_timer)
    public void onClickLayoutTimer() {
        if (switchTimerOn.isChecked()) setDetailMode(true);
    }

    @OnClick(R.id.layout_probe)
    public void onClickLayoutProbe() {
        setDetailMode(true);
    }

    /**
     * Switches between two layouts. Detail (true) shows the summary texts and dividers, hides the
     * mode and temperature pickers, and gives the probe or timer row the remaining height.
     * Collapsed (false) does the reverse. The probe branch handles the probe views and the other
     * branch handles the timer views. Nothing changes when setDetail already equals detailShown.
     */
    public void setDetailMode(boolean setDetail) {
        if (probePresent) {
            if (this.detailShown != setDetail) {
                if (setDetail) {
                    functionDivider.setVisibility(View.VISIBLE);
                    tempDivider.setVisibility(View.VISIBLE);
                    timerDivider.setVisibility(View.VISIBLE);
                    textSelectedMode.setVisibility(View.VISIBLE);
                    textSelectedTemp.setVisibility(View.VISIBLE);
                    textSelectedProbe.setVisibility(View.GONE);
                    layoutProbeDetail.setVisibility(View.VISIBLE);
                    layoutModeDetail.setVisibility(View.GONE);
                    layoutTempDetail.setVisibility(View.GONE);
                    // A height of 0 with weight 1.0 makes a row fill whatever space is left in the
                    // LinearLayout, while WRAP_CONTENT rows take only their own height. Exactly
                    // one row gets the weight in each layout.
                    layoutMode.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    layoutTemp.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    layoutProbe.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
                } else {
                    functionDivider.setVisibility(View.GONE);
                    tempDivider.setVisibility(View.GONE);
                    timerDivider.setVisibility(View.GONE);
                    textSelectedMode.setVisibility(View.GONE);
                    textSelectedTemp.setVisibility(View.GONE);
                    textSelectedProbe.setVisibility(View.VISIBLE);
                    layoutProbeDetail.setVisibility(View.GONE);
                    layoutModeDetail.setVisibility(View.VISIBLE);
                    layoutTempDetail.setVisibility(View.VISIBLE);
                    layoutMode.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
                    layoutTemp.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
                    layoutProbe.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // Recorded only after the views have changed, so the comparison above always
                // matches what is on screen.
                detailShown = setDetail;
            }
        } else {
            if (this.detailShown != setDetail) {
                if (setDetail) {
                    functionDivider.setVisibility(View.VISIBLE);
                    tempDivider.setVisibility(View.VISIBLE);
                    timerDivider.setVisibility(View.VISIBLE);
                    textSelectedMode.setVisibility(View.VISIBLE);
                    textSelectedTemp.setVisibility(View.VISIBLE);
                    textSelectedTime.setVisibility(View.GONE);
                    layoutTimerDetail.setVisibility(View.VISIBLE);
                    layoutModeDetail.setVisibility(View.GONE);
                    layoutTempDetail.setVisibility(View.GONE);
                    layoutMode.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    layoutTemp.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    layoutTimer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
                } else {
                    functionDivider.setVisibility(View.GONE);
                    tempDivider.setVisibility(View.GONE);
                    timerDivider.setVisibility(View.GONE);
                    textSelectedMode.setVisibility(View.GONE);
                    textSelectedTemp.setVisibility(View.GONE);
                    textSelectedTime.setVisibility(View.VISIBLE);
                    layoutTimerDetail.setVisibility(View.GONE);
                    layoutModeDetail.setVisibility(View.VISIBLE);
                    layoutTempDetail.setVisibility(View.VISIBLE);
                    layoutMode.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
                    layoutTemp.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
                    layoutTimer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                detailShown = setDetail;
            }
        }
    }

    @OnClick(R.id.btn_save)
    public void onClickSaveButtonRoot() {
        // A cavity with a probe saves through the probe command, and any other cavity saves
        // through the mode and timer commands.
        if (probePresent) saveProbeCook();
        else saveTimedCook();
    }

    @Override
    public void onDestroyView() {
        // Unbinding clears the bound view fields, so no code may use them after the view is
        // destroyed.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the fragment holds no reference to the activity once it is detached.
        ovenActivity = null;
    }

    /**
     * When editable, the code comes from modeValues at the mode picker's position. Otherwise it is
     * the mode the cavity is already running, read from key 0x5100 or 0x5200.
     */
    private int getCookModeValue() {
        int cookModeValue;
        if (editable)
            cookModeValue = modeValues[pickerMode.getValue()];
        else {
            String jid = ovenActivity.getIntent().getStringExtra("SelectedJid");
            // This statusText test recurs before every device read in this class. "Upper", the
            // single string or the left double-range string selects the 0x51xx keys, and anything
            // else selects the 0x52xx keys.
            if (ovenActivity.statusText.equals("Upper") || ovenActivity.statusText.equals(getString(R.string.single)) || ovenActivity.statusText.equalsIgnoreCase(getString(R.string.range_pro_double_left))) {
                ErdCookMode erdCookMode = (ErdCookMode) ErdStrip.parseErdFromDevice(jid, "0x5100");
                cookModeValue = erdCookMode.modeCode;
            } else {
                ErdCookMode erdCookMode = (ErdCookMode) ErdStrip.parseErdFromDevice(jid, "0x5200");
                cookModeValue = erdCookMode.modeCode;
            }
        }

        return cookModeValue;
    }

    // Probe cooking uses the mode code that follows the regular one
    private int getProbeModeValue() {
        int modeCode;
        // Codes other than the four listed pass through unchanged. For example, picking 18 sends
        // 19, and picking 5 sends 5.
        switch (modeValues[pickerMode.getValue()]) {
            case 1:
                modeCode = 2;
                break;
            case 18:
                modeCode = 19;
                break;
            case 27:
                modeCode = 28;
                break;
            case 36:
                modeCode = 37;
                break;
            default:
                modeCode = modeValues[pickerMode.getValue()];
        }
        return modeCode;
    }

    /**
     * Returns 0 when not editable. The value comes from displayTempNames, not tempValues, so for
     * unit "01" it is the celsiusToFahrenheit form of the entry shown on screen.
     */
    private int getSelectedTempValue() {
        int temp = 0;
        if (editable) temp = Integer.parseInt(displayTempNames[pickerTemp.getValue()]);
        return temp;
    }

    /**
     * Chooses among three write sequences based on the timer switch and the end-action radio, then
     * leaves the screen. Every mode command is 26 hex digits: two for the mode code, four for the
     * temperature, then timer fields or zero padding.
     */
    private void saveTimedCook() {
        String jid = ovenActivity.getIntent().getStringExtra("SelectedJid");
        int modeCodeValue;
        int tempValue;
        int hourValue;
        int minValue;
        boolean stayOn;
        int timerOnValue;

        String modeErd;
        String timerErd;
        ErdCookMode erdCookMode;
        ErdCookTimeReaming cookTimeRemaning;
        ErdKitchenTimer kitchenTimer;

        modeCodeValue = getCookModeValue();
        tempValue = getSelectedTempValue();

        hourValue = pickerHour.getValue();
        minValue = pickerMin.getValue();
        stayOn = switchTimerOn.isChecked();
        // 1 means the turn-off radio is checked. Stay-on, or no selection at all, gives 0.
        timerOnValue = radioGroupTimerEnd.getCheckedRadioButtonId() == R.id.radio_turn_off ? 1 : 0;

        if (ovenActivity.statusText.equals("Upper") || ovenActivity.statusText.equals(getString(R.string.single)) || ovenActivity.statusText.equalsIgnoreCase(getString(R.string.range_pro_double_left))) {
            modeErd = "0x5100";
            timerErd = "0x5105";
            erdCookMode = (ErdCookMode) ErdStrip.parseErdFromDevice(jid, modeErd);
            cookTimeRemaning = (ErdCookTimeReaming) ErdStrip.parseErdFromDevice(jid, "0x5104");
            kitchenTimer = (ErdKitchenTimer) ErdStrip.parseErdFromDevice(jid, timerErd);
        } else {
            modeErd = "0x5200";
            timerErd = "0x5205";
            erdCookMode = (ErdCookMode) ErdStrip.parseErdFromDevice(jid, modeErd);
            cookTimeRemaning = (ErdCookTimeReaming) ErdStrip.parseErdFromDevice(jid, "0x5204");
            kitchenTimer = (ErdKitchenTimer) ErdStrip.parseErdFromDevice(jid, timerErd);
        }

        // stayOn holds the timer switch state, not the radio choice.
        if (stayOn) {
            if (timerOnValue != 0) {
                // With the switch on and turn-off chosen, one write sets mode, temperature, hours
                // and minutes together. For mode 1, 350, 1 h and 30 min, this formats to 01, 015e,
                // 01, 1e and then sixteen zeros.
                String timerCmd = String.format("%02x%04x%02x%02x0000000000000000", modeCodeValue, tempValue, hourValue, minValue);
                ApplianceMangerKt.Companion.getInstance().setErd(jid, modeErd, timerCmd);
            } else {
                // With the switch on and stay-on chosen, the mode is rewritten only when editable
                // and different from the device. The timer key then gets the total minutes: 1 h 30
                // min is 90, formatted as 005a.
                if (editable && (erdCookMode.modeCode != modeCodeValue || erdCookMode.modeSetting != tempValue)) {
                    String modeCmd = String.format("%02x%04x00000000000000000000", modeCodeValue, tempValue);
                    ApplianceMangerKt.Companion.getInstance().setErd(jid, modeErd, modeCmd);
                }
                ApplianceMangerKt.Companion.getInstance().setErd(jid, timerErd, String.format("%04x", hourValue * 60 + minValue));
            }
        } else {
            // With the switch off, any changed mode is applied first. Then, if a cook time or
            // kitchen timer is still running, the timer key is cleared with 0000. When editable,
            // the mode command with zero timer fields is also sent again before the clear.
            if (editable && (erdCookMode.modeCode != modeCodeValue || erdCookMode.modeSetting != tempValue)) {
                String modeCmd = String.format("%02x%04x00000000000000000000", modeCodeValue, tempValue);
                ApplianceMangerKt.Companion.getInstance().setErd(jid, modeErd, modeCmd);
            }

            if (cookTimeRemaning.value != 0 || kitchenTimer.value != 0) {
                if (editable) {
                    String modeCmd = String.format("%02x%04x00000000000000000000", modeCodeValue, tempValue);
                    ApplianceMangerKt.Companion.getInstance().setErd(jid, modeErd, modeCmd);
                    ApplianceMangerKt.Companion.getInstance().setErd(jid, timerErd, "0000");
                } else {
                    ApplianceMangerKt.Companion.getInstance().setErd(jid, timerErd, "0000");
                }
            }
        }

        // Leaves the screen right after issuing the writes. This method does not wait for any
        // result from them.
        getFragmentManager().popBackStack();
    }

    /**
     * Sends mode, oven temperature and probe target in one command. It does so only when editable
     * and when at least one of the three differs from the device's current mode record; otherwise
     * it just leaves the screen.
     */
    private void saveProbeCook() {
        String jid = ovenActivity.getIntent().getStringExtra("SelectedJid");
        int modeCodeValue;
        int tempValue;
        int probeTempValue;
        String modeErd;
        ErdCookMode erdCookMode;

        modeCodeValue = getProbeModeValue();
        tempValue = getSelectedTempValue();
        probeTempValue = pickerProbeTemp.getValue();
        // The probe picker works in the display unit, so a Celsius target is passed through
        // celsiusToFahrenheit before it is compared and sent.
        if (tempUnit.equals(getActivity().getResources().getString(R.string.celciues_unit))) {
            probeTempValue = ModelUtilities.celsiusToFahrenheit(probeTempValue);
        }

        if (ovenActivity.statusText.equals("Upper") || ovenActivity.statusText.equals(getString(R.string.single)) || ovenActivity.statusText.equalsIgnoreCase(getString(R.string.range_pro_double_left))) {
            modeErd = "0x5100";
            erdCookMode = (ErdCookMode) ErdStrip.parseErdFromDevice(jid, modeErd);
        } else {
            modeErd = "0x5200";
            erdCookMode = (ErdCookMode) ErdStrip.parseErdFromDevice(jid, modeErd);
        }
        if (editable) {
            if (erdCookMode.modeCode != modeCodeValue || erdCookMode.modeSetting != tempValue || erdCookMode.modeExtra != probeTempValue) {
                // The layout is two hex digits of mode, four of temperature, four zeros, four of
                // probe target and twelve zeros. For mode 19, 350 and 160, this gives 13, 015e,
                // 0000, 00a0 and then twelve zeros.
                String modeCmd = String.format("%02x%04x0000%04x000000000000", modeCodeValue, tempValue, probeTempValue);
                ApplianceMangerKt.Companion.getInstance().setErd(jid, modeErd, modeCmd);
            }
        }

        getFragmentManager().popBackStack();
    }

    public void setPresetTemp(int presetTemp) {
        // Takes effect the next time selectTempForMode runs, which converts the value with
        // convertTemperatureForUnit before searching the list.
        this.presetTemp = presetTemp;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Reads the cavity's state, cook modes and probe flag, rebuilds the pickers, and then sets up
     * the screen by state. Off gives defaults. The four bake states restore the running selection.
     * Broil, convection broil, proof and warm hide mode and temperature and show only the timer.
     * Any other state gets only the repopulated pickers, and editable keeps its previous value.
     */
    private void refreshState() {
        String jid = ovenActivity.getIntent().getStringExtra("SelectedJid");
        final ErdCurrentState currentState;
        ErdAvailableCookModes availableCookModes;
        ErdProbePresent erdProbePresent;
        Boolean showExpcookingButton = true;

        if (ovenActivity.statusText.equals("Upper") || ovenActivity.statusText.equals(getString(R.string.single)) || ovenActivity.statusText.equalsIgnoreCase(getString(R.string.range_pro_double_left))) {
            currentState = (ErdCurrentState) ErdStrip.parseErdFromDevice(jid, "0x5101");
            availableCookModes = (ErdAvailableCookModes) ErdStrip.parseErdFromDevice(jid, "0x510b");
            erdProbePresent = (ErdProbePresent) ErdStrip.parseErdFromDevice(jid, "0x5107");
        } else {
            currentState = (ErdCurrentState) ErdStrip.parseErdFromDevice(jid, "0x5201");
            availableCookModes = (ErdAvailableCookModes) ErdStrip.parseErdFromDevice(jid, "0x520b");
            ErdConfiguration erdConfiguration = (ErdConfiguration) ErdStrip.parseErdFromDevice(jid, "0x5007");
            erdProbePresent = (ErdProbePresent) ErdStrip.parseErdFromDevice(jid, "0x5207");
            // The upper, single and left ovens always offer Stay On. For the other cavity it
            // depends on the configuration's hasMicrowave.
            showExpcookingButton = erdConfiguration.hasMicrowave;
        }

        // Must be set before populateModes, which reads it to configure the probe picker and to
        // choose between the probe row and the timer row.
        probePresent = erdProbePresent.present;
        populateModes(availableCookModes, showExpcookingButton);

        if (currentState.displayName.equalsIgnoreCase(ErdCurrentState.offLabel)) {
            layoutMode.setVisibility(View.VISIBLE);
            layoutTemp.setVisibility(View.VISIBLE);

            radioTurnOff.setVisibility(View.VISIBLE);
            // The off and bake states offer both end actions and preselect turning the oven off
            // when the timer ends.
            radioGroupTimerEnd.check(R.id.radio_turn_off);

            layoutExplanation.setVisibility(View.GONE);

            setDetailMode(false);
            resetDefaults();
            editable = true;
        } else if (currentState.displayName.equalsIgnoreCase(ErdCurrentState.ovenBakeLabel) || currentState.displayName.equalsIgnoreCase(ErdCurrentState.convBakeLabel) || currentState.displayName.equalsIgnoreCase(ErdCurrentState.convMultiBakelabel) || currentState.displayName.equalsIgnoreCase(ErdCurrentState.convRoastLabel)) {
            layoutMode.setVisibility(View.VISIBLE);
            layoutTemp.setVisibility(View.VISIBLE);

            radioTurnOff.setVisibility(View.VISIBLE);
            radioGroupTimerEnd.check(R.id.radio_turn_off);

            layoutExplanation.setVisibility(View.GONE);

            setDetailMode(false);
            restoreSelection(currentState);
            editable = true;
        } else if (currentState.displayName.equalsIgnoreCase(ErdCurrentState.broilLabel)) {
            layoutMode.setVisibility(View.GONE);
            layoutTemp.setVisibility(View.GONE);

            // setChecked(true) fires the switch listener, which expands the timer detail.
            // loadTimer may uncheck the switch again when no timer is running, which collapses it.
            switchTimerOn.setChecked(true);

            radioTurnOff.setVisibility(View.GONE);
            // Only stay-on is offered here. When Stay On is not available for this cavity, the
            // whole timer row is made invisible but still keeps its space.
            radioGroupTimerEnd.check(R.id.radio_stay_on);
            if (!showExpcookingButton) layoutTimer.setVisibility(View.INVISIBLE);

            layoutExplanation.setVisibility(View.VISIBLE);
            layoutTimerDetail.setVisibility(View.VISIBLE);

            setDetailMode(true);

            textExplanation.setText(MonogramApplication.getAppContext().getString(R.string.dialog_oven_set_mode_temp_expl_broil));

            loadTimer();
            editable = false;
        } else if (currentState.displayName.equalsIgnoreCase(ErdCurrentState.convBroilLabel)) {
            layoutMode.setVisibility(View.GONE);
            layoutTemp.setVisibility(View.GONE);

            switchTimerOn.setChecked(true);

            radioTurnOff.setVisibility(View.GONE);
            radioGroupTimerEnd.check(R.id.radio_stay_on);
            if (!showExpcookingButton) layoutTimer.setVisibility(View.INVISIBLE);

            layoutExplanation.setVisibility(View.VISIBLE);
            layoutTimerDetail.setVisibility(View.VISIBLE);

            setDetailMode(true);

            textExplanation.setText(MonogramApplication.getAppContext().getString(R.string.dialog_oven_set_mode_temp_expl_conv_broil));

            loadTimer();
            editable = false;
        } else if (currentState.displayName.equalsIgnoreCase(ErdCurrentState.proofLabel)) {
            layoutMode.setVisibility(View.GONE);
            layoutTemp.setVisibility(View.GONE);

            switchTimerOn.setChecked(true);

            radioTurnOff.setVisibility(View.GONE);
            radioGroupTimerEnd.check(R.id.radio_stay_on);
            if (!showExpcookingButton) layoutTimer.setVisibility(View.INVISIBLE);

            layoutExplanation.setVisibility(View.VISIBLE);
            layoutTimerDetail.setVisibility(View.VISIBLE);

            setDetailMode(true);

            textExplanation.setText(MonogramApplication.getAppContext().getString(R.string.dialog_oven_set_mode_temp_expl_proof));

            loadTimer();
            editable = false;
        } else if (currentState.displayName.equalsIgnoreCase(ErdCurrentState.warmLabel)) {
            layoutMode.setVisibility(View.GONE);
            layoutTemp.setVisibility(View.GONE);

            switchTimerOn.setChecked(true);

            radioTurnOff.setVisibility(View.GONE);
            radioGroupTimerEnd.check(R.id.radio_stay_on);
            if (!showExpcookingButton) layoutTimer.setVisibility(View.INVISIBLE);

            layoutExplanation.setVisibility(View.VISIBLE);
            layoutTimerDetail.setVisibility(View.VISIBLE);

            setDetailMode(true);

            textExplanation.setText(MonogramApplication.getAppContext().getString(R.string.dialog_oven_set_mode_temp_expl_warm));

            loadTimer();
            editable = false;
        }
    }

    /**
     * Selects the first mode and its default temperature, then sets the timer pickers to 0 h 1
     * min. The mode text and temperature are set by hand because NumberPicker.setValue does not
     * call the change listener.
     */
    private void resetDefaults() {
        String jid = ovenActivity.getIntent().getStringExtra("SelectedJid");
        ErdStrip.normalizeBinaryState(jid);
        pickerMode.setValue(0);
        textSelectedMode.setText(modeNames[0]);

        selectTempForMode(textSelectedMode.getText().toString());

        textTempUnit.setText(this.tempUnit);
        textProbeTempUnit.setText(this.tempUnit);

        pickerHour.setValue(0);
        pickerMin.setValue(1);
        textSelectedTime.setText(pickerHour.getValue() + " " + getString(R.string.dialog_oven_set_mode_temp_hr) + " " + pickerMin.getValue() + " " + getString(R.string.dialog_oven_set_mode_temp_min));
        textSelectedTime.setVisibility(View.GONE);

    }

    /**
     * Used for the fixed-mode states. A running cook time zeroes both pickers. A running kitchen
     * timer checks the switch, selects stay-on and splits its minutes, for example 75 into 1 h 15
     * min. With no timer running, the switch is unchecked and the pickers show 0 h 1 min.
     */
    private void loadTimer() {
        String jid = ovenActivity.getIntent().getStringExtra("SelectedJid");
        ErdCookTimeReaming cookTimeRemaning;
        ErdKitchenTimer kitchenTimer;
        if (ovenActivity.statusText.equals("Upper") || ovenActivity.statusText.equals(getString(R.string.single)) || ovenActivity.statusText.equalsIgnoreCase(getString(R.string.range_pro_double_left))) {
            cookTimeRemaning = (ErdCookTimeReaming) ErdStrip.parseErdFromDevice(jid, "0x5104");
            kitchenTimer = (ErdKitchenTimer) ErdStrip.parseErdFromDevice(jid, "0x5105");
        } else {
            cookTimeRemaning = (ErdCookTimeReaming) ErdStrip.parseErdFromDevice(jid, "0x5204");
            kitchenTimer = (ErdKitchenTimer) ErdStrip.parseErdFromDevice(jid, "0x5205");
        }

        int alarmTime = 0;
        int alarmMin = 1;
        if (cookTimeRemaning.value > 0) {
            alarmTime = 0;
            alarmMin = 0;
        } else if (kitchenTimer.value > 0) {
            switchTimerOn.setChecked(true);
            radioGroupTimerEnd.check(R.id.radio_stay_on);
            alarmTime = kitchenTimer.value / 60;
            alarmMin = kitchenTimer.value % 60;
            textSelectedTime.setVisibility(View.VISIBLE);
        } else {
            switchTimerOn.setChecked(false);
            alarmMin = 1;

            textSelectedTime.setVisibility(View.GONE);
        }

        // With wrapping off, setValue clamps to the picker range, so an hour count above 11 shows
        // as 11 on the picker.
        pickerHour.setValue(alarmTime);
        pickerMin.setValue(alarmMin);
        textSelectedTime.setText(alarmTime + " " + getString(R.string.dialog_oven_set_mode_temp_hr) + " " + alarmMin + " " + getString(R.string.dialog_oven_set_mode_temp_min));
    }

    /**
     * Picks a target temperature and moves the temperature picker to it. A preset takes priority.
     * Otherwise the convection bake names get 160 °C or 320 °F, and every other mode gets 180 °C
     * or 360 °F. In the 120..480 °F list, 320 sits at index (320 − 120) / 5 = 40. If no entry
     * matches, the picker and text stay as they were.
     */
    private void selectTempForMode(String name) {
        String jid = ovenActivity.getIntent().getStringExtra("SelectedJid");
        String unit = ErdStrip.normalizeBinaryState(jid);
        int desiredTemp;
        if (this.presetTemp > 0) {
            desiredTemp = ModelUtilities.convertTemperatureForUnit(unit, this.presetTemp, true);
        } else {
            if (name.equalsIgnoreCase(MonogramApplication.getInstance().getString(R.string.conv_bake_)) || name.equalsIgnoreCase(MonogramApplication.getInstance().getString(R.string.popup_cycle_conv_multi_bake_titie_au_nz_gb)) || name.equalsIgnoreCase(MonogramApplication.getInstance().getString(R.string.popup_cycle_conv_multi_bake_titie_oven)) || name.equalsIgnoreCase(MonogramApplication.getInstance().getString(R.string.popup_cycle_conv_bake_titie_oven))) {
                desiredTemp = tempUnit.equals(getActivity().getResources().getString(R.string.celciues_unit)) ? 160 : 320;
            } else {
                desiredTemp = tempUnit.equals(getActivity().getResources().getString(R.string.celciues_unit)) ? 180 : 360;
            }
        }

        // tempValues are in the device unit, so the target must be in that unit for the comparison
        // to match.
        for (int i = 0; i < tempValues.length; i++) {
            if (Integer.parseInt(tempValues[i]) == desiredTemp) {
                pickerTemp.setValue(i);
                updateTempText(i);
                return;
            }
        }
    }

    private void updateTempText(int tempIndex) {
        // Shows the tempValues entry, not the displayTempNames entry. The index must be inside the
        // picker range set in populateModes.
        String display = tempValues[tempIndex] + tempUnit;
        textSelectedTemp.setText(display);
    }

    /**
     * Rebuilds the mode, temperature, timer and probe pickers from the device. The two convection
     * bake mode names are relabelled by region and configuration, while modeValues keeps the
     * device order. Index i therefore refers to the same mode in both arrays as long as the
     * device's two lists have equal length.
     */
    private void populateModes(ErdAvailableCookModes availableCookModes, Boolean timerEnabled) {
        String jid = ovenActivity.getIntent().getStringExtra("SelectedJid");
        String unit = ErdStrip.normalizeBinaryState(jid);
        ErdConfiguration config = (ErdConfiguration) ErdStrip.parseErdFromDevice(jid, "0x5007");

        setTempRange(unit, config);

        String region = RegionHelper.getRegion();

        ArrayList<String> modeNames = new ArrayList<>();

        for (String modeName : availableCookModes.cookModeNames) {
            if (modeName.equals(MonogramApplication.getInstance().getString(R.string.oven_conv_bake_multi_))) {
                // Australia, New Zealand and the United Kingdom get their own title. Elsewhere,
                // obsoleteCookingTopConfig chooses between the two other titles.
                if (region.equalsIgnoreCase("Australia") || region.equalsIgnoreCase("New Zealand") || region.equalsIgnoreCase("United Kingdom")) {
                    modeNames.add(getString(R.string.popup_cycle_conv_multi_bake_titie_au_nz_gb));
                } else {
                    if (config.obsoleteCookingTopConfig) modeNames.add(getString(R.string.popup_cycle_conv_multi_bake_titie_prorange));
                    else modeNames.add(getString(R.string.popup_cycle_conv_multi_bake_titie_oven));
                }
            } else if (modeName.equals(MonogramApplication.getInstance().getString(R.string.conv_bake_))) {
                if (region.equalsIgnoreCase("Australia") || region.equalsIgnoreCase("New Zealand") || region.equalsIgnoreCase("United Kingdom")) {
                    modeNames.add(getString(R.string.popup_cycle_conv_bake_titie_au_nz_gb));
                } else {
                    if (config.obsoleteCookingTopConfig) modeNames.add(getString(R.string.popup_cycle_conv_bake_titie_prorange));
                    else modeNames.add(getString(R.string.popup_cycle_conv_bake_titie_oven));
                }
            } else {
                modeNames.add(modeName);
            }
        }

        this.modeNames = modeNames.toArray(new String[modeNames.size()]);

        this.modeValues = availableCookModes.cookModeValues.toArray(new Integer[availableCookModes.cookModeValues.size()]);

        // setSaveEnabled(false) on each picker stops Android from restoring an old picker state
        // over the values loaded here.
        pickerMode.setDisplayedValues(this.modeNames);

        pickerMode.setMinValue(0);
        pickerMode.setMaxValue(this.modeNames.length - 1);
        pickerMode.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pickerMode.setWrapSelectorWheel(false);
        pickerMode.setSaveFromParentEnabled(false);
        pickerMode.setSaveEnabled(false);

        ArrayList<String> tempDisplays = new ArrayList<>();
        ArrayList<String> tempValueStrings = new ArrayList<>();
        ErdMinMaxTemp minMaxTemp = (ErdMinMaxTemp) ErdStrip.parseErdFromDevice(jid, "0x5008");

        // Unit "00" uses the static range from setTempRange. Any other unit converts the device's
        // min and max record with convertTemperatureNoClamp instead.
        int lower = unit.equals("00") ? minTemp : ModelUtilities.convertTemperatureNoClamp(unit, minMaxTemp.minTemp);
        int upper = unit.equals("00") ? maxTemp : ModelUtilities.convertTemperatureNoClamp(unit, minMaxTemp.maxTemp);

        // This rounds the lower bound up to the next multiple of the step, so every entry is a
        // step multiple. For example, a lower bound of 77 with step 5 gives ceil(15.4) * 5 = 80.
        // In Fahrenheit the non-obsoleteCookingTopConfig range 120..480 in steps of 5 gives 73 entries, and the
        // obsoleteCookingTopConfig range 170..500 in steps of 10 gives 34.
        int temp = (int) (Math.ceil((float) lower / tempStep) * tempStep);

        while (temp <= upper) {
            // For unit "01", the picker shows the unit value, and the celsiusToFahrenheit form is
            // kept in the parallel list for sending. For any other unit, both lists hold the same
            // numbers.
            if (unit.equals("01")) {
                tempDisplays.add("" + ModelUtilities.celsiusToFahrenheit(temp));
            } else {
                tempDisplays.add("" + temp);
            }
            tempValueStrings.add("" + temp);

            temp += tempStep;
        }

        this.tempValues = tempValueStrings.toArray(new String[tempValueStrings.size()]);
        this.displayTempNames = tempDisplays.toArray(new String[tempDisplays.size()]);

        pickerTemp.setMinValue(0);
        pickerTemp.setMaxValue(this.tempValues.length - 1);
        pickerTemp.setDisplayedValues(this.tempValues);
        pickerTemp.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pickerTemp.setWrapSelectorWheel(false);
        pickerTemp.setSaveFromParentEnabled(false);
        pickerTemp.setSaveEnabled(false);

        // Hours run 0..11 and minutes 0..59, so the longest timer that can be picked is 11 h 59
        // min, or 719 minutes.
        pickerHour.setMinValue(0);
        pickerHour.setMaxValue(11);
        pickerHour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pickerHour.setWrapSelectorWheel(false);
        pickerHour.setSaveFromParentEnabled(false);
        pickerHour.setSaveEnabled(false);

        pickerMin.setMinValue(0);
        pickerMin.setMaxValue(59);
        pickerMin.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pickerMin.setWrapSelectorWheel(false);
        pickerMin.setSaveFromParentEnabled(false);
        pickerMin.setSaveEnabled(false);

        // tempUnit is set here, after the lists are built but before resetDefaults or
        // restoreSelection read it.
        if (unit.equals("01")) {
            tempUnit = getActivity().getResources().getString(R.string.celciues_unit);
        } else {
            tempUnit = getActivity().getResources().getString(R.string.farehenheit_unit);
        }

        // timerEnabled is refreshState's showExpcookingButton. When it is false, the stay-on radio
        // is removed from the layout.
        if (timerEnabled) {
            radioStayOn.setVisibility(View.VISIBLE);
        } else {
            radioStayOn.setVisibility(View.GONE);
        }

        // The probe picker steps one unit at a time through the converted 100 to 200 range. A
        // cavity with a probe shows the probe row in place of the timer row.
        if (probePresent) {
            pickerProbeTemp.setMinValue(ModelUtilities.convertTemperatureNoClamp(unit, 100));
            pickerProbeTemp.setMaxValue(ModelUtilities.convertTemperatureNoClamp(unit, 200));
            pickerProbeTemp.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            pickerProbeTemp.setWrapSelectorWheel(false);
            pickerProbeTemp.setSaveFromParentEnabled(false);
            pickerProbeTemp.setSaveEnabled(false);

            layoutProbe.setVisibility(View.VISIBLE);
            layoutTimer.setVisibility(View.GONE);
        } else {
            layoutProbe.setVisibility(View.GONE);
            layoutTimer.setVisibility(View.VISIBLE);
        }

    }

    // Picker range and step depend on the oven configuration and the temperature unit
    private void setTempRange(String unit, ErdConfiguration config) {
        // The obsoleteCookingTopConfig configuration uses 170..500 °F in steps of 10, or 75..250 °C in steps of
        // 5. Other configurations use 120..480 °F or 50..250 °C, both in steps of 5.
        if (config.obsoleteCookingTopConfig) {
            if (unit.equals("00")) {
                minTemp = 170;
                maxTemp = 500;
                tempStep = 10;
            } else {
                minTemp = 75;
                maxTemp = 250;
                tempStep = 5;
            }

        } else {
            if (unit.equals("00")) {
                minTemp = 120;
                maxTemp = 480;
            } else {
                minTemp = 50;
                maxTemp = 250;
            }
            tempStep = 5;
        }
        ErdMinMaxTemp erdMinMaxTemp = new ErdMinMaxTemp(minTemp, maxTemp);
    }

    /**
     * Moves the pickers to what the cavity is running: its mode, the timer and, with a probe, the
     * probe target. The oven temperature is not read back; selectTempForMode picks it from the
     * mode name or the preset.
     */
    private void restoreSelection(ErdCurrentState currentState) {
        String jid = ovenActivity.getIntent().getStringExtra("SelectedJid");
        String unit = ErdStrip.normalizeBinaryState(jid);
        ErdCookTimeReaming cookTimeRemaning;
        ErdKitchenTimer kitchenTimer;
        ErdCookMode erdCookMode;
        if (ovenActivity.statusText.equals("Upper") || ovenActivity.statusText.equals(getString(R.string.single)) || ovenActivity.statusText.equalsIgnoreCase(getString(R.string.range_pro_double_left))) {
            cookTimeRemaning = (ErdCookTimeReaming) ErdStrip.parseErdFromDevice(jid, "0x5104");
            kitchenTimer = (ErdKitchenTimer) ErdStrip.parseErdFromDevice(jid, "0x5105");
            erdCookMode = (ErdCookMode) ErdStrip.parseErdFromDevice(jid, "0x5100");
        } else {
            cookTimeRemaning = (ErdCookTimeReaming) ErdStrip.parseErdFromDevice(jid, "0x5204");
            kitchenTimer = (ErdKitchenTimer) ErdStrip.parseErdFromDevice(jid, "0x5205");
            erdCookMode = (ErdCookMode) ErdStrip.parseErdFromDevice(jid, "0x5200");
        }

        // Map a probe mode code back to the regular mode shown in the picker
        int modeCode = 0;
        // For a probe cavity, any code other than these four leaves modeCode at 0. The loop below
        // then moves the picker only if some mode value is 0.
        if (probePresent) {
            switch (erdCookMode.modeCode) {
                case 2:
                    modeCode = 1;
                    break;
                case 19:
                    modeCode = 18;
                    break;
                case 28:
                    modeCode = 27;
                    break;
                case 37:
                    modeCode = 36;
                    break;
            }
        } else {
            modeCode = erdCookMode.modeCode;
        }

        for (int i = 0; i < modeValues.length; i++) {
            if (modeValues[i] == modeCode) {
                pickerMode.setValue(i);
                textSelectedMode.setText(modeNames[i]);
                break;
            }
        }

        selectTempForMode(textSelectedMode.getText().toString());

        textTempUnit.setText(tempUnit);

        textProbeTempUnit.setText(tempUnit);

        int alarmTime = 0;
        int alarmMin = 1;
        // A running cook time selects turn-off, and a running kitchen timer selects stay-on. For
        // example, 135 minutes shows as 2 h 15 min. With neither running, the pickers show 0 h 1
        // min.
        if (cookTimeRemaning.value > 0) {
            alarmTime = cookTimeRemaning.value / 60;
            alarmMin = cookTimeRemaning.value % 60;
            switchTimerOn.setChecked(true);
            radioGroupTimerEnd.check(R.id.radio_turn_off);

            textSelectedTime.setVisibility(View.VISIBLE);
        } else if (kitchenTimer.value > 0) {
            alarmTime = kitchenTimer.value / 60;
            alarmMin = kitchenTimer.value % 60;
            switchTimerOn.setChecked(true);
            radioGroupTimerEnd.check(R.id.radio_stay_on);

            textSelectedTime.setVisibility(View.VISIBLE);
        } else {
            switchTimerOn.setChecked(false);
            textSelectedTime.setVisibility(View.GONE);
        }

        pickerHour.setValue(alarmTime);
        pickerMin.setValue(alarmMin);
        textSelectedTime.setText(alarmTime + " " + getString(R.string.dialog_oven_set_mode_temp_hr) + " " + alarmMin + " " + getString(R.string.dialog_oven_set_mode_temp_min));

        if (probePresent) {
            // modeExtra holds the probe target in the device's form. It is converted to the
            // display unit so that it falls within the probe picker's range.
            int probeTemp = ModelUtilities.convertTemperatureNoClamp(unit, erdCookMode.modeExtra);
            pickerProbeTemp.setValue(probeTemp);
            updateProbeTempText(probeTemp);
        }

    }

    @OnClick(R.id.btn_cycle_info)
    public void onClickCycleInfo() {
        String jid = ovenActivity.getIntent().getStringExtra("SelectedJid");
        ErdConfiguration config = (ErdConfiguration) ErdStrip.parseErdFromDevice(jid, "0x5007");
        int modeCode = modeValues[pickerMode.getValue()];
        int title = 0;
        int description = 0;

        String region = RegionHelper.getRegion();

        switch (modeCode) {
            case 1:
                title = R.string.popup_cycle_bake_titie;
                description = R.string.popup_cycle_bake_content;
                break;
            case 18:
                if (region.equalsIgnoreCase("Australia") || region.equalsIgnoreCase("New Zealand") || region.equalsIgnoreCase("United Kingdom")) {
                    title = R.string.popup_cycle_conv_bake_titie_au_nz_gb;
                    description = R.string.popup_cycle_conv_bake_content_au_nz_gb;
                } else {
                    if (config.obsoleteCookingTopConfig) title = R.string.popup_cycle_conv_bake_titie_prorange;
                    else title = R.string.popup_cycle_conv_bake_titie_oven;

                    if (region.equalsIgnoreCase("Canada")) {
                        description = R.string.popup_cycle_conv_bake_content_ca;

                    } else {
                        description = R.string.popup_cycle_conv_bake_content_us;

                    }
                }
                break;
            case 27:
                if (region.equalsIgnoreCase("Australia") || region.equalsIgnoreCase("New Zealand") || region.equalsIgnoreCase("United Kingdom")) {
                    title = R.string.popup_cycle_conv_multi_bake_titie_au_nz_gb;
                    description = R.string.popup_cycle_conv_multi_bake_content_au_nz_gb;
                } else {
                    if (config.obsoleteCookingTopConfig) {
                        title = R.string.popup_cycle_conv_multi_bake_titie_prorange;
                        description = R.string.popup_cycle_conv_multi_bake_content_prorange;
                    } else {
                        title = R.string.popup_cycle_conv_multi_bake_titie_oven;
                        description = R.string.popup_cycle_conv_multi_bake_content_oven;
                    }
                }
                break;
            case 36:
                if (region.equalsIgnoreCase("Australia") || region.equalsIgnoreCase("New Zealand") || region.equalsIgnoreCase("United Kingdom")) {
                    title = R.string.popup_cycle_conv_roast_titie;
                    description = R.string.popup_cycle_conv_roast_content_au_nz_gb;
                } else {
                    if (config.obsoleteCookingTopConfig) {
                        title = R.string.popup_cycle_conv_roast_titie;
                        description = R.string.popup_cycle_conv_roast_content_prorange;
                    } else {
                        title = R.string.popup_cycle_conv_roast_titie;
                        description = R.string.popup_cycle_conv_roast_content_oven;
                    }
                }
                break;
        }

        // The popup is stored in a field so that the OK button's listener can dismiss it.
        cycleInfoPopup = new FpPopupWithOneButton(ovenActivity, title, description, R.string.popup_button_OK, true);
        Button okButton = (Button) cycleInfoPopup.findViewById(R.id.fp_dialog_btn_positive);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cycleInfoPopup.dismiss();
            }
        });
        cycleInfoPopup.show();
    }

    private FpPopupWithOneButton cycleInfoPopup;
}
