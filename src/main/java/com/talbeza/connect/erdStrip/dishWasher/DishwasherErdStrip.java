/*
 * Maps a dishwasher ERD key and its string value to a result object that carries readable labels.
 * fromErd matches the key exactly and hands the value to one of four private helpers, each
 * building its own subclass (ErdOperatingMode, ErdCycleState, ErdRinseAgent or ErdSound); an
 * unknown key gives a bare base instance with no labels. Every helper reads the same static label
 * fields, which are filled from app resources when the class loads and replaced by reloadStrings,
 * so results built after a reload carry the new text. An empty value gives "NA" labels, and an
 * unmatched code gives "---".
 */
package com.talbeza.connect.erdStrip.dishWasher;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;

/**
 * Turns <b>DishWasher</b> ERD values into readable labels.<br>
 * <p>This Strip supports:</p><br>
 * <p><b>0x3001</b> operating mode, <b>0x3003</b> rinse agent, <b>0x3007</b> sound, <b>0x300e</b> cycle state</p>
 */
@SuppressWarnings("WeakerAccess")
public class DishwasherErdStrip {

    /**
     * Keys are compared as exact, case-sensitive strings, so "0x300E" would not match this and
     * fromErd would return the bare base instance.
     */
    private static final String ERD_CYCLE_STATE = "0x300e";
    private static final String ERD_OPERATING_MODE = "0x3001";
    private static final String ERD_RINSE_AGENT = "0x3003";
    private static final String ERD_SOUND = "0x3007";

    /**
     * These labels are read once, when the class loads, through MonogramApplication.getInstance(), so that
     * instance must be usable before this class is first touched.
     */
    public static String preWashLabel = MonogramApplication.getInstance().getString(R.string.pre_wah);
    /**
     * The labels are public and non-final, so any code may replace them; a result already built
     * keeps the String it was handed, since reassigning the field does not touch that object.
     */
    public static String sensingLabel = MonogramApplication.getInstance().getString(R.string.sensing);
    public static String mainWashLabel = MonogramApplication.getInstance().getString(R.string.main_wash);
    public static String dryingLabel = MonogramApplication.getInstance().getString(R.string.drying);
    public static String sanitizingLabel = MonogramApplication.getInstance().getString(R.string.sanitizing);
    public static String rinsingLabel = MonogramApplication.getInstance().getString(R.string.rinsing);
    public static String pauseLabel = MonogramApplication.getInstance().getString(R.string.pause);
    public static String cycleInactiveLabel = MonogramApplication.getInstance().getString(R.string.cycle_inactive);
    public static String maxLabel = MonogramApplication.getInstance().getString(R.string.max);
    public static String lowPowerLabel = MonogramApplication.getInstance().getString(R.string.low_power);
    public static String powerUpLabel = MonogramApplication.getInstance().getString(R.string.power_up);
    public static String standbyLabel = MonogramApplication.getInstance().getString(R.string.standby);
    public static String delayStartLabel = MonogramApplication.getInstance().getString(R.string.delay_start);
    public static String cycleActiveLabel = MonogramApplication.getInstance().getString(R.string.cycle_active);
    /**
     * This one goes through getResources().getString, while reloadStrings uses context.getString;
     * both return the resource text for the same id.
     */
    public static String eocLabel = MonogramApplication.getInstance().getResources().getString(R.string.eoc_1);
    public static String downloadModeLabel = MonogramApplication.getInstance().getString(R.string.download_mode);
    public static String sensorCheckModeLabel = MonogramApplication.getInstance().getString(R.string.sensor_check_mode);
    public static String loadActivationModeLabel = MonogramApplication.getInstance().getString(R.string.load_activation_mode);
    public static String mcOnlyModeLabel = MonogramApplication.getInstance().getString(R.string.mc_only_mode);
    public static String warningModeLabel = MonogramApplication.getInstance().getString(R.string.warning_mode);
    public static String controlLockedLabel = MonogramApplication.getInstance().getString(R.string.control_locked);
    public static String csmTrippedModeLabel = MonogramApplication.getInstance().getString(R.string.csm_tripped_mode);
    public static String goodLabel = MonogramApplication.getInstance().getString(R.string.good);
    public static String refillNeededLabel = MonogramApplication.getInstance().getString(R.string.refill_needed);
    public static String enableLabel = MonogramApplication.getInstance().getString(R.string.enable);
    public static String disableLabel = MonogramApplication.getInstance().getString(R.string.disable);

    /**
     * erd must not be null, because a switch on a null String throws NullPointerException; value
     * is only checked for emptiness inside each helper. Callers get the base type back and must
     * test or cast it to the subclass to read labels.
     */
    public static DishwasherErdStrip fromErd(String erd, @NonNull String value) {
        switch (erd) {
            case ERD_OPERATING_MODE:
                return operatingModeFor(value);
            case ERD_CYCLE_STATE:
                return cycleStateFor(value);
            case ERD_RINSE_AGENT:
                return rinseAgentFor(value);
            case ERD_SOUND:
                return soundFor(value);
        }

        // Reached for any key outside the four handled ones; the instance has no label fields at
        // all.
        return new DishwasherErdStrip();
    }

    private static ErdOperatingMode operatingModeFor(String value) {
        String label;

        // Checked before the switch so that an empty value yields "NA" instead of falling to the
        // "---" default.
        if(value.isEmpty())
            return new ErdOperatingMode("NA", "NA");

        // Matches the whole value exactly: "6" gives eocLabel, while "06", " 6" and the unlisted
        // "10" all fall to "---".
        switch (value) {
            case "0":
                label = lowPowerLabel;
                break;
            case "1":
                label = powerUpLabel;
                break;
            case "2":
                label = standbyLabel;
                break;
            case "3":
                label = delayStartLabel;
                break;
            case "4":
                label = pauseLabel;
                break;
            case "5":
                label = cycleActiveLabel;
                break;
            case "6":
                label = eocLabel;
                break;
            case "7":
                label = downloadModeLabel;
                break;
            case "8":
                label = sensorCheckModeLabel;
                break;
            case "9":
                label = loadActivationModeLabel;
                break;
            case "11":
                label = mcOnlyModeLabel;
                break;
            case "12":
                label = warningModeLabel;
                break;
            case "13":
                label = controlLockedLabel;
                break;
            case "14":
                label = csmTrippedModeLabel;
                break;
            default:
                label = "---";
        }

        // The second argument is passed as "NA" in every case.
        return new ErdOperatingMode(label, "NA");
    }

    private static ErdRinseAgent rinseAgentFor(String value) {
        String label;

        if(value.isEmpty())
            return new ErdRinseAgent("NA", "NA");

        // Only the third character is read, so value must be at least three characters long or
        // substring throws StringIndexOutOfBoundsException. For example, "001" gives "1", so
        // refillNeededLabel; "100" gives "0", so goodLabel.
        switch (value.substring(2,3)) {
            case "0":
                label = goodLabel;
                break;
            case "1":
                label = refillNeededLabel;
                break;
            default:
                label = "---";
        }

        return new ErdRinseAgent(label, "NA");
    }

    private static ErdSound soundFor(String value) {
        String label1;
        String label2;
        String label3;

        if(value.isEmpty())
            return new ErdSound("NA", "NA", "NA");

        // Each of the first three characters sets one label, so value needs at least three
        // characters. The first character uses the reverse sense of the other two: '0' here means
        // enabled, while '0' in the second or third place means disabled.
        switch (value.substring(0,1)) {
            case "0":
                label1 = enableLabel;
                break;
            case "1":
                label1 = disableLabel;
                break;
            default:
                label1 = "---";
        }

        // The third character goes to label3 and is read before the second; the order has no
        // effect, since each switch only writes its own variable.
        switch (value.substring(2,3)) {
            case "0":
                label3 = disableLabel;
                break;
            case "1":
                label3 = enableLabel;
                break;
            default:
                label3 = "---";
        }

        // Worked example for "010": first '0' gives enable, second '1' gives enable, third '0'
        // gives disable, so the result is ErdSound(enable, enable, disable).
        switch (value.substring(1,2)) {
            case "0":
                label2 = disableLabel;
                break;
            case "1":
                label2 = enableLabel;
                break;
            default:
                label2 = "---";
        }

        // Argument order matches character position, label1 to label3, which the ErdSound
        // constructor stores as first, second and third label.
        return new ErdSound(label1, label2, label3);
    }

    private static ErdCycleState cycleStateFor(String value) {
        String label;

        if(value.isEmpty())
            return new ErdCycleState("NA", "NA");

        // Several codes share one label: "1", "10" and "12" to "15" all give preWashLabel, while
        // "3" and "7" both give mainWashLabel. "0" is not listed and gives "---".
        switch (value) {
            case "1":
            case "10":
            case "12":
            case "13":
            case "14":
            case "15":
                label = preWashLabel;
                break;
            case "2":
                label = sensingLabel;
                break;
            case "3":
            case "7":
                label = mainWashLabel;
                break;
            case "4":
                label = dryingLabel;
                break;
            case "5":
                label = sanitizingLabel;
                break;
            case "6":
            case "9":
            case "11":
            case "16":
                label = rinsingLabel;
                break;
            case "8":
                label = pauseLabel;
                break;
            case "17":
                label = cycleInactiveLabel;
                break;
            case "18":
                label = maxLabel;
                break;
            default:
                label = "---";
        }

        // The secondary text is always "NA" here, as in the other helpers.
        return new ErdCycleState(label, "NA");
    }

    /**
     * Reassigns every one of the 26 label fields from the given context, so later results follow
     * that context's resources, such as its locale. Results built before the call keep their old
     * text.
     */
    public static void reloadStrings(Context context) {
        preWashLabel = context.getString(R.string.pre_wah);
        sensingLabel = context.getString(R.string.sensing);
        mainWashLabel = context.getString(R.string.main_wash);
        dryingLabel = context.getString(R.string.drying);
        sanitizingLabel = context.getString(R.string.sanitizing);
        rinsingLabel = context.getString(R.string.rinsing);
        pauseLabel = context.getString(R.string.pause);
        cycleInactiveLabel = context.getString(R.string.cycle_inactive);
        maxLabel = context.getString(R.string.max);
        lowPowerLabel = context.getString(R.string.low_power);
        powerUpLabel = context.getString(R.string.power_up);
        standbyLabel = context.getString(R.string.standby);
        delayStartLabel = context.getString(R.string.delay_start);
        cycleActiveLabel = context.getString(R.string.cycle_active);
        eocLabel = context.getString(R.string.eoc_1);
        downloadModeLabel = context.getString(R.string.download_mode);
        sensorCheckModeLabel = context.getString(R.string.sensor_check_mode);
        loadActivationModeLabel = context.getString(R.string.load_activation_mode);
        mcOnlyModeLabel = context.getString(R.string.mc_only_mode);
        warningModeLabel = context.getString(R.string.warning_mode);
        controlLockedLabel = context.getString(R.string.control_locked);
        csmTrippedModeLabel = context.getString(R.string.csm_tripped_mode);
        goodLabel = context.getString(R.string.good);
        refillNeededLabel = context.getString(R.string.refill_needed);
        enableLabel = context.getString(R.string.enable);
        disableLabel = context.getString(R.string.disable);
    }
}
