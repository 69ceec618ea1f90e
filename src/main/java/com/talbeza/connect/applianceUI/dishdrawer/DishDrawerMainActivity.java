package com.talbeza.connect.applianceUI.dishdrawer;

import com.talbeza.connect.applianceUI.NestApplianceMainActivity;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;

/**
 * Dish drawer screen host; the main fragment opens the mode screen itself.
 */
public class DishDrawerMainActivity extends NestApplianceMainActivity {

    /**
     * Name of the tub whose mode screen the main fragment opened last.
     */
    public String selectedAppliance = "";

    @Override
    protected AnalyticsFragmentV4 createMainFragment() {
        return new DishDrawerMainFragment();
    }

    @Override
    protected AnalyticsFragmentV4 createProductInfoFragment() {
        return new DishDrawerProductInfoFragment();
    }

    @Override
    protected AnalyticsFragmentV4 createTroubleshootingFragment() {
        return new DishDrawerTroubleshootingFragment();
    }

    @Override
    protected AnalyticsFragmentV4 createNestFragment() {
        return new DishDrawerNestFragment();
    }

    @Override
    protected String getNotificationProductLine() {
        return "06";
    }
}
