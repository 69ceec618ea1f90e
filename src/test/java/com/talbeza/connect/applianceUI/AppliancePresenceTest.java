package com.talbeza.connect.applianceUI;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talbeza.connect.applianceUI.fridge.FridgeMainActivity;
import com.talbeza.connect.applianceUI.fridge.FridgeMainFragment;
import com.talbeza.connect.applianceUI.fridge.FridgeTroubleshootingFragment;
import com.talbeza.connect.applianceUI.gascooktop.GasCooktopMainActivity;
import com.talbeza.connect.applianceUI.gascooktop.GasCooktopMainFragment;
import com.talbeza.connect.applianceUI.gascooktop.TroubleShootingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Appliance screens as their appliance goes offline and comes back. A class of its own: the
 * presence changes reach every screen of that appliance a test class leaves open, and the all-ERD
 * requests they start would land in the other tests of that appliance.
 */
@RunWith(RobolectricTestRunner.class)
public class AppliancePresenceTest {
    private ScreenSession session;

    @Before
    public void setUp() throws Exception {
        session = ScreenSession.get();
    }

    /** The appliance goes offline (troubleshooting shows) and back (its page shows again). */
    private void offlineAndBack(FragmentActivity screen, String mac, Class<? extends Fragment> troubleshooting, Class<? extends Fragment> page) {
        session.idle();
        try {
            session.cloud.setOnline(mac, false);
            assertTrue(session.await(() -> troubleshooting.isInstance(ScreenSession.current(screen))));
            session.cloud.setOnline(mac, true);
            session.await(() -> page.isInstance(ScreenSession.current(screen)));

            assertTrue(String.valueOf(ScreenSession.current(screen)), page.isInstance(ScreenSession.current(screen)));
        } finally {
            session.cloud.setOnline(mac, true);
        }
    }

    @Test
    public void aCooktopBackOnlineGetsItsPageBackFromTroubleshooting() {
        String cooktop = "D8280B1A2C05";
        offlineAndBack(session.open(GasCooktopMainActivity.class, cooktop).get(), cooktop, TroubleShootingFragment.class, GasCooktopMainFragment.class);
    }

    @Test
    public void aFridgeBackOnlineGetsItsPageBackFromTroubleshooting() {
        String fridge = "D8280B1A2C01";
        offlineAndBack(session.open(FridgeMainActivity.class, fridge).get(), fridge, FridgeTroubleshootingFragment.class, FridgeMainFragment.class);
    }
}
