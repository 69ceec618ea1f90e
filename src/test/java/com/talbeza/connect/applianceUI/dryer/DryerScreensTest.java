package com.talbeza.connect.applianceUI.dryer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.connect.R;
import com.talbeza.connect.applianceUI.ScreenSession;
import com.talbeza.connect.erdStrip.ErdStrip;
import com.talbeza.connect.erdStrip.dryer.ErdDryerAvailableConnectedCycle;
import com.talbeza.connect.erdStrip.dryer.ErdDryerCycleSelected;
import com.talbeza.connect.viewUtility.FpPopupWithTwoButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The dryer screen as the dashboard opens it, against the cloud stand-in (the dryer starts offline). */
@RunWith(RobolectricTestRunner.class)
public class DryerScreensTest {
    private static final String DRYER = "D8280B1A2C04";
    private ScreenSession session;

    @Before
    public void setUp() throws Exception {
        session = ScreenSession.get();
        session.cloud.setOnline(DRYER, true);
        session.await(() -> "available".equals(ApplianceMangerKt.Companion.getInstance().getPresence(session.jid(DRYER))));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void runningDryerShowsCycleAndTimeToGo() {
        session.setErd(DRYER, "0x2000", "02");
        session.setErd(DRYER, "0x200a", "04");
        session.setErd(DRYER, "0x2007", "0f3c");
        DryerMainActivity dryer = session.open(DryerMainActivity.class, DRYER).get();
        View upper = dryer.findViewById(R.id.layoutUpper);
        session.await(() -> !text(upper, R.id.text_cycle_selected).isEmpty());

        assertEquals("Bulky", text(upper, R.id.text_cycle_selected));
        assertEquals("1 hour 5 minutes to go", text(upper, R.id.text_dryer_time_remaining));
        assertEquals(View.VISIBLE, upper.findViewById(R.id.btn_turn_off).getVisibility());
    }

    @Test
    public void turnOffARunningDryerWritesTheStopCommand() {
        session.setErd(DRYER, "0x2000", "02");
        session.setErd(DRYER, "0x2040", "01");
        session.setErd(DRYER, "0x2039", "01");
        DryerMainActivity dryer = session.open(DryerMainActivity.class, DRYER).get();
        dryer.findViewById(R.id.layoutUpper).findViewById(R.id.btn_turn_off).performClick();
        session.await(() -> ShadowDialog.getLatestDialog() instanceof FpPopupWithTwoButton && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(dryer.getString(R.string.popup_dryer_turn_off), ((TextView) confirm.findViewById(R.id.fp_dialog_title)).getText().toString());
        confirm.findViewById(R.id.fp_dialog_btn_positive).performClick();
        session.await(() -> "00".equals(session.cloud.getErd(DRYER, "0x2040")));

        assertEquals("00", session.cloud.getErd(DRYER, "0x2040"));
    }

    @Test
    public void startAStandingByDryerWritesTheStartCommand() {
        session.setErd(DRYER, "0x2000", "01");
        session.setErd(DRYER, "0x2038", "0005");
        session.setErd(DRYER, "0x2039", "01");
        DryerMainActivity dryer = session.open(DryerMainActivity.class, DRYER).get();
        View start = dryer.findViewById(R.id.layoutUpper).findViewById(R.id.btn_edit);
        assertEquals("Start", text(start.getRootView(), R.id.btn_edit));
        start.performClick();
        session.await(() -> "0000".equals(session.cloud.getErd(DRYER, "0x2038")));

        assertEquals("0000", session.cloud.getErd(DRYER, "0x2038"));
    }

    @Test
    public void cycleDecoding() {
        ErdDryerCycleSelected bulky = (ErdDryerCycleSelected) ErdStrip.parseByErdCode("0x200a", "04");
        assertEquals("Bulky", bulky.text);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dash), ((ErdDryerCycleSelected) ErdStrip.parseByErdCode("0x200a", "")).text);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dryer_lbl_cycle_selected_not_defined), ((ErdDryerCycleSelected) ErdStrip.parseByErdCode("0x200a", "fe")).text);

        ErdDryerAvailableConnectedCycle available = (ErdDryerAvailableConnectedCycle) ErdStrip.parseByErdCode("0x2021", "04fe0bzz");
        assertEquals(4, available.value);
        assertEquals(java.util.Arrays.asList("BULKY", "JEANS"), available.availableCycles);
        assertTrue(((ErdDryerAvailableConnectedCycle) ErdStrip.parseByErdCode("0x2021", "")).availableCycles.isEmpty());
    }

    @Test
    public void nestNotLinkedOffersSignInThatOpensTheNestPage() {
        DryerMainActivity screen = session.open(DryerMainActivity.class, DRYER).get();
        screen.onApplianceMenuAction(10);
        session.idle();
        View signIn = screen.findViewById(R.id.button_nest_sign_in);
        session.await(signIn::isShown);
        signIn.performClick();

        android.content.Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DryerNestWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(session.jid(DRYER), next.getStringExtra("SelectedJid"));
    }
}
