/*
 * Drives DryerMainActivity under Robolectric. Each screen test seeds dryer ERDs on session.cloud
 * and opens the screen. It then clicks views or dialogs and waits with session.await until the
 * screen or the cloud's stored ERD changes. setUp brings the dryer online and waits for the
 * appliance manager to report it available, so the screens open in their online state. The
 * decoding tests skip the UI and parse ERD strings through ErdStrip. One of them also calls
 * DryerSetModeFragment's private getCycleCode to check that each listed cycle maps back to its own
 * byte.
 */
package com.talbeza.connect.applianceUI.dryer;

import static com.talbeza.connect.applianceUI.ScreenSession.text;
import static com.talbeza.connect.applianceUI.ScreenSession.current;
import static com.talbeza.connect.applianceUI.ScreenSession.menu;
import static com.talbeza.connect.applianceUI.ScreenSession.pick;
import static com.talbeza.connect.applianceUI.ScreenSession.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;


import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.connect.R;
import com.talbeza.connect.applianceUI.ScreenSession;
import com.talbeza.connect.erdStrip.ErdStrip;
import com.talbeza.connect.erdStrip.dryer.ErdDryerAvailableConnectedCycle;
import com.talbeza.connect.erdStrip.dryer.ErdDryerCycleSelected;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.FpPopupWithTwoButton;
import com.talbeza.connect.viewUtility.NestDescriptionViewItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;

/** The dryer screen as the dashboard opens it, against the cloud stand-in (the dryer starts offline). */
@RunWith(RobolectricTestRunner.class)
public class DryerScreensTest {
    /**
     * Serial of the dryer on the cloud stub, used for every ERD read and write; session.jid turns
     * it into the address the appliance manager keys presence on.
     */
    private static final String DRYER = "D8280B1A2C04";
    private ScreenSession session;

    @Before
    public void setUp() throws Exception {
        // Taken again before every test, so each test reads the cloud and helpers through the
        // session it returns.
        session = ScreenSession.get();
        // The class comment says the dryer starts offline, so it is brought online first.
        session.cloud.setOnline(DRYER, true);
        // Presence arrives asynchronously; without this wait a screen opened next could still see
        // the dryer as unavailable and show troubleshooting, as
        // goingOfflineSwitchesToTroubleshooting does on purpose.
        session.await(() -> "available".equals(ApplianceMangerKt.Companion.getInstance().getPresence(session.jid(DRYER))));
    }






    @Test
    public void runningDryerShowsCycleAndTimeToGo() {
        // ERDs are hex byte strings set on the cloud before the activity is opened, so they are
        // already present when it starts.
        session.setErd(DRYER, "0x2000", "02");
        session.setErd(DRYER, "0x200a", "10");
        session.setErd(DRYER, "0x2007", "0f3c");
        DryerMainActivity dryer = session.open(DryerMainActivity.class, DRYER).get();
        View upper = dryer.findViewById(R.id.layoutUpper);
        // The cycle text is filled in after the ERDs reach the screen; asserting before it is
        // non-empty would compare against an empty string.
        session.await(() -> !text(upper, R.id.text_cycle_selected).isEmpty());

        assertEquals("Allergy", text(upper, R.id.text_cycle_selected));
        // The remaining-time sentence is built from the 0x2007 value seeded above.
        assertEquals("1 hour 5 minutes to go", text(upper, R.id.text_dryer_time_remaining));
        assertTrue(upper.findViewById(R.id.text_dryer_time_remaining).isShown());
        // isShown is false when the view or any ancestor is hidden, so this checks what the user
        // would see, not only the view's own flag.
        assertFalse("no \"to start\" line", upper.findViewById(R.id.text_dryer_delay_time).isShown());
        // Here only the button's own visibility flag is checked, unlike the isShown checks above.
        assertEquals(View.VISIBLE, upper.findViewById(R.id.btn_turn_off).getVisibility());
    }

    @Test
    public void turnOffARunningDryerWritesTheStopCommand() {
        session.setErd(DRYER, "0x2000", "02");
        // 0x2040 starts at 01 so that the stop command, a write of 00 to the same ERD, shows up as
        // a change on the cloud.
        session.setErd(DRYER, "0x2040", "01");
        session.setErd(DRYER, "0x2039", "01");
        DryerMainActivity dryer = session.open(DryerMainActivity.class, DRYER).get();
        dryer.findViewById(R.id.layoutUpper).findViewById(R.id.btn_turn_off).performClick();
        // The confirmation is shown asynchronously; waiting for a showing FpPopupWithTwoButton
        // keeps an older dialog from being picked up as the latest.
        session.await(() -> ShadowDialog.getLatestDialog() instanceof FpPopupWithTwoButton && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(dryer.getString(R.string.popup_dryer_turn_off), ((TextView) confirm.findViewById(R.id.fp_dialog_title)).getText().toString());
        // The positive button confirms, and the write reaches the cloud later, hence the await on
        // 0x2040 before the assertion.
        confirm.findViewById(R.id.fp_dialog_btn_positive).performClick();
        session.await(() -> "00".equals(session.cloud.getErd(DRYER, "0x2040")));

        assertEquals("00", session.cloud.getErd(DRYER, "0x2040"));
    }

    @Test
    public void startAStandingByDryerWritesTheStartCommand() {
        // State 01 with 0x2039 at 01 gives the Start label.
        // remoteStartDisabledExplainsAndWritesNothing seeds the same state with 0x2039 at 00.
        session.setErd(DRYER, "0x2000", "01");
        session.setErd(DRYER, "0x2038", "0005");
        session.setErd(DRYER, "0x2039", "01");
        DryerMainActivity dryer = session.open(DryerMainActivity.class, DRYER).get();
        View start = dryer.findViewById(R.id.layoutUpper).findViewById(R.id.btn_edit);
        // ScreenSession.text reads the label through the root view, which also holds btn_edit.
        assertEquals("Start", text(start.getRootView(), R.id.btn_edit));
        start.performClick();
        // The start command is observed as 0x2038 going from the seeded 0005 to 0000.
        session.await(() -> "0000".equals(session.cloud.getErd(DRYER, "0x2038")));

        assertEquals("0000", session.cloud.getErd(DRYER, "0x2038"));
    }

    /** The cycle screen of a dryer that is on, Bulky chosen, with a 2 hour delay. */
    private DryerMainActivity openCycleScreen() {
        // Each byte of 0x2021 is one cycle the picker lists, in order. 0x200a 04 marks Bulky as
        // chosen, as cycleDecoding confirms.
        session.setErd(DRYER, "0x2000", "02");
        session.setErd(DRYER, "0x2021", "040d0f80");
        session.setErd(DRYER, "0x200a", "04");
        // 0078 is shown as 2 HR on the cycle screen. The save test expects 3 HR to be written as
        // 00B4. As numbers these are 120 and 180, sixty per hour.
        session.setErd(DRYER, "0x2038", "0078");
        DryerMainActivity dryer = session.open(DryerMainActivity.class, DRYER).get();
        // Opens the set-mode screen through the menu entry with this label; callers then find it
        // as the current fragment.
        menu(dryer, dryer.getString(R.string.product_settings));
        return dryer;
    }

    @Test
    public void selectACycleWritesItAndReturnsToTheStatusScreen() {
        DryerMainActivity dryer = openCycleScreen();
        // current returns the fragment now in the activity's content.
        assertTrue(current(dryer) instanceof DryerSetModeFragment);
        View screen = current(dryer).getView();
        NumberPicker cycles = screen.findViewById(R.id.picker_connected_cycle);
        // The displayed order follows the byte order of the seeded 0x2021 list.
        assertEquals(Arrays.asList("BULKY", "DELICATE", "HEAVY", "COTTONS"), Arrays.asList(cycles.getDisplayedValues()));
        assertEquals("BULKY", shown(cycles));
        assertEquals("2 HR", shown(screen.findViewById(R.id.picker_delay_start_time)));

        // pick turns the picker to the entry with this label, as a user scroll would.
        pick(cycles, "DELICATE");
        pick(screen.findViewById(R.id.picker_delay_start_time), "3 HR");
        screen.findViewById(R.id.btn_save).performClick();

        // Saving pops back to the status fragment; waiting for that switch also lets the ERD
        // writes reach the cloud before they are read.
        session.await(() -> current(dryer) instanceof DryerMainFragment);

        // The chosen cycle is written to 0x2020 as its byte from the 0x2021 list: DELICATE is 0d
        // there.
        assertEquals("0d", session.cloud.getErd(DRYER, "0x2020"));
        // 3 HR is written as 00B4 (180), continuing the sixty-per-hour pattern of the seeded 0078
        // (120) for 2 HR.
        assertEquals("00B4", session.cloud.getErd(DRYER, "0x2038"));
        assertTrue(current(dryer) instanceof DryerMainFragment);
    }

    @Test
    public void endCycleAtTheEndOfACycleWritesTheStopCommand() {
        // In state 04 btn_edit reads End cycle. It writes the same stop value to 0x2040 as turning
        // off, with no confirmation dialog in between.
        session.setErd(DRYER, "0x2000", "04");
        session.setErd(DRYER, "0x2040", "01");
        session.setErd(DRYER, "0x2039", "01");
        DryerMainActivity dryer = session.open(DryerMainActivity.class, DRYER).get();
        TextView endCycle = dryer.findViewById(R.id.layoutUpper).findViewById(R.id.btn_edit);
        assertEquals("End cycle", endCycle.getText().toString());
        endCycle.performClick();
        session.await(() -> "00".equals(session.cloud.getErd(DRYER, "0x2040")));

        assertEquals("00", session.cloud.getErd(DRYER, "0x2040"));
    }

    @Test
    public void remoteStartDisabledExplainsAndWritesNothing() {
        session.setErd(DRYER, "0x2000", "01");
        session.setErd(DRYER, "0x2038", "0005");
        // The only difference from the start test: 0x2039 at 00 makes the same button explain
        // instead of starting.
        session.setErd(DRYER, "0x2039", "00");
        DryerMainActivity dryer = session.open(DryerMainActivity.class, DRYER).get();
        View upper = dryer.findViewById(R.id.layoutUpper);
        assertEquals("Remote start disabled", text(dryer.findViewById(android.R.id.content), R.id.text_remote_status));
        upper.findViewById(R.id.btn_edit).performClick();
        // A one-button popup carries the explanation, unlike the two-button confirmation used for
        // turning off.
        session.await(() -> ShadowDialog.getLatestDialog() instanceof FpPopupWithOneButton && ShadowDialog.getLatestDialog().isShowing());

        String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.fp_dialog_content)).getText().toString();
        assertTrue(shown, shown.startsWith("Remote start is off."));
        // 0x2038 still holding the seeded 0005 shows that no start command was written.
        assertEquals("0005", session.cloud.getErd(DRYER, "0x2038"));
    }

    @Test
    public void changingOnlyTheCycleKeepsTheDelayShown() {
        // Only the cycle picker is moved; the delay picker keeps the seeded 2 HR.
        DryerMainActivity dryer = openCycleScreen();
        View screen = current(dryer).getView();
        pick(screen.findViewById(R.id.picker_connected_cycle), "DELICATE");
        screen.findViewById(R.id.btn_save).performClick();
        session.await(() -> current(dryer) instanceof DryerMainFragment);

        assertEquals("0d", session.cloud.getErd(DRYER, "0x2020"));
        // The delay stays at the seeded 0078, so saving a cycle change alone does not clear or
        // rewrite the delay.
        assertEquals("0078", session.cloud.getErd(DRYER, "0x2038"));
    }

    @Test
    public void goingOfflineSwitchesToTroubleshooting() {
        // Opened while setUp's online presence holds, so the status fragment comes first.
        DryerMainActivity dryer = session.open(DryerMainActivity.class, DRYER).get();
        assertTrue(current(dryer) instanceof DryerMainFragment);
        // The screen switches on the presence change alone, without being reopened.
        session.cloud.setOnline(DRYER, false);
        session.await(() -> current(dryer) instanceof DryerTroubleshootingFragment);

        assertTrue(current(dryer) instanceof DryerTroubleshootingFragment);
    }

    /** Every cycle the dryer can list (0x2021) is written back (0x2020) as its own code. */
    @Test
    public void availableCyclesAreWrittenBackAsTheirCodes() {
        // Every code with a label, one per byte.
        String all = "040506070b0c0d0f1012212225262728292a2b2c2d2e2f3031323380828386898c8f979899" + "9a9b";
        // Each entry comes from one byte, two hex characters, so the list must be half as long as
        // the string.
        ErdDryerAvailableConnectedCycle available = (ErdDryerAvailableConnectedCycle) ErdStrip.parseByErdCode("0x2021", all);
        assertEquals(all.length() / 2, available.availableCycles.size());
        // A bare fragment, never attached, is enough because getCycleCode is called by reflection
        // with a String argument; renaming it or changing its parameter fails the test at the
        // reflective call.
        DryerSetModeFragment setMode = new DryerSetModeFragment();
        for (int i = 0; i < available.availableCycles.size(); i++) {
            String name = available.availableCycles.get(i);
            int code = ReflectionHelpers.callInstanceMethod(setMode, "getCycleCode", ClassParameter.from(String.class, name));
            // Each name's code must equal the byte at the same index, read as two hex digits; the
            // name is the failure message.
            assertEquals(name, Integer.parseInt(all.substring(2 * i, 2 * i + 2), 16), code);
        }
    }

    @Test
    public void cycleDecoding() {
        // 0x200a decodes one byte to a label: 04 to Bulky, an empty value to the dash string, and
        // fe to the not-defined label.
        ErdDryerCycleSelected bulky = (ErdDryerCycleSelected) ErdStrip.parseByErdCode("0x200a", "04");
        assertEquals("Bulky", bulky.text);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dash), ((ErdDryerCycleSelected) ErdStrip.parseByErdCode("0x200a", "")).text);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dryer_lbl_cycle_selected_not_defined), ((ErdDryerCycleSelected) ErdStrip.parseByErdCode("0x200a", "fe")).text);

        // Of the bytes 04, fe, 0b and zz only 04 and 0b become cycles; fe and the unparseable zz
        // are dropped.
        ErdDryerAvailableConnectedCycle available = (ErdDryerAvailableConnectedCycle) ErdStrip.parseByErdCode("0x2021", "04fe0bzz");
        // value matches the first byte, 04, even though later bytes were dropped.
        assertEquals(4, available.value);
        assertEquals(java.util.Arrays.asList("BULKY", "JEANS"), available.availableCycles);
        // An empty value gives an empty list rather than an exception.
        assertTrue(((ErdDryerAvailableConnectedCycle) ErdStrip.parseByErdCode("0x2021", "")).availableCycles.isEmpty());
    }

    @Test
    public void nestSignInLinksTheDryerToTheChosenStructure() throws Exception {
        ScreenSession.ioInOrder();
        DryerMainActivity screen = session.open(DryerMainActivity.class, DRYER).get();
        // The same menu action is run again on the restarted activity below. idle lets the posted
        // fragment change happen before the sign-in button is looked up.
        screen.onApplianceMenuAction(10);
        session.idle();
        View signIn = screen.findViewById(R.id.button_nest_sign_in);
        session.await(signIn::isShown);
        signIn.performClick();
        session.idle(); // runs ButterKnife's re-enable of clicks, which later tests' clicks need

        // The click starts the web page through startActivity, which Robolectric records on the
        // application shadow instead of launching.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DryerNestWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The page is told which appliance to link through the SelectedJid extra.
        assertEquals(session.jid(DRYER), web.getStringExtra("SelectedJid"));
        // The recorded intent is built into a real activity by hand, as Robolectric does not start
        // activities itself.
        DryerNestWebViewActivity page = Robolectric.buildActivity(DryerNestWebViewActivity.class, web).setup().get();
        WebView webView = page.findViewById(R.id.webview_nest);
        // The web page's client is handed the answer URL for the last loaded page with "allow"
        // chosen, standing for the user's choice in the browser.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                session.answerNestPage(shadowOf(webView).getLastLoadedUrl(), "allow"));
        // Accepting makes the page start DryerMainActivity again, recorded on the page's shadow.
        Intent returned = shadowOf(page).getNextStartedActivity();
        assertEquals(DryerMainActivity.class.getName(), returned.getComponent().getClassName());

        // Back on the dryer (restarted by the page), Works with Nest now offers the Nest structures.
        DryerMainActivity linked = Robolectric.buildActivity(DryerMainActivity.class, returned).setup().get();
        linked.onApplianceMenuAction(10);
        session.idle();
        View next = linked.findViewById(R.id.button_nest_structure_next);
        session.await(next::isShown);
        // The structure picker lists the cloud's structures; the first is named Home.
        assertEquals("Home", ((NumberPicker) linked.findViewById(R.id.dryer_nest_structure_picker)).getDisplayedValues()[0]);
        next.performClick();
        ListView features = linked.findViewById(R.id.netsDescriptionList);
        // The result of session.await is asserted, so running out of time fails here and not on a
        // later null adapter.
        assertTrue(session.await(() -> features.isShown() && features.getAdapter() != null && features.getAdapter().getCount() == 1));

        // The one feature row listed after choosing the structure is Away mode.
        assertEquals("Away mode", ((NestDescriptionViewItem) features.getAdapter().getItem(0)).title);
        // Linking stores the chosen structure's id in the dryer's public data store, which must
        // equal the cloud's home id.
        assertEquals(session.cloud.getHomeId(), session.cloud.getDataStore(DRYER, "public", "nest", "structure").get("structureId"));
    }
}
