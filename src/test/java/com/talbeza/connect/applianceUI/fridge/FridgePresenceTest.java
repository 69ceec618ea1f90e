package com.talbeza.connect.applianceUI.fridge;

import static org.junit.Assert.assertTrue;

import com.talbeza.connect.applianceUI.ScreenSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The fridge screen as its appliance goes offline and comes back, in a class of its own for the
 * reason GasCooktopPresenceTest gives.
 */
@RunWith(RobolectricTestRunner.class)
public class FridgePresenceTest {
    private static final String FRIDGE = "D8280B1A2C01";
    private ScreenSession session;

    @Before
    public void setUp() throws Exception {
        session = ScreenSession.get();
    }

    @Test
    public void aFridgeBackOnlineGetsItsPageBackFromTroubleshooting() {
        FridgeMainActivity fridge = session.open(FridgeMainActivity.class, FRIDGE).get();
        session.idle();
        try {
            session.cloud.setOnline(FRIDGE, false);
            assertTrue(session.await(() -> ScreenSession.current(fridge) instanceof FridgeTroubleshootingFragment));
            session.cloud.setOnline(FRIDGE, true);
            session.await(() -> ScreenSession.current(fridge) instanceof FridgeMainFragment);

            assertTrue(String.valueOf(ScreenSession.current(fridge)), ScreenSession.current(fridge) instanceof FridgeMainFragment);
        } finally {
            session.cloud.setOnline(FRIDGE, true);
        }
    }
}
