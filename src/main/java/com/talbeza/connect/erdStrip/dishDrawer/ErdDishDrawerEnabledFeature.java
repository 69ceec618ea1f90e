/*
 * Picks one enabled-feature label for a dish drawer from a feature string and stores it in the
 * public feature field. It tests bit positions through ModelUtilities.isBitSet. The integer code
 * only goes to ErdSingleInteger and plays no part in the choice.
 */
package com.talbeza.connect.erdStrip.dishDrawer;

import com.talbeza.commonframework.systemUtility.ModelUtilities;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdSingleInteger;

public class ErdDishDrawerEnabledFeature extends ErdSingleInteger {

    // Looked up but not kept
    static {
        MonogramApplication.getInstance().getString(R.string.dash);
        MonogramApplication.getInstance().getString(R.string.dish_drawer_enabled_feature_heated_dry);
        MonogramApplication.getInstance().getString(R.string.dish_drawer_enabled_feature_boost);
    }
    public static final String saniFeature = MonogramApplication.getInstance().getString(R.string.dish_drawer_enabled_feature_sani);
    // Looked up but not kept
    static {
        MonogramApplication.getInstance().getString(R.string.dish_drawer_enabled_feature_wash_zones);
        MonogramApplication.getInstance().getString(R.string.dish_drawer_enabled_feature_steam);
        MonogramApplication.getInstance().getString(R.string.dish_drawer_enabled_feature_bottle_blast);
    }
    public static final String extraDryFeature = MonogramApplication.getInstance().getString(R.string.dish_drawer_enabled_feature_extra_dry);
    public static final String quietFeature = MonogramApplication.getInstance().getString(R.string.dish_drawer_enabled_feature_quiet);
    public static final String noneFeature = MonogramApplication.getInstance().getString(R.string.none);

    public ErdDishDrawerEnabledFeature(int enabledFeature, String enabledFeatureStr) {
        super(enabledFeature);
        // A null or empty string skips the bit tests and yields the none label.
        if (enabledFeatureStr != null && !enabledFeatureStr.isEmpty()) {
            // Bits are checked in the order 2, 6, 7, and the first set bit wins, so only one
            // feature is ever reported. With bits 2 and 6 both set, the result is the sani label;
            // with only bit 7 set, it is the quiet label; with none of the three set, it is the
            // none label.
            if (ModelUtilities.isBitSet(""+enabledFeatureStr, 2L)) {
                feature = saniFeature;
            } else if (ModelUtilities.isBitSet(""+enabledFeatureStr, 6L)) {
                feature = extraDryFeature;
            } else if (ModelUtilities.isBitSet(""+enabledFeatureStr, 7L)) {
                feature = quietFeature;
            } else {
                feature = noneFeature;
            }
        } else {
            feature = noneFeature;
        }
    }
    public String feature;
}
