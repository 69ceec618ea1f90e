/*
 * Decodes several dish-drawer setting codes at once into display values: run state, enabled flag,
 * control lock, selected cycle and active zone. Each code is mapped on its own by a separate
 * switch, and any unknown code falls back to the dash label. The labels are fetched from resources
 * once, when the class is initialized. The value argument goes to ErdSingleInteger, while value2
 * and text are kept as given.
 */
package com.talbeza.connect.erdStrip.dishDrawer;

import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdSingleInteger;

public class ErdDishDrawerUserSetting extends ErdSingleInteger {

    public static final String dashLabel = MonogramApplication.getInstance().getString(R.string.dash);
    // Looked up but not kept
    static {
        MonogramApplication.getInstance().getString(R.string.off);
    }
    public static final String dryerIdleLabel = MonogramApplication.getInstance().getString(R.string.dryer_status_idle);
    public static final String runningLabel = MonogramApplication.getInstance().getString(R.string.dish_drawer_status_runing);
    public static final String pauseLabel = MonogramApplication.getInstance().getString(R.string.dish_drawer_status_pause);
    public static final String finishedLabel = MonogramApplication.getInstance().getString(R.string.dish_drawer_finished);
    public static final String unlockLabel = MonogramApplication.getInstance().getString(R.string.dish_drawer_lock_control_unlock);
    public static final String lockLabel = MonogramApplication.getInstance().getString(R.string.dish_drawer_lock_control_lock);
    public static final String zoneCancelLabel = MonogramApplication.getInstance().getString(R.string.dish_drawer_lbl_zone_slection_cancel);
    public static final String zoneStartLabel = MonogramApplication.getInstance().getString(R.string.dish_drawer_lbl_zone_slection_start);
    public static final String zonePauseLabel = MonogramApplication.getInstance().getString(R.string.dish_drawer_lbl_zone_slection_pause);
    public static final String zoneNormalLabel = MonogramApplication.getInstance().getString(R.string.dish_drawer_lbl_zone_slection_normal);
    public static final String cycleAutoLabel = MonogramApplication.getInstance().getString(R.string.dish_drawer_selected_cycle_auto);
    public static final String cycleHeavyLabel = MonogramApplication.getInstance().getString(R.string.dish_drawer_selected_cycle_heavy);
    public static final String cycleMediumLabel = MonogramApplication.getInstance().getString(R.string.dish_drawer_selected_cycle_medium);
    public static final String cycleLightLabel = MonogramApplication.getInstance().getString(R.string.dish_drawer_selected_cycle_light);
    public static final String cycle60MinLabel = MonogramApplication.getInstance().getString(R.string.dish_drawer_selected_cycle_60_min);
    public static final String cycleGlasswareLabel = MonogramApplication.getInstance().getString(R.string.dish_drawer_selected_cycle_glassware);
    public static final String cycleEcoLabel = MonogramApplication.getInstance().getString(R.string.dish_drawer_selected_cycle_eco);
    public static final String cycleRinseLabel = MonogramApplication.getInstance().getString(R.string.dish_drawer_selected_cycle_rinse);
    public static final String cycleSpecialModeLabel = MonogramApplication.getInstance().getString(R.string.dish_drawer_selected_cycle_special_mode);

    /**
     * Stored unchanged from the constructor; nothing here parses it.
     */
    public String text;

    /**
     * Starts false and is set again by the constructor; only an enabled code of 1 makes it true.
     */
    public boolean enabled = false;
    public String statusLabel;
    public String lockState;
    public String cycleType;
    public String zoneState;
    /**
     * A second raw number, kept beside the one passed to ErdSingleInteger, with no mapping
     * applied.
     */
    public int value2;

    /**
     * The argument order differs from the field order, so callers must pass the codes positionally
     * as listed: preset, value2, zone, lock, state, enabled, value, text. The int parameters
     * enabled and lockState shadow fields of the same name, which is why their assignments use
     * this.
     */
    public ErdDishDrawerUserSetting(int selectedPreset, int value2, int activeZone, int lockState, int state, int enabled, int value, String text) {
        super(value);
        this.value2 = value2;
        this.text = text;
        // States 0 to 3 map to idle, running, paused and finished. The default label sits on case
        // 4, so 4 and every other code show the dash.
        switch (state) {
            case 1: statusLabel = runningLabel; break;
            case 2: statusLabel = pauseLabel; break;
            case 3: statusLabel = finishedLabel; break;
            case 0: statusLabel = dryerIdleLabel; break;
            default:
            case 4: statusLabel = dashLabel; break;
        }
        switch (enabled) {
            case 1: this.enabled = true; break;
            case 0:
            default: this.enabled = false; break;
        }
        // 1 means locked and 0 means unlocked; any other code, for example 2, shows the dash.
        switch (lockState) {
            case 1: this.lockState = lockLabel; break;
            case 0: this.lockState = unlockLabel; break;
            default: this.lockState = dashLabel; break;
        }

        // Presets 0x00 to 0x07 cover auto through rinse, and 0x0f is special mode. The gap from
        // 0x08 to 0x0e, like any other value, shows the dash.
        switch (selectedPreset) {
            case 0x00: this.cycleType = cycleAutoLabel; break;
            case 0x01: this.cycleType = cycleHeavyLabel; break;
            case 0x02: this.cycleType = cycleMediumLabel; break;
            case 0x03: this.cycleType = cycleLightLabel; break;
            case 0x04: this.cycleType = cycle60MinLabel; break;
            case 0x05: this.cycleType = cycleGlasswareLabel; break;
            case 0x06: this.cycleType = cycleEcoLabel; break;
            case 0x07: this.cycleType = cycleRinseLabel; break;
            case 0x0f: this.cycleType = cycleSpecialModeLabel; break;
            default:
                this.cycleType = dashLabel;
                break;
        }

        // Zone codes 0 to 3 give cancel, start, pause and normal; anything else shows the dash.
        switch (activeZone) {
            case 0x00: this.zoneState = zoneCancelLabel; break;
            case 0x01: this.zoneState = zoneStartLabel; break;
            case 0x02: this.zoneState = zonePauseLabel; break;
            case 0x03: this.zoneState = zoneNormalLabel; break;
            default:
                this.zoneState = dashLabel;
                break;
        }
    }
}
