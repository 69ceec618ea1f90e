package com.talbeza.connect.applianceUI.dishdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.connect.R;
import com.talbeza.connect.applianceUI.ScreenSession;
import com.talbeza.connect.erdStrip.ErdStrip;
import com.talbeza.connect.erdStrip.dishDrawer.ErdDishDrawerCycleTimeRemaining;
import com.talbeza.connect.erdStrip.dishDrawer.ErdDishDrawerUserSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    @Test
    public void startACycleWritesTheUserSettingAndOption() {
        session.setErd(DISHWASHER, "0x3007", "000080");
        session.setErd(DISHWASHER, "0x3037", "01");
        session.setErd(DISHWASHER, "0x3086", "00");
        session.setErd(DISHWASHER, "0x300e", "01");
        DishDrawerMainActivity drawer = session.open(DishDrawerMainActivity.class, DISHWASHER).get();
        View edit = drawer.findViewById(R.id.layoutUpper).findViewById(R.id.btn_edit);
        assertEquals("Start", ((TextView) edit).getText().toString());
        edit.performClick();
        session.idle();
        View editor = drawer.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        assertTrue(drawer.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DishDrawerSetModeTempFragment);
        NumberPicker cycles = editor.findViewById(R.id.picker_wash_cycle);
        shadowOf(cycles).getOnValueChangeListener().onValueChange(cycles, 0, 1);
        editor.findViewById(R.id.btn_save).performClick();
        // Cancel with Heavy (000082), the option (0x3086), then Start: bits 3, 16 and 22.
        session.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the option and Start follow 500 ms apart
            return "100082".equals(session.cloud.getErd(DISHWASHER, "0x3007"));
        });

        assertEquals("100082", session.cloud.getErd(DISHWASHER, "0x3007"));
        assertEquals("00", session.cloud.getErd(DISHWASHER, "0x3086"));
        session.await(() -> drawer.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DishDrawerMainFragment);
        assertTrue(drawer.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DishDrawerMainFragment);
    }

    @Test
    public void dishDrawerUserSettingDecoding() {
        ErdDishDrawerUserSetting started = (ErdDishDrawerUserSetting) ErdStrip.parseByErdCode("0x3007", "100082");
        assertEquals(ErdDishDrawerUserSetting.cycleHeavyLabel, started.cycleType);
        assertEquals(ErdDishDrawerUserSetting.zoneStartLabel, started.zoneState);
        assertEquals(ErdDishDrawerUserSetting.dryerIdleLabel, started.statusLabel);
        assertTrue(started.enabled);
        assertEquals(0, started.value2);

        ErdDishDrawerUserSetting delayed = (ErdDishDrawerUserSetting) ErdStrip.parseByErdCode("0x3207", "030402");
        assertEquals(ErdDishDrawerUserSetting.runningLabel, delayed.statusLabel);
        assertEquals(3, delayed.value2);
        assertFalse(delayed.enabled);

        ErdDishDrawerUserSetting unknown = (ErdDishDrawerUserSetting) ErdStrip.parseByErdCode("0x3007", "");
        assertEquals(ErdDishDrawerUserSetting.dashLabel, unknown.statusLabel);
        assertEquals(ErdDishDrawerUserSetting.dashLabel, unknown.cycleType);
        assertEquals(65, ((ErdDishDrawerCycleTimeRemaining) ErdStrip.parseByErdCode("0xd004", "0041")).value);
        assertEquals(0, ((ErdDishDrawerCycleTimeRemaining) ErdStrip.parseByErdCode("0xd204", "zz")).value);
    }

    @Test
    public void nestNotLinkedOffersSignInThatOpensTheNestPage() {
        DishDrawerMainActivity screen = session.open(DishDrawerMainActivity.class, DISHWASHER).get();
        screen.onApplianceMenuAction(10);
        session.idle();
        View signIn = screen.findViewById(R.id.button_nest_sign_in);
        session.await(signIn::isShown);
        signIn.performClick();

        android.content.Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.talbeza.connect.applianceUI.oven.OvenNestWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(session.jid(DISHWASHER), next.getStringExtra("SelectedJid"));
    }
}
