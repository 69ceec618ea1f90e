/*
 * Shows and edits an oven's product settings for the appliance whose id comes from the host
 * activity's intent. Each refresh reads the two cavity states and the warming-drawer state. Only
 * when all three are off or dashed does it show the layout and fill the switches, labels and
 * offset text from values held by ApplianceMangerKt; otherwise it hides the layout and shows a
 * popup that sends the user back to page 0. Switch changes and popup choices write back with
 * setErd under the same codes the views are filled from. Updates pushed through WebSocketManger
 * for this appliance start a new refresh while the fragment is between onStart and onStop.
 */
package com.talbeza.connect.applianceUI.oven;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.websocket.WebSocketManger;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdStrip;
import com.talbeza.connect.erdStrip.common.ErdClockFormat;
import com.talbeza.connect.erdStrip.common.ErdSabbathMode;
import com.talbeza.connect.erdStrip.common.ErdSoundLevel;
import com.talbeza.connect.erdStrip.oven.Erd12HourShutoff;
import com.talbeza.connect.erdStrip.oven.ErdConfiguration;
import com.talbeza.connect.erdStrip.oven.ErdConvectionConversion;
import com.talbeza.connect.erdStrip.oven.ErdCurrentState;
import com.talbeza.connect.erdStrip.oven.ErdEndTone;
import com.talbeza.connect.erdStrip.oven.ErdLightBar;
import com.talbeza.connect.erdStrip.oven.ErdTempOffset;
import com.talbeza.connect.erdStrip.oven.ErdWarmingDrawerState;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.PopupWithSingleChoice;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

/**
 * The lifecycle sets the order of work: onCreateView reads the appliance id and runs the first
 * refresh, onStart subscribes to pushed updates, onStop disposes them, and onDestroy tears down
 * the cached list popups.
 */
public class OvenProductSettingsFragment extends AnalyticsFragmentV4 {

    public enum TYPE_DIALOG {
        none, temp, clock, endTone, volume, adjTemp, broil, bake
    }

    /**
     * onCreateView replaces this with the intent extra "SelectedJid". Every read and write below
     * keys on it, and so does the filter in the two receive handlers.
     */
    private String applianceJid = "";
    /**
     * Each popup field stays null until its dialog is first opened. After that the same popup is
     * reused on later opens until onDestroy clears it.
     */
    private PopupWithSingleChoice temperatureUnitPopup = null;
    private PopupWithSingleChoice toneVolumePopup = null;
    private PopupWithSingleChoice endTonePopup = null;
    private PopupWithSingleChoice clockPopup = null;
    private TextView temperatureUnit;
    private Switch shutoffSwitch;
    private View clockLayout;
    private TextView clockText;
    private TextView timeToneText;
    private TextView toneVolumeText;
    private Switch sabbathSwitch;
    private View lightBarLayout;
    private Switch lightBarSwitch;
    private Switch autoConversionSwitch;
    private TextView adjustText;
    /**
     * Both pickers are assigned each time the adjust dialog is built and are read back by that
     * dialog's OK callback. adjustPicker2 is only assigned when the double layout is used.
     */
    private NumberPicker adjustPicker1;
    private NumberPicker adjustPicker2;
    /**
     * This label table is shared by both offset pickers and filled in onCreateView. It holds 71
     * entries, where index i shows 35 - i, so index 0 is "+35", index 35 is "+00" and index 70 is
     * "-35".
     */
    private String[] adjustValues = null;
    private View rootLayout;
    /**
     * Holds the most recent no-change popup, so the next call to showNoChangePopup can dismiss it
     * before building another.
     */
    private FpPopupWithOneButton noChangePopup;
    /**
     * A null value means the stream is not subscribed. subscribeErd and disposeSubscriptions both
     * rely on that meaning.
     */
    private Disposable allErdSubscription;
    private Disposable erdSubscription;

    /**
     * Chooses between the settings view and the no-change popup. It runs once from onCreateView
     * and again on every pushed update for this appliance, so the popup can be rebuilt repeatedly
     * while any cavity or the drawer stays active.
     */
    private void refreshOvenState() {
        ErdCurrentState currentState = (ErdCurrentState) ErdStrip.parseErdFromDevice(this.applianceJid, "0x5101");
        ErdCurrentState currentState2 = (ErdCurrentState) ErdStrip.parseErdFromDevice(this.applianceJid, "0x5201");
        ErdWarmingDrawerState drawer = (ErdWarmingDrawerState) ErdStrip.parseErdFromDevice(this.applianceJid, "0x5009");
        // A cavity counts as off only when its display name equals the off label or the dash
        // label; any other name means it is in use.
        boolean cavity1Off;
        // check oven state
        if (currentState.displayName.equals(ErdCurrentState.offLabel) || currentState.displayName.equals(ErdCurrentState.dashLabel)) {
            cavity1Off = true;
        } else {
            cavity1Off = false;
        }

        //check oven state
        boolean cavity2Off;
        if (currentState2.displayName.equals(ErdCurrentState.offLabel) || currentState2.displayName.equals(ErdCurrentState.dashLabel)) {
            cavity2Off = true;
        } else {
            cavity2Off = false;
        }

        // check warming drawer state
        boolean drawerOff;
        // The drawer's label is compared against the labels of ErdCurrentState, not against labels
        // of its own type.
        if (drawer.label.equals(ErdCurrentState.offLabel) || drawer.label.equals(ErdCurrentState.dashLabel)) {
            drawerOff = true;
        } else {
            drawerOff = false;
        }

        // update setting view or show no change dialog
        if (cavity1Off && cavity2Off && drawerOff) {
            // A single active unit is enough to hide the whole layout. For example, cavity 1 off,
            // cavity 2 in use and the drawer off gives GONE plus the popup.
            rootLayout.setVisibility(View.VISIBLE);
            updateSettingsViews();
        } else {
            rootLayout.setVisibility(View.GONE);
            showNoChangePopup();
        }
    }

    /**
     * Reads each raw value through getErdValue2, parses it with ErdStrip.parseByErdCode under the
     * same code, and pushes the result into its view. Only the configuration is read through
     * parseErdFromDevice. Its two flags decide whether the light bar row is shown and which offset
     * text format is used.
     */
    private void updateSettingsViews() {
        String tempValue = ApplianceMangerKt.Companion.getInstance().getErdValue2(this.applianceJid, "0x0007");
        String shutoffValue = ApplianceMangerKt.Companion.getInstance().getErdValue2(this.applianceJid, "0x5000");
        String clockValue = ApplianceMangerKt.Companion.getInstance().getErdValue2(this.applianceJid, "0x0006");
        String endToneValue = ApplianceMangerKt.Companion.getInstance().getErdValue2(this.applianceJid, "0x5001");
        String soundLevelValue = ApplianceMangerKt.Companion.getInstance().getErdValue2(this.applianceJid, "0x000a");
        String sabbathValue = ApplianceMangerKt.Companion.getInstance().getErdValue2(this.applianceJid, "0x0009");
        String lightBarValue = ApplianceMangerKt.Companion.getInstance().getErdValue2(this.applianceJid, "0x5002");
        String autoConversionValue = ApplianceMangerKt.Companion.getInstance().getErdValue2(this.applianceJid, "0x5003");
        ErdConfiguration config = (ErdConfiguration) ErdStrip.parseErdFromDevice(this.applianceJid, "0x5007");
        // Only "00" maps to the Fahrenheit label. Any other raw value shows Celsius, which matches
        // the "00"/"01" pair that the unit popup writes.
        if (tempValue.equals("00")) {
            this.temperatureUnit.setText(getActivity().getResources().getString(R.string.farehenheit_unit));
        } else {
            this.temperatureUnit.setText(getActivity().getResources().getString(R.string.celciues_unit));
        }
        Erd12HourShutoff shutoff = (Erd12HourShutoff) ErdStrip.parseByErdCode("0x5000", shutoffValue);
        this.shutoffSwitch.setChecked(shutoff.value.equals(ErdStrip.enableLabel));
        ErdClockFormat clock = (ErdClockFormat) ErdStrip.parseByErdCode("0x0006", clockValue);
        // A clock value of 2 hides the row. Other values index oven_setting_clocks directly, so
        // value 1 shows the array's second entry, the same index that showClockDialog sends back.
        if (clock.value == 2) {
            this.clockLayout.setVisibility(View.GONE);
        } else {
            this.clockLayout.setVisibility(View.VISIBLE);
            this.clockText.setText(getResources().getStringArray(R.array.oven_setting_clocks)[clock.value]);
        }
        ErdEndTone endTone = (ErdEndTone) ErdStrip.parseByErdCode("0x5001", endToneValue);
        // The end-tone value is used directly as an index into oven_time_tones, mirroring
        // showEndToneDialog, which sends the chosen list index as the value.
        this.timeToneText.setText(getResources().getStringArray(R.array.oven_time_tones)[endTone.value]);
        ErdSoundLevel level = (ErdSoundLevel) ErdStrip.parseByErdCode("0x000a", soundLevelValue);
        // Sound levels are listed in reverse. With n entries, level v shows entry n - 1 - v, so
        // with 4 entries level 0 shows the last entry and level 3 the first. showToneVolumeDialog
        // uses the same mapping in both directions.
        this.toneVolumeText.setText(getResources().getStringArray(R.array.sound_levels)[(getResources().getStringArray(R.array.sound_levels).length - 1) - level.value]);
        ErdSabbathMode sabbath = (ErdSabbathMode) ErdStrip.parseByErdCode("0x0009", sabbathValue);
        this.sabbathSwitch.setChecked(sabbath.value.equals(ErdStrip.enableLabel));
        // The light bar switch is only synced while its row is visible. With hasFrenchDoor off, its
        // checked state is left as it was.
        if (config.hasFrenchDoor) {
            this.lightBarLayout.setVisibility(View.VISIBLE);
            ErdLightBar light = (ErdLightBar) ErdStrip.parseByErdCode("0x5002", lightBarValue);
            this.lightBarSwitch.setChecked(light.value.equals(ErdStrip.enableLabel));
        } else {
            this.lightBarLayout.setVisibility(View.GONE);
        }
        ErdConvectionConversion conversion = (ErdConvectionConversion) ErdStrip.parseByErdCode("0x5003", autoConversionValue);
        this.autoConversionSwitch.setChecked(conversion.value.equals(ErdStrip.enableLabel));
        // With isSabbathModeCapable set, two offsets are shown on separate upper and lower lines. For
        // example, +5 and -3 give "<upper>: +05" and "<lower>: -03". The early return skips the
        // single-offset text below.
        if (config.isSabbathModeCapable) {
            String adjustDoubleValue1 = ApplianceMangerKt.Companion.getInstance().getErdValue2(this.applianceJid, "0x5106");
            String adjustDoubleValue2 = ApplianceMangerKt.Companion.getInstance().getErdValue2(this.applianceJid, "0x5206");
            ErdTempOffset erdTempOffset1 = (ErdTempOffset) ErdStrip.parseByErdCode("0x5106", adjustDoubleValue1);
            ErdTempOffset erdTempOffset2 = (ErdTempOffset) ErdStrip.parseByErdCode("0x5206", adjustDoubleValue2);
            // %+03d always prints a sign and pads to two digits, so 0 is shown as "+00" and -12 as
            // "-12". The same format is used when the adjust dialog's OK button updates the label.
            this.adjustText.setText(String.format(MonogramApplication.getAppContext().getString(R.string.upper) + ": %+03d\n" + MonogramApplication.getAppContext().getString(R.string.lower) + ": %+03d", Integer.valueOf(erdTempOffset1.value), Integer.valueOf(erdTempOffset2.value)));
            return;
        }
        // Without isSabbathModeCapable, only the offset read through "0x5106" is shown, as a bare signed
        // value such as "+05".
        ErdTempOffset erdTempOffset = (ErdTempOffset) ErdStrip.parseByErdCode("0x5106", ApplianceMangerKt.Companion.getInstance().getErdValue2(this.applianceJid, "0x5106"));
        this.adjustText.setText(String.format("%+03d", Integer.valueOf(erdTempOffset.value)));
    }

    /**
     * This setter and the three below write "01" when the switch is checked and "00" otherwise.
     * Each uses the code its switch is filled from in updateSettingsViews.
     */
    private void sendShutoffValue(boolean isOn) {
        ApplianceMangerKt.Companion.getInstance().setErd(this.applianceJid, "0x5000", isOn ? "01" : "00");
    }

    private void sendSabbathMode(boolean isOn) {
        ApplianceMangerKt.Companion.getInstance().setErd(this.applianceJid, "0x0009", isOn ? "01" : "00");
    }

    private void sendLightBar(boolean isOn) {
        ApplianceMangerKt.Companion.getInstance().setErd(this.applianceJid, "0x5002", isOn ? "01" : "00");
    }

    private void sendAutoConversion(boolean isOn) {
        ApplianceMangerKt.Companion.getInstance().setErd(this.applianceJid, "0x5003", isOn ? "01" : "00");
    }

    /**
     * Each of the four cached popups is dismissed, its builder callback is set to null and its
     * field is cleared. A popup that was never opened is still null and is skipped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.temperatureUnitPopup != null) {
            this.temperatureUnitPopup.dismiss();
            this.temperatureUnitPopup.getBuilder().callback(null);
            this.temperatureUnitPopup = null;
        }
        if (this.toneVolumePopup != null) {
            this.toneVolumePopup.dismiss();
            this.toneVolumePopup.getBuilder().callback(null);
            this.toneVolumePopup = null;
        }
        if (this.endTonePopup != null) {
            this.endTonePopup.dismiss();
            this.endTonePopup.getBuilder().callback(null);
            this.endTonePopup = null;
        }
        if (this.clockPopup != null) {
            this.clockPopup.dismiss();
            this.clockPopup.getBuilder().callback(null);
            this.clockPopup = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Subscribing here pairs with the disposal in onStop, so pushed updates reach refreshOvenState
     * only while the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        subscribeErd();
    }

    @Override
    public void onStop() {
        // Subscriptions are disposed first so no further update reaches refreshOvenState during
        // super.onStop.
        disposeSubscriptions();
        // The parent's onStop runs only after both subscriptions are disposed.
        super.onStop();
    }

    /**
     * Finds the views, attaches listeners and builds the offset label table, then runs the first
     * refresh. applianceJid must be set and rootLayout found before refreshOvenState runs, because
     * the refresh reads values by the id and sets the layout's visibility.
     */
    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(getString(R.string.product_settings_capital));
        View contentView = mInflater.inflate(R.layout.fragment_oven_product_settings, container, false);
        // The same typeface is applied to all four switches.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Gotham-Book.otf");
        // The id is read from the host activity's intent rather than from fragment arguments.
        // Every later value read and write uses it.
        this.applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");
        RelativeLayout layoutTemp = (RelativeLayout) contentView.findViewById(R.id.layoutTemperature);
        this.temperatureUnit = (TextView) contentView.findViewById(R.id.temperatureUnit);
        layoutTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OvenProductSettingsFragment.this.showTemperatureUnitDialog();
            }
        });
        // Each switch writes its new state straight away through its send method; there is no
        // confirm step.
        this.shutoffSwitch = (Switch) contentView.findViewById(R.id.shoutoffValue);
        this.shutoffSwitch.setTypeface(font);
        this.shutoffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                OvenProductSettingsFragment.this.sendShutoffValue(isChecked);
            }
        });
        this.clockLayout = contentView.findViewById(R.id.layoutClock);
        this.clockText = (TextView) contentView.findViewById(R.id.clockValue);
        // The row looked up again here is the same view kept in clockLayout, which
        // updateSettingsViews hides when the clock value is 2.
        contentView.findViewById(R.id.layoutClock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OvenProductSettingsFragment.this.showClockDialog();
            }
        });
        this.timeToneText = (TextView) contentView.findViewById(R.id.timeToneValue);
        contentView.findViewById(R.id.layoutTimerTone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OvenProductSettingsFragment.this.showEndToneDialog();
            }
        });
        this.toneVolumeText = (TextView) contentView.findViewById(R.id.toneVolumeValue);
        contentView.findViewById(R.id.layoutToneVolume).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OvenProductSettingsFragment.this.showToneVolumeDialog();
            }
        });
        this.sabbathSwitch = (Switch) contentView.findViewById(R.id.sabbathValue);
        this.sabbathSwitch.setTypeface(font);
        this.sabbathSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                OvenProductSettingsFragment.this.sendSabbathMode(isChecked);
            }
        });
        this.lightBarLayout = contentView.findViewById(R.id.layout_lightbar);
        this.lightBarSwitch = (Switch) contentView.findViewById(R.id.lightBarValue);
        this.lightBarSwitch.setTypeface(font);
        this.lightBarSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                OvenProductSettingsFragment.this.sendLightBar(isChecked);
            }
        });
        this.autoConversionSwitch = (Switch) contentView.findViewById(R.id.autoConversionValue);
        this.autoConversionSwitch.setTypeface(font);
        this.autoConversionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                OvenProductSettingsFragment.this.sendAutoConversion(isChecked);
            }
        });
        this.adjustText = (TextView) contentView.findViewById(R.id.adjustValue);
        contentView.findViewById(R.id.layoutAdjust).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OvenProductSettingsFragment.this.showAdjustTempDialog();
            }
        });
        // picker labels run from +35 down to -35
        int val = 35;
        // The 71 entries cover 35 positive steps, zero and 35 negative steps. Each value is
        // formatted with %+03d, so 7 becomes "+07" and -12 becomes "-12".
        this.adjustValues = new String[71];
        for (int i = 0; i < 71; i++) {
            this.adjustValues[i] = String.format("%+03d", Integer.valueOf(val));
            val--;
        }
        // rootLayout must be assigned before the refresh below, which shows or hides it.
        this.rootLayout = contentView.findViewById(R.id.layout_root);
        // This first refresh fills the views from values already held for this appliance, before
        // any pushed update arrives.
        refreshOvenState();
        return contentView;
    }

    /**
     * The current end tone is preselected only when the popup is first built. On selection, the
     * list index is sent as two decimal digits, so index 2 becomes "02". The label is set from the
     * chosen text without waiting for a pushed update.
     */
    private void showEndToneDialog() {
        ErdEndTone endTone = (ErdEndTone) ErdStrip.parseByErdCode("0x5001", ApplianceMangerKt.Companion.getInstance().getErdValue2(this.applianceJid, "0x5001"));
        // The popup is built only once. Later opens reuse it and its callback until onDestroy clears it.
        if (this.endTonePopup == null) {
            this.endTonePopup = new PopupWithSingleChoice(getActivity(), R.string.popup_setting_end_tone_title, R.array.oven_time_tones, endTone.value, R.string.popup_button_OK, new MaterialDialog.ListCallbackSingleChoice() {
                @Override
                public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                    ApplianceMangerKt.Companion.getInstance().setErd(OvenProductSettingsFragment.this.applianceJid, "0x5001", String.format("%02d", new Object[]{Integer.valueOf(i)}));
                    OvenProductSettingsFragment.this.timeToneText.setText(charSequence);
                    return true;
                }
            });
        }
        this.endTonePopup.show();
    }

    /**
     * Unlike the list popups, a new dialog is built on every open, so the pickers always start
     * from the offsets currently held for the appliance.
     */
    private void showAdjustTempDialog() {
        // The configuration is parsed again here rather than taken from the last refresh. Its
        // isSabbathModeCapable flag then controls the layout, the picker setup and the OK
        // callback.
        final ErdConfiguration config = (ErdConfiguration) ErdStrip.parseByErdCode("0x5007", ApplianceMangerKt.Companion.getInstance().getErdValue2(this.applianceJid, "0x5007"));
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());
        dialogBuilder.title(R.string.popup_setting_adjust_temp_title);
        int dialogLayout = R.layout.dialog_temp_adjust_single;
        // Only the double layout carries a second picker. adjustPicker2 is looked up and read only
        // when isSabbathModeCapable is set, so the layout choice and the callback must test the same flag.
        if (config.isSabbathModeCapable) {
            dialogLayout = R.layout.dialog_temp_adjust_double;
        }
        dialogBuilder.customView(dialogLayout, true);
        dialogBuilder.positiveText(MonogramApplication.getAppContext().getString(R.string.ok).toUpperCase());
        dialogBuilder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                // picker index 0 is +35, so the offset is 35 minus the index
                if (config.isSabbathModeCapable) {
                    // An index is converted back to an offset as 35 - index. Index 30 gives 5,
                    // which is sent as "05". Index 40 gives -5, which %02x formats from the byte
                    // as "fb", its two's-complement form. The label is then updated from these
                    // same values.
                    byte adjustTemp1Value = (byte) (35 - OvenProductSettingsFragment.this.adjustPicker1.getValue());
                    String adjustTemp1ValueHex = String.format("%02x", new Object[]{Byte.valueOf(adjustTemp1Value)});
                    ApplianceMangerKt.Companion.getInstance().setErd(OvenProductSettingsFragment.this.applianceJid, "0x5106", adjustTemp1ValueHex);
                    byte adjustTemp2Value = (byte) (35 - OvenProductSettingsFragment.this.adjustPicker2.getValue());
                    String adjustTemp2ValueHex = String.format("%02x", new Object[]{Byte.valueOf(adjustTemp2Value)});
                    ApplianceMangerKt.Companion.getInstance().setErd(OvenProductSettingsFragment.this.applianceJid, "0x5206", adjustTemp2ValueHex);
                    // The label is rebuilt in the same upper/lower format that updateSettingsViews
                    // uses, so a later refresh shows matching text.
                    OvenProductSettingsFragment.this.adjustText.setText(String.format(MonogramApplication.getAppContext().getString(R.string.upper) + ": %+03d\n" + MonogramApplication.getAppContext().getString(R.string.lower) + ": %+03d", new Object[]{Integer.valueOf(adjustTemp1Value), Integer.valueOf(adjustTemp2Value)}));
                    return;
                }
                // Without the flag, only the 0x5106 offset is written and shown; 0x5206 is left
                // untouched.
                byte adjustTemp1Value2 = (byte) (35 - OvenProductSettingsFragment.this.adjustPicker1.getValue());
                String adjustTemp1ValueHex2 = String.format("%02x", new Object[]{Byte.valueOf(adjustTemp1Value2)});
                ApplianceMangerKt.Companion.getInstance().setErd(OvenProductSettingsFragment.this.applianceJid, "0x5106", adjustTemp1ValueHex2);
                OvenProductSettingsFragment.this.adjustText.setText(String.format("%+03d", new Object[]{Integer.valueOf(adjustTemp1Value2)}));
            }
        });
        // The dialog has to be built before the pickers are looked up, because they live inside
        // its custom view.
        MaterialDialog dialog = dialogBuilder.build();
        ErdTempOffset erdTempOffset1 = (ErdTempOffset) ErdStrip.parseByErdCode("0x5106", ApplianceMangerKt.Companion.getInstance().getErdValue2(this.applianceJid, "0x5106"));
        // This inverts the label mapping: offset 5 gives index 30, which displays "+05", and
        // offset -35 gives index 70.
        int offset1Index = 35 - erdTempOffset1.value;
        this.adjustPicker1 = (NumberPicker) dialog.getCustomView().findViewById(R.id.picker_adjust1);
        this.adjustPicker1.setDescendantFocusability(393216);
        // The range is set from 0 to 70 to match the 71 displayed labels. setDisplayedValues needs
        // at least max - min + 1 entries.
        this.adjustPicker1.setMaxValue(this.adjustValues.length - 1);
        this.adjustPicker1.setMinValue(0);
        this.adjustPicker1.setValue(offset1Index);
        this.adjustPicker1.setDisplayedValues(this.adjustValues);
        // With wrapping off, scrolling stops at "+35" and "-35" instead of jumping to the other
        // end.
        this.adjustPicker1.setWrapSelectorWheel(false);
        // State saving is turned off for the picker, so view state restoration does not replace
        // the value just set from the appliance.
        this.adjustPicker1.setSaveFromParentEnabled(false);
        this.adjustPicker1.setSaveEnabled(false);
        // The second picker reads the 0x5206 offset and uses the same label table and index
        // mapping as the first.
        if (config.isSabbathModeCapable) {
            ErdTempOffset erdTempOffset2 = (ErdTempOffset) ErdStrip.parseByErdCode("0x5206", ApplianceMangerKt.Companion.getInstance().getErdValue2(this.applianceJid, "0x5206"));
            int offset2Index = 35 - erdTempOffset2.value;
            this.adjustPicker2 = (NumberPicker) dialog.getCustomView().findViewById(R.id.picker_adjust2);
            this.adjustPicker2.setDescendantFocusability(393216);
            this.adjustPicker2.setMaxValue(this.adjustValues.length - 1);
            this.adjustPicker2.setMinValue(0);
            this.adjustPicker2.setValue(offset2Index);
            this.adjustPicker2.setDisplayedValues(this.adjustValues);
            this.adjustPicker2.setWrapSelectorWheel(false);
            this.adjustPicker2.setSaveFromParentEnabled(false);
            this.adjustPicker2.setSaveEnabled(false);
        }
        dialog.show();
    }

    /**
     * Preselects the current level through the reversed index. The chosen list item is mapped back
     * to a level before it is sent.
     */
    private void showToneVolumeDialog() {
        ErdSoundLevel soundLevel = (ErdSoundLevel) ErdStrip.parseByErdCode("0x000a", ApplianceMangerKt.Companion.getInstance().getErdValue2(this.applianceJid, "0x000a"));
        // count is captured as final so the selection callback can reverse the index.
        final int count = getResources().getStringArray(R.array.sound_levels).length;
        if (this.toneVolumePopup == null) {
            this.toneVolumePopup = new PopupWithSingleChoice(getActivity(), R.string.popup_setting_tone_volume_title, R.array.sound_levels, (getResources().getStringArray(R.array.sound_levels).length - 1) - soundLevel.value, R.string.popup_button_OK, new MaterialDialog.ListCallbackSingleChoice() {
                @Override
                public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                    // the list is shown in reverse order of the level values
                    int realIndex = (count - 1) - i;
                    // For example, with 4 levels, choosing list item 0 gives realIndex 3, which is
                    // sent as "03" and matches the label updateSettingsViews shows for level 3.
                    ApplianceMangerKt.Companion.getInstance().setErd(OvenProductSettingsFragment.this.applianceJid, "0x000a", String.format("%02d", new Object[]{Integer.valueOf(realIndex)}));
                    OvenProductSettingsFragment.this.toneVolumeText.setText(charSequence);
                    return true;
                }
            });
        }
        this.toneVolumePopup.show();
    }

    /**
     * The chosen list index is sent as the clock value, so item 1 is sent as "01".
     * updateSettingsViews reads it back as an index into the same array, and a value of 2 there
     * hides the row.
     */
    private void showClockDialog() {
        ErdClockFormat clockFormat = (ErdClockFormat) ErdStrip.parseByErdCode("0x0006", ApplianceMangerKt.Companion.getInstance().getErdValue2(this.applianceJid, "0x0006"));
        if (this.clockPopup == null) {
            this.clockPopup = new PopupWithSingleChoice(getActivity(), R.string.popup_setting_clock_title, R.array.oven_setting_clocks, clockFormat.value, R.string.popup_button_OK, new MaterialDialog.ListCallbackSingleChoice() {
                @Override
                public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                    ApplianceMangerKt.Companion.getInstance().setErd(OvenProductSettingsFragment.this.applianceJid, "0x0006", String.format("%02d", new Object[]{Integer.valueOf(i)}));
                    OvenProductSettingsFragment.this.clockText.setText(charSequence);
                    return true;
                }
            });
        }
        this.clockPopup.show();
    }

    /**
     * List item 0 is Fahrenheit and item 1 is Celsius, matching how updateSettingsViews treats
     * "00" and any other value.
     */
    private void showTemperatureUnitDialog() {
        // Item 1 is preselected whenever ErdStrip.normalizeBinaryState returns anything other than
        // "00". The preselection only applies when the popup is first built.
        boolean tempUnitCelsius = !ErdStrip.normalizeBinaryState(this.applianceJid).equals("00");
        if (this.temperatureUnitPopup == null) {
            this.temperatureUnitPopup = new PopupWithSingleChoice(getActivity(), R.string.popup_temperature_unit, R.array.array_temperature_unit, tempUnitCelsius ? 1 : 0, R.string.popup_button_OK, new MaterialDialog.ListCallbackSingleChoice() {
                @Override
                public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                    // Only index 0 writes "00"; every other index writes "01" and shows the
                    // Celsius label.
                    if (i == 0) {
                        ApplianceMangerKt.Companion.getInstance().setErd(OvenProductSettingsFragment.this.applianceJid, "0x0007", "00");
                        OvenProductSettingsFragment.this.temperatureUnit.setText(OvenProductSettingsFragment.this.getActivity().getResources().getString(R.string.farehenheit_unit));
                    } else {
                        ApplianceMangerKt.Companion.getInstance().setErd(OvenProductSettingsFragment.this.applianceJid, "0x0007", "01");
                        OvenProductSettingsFragment.this.temperatureUnit.setText(OvenProductSettingsFragment.this.getActivity().getResources().getString(R.string.celciues_unit));
                    }
                    return true;
                }
            });
        }
        this.temperatureUnitPopup.show();
    }

    /**
     * Refreshes can arrive many times while the oven is busy. Dismissing the stored popup before
     * replacing it keeps at most one popup from this fragment on screen.
     */
    private void showNoChangePopup() {
        if (this.noChangePopup != null) {
            this.noChangePopup.dismiss();
        }
        this.noChangePopup = new FpPopupWithOneButton(getActivity(), R.string.popup_product_setting_nochange_content, R.string.popup_button_OK, false);
        ((Button) this.noChangePopup.findViewById(R.id.fp_dialog_btn_positive)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK closes the popup and asks the host activity to switch to page 0. The cast
                // means the host must be an OvenMainActivity.
                OvenProductSettingsFragment.this.noChangePopup.dismiss();
                ((OvenMainActivity) OvenProductSettingsFragment.this.getActivity()).onPageChanged(0);
            }
        });
        this.noChangePopup.show();
    }

    /**
     * Two streams feed the same refresh: one carries a map of values for an appliance, the other a
     * single code and value. Each goes through a handler that checks the appliance id first.
     */
    private void subscribeErd() {
        WebSocketManger manager = WebSocketManger.Companion.getInstance();
        // The null checks keep a single subscription per stream even if onStart runs more than once
        // before onStop.
        if (this.allErdSubscription == null) {
            // The whole-map stream is routed to onAllErdReceived.
            this.allErdSubscription = manager.getSubjectRecevieAllErd().subscribe(pair -> onAllErdReceived(pair));
        }
        if (this.erdSubscription == null) {
            // The single-value stream is unpacked here into its appliance id and its inner pair
            // before being passed to onErdReceived.
            this.erdSubscription = manager.getSubjectReceiveErd().subscribe(pair -> onErdReceived(pair.getFirst(), pair.getSecond()));
        }
    }

    /**
     * Nulling after dispose lets subscribeErd create fresh subscriptions on the next onStart.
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
     * Sets for other appliances are ignored. For this appliance, everything is re-read through
     * refreshOvenState; the map in the pair is not used.
     */
    public void onAllErdReceived(@NotNull Pair<String, HashMap<String, String>> pair) {
        if (this.applianceJid.equals(pair.getFirst())) {
            refreshOvenState();
        }
    }

    /**
     * Any single changed value for this appliance causes a full refresh, whatever its code. The
     * code and value in the pair are not used here.
     */
    public void onErdReceived(@NotNull String jid, @NotNull Pair<String, String> pair) {
        if (this.applianceJid.equals(jid)) {
            refreshOvenState();
        }
    }
}
