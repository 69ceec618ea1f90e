/*
 * Exercises the dish drawer and dishwasher screens against the stubbed cloud through a shared
 * ScreenSession, which seeds ERD values and data-store entries, opens screens with the dashboard's
 * extras and polls with await. Each test sets the appliance state first, opens a screen, then acts
 * through views, menu actions or picker listeners, and reads the result back either from the cloud
 * (ERD writes, data-store entries) or from the screen's texts. The web-view flows are finished by
 * the test itself: it posts the page's form over HTTPS, reads the 302 redirect and hands it to the
 * WebViewClient as a browser would, then opens the screen the page started. Some tests decode ERD
 * strings directly through the strip parsers. All tests share the same dishwasher MAC.
 */
package com.talbeza.connect.applianceUI.dishdrawer;

import static com.talbeza.connect.applianceUI.ScreenSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.internal.DebouncingOnClickListener;

import com.talbeza.commonframework.GlobalConfig;
import com.talbeza.commonframework.systemUtility.DataManager;
import com.talbeza.connect.R;
import com.talbeza.connect.applianceUI.ScreenSession;
import com.talbeza.connect.applianceUI.dishwasher.DishwasherDRSWebViewActivity;
import com.talbeza.connect.applianceUI.dishwasher.DishwasherMainActivity;
import com.talbeza.connect.applianceUI.dishwasher.DishwasherMainFragment;
import com.talbeza.connect.applianceUI.dishwasher.UpdatePodsRemainingActivity;
import com.talbeza.connect.applianceUI.oven.OvenNestWebViewActivity;
import com.talbeza.connect.erdStrip.ErdStrip;
import com.talbeza.connect.erdStrip.dishDrawer.ErdDishDrawerCycleTimeRemaining;
import com.talbeza.connect.erdStrip.dishDrawer.ErdDishDrawerUserSetting;
import com.talbeza.connect.erdStrip.dishWasher.DishwasherErdStrip;
import com.talbeza.connect.erdStrip.dishWasher.ErdCycleState;
import com.talbeza.connect.erdStrip.dishWasher.ErdOperatingMode;
import com.talbeza.connect.erdStrip.dishWasher.ErdRinseAgent;
import com.talbeza.connect.erdStrip.dishWasher.ErdSound;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.NestDescriptionViewItem;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The dish drawer screen as the dashboard opens a type 06 appliance, and the dishwasher screens opened
 * with the same extras, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DishScreensTest {
    private static final String DISHWASHER = "D8280B1A2C03";
    private ScreenSession session;

    @Before
    public void setUp() throws Exception {
        // One session serves every test; setUp only fetches it.
        session = ScreenSession.get();
        // ButterKnife's click debouncing re-arms through a main-looper post, which Robolectric drops
        // at the end of the test that clicked.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
    }


    @Test
    public void runningCycleShowsItsNameAndTimeToGo() {
        session.setErd(DISHWASHER, "0x3007", "000402");
        session.setErd(DISHWASHER, "0xd004", "0041");
        DishDrawerMainActivity drawer = session.open(DishDrawerMainActivity.class, DISHWASHER).get();
        View upper = drawer.findViewById(R.id.layoutUpper);
        // The cycle name is filled in from an ERD message after the screen opens, so the test
        // waits for it before reading the other texts.
        session.await(() -> "Heavy".equals(text(upper, R.id.text_cycle_selected)));

        assertEquals("Heavy", text(upper, R.id.text_cycle_selected));
        // 0xd004 is "0041", hex 0x41, which is 65 minutes, shown as 1 H and 5 M.
        assertEquals("1 H and 5 M to go", text(upper, R.id.text_dd_time_remaining));
        assertEquals("Pause", text(upper, R.id.btn_edit));
    }

    /** The dish drawer with its upper drawer stopped, its edit button offering Start. */
    private DishDrawerMainActivity openIdleDrawer() {
        // Seeds the upper drawer in a stopped state, so the screen offers Start, as asserted right
        // after opening.
        session.setErd(DISHWASHER, "0x3007", "000080");
        session.setErd(DISHWASHER, "0x3037", "01");
        session.setErd(DISHWASHER, "0x3086", "00");
        session.setErd(DISHWASHER, "0x300e", "01");
        return session.open(DishDrawerMainActivity.class, DISHWASHER).get();
    }

    @Test
    public void startACycleWritesTheUserSettingAndOption() {
        DishDrawerMainActivity drawer = openIdleDrawer();
        View edit = drawer.findViewById(R.id.layoutUpper).findViewById(R.id.btn_edit);
        assertEquals("Start", ((TextView) edit).getText().toString());
        edit.performClick();
        session.idle();
        // The editor fragment replaced the main one in content_frame after the Start tap, once the
        // looper ran.
        View editor = drawer.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        assertTrue(drawer.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DishDrawerSetModeTempFragment);
        NumberPicker cycles = editor.findViewById(R.id.picker_wash_cycle);
        // The listener is invoked directly, as a user scroll from value 0 to 1 would, because
        // NumberPicker.setValue does not notify it.
        shadowOf(cycles).getOnValueChangeListener().onValueChange(cycles, 0, 1);
        editor.findViewById(R.id.btn_save).performClick();
        // Cancel with Heavy (000082), the option (0x3086), then Start: bits 3, 16 and 22.
        session.await(() -> {
            // Each poll runs the next 100 ms of main-looper time, so the delayed writes that
            // follow the first one go out in turn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the option and Start follow 500 ms apart
            return "100082".equals(session.cloud.getErd(DISHWASHER, "0x3007"));
        });

        assertEquals("100082", session.cloud.getErd(DISHWASHER, "0x3007"));
        // The option ERD keeps its seeded value.
        assertEquals("00", session.cloud.getErd(DISHWASHER, "0x3086"));
        // After the writes the editor hands content_frame back to the main fragment.
        session.await(() -> drawer.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DishDrawerMainFragment);
        assertTrue(drawer.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DishDrawerMainFragment);
    }

    @Test
    public void theZoneCommandPickedInTheEditorIsTheOneWritten() {
        DishDrawerMainActivity drawer = openIdleDrawer();
        drawer.findViewById(R.id.layoutUpper).findViewById(R.id.btn_edit).performClick();
        session.idle();
        View editor = drawer.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        NumberPicker zones = editor.findViewById(R.id.picker_zone_selection);
        // Filled on view creation, on resume and on each ERD message: each command once.
        assertEquals(List.of("START", "PAUSE", "CANCEL"), List.of(zones.getDisplayedValues()));
        ScreenSession.pick(zones, "PAUSE");
        editor.findViewById(R.id.btn_save).performClick();
        // Pause (bit 2), not Cancel then Start (bit 3).
        session.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Compared with "100082" from the Start test, the cycle stays at the seeded 80 and
            // only the command differs.
            return "200080".equals(session.cloud.getErd(DISHWASHER, "0x3007"));
        });

        assertEquals("200080", session.cloud.getErd(DISHWASHER, "0x3007"));
    }

    @Test
    public void dishDrawerUserSettingDecoding() {
        // parseByErdCode picks the decoder from the ERD code and returns the base strip type,
        // hence the casts.
        ErdDishDrawerUserSetting started = (ErdDishDrawerUserSetting) ErdStrip.parseByErdCode("0x3007", "100082");
        assertEquals(ErdDishDrawerUserSetting.cycleHeavyLabel, started.cycleType);
        assertEquals(ErdDishDrawerUserSetting.zoneStartLabel, started.zoneState);
        assertEquals(ErdDishDrawerUserSetting.dryerIdleLabel, started.statusLabel);
        assertTrue(started.enabled);
        assertEquals(0, started.value2);

        // Another ERD code is decoded by the same user-setting class, here giving a running
        // status, value2 of 3 and enabled false.
        ErdDishDrawerUserSetting delayed = (ErdDishDrawerUserSetting) ErdStrip.parseByErdCode("0x3207", "030402");
        assertEquals(ErdDishDrawerUserSetting.runningLabel, delayed.statusLabel);
        assertEquals(3, delayed.value2);
        assertFalse(delayed.enabled);

        // An empty value decodes to dash labels rather than failing.
        ErdDishDrawerUserSetting unknown = (ErdDishDrawerUserSetting) ErdStrip.parseByErdCode("0x3007", "");
        assertEquals(ErdDishDrawerUserSetting.dashLabel, unknown.statusLabel);
        assertEquals(ErdDishDrawerUserSetting.dashLabel, unknown.cycleType);
        // Hex "0041" is 65 minutes, the same value the running-cycle test shows as 1 H and 5 M.
        assertEquals(65, ((ErdDishDrawerCycleTimeRemaining) ErdStrip.parseByErdCode("0xd004", "0041")).value);
        // A non-hex value decodes to zero.
        assertEquals(0, ((ErdDishDrawerCycleTimeRemaining) ErdStrip.parseByErdCode("0xd204", "zz")).value);
    }

    @Test
    public void nestSignInLinksTheDishDrawerToTheChosenStructure() throws Exception {
        DishDrawerMainActivity screen = session.open(DishDrawerMainActivity.class, DISHWASHER).get();
        // Menu action 10 leads to the Works with Nest page, whose sign-in button is awaited before
        // it is tapped.
        screen.onApplianceMenuAction(10);
        session.idle();
        View signIn = screen.findViewById(R.id.button_nest_sign_in);
        session.await(signIn::isShown);
        signIn.performClick();

        // The sign-in tap starts the Nest web page with the dish drawer's JID.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OvenNestWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(session.jid(DISHWASHER), web.getStringExtra("SelectedJid"));
        OvenNestWebViewActivity page = Robolectric.buildActivity(OvenNestWebViewActivity.class, web).setup().get();
        WebView webView = page.findViewById(R.id.webview_nest);
        // The session answers the page that was loaded and returns the redirect URL, which is
        // handed to the WebViewClient as if the page had navigated there.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                session.answerNestPage(shadowOf(webView).getLastLoadedUrl(), "allow"));
        // Once the redirect is handled, the web page starts the appliance screen again with the
        // same JID.
        assertEquals(session.jid(DISHWASHER), shadowOf(page).getNextStartedActivity().getStringExtra("SelectedJid"));

        // The dish drawer opened again: Works with Nest now offers the Nest structures.
        DishDrawerMainActivity linked = session.open(DishDrawerMainActivity.class, DISHWASHER).get();
        linked.onApplianceMenuAction(10);
        session.idle();
        View next = linked.findViewById(R.id.button_nest_structure_next);
        session.await(next::isShown);
        // The stubbed cloud names its structure Home.
        assertEquals("Home", ((NumberPicker) linked.findViewById(R.id.oven_nest_structure_picker)).getDisplayedValues()[0]);
        next.performClick();
        ListView features = linked.findViewById(R.id.netsDescriptionList);
        // The feature list is filled asynchronously, so the wait covers its visibility, its
        // adapter and its single row together.
        session.await(() -> features.isShown() && features.getAdapter() != null && features.getAdapter().getCount() == 1);

        assertEquals("Away mode", ((NestDescriptionViewItem) features.getAdapter().getItem(0)).title);
        // The structure chosen in the picker is stored in the appliance's public data store under
        // its structureId.
        assertEquals(session.cloud.getHomeId(), session.cloud.getDataStore(DISHWASHER, "public", "nest", "structure").get("structureId"));
    }

    // ------------------------------------------------------------------ the dishwasher screens

    /** DishwasherMainActivity as the dashboard's extras open it, its status fragment shown. */
    private ActivityController<DishwasherMainActivity> openDishwasher() {
        // The status fragment is attached after onCreate, so callers wait for it before reading
        // any view.
        ActivityController<DishwasherMainActivity> screen = session.open(DishwasherMainActivity.class, DISHWASHER);
        session.await(() -> fragment(screen.get()) instanceof DishwasherMainFragment);
        return screen;
    }

    private static Fragment fragment(DishwasherMainActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private Intent awaitStarted(android.app.Activity from, Class<?> screen) {
        // Each poll takes at most one intent from the queue, trying starts for result first and
        // plain starts only when there is none.
        Intent[] next = new Intent[1];
        session.await(() -> {
            ShadowActivity.IntentForResult forResult = shadowOf(from).getNextStartedActivityForResult();
            next[0] = forResult != null ? forResult.intent : shadowOf(from).getNextStartedActivity();
            return next[0] != null;
        });
        // Fails if the first intent found was for another screen, because it has already been
        // taken from the queue.
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** The browser's part on the stand-in's replenishment page: posts its form with this action and gives the redirect. */
    private String submitReplenishmentPage(String pageUrl, String action) throws Exception {
        // The query is stripped from the URL, posted to the same path, and sent again as the form
        // body.
        HttpsURLConnection c = (HttpsURLConnection) new URL(pageUrl.substring(0, pageUrl.indexOf('?'))).openConnection();
        // The connection is given the stubbed cloud's client SSL context for its HTTPS handshake.
        c.setSSLSocketFactory(session.cloud.getClientSslContext().getSocketFactory());
        // Redirects are not followed, so the 302 and its Location header can be read and passed on
        // to the web view.
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        // level=12 is the reorder level that the sign-in test later expects to see on the pods
        // row.
        String form = pageUrl.substring(pageUrl.indexOf('?') + 1) + "&level=12&action=" + action + "&username="
                + URLEncoder.encode(session.cloud.getEmail(), "UTF-8") + "&password=" + URLEncoder.encode(session.cloud.getPassword(), "UTF-8");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        assertEquals(302, c.getResponseCode());
        return c.getHeaderField("Location");
    }

    /** The one-button popup shown last, once it shows. */
    private Dialog awaitPopup() {
        // The latest dialog is checked both for its type and for still showing, so a popup that
        // was shown and then dismissed does not count.
        session.await(() -> ShadowDialog.getLatestDialog() instanceof FpPopupWithOneButton && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void dishwasherStatusShowsTheCycleTimeLeftPodsAndRinseAgent() {
        session.setErd(DISHWASHER, "0x3007", "00000000");
        session.setErd(DISHWASHER, "0x3001", "05");
        session.setErd(DISHWASHER, "0x300e", "03");
        // "0055" is hex 0x55, 85 minutes, shown below as 1HR 25MIN.
        session.setErd(DISHWASHER, "0xd004", "0055");
        session.setErd(DISHWASHER, "0x3003", "02");
        // "0014" is hex 0x14, twenty pods, shown below as Estimate: 20.
        session.setErd(DISHWASHER, "0x301f", "0014");
        session.setErd(DISHWASHER, "0x301c", "4eb6b06764c75b82c9a3");
        View main = openDishwasher().get().findViewById(R.id.content_frame);

        assertEquals("Main wash", text(main, R.id.text_main_wash));
        assertEquals("1HR 25MIN", text(main, R.id.text_time_remaining));
        assertEquals("Estimated time remaining", text(main, R.id.text_time_remaining_title));
        assertEquals("Normal", text(main, R.id.text_normal));
        assertEquals("Estimate: 20", text(main, R.id.statusPodsRemaining));
        assertEquals("Refill needed", text(main, R.id.statusRinseAgent));
        // A changed operating mode reaches the open screen as an ERD message; the status text
        // changes and the main-wash label becomes invisible.
        session.setErd(DISHWASHER, "0x3001", "06");
        session.await(() -> "Cycle completed".equals(text(main, R.id.text_cycle_status)));
        assertEquals("Cycle completed", text(main, R.id.text_cycle_status));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.text_main_wash).getVisibility());
    }

    @Test
    public void dishwasherProductSettingsTurnsOnSabbathAndFollowsTheAppliance() {
        session.setErd(DISHWASHER, "0x3007", "00000000");
        DishwasherMainActivity screen = openDishwasher().get();
        // Menu action 4 opens product settings, whose switches reflect the seeded all-zero user
        // setting: sound on and sabbath off.
        screen.onApplianceMenuAction(4);
        session.idle();
        Switch sound = screen.findViewById(R.id.soundValue);
        Switch sabbath = screen.findViewById(R.id.sabbathValue);
        assertTrue(sound.isChecked());
        assertFalse(sabbath.isChecked());
        sabbath.performClick();
        // The sabbath tap writes the whole user-setting ERD, with the other settings kept at their
        // seeded values.
        session.await(() -> "00004000".equals(session.cloud.getErd(DISHWASHER, "0x3007")));
        assertEquals("00004000", session.cloud.getErd(DISHWASHER, "0x3007"));

        // A value published by the appliance, not a tap, moves both switches: the screen follows
        // the ERD.
        session.setErd(DISHWASHER, "0x3007", "80004000");
        session.await(() -> !sound.isChecked());
        assertFalse(sound.isChecked());
        assertTrue(sabbath.isChecked());
    }

    @Test
    public void replenishmentSignInLinksTheDishwasherAndShowsItsPods() throws Exception {
        session.setErd(DISHWASHER, "0x3007", "00000000");
        session.setErd(DISHWASHER, "0x301f", "0014");
        // No slotenabled entry means the dishwasher is not linked, so menu action 9 opens the
        // setup page instead of the pods row.
        session.cloud.setDataStore(DISHWASHER, "public", "drs", "slotenabled", null);
        ActivityController<DishwasherMainActivity> first = openDishwasher();
        first.get().onApplianceMenuAction(9);
        Intent setup = awaitStarted(first.get(), DishwasherDRSWebViewActivity.class);
        // The first screen is paused and stopped before the web page is built, as it would be once
        // another screen comes in front of it.
        first.pause().stop();
        assertEquals("setup", setup.getStringExtra("mode"));

        DishwasherDRSWebViewActivity web = Robolectric.buildActivity(DishwasherDRSWebViewActivity.class, setup).setup().get();
        WebView page = web.findViewById(R.id.webview_drs);
        String redirect = submitReplenishmentPage(shadowOf(page).getLastLoadedUrl(), "signin");
        // The redirect handled by the WebViewClient is what stores the link and finishes the page.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect);
        assertEquals(Map.of("DishwasherPods", "true"), session.cloud.getDataStore(DISHWASHER, "public", "drs", "slotenabled"));
        assertTrue(web.isFinishing());

        // The intent the web page started opens a fresh dishwasher screen, where the menu shows
        // the now-linked pods row.
        DishwasherMainActivity screen = Robolectric.buildActivity(DishwasherMainActivity.class, awaitStarted(web, DishwasherMainActivity.class)).setup().get();
        screen.onApplianceMenuAction(9);
        session.await(() -> screen.findViewById(R.id.layoutDishwasherPods) != null && screen.findViewById(R.id.layoutDishwasherPods).isShown());
        View drs = screen.findViewById(R.id.content_frame);
        assertTrue(drs.findViewById(R.id.layoutDishwasherPods).isShown());
        // 12 is the level posted in the form, and Approx. 20 comes from the seeded pods ERD
        // "0014".
        assertEquals("12", text(drs, R.id.dishwasherPodsValue));
        assertEquals("Dishwasher Pods", text(drs, R.id.dishwasherPodsTitle));
        assertEquals("Approx. 20", text(drs, R.id.dishwasherCurrentPodValue));
    }

    /** A linked dishwasher (reorder level 8) on its replenishment page, the pods row shown. */
    private DishwasherMainActivity openLinkedAtReorderLevel8() {
        session.setErd(DISHWASHER, "0x3007", "00000000");
        // Seeds the linked state and a reorder level of 8 directly in the data store, skipping the
        // sign-in page.
        session.cloud.setDataStore(DISHWASHER, "public", "drs", "slotenabled", Map.of("DishwasherPods", "true"));
        session.cloud.setDataStore(DISHWASHER, "public", "drs", "replenishlevels", Map.of("DishwasherPods", "8"));
        DishwasherMainActivity screen = openDishwasher().get();
        screen.onApplianceMenuAction(9);
        session.await(() -> screen.findViewById(R.id.layoutDishwasherPods) != null && screen.findViewById(R.id.layoutDishwasherPods).isShown());
        return screen;
    }

    /** On the pods row's picker, which shows reorder level 8, picks the fourth level (16) and taps Save. */
    private void saveReorderLevel16(DishwasherMainActivity screen) {
        // Tapping the pods row opens the level picker, which starts on the stored level.
        screen.findViewById(R.id.layoutDishwasherPods).performClick();
        session.idle();
        NumberPicker levels = screen.findViewById(R.id.dishwasher_pod_picker);
        assertEquals("8", levels.getDisplayedValues()[levels.getValue()]);
        // Index 3 is the fourth entry, which is 16; the listener is called directly because
        // setValue would not notify it.
        shadowOf(levels).getOnValueChangeListener().onValueChange(levels, levels.getValue(), 3);
        screen.findViewById(R.id.button_drs_pod_save).performClick();
    }

    @Test
    public void replenishmentReorderLevelChangeIsStoredAndShown() {
        DishwasherMainActivity screen = openLinkedAtReorderLevel8();
        assertEquals("8", text(screen.findViewById(R.id.content_frame), R.id.dishwasherPodsValue));
        saveReorderLevel16(screen);
        // One second of main-looper time lets the save go through before the data store is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        session.await(() -> "16".equals(session.cloud.getDataStore(DISHWASHER, "public", "drs", "replenishlevels").get("DishwasherPods")));

        assertEquals(Map.of("DishwasherPods", "16"), session.cloud.getDataStore(DISHWASHER, "public", "drs", "replenishlevels"));
        assertEquals("16", text(screen.findViewById(R.id.content_frame), R.id.dishwasherPodsValue));
    }

    @Test
    public void backRightAfterSavingTheReorderLevelLeavesThePickerWithoutSaving() {
        DishwasherMainActivity screen = openLinkedAtReorderLevel8();
        saveReorderLevel16(screen);
        // Back is pressed before the looper runs, so the save has not gone out yet.
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The screen shows 8 again, and the data store below is asserted unchanged.
        session.await(() -> "8".equals(text(screen.findViewById(R.id.content_frame), R.id.dishwasherPodsValue)));

        assertEquals(Map.of("DishwasherPods", "8"), session.cloud.getDataStore(DISHWASHER, "public", "drs", "replenishlevels"));
        assertEquals("8", text(screen.findViewById(R.id.content_frame), R.id.dishwasherPodsValue));
    }

    @Test
    public void aReorderLevelSaveThatTheServerRefusesShowsTheErrorPopup() {
        DishwasherMainActivity screen = openLinkedAtReorderLevel8();
        // Kept so the finally block can restore it for later tests.
        String mdt = GlobalConfig.defaultLocale;
        // The access token has expired and the session has been signed out elsewhere, so the refresh fails too.
        GlobalConfig.legacyConfig = "Bearer expired";
        GlobalConfig.defaultLocale = "signed-out";
        try {
            saveReorderLevel16(screen);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Dialog error = awaitPopup();
            assertEquals("Something went wrong. Please try again or contact customer support.",
                    ((TextView) error.findViewById(R.id.fp_dialog_content)).getText().toString());
        } finally {
            // Only defaultLocale is restored here.
            GlobalConfig.defaultLocale = mdt;
        }
        // The refused save leaves the stored level at 8.
        assertEquals(Map.of("DishwasherPods", "8"), session.cloud.getDataStore(DISHWASHER, "public", "drs", "replenishlevels"));
    }

    @Test
    public void leavingTheReplenishmentPageDuringTheTokenRefreshOfASaveCancelsTheRefresh() {
        DishwasherMainActivity screen = openLinkedAtReorderLevel8();
        // The app's RxJava 1 io work waits here until the test runs it.
        List<Runnable> io = new ArrayList<>();
        rx.plugins.RxJavaHooks.setOnIOScheduler(scheduler -> rx.schedulers.Schedulers.from(io::add));
        GlobalConfig.legacyConfig = "Bearer expired";
        saveReorderLevel16(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        while (!io.isEmpty()) io.remove(0).run(); // the post, answered 401
        session.idle();
        // The refresh is still queued at this point, so leaving the page happens while it is
        // pending.
        assertFalse("the token refresh waits", io.isEmpty());

        // Menu action 0 returns to the main status fragment.
        screen.onApplianceMenuAction(0);
        session.idle();
        while (!io.isEmpty()) io.remove(0).run();
        session.idle();
        // The token was not replaced and the level was not written, so the pending refresh had no
        // effect after the page was left.
        assertEquals("Bearer expired", GlobalConfig.legacyConfig);
        assertTrue(fragment(screen) instanceof DishwasherMainFragment);
        assertEquals(Map.of("DishwasherPods", "8"), session.cloud.getDataStore(DISHWASHER, "public", "drs", "replenishlevels"));
    }

    @Test
    public void replenishmentManageTurnsItOffAndTheScreenShowsItOff() throws Exception {
        session.setErd(DISHWASHER, "0x3007", "00000000");
        session.cloud.setDataStore(DISHWASHER, "public", "drs", "slotenabled", Map.of("DishwasherPods", "true"));
        session.cloud.setDataStore(DISHWASHER, "public", "drs", "replenishlevels", Map.of("DishwasherPods", "8"));
        ActivityController<DishwasherMainActivity> first = openDishwasher();
        first.get().onApplianceMenuAction(9);
        // With the dishwasher linked, menu action 9 shows the manage button instead of starting
        // setup.
        session.await(() -> first.get().findViewById(R.id.button_manage_drs) != null && first.get().findViewById(R.id.button_manage_drs).isShown());
        first.get().findViewById(R.id.button_manage_drs).performClick();
        Intent manage = awaitStarted(first.get(), DishwasherDRSWebViewActivity.class);
        first.pause().stop();
        assertEquals("manage", manage.getStringExtra("mode"));

        DishwasherDRSWebViewActivity web = Robolectric.buildActivity(DishwasherDRSWebViewActivity.class, manage).setup().get();
        WebView page = web.findViewById(R.id.webview_drs);
        // In manage mode the web page loads the manage path rather than the sign-in one.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/drs/manage?"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, submitReplenishmentPage(shadowOf(page).getLastLoadedUrl(), "unlink"));
        // Unlinking stores false, not an empty entry.
        assertEquals(Map.of("DishwasherPods", "false"), session.cloud.getDataStore(DISHWASHER, "public", "drs", "slotenabled"));

        DishwasherMainActivity screen = Robolectric.buildActivity(DishwasherMainActivity.class, awaitStarted(web, DishwasherMainActivity.class)).setup().get();
        screen.onApplianceMenuAction(9);
        session.await(() -> screen.findViewById(R.id.dishwasher_drs_disable) != null && screen.findViewById(R.id.dishwasher_drs_disable).isShown());
        // The not-linked screen hides the pods row but still shows the current pod count row.
        assertTrue(screen.findViewById(R.id.dishwasher_drs_disable).isShown());
        assertFalse(screen.findViewById(R.id.layoutDishwasherPods).isShown());
        assertTrue(screen.findViewById(R.id.layoutCurrentPod).isShown());
    }

    @Test
    public void updatePodsRemainingWritesTheCountThatTheStatusThenShows() {
        session.setErd(DISHWASHER, "0x3007", "00000000");
        session.setErd(DISHWASHER, "0x301f", "0014");
        DishwasherMainActivity screen = openDishwasher().get();
        screen.findViewById(R.id.statusPodsRemaining).performClick();
        Intent next = awaitStarted(screen, UpdatePodsRemainingActivity.class);
        // The current pod count is passed as a decimal string, 20 from "0014".
        assertEquals("20", next.getStringExtra("currentPodValue"));

        UpdatePodsRemainingActivity pods = Robolectric.buildActivity(UpdatePodsRemainingActivity.class, next).setup().get();
        assertEquals("Estimate: 20", ((TextView) pods.findViewById(R.id.pods_remaining_value_txt)).getText().toString());
        ((NumberPicker) pods.findViewById(R.id.podsPicker)).setValue(35);
        pods.findViewById(R.id.saveButton).performClick();
        assertTrue(pods.isFinishing());
        // 35 is written as hex "0023".
        session.await(() -> "0023".equals(session.cloud.getErd(DISHWASHER, "0x301f")));
        assertEquals("0023", session.cloud.getErd(DISHWASHER, "0x301f"));
        View main = screen.findViewById(R.id.content_frame);
        // The status reads the new count from the ERD message that follows the write.
        session.await(() -> "Estimate: 35".equals(text(main, R.id.statusPodsRemaining)));
        assertEquals("Estimate: 35", text(main, R.id.statusPodsRemaining));
    }

    @Test
    public void replenishmentErrorsShowThePopupAndLeadBackToTheMainScreen() throws Exception {
        session.setErd(DISHWASHER, "0x3007", "00000000");
        session.cloud.setDataStore(DISHWASHER, "public", "drs", "slotenabled", Map.of("DishwasherPods", "true"));
        // A linked dishwasher without a reorder level gives the error popup instead of the pods
        // row.
        session.cloud.setDataStore(DISHWASHER, "public", "drs", "replenishlevels", null);
        ActivityController<DishwasherMainActivity> screen = openDishwasher();
        screen.get().onApplianceMenuAction(9);
        Dialog noLevel = awaitPopup();
        assertEquals("Oops", ((TextView) noLevel.findViewById(R.id.fp_dialog_title)).getText().toString());
        assertEquals("Something went wrong. Please try again or contact customer support.",
                ((TextView) noLevel.findViewById(R.id.fp_dialog_content)).getText().toString());
        // OK on the popup returns to the status fragment.
        noLevel.findViewById(R.id.fp_dialog_btn_positive).performClick();
        session.idle();
        assertTrue(fragment(screen.get()) instanceof DishwasherMainFragment);

        // Not linked: the sign-in page is cancelled, its redirect's responseCode 400 gives the same popup, and OK still leaves it.
        session.cloud.setDataStore(DISHWASHER, "public", "drs", "slotenabled", null);
        screen.get().onApplianceMenuAction(9);
        Intent setup = awaitStarted(screen.get(), DishwasherDRSWebViewActivity.class);
        screen.pause().stop();
        DishwasherDRSWebViewActivity web = Robolectric.buildActivity(DishwasherDRSWebViewActivity.class, setup).setup().get();
        WebView page = web.findViewById(R.id.webview_drs);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, submitReplenishmentPage(shadowOf(page).getLastLoadedUrl(), "cancel"));
        Dialog cancelled = awaitPopup();
        // While the popup shows, the web page stays open.
        assertFalse(web.isFinishing());
        cancelled.findViewById(R.id.fp_dialog_btn_positive).performClick();

        assertEquals(DishwasherMainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        // OK also stores a local skip flag keyed by the JID, and starts the main screen.
        assertEquals("true", DataManager.LoadDataFromLocal(web, session.jid(DISHWASHER) + "drsSetupSkip"));
        // The cancelled sign-in leaves an empty slotenabled map, not a missing one.
        assertEquals(Map.of(), session.cloud.getDataStore(DISHWASHER, "public", "drs", "slotenabled"));
    }

    @Test
    public void dishwasherStripDecoding() {
        // 0x3001 and 0x300e: exact decimal codes (the screens convert the hex first); several cycle codes share a label.
        assertEquals("Cycle active", ((ErdOperatingMode) DishwasherErdStrip.fromErd("0x3001", "5")).label);
        assertEquals("Low power", ((ErdOperatingMode) DishwasherErdStrip.fromErd("0x3001", "0")).label);
        assertEquals("---", ((ErdOperatingMode) DishwasherErdStrip.fromErd("0x3001", "10")).label);
        // "05" fails where "5" matches, because codes compare as exact decimal strings.
        assertEquals("---", ((ErdOperatingMode) DishwasherErdStrip.fromErd("0x3001", "05")).label);
        // An empty value decodes to NA.
        assertEquals("NA", ((ErdOperatingMode) DishwasherErdStrip.fromErd("0x3001", "")).label);
        assertEquals("Pre-wash", ((ErdCycleState) DishwasherErdStrip.fromErd("0x300e", "10")).label);
        assertEquals("Rinsing", ((ErdCycleState) DishwasherErdStrip.fromErd("0x300e", "16")).label);
        assertEquals("Cycle inactive", ((ErdCycleState) DishwasherErdStrip.fromErd("0x300e", "17")).label);
        assertEquals("NA", ((ErdCycleState) DishwasherErdStrip.fromErd("0x300e", "")).secondary);
        // 0x3003: the third of the four bits; 0x3007: the first bit inverted, the second and third as they are.
        assertEquals("Refill needed", ((ErdRinseAgent) DishwasherErdStrip.fromErd("0x3003", "0010")).label);
        assertEquals("Good", ((ErdRinseAgent) DishwasherErdStrip.fromErd("0x3003", "1101")).label);
        // "0110": a first bit of 0, inverted, gives Enable, and the second and third bits, both 1,
        // give Enable too.
        ErdSound on = (ErdSound) DishwasherErdStrip.fromErd("0x3007", "0110");
        assertEquals(List.of("Enable", "Enable", "Enable"), List.of(on.firstLabel, on.secondLabel, on.thirdLabel));
        // "1001": a first bit of 1, inverted, gives Disable, and the second and third bits, both
        // 0, give Disable.
        ErdSound off = (ErdSound) DishwasherErdStrip.fromErd("0x3007", "1001");
        assertEquals(List.of("Disable", "Disable", "Disable"), List.of(off.firstLabel, off.secondLabel, off.thirdLabel));
        // Only the lower-case keys decode; anything else is a bare strip.
        assertFalse(DishwasherErdStrip.fromErd("0x300E", "3") instanceof ErdCycleState);
    }
}
