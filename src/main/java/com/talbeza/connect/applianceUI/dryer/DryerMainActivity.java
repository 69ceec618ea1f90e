package com.talbeza.connect.applianceUI.dryer;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.connect.applianceUI.NestApplianceMainActivity;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;

/**
 * Dryer and washer screen host (types "01" and "02").
 */
public class DryerMainActivity extends NestApplianceMainActivity {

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
