package com.talbeza.connect.applianceUI.dryer;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.connect.R;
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
     * The shared menus plus the cycle and delay screen (DryerSetModeFragment) under product
     * settings: id 4 is the one id the appliance menu hands on that the shared host leaves free.
     * Listed only while the dryer is online.
     */
    public static List<NavigationManager.NavigationMenu> getNavigationMenus() {
        List<NavigationManager.NavigationMenu> items = NestApplianceMainActivity.getNavigationMenus();
        items.add(3, new NavigationManager.NavigationMenu(4, ApplianceMainActivity.productSettings, true));
        return items;
    }

    /**
     * 4 puts DryerSetModeFragment over the current screen (saving there pops back to it); every
     * other id is the shared host's.
     */
    @Override
    public void onApplianceMenuAction(int id) {
        if (id != 4) {
            super.onApplianceMenuAction(id);
            return;
        }
        menuId = 4;
        if (!isFragmentVisible(ApplianceMainActivity.productSettings)) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new DryerSetModeFragment(), ApplianceMainActivity.productSettings)
                    .addToBackStack(null)
                    .commit();
        }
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
