package com.talbeza.connect.applianceUI.dryer;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.connect.applianceUI.ApplianceMainActivity;
import com.talbeza.connect.applianceUI.NestApplianceMainActivity;
import com.talbeza.connect.applianceUI.navigation.NavigationManager;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;

import java.util.List;

/**
 * Dryer and washer screen host (types "01" and "02").
 */
public class DryerMainActivity extends NestApplianceMainActivity {

    /**
     * The shared menus plus product settings (id 4), the cycle and delay screen, listed only while
     * the dryer is online.
     */
    public static List<NavigationManager.NavigationMenu> getNavigationMenus() {
        List<NavigationManager.NavigationMenu> items = NestApplianceMainActivity.getNavigationMenus();
        items.add(3, new NavigationManager.NavigationMenu(4, ApplianceMainActivity.productSettings, true));
        return items;
    }

    /** The cycle and delay screen; saving there pops back to the screen it covered. */
    @Override
    protected AnalyticsFragmentV4 createProductSettingsFragment() {
        return new DryerSetModeFragment();
    }

    @Override
    protected AnalyticsFragmentV4 createMainFragment() {
        return new DryerMainFragment();
    }

    @Override
    protected AnalyticsFragmentV4 createProductInfoFragment() {
        return new DryerProductInfoFragment();
    }

    @Override
    protected AnalyticsFragmentV4 createTroubleshootingFragment() {
        return new DryerTroubleshootingFragment();
    }

    @Override
    protected AnalyticsFragmentV4 createNestFragment() {
        return new DryerNestFragment();
    }

    @Override
    protected String getNotificationProductLine() {
        return ApplianceMangerKt.Companion.getInstance().getType(jid);
    }
}
