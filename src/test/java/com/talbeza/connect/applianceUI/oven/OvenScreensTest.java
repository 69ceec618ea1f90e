/*
 * Robolectric tests that drive the oven screens through a ScreenSession: each test writes hex ERD
 * values for one appliance with setErd, opens OvenMainActivity for it, waits with await or idle
 * until the views reflect those values, and then checks either what the views show or what the
 * screen wrote back to session.cloud. Later tests follow the screens the main activity starts,
 * including the Nest web page and the screens it opens in turn, by building each started Intent
 * with Robolectric. One test decodes ERD strings directly through ErdStrip.parseByErdCode without
 * any UI. Tests that change shared ERD state put it back in finally blocks.
 */
package com.talbeza.connect.applianceUI.oven;

import static com.talbeza.connect.applianceUI.ScreenSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.connection.ConnectionManager;
import com.talbeza.commonframework.xmpp.XmppManager;
import com.talbeza.commonframework.xmpp.XmppRosterResponse;
import com.talbeza.connect.R;
import com.talbeza.connect.applianceUI.ScreenSession;
import com.talbeza.connect.erdStrip.ErdStrip;
import com.talbeza.connect.erdStrip.oven.ErdAvailableCookModes;
import com.talbeza.connect.erdStrip.oven.ErdConfiguration;
import com.talbeza.connect.erdStrip.oven.ErdCookMode;
import com.talbeza.connect.erdStrip.oven.ErdCookTimeReaming;
import com.talbeza.connect.erdStrip.oven.ErdCurrentState;
import com.talbeza.connect.viewUtility.NestDescriptionViewItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OvenScreensTest {
    /**
     * Appliance key passed to every setErd, open, jid and cloud lookup in this class.
     */
    private static final String OVEN = "D8280B1A2C02";
    private ScreenSession session;

    @Before
    public void setUp() throws Exception {
        // Fetched before each test; every test reads and writes ERDs only through this session.
        session = ScreenSession.get();
    }



    @Test
    public void ovenStatusShowsModeTemperatureAndTimeLeft() {
        // Cook-mode value: the first byte 05 is the mode and the next two bytes 015e give 350,
        // read the same way as the probe value checked further down. The screen should show Bake
        // at 350.
        session.setErd(OVEN, "0x5100", "05015e00000000000000000000");
        session.setErd(OVEN, "0x5101", "05");
        // 005a is 90 minutes, which the circle shows as 1 hour and 30 minutes.
        session.setErd(OVEN, "0x5104", "005a");
        OvenMainActivity oven = session.open(OvenMainActivity.class, OVEN).get();
        View upper = oven.findViewById(R.id.layoutUpper);
        // The circle fills in asynchronously, so the asserts wait until the temperature has been
        // drawn.
        session.await(() -> text(upper, R.id.circle_temp_value).equals("350"));

        // The subtitle lives outside layoutUpper, so it is looked up from the content root.
        assertEquals("Wall Oven", text(oven.findViewById(android.R.id.content), R.id.sub_title));
        assertEquals("Bake", text(upper, R.id.circle_mode));
        assertEquals("350", text(upper, R.id.circle_temp_value));
        assertEquals("1", text(upper, R.id.circle_hour_value));
        assertEquals("30", text(upper, R.id.circle_minute_value));
    }

    /**
     * The circle's lower block: a running cook time, else the kitchen timer, else the total
     * elapsed; an inserted probe shows its temperature instead, and preheating shows over both.
     */
    @Test
    public void circleShowsPreheatOverProbeOverTheFirstRunningTimer() {
        session.setErd(OVEN, "0x5100", "05015e00000000000000000000");
        session.setErd(OVEN, "0x5101", "05");
        // A cook time of zero is not running, so the next timer in line is used.
        session.setErd(OVEN, "0x5104", "0000");
        // 0019 is 25 minutes, shown as 0 hours and 25 minutes under Remaining.
        session.setErd(OVEN, "0x5105", "0019");
        // 0041 is 65 minutes of elapsed time, which is shown as 1 hour and 5 minutes once the
        // 0x5105 timer is cleared.
        session.setErd(OVEN, "0x5108", "0041");
        try {
            OvenMainActivity oven = session.open(OvenMainActivity.class, OVEN).get();
            View upper = oven.findViewById(R.id.layoutUpper);
            session.await(() -> text(upper, R.id.circle_minute_value).equals("25"));
            assertEquals("0", text(upper, R.id.circle_hour_value));
            assertEquals("Remaining", text(upper, R.id.circle_text_remaining));

            session.setErd(OVEN, "0x5105", "0000");
            session.await(() -> text(upper, R.id.circle_text_remaining).equals("Total"));
            assertEquals("1", text(upper, R.id.circle_hour_value));
            assertEquals("5", text(upper, R.id.circle_minute_value));

            // The probe section only appears after both 0x5103 (0096 = 150) and 0x5107 are set,
            // and it hides the time section.
            session.setErd(OVEN, "0x5103", "0096");
            session.setErd(OVEN, "0x5107", "01");
            session.await(() -> upper.findViewById(R.id.circle_section_probe).getVisibility() == View.VISIBLE);
            assertEquals("150", text(upper, R.id.circle_text_probe_temp));
            assertEquals(View.GONE, upper.findViewById(R.id.circle_section_time).getVisibility());

            // State 01 decodes as preheating in ovenErdStripDecoding, and it takes the probe's
            // place in the circle.
            session.setErd(OVEN, "0x5101", "01");
            session.await(() -> upper.findViewById(R.id.circle_section_preheat).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, upper.findViewById(R.id.circle_section_probe).getVisibility());
        } finally {
            // Removes the probe and turns the oven off again, even when an assert has failed.
            session.setErd(OVEN, "0x5107", "00");
            session.setErd(OVEN, "0x5101", "00");
        }
    }

    @Test
    public void startBakeWritesTheCookModeToTheOven() {
        // Remote enable on and the oven off, so the edit button reads Start and opens the editor
        // without showing a popup.
        session.setErd(OVEN, "0x510a", "01");
        session.setErd(OVEN, "0x5101", "00");
        OvenMainActivity oven = session.open(OvenMainActivity.class, OVEN).get();
        View upper = oven.findViewById(R.id.layoutUpper);
        assertEquals("Start", text(upper, R.id.btn_edit));
        upper.findViewById(R.id.btn_edit).performClick();
        session.idle();
        View editor = oven.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        assertEquals("Oven", text(editor, R.id.sub_title));
        assertEquals("360 °F", text(editor, R.id.text_temp_detail));
        editor.findViewById(R.id.btn_save).performClick();
        // Mode 01 with 0168 = 360, the temperature the editor offered, and all other bytes zero.
        String written = "01016800000000000000000000";
        session.await(() -> written.equals(session.cloud.getErd(OVEN, "0x5100")));

        assertEquals(written, session.cloud.getErd(OVEN, "0x5100"));
        // The save has to reach both the cloud and the app's own appliance manager.
        assertEquals(written, ApplianceMangerKt.Companion.getInstance().getErdValue2(session.jid(OVEN), "0x5100"));
        session.idle();
        // After saving, the screen goes back to the main fragment.
        assertTrue(oven.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof OvenMainFragment);
    }

    /** A user who never picked a region (no location permission): the region in use is Australia. */
    @Test
    public void withNoRegionSavedAConvectionOvenShowsItsStatusAndItsEditorOpens() {
        assertNull(com.talbeza.connect.utility.RegionHelper.getSavedRegion());
        session.setErd(OVEN, "0x510a", "01");
        // This value decodes to the modes 1, 18 and 36 (see ovenErdStripDecoding).
        session.setErd(OVEN, "0x510b", "00000000001000040002");
        session.setErd(OVEN, "0x5101", "03");
        try {
            OvenMainActivity oven = session.open(OvenMainActivity.class, OVEN).get();
            View upper = oven.findViewById(R.id.layoutUpper);
            // With no region saved, the mode name is taken from the AU/NZ/GB string resource.
            assertEquals(oven.getString(R.string.popup_cycle_conv_multi_bake_titie_au_nz_gb), text(upper, R.id.circle_mode));

            upper.findViewById(R.id.btn_edit).performClick();
            session.idle();
            assertTrue(oven.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof OvenSetModeTempFragment);
        } finally {
            // Turns the oven off and clears the mode list so that these settings do not carry on
            // past this test.
            session.setErd(OVEN, "0x5101", "00");
            session.setErd(OVEN, "0x510b", "");
        }
    }

    @Test
    public void productSettingsTurnsOnThe12HourShutoff() {
        session.setErd(OVEN, "0x5000", "00");
        OvenMainActivity oven = session.open(OvenMainActivity.class, OVEN).get();
        // Menu action 4 opens product settings, as the fragment check at the end of the test
        // confirms.
        oven.onApplianceMenuAction(4);
        session.idle();
        Switch shutoff = oven.findViewById(R.id.shoutoffValue);
        assertFalse(shutoff.isChecked());
        shutoff.performClick();
        // Tapping the switch writes 01 to 0x5000; the test waits because the write reaches the
        // cloud asynchronously.
        session.await(() -> "01".equals(session.cloud.getErd(OVEN, "0x5000")));

        assertEquals("01", session.cloud.getErd(OVEN, "0x5000"));
        assertTrue(oven.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof OvenProductSettingsFragment);
    }

    @Test
    public void nestSignInLinksTheOvenToTheChosenStructure() throws Exception {
        ScreenSession.ioInOrder();
        OvenMainActivity oven = session.open(OvenMainActivity.class, OVEN).get();
        // Menu action 10 opens Works with Nest.
        oven.onApplianceMenuAction(10);
        session.idle();
        View signIn = oven.findViewById(R.id.button_nest_sign_in);
        session.await(() -> signIn.isShown());
        assertTrue(signIn.isShown());
        signIn.performClick();

        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OvenNestWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The web page receives the oven's jid as the extra SelectedJid.
        assertEquals(session.jid(OVEN), web.getStringExtra("SelectedJid"));
        OvenNestWebViewActivity page = Robolectric.buildActivity(OvenNestWebViewActivity.class, web).setup().get();
        WebView webView = page.findViewById(R.id.webview_nest);
        // Gets the redirect URL the Nest page would send once the user allows access, and then
        // feeds it to the WebView client as a navigation.
        String back = session.answerNestPage(shadowOf(webView).getLastLoadedUrl(), "allow");
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, back);
        // A successful link restarts OvenMainActivity instead of showing a popup.
        Intent returned = shadowOf(page).getNextStartedActivity();
        assertEquals(OvenMainActivity.class.getName(), returned.getComponent().getClassName());

        // Back on the oven (restarted by the page), Works with Nest now offers the Nest structures.
        OvenMainActivity linked = Robolectric.buildActivity(OvenMainActivity.class, returned).setup().get();
        linked.onApplianceMenuAction(10);
        session.idle();
        View next = linked.findViewById(R.id.button_nest_structure_next);
        session.await(() -> next.isShown());
        assertEquals("Home", ((NumberPicker) linked.findViewById(R.id.oven_nest_structure_picker)).getDisplayedValues()[0]);
        next.performClick();
        ListView features = linked.findViewById(R.id.netsDescriptionList);
        // The list is filled asynchronously, so the wait checks that it is shown, has an adapter
        // and holds exactly one feature.
        assertTrue(session.await(() -> features.isShown() && features.getAdapter() != null && features.getAdapter().getCount() == 1));

        assertEquals("Away mode", ((NestDescriptionViewItem) features.getAdapter().getItem(0)).title);
        // Choosing the structure stores the cloud's home id under public/nest/structure for this
        // oven.
        assertEquals(session.cloud.getHomeId(), session.cloud.getDataStore(OVEN, "public", "nest", "structure").get("structureId"));
    }

    @Test
    public void nestPageCancelledShowsAnErrorThenReturnsToTheOven() throws Exception {
        // Reuses the main activity's Intent, retargeted to the Nest page, so the page gets the
        // same extras.
        Intent web = session.open(OvenMainActivity.class, OVEN).getIntent();
        OvenNestWebViewActivity page = Robolectric.buildActivity(OvenNestWebViewActivity.class,
                web.setClass(RuntimeEnvironment.getApplication(), OvenNestWebViewActivity.class)).setup().get();
        WebView webView = page.findViewById(R.id.webview_nest);
        // Answering cancel instead of allow drives the page's error path.
        String back = session.answerNestPage(shadowOf(webView).getLastLoadedUrl(), "cancel");
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, back);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(error), error.isShowing());
        assertEquals(page.getString(R.string.popup_oops), ((TextView) error.findViewById(R.id.fp_dialog_title)).getText().toString());
        // Nothing is started while the error popup is still up.
        assertNull(shadowOf(page).getNextStartedActivity());

        error.findViewById(R.id.fp_dialog_btn_positive).performClick();
        assertFalse(error.isShowing());
        // Only the popup's positive button sends the user back to the oven.
        assertEquals(OvenMainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ovenErdStripDecoding() {
        // 0003 and 000b differ only in the bit 0x08, which is the bit that sets sabbath capability
        // here.
        assertFalse(((ErdConfiguration) ErdStrip.parseByErdCode("0x5007", "0003")).isSabbathModeCapable);
        assertTrue(((ErdConfiguration) ErdStrip.parseByErdCode("0x5007", "000b")).isSabbathModeCapable);
        assertTrue(((ErdConfiguration) ErdStrip.parseByErdCode("0x5007", "0040")).obsoleteCookingTopConfig);
        // A value that is not valid hex leaves the flag false, even though its last byte has that
        // bit set.
        assertFalse(((ErdConfiguration) ErdStrip.parseByErdCode("0x5007", "zz4b")).isSabbathModeCapable);

        ErdCurrentState bake = (ErdCurrentState) ErdStrip.parseByErdCode("0x5201", "05");
        assertEquals("Bake", bake.displayName);
        assertFalse(bake.isPreheating);
        assertTrue(((ErdCurrentState) ErdStrip.parseByErdCode("0x5101", "01")).isPreheating);
        // 4 opens the convection roast group (4, 11, 12) as 1 opens bake's.
        assertTrue(((ErdCurrentState) ErdStrip.parseByErdCode("0x5101", "04")).isPreheating);
        // Empty, unknown and off states each map to their own label constant on ErdCurrentState.
        assertEquals(ErdCurrentState.dashLabel, ((ErdCurrentState) ErdStrip.parseByErdCode("0x5101", "")).displayName);
        assertEquals(ErdCurrentState.busyLabel, ((ErdCurrentState) ErdStrip.parseByErdCode("0x5101", "3a")).displayName);
        assertEquals(ErdCurrentState.offLabel, ((ErdCurrentState) ErdStrip.parseByErdCode("0x5101", "14")).displayName);

        // The first byte is the mode (13 = 19), bytes two and three the setting (015e = 350), and
        // byte six the extra (a0 = 160).
        ErdCookMode probe = (ErdCookMode) ErdStrip.parseByErdCode("0x5100", "13015e000000a0000000000000");
        assertEquals(19, probe.modeCode);
        assertEquals(350, probe.modeSetting);
        assertEquals(160, probe.modeExtra);
        assertEquals(90, ((ErdCookTimeReaming) ErdStrip.parseByErdCode("0x5104", "005a")).value);

        // An empty mode list still yields mode 1 on its own.
        assertEquals(java.util.Arrays.asList(1), ((ErdAvailableCookModes) ErdStrip.parseByErdCode("0x510b", "")).cookModeValues);
        assertEquals(java.util.Arrays.asList(1, 18, 36),
                ((ErdAvailableCookModes) ErdStrip.parseByErdCode("0x510b", "00000000001000040002")).cookModeValues);
    }

    /**
     * Sets the given configuration, the oven to off and remote enable to on, opens a fresh main
     * activity, taps edit and returns the editor fragment's view.
     */
    private View openEditor(String config) {
        session.setErd(OVEN, "0x5007", config);
        session.setErd(OVEN, "0x5101", "00");
        session.setErd(OVEN, "0x510a", "01");
        OvenMainActivity oven = session.open(OvenMainActivity.class, OVEN).get();
        oven.findViewById(R.id.layoutUpper).findViewById(R.id.btn_edit).performClick();
        session.idle();
        return oven.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    @Test
    public void temperatureLimitsFollowTheOvenConfiguration() {
        // Configuration 0003 gives a picker from 120 to 480 in steps of 5.
        String[] single = ((NumberPicker) openEditor("0003").findViewById(R.id.picker_temp)).getDisplayedValues();
        assertEquals("120", single[0]);
        assertEquals("125", single[1]);
        assertEquals("480", single[single.length - 1]);

        // Configuration 0043 gives 170 to 500 in steps of 10.
        String[] range = ((NumberPicker) openEditor("0043").findViewById(R.id.picker_temp)).getDisplayedValues();
        assertEquals("170", range[0]);
        assertEquals("180", range[1]);
        assertEquals("500", range[range.length - 1]);
        session.setErd(OVEN, "0x5007", "0003");

        // In Celsius (0x0007 01) the range comes from the oven's limits in 0x5008: 170..550 °F.
        session.setErd(OVEN, "0x5008", "00aa0226");
        session.setErd(OVEN, "0x0007", "01");
        try {
            // 170 to 550 °F converts to roughly 76.7 to 287.8 °C, and the picker shows 80 and 285
            // as its ends.
            String[] celsius = ((NumberPicker) openEditor("0003").findViewById(R.id.picker_temp)).getDisplayedValues();
            assertEquals("80", celsius[0]);
            assertEquals("285", celsius[celsius.length - 1]);
        } finally {
            // Sets the units back to 00 even when an assert has failed.
            session.setErd(OVEN, "0x0007", "00");
        }
    }

    @Test
    public void editingIsRefusedWithoutRemoteEnableOrWhileCleaning() {
        session.setErd(OVEN, "0x5007", "0003");
        session.setErd(OVEN, "0x5101", "00");
        // With 0x510a at 00, edit shows the remote-off popup instead of opening the editor.
        session.setErd(OVEN, "0x510a", "00");
        OvenMainActivity oven = session.open(OvenMainActivity.class, OVEN).get();
        View edit = oven.findViewById(R.id.layoutUpper).findViewById(R.id.btn_edit);
        edit.performClick();
        Dialog remote = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) remote.findViewById(R.id.fp_dialog_content)).getText().toString().startsWith("Remote control is off."));
        remote.dismiss();

        // In state 15 the tap is refused with the self-clean message, and the main fragment stays.
        session.setErd(OVEN, "0x5101", "15");
        edit.performClick();
        Dialog cleaning = ShadowDialog.getLatestDialog();
        assertEquals("Self clean cannot be edited right now.", ((TextView) cleaning.findViewById(R.id.fp_dialog_content)).getText().toString());
        assertTrue(oven.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof OvenMainFragment);
    }

    /**
     * The network drops and comes back, as ConnectivityManager broadcasts it to ConnectionManager:
     * the connectivity popup shows, then the wait popup, which ends when XMPP reports the roster.
     */
    @Test
    public void aLostNetworkShowsTheConnectivityPopupAndTheWaitAfterItEndsWithTheRoster() {
        OvenMainActivity oven = session.open(OvenMainActivity.class, OVEN).get();
        // The popups are read from private fields so that their visibility can be checked
        // directly.
        Dialog lost = ReflectionHelpers.getField(oven, "connectivityPopup");
        Dialog wait = ReflectionHelpers.getField(oven, "waitingPopup8");
        ConnectivityManager connectivity = (ConnectivityManager) oven.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            // A null active network is what ConnectionManager sees as lost once the broadcast
            // arrives.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            ConnectionManager.getInstance().onReceive(oven, change);
            assertTrue(lost.isShowing());
            assertFalse(wait.isShowing());
        } finally {
            // Restores the network in finally so that a failed assert does not leave the device
            // offline.
            shadowOf(connectivity).setActiveNetworkInfo(network);
        }
        // The same broadcast, now with a network, swaps the connectivity popup for the wait popup.
        ConnectionManager.getInstance().onReceive(oven, change);
        assertFalse(lost.isShowing());
        assertTrue(wait.isShowing());

        // A roster entry marking the oven available is what closes the wait popup.
        XmppManager.getInstance().sendUpdate("onRosterUpdated", new ArrayList<>(List.of(new XmppRosterResponse(session.jid(OVEN), "available"))));
        session.idle();
        assertFalse(wait.isShowing());
    }
}
