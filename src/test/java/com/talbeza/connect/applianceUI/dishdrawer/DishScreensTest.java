package com.talbeza.connect.applianceUI.dishdrawer;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.talbeza.connect.R;
import com.talbeza.connect.applianceUI.ScreenSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dish drawer screen as the dashboard opens a type 06 appliance, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DishScreensTest {
    private static final String DISHWASHER = "D8280B1A2C03";
    private ScreenSession session;

    @Before
    public void setUp() throws Exception {
        session = ScreenSession.get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void runningCycleShowsItsNameAndTimeToGo() {
        session.setErd(DISHWASHER, "0x3007", "000402");
        session.setErd(DISHWASHER, "0xd004", "0041");
        DishDrawerMainActivity drawer = session.open(DishDrawerMainActivity.class, DISHWASHER).get();
        View upper = drawer.findViewById(R.id.layoutUpper);
        session.await(() -> "Heavy".equals(text(upper, R.id.text_cycle_selected)));

        assertEquals("Heavy", text(upper, R.id.text_cycle_selected));
        assertEquals("1 H and 5 M to go", text(upper, R.id.text_dd_time_remaining));
        assertEquals("Pause", text(upper, R.id.btn_edit));
    }
}
