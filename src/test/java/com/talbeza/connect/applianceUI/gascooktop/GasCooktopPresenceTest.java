package com.talbeza.connect.applianceUI.gascooktop;

import static org.junit.Assert.assertTrue;

import com.talbeza.connect.applianceUI.ScreenSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The gas cooktop screen as its appliance goes offline and comes back. A class of its own: the
 * presence changes reach every screen a test class leaves open, and the all-ERD requests they
 * start would land in the other cooktop tests.
 */
@RunWith(RobolectricTestRunner.class)
public class GasCooktopPresenceTest {
    private static final String COOKTOP = "D8280B1A2C05";
    private ScreenSession session;

    @Before
    public void setUp() throws Exception {
        session = ScreenSession.get();
    }

    @Test
    public void anApplianceBackOnlineGetsItsPageBackFromTroubleshooting() {
        GasCooktopMainActivity cooktop = session.open(GasCooktopMainActivity.class, COOKTOP).get();
        session.idle();
        try {
            session.cloud.setOnline(COOKTOP, false);
            session.await(() -> ScreenSession.current(cooktop) instanceof TroubleShootingFragment);
            session.cloud.setOnline(COOKTOP, true);
            session.await(() -> ScreenSession.current(cooktop) instanceof GasCooktopMainFragment);

            assertTrue(String.valueOf(ScreenSession.current(cooktop)), ScreenSession.current(cooktop) instanceof GasCooktopMainFragment);
        } finally {
            session.cloud.setOnline(COOKTOP, true);
        }
    }
}
