/*
 * Turns hex-string values read from an appliance, each keyed by a code string such as "0x1009",
 * into typed ErdStrip subclasses for fridges, ovens, cooktops, probes, cameras, microwaves, dryers
 * and dish drawers. parseErdFromDevice fetches the raw hex for one address and code from the
 * appliance manager and hands it to parseByErdCode. The switch in parseByErdCode picks one private
 * parser per code and yields null for codes it does not handle. Many parsers slice fixed two- or
 * four-digit fields, fall back to a default on empty or malformed input, and map known byte values
 * to shared static label strings. Those labels are resolved from resources when the class loads
 * and can be re-read from another Context through initLabels, so parser output uses whichever text
 * was loaded last.
 */
package com.talbeza.connect.erdStrip;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.systemUtility.ModelUtilities;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.common.ErdClockFormat;
import com.talbeza.connect.erdStrip.common.ErdControlUserInterfaceLocked;
import com.talbeza.connect.erdStrip.common.ErdSabbathMode;
import com.talbeza.connect.erdStrip.common.ErdSoundLevel;
import com.talbeza.connect.erdStrip.common.ErdTemperatureUnit;
import com.talbeza.connect.erdStrip.dishDrawer.ErdDishDrawerCycleIndication;
import com.talbeza.connect.erdStrip.dishDrawer.ErdDishDrawerCycleTimeRemaining;
import com.talbeza.connect.erdStrip.dishDrawer.ErdDishDrawerDoorStatus;
import com.talbeza.connect.erdStrip.dishDrawer.ErdDishDrawerEnabledFeature;
import com.talbeza.connect.erdStrip.dishDrawer.ErdDishDrawerError;
import com.talbeza.connect.erdStrip.dishDrawer.ErdDishDrawerReminder;
import com.talbeza.connect.erdStrip.dishDrawer.ErdDishDrawerUserSetting;
import com.talbeza.connect.erdStrip.dishDrawer.ErdDishPersonality;
import com.talbeza.connect.erdStrip.dryer.ErdDryerAvailableConnectedCycle;
import com.talbeza.connect.erdStrip.dryer.ErdDryerCurrentState;
import com.talbeza.connect.erdStrip.dryer.ErdDryerCycleSelected;
import com.talbeza.connect.erdStrip.dryer.ErdDryerDelayStartTime;
import com.talbeza.connect.erdStrip.dryer.ErdDryerDelayTimeRemaining;
import com.talbeza.connect.erdStrip.dryer.ErdDryerMainCycleState;
import com.talbeza.connect.erdStrip.dryer.ErdDryerRemoteEnable;
import com.talbeza.connect.erdStrip.dryer.ErdDryerSubCycleState;
import com.talbeza.connect.erdStrip.dryer.ErdDryerTimeRemaining;
import com.talbeza.connect.erdStrip.fridge.Erd4DoorConvertibleDrawerMode;
import com.talbeza.connect.erdStrip.fridge.Erd4DoorConvertibleDrawerModeTemperature;
import com.talbeza.connect.erdStrip.fridge.ErdAirFilterStatus;
import com.talbeza.connect.erdStrip.fridge.ErdCumulativeEnergy;
import com.talbeza.connect.erdStrip.fridge.ErdDefrostDelayStatus;
import com.talbeza.connect.erdStrip.fridge.ErdDemandResponseStatus;
import com.talbeza.connect.erdStrip.fridge.ErdDoorStatus;
import com.talbeza.connect.erdStrip.fridge.ErdFilterType;
import com.talbeza.connect.erdStrip.fridge.ErdFridgeModelInfo;
import com.talbeza.connect.erdStrip.fridge.ErdHelperConvertibleDrawer4DoorChild;
import com.talbeza.connect.erdStrip.fridge.ErdHelperConvertibleDrawerQuadDoorChild;
import com.talbeza.connect.erdStrip.fridge.ErdHotWaterStatus;
import com.talbeza.connect.erdStrip.fridge.ErdIceMakerBucketStatus;
import com.talbeza.connect.erdStrip.fridge.ErdIceMakerControl;
import com.talbeza.connect.erdStrip.fridge.ErdInteriorLight;
import com.talbeza.connect.erdStrip.fridge.ErdProximityLight;
import com.talbeza.connect.erdStrip.fridge.ErdQuadDoorConvertibleDrawerModeTemperature;
import com.talbeza.connect.erdStrip.fridge.ErdQuadDoorConvertibleDrawerModeTemperatureLimits;
import com.talbeza.connect.erdStrip.fridge.ErdQuickIceStatus;
import com.talbeza.connect.erdStrip.fridge.ErdSetPointLimits;
import com.talbeza.connect.erdStrip.fridge.ErdTemperatureStatus;
import com.talbeza.connect.erdStrip.fridge.ErdTurboCoolStatus;
import com.talbeza.connect.erdStrip.fridge.ErdTurboFreezeStatus;
import com.talbeza.connect.erdStrip.fridge.ErdWaterFilter;
import com.talbeza.connect.erdStrip.gascooktop.ErdGasValveStatus;
import com.talbeza.connect.erdStrip.oven.Burner;
import com.talbeza.connect.erdStrip.oven.Erd12HourShutoff;
import com.talbeza.connect.erdStrip.oven.ErdAutoOvenLight;
import com.talbeza.connect.erdStrip.oven.ErdAutoOvenLightAvailability;
import com.talbeza.connect.erdStrip.oven.ErdAvailableCookModes;
import com.talbeza.connect.erdStrip.oven.ErdBakeCycleAvailability;
import com.talbeza.connect.erdStrip.oven.ErdBluetoothLowEnergySlaveDeviceState;
import com.talbeza.connect.erdStrip.oven.ErdBluetoothLowEnergyTemperatureDevice;
import com.talbeza.connect.erdStrip.oven.ErdCameraSteamTerminationReason;
import com.talbeza.connect.erdStrip.oven.ErdCloseLoopCookingDevicesConfiguration;
import com.talbeza.connect.erdStrip.oven.ErdCloseLoopCookingDevicesStatus;
import com.talbeza.connect.erdStrip.oven.ErdClosedLoopCookingConfiguration;
import com.talbeza.connect.erdStrip.oven.ErdConfiguration;
import com.talbeza.connect.erdStrip.oven.ErdConvectionConversion;
import com.talbeza.connect.erdStrip.oven.ErdCookMode;
import com.talbeza.connect.erdStrip.oven.ErdCookTimeReaming;
import com.talbeza.connect.erdStrip.oven.ErdCooktopConfig;
import com.talbeza.connect.erdStrip.oven.ErdCooktopStatus;
import com.talbeza.connect.erdStrip.oven.ErdCurrentState;
import com.talbeza.connect.erdStrip.oven.ErdDelayTimeRemaining;
import com.talbeza.connect.erdStrip.oven.ErdDisplayTemp;
import com.talbeza.connect.erdStrip.oven.ErdElapsedCookTime;
import com.talbeza.connect.erdStrip.oven.ErdEndTone;
import com.talbeza.connect.erdStrip.oven.ErdKitchenTimer;
import com.talbeza.connect.erdStrip.oven.ErdKnobModeSetting;
import com.talbeza.connect.erdStrip.oven.ErdLightBar;
import com.talbeza.connect.erdStrip.oven.ErdMicrowaveRecipeStatus;
import com.talbeza.connect.erdStrip.oven.ErdMinMaxTemp;
import com.talbeza.connect.erdStrip.oven.ErdOvenActualTemp;
import com.talbeza.connect.erdStrip.oven.ErdOvenBroilLevelAvailability;
import com.talbeza.connect.erdStrip.oven.ErdOvenBroilLevelSetting;
import com.talbeza.connect.erdStrip.oven.ErdOvenLightLevel;
import com.talbeza.connect.erdStrip.oven.ErdOvenLightLevelAvailability;
import com.talbeza.connect.erdStrip.oven.ErdPrecisionCookingAppProbeControlMode;
import com.talbeza.connect.erdStrip.oven.ErdPrecisionCookingCookTime;
import com.talbeza.connect.erdStrip.oven.ErdPrecisionCookingProbeBatteryStatus;
import com.talbeza.connect.erdStrip.oven.ErdPrecisionCookingProbeStatus;
import com.talbeza.connect.erdStrip.oven.ErdPrecisionCookingProbeTemperature;
import com.talbeza.connect.erdStrip.oven.ErdPrecisionCookingStartSousVideTimerActiveStatus;
import com.talbeza.connect.erdStrip.oven.ErdPrecisionCookingTargetTimeReached;
import com.talbeza.connect.erdStrip.oven.ErdProbeDisplayTemp;
import com.talbeza.connect.erdStrip.oven.ErdProbePresent;
import com.talbeza.connect.erdStrip.oven.ErdRemoteEnable;
import com.talbeza.connect.erdStrip.oven.ErdTempOffset;
import com.talbeza.connect.erdStrip.oven.ErdVideoStream;
import com.talbeza.connect.erdStrip.oven.ErdWarmingDrawerState;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base class for ERD strip values, with parsers that turn ERD hex strings into them.
 */
public class ErdStrip {

    /**
     * Every label here is resolved through the application object while the class is first loaded,
     * so that object must already be reachable before any parser or label is touched. The
     * non-final labels are reassigned by initLabels, and parsers read them at call time. A result
     * built before initLabels keeps the older text, while later results get the new text. Some
     * parsers also compare labels with equals, as parseDoorStatus and parseIceMakerBucketStatus
     * do.
     */
    public static String enableLabel = MonogramApplication.getAppContext().getString(R.string.enable);
    public static String disableLabel = MonogramApplication.getAppContext().getString(R.string.disable);
    public static String fahrenheitLabel = MonogramApplication.getAppContext().getString(R.string.fahrenheit);
    public static String celsiusLabel = MonogramApplication.getAppContext().getString(R.string.celsius);
    public static String closedLabel = MonogramApplication.getAppContext().getString(R.string.closed);
    public static String openLabel = MonogramApplication.getAppContext().getString(R.string.open);
    public static String onLabel = MonogramApplication.getAppContext().getString(R.string.on);
    public static String offLabel = MonogramApplication.getAppContext().getString(R.string.off);
    public static String dashLabel = MonogramApplication.getAppContext().getString(R.string.dash);
    /**
     * naLabel is read through getResources() from R.string.na_3 here, but initLabels replaces it
     * with R.string.na_4. It is the fallback for unknown bytes in many fridge parsers, so the text
     * shown for an unknown byte depends on whether initLabels has run.
     */
    public static String naLabel = MonogramApplication.getAppContext().getResources().getString(R.string.na_3);
    /**
     * fullLabel and notFullLabel are both the per-flag texts and the summary texts of
     * parseIceMakerBucketStatus. The summary logic there compares against them with equals.
     */
    public static String fullLabel = MonogramApplication.getAppContext().getString(R.string.full);
    public static String notFullLabel = MonogramApplication.getAppContext().getString(R.string.not_full);
    public static String goodLabel = MonogramApplication.getAppContext().getString(R.string.good);
    public static String unfilteredLabel = MonogramApplication.getAppContext().getString(R.string.unfiltered);
    /**
     * leakDetectedLabel is chosen by parseWaterFilter when the first byte is "04". unfilteredLabel
     * is chosen there for "03".
     */
    public static String leakDetectedLabel = MonogramApplication.getAppContext().getString(R.string.leak_detected);
    public static String replaceLabel = MonogramApplication.getAppContext().getString(R.string.replace);
    public static String expiredLabel = MonogramApplication.getAppContext().getString(R.string.expired);
    public static String orderNowLabel = MonogramApplication.getAppContext().getString(R.string.order_now);

    //ERD Strip hot water
    public static String notHeatingLabel = MonogramApplication.getAppContext().getString(R.string.not_heating);
    /**
     * The texts from heatingLabel through faultLockedOutLabel are the state, interior and exterior
     * results of parseHotWaterStatus. readyLabel serves both the "02" state and the "01" exterior
     * byte.
     */
    public static String heatingLabel = MonogramApplication.getAppContext().getString(R.string.heating);
    public static String readyLabel = MonogramApplication.getAppContext().getString(R.string.ready);
    public static String notPresentLabel = MonogramApplication.getAppContext().getString(R.string.not_presenct);
    public static String presentLabel = MonogramApplication.getAppContext().getString(R.string.present);
    public static String podNeedReplaceLabel = MonogramApplication.getAppContext().getString(R.string.pod_need_replace);
    public static String faultNeedsClearLabel = MonogramApplication.getAppContext().getString(R.string.fault_needs_cleard);
    public static String faultLockedOutLabel = MonogramApplication.getAppContext().getString(R.string.fault_locked_out);

    //ERD Strip Fridge
    public static final String fridgeNotInDemandResponseLabel = MonogramApplication.getAppContext().getString(R.string.fridge_not_in_demand_response_mode);
    /**
     * The demand-response labels are final, so initLabels cannot refresh them. They keep the text
     * resolved at class load, and parseDemandResponseStatus picks among them by exact match on the
     * whole value.
     */
    public static final String fridgeInDemandResponseLabel = MonogramApplication.getAppContext().getString(R.string.fridge_in_demand_response_mode);
    public static final String fridgeTemporaryLoadReductionLabel = MonogramApplication.getAppContext().getString(R.string.fridge_in_temporary_load_reduction_mode);
    public static final String fridgeApplianceLoadReductionLabel = MonogramApplication.getAppContext().getString(R.string.fridge_in_appliance_load_reduction_mode);
    public static final String fridgeInvalidLabel = MonogramApplication.getAppContext().getString(R.string.fridge_invalid);

    //ERD Strip common
    public static final String notAvailableLabel = MonogramApplication.getInstance().getString(R.string.not_available);

    // These strings are loaded but their results are intentionally unused.
    static {
        MonogramApplication.getAppContext().getString(R.string.paused);
        MonogramApplication.getAppContext().getString(R.string.completed);
        MonogramApplication.getAppContext().getResources().getString(R.string.kcup_1);
        MonogramApplication.getInstance().getString(R.string.available);
        MonogramApplication.getInstance().getString(R.string.microwave_cook_mode_no_mode);
        MonogramApplication.getInstance().getString(R.string.microwave_cook_mode_timed);
        MonogramApplication.getInstance().getString(R.string.microwave_cook_mode_popcorn);
        MonogramApplication.getInstance().getString(R.string.microwave_cook_mode_potato);
        MonogramApplication.getInstance().getString(R.string.microwave_cook_mode_frozen_vegetables);
        MonogramApplication.getInstance().getString(R.string.microwave_cook_mode_fresh_vegetables);
        MonogramApplication.getInstance().getString(R.string.microwave_cook_mode_pizza);
        MonogramApplication.getInstance().getString(R.string.microwave_cook_mode_reheat);
        MonogramApplication.getInstance().getString(R.string.microwave_cook_mode_dinner_plate);
        MonogramApplication.getInstance().getString(R.string.microwave_cook_mode_beverage);
        MonogramApplication.getInstance().getString(R.string.microwave_cook_mode_defrost_by_weight);
        MonogramApplication.getInstance().getString(R.string.microwave_cook_mode_defrost_by_time);
        MonogramApplication.getInstance().getString(R.string.microwave_cook_mode_warm);
        MonogramApplication.getInstance().getString(R.string.microwave_cook_mode_convection_bake);
        MonogramApplication.getInstance().getString(R.string.microwave_cook_mode_convection_bake_picker);
        MonogramApplication.getInstance().getString(R.string.microwave_cook_mode_convection_roast);
        MonogramApplication.getInstance().getString(R.string.microwave_cook_mode_convection_roast_picker);
        MonogramApplication.getInstance().getString(R.string.microwave_cook_mode_broil);
        MonogramApplication.getInstance().getString(R.string.microwave_cook_mode_broil_with_time);
        MonogramApplication.getInstance().getString(R.string.microwave_cook_mode_sensor_cook);
        MonogramApplication.getInstance().getString(R.string.microwave_cook_mode_auto_roast);
        MonogramApplication.getInstance().getString(R.string.microwave_cook_mode_auto_bake);
        MonogramApplication.getInstance().getString(R.string.microwave_cook_mode_auto_defrost);
        MonogramApplication.getInstance().getString(R.string.microwave_oven_warm_broil_current_setting_sensed);
        MonogramApplication.getInstance().getString(R.string.microwave_oven_warm_broil_current_setting_low);
        MonogramApplication.getInstance().getString(R.string.microwave_oven_warm_broil_current_setting_medium);
        MonogramApplication.getInstance().getString(R.string.microwave_oven_warm_broil_current_setting_high);
        // The lookups from erd_strip_upper_oven through high are repeated, in the same order, at
        // the end of initLabels against the Context passed there.
        MonogramApplication.getAppContext().getString(R.string.erd_strip_upper_oven);
        MonogramApplication.getAppContext().getString(R.string.lower_oven);
        MonogramApplication.getAppContext().getString(R.string.continue_beep);
        MonogramApplication.getAppContext().getString(R.string.beep);
        MonogramApplication.getAppContext().getString(R.string.oven_clock_12_hour);
        MonogramApplication.getAppContext().getString(R.string.oven_clock_24_hour);
        MonogramApplication.getAppContext().getString(R.string.off);
        MonogramApplication.getAppContext().getString(R.string.low);
        MonogramApplication.getAppContext().getString(R.string.erd_strip_std);
        MonogramApplication.getAppContext().getString(R.string.high);
        MonogramApplication.getAppContext().getString(R.string.off);
        MonogramApplication.getAppContext().getString(R.string.preheating);
        MonogramApplication.getAppContext().getString(R.string.off);
        MonogramApplication.getAppContext().getString(R.string.low);
        MonogramApplication.getAppContext().getString(R.string.medium);
        MonogramApplication.getAppContext().getString(R.string.high);
    }

    /**
     * Reads only the first byte as an unsigned number: "1A…" gives 26. An empty value keeps -1,
     * while a malformed first byte becomes 0 because parseHexSlice swallows its own error. The raw
     * hex is handed on unchanged as well.
     */
    private static ErdStrip parseDishDrawerReminder(String hexValue) {
        int t12Reminders = -1;
        if (!hexValue.isEmpty()) {
            t12Reminders = parseHexSlice(hexValue, 0, 2);
        }
        return new ErdDishDrawerReminder(t12Reminders, hexValue);
    }

    /**
     * Builds a map keyed by 1-based record position. An empty value yields an empty map because
     * the loop body never runs. Each field goes through ModelUtilities.hexToSignedDecimalString
     * before Integer.parseInt.
     */
    private static ErdStrip parseQuadDoorChildLimits(String childValue) {
        HashMap<Integer, ErdHelperConvertibleDrawerQuadDoorChild> children = new HashMap<>();
        try {
            // The index advances for every record, kept or skipped, so keys match positions. If
            // the second of three records is skipped, the map holds keys 1 and 3.
            int index = 1;
            // Each child record is 8 hex digits: minCold, maxCold, minHot, maxHot, each a signed
            // byte. The loop runs while i + 8 <= length. Example: a 24-character value is read at
            // offsets 0, 8 and 16.
            for (int i = 0; i + 8 <= childValue.length(); i += 8) {
                int minCold = Integer.parseInt(ModelUtilities.hexToSignedDecimalString(childValue.substring(i, i + 2)));
                int maxCold = Integer.parseInt(ModelUtilities.hexToSignedDecimalString(childValue.substring(i + 2, i + 4)));
                int minHot = Integer.parseInt(ModelUtilities.hexToSignedDecimalString(childValue.substring(i + 4, i + 6)));
                int maxHot = Integer.parseInt(ModelUtilities.hexToSignedDecimalString(childValue.substring(i + 6, i + 8)));

                if (maxHot != -1) {
                    children.put(index, new ErdHelperConvertibleDrawerQuadDoorChild(index, minCold, maxCold, minHot, maxHot));
                }

                index++;
            }
        } catch (Exception e) {
            // Clearing discards the records added before the failure as well. The caller therefore
            // receives either every kept record or an empty map, never a partial set.
            children.clear();
        }

        return new ErdQuadDoorConvertibleDrawerModeTemperatureLimits(children);
    }

    /**
     * Unpacks bit fields rather than whole bytes. Each field is cut from the string returned by
     * ModelUtilities.toPaddedBinary by character index and parsed in base 2, so characters 19 to
     * 22 give a 4-bit value from 0 to 15, and the single character at 14 gives 0 or 1.
     */
    private static ErdStrip parseDishDrawerUserSetting(String hexValue) {
        int t12UserSelectableWaterSoftener = -1;
        int t12UserSelectableWashTemperature = -1;
        int t12UserSelectableDynamicSoilSensing = -1;
        int t12UserSelectableStandardAutoExtend = -1;
        int t12UserSelectableRapidExtend = -1;
        int t12UserSelectableSuperHeat = -1;
        int t12UserSelectableExtendedDryFeature = -1;
        // Fields are read in turn; once one fails, the remaining ones stay -1.
        try {
            if (hexValue != "") {
                // The order of these statements sets which fields survive a failure. This first
                // slice needs at least 23 characters of binary text. If the text is shorter,
                // substring throws here and every field stays -1, even the ones at lower indexes
                // read further down.
                t12UserSelectableDynamicSoilSensing = Integer.parseInt(ModelUtilities.toPaddedBinary(hexValue).substring(19, 23), 2);
                t12UserSelectableStandardAutoExtend = Integer.parseInt(ModelUtilities.toPaddedBinary(hexValue).substring(4, 8), 2);
                t12UserSelectableRapidExtend = Integer.parseInt(ModelUtilities.toPaddedBinary(hexValue).substring(14, 15), 2);
                t12UserSelectableSuperHeat = Integer.parseInt(ModelUtilities.toPaddedBinary(hexValue).substring(12, 14), 2);
                t12UserSelectableExtendedDryFeature = Integer.parseInt(ModelUtilities.toPaddedBinary(hexValue).substring(16, 17), 2);
                t12UserSelectableWashTemperature = Integer.parseInt(ModelUtilities.toPaddedBinary(hexValue).substring(2, 4), 2);
                // The water-softener field is the first byte read as hex, not a bit slice.
                // parseHexSlice catches its own errors, so a bad first byte gives 0 here rather
                // than -1.
                t12UserSelectableWaterSoftener = parseHexSlice(hexValue, 0, 2);
            }
        } catch (Exception e) {

        }
        // The arguments are passed in this order: soil sensing, auto extend, wash temperature,
        // rapid extend, super heat, extended dry, water softener, then the raw hex. This differs
        // from the order the locals are declared in.
        return new ErdDishDrawerUserSetting(t12UserSelectableDynamicSoilSensing, t12UserSelectableStandardAutoExtend, t12UserSelectableWashTemperature, t12UserSelectableRapidExtend, t12UserSelectableSuperHeat, t12UserSelectableExtendedDryFeature, t12UserSelectableWaterSoftener, hexValue);
    }

    /**
     * Looks only at the first byte, upper-cased, so "ff" and "FF" both reach naLabel. A
     * one-character value makes substring throw out of this method.
     */
    private static ErdQuickIceStatus parseQuickIceStatus(String status) {
        if (status.isEmpty()) {
            return new ErdQuickIceStatus(naLabel);
        }

        String statusIndex = status.substring(0, 2).toUpperCase();
        switch (statusIndex) {
            case "00":
                return new ErdQuickIceStatus(offLabel);
            case "01":
                return new ErdQuickIceStatus(onLabel);
            case "FF":
                return new ErdQuickIceStatus(naLabel);
            default:
                return new ErdQuickIceStatus(naLabel);
        }
    }

    /**
     * Reads four door bytes at offsets 0, 2, 4 and 6 and maps each one: "00" gives closed, "01"
     * gives open, and anything else gives naLabel. It then derives one summary string from them. A
     * non-empty value shorter than 8 characters throws from substring, and the matches are
     * case-sensitive.
     */
    private static ErdDoorStatus parseDoorStatus(String erdValue) {
        if (erdValue.isEmpty()) {
            // With no value, three doors read closed, the fourth reads naLabel and the summary is
            // a dash. The summary logic below is not run in this case.
            return new ErdDoorStatus(ErdStrip.closedLabel, ErdStrip.closedLabel, ErdStrip.closedLabel, ErdStrip.naLabel, dashLabel);
        }

        String statusMain = erdValue.substring(0, 2);
        String doorStatus1;

        switch (statusMain) {
            case "00":
                doorStatus1 = ErdStrip.closedLabel;
                break;
            case "01":
                doorStatus1 = ErdStrip.openLabel;
                break;
            default:
                doorStatus1 = ErdStrip.naLabel;
        }

        String statusSub = erdValue.substring(2, 4);
        String doorStatus2;

        switch (statusSub) {
            case "00":
                doorStatus2 = ErdStrip.closedLabel;
                break;
            case "01":
                doorStatus2 = ErdStrip.openLabel;
                break;
            default:
                doorStatus2 = ErdStrip.naLabel;
        }

        statusSub = erdValue.substring(4, 6);
        String doorStatus3;

        switch (statusSub) {
            case "00":
                doorStatus3 = ErdStrip.closedLabel;
                break;
            case "01":
                doorStatus3 = ErdStrip.openLabel;
                break;
            default:
                doorStatus3 = ErdStrip.naLabel;
        }

        statusSub = erdValue.substring(6, 8);
        String doorStatus4;

        switch (statusSub) {
            case "00":
                doorStatus4 = ErdStrip.closedLabel;
                break;
            case "01":
                doorStatus4 = ErdStrip.openLabel;
                break;
            default:
                doorStatus4 = ErdStrip.naLabel;
        }

        String doorStatus;
        // A fourth door reported as naLabel is treated as absent, and the summary then uses only
        // doors 1 to 3. Doors 1 and 2 count together: either one open satisfies the first half of
        // the all-open test. The summary texts come from getInstance() on each call, not from the
        // label fields, so initLabels does not change them.
        if (doorStatus4.equals(ErdStrip.naLabel)) {
            if ((doorStatus2.equals(ErdStrip.openLabel) || doorStatus1.equals(ErdStrip.openLabel)) && doorStatus3.equals(ErdStrip.openLabel)) {
                // Example: bytes 00 01 01 02 give closed, open, open and naLabel. With door 4
                // absent, door 2 and door 3 being open selects the all-open text.
                doorStatus = MonogramApplication.getInstance().getString(R.string.fridge_door_status_all_open);
            } else if (doorStatus2.equals(ErdStrip.openLabel) || doorStatus1.equals(ErdStrip.openLabel) || doorStatus3.equals(ErdStrip.openLabel)) {
                // Any single open door among the three otherwise selects the open text. All
                // closed, or closed mixed with naLabel, selects closed.
                doorStatus = MonogramApplication.getInstance().getString(R.string.open);
            } else {
                doorStatus = MonogramApplication.getInstance().getString(R.string.closed);
            }
        } else {
            // Example: bytes 01 00 01 00 leave door 4 closed, so the all-open test fails and the
            // next branch gives the open text.
            if ((doorStatus2.equals(ErdStrip.openLabel) || doorStatus1.equals(ErdStrip.openLabel)) && doorStatus3.equals(ErdStrip.openLabel) && doorStatus4.equals(ErdStrip.openLabel)) {
                doorStatus = MonogramApplication.getInstance().getString(R.string.fridge_door_status_all_open);
            } else if (doorStatus2.equals(ErdStrip.openLabel) || doorStatus1.equals(ErdStrip.openLabel) || doorStatus3.equals(ErdStrip.openLabel) || doorStatus4.equals(ErdStrip.openLabel)) {
                doorStatus = MonogramApplication.getInstance().getString(R.string.open);
            } else {
                doorStatus = MonogramApplication.getInstance().getString(R.string.closed);
            }
        }

        return new ErdDoorStatus(doorStatus1, doorStatus2, doorStatus3, doorStatus4, doorStatus);
    }

    /**
     * Matches the whole upper-cased value rather than its first byte. "01" is enabled, but "0100"
     * or an empty value gives naLabel.
     */
    private static ErdSabbathMode parseSabbathMode(String erdValue) {
        String statusMain = erdValue.toUpperCase();
        String sabbathMode;

        switch (statusMain) {
            case "00":
                sabbathMode = disableLabel;
                break;
            case "01":
                sabbathMode = enableLabel;
                break;
            case "FF":
                sabbathMode = naLabel;
                break;
            default:
                sabbathMode = naLabel;
        }

        return new ErdSabbathMode(sabbathMode);
    }

    /**
     * An empty value keeps -1. A malformed first byte becomes 0, since parseHexSlice hides the
     * parse error.
     */
    private static ErdStrip parseDryerCurrentState(String erdHexString) {
        int currentState = -1;
        if (!erdHexString.isEmpty()) {
            currentState = parseHexSlice(erdHexString, 0, 2);
        }
        return new ErdDryerCurrentState(currentState);
    }

    /**
     * Performs no decoding. The raw hex string goes to ErdMicrowaveRecipeStatus as is, including
     * an empty one.
     */
    private static ErdStrip parseMicrowaveRecipeStatus(String erdHexString) {
        return new ErdMicrowaveRecipeStatus(erdHexString);
    }

    private static ErdStrip parseDryerCycleSelected(String erdHexString) {
        int cycleSelected = -1;
        if (!erdHexString.isEmpty()) {
            cycleSelected = parseHexSlice(erdHexString, 0, 2);
        }
        return new ErdDryerCycleSelected(cycleSelected);
    }

    /**
     * The four signed bytes are read in the order minHot, maxHot, minCold, maxCold. An empty value
     * falls back to fixed limits of 34 to 47 and -6 to 6 instead of a sentinel. A short value, or
     * one that does not parse, throws out of this method because nothing here catches it.
     */
    private static ErdSetPointLimits parseSetPointLimits(String erdValue) {
        int minHot;
        int maxHot;
        int minCold;
        int maxCold;
        if (erdValue.isEmpty()) {
            minHot = 34;
            maxHot = 47;
            minCold = -6;
            maxCold = 6;
        } else {
            minHot = Integer.parseInt(ModelUtilities.hexToSignedDecimalString(erdValue.substring(0, 2)));
            maxHot = Integer.parseInt(ModelUtilities.hexToSignedDecimalString(erdValue.substring(2, 4)));
            minCold = Integer.parseInt(ModelUtilities.hexToSignedDecimalString(erdValue.substring(4, 6)));
            maxCold = Integer.parseInt(ModelUtilities.hexToSignedDecimalString(erdValue.substring(6, 8)));
        }
        return new ErdSetPointLimits(minHot, maxHot, minCold, maxCold);
    }

    /**
     * Takes the first four hex digits as one unsigned 16-bit number: "001E" gives 30 and "FFFF"
     * gives 65535. Empty, short or malformed input leaves 0.
     */
    private static ErdStrip parseDryerDelayStartTime(String erdValue) {
        int delayStartTime = 0;
        if (!erdValue.isEmpty()) {
            try {
                delayStartTime = Integer.parseInt(erdValue.substring(0, 4), 16);
            } catch (Exception ignore) {
            }
        }
        return new ErdDryerDelayStartTime(delayStartTime);
    }

    /**
     * Only levels 0 to 3 pass through. Any other first byte, and an empty value, become 255. For
     * example, "02…" gives 2 and "04" gives 255.
     */
    private static ErdStrip parseSoundLevel(String erdValue) {
        int erdSoundLevel = 255;
        if (!erdValue.isEmpty()) {
            String soundLevel = erdValue.substring(0, 2).toUpperCase();
            switch (soundLevel) {
                case "00": erdSoundLevel = 0; break;
                case "01": erdSoundLevel = 1; break;
                case "02": erdSoundLevel = 2; break;
                case "03": erdSoundLevel = 3; break;
                default: erdSoundLevel = 255; break;
            }
        }
        return new ErdSoundLevel(erdSoundLevel);
    }

    /**
     * Uses the same 16-bit reading as parseDryerDelayStartTime. A three-character value makes
     * substring throw, and the catch turns that into 0.
     */
    private static ErdStrip parseDryerDelayTimeRemaining(String erdValue) {
        int delayTimeRemaining = 0;
        if (!erdValue.isEmpty()) {
            try {
                delayTimeRemaining = Integer.parseInt(erdValue.substring(0, 4), 16);
            } catch (Exception ignore) {
            }
        }
        return new ErdDryerDelayTimeRemaining(delayTimeRemaining);
    }

    /**
     * An empty value keeps -1, and a malformed first byte gives 0 through parseHexSlice. This
     * value and its empty-case -1 go straight into the result.
     */
    private static ErdStrip parsePrecisionCookingTargetTimeReached(String erdValue) {
        int precisionCookingTargetTimeReached = -1;
        if (!erdValue.isEmpty()) {
            precisionCookingTargetTimeReached = parseHexSlice(erdValue,0, 2);
        }
        return new ErdPrecisionCookingTargetTimeReached(precisionCookingTargetTimeReached);
    }

    /**
     * The first byte is the main cycle state, held in a local named endTone. It stays -1 for empty
     * input and also for input whose first byte cannot be parsed.
     */
    private static ErdStrip parseDryerMainCycleState(String erdValue) {
        int endTone = -1;
        if (!erdValue.isEmpty()) {
            try {
                endTone = Integer.parseInt(erdValue.substring(0, 2), 16);
            } catch (Exception ignore) {
            }
        }
        return new ErdDryerMainCycleState(endTone);
    }

    /**
     * The result is either "01" or "00". Fed to parseByErdCode with code "0x0007", it therefore
     * selects celsiusLabel or fahrenheitLabel and never the not-available fallback.
     */
    public static String normalizeBinaryState(String applianceJid) {
        // Reads the appliance's code 0x0007, as parseErdFromDevice reads its codes. Anything but
        // exactly "01", including an empty value, becomes "00".
        String normalizedOption = ApplianceMangerKt.Companion.getInstance().getErdValue2(applianceJid,"0x0007");
        if (!normalizedOption.equals("01")) {
            normalizedOption = "00";
        }
        return normalizedOption;
    }

    /**
     * The value counts as enabled only when it is exactly "01"; "01FF", "1" and an empty value
     * count as disabled.
     */
    private static ErdStrip parseDryerRemoteEnable(String erdValue) {
        boolean erdDryerRemoteEnable = isEnabledValue(erdValue);
        return new ErdDryerRemoteEnable(erdDryerRemoteEnable);
    }

    /**
     * The first byte is the actual temperature and the second the desired one, both signed. -1234
     * stands in for both on empty input. A value that is too short or is not hex throws out of
     * this method.
     */
    private static ErdTemperatureStatus parseTemperatureStatus(String temperatureRaw) {
        if (temperatureRaw.isEmpty()) {
            return new ErdTemperatureStatus(-1234, -1234);
        }

        int actual  = Integer.parseInt(ModelUtilities.hexToSignedDecimalString(temperatureRaw.substring(0, 2)));
        int desired  = Integer.parseInt(ModelUtilities.hexToSignedDecimalString(temperatureRaw.substring(2, 4)));

        return new ErdTemperatureStatus(actual, desired);
    }

    private static ErdStrip parseDryerSubCycleState(String subCycleState) {
        int subCycle = -1;
        if (!subCycleState.isEmpty()) {
            try {
                subCycle = Integer.parseInt(subCycleState.substring(0, 2), 16);
            } catch (Exception ignore) {
            }
        }
        return new ErdDryerSubCycleState(subCycle);
    }

    /**
     * Matches the whole value exactly and case-sensitively. "0100" or an empty value therefore
     * gives notAvailableLabel rather than a unit.
     */
    private static ErdTemperatureUnit parseTemperatureUnit(String temperatureRaw) {
        String temperatureUnit;
        switch (temperatureRaw) {
            case "00":
                temperatureUnit = fahrenheitLabel;
                break;
            case "01":
                temperatureUnit = celsiusLabel;
                break;
            default:
                temperatureUnit = notAvailableLabel;
                break;
        }
        return new ErdTemperatureUnit(temperatureUnit);
    }

    /**
     * Reads the first four hex digits as an unsigned count: "0A5C" gives 2652. Empty, short or
     * malformed input leaves 0.
     */
    private static ErdStrip parseDryerTimeRemaining(String erdValue) {
        int delayTimeRemaining = 0;
        if (!erdValue.isEmpty()) {
            try {
                delayTimeRemaining = Integer.parseInt(erdValue.substring(0, 4), 16);
            } catch (Exception ignore) {
            }
        }
        return new ErdDryerTimeRemaining(delayTimeRemaining);
    }

    /**
     * Matches the whole value exactly, like parseTemperatureUnit, but its fallback is naLabel
     * rather than notAvailableLabel. An empty value also reaches naLabel.
     */
    private static ErdTurboCoolStatus parseTurboCoolStatus(String status) {
        String turboCoolStatus;
        switch (status) {
            case "00":
                turboCoolStatus = disableLabel;
                break;
            case "01":
                turboCoolStatus = enableLabel;
                break;
            default:
                turboCoolStatus = naLabel;
                break;
        }
        return new ErdTurboCoolStatus(turboCoolStatus);
    }

    /**
     * Uses the same mapping as parseTurboCoolStatus for a separate code. Any value other than
     * exactly "00" or "01" becomes naLabel.
     */
    private static ErdTurboFreezeStatus parseTurboFreezeStatus(String status) {
        String turboFreezeStatus;
        switch (status) {
            case "00":
                turboFreezeStatus = disableLabel;
                break;
            case "01":
                turboFreezeStatus = enableLabel;
                break;
            default:
                turboFreezeStatus = naLabel;
                break;
        }
        return new ErdTurboFreezeStatus(turboFreezeStatus);
    }

    /**
     * There are three outcomes: 0 and 1 for a first byte of "00" and "01", and 2 for any other
     * byte or an empty value. Upper-casing before slicing leaves the "00" and "01" matches
     * unchanged.
     */
    private static ErdStrip parseEndTone(String endToneRaw) {
        int cookingTone = 2;
        if (!endToneRaw.isEmpty()) {
            String endTone = endToneRaw.toUpperCase().substring(0, 2);
            switch (endTone) {
                case "00": cookingTone = 0; break;
                case "01": cookingTone = 1; break;
                default: cookingTone = 2; break;
            }
        }
        return new ErdEndTone(cookingTone);
    }

    /**
     * Reads the first byte as an unsigned number into a local named endTone. It is 0 for empty or
     * malformed input, the same as an explicit "00".
     */
    private static ErdStrip parseCameraSteamTerminationReason(String rawSteamTerminationReason) {
        int endTone = 0;
        if (!rawSteamTerminationReason.isEmpty()) {
            endTone = parseHexSlice(rawSteamTerminationReason, 0, 2);
        }
        return new ErdCameraSteamTerminationReason(endTone);
    }

    /**
     * Keeps the first byte as a number, -1 when empty, and passes the full hex on as well.
     */
    private static ErdStrip parseDryerAvailableConnectedCycle(String erdHexString) {
        int dryerSelectedCycle = -1;
        if (!erdHexString.isEmpty()) {
            dryerSelectedCycle = parseHexSlice(erdHexString, 0, 2);
        }
        return new ErdDryerAvailableConnectedCycle(dryerSelectedCycle, erdHexString);
    }

    /**
     * The default 0 covers both empty and malformed input, so the result cannot tell either case
     * from an explicit "00".
     */
    private static ErdStrip parseVideoStream(String videoStreamRaw) {
        int videoStream = 0;
        if (!videoStreamRaw.isEmpty()) {
            videoStream = parseHexSlice(videoStreamRaw, 0, 2);
        }
        return new ErdVideoStream(videoStream);
    }

    /**
     * An empty value gives 0. First bytes "00" through "05" map to themselves, and any other first
     * byte maps to 1, so "FF" reads as 1. The initial 5 is overwritten on every path.
     */
    private static ErdStrip parseFilterType(String type) {
        int filterType = 5;
        if (!type.isEmpty()) {
            type = type.substring(0, 2).toUpperCase();
            switch (type) {
                case "00": filterType = 0; break;
                case "01": filterType = 1; break;
                case "02": filterType = 2; break;
                case "03": filterType = 3; break;
                case "04": filterType = 4; break;
                case "05": filterType = 5; break;
                default: filterType = 1; break;
            }
        } else {
            filterType = 0;
        }
        return new ErdFilterType(filterType);
    }


    /**
     * No emptiness check is made here. parseHexSlice returns 0 for empty input, so an empty value
     * and "00" give the same state.
     */
    private static ErdStrip parseWarmingDrawerState(String rawValue) {
        int erdValue = parseHexSlice(rawValue, 0, 2);
        return new ErdWarmingDrawerState(erdValue);
    }

    /**
     * The first byte is a signed egg slider status. The second byte is kept as its two hex
     * characters, not converted. Empty input yields -1 and an empty string, and a value shorter
     * than 4 characters throws.
     */
    private static ErdFridgeModelInfo parseFridgeModelInfo(String raw) {
        if (raw.isEmpty()) {
            return new ErdFridgeModelInfo(-1, "");
        }
        int eggSliderStatus = Integer.parseInt(ModelUtilities.hexToSignedDecimalString(raw.substring(0, 2)));
        String userInterfacePad = raw.substring(2, 4);

        return new ErdFridgeModelInfo(eggSliderStatus, userInterfacePad);
    }

    /**
     * Decodes in two levels. The first byte picks a category, and only for "00" is a second byte
     * read, which picks good, replace or expired. The first byte is upper-cased, but the second is
     * matched exactly as given.
     */
    private static ErdWaterFilter parseWaterFilter(String erdValue) {
        if (erdValue.isEmpty()) {
            return new ErdWaterFilter(naLabel);
        }

        String waterFilterMain = erdValue.substring(0, 2).toUpperCase();
        String waterStatus;

        switch (waterFilterMain) {
            case "00":
                // Only this branch needs four characters. A two-character value whose first byte
                // is "00" makes substring throw out of this method.
                String waterStatusSub = erdValue.substring(2, 4);
                switch (waterStatusSub) {
                    case "00":
                        waterStatus = goodLabel;
                        break;
                    case "01":
                        waterStatus = replaceLabel;
                        break;
                    case "02":
                        waterStatus = expiredLabel;
                        break;
                    default:
                        waterStatus = naLabel;
                }
                break;
            // "03…" gives the unfiltered text whatever follows, because no second byte is read
            // outside the "00" branch.
            case "03":
                waterStatus = unfilteredLabel;
                break;
            case "04":
                waterStatus = leakDetectedLabel;
                break;
            case "FF":
                waterStatus = naLabel;
                break;
            default:
                waterStatus = naLabel;
        }

        return new ErdWaterFilter(waterStatus);
    }

    /**
     * Passes the raw string to ErdGasValveStatus unchanged, with no decoding or default.
     */
    private static ErdStrip parseGasValveStatus(String forceUpdateTimestamp) {
        return new ErdGasValveStatus(forceUpdateTimestamp);
    }

    /**
     * Tests for exact equality with "01", including case and length. It serves probe presence,
     * oven remote enable and dryer remote enable.
     */
    private static boolean isEnabledValue(String enabledRaw) {
        return enabledRaw.equals("01");
    }

    /**
     * Decodes six values from at least 14 hex characters: a state byte, a 16-bit target
     * temperature, a delivered-volume byte, a reservoir byte, then interior and exterior bytes.
     * Only the empty case is guarded. A shorter value, or bad hex in a numeric field, throws out
     * of this method.
     */
    private static ErdHotWaterStatus parseHotWaterStatus(String status) {
        if (status.isEmpty()) {
            return new ErdHotWaterStatus(naLabel, 0, 0, naLabel, naLabel, naLabel);
        }

        String stateStr = status.substring(0, 2);
        String state;

        // The state match is case-sensitive, so "fd" falls to naLabel while "FD" gives the
        // needs-clear fault text.
        switch (stateStr) {
            case "00": state = notHeatingLabel; break;
            case "01": state = heatingLabel; break;
            case "02": state = readyLabel; break;
            case "FD": state = faultNeedsClearLabel; break;
            case "FE": state = faultLockedOutLabel; break;
            default: state = naLabel;
        }

        // Example: "0200B40A010101" gives ready, a target of 180 from 0x00B4 and a volume of 10
        // from 0x0A.
        int targetTemperature = Integer.parseInt(status.substring(2, 6), 16);
        int deliveredVolume = Integer.parseInt(status.substring(6, 8), 16);
        String reservoir;
        String reservoirStr = status.substring(8, 10);
        // Any reservoir byte other than "00" counts as full, "FF" included. Both texts come from
        // getInstance() on each call, not from fullLabel and notFullLabel.
        if (reservoirStr.equals("00")) {
            reservoir = MonogramApplication.getInstance().getString(R.string.fridge_not_full);
        } else {
            reservoir = MonogramApplication.getInstance().getString(R.string.fridge_full);
        }


        // interior
        String interiorStr = status.substring(10, 12);
        String interior;
        switch (interiorStr) {
            case "00": interior = notPresentLabel; break;
            case "01": interior = presentLabel; break;
            // Bytes 02 and 03 use texts held as static fields on ErdHotWaterStatus rather than
            // label fields of this class.
            case "02": interior = ErdHotWaterStatus.kcupNotPresentText; break;
            case "03": interior = ErdHotWaterStatus.kcupPresentText; break;
            default: interior = naLabel;
        }

        // exterior
        String exteriorStr = status.substring(12, 14);
        String exterior;

        switch (exteriorStr) {
            case "00": exterior = podNeedReplaceLabel; break;
            case "01": exterior = readyLabel; break;
            default: exterior = naLabel;
        }

        return new ErdHotWaterStatus(state, targetTemperature, deliveredVolume, reservoir, interior, exterior);
    }

    /**
     * This helper is shared by the 12-hour shutoff, light bar and convection conversion parsers.
     * It matches the whole value case-sensitively and falls back to notAvailableLabel.
     */
    private static String parseEnableState(String on) {
        String enableState;
        switch (on) {
            case "00":
                enableState = disableLabel;
                break;
            case "01":
                enableState = enableLabel;
                break;
            default:
                enableState = notAvailableLabel;
                break;
        }
        return enableState;
    }

    private static ErdStrip parse12HourShutoff(String on) {
        return new Erd12HourShutoff(parseEnableState(on));
    }

    /**
     * Parses the whole value as one hex number and reads its low four bits as flags. Bit 0 means
     * bin present and bit 1 means bin full. Bit 2 chooses the ice level text and bit 3 the ice
     * status text. A value that is not hex, or exceeds the int range, throws because nothing here
     * catches it.
     */
    private static ErdIceMakerBucketStatus parseIceMakerBucketStatus(String bits) {
        if (bits.isEmpty()) {
            return new ErdIceMakerBucketStatus(false, false, notFullLabel, notFullLabel, dashLabel);
        }

        int iceBin = Integer.parseInt(bits, 16);
        boolean ice_bin_present = (iceBin & 1) != 0;
        boolean ice_bin_full = (iceBin & 2) != 0;
        String ice_level = (iceBin & 4) == 0 ? notFullLabel : fullLabel;
        String ice_status = (iceBin & 8) == 0 ? notFullLabel : fullLabel;

        String status;

        // The summary is a dash when neither bit 0 nor bit 1 is set. Otherwise it reads not full
        // when a set flag's paired bit is clear. For example, 0x05 (present, level full) gives
        // full; 0x03 (present, level clear) gives not full; 0x0C gives a dash.
        if (ice_bin_present || ice_bin_full) {
            if ((ice_bin_present && ice_level.equals(notFullLabel)) || (ice_bin_full && ice_status.equals(notFullLabel))) {
                status = notFullLabel;
            } else {
                status = fullLabel;
            }
        } else {
            status = dashLabel;
        }

        return new ErdIceMakerBucketStatus(ice_bin_present, ice_bin_full, ice_level, ice_status, status);
    }

    /**
     * Needs at least four characters, and both bytes are upper-cased before matching. The second
     * byte's text is passed as the first constructor argument and the first byte's text as the
     * second.
     */
    private static ErdIceMakerControl parseIceMakerControl(String status) {
        if (status.isEmpty()) {
            return new ErdIceMakerControl(naLabel, naLabel);
        }

        String statusIndex = status.substring(0, 2).toUpperCase();
        String statusTitle;

        switch (statusIndex) {
            case "00":
                statusTitle = offLabel;
                break;
            case "01":
                statusTitle = onLabel;
                break;
            case "FF":
                statusTitle = naLabel;
                break;
            default:
                statusTitle = naLabel;
        }

        String status2 = status.substring(2, 4).toUpperCase();
        String status2Title;

        switch (status2) {
            case "00":
                status2Title = offLabel;
                break;
            case "01":
                status2Title = onLabel;
                break;
            case "FF":
                status2Title = naLabel;
                break;
            default:
                status2Title = naLabel;
        }

        return new ErdIceMakerControl(status2Title, statusTitle);
    }

    /**
     * Returns the first byte as a brightness. Empty input yields 255, but bad hex yields 0 because
     * parseHexSlice swallows the error.
     */
    private static ErdInteriorLight parseInteriorLight(String brightness) {
        if (brightness.isEmpty()) {
            return new ErdInteriorLight(255); // no-brightness
        }
        int hexBrightness = parseHexSlice(brightness, 0, 2);
        return new ErdInteriorLight(hexBrightness);
    }

    /**
     * Keeps the first byte as an unsigned number. Empty or malformed input gives 0, the same as
     * "00".
     */
    private static ErdStrip parseKnobModeSetting(String hexValue) {
        int knobModeSetting = parseHexSlice(hexValue, 0, 2);
        return new ErdKnobModeSetting(knobModeSetting);
    }

    /**
     * Hands the whole value to parseEnableState, so only an exact "00" or "01" gives disable or
     * enable.
     */
    private static ErdStrip parseLightBar(String erdValue) {
        String lightBar = parseEnableState(erdValue);
        return new ErdLightBar(lightBar);
    }

    /**
     * There is no emptiness check. An empty or short value fails in substring, and the catch keeps
     * the default of 350.
     */
    private static ErdStrip parseOvenActualTemp(String rawValue) {
        int actualCookTemp = 350;
        try {
            actualCookTemp = Integer.parseInt(rawValue.substring(0, 4), 16);
        } catch (Exception ignore) {
        }
        return new ErdOvenActualTemp(actualCookTemp);
    }

    /**
     * This is the dispatch point. Each code string maps to one parser, and the match is exact and
     * case-sensitive, so "0x100A" does not match "0x100a" and returns null. The method returns
     * null for unknown codes, for 0x5901, and for the three codes routed to the parseUnsupported
     * methods.
     */
    public static ErdStrip parseByErdCode(String erdCode, @NonNull String erdValue) {
        ErdStrip erdStrip;
        switch (erdCode) {
            // misc
            case "0x000a": erdStrip = parseSoundLevel(erdValue); break;
            case "0x0004": erdStrip = parseControlUserInterfaceLocked(erdValue); break;
            case "0x1009": erdStrip = parseWaterFilter(erdValue); break;
            case "0x1010": erdStrip = parseHotWaterStatus(erdValue); break;
            case "0x1007": erdStrip = parseIceMakerBucketStatus(erdValue); break;
            case "0x100a": erdStrip = parseIceMakerControl(erdValue); break;
            case "0x100d": erdStrip = parseQuickIceStatus(erdValue); break;
            case "0x1005": erdStrip = parseTemperatureStatus(erdValue); break;
            case "0x101d": erdStrip = parseFridgeModelInfo(erdValue); break;
            case "0x101c": erdStrip = parseAirFilterStatus(erdValue); break;
            case "0x1016": erdStrip = parseDoorStatus(erdValue); break;
            case "0x100b": erdStrip = parseSetPointLimits(erdValue); break;
            case "0x0007": erdStrip = parseTemperatureUnit(erdValue); break;
            case "0x0009": erdStrip = parseSabbathMode(erdValue); break;
            case "0x100f": erdStrip = parseTurboCoolStatus(erdValue); break;
            case "0x100e": erdStrip = parseTurboFreezeStatus(erdValue); break;
            case "0xd006": erdStrip = parseDemandResponseStatus(erdValue); break;
            case "0x1020": erdStrip = parseFourDoorDrawerMode(erdValue); break;
            case "0x1021": erdStrip = parseFourDoorDrawerTemperatures(erdValue); break;
            case "0x1022": erdStrip = parseQuadDoorModeTemperature(erdValue); break;
            case "0x1023": erdStrip = parseQuadDoorChildLimits(erdValue); break;
            case "0x1028": erdStrip = parseProximityLight(erdValue); break;
            case "0x1024": erdStrip = parseInteriorLight(erdValue); break;
            case "0xd007": erdStrip = parseCumulativeEnergy(erdValue); break;
            case "0x102a": erdStrip = parseDefrostDelayStatus(erdValue); break;
                case "0x1019": erdStrip = parseFilterType(erdValue); break;
            case "0x0006": erdStrip = parseClockFormat(erdValue); break;
            //oven
            case "0x5900": erdStrip = parseGasValveStatus(erdValue); break;
            case "0x5000": erdStrip = parse12HourShutoff(erdValue); break;
            case "0x5001": erdStrip = parseEndTone(erdValue); break;
            case "0x5002": erdStrip = parseLightBar(erdValue); break;
            case "0x5003": erdStrip = parseConvectionConversion(erdValue); break;
            case "0x5004": erdStrip = parseUnsupportedOne(erdValue); break;
            case "0x5005": erdStrip = parseUnsupportedThree(erdValue); break;
            case "0x5006": erdStrip = parseUnsupportedTwo(erdValue); break;
            case "0x5007": erdStrip = parseOvenConfiguration(erdValue); break;
            case "0x5008": erdStrip = parseMinMaxTemp(erdValue); break;
            // Each 0x51xx code listed falls through to the same parser as the 0x52xx code with the
            // same low byte. The result does not record which of the two codes produced it.
            case "0x5100":
            case "0x5200": erdStrip = parseCookMode(erdValue); break;
            case "0x5101":
            case "0x5201": erdStrip = parseCurrentState(erdValue); break;
            case "0x5102":
            case "0x5202": erdStrip = parseDelayTimeRemaining(erdValue); break;
            case "0x5103":
            case "0x5203": erdStrip = parseProbeDisplayTemp(erdValue); break;
            case "0x5104":
            case "0x5204": erdStrip = parseCookTimeRemaining(erdValue); break;
            case "0x5105":
            case "0x5205": erdStrip = parseKitchenTimer(erdValue); break;
            case "0x5106":
            case "0x5206": erdStrip = parseTempOffset(erdValue); break;
            case "0x5107":
            case "0x5207": erdStrip = parseProbePresent(erdValue); break;
            case "0x5108":
            case "0x5208": erdStrip = parseElapsedCookTime(erdValue); break;
            case "0x5109":
            case "0x5209": erdStrip = parseDisplayTemp(erdValue); break;
            case "0x510a":
            case "0x520a": erdStrip = parseRemoteEnable(erdValue); break;
             case "0x510b":
            case "0x520b": erdStrip = parseAvailableCookModes(erdValue); break;
            case "0x5009": erdStrip = parseWarmingDrawerState(erdValue); break;
            case "0x5112":
            case "0x5212": erdStrip = parseOvenLightLevelAvailability(erdValue); break;
            case "0x5111":
            case "0x5211": erdStrip = parseOvenLightLevel(erdValue); break;
            case "0x5017": erdStrip = parseBroilLevelAvailability(erdValue); break;
            case "0x5016": erdStrip = parseBroilLevelSetting(erdValue); break;
            case "0x5014": erdStrip = parseAutoOvenLight(erdValue); break;
            case "0x5015": erdStrip = parseAutoOvenLightAvailability(erdValue); break;
            case "0x5012": erdStrip = parseKnobModeSetting(erdValue); break;
             case "0x5013": erdStrip = parseBakeCycleAvailability(erdValue); break;
            case "0x551c": erdStrip = parseCooktopConfig(erdValue); break;
            case "0x5520": erdStrip = parseCooktopStatus(erdValue); break;
            case "0x5671": erdStrip = parsePrecisionCookingProbeStatus(erdValue); break;
            // 0x5672 keeps the raw 16-bit reading, while 0x5673 divides it by 100. Both build an
            // ErdPrecisionCookingProbeTemperature.
            case "0x5672": erdStrip = parsePrecisionCookingProbeTemperatureRaw(erdValue); break;
            case "0x5673": erdStrip = parsePrecisionCookingProbeTemperature(erdValue); break;
            case "0x5678": erdStrip = parsePrecisionCookingProbeBatteryStatus(erdValue); break;
            case "0x5675": erdStrip = parsePrecisionCookingSousVideActiveStatus(erdValue); break;
            case "0x5670": erdStrip = parsePrecisionCookingAppProbeControlMode(erdValue); break;
            case "0x5677": erdStrip = parsePrecisionCookingTargetTimeReached(erdValue); break;
            case "0x5674": erdStrip = parsePrecisionCookingCookTime(erdValue); break;
            // 0x5674 and 0x5676 reach parsePrecisionCookingCookTime through two separate cases, so
            // both return the same kind of object.
            case "0x5676": erdStrip = parsePrecisionCookingCookTime(erdValue); break;
            case "0x5770": erdStrip = parseClosedLoopCookingConfiguration(erdValue); break;
            case "0x5771":
            case "0x5772":
            case "0x5773":
            case "0x5774":
            case "0x5775":
            case "0x5776":
            // Only this group passes the code itself along, so ErdCloseLoopCookingDevicesStatus
            // receives which of the seven codes produced the value.
            case "0x5777": erdStrip = parseCloseLoopDevicesStatus(erdValue, erdCode); break;

            case "0x5778":
            case "0x5779":
            case "0x577a":
            case "0x577b":
            case "0x577c":
            case "0x577d":
            case "0x577e": erdStrip = parseCloseLoopDevicesConfiguration(erdValue); break;

            case "0x6214":
            case "0x6215":
            case "0x6216":
            case "0x6217":
            case "0x6218":
            case "0x6219":
            case "0x621a":
            case "0x621b":
            case "0x621c":
            // All ten codes here decode alike, so the result does not say which code supplied the
            // temperature.
            case "0x621d": erdStrip = parseBluetoothTemperatureDevice(erdValue); break;

            case "0x6200":
            case "0x6201":
            case "0x6202":
            case "0x6203":
            case "0x6204":
            case "0x6205":
            case "0x6206":
            case "0x6207":
            case "0x6208":
            case "0x6209": erdStrip = parseBluetoothSlaveDeviceState(erdValue); break;

            case "0x510d":
            case "0x520d": erdStrip = parseOvenActualTemp(erdValue); break;

            //camera
            case "0x0501": erdStrip = parseVideoStream(erdValue); break;
            case "0x0504": erdStrip = parseCameraSteamTerminationReason(erdValue); break;

            //microwave
            case "0x5300": erdStrip = parseMicrowaveRecipeStatus(erdValue); break;

            //dryer
            case "0x2000": erdStrip = parseDryerCurrentState(erdValue); break;
            case "0x201c": erdStrip = parseDryerMainCycleState(erdValue); break;
            case "0x2001": erdStrip = parseDryerSubCycleState(erdValue); break;
            case "0x2010": erdStrip = parseDryerDelayTimeRemaining(erdValue); break;
            case "0x2007": erdStrip = parseDryerTimeRemaining(erdValue); break;
            case "0x2039": erdStrip = parseDryerRemoteEnable(erdValue); break;
            case "0x2038": erdStrip = parseDryerDelayStartTime(erdValue); break;
            case "0x200a": erdStrip = parseDryerCycleSelected(erdValue); break;
            case "0x2021": erdStrip = parseDryerAvailableConnectedCycle(erdValue); break;

            //dishDrawer
            case "0x300c": erdStrip = parseDishPersonality(erdValue); break;
            case "0x320e": erdStrip = parseDishDrawerCycleIndication(erdValue); break;
            case "0x3237": erdStrip = parseDishDrawerDoorStatus(erdValue); break;
            case "0x3207": erdStrip = parseDishDrawerUserSetting(erdValue); break;
            case "0xd204": erdStrip = parseDishDrawerCycleTimeRemaining(erdValue); break;
            case "0x3222": erdStrip = parseDishDrawerEnabledFeature(erdValue); break;
            case "0x3203": erdStrip = parseDishDrawerReminder(erdValue); break;
            case "0x3208":
            case "0x3008": erdStrip = parseDishDrawerError(erdValue); break;
            case "0x300e": erdStrip = parseDishDrawerCycleIndication(erdValue); break;
            case "0x3037": erdStrip = parseDishDrawerDoorStatus(erdValue); break;
            case "0x3007": erdStrip = parseDishDrawerUserSetting(erdValue); break;
            case "0xd004": erdStrip = parseDishDrawerCycleTimeRemaining(erdValue); break;
            case "0x3086": erdStrip = parseDishDrawerEnabledFeature(erdValue); break;
            case "0x3003": erdStrip = parseDishDrawerReminder(erdValue); break;
            // 0x5901 is listed explicitly but gives null, the same result as the default branch.
            case "0x5901": erdStrip = null; break;
            default: erdStrip = null; break;
        }

        // Callers must handle null; no other result here signals an unhandled code.
        return erdStrip;
    }

    /**
     * Reads four single bytes at fixed positions 5, 6, 7 and 9, skipping bytes 0 to 4 and 8. A
     * value shorter than 20 characters throws in substring, and the catch then resets all four
     * fields to 0, even those already read.
     */
    private static ErdStrip parseAvailableCookModes(String erdValue) {
        int timedCook = 0;
        int convectionBake = 0;
        int broil = 0;
        int sensorCook = 0;

        if (!erdValue.isEmpty()) {
            try {
                timedCook = Integer.parseInt(erdValue.substring(10, 12), 16); // Pos 5
                convectionBake = Integer.parseInt(erdValue.substring(12, 14), 16); // Pos 6
                broil = Integer.parseInt(erdValue.substring(14, 16), 16); // Pos 7
                sensorCook = Integer.parseInt(erdValue.substring(18, 20), 16); // Pos 9
            } catch (Exception ignore) {
                timedCook = 0;
                convectionBake = 0;
                broil = 0;
                sensorCook = 0;
            }
        }
        return new ErdAvailableCookModes(timedCook, convectionBake, broil, sensorCook);

    }

    /**
     * Performs no decoding. The raw value and the code go to ErdCloseLoopCookingDevicesStatus
     * together.
     */
    private static ErdStrip parseCloseLoopDevicesStatus(String erdValue,String erdCode) {
        return new ErdCloseLoopCookingDevicesStatus(erdValue,erdCode);
    }

    /**
     * Byte 0 is configB and byte 1 is config, and each flag is a single bit. For example, "1006"
     * gives configB 0x10, which sets hpwhInstalled, and config 0x06, which sets upperCavity1 and
     * upperCavity2. Bit 0x20 of config is not read.
     */
    private static ErdStrip parseOvenConfiguration(String erdValue) {
        int config = 0;
        int configB = 0;

        if (!erdValue.isEmpty()) {
            try {
                configB = Integer.parseInt(erdValue.substring(0, 2), 16);
                config = Integer.parseInt(erdValue.substring(2, 4), 16);
            } catch (Exception ignore) {
                config = 0;
                configB = 0;
            }
        }
        boolean noWarmerDrawer = (config & 0x01) != 0;
        boolean upperCavity1 = (config & 0x02) != 0;
        boolean upperCavity2 = (config & 0x04) != 0;
        boolean lowerCavity1 = (config & 0x08) != 0;
        boolean lowerCavity2 = (config & 0x10) != 0;
        boolean lowerCavity3 = (config & 0x40) != 0;
        boolean lowerCavity4 = (config & 0x80) != 0;
        boolean hpwhInstalled = (configB & 0x10) != 0;

        return new ErdConfiguration(noWarmerDrawer, upperCavity1, upperCavity2, lowerCavity1, lowerCavity2, lowerCavity3, lowerCavity4, hpwhInstalled);
    }

    /**
     * Fetches the stored raw hex for this address and code from the appliance manager singleton
     * and decodes it. The result is null whenever parseByErdCode does not handle the code.
     */
    public static ErdStrip parseErdFromDevice(String deviceErdAddress, String erdCode) {
        String erdHexValue = ApplianceMangerKt.Companion.getInstance().getErdValue2(deviceErdAddress,erdCode);
        return parseByErdCode(erdCode, erdHexValue);
    }

    /**
     * Byte 0 is the mode type, bytes 1 and 2 form a 16-bit state, and bytes 5 and 6 a 16-bit
     * valid-mode field; bytes 3 and 4 are skipped. For example, "050102000000FF" gives type 5,
     * state 258 and valid mode 255. A short value gives 0 for any missing field instead of
     * throwing.
     */
    private static ErdStrip parseCookMode(String erdValue) {
        int cookModeType = 0;  //ID = Byte 0
        int cookModeState = 0;
        int validCookMode = 0;
        if (!erdValue.isEmpty()) {
            cookModeType = parseHexSlice(erdValue, 0, 2);
            cookModeState = parseHexSlice(erdValue, 2, 6); // Byte1 + Byte2
            validCookMode = parseHexSlice(erdValue, 10, 14); // Byte5 + Byte6
        }
        return new ErdCookMode(cookModeType, cookModeState, validCookMode);
    }

    /**
     * Reads the first four digits as an unsigned 16-bit count. Empty, short or malformed input
     * leaves 0.
     */
    private static ErdStrip parseCookTimeRemaining(String erdValue) {
        int timeRemaining = 0;
        if (!erdValue.isEmpty()) {
            try {
                timeRemaining = Integer.parseInt(erdValue.substring(0, 4), 16);
            } catch (Exception ignore) {
            }
        }
        return new ErdCookTimeReaming(timeRemaining);
    }

    /**
     * An empty value keeps -1, and a malformed first byte becomes 0 through parseHexSlice.
     */
    private static ErdStrip parsePrecisionCookingAppProbeControlMode(String erdValue) {
        int precisionCookingAppProbeControlMode = -1;
        if (!erdValue.isEmpty()) {
            precisionCookingAppProbeControlMode = parseHexSlice(erdValue, 0, 2);
        }
        return new ErdPrecisionCookingAppProbeControlMode(precisionCookingAppProbeControlMode);
    }

    /**
     * Splits the value into bytes, then takes byte 0 as thinkAhead and bytes 1 to 12 as six pairs,
     * one Burner per position. At least 26 hex characters are needed. Fewer make get throw, and
     * the method returns the empty status. Bytes after the thirteenth are parsed but not used.
     */
    private static ErdStrip parseCooktopStatus(String erdValue) {
        ArrayList<Integer> parsedValues = new ArrayList<>();
        if (erdValue.isEmpty()) {
            return new ErdCooktopStatus();
        }

        try {
            for (int i = 0; i < erdValue.length(); i += 2) {
                // An odd length makes the final two-character substring throw, which also returns
                // the empty status.
                parsedValues.add(Integer.parseInt(erdValue.substring(i, i + 2), 16));
            }
        } catch (Exception ignore) {
            return new ErdCooktopStatus();
        }

        HashMap<String, Burner> burners = new HashMap<>();
        try {
            int thinkAhead = parsedValues.get(0);
            // Example: "01" followed by "0203" gives thinkAhead 1 and a leftFront Burner built
            // from 2 and 3.
            burners.put("leftFront", new Burner(parsedValues.get(1), parsedValues.get(2)));
            burners.put("leftRear", new Burner(parsedValues.get(3), parsedValues.get(4)));
            burners.put("centerFront", new Burner(parsedValues.get(5), parsedValues.get(6)));
            burners.put("centerRear", new Burner(parsedValues.get(7), parsedValues.get(8)));
            burners.put("rightFront", new Burner(parsedValues.get(9), parsedValues.get(10)));
            burners.put("rightRear", new Burner(parsedValues.get(11), parsedValues.get(12)));
            return new ErdCooktopStatus(thinkAhead, burners);
        } catch (Exception ignore) {

        }

        return new ErdCooktopStatus();
    }

    /**
     * Availability is true when bit 0 is clear. Empty or malformed input leaves status 0 and reads
     * as available, while "01" reads as unavailable.
     */
    private static ErdStrip parseAutoOvenLightAvailability(String rawValue) {
        int status = 0;
        if (!rawValue.isEmpty()) {
            try {
                status = Integer.parseInt(rawValue.substring(0, 2), 16);
            } catch (Exception ignore) {
            }
        }
        return new ErdAutoOvenLightAvailability((status & 0x01) == 0);
    }

    /**
     * Reads two bytes. If only two characters arrive, burnerInstall is set before the second
     * substring throws, so it keeps its value while grillInstall stays 0.
     */
    private static ErdStrip parseCooktopConfig(String erdValue) {
        int burnerInstall = 0;
        int grillInstall = 0;

        if (!erdValue.isEmpty()) {
            try {
                burnerInstall = Integer.parseInt(erdValue.substring(0, 2), 16);
                grillInstall = Integer.parseInt(erdValue.substring(2, 4), 16);
            } catch (Exception ignore) {
            }
        }
        return new ErdCooktopConfig(burnerInstall, grillInstall);
    }

    /**
     * Keeps the first byte as a number, with 0 for empty or malformed input.
     */
    private static ErdStrip parseAutoOvenLight(String erdValue) {
        int period = parseHexSlice(erdValue, 0, 2);
        return new ErdAutoOvenLight(period);
    }

    /**
     * Uses -1 for an empty value and 0 for a malformed first byte, the latter through
     * parseHexSlice.
     */
    private static ErdStrip parseCurrentState(String erdValue) {
        int currentState = -1;
        if (!erdValue.isEmpty()) {
            currentState = parseHexSlice(erdValue,0, 2);
        }
        return new ErdCurrentState(currentState);
    }

    /**
     * Bits 0x02, 0x20 and 0x40 of the first byte set the three flags. The noneAvailable
     * assignments in the parse branches are replaced below, so it ends true exactly when none of
     * the three bits is set. For example, 0x22 gives convecrtR and toast, with noneAvailable
     * false.
     */
    private static ErdStrip parseBakeCycleAvailability(String erdValue) {
        int status = 0;
        boolean customDehydrate = false;
        boolean toast = false;
        boolean convecrtR = false;
        boolean noneAvailable = false;

        if (!erdValue.isEmpty()) {
            try {
                status = Integer.parseInt(erdValue.substring(0, 2), 16);
            } catch (Exception ignore) {
                noneAvailable = true;
            }
        } else {
            noneAvailable = true;
        }

        convecrtR = (status & 0x02) != 0;
        toast = (status & 0x20) != 0;
        customDehydrate = (status & 0x40) != 0;

        if (convecrtR || toast || customDehydrate) {
            noneAvailable = false;
        } else {
            noneAvailable = true;
        }

        return new ErdBakeCycleAvailability(convecrtR, toast, customDehydrate, noneAvailable);
    }

    /**
     * Reads the first four digits as an unsigned 16-bit count. Empty, short or malformed input
     * leaves 0.
     */
    private static ErdStrip parseDelayTimeRemaining(String erdValue) {
        int delayTimeRemaining = 0;
        if (!erdValue.isEmpty()) {
            try {
                delayTimeRemaining = Integer.parseInt(erdValue.substring(0, 4), 16);
            } catch (Exception ignore) {
            }
        }
        return new ErdDelayTimeRemaining(delayTimeRemaining);
    }

    /**
     * Performs no decoding. Ten codes share this pass-through of the raw hex.
     */
    private static ErdStrip parseBluetoothSlaveDeviceState(String erdValue) {
        return new ErdBluetoothLowEnergySlaveDeviceState(erdValue);
    }

    /**
     * The default of 350 survives empty or bad input, so an unreadable value looks the same as a
     * reading of 350.
     */
    private static ErdStrip parseDisplayTemp(String erdValue) {
        int currentCookTemp = 350;
        if (!erdValue.isEmpty()) {
            try {
                currentCookTemp = Integer.parseInt(erdValue.substring(0, 4), 16);
            } catch (Exception ignore) {
            }
        }
        return new ErdDisplayTemp(currentCookTemp);
    }

    /**
     * Empty input keeps the invalidTemperature constant of ErdBluetoothLowEnergyTemperatureDevice.
     * Bad hex becomes 0 instead, since only emptiness is checked here.
     */
    private static ErdStrip parseBluetoothTemperatureDevice(String erdValue) {
        int temp = ErdBluetoothLowEnergyTemperatureDevice.invalidTemperature;
        if (!erdValue.isEmpty()) {
            temp = parseHexSlice(erdValue, 0, 4);
        }
        return new ErdBluetoothLowEnergyTemperatureDevice(temp);
    }

    /**
     * Reads the first four digits as an unsigned 16-bit count. Empty, short or malformed input
     * leaves 0.
     */
    private static ErdStrip parseKitchenTimer(String erdValue) {
        int remainingTime = 0;
        if (!erdValue.isEmpty()) {
            try {
                remainingTime = Integer.parseInt(erdValue.substring(0, 4), 16);
            } catch (Exception ignore) {
            }
        }
        return new ErdKitchenTimer(remainingTime);
    }
    /**
     * Reads five level bits, 0x01 to 0x10, from the first byte. none is then recomputed from those
     * bits alone, so it ends true exactly when all five are clear, including for empty or
     * malformed input. For example, 0x15 gives Lo, Md and Hi.
     */
    private static ErdStrip parseBroilLevelAvailability(String erdValue) {
        int status = 0;
        boolean none = false;

        if (!erdValue.isEmpty()) {
            try {
                status = Integer.parseInt(erdValue.substring(0, 2), 16);
            } catch (Exception ignore) {
                none = true;
            }
        } else {
            none = true;
        }

        boolean Lo = (status & 0x01) != 0;
        boolean LoMd = (status & 0x02) != 0;
        boolean Md = (status & 0x04) != 0;
        boolean MdHi = (status & 0x08) != 0;
        boolean Hi = (status & 0x10) != 0;

        none = !Lo && !LoMd && !Hi && !MdHi && !Md;
        return new ErdOvenBroilLevelAvailability(Lo, LoMd, Md, MdHi, Hi, none);
    }

    /**
     * The whole value "ffff", in any case, gives 0. A longer value that starts with ffff is not
     * caught by that test: "ffff00" reads as 65535.
     */
    private static ErdStrip parseElapsedCookTime(String erdValue) {
        int elapsedCookTime = 0;
        if (!erdValue.isEmpty() && !erdValue.toLowerCase().equals("ffff")) {
            try {
                elapsedCookTime = Integer.parseInt(erdValue.substring(0, 4), 16);
            } catch (Exception ignore) {
            }
        }
        return new ErdElapsedCookTime(elapsedCookTime);
    }

    /**
     * Keeps the first byte as a number, with 0 for empty or malformed input.
     */
    private static ErdStrip parseBroilLevelSetting(String erdValue) {
        int broilSetting = parseHexSlice(erdValue, 0, 2);
        return new ErdOvenBroilLevelSetting(broilSetting);
    }
    /**
     * Keeps the first byte as a number, with 0 for empty or malformed input.
     */
    private static ErdStrip parseOvenLightLevel(String erdValue) {
        int ovenLightLevel = parseHexSlice(erdValue, 0, 2);
        return new ErdOvenLightLevel(ovenLightLevel);
    }
    /**
     * This is the only parser here that checks for null. "00" and "01" give 0 and 1, while null,
     * empty or any other first byte give 2. The initial 1 is overwritten on every path.
     */
    private static ErdStrip parseClockFormat(String s) {
        int timeFormat = 1;
        if (s != null && !s.isEmpty()) {
            String index = s.substring(0, 2);
            switch (index) {
                case "00": timeFormat = 0; break;
                case "01": timeFormat = 1; break;
                default: timeFormat = 2;
            }
        } else {
            timeFormat = 2;
        }
        return new ErdClockFormat(timeFormat);
    }
    /**
     * The bit order differs from parseBroilLevelAvailability: 0x01 is Hi, 0x02 LoMd, 0x04 Lo and
     * 0x08 Md. Here none reflects only whether the first byte could be read, not which bits are
     * set.
     */
    private static ErdStrip parseOvenLightLevelAvailability(String raw) {
        int status = 0;
        boolean none = false;

        if (!raw.isEmpty()) {
            try {
                status = Integer.parseInt(raw.substring(0, 2), 16);
            } catch (Exception ignore) {
                none = true;
            }
        } else {
            none = true;
        }

        boolean Lo = (status & 0x04) != 0;
        boolean LoMd = (status & 0x02) != 0;
        boolean Md = (status & 0x08) != 0;
        boolean Hi = (status & 0x001) != 0;

        return new ErdOvenLightLevelAvailability(Lo, LoMd, Md, Hi, none);
    }

    /**
     * Performs no decoding. The raw value goes to ErdCloseLoopCookingDevicesConfiguration
     * unchanged.
     */
    private static ErdStrip parseCloseLoopDevicesConfiguration(String errValue) {
        return new ErdCloseLoopCookingDevicesConfiguration(errValue);
    }

    /**
     * Reads two 16-bit fields, the minimum then the maximum; "00AA0226" gives 170 and 550. Empty
     * or unreadable input falls back to 170 and 550 and passes true as a third argument, which the
     * parsed path omits.
     */
    private static ErdStrip parseMinMaxTemp(String erdValue) {
        if (erdValue.isEmpty()) {
            return new ErdMinMaxTemp(170, 550, true);
        }

        try {
            int minTemp = Integer.parseInt(erdValue.substring(0, 4), 16);
            int maxTemp = Integer.parseInt(erdValue.substring(4, 8), 16);

            return new ErdMinMaxTemp(minTemp, maxTemp);
        } catch (Exception e) {
            return new ErdMinMaxTemp(170, 550, true);
        }
    }

    /**
     * An empty value keeps -1, and a malformed first byte becomes 0.
     */
    private static ErdStrip parseClosedLoopCookingConfiguration(String erdValue)
    {
        int closedLoopCookingConfiguration = -1;
        if (!erdValue.isEmpty()) {
            closedLoopCookingConfiguration = parseHexSlice(erdValue,0, 2);
        }
        return new ErdClosedLoopCookingConfiguration(closedLoopCookingConfiguration);
    }

    /**
     * Reads the first four digits as an unsigned number. Empty or malformed input gives 0.
     */
    private static ErdStrip parseProbeDisplayTemp(String erdValue) {
        int displayProbeTemp = parseHexSlice(erdValue, 0, 4);
        return new ErdProbeDisplayTemp(displayProbeTemp);
    }
    /**
     * Starts at 0xff and overwrites the value field only when the signed first byte is 1 or 2. A
     * byte of 0, any other byte, and empty input all leave 0xff. A short or non-hex value throws,
     * since nothing here catches it.
     */
    private static ErdControlUserInterfaceLocked parseControlUserInterfaceLocked(String value) {
        ErdControlUserInterfaceLocked controlUser = new ErdControlUserInterfaceLocked(0xff);
        if (!value.isEmpty()) {
            int status = Integer.parseInt(ModelUtilities.hexToSignedDecimalString(value.substring(0, 2)));
            if (status == 1 || status  == 2) {
                controlUser.value = status ;
            }
        }
        return controlUser;
    }

    /**
     * The probe counts as present only for an exact "01".
     */
    private static ErdStrip parseProbePresent(String erdValue) {
        boolean isPresent = isEnabledValue(erdValue);
        return new ErdProbePresent(isPresent);
    }

    /**
     * The whole value goes through parseEnableState, whose fallback is notAvailableLabel.
     */
    private static ErdStrip parseConvectionConversion(String state) {
        String erdConvectionConversion = parseEnableState(state);
        return new ErdConvectionConversion(erdConvectionConversion);
    }

    /**
     * Remote control counts as enabled only for an exact "01", as decided by isEnabledValue.
     */
    private static ErdStrip parseRemoteEnable(String erdValue) {
        boolean isEnabled = isEnabledValue(erdValue);
        return new ErdRemoteEnable(isEnabled);
    }

    /**
     * Reads the first 16 bits only. Longer values are cut there, and empty input gives 0.
     */
    private static ErdStrip parseCumulativeEnergy(String rawEnergy) {
        int energy = parseHexSlice(rawEnergy, 0, 4);
        return new ErdCumulativeEnergy(energy);
    }
    /**
     * The byte cast makes the offset signed. "FB" parses to 251, and 251 & 0xff cast to byte is
     * -5, while "05" stays 5. Empty or malformed input leaves 0.
     */
    private static ErdStrip parseTempOffset(String erdValue) {
        byte offset = 0;
        if (!erdValue.isEmpty()) {
            try {
                int fullOffset = Integer.parseInt(erdValue.substring(0, 2), 16);
                offset = (byte) (fullOffset & 0xff);
            } catch (Exception ignore) {
            }
        }
        return new ErdTempOffset(offset);
    }

    /**
     * Reads two signed bytes, the delay then the defrost time, with -1234 for both when empty. A
     * short or non-hex value throws from here.
     */
    private static ErdDefrostDelayStatus parseDefrostDelayStatus(String temperatureRaw) {
        if (temperatureRaw.isEmpty()) {
            return new ErdDefrostDelayStatus(-1234, -1234);
        }

        int delayTime  = Integer.parseInt(ModelUtilities.hexToSignedDecimalString(temperatureRaw.substring(0, 2)));
        int defrostTime   = Integer.parseInt(ModelUtilities.hexToSignedDecimalString(temperatureRaw.substring(2, 4)));

        return new ErdDefrostDelayStatus(delayTime, defrostTime);
    }

    /**
     * Reads a 16-bit count from the first four digits, with 0 when empty or malformed. Both 0x5674
     * and 0x5676 reach this method.
     */
    private static ErdStrip parsePrecisionCookingCookTime(String erdValue) {
        int precisionCookingCookTime = 0;
        if (!erdValue.isEmpty()) {
            try {
                precisionCookingCookTime = parseHexSlice(erdValue, 0, 4);
            } catch (Exception ignore) {
            }
        }
        return new ErdPrecisionCookingCookTime(precisionCookingCookTime);
    }

    /**
     * Matches the whole value exactly against "00" to "03". Empty and anything else, "0001"
     * included, give the invalid text.
     */
    private static ErdDemandResponseStatus parseDemandResponseStatus(String erdValue) {
        switch (erdValue) {
            case "00":
                return new ErdDemandResponseStatus(fridgeNotInDemandResponseLabel);
            case "01":
                return new ErdDemandResponseStatus(fridgeInDemandResponseLabel);
            case "02":
                return new ErdDemandResponseStatus(fridgeTemporaryLoadReductionLabel);
            case "03":
                return new ErdDemandResponseStatus(fridgeApplianceLoadReductionLabel);
            default:
                return new ErdDemandResponseStatus(fridgeInvalidLabel);
        }
    }

    /**
     * Divides the 16-bit reading by 100 with integer division, dropping the remainder: "1F4A" is
     * 8010 and becomes 80. Empty input keeps noTemperature, and bad hex gives 0.
     */
    private static ErdStrip parsePrecisionCookingProbeTemperature(String erdValue) {
        int precisionCookingProbeTemperature = ErdPrecisionCookingProbeTemperature.noTemperature;
        if (!erdValue.isEmpty()) {
            precisionCookingProbeTemperature = parseHexSlice(erdValue, 0, 4)/100;
        }
        return new ErdPrecisionCookingProbeTemperature(precisionCookingProbeTemperature);
    }

    /**
     * An empty value keeps -1, and a malformed first byte becomes 0.
     */
    private static ErdStrip parseDishDrawerCycleIndication(String hexValue) {
        int dishDrawerCycleIndication = -1;
        if (!hexValue.isEmpty()) {
            dishDrawerCycleIndication = parseHexSlice(hexValue, 0, 2);
        }
        return new ErdDishDrawerCycleIndication(dishDrawerCycleIndication);
    }

    /**
     * An empty value keeps -1, and a malformed first byte becomes 0 through parseHexSlice.
     */
    private static ErdStrip parsePrecisionCookingProbeBatteryStatus(String erdValue) {
        int precisionCookingProbeBatteryStatus = -1;
        if (!erdValue.isEmpty()) {
            precisionCookingProbeBatteryStatus = parseHexSlice(erdValue,0, 2);
        }
        return new ErdPrecisionCookingProbeBatteryStatus(precisionCookingProbeBatteryStatus);
    }

    /**
     * Reads the first four digits as an unsigned 16-bit count. Empty, short or malformed input
     * leaves 0.
     */
    private static ErdStrip parseDishDrawerCycleTimeRemaining(String erdValue) {
        int dishDrawerCycleTimeRemaining = 0;
        if (!erdValue.isEmpty()) {
            try {
                dishDrawerCycleTimeRemaining = Integer.parseInt(erdValue.substring(0, 4), 16);
            } catch (Exception ignore) {
            }
        }
        return new ErdDishDrawerCycleTimeRemaining(dishDrawerCycleTimeRemaining);
    }

    /**
     * An empty value keeps -1, and a malformed first byte becomes 0.
     */
    private static ErdStrip parsePrecisionCookingSousVideActiveStatus(String erdValue) {
        int precisionCookingSousVideActiveStatus = -1;
        if (!erdValue.isEmpty()) {
            precisionCookingSousVideActiveStatus = parseHexSlice(erdValue,0, 2);
        }
        return new ErdPrecisionCookingStartSousVideTimerActiveStatus(precisionCookingSousVideActiveStatus);
    }

    /**
     * Only the first byte is read. An empty value gives -1.
     */
    private static ErdStrip parseDishDrawerDoorStatus(String hexValue) {
        int dishDrawerDoor = -1;
        if (!hexValue.isEmpty()) {
            dishDrawerDoor = parseHexSlice(hexValue, 0, 2);
        }
        return new ErdDishDrawerDoorStatus(dishDrawerDoor);
    }

    /**
     * Bytes 0 and 1 are skipped; byte 2 is probeTime and byte 3 is probeMode. A non-empty value
     * shorter than eight characters gives 0 for each missing field rather than -1.
     */
    private static ErdStrip parsePrecisionCookingProbeStatus(String erdValue) {
        int probeTime = -1;
        int probeMode = -1;

        if (!erdValue.isEmpty()) {
            probeTime  = parseHexSlice(erdValue, 4, 6);
            probeMode  = parseHexSlice(erdValue, 6, 8);
        }
        return new ErdPrecisionCookingProbeStatus(probeTime, probeMode);
    }

    /**
     * Keeps the first byte as a number, -1 when empty, and passes the full hex on too.
     */
    private static ErdStrip parseDishDrawerEnabledFeature(String hexValue) {
        int t12DishDrawerEnabledFeature = -1;
        if (!hexValue.isEmpty()) {
            t12DishDrawerEnabledFeature = parseHexSlice(hexValue, 0, 2);
        }
        return new ErdDishDrawerEnabledFeature(t12DishDrawerEnabledFeature, hexValue);
    }

    /**
     * Keeps the unscaled 16-bit reading, unlike parsePrecisionCookingProbeTemperature, which
     * divides by 100.
     */
    private static ErdStrip parsePrecisionCookingProbeTemperatureRaw(String erdValue) {
        int precisionCookingProbeTemperature = ErdPrecisionCookingProbeTemperature.noTemperature;
        if (!erdValue.isEmpty()) {
            try {
                precisionCookingProbeTemperature = parseHexSlice(erdValue, 0, 4);
            } catch (Exception ignore) {
            }
        }
        return new ErdPrecisionCookingProbeTemperature(precisionCookingProbeTemperature);
    }

    /**
     * Unlike the other dish drawer parsers, this one calls Integer.parseInt directly. Bad hex in
     * the first byte therefore throws out of the method instead of becoming 0.
     */
    private static ErdStrip parseDishDrawerError(String hexValue) {
        int t12DishDrawerEnabledFeature = -1;
        if (!hexValue.isEmpty()) {
            t12DishDrawerEnabledFeature = Integer.parseInt(hexValue.substring(0, 2), 16);
        }
        return new ErdDishDrawerError(t12DishDrawerEnabledFeature, hexValue);
    }

    /**
     * First bytes "00" and "01" pass through as 0 and 1. Any other byte, and empty input, give
     * 255.
     */
    private static ErdProximityLight parseProximityLight(String erdValue) {
        int brightness = 255;
        if (!erdValue.isEmpty()) {
            String index = erdValue.substring(0, 2).toUpperCase();
            switch (index) {
                case "00": brightness = 0; break;
                case "01": brightness = 1; break;
                default: brightness = 255;
            }
        }
        return new ErdProximityLight(brightness);
    }

    /**
     * An empty value keeps -1, and a malformed first byte becomes 0.
     */
    private static ErdStrip parseDishPersonality(String erdValue) {
        int dishPersonality = -1;
        if (!erdValue.isEmpty()) {
             dishPersonality = parseHexSlice(erdValue,0, 2);
        }
        return new ErdDishPersonality(dishPersonality);
    }

    /**
     * Reads two signed bytes, the mode then the temperature, with -1 for both when empty. A short
     * or non-hex value throws from here.
     */
    private static ErdStrip parseQuadDoorModeTemperature(String erdValue) {
        if (erdValue.isEmpty()) {
            return new ErdQuadDoorConvertibleDrawerModeTemperature(-1, -1);
        }

        int mode = Integer.parseInt(ModelUtilities.hexToSignedDecimalString(erdValue.substring(0, 2)));
        int temperature = Integer.parseInt(ModelUtilities.hexToSignedDecimalString(erdValue.substring(2, 4)));

        return new ErdQuadDoorConvertibleDrawerModeTemperature(mode, temperature);
    }

    /**
     * An empty value keeps -1, and a malformed first byte becomes 0 through parseHexSlice.
     */
    private static Erd4DoorConvertibleDrawerMode parseFourDoorDrawerMode(String erdValue) {
        int drawerMode = -1;
        if (!erdValue.isEmpty()) {
            drawerMode = parseHexSlice(erdValue, 0, 2);
        }
        return new Erd4DoorConvertibleDrawerMode(drawerMode);
    }

    private static ErdStrip parseFourDoorDrawerTemperatures(String erdValue) {
        HashMap<Integer, ErdHelperConvertibleDrawer4DoorChild> drawers = new HashMap<>();
        try {
            int index = 1;
            // Each drawer record is 4 hex digits, min then max, both signed. The loop runs while i
            // + 4 <= length. Example: a 12-character value is read at offsets 0, 4 and 8. Records with
            // max -1 are skipped but still use up an index, and any failure empties the map.
            for (int i = 0; i + 4 <= erdValue.length(); i += 4) {
                // Example: "F005" read at offset 0 gives drawer 1 with a max of 5. If the next
                // record's max parses to -1, key 2 is absent and the following record takes key 3.
                int minTemp = Integer.parseInt(ModelUtilities.hexToSignedDecimalString(erdValue.substring(i, i + 2)));
                int maxTemp = Integer.parseInt(ModelUtilities.hexToSignedDecimalString(erdValue.substring(i + 2, i + 4)));

                if (maxTemp != -1) {
                    drawers.put(index, new ErdHelperConvertibleDrawer4DoorChild(index, minTemp, maxTemp));
                }
                index++;
            }
        } catch (Exception e) {
            drawers.clear();
        }

        return new Erd4DoorConvertibleDrawerModeTemperature(drawers);
    }

    // Parses the hex digits in [start, end); 0 when the value is empty or malformed.
    protected static int parseHexSlice(String erdValue, int start, int end) {
        int returnValue = 0;
        if (!erdValue.isEmpty()) {
            try {
                // A start past the end, bad indexes and non-hex digits all throw inside the try
                // and leave 0. The result is unsigned, so "FF" gives 255, not -1.
                returnValue = Integer.parseInt(erdValue.substring(start, end), 16);
            } catch (Exception ignore) {
            }
        }
        return returnValue;
    }

    /**
     * "00" gives good, "01" the order-now text and "02" expired. "FF", other bytes and empty input
     * give naLabel.
     */
    private static ErdAirFilterStatus parseAirFilterStatus(String status) {
        if (status.isEmpty()) {
            return new ErdAirFilterStatus(naLabel);
        }

        String statusIndex = status.substring(0, 2).toUpperCase();
        String statusTitle;

        switch (statusIndex) {
            case "00":
                statusTitle = goodLabel;
                break;
            case "01":
                statusTitle = orderNowLabel;
                break;
            case "02":
                statusTitle = expiredLabel;
                break;
            case "FF":
                statusTitle = naLabel;
                break;
            default:
                statusTitle = naLabel;
        }

        return new ErdAirFilterStatus(statusTitle);
    }

    /**
     * Re-reads every non-final label from the given Context, so later parser results use its
     * resources. Results already built keep their old text. The final demand-response labels and
     * notAvailableLabel are not touched.
     */
    public static void initLabels(Context context) {
        fullLabel = context.getString(R.string.full);

        // naLabel switches to R.string.na_4 here, whereas class loading set it from R.string.na_3.
        naLabel = context.getResources().getString(R.string.na_4);
        notHeatingLabel = context.getString(R.string.not_heating);
        heatingLabel = context.getString(R.string.heating);
        readyLabel = context.getString(R.string.ready);
        notPresentLabel = context.getString(R.string.not_presenct);
        presentLabel = context.getString(R.string.present);
        podNeedReplaceLabel = context.getString(R.string.pod_need_replace);
        notFullLabel = context.getString(R.string.not_full);
        goodLabel = context.getString(R.string.good);
        unfilteredLabel = context.getString(R.string.unfiltered);
        leakDetectedLabel = context.getString(R.string.leak_detected);
        replaceLabel = context.getString(R.string.replace);
        expiredLabel = context.getString(R.string.expired);
        orderNowLabel = context.getString(R.string.order_now);
        enableLabel = context.getString(R.string.enable);
        disableLabel = context.getString(R.string.disable);
        fahrenheitLabel = context.getString(R.string.fahrenheit);
        celsiusLabel = context.getString(R.string.celsius);
        closedLabel = context.getString(R.string.closed);
        openLabel = context.getString(R.string.open);
        onLabel = context.getString(R.string.on);
        offLabel = context.getString(R.string.off);
        dashLabel = context.getString(R.string.dash);
        faultNeedsClearLabel = context.getString(R.string.fault_needs_cleard);
        faultLockedOutLabel = context.getString(R.string.fault_locked_out);



        // As in the static block, these results are discarded.
        context.getString(R.string.erd_strip_upper_oven);
        context.getString(R.string.lower_oven);
        context.getString(R.string.continue_beep);
        context.getString(R.string.beep);
        context.getString(R.string.oven_clock_12_hour);
        context.getString(R.string.oven_clock_24_hour);
        context.getString(R.string.off);
        context.getString(R.string.low);
        context.getString(R.string.erd_strip_std);
        context.getString(R.string.high);
        context.getString(R.string.off);
        context.getString(R.string.preheating);
        context.getString(R.string.off);
        context.getString(R.string.low);
        context.getString(R.string.medium);
        context.getString(R.string.high);
    }

    /**
     * Returns null for any input, so code 0x5004 decodes to null just as an unhandled code does.
     */
    private static ErdStrip parseUnsupportedOne(String o) {
        return null;
    }
    /**
     * Code 0x5005 reaches this method and gets null for any input.
     */
    private static ErdStrip parseUnsupportedThree(String o) {
        return null;
    }
    /**
     * Code 0x5006 reaches this method and gets null for any input.
     */
    private static ErdStrip parseUnsupportedTwo(String o) {
        return null;
    }
}
