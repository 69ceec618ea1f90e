/*
 * Translates an integer oven state code into a localized displayName and a preheating flag,
 * keeping the raw code through ErdSingleInteger. Labels are resolved from string resources once,
 * when the class is first loaded, and shared by all instances. Several codes map to one label:
 * each bake family has one code from 1 to 4 and two from 5 to 12, broil and cleaning span small
 * ranges, and unknown codes read as off.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdSingleInteger;

public class ErdCurrentState extends ErdSingleInteger {
    /**
     * Every static label below calls MonogramApplication.getInstance() during class
     * initialization, so the application instance must be available before this class is first
     * touched.
     */
    public final static String dashLabel = MonogramApplication.getInstance().getString(R.string.dash);
    public final static String offLabel = MonogramApplication.getInstance().getString(R.string.off);
    public final static String busyLabel = MonogramApplication.getInstance().getString(R.string.oven_busy);
    public final static String ovenBakeLabel = MonogramApplication.getInstance().getString(R.string.oven_bake);
    public final static String convBakeLabel = MonogramApplication.getInstance().getString(R.string.conv_bake);
    public final static String convMultiBakelabel = MonogramApplication.getInstance().getString(R.string.oven_conv_bake_multi_);
    public final static String convRoastLabel = MonogramApplication.getInstance().getString(R.string.conv_roast);
    public final static String broilLabel = MonogramApplication.getInstance().getString(R.string.broil);
    public final static String convBroilLabel = MonogramApplication.getInstance().getString(R.string.conv_broil);
    public final static String proofLabel = MonogramApplication.getInstance().getString(R.string.proof);
    public final static String warmLabel = MonogramApplication.getInstance().getString(R.string.warm);
    public final static String selfCleanLabel = MonogramApplication.getInstance().getString(R.string.self_clean_);
    public final static String steamCleanLabel = MonogramApplication.getInstance().getString(R.string.steam_n_clean_);
    public final static String delayStartLabel = MonogramApplication.getInstance().getString(R.string.delay_start);
    public final static String busyDisplayLabel = MonogramApplication.getInstance().getString(R.string.busy_display);

    private final static String noModeLabel = MonogramApplication.getInstance().getString(R.string.no_mode);
    private final static String preheatingLabel = MonogramApplication.getInstance().getString(R.string.preheat);

    /**
     * Retherm labels reuse the conv_bake_, conv_multi_bake_ and conv_roast_bake resources.
     */
    private final static String retherm1Label = MonogramApplication.getInstance().getString(R.string.conv_bake_);
    private final static String retherm2Label = MonogramApplication.getInstance().getString(R.string.conv_multi_bake_);
    private final static String retherm3Label = MonogramApplication.getInstance().getString(R.string.conv_roast_bake);

    private final static String tradBake1Label = MonogramApplication.getInstance().getString(R.string.bake_1);
    private final static String tradBake2Label = MonogramApplication.getInstance().getString(R.string.baketwo_temp);
    private final static String tradBake3Label = MonogramApplication.getInstance().getString(R.string.convection_bake);
    private final static String tradBake4Label = MonogramApplication.getInstance().getString(R.string.conv_bake_two_temp);
    private final static String tradBake5Label = MonogramApplication.getInstance().getString(R.string.conv_multi_bake);
    private final static String tradBake6Label = MonogramApplication.getInstance().getString(R.string.conv_multi_two_bake);
    private final static String tradBake7Label = MonogramApplication.getInstance().getString(R.string.conv_roast);
    private final static String tradBake8Label = MonogramApplication.getInstance().getString(R.string.conv_roast2);
    /**
     * tradBake9Label and tradBake10Label both resolve R.string.broil, and 11 through 13 all
     * resolve R.string.conv_broil, so these labels hold equal text.
     */
    private final static String tradBake9Label = MonogramApplication.getInstance().getString(R.string.broil);
    private final static String tradBake10Label = MonogramApplication.getInstance().getString(R.string.broil);
    private final static String tradBake11Label = MonogramApplication.getInstance().getString(R.string.conv_broil);
    private final static String tradBake12Label = MonogramApplication.getInstance().getString(R.string.conv_broil);
    private final static String tradBake13Label = MonogramApplication.getInstance().getString(R.string.conv_broil);

    private final static String warmCyclLabel = MonogramApplication.getInstance().getString(R.string.warm);
    private final static String proofCycleLabel = MonogramApplication.getInstance().getString(R.string.proof);

    private final static String sabbathStateLabel = MonogramApplication.getInstance().getString(R.string.sabbath);

    /**
     * Stage labels append a literal digit to the shared stage resource, so clean_stage1 is that
     * text followed by 1.
     */
    private final static String clean_stage1 = MonogramApplication.getInstance().getString(R.string.oven_clean_stage) + "1";
    private final static String clean_stage2 = MonogramApplication.getInstance().getString(R.string.oven_clean_stage) + "2";
    private final static String cleanCooldown = MonogramApplication.getInstance().getString(R.string.oven_clean_cool_down);
    /**
     * customClean appends the digit 2 to the custom clean stage resource.
     */
    private final static String customClean = MonogramApplication.getInstance().getString(R.string.oven_custom_clean_stage) + "2";


    private final static String steamCleanStage2Label = MonogramApplication.getInstance().getString(R.string.oven_steam_clean_stage) + "2";
    private final static String steamCleanCoolDownLabel = MonogramApplication.getInstance().getString(R.string.oven_steam_cool_down);

    private final static String cycleDelayLabel = MonogramApplication.getInstance().getString(R.string.cycle_delay);
    /**
     * busyLabel001 uses R.string.busy while the public busyLabel uses R.string.oven_busy;
     * busyDisplayLabel001 repeats the busy_display resource.
     */
    private final static String busyLabel001 = MonogramApplication.getInstance().getString(R.string.busy);
    private final static String busyDisplayLabel001 = MonogramApplication.getInstance().getString(R.string.busy_display);

    private final static String frozenPizzaStateLabel = MonogramApplication.getInstance().getString(R.string.oven_state_frozen_pizza);
    private final static String frozenPizzaMultiLabel = MonogramApplication.getInstance().getString(R.string.oven_state_frozen_pizza_multi);
    private final static String frozenSnacksLabel = MonogramApplication.getInstance().getString(R.string.oven_state_frozen_snacks);
    private final static String frozenSnacksMultiLabel = MonogramApplication.getInstance().getString(R.string.oven_state_frozen_snacks_multi);
    private final static String bakedGoodsLabel = MonogramApplication.getInstance().getString(R.string.oven_state_baked_goods);
    private final static String specialXLabel = MonogramApplication.getInstance().getString(R.string.oven_state_speical_x);
    /**
     * Assigned on every path through the constructor's switch; unknown codes get offLabel.
     */
    public String displayName;
    public boolean isPreheating;

    public ErdCurrentState(int value) {
        // The raw code goes to ErdSingleInteger before it is translated below.
        super(value);
        switch (value) {
            // Codes 1, 5 and 6 all read as bake; only 1 also sets isPreheating, and the other bake
            // families follow the same one-plus-two pattern.
            case 1:
            case 5:
            case 6: {
                displayName = ovenBakeLabel;
                break;
            }
            case 2:
            case 7:
            case 8: {
                displayName = convBakeLabel;
                break;
            }
            case 3:
            case 9:
            case 10: {
                displayName = convMultiBakelabel;
                break;
            }
            case 4:
            case 11:
            case 12: {
                displayName = convRoastLabel;
                break;
            }
            // Broil uses 13 and 14 and convection broil 15 to 17, none of which count as
            // preheating.
            case 13:
            case 14: {
                displayName = broilLabel;
                break;
            }
            case 15:
            case 16:
            case 17: {
                displayName = convBroilLabel;
                break;
            }
            // Proof is 19 and warm 18, listed out of numeric order; code 20 has no case and falls
            // to offLabel.
            case 19: {
                displayName = proofLabel;
                break;
            }
            case 18: {
                displayName = warmLabel;
                break;
            }
            // Self clean spans 21 to 24, steam clean 25 and 26, and 27 is delay start.
            case 21:
            case 22:
            case 23:
            case 24: {
                displayName = selfCleanLabel;
                break;
            }
            case 25:
            case 26: {
                displayName = steamCleanLabel;
                break;
            }
            case 27: {
                displayName = delayStartLabel;
                break;
            }
            // As an int literal 0xFFFFFFFF equals -1, so a value of -1 shows the dash label.
            case 0xFFFFFFFF: {
                displayName = dashLabel;
                break;
            }
            // 0x3A is 58 and 0x3b is 59, each with its own busy label.
            case 0x3A: {
                displayName = busyLabel;
                break;
            }
            case 0x3b: {
                displayName = busyDisplayLabel;
                break;
            }
            // Reached by 0, 20, 28 to 57, values above 59 and negatives other than -1; e.g. 100
            // shows offLabel.
            default: {
                displayName = offLabel;
            }
        }
        // Only codes 1, 2, 3 and 4 count as preheating. Code 4 shows convection roast with
        // isPreheating true.
        if (value == 1 || value == 2 || value == 3 || value == 4) {
            isPreheating = true;
        } else {
            // Code 5 shares the bake label with code 1 but lands here, so the two differ only in
            // this flag.
            isPreheating = false;
        }
    }
}
