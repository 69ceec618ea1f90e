package com.talbeza.connect.applianceUI.oven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.connect.R;
import com.talbeza.connect.applianceUI.ScreenSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OvenScreensTest {
    private static final String OVEN = "D8280B1A2C02";
    private ScreenSession session;

    @Before
    public void setUp() throws Exception {
        session = ScreenSession.get();
    }


    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void ovenStatusShowsModeTemperatureAndTimeLeft() {
        session.cloud.setErd(OVEN, "0x5100", "05015e00000000000000000000");
        session.cloud.setErd(OVEN, "0x5101", "05");
        session.cloud.setErd(OVEN, "0x5104", "005a");
        OvenMainActivity oven = session.open(OvenMainActivity.class, OVEN).get();
        View upper = oven.findViewById(R.id.layoutUpper);
        session.await(() -> text(upper, R.id.circle_temp_value).equals("350"));

        assertEquals("Wall Oven", text(oven.findViewById(android.R.id.content), R.id.sub_title));
        assertEquals("Bake", text(upper, R.id.circle_mode));
        assertEquals("350", text(upper, R.id.circle_temp_value));
        assertEquals("1", text(upper, R.id.circle_hour_value));
        assertEquals("30", text(upper, R.id.circle_minute_value));
    }

    @Test
    public void startBakeWritesTheCookModeToTheOven() {
        session.cloud.setErd(OVEN, "0x510a", "01");
        session.cloud.setErd(OVEN, "0x5101", "00");
        OvenMainActivity oven = session.open(OvenMainActivity.class, OVEN).get();
        View upper = oven.findViewById(R.id.layoutUpper);
        assertEquals("Start", text(upper, R.id.btn_edit));
        upper.findViewById(R.id.btn_edit).performClick();
        session.idle();
        View editor = oven.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        assertEquals("Oven", text(editor, R.id.sub_title));
        assertEquals("360 °F", text(editor, R.id.text_temp_detail));
        editor.findViewById(R.id.btn_save).performClick();
        String written = "01016800000000000000000000";
        session.await(() -> written.equals(session.cloud.getErd(OVEN, "0x5100")));

        assertEquals(written, session.cloud.getErd(OVEN, "0x5100"));
        assertEquals(written, ApplianceMangerKt.Companion.getInstance().getErdValue2(session.jid(OVEN), "0x5100"));
        session.idle();
        assertTrue(oven.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof OvenMainFragment);
    }

    @Test
    public void productSettingsTurnsOnThe12HourShutoff() {
        session.cloud.setErd(OVEN, "0x5000", "00");
        OvenMainActivity oven = session.open(OvenMainActivity.class, OVEN).get();
        oven.onApplianceMenuAction(4);
        session.idle();
        Switch shutoff = oven.findViewById(R.id.shoutoffValue);
        assertFalse(shutoff.isChecked());
        shutoff.performClick();
        session.await(() -> "01".equals(session.cloud.getErd(OVEN, "0x5000")));

        assertEquals("01", session.cloud.getErd(OVEN, "0x5000"));
        assertTrue(oven.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof OvenProductSettingsFragment);
    }

    @Test
    public void nestNotLinkedOffersSignInThatOpensTheNestPage() {
        OvenMainActivity oven = session.open(OvenMainActivity.class, OVEN).get();
        oven.onApplianceMenuAction(10);
        session.idle();
        View signIn = oven.findViewById(R.id.button_nest_sign_in);
        session.await(() -> signIn.isShown());
        assertTrue(signIn.isShown());
        signIn.performClick();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OvenNestWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(session.jid(OVEN), next.getStringExtra("SelectedJid"));
    }
}
