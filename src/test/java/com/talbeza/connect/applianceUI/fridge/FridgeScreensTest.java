/*
 * Runs the fridge, wine column and single column screens under Robolectric against a CloudStub.
 * setUp routes Rx computation to a TestScheduler and io to a trampoline. In the first test only,
 * it also signs in, starts the websocket and waits for the appliance list and the model ERD
 * 0x101d. Tests change ERDs on the cloud through reports and check the app through settled, which
 * asks for all ERDs and waits until the app's copy matches. await drives the test scheduler and
 * the main looper between short sleeps. Since the signed-in socket outlives each test, tests that
 * change an ERD restore it, mostly in finally blocks.
 */
package com.talbeza.connect.applianceUI.fridge;

import static com.talbeza.connect.applianceUI.ScreenSession.pick;
import static com.talbeza.connect.applianceUI.ScreenSession.current;
import static com.talbeza.connect.applianceUI.ScreenSession.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talbeza.commonframework.StandInCloud;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.websocket.WebSocketManger;
import com.talbeza.connect.R;
import com.talbeza.connect.applianceUI.ScreenSession;
import com.talbeza.connect.applianceUI.dashboard.DashboardActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.cloud.CloudStub;

/** The fridge screens as the dashboard opens them, signed in, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FridgeScreensTest {
    /**
     * Serial of the fridge on the cloud stub; setUp turns it into jid for the appliance manager's
     * lookups.
     */
    private static final String FRIDGE = "D8280B1A2C01";

    /**
     * One signed-in session and websocket for the class (the app keeps both in singletons): the
     * socket's events and the manager's start throttle run on a test scheduler, io work on the
     * calling thread, as in StandInWebSocketTest.
     */
    private static final TestScheduler time = new TestScheduler();
    /**
     * Static and set once the first setUp has connected, so later tests reuse the same signed-in
     * socket instead of connecting again.
     */
    private static boolean connected;
    private CloudStub cloud;
    private String jid;

    @Before
    public void setUp() throws Exception {
        ScreenSession.clicksEnabled();
        // The cloud and the jid are fetched anew in every setUp, even when the socket is reused.
        cloud = StandInCloud.start();
        jid = cloud.getApplianceJid(FRIDGE);
        // The scheduler handlers are installed on every setUp, before any connection. The socket's
        // timers therefore run on time, and io work runs on the calling thread.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> time);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        if (!connected) {
            StandInCloud.signIn();
            WebSocketManger ws = WebSocketManger.Companion.getInstance();
            AtomicBoolean listed = new AtomicBoolean();
            // Subscribed before the socket starts, so the first appliance-list event cannot be
            // missed.
            ws.getSubjectReceiveAllAppliance().subscribe(unit -> listed.set(true));
            ws.startWebSocket(true);
            // The start throttle runs on the test scheduler, so six seconds of test time are
            // advanced for the socket to start at all.
            time.advanceTimeBy(6, TimeUnit.SECONDS);
            // Both the list event and a non-empty model ERD are needed: the list alone does not
            // mean the ERDs have arrived.
            await(() -> listed.get() && !ApplianceMangerKt.Companion.getInstance().getErdValue2(jid, "0x101d").isEmpty());
            connected = true;
        }
        // Every test starts with 0x101d at 0900, the fridge model; the wine column and column
        // tests put it back in finally.
        assertEquals("0900", ApplianceMangerKt.Companion.getInstance().getErdValue2(jid, "0x101d"));
    }

    /**
     * The appliance changes an ERD (the stand-in publishes it), and the app asks for all ERDs as
     * the dashboard does on resume, so that an all-ERD reply computed before the change can't
     * leave the old value behind.
     */
    private void reports(String erd, String value) throws InterruptedException {
        // Only the cloud is changed here; the app learns the value through the socket.
        cloud.setErd(FRIDGE, erd, value);
        settled(erd, value);
    }

    /** Waits until the app holds what the stand-in holds, after an all-ERD request (see reports). */
    private void settled(String erd, String value) throws InterruptedException {
        // The all-ERD request is sent only once the cloud holds the new value, so its reply cannot
        // carry the old one.
        await(() -> value.equals(cloud.getErd(FRIDGE, erd)));
        WebSocketManger.Companion.getInstance().sendRequestApplainceAllErd(FRIDGE);
        // The app's copy is awaited and then asserted, so a timeout fails here with both values
        // shown.
        await(() -> value.equals(ApplianceMangerKt.Companion.getInstance().getErdValue2(jid, erd)));
        assertEquals(value, ApplianceMangerKt.Companion.getInstance().getErdValue2(jid, erd));
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Eight seconds of wall clock at most; on timeout the loop just ends and the caller's own
        // assertion reports the failure.
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // The app's Rx clocks (the websocket's start and all-ERD throttles) run five times
            // faster than the wall clock while the test waits.
            time.advanceTimeBy(100, TimeUnit.MILLISECONDS);
            // Idling the main looper runs the UI updates the socket events posted.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The Intent DashboardActivity.onCardClick puts together for this card. */
    private <T extends android.app.Activity> ActivityController<T> open(Class<T> screen, String presence) {
        // presence goes in as SelectedPresence; "unavailable" opens troubleshooting, as
        // troubleshootingOpensReinstallForThisAppliance shows.
        Intent intent = ScreenSession.dashboardIntent(screen, jid).putExtra("SelectedPresence", presence);
        // setup runs create, start and resume; the idle afterwards runs the fragment transactions
        // those posted.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static String text(Fragment fragment, int id) {
        // Assumes the fragment's view exists; a fragment without a view throws here.
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void statusShowsTheFridgeTemperatures() throws Exception {
        // Opened as available, so the status fragment fills the content frame.
        FridgeMainActivity activity = open(FridgeMainActivity.class, "available").get();
        Fragment main = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(String.valueOf(main), main instanceof FridgeMainFragment);
        // ERD 0x1005 holds the fridge byte first (seeded "2525": 0x25 = 37 °F).
        assertEquals(fridgeCode(cloud.getErd(FRIDGE, "0x1005")) + " °F", text(main, R.id.statusSingleTempFresh));
        // Fahrenheit holds while 0x0007 is 00, which the Celsius test restores in its finally.
        assertEquals(activity.getString(R.string.fahrenheit), text(main, R.id.text_fridge_TemperatureUnit));
    }

    @Test
    public void backOnTheOnlyScreenOfAFridgeNotOpenedFromTheDashboardClosesIt() throws Exception {
        Intent intent = ScreenSession.dashboardIntent(FridgeMainActivity.class, jid).putExtra("SelectedPresence", "available");
        // Without PreviousActivity the activity counts as not opened from the dashboard.
        intent.removeExtra("PreviousActivity");
        FridgeMainActivity activity = Robolectric.buildActivity(FridgeMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // Back on the only fragment finishes the activity rather than leaving an empty screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setTemperaturesWritesErd1005AndTheStatusShowsIt() throws Exception {
        // A fridge at 37 °F and a freezer at -2 °F: the FRIDGE and FREEZER ranges apply.
        reports("0x1005", "25FE");
        // Opened after the 25FE report has settled, so the temperature screen starts from 37 and
        // -2.
        FridgeMainActivity activity = open(FridgeMainActivity.class, "available").get();
        Fragment main = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Tapping the temperature row replaces the status fragment with the temperature fragment.
        main.getView().findViewById(R.id.layout_temp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment temperature = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(String.valueOf(temperature), temperature instanceof FridgeTemperatureFragment);

        // The fridge offers 34..43 °F; the freezer -13 °F, then -6..7 °F (-12..-7 are left out).
        android.widget.NumberPicker fridgePicker = temperature.getView().findViewById(R.id.referPicker);
        android.widget.NumberPicker freezerPicker = temperature.getView().findViewById(R.id.freezPicker);
        assertEquals("[34, 35, 36, 37, 38, 39, 40, 41, 42, 43]", java.util.Arrays.toString(fridgePicker.getDisplayedValues()));
        assertEquals("[-13, -6, -5, -4, -3, -2, -1, 0, 1, 2, 3, 4, 5, 6, 7]", java.util.Arrays.toString(freezerPicker.getDisplayedValues()));
        // The user turns the fridge picker to 38 °F and the freezer picker to -2 °F, then saves.
        pick(temperature.getView().findViewById(R.id.referPicker), "38");
        // The freezer is set to its current -2, so only the fridge byte should change.
        pick(temperature.getView().findViewById(R.id.freezPicker), "-2");
        temperature.getView().findViewById(R.id.saveButton).performClick();
        // 26FE: the first byte 0x26 is the picked 38 °F, and FE, as a signed byte, the unchanged
        // -2 °F.
        await(() -> "26FE".equals(cloud.getErd(FRIDGE, "0x1005")));
        assertEquals("26FE", cloud.getErd(FRIDGE, "0x1005"));

        // Popping returns to the status fragment, which must now show the written temperatures.
        activity.getSupportFragmentManager().popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment status = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals("38 °F", text(status, R.id.statusSingleTempFresh));
        assertEquals("-2 °F", text(status, R.id.statusSingleTempFreezer));
    }




    @Test
    public void sabbathModeIsWrittenAndThenBlocksTheTemperatureScreen() throws Exception {
        FridgeMainActivity activity = open(FridgeMainActivity.class, "available").get();
        // The sabbath row opens an on/off AlertDialog; enable is checked and OK pressed.
        current(activity).getView().findViewById(R.id.layout_sabbath_mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        ((android.widget.RadioButton) dialog.findViewById(R.id.enable)).setChecked(true);
        dialog.findViewById(R.id.btn_ok).performClick();
        // settled, not only the cloud, so the app also holds 01 before the screen's label is
        // checked.
        settled("0x0009", "01");
        await(() -> activity.getString(R.string.enable).equals(text(current(activity), R.id.text_sabbath_mode)));
        assertEquals("01", cloud.getErd(FRIDGE, "0x0009"));
        assertEquals(activity.getString(R.string.enable), text(current(activity), R.id.text_sabbath_mode));

        current(activity).getView().findViewById(R.id.layout_temp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With sabbath mode on, the tap on the temperature row leaves the status fragment in
        // place.
        assertTrue(current(activity) instanceof FridgeMainFragment);
        // Back to off for the other tests of the class.
        ApplianceMangerKt.Companion.getInstance().setErd(jid, "0x0009", "00");
        settled("0x0009", "00");
    }

    /** Taps a row of the status screen and confirms its on/off dialog with this choice. */
    private static void choose(FridgeMainActivity activity, int row, int choice) {
        // The row opens an AlertDialog on the main looper, so it must be idled before the dialog
        // is looked up.
        current(activity).getView().findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        ((android.widget.RadioButton) dialog.findViewById(choice)).setChecked(true);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void iceBoostIsWrittenAndShown() throws Exception {
        FridgeMainActivity activity = open(FridgeMainActivity.class, "available").get();
        // The finally block turns ice boost back off even if an assertion fails, so later tests
        // see it off.
        try {
            choose(activity, R.id.layout_ice_boost, R.id.enable);
            settled("0x100d", "01");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(activity.getString(R.string.on), text(current(activity), R.id.text_ice_boost));
        } finally {
            reports("0x100d", "00");
        }
    }

    @Test
    public void iceMakerOffIsWrittenAndTheOtherIceMakerKept() throws Exception {
        FridgeMainActivity activity = open(FridgeMainActivity.class, "available").get();
        try {
            assertEquals(activity.getString(R.string.on), text(current(activity), R.id.text_ice_maker));
            // The screen writes its ice maker's byte and FF for the other one ("00FF"): the
            // appliance (seeded "0101") keeps the other one on.
            choose(activity, R.id.layout_ice_maker, R.id.disable);
            settled("0x100a", "0001");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(activity.getString(R.string.off_1), text(current(activity), R.id.text_ice_maker));
        } finally {
            // Restores both ice makers on, the seeded 0101 that the first assertion relies on.
            reports("0x100a", "0101");
        }
    }

    @Test
    public void menuOpensTheUseAndCareManualInTheBrowser() throws Exception {
        FridgeMainActivity activity = open(FridgeMainActivity.class, "available").get();
        // The menu entry starts an ACTION_VIEW intent whose data carries the model as the q
        // parameter of its query.
        menu(activity, activity.getString(R.string.use_care_manuals));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().contains("q=RF2800XS"));
    }

    @Test
    public void productInfoRenamesTheAppliance() throws Exception {
        FridgeMainActivity activity = open(FridgeMainActivity.class, "available").get();
        menu(activity, activity.getString(R.string.draw_submenu_6));
        Fragment info = current(activity);
        assertTrue(String.valueOf(info), info instanceof FridgeProductInfoFragment);
        // The nickname comes from the cloud stub's record for this appliance.
        assertEquals("Kitchen Fridge", text(info, R.id.text_nickname));
        info.getView().findViewById(R.id.btn_edit_nickname).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.afollestad.materialdialogs.MaterialDialog prompt =
                (com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The dialog's input is set directly and its positive button pressed, as the user would
        // type and confirm.
        prompt.getInputEditText().setText("Pantry Fridge");
        prompt.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        // The cloud is checked first; the info screen then shows the new name without being
        // reopened.
        await(() -> "Pantry Fridge".equals(cloud.getNickname(FRIDGE)));
        assertEquals("Pantry Fridge", cloud.getNickname(FRIDGE));
        assertEquals("Pantry Fridge", text(info, R.id.text_nickname));
    }

    @Test
    public void troubleshootingOpensReinstallForThisAppliance() throws Exception {
        // Unavailable presence opens straight into troubleshooting.
        FridgeMainActivity activity = open(FridgeMainActivity.class, "unavailable").get();
        Fragment troubleshooting = current(activity);
        assertTrue(String.valueOf(troubleshooting), troubleshooting instanceof FridgeTroubleshootingFragment);
        troubleshooting.getView().findViewById(R.id.button_remove_solid_cat).performClick();
        // Idle so ButterKnife's click debouncer (static, re-armed by a main-looper post) re-arms.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.talbeza.connect.applianceUI.ReInstallConnectPlus.class.getName(), next.getComponent().getClassName());
        // The reinstall screen gets the appliance through the same SelectedJid extra the dashboard
        // uses.
        assertEquals(jid, next.getStringExtra("SelectedJid"));
    }

    @Test
    public void notificationHistoryListsTheAppliancesMessages() throws Exception {
        // The time is formatted before and after adding the notification, so the check holds even
        // when a minute boundary falls between them.
        java.text.SimpleDateFormat listed = new java.text.SimpleDateFormat("MM-dd\nh:mm a", java.util.Locale.getDefault());
        String before = listed.format(new java.util.Date());
        cloud.addNotification(FRIDGE, "The freezer door is open");
        String after = listed.format(new java.util.Date());
        FridgeMainActivity activity = open(FridgeMainActivity.class, "available").get();
        menu(activity, activity.getString(R.string.notification_history));
        Fragment history = current(activity);
        assertTrue(String.valueOf(history), history instanceof com.talbeza.connect.applianceUI.common.NotificationHistoryFragment);
        androidx.recyclerview.widget.RecyclerView list = history.getView().findViewById(R.id.notification_list);
        await(() -> list.getAdapter().getItemCount() > 0);
        // RecyclerView creates no child views until measured and laid out, so getChildAt(0) would
        // be null without this.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("The freezer door is open", ((TextView) list.getChildAt(0).findViewById(R.id.text_message)).getText().toString());
        String time = ((TextView) list.getChildAt(0).findViewById(R.id.text_time)).getText().toString();
        assertTrue(time, time.equals(before) || time.equals(after));
    }

    /** The notification settings screen from the appliance menu: its one visible switch, once the lists have loaded. */
    private android.widget.Switch notificationSwitch() throws InterruptedException {
        // Opens the screen afresh each call, so the second call shows what was saved.
        FridgeMainActivity activity = open(FridgeMainActivity.class, "available").get();
        menu(activity, activity.getString(R.string.notification));
        android.view.ViewGroup group = current(activity).getView().findViewById(R.id.layoutGroup);
        // The rows are added after the lists load; until then the group is empty.
        await(() -> group.getChildCount() > 0);
        android.widget.Switch shown = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            android.widget.Switch s = group.getChildAt(i).findViewById(R.id.notificationValue);
            // Several rows exist but only one switch is visible; the loop keeps the last visible
            // one, and the label check below fails if there is none.
            if (s.getVisibility() == android.view.View.VISIBLE) {
                shown = s;
            }
        }
        assertEquals("Filter Expiration", shown.getText().toString());
        return shown;
    }

    @Test
    public void notificationSettingsSwitchIsSavedAsAPreferenceAndShownOnReopening() throws Exception {
        android.widget.Switch shown = notificationSwitch();
        // The starting state is read rather than assumed, so the test passes whichever value an
        // earlier run left.
        boolean on = shown.isChecked();
        shown.performClick();
        // The preference key is the jid plus a per-setting suffix; the value is stored as "true"
        // or "false".
        String name = jid + ".fridge.notification.filterexpiration";
        await(() -> String.valueOf(!on).equals(cloud.getPreference(name)));
        assertEquals(String.valueOf(!on), cloud.getPreference(name));

        // Reopening must show the flipped state read back from the saved preference.
        assertEquals(!on, notificationSwitch().isChecked());
    }

    @Test
    public void wineColumnShowsItsCompartmentsAndProductInfo() throws Exception {
        // The appliance reports the wine column model (ERD 0x101d prefix 08): the dashboard opens
        // WineColumnMainActivity for it.
        reports("0x101d", "0800");
        try {
            // resolveActivityClass picks the screen from the reported model, so this first checks
            // that 0800 leads to the wine column.
            Class<?> destination = com.talbeza.connect.applianceUI.dashboard.DashboardCardInfo.resolveActivityClass(jid);
            assertEquals(WineColumnMainActivity.class, destination);
            WineColumnMainActivity activity = open(WineColumnMainActivity.class, "available").get();
            Fragment main = current(activity);
            assertTrue(String.valueOf(main), main instanceof WineColumnMainFragment);
            assertEquals(cloud.getNickname(FRIDGE), text(main, R.id.sub_title));
            // The upper compartment shows a Fahrenheit temperature while the unit ERD is 00.
            assertTrue(text(main, R.id.upper_temp_value), text(main, R.id.upper_temp_value).contains("°F"));

            menu(activity, activity.getString(R.string.draw_submenu_6), 1, 2);
            Fragment info = current(activity);
            assertTrue(String.valueOf(info), info instanceof WineColumnProductInfoFragment);
            assertEquals(cloud.getNickname(FRIDGE), text(info, R.id.text_nickname));
        } finally {
            reports("0x101d", "0900");
        }
    }

    @Test
    public void unitSwitchToCelsiusIsWrittenAndTheTemperaturesConverted() throws Exception {
        FridgeMainActivity activity = open(FridgeMainActivity.class, "available").get();
        try {
            // The unit row opens an on/off dialog; checking disable selects Celsius, written as 01
            // to 0x0007.
            current(activity).getView().findViewById(R.id.temperature_unit_container).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
            ((android.widget.RadioButton) dialog.findViewById(R.id.disable)).setChecked(true);
            dialog.findViewById(R.id.btn_ok).performClick();
            settled("0x0007", "01");
            assertEquals("01", cloud.getErd(FRIDGE, "0x0007"));
            String fridge = fridgeCode(cloud.getErd(FRIDGE, "0x1005"));
            // The expected text converts the fridge code to Celsius with getTemperatureForCode.
            String celsius = com.talbeza.commonframework.systemUtility.ModelUtilities.getTemperatureForCode(Integer.parseInt(fridge)) + " °C";
            await(() -> celsius.equals(text(current(activity), R.id.statusSingleTempFresh)));
            assertEquals(celsius, text(current(activity), R.id.statusSingleTempFresh));
            assertEquals(activity.getString(R.string.celsius), text(current(activity), R.id.text_fridge_TemperatureUnit));
        } finally {
            // Switches back to Fahrenheit through the app and waits for both sides, even after a
            // failure.
            ApplianceMangerKt.Companion.getInstance().setErd(jid, "0x0007", "00");
            settled("0x0007", "00");
        }
    }

    /** The fridge byte of ERD 0x1005 as the app decodes it. */
    private static String fridgeCode(String value) {
        // For an empty value this yields -1234, as fridgeErdsDecodeAndTemperaturesConvert shows.
        return String.valueOf(((com.talbeza.connect.erdStrip.fridge.ErdTemperatureStatus)
                com.talbeza.connect.erdStrip.ErdStrip.parseByErdCode("0x1005", value)).currentTemperature);
    }

    @Test
    public void waterFilterShowsItsStatusAndOpensTheTips() throws Exception {
        FridgeMainActivity activity = open(FridgeMainActivity.class, "available").get();
        current(activity).getView().findViewById(R.id.layout_water_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment filter = current(activity);
        assertTrue(String.valueOf(filter), filter instanceof FridgeWaterFilter);
        assertEquals(activity.getString(R.string.good), text(filter, R.id.textStatus));
        filter.getView().findViewById(R.id.link_order_filter).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.talbeza.connect.commissioning.fridgeCapTouchFragments.FridgeWaterFilterContainerActivity.class.getName(),
                next.getComponent().getClassName());
    }

    /** The rules the fridge screens rest on: decoding of the fridge ERDs and the temperature units. */
    @Test
    public void fridgeErdsDecodeAndTemperaturesConvert() {
        com.talbeza.connect.erdStrip.fridge.ErdTemperatureStatus t = (com.talbeza.connect.erdStrip.fridge.ErdTemperatureStatus)
                com.talbeza.connect.erdStrip.ErdStrip.parseByErdCode("0x1005", "25FE");
        // 0x25 is 37, and FE read as a signed byte is -2.
        assertEquals(37, t.currentTemperature);
        assertEquals(-2, t.setTemperature);
        t = (com.talbeza.connect.erdStrip.fridge.ErdTemperatureStatus) com.talbeza.connect.erdStrip.ErdStrip.parseByErdCode("0x1005", "");
        // An empty value gives -1234 rather than an exception.
        assertEquals(-1234, t.currentTemperature);
        String[][] filters = {{"0000", "good"}, {"0001", "replace"}, {"0002", "expired"}, {"", "na_3"}};
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        for (String[] f : filters) {
            // Each raw 0x1009 value must decode to the string resource named beside it; an empty
            // value gives na_3.
            assertEquals(f[0], context.getString(context.getResources().getIdentifier(f[1], "string", context.getPackageName())),
                    ((com.talbeza.connect.erdStrip.fridge.ErdWaterFilter) com.talbeza.connect.erdStrip.ErdStrip.parseByErdCode("0x1009", f[0])).value);
        }
        assertEquals(context.getString(R.string.enable),
                ((com.talbeza.connect.erdStrip.common.ErdSabbathMode) com.talbeza.connect.erdStrip.ErdStrip.parseByErdCode("0x0009", "01")).value);
        // Ice makers (0x100a): the first byte is the one the status screen shows (secondaryControl),
        // the second the other ice maker; FF is not present. Ice boost (0x100d): the first byte.
        com.talbeza.connect.erdStrip.fridge.ErdIceMakerControl ice = (com.talbeza.connect.erdStrip.fridge.ErdIceMakerControl)
                com.talbeza.connect.erdStrip.ErdStrip.parseByErdCode("0x100a", "00FF");
        // With 00FF the first byte 00 is off, and FF marks the other ice maker as not present.
        assertEquals(context.getString(R.string.off), ice.secondaryControl);
        assertEquals(context.getString(R.string.na_3), ice.primaryControl);
        assertEquals(context.getString(R.string.on),
                ((com.talbeza.connect.erdStrip.fridge.ErdQuickIceStatus) com.talbeza.connect.erdStrip.ErdStrip.parseByErdCode("0x100d", "01")).quickIceState);
        // Set point limits (0x100b): four signed bytes, the fridge's min and max (the fridge picker's
        // fallback), then the freezer's; an empty value gives the defaults.
        com.talbeza.connect.erdStrip.fridge.ErdSetPointLimits limits = (com.talbeza.connect.erdStrip.fridge.ErdSetPointLimits)
                com.talbeza.connect.erdStrip.ErdStrip.parseByErdCode("0x100b", "212EF805");
        // 21, 2E, F8 and 05 are 33, 46, -8 and 5 as signed bytes.
        assertEquals("33 46 -8 5", limits.minLimit + " " + limits.maxLimit + " " + limits.minRange + " " + limits.maxRange);
        limits = (com.talbeza.connect.erdStrip.fridge.ErdSetPointLimits) com.talbeza.connect.erdStrip.ErdStrip.parseByErdCode("0x100b", "");
        assertEquals("34 47 -6 6", limits.minLimit + " " + limits.maxLimit + " " + limits.minRange + " " + limits.maxRange);
        // Units: Fahrenheit codes to Celsius, and the Celsius picker's text back to the code.
        assertEquals(3, com.talbeza.commonframework.systemUtility.ModelUtilities.fahrenheitToCelsius(37));
        assertEquals(-18, com.talbeza.commonframework.systemUtility.ModelUtilities.fahrenheitToCelsius(0));
        // The unit argument follows 0x0007: 01 converts to Celsius, 00 leaves the value as is.
        assertEquals(3, com.talbeza.commonframework.systemUtility.ModelUtilities.convertTemperatureNoClamp("01", 37));
        assertEquals(37, com.talbeza.commonframework.systemUtility.ModelUtilities.convertTemperatureNoClamp("00", 37));
        double c = com.talbeza.commonframework.systemUtility.ModelUtilities.getTemperatureForCode(37);
        // The Celsius value for code 37, turned into text and back, must give 37 again.
        assertEquals(37, com.talbeza.commonframework.systemUtility.ModelUtilities.getCodeForTemperatureString("" + c));
    }

    @Test
    public void firmwareUpdatePromptWritesTheStartErd() throws Exception {
        // The appliance reports a newer Wi-Fi module (ACM) target in 0x0101 than its version in 0x0100.
        reports("0x0101", "02010006");
        // The OTA manager is taken before the try so the finally can stop its poll timer.
        com.talbeza.commonframework.ota.NeoOtaManager ota = com.talbeza.commonframework.ota.NeoOtaManager.getInstance();
        try {
            FridgeMainActivity activity = open(FridgeMainActivity.class, "available").get();
            // The update prompt opens by itself when the screen starts, so it is awaited instead
            // of clicked open.
            await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.talbeza.connect.viewUtility.PopupWithTwoButton
                    && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
            com.afollestad.materialdialogs.MaterialDialog prompt =
                    (com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(prompt instanceof com.talbeza.connect.viewUtility.PopupWithTwoButton);
            prompt.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
            // Confirming writes 01 to 0x0102 on the appliance.
            await(() -> "01".equals(cloud.getErd(FRIDGE, "0x0102")));
            assertEquals("01", cloud.getErd(FRIDGE, "0x0102"));
            // otaUpdating is static, so it stays set after this activity finishes; the finally
            // resets it.
            assertTrue(FridgeMainFragment.otaUpdating);
            activity.finish();
        } finally {
            // The finally undoes each piece of update state: the poll timer, the manager's ACM OTA
            // value, the static flag and the reported target.
            ota.cancelPollTimer();
            ApplianceMangerKt.Companion.getInstance().setAcmOta(jid, "");
            FridgeMainFragment.otaUpdating = false;
            reports("0x0101", "02010005");
        }
    }

    @Test
    public void clockSyncReadsTheTimeZonesAndTheHomePreferences() throws Exception {
        com.talbeza.connect.applianceUI.ClockSync clock = com.talbeza.connect.applianceUI.ClockSync.getInstance();
        // A thread-safe list, since the listener adds to it while the test's await reads it.
        List<String> steps = new java.util.concurrent.CopyOnWriteArrayList<>();
        // As MonogramApplication.initAppliancesAndClock starts it when the socket starts.
        clock.initialize(new com.talbeza.connect.applianceUI.ClockSync.ClockSyncListener() {
            @Override public void onStepCompleted(String step) { steps.add(step); }
            @Override public void onError(int code) { steps.add("error " + code); }
        });
        await(() -> steps.contains("PostTimeZone"));
        // Exactly these two steps, in this order, by the time PostTimeZone has run.
        assertEquals(java.util.Arrays.asList("GetTimezone", "PostTimeZone"), steps);
        // The chosen time zone and the clock sync switch must match the home preferences stored on
        // the cloud.
        assertEquals(cloud.getPreference("home.timezone"), clock.getSelectedTimezone().timezone);
        assertEquals(Boolean.parseBoolean(cloud.getPreference("home.clocksync")), clock.isClockSyncEnabled());
    }

    @Test
    public void renameToTheOtherCompartmentsNameIsRefused() throws Exception {
        FridgeMainActivity activity = open(FridgeMainActivity.class, "available").get();
        menu(activity, activity.getString(R.string.draw_submenu_6));
        Fragment info = current(activity);
        String before = cloud.getNickname(FRIDGE);
        info.getView().findViewById(R.id.btn_edit_nickname).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.afollestad.materialdialogs.MaterialDialog prompt =
                (com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The fridge compartment (ERD 0x101d 0900) may not be called "freezer".
        prompt.getInputEditText().setText("Freezer");
        prompt.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        // The refusal is shown as a popup on the main looper, so the looper is idled before the
        // popup is checked.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog error = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // A showing one-button popup explains the refusal.
        assertTrue(String.valueOf(error), error instanceof com.talbeza.connect.viewUtility.FpPopupWithOneButton && error.isShowing());
        assertEquals(before, text(info, R.id.text_nickname));
        // Neither the screen nor the cloud takes the refused name.
        assertEquals(before, cloud.getNickname(FRIDGE));
    }

    /**
     * Reinstalling the Wi-Fi module removes the appliance and starts commissioning again. Shown on
     * the offline dryer, which troubleshooting leads here as it does the fridge, so that the
     * fridge stays for the other tests of the class.
     */
    @Test
    public void reinstallRemovesTheApplianceAndStartsCommissioning() throws Exception {
        // The dryer is used so that removing it leaves the fridge in place for the other tests of
        // the class.
        String dryer = cloud.getApplianceJid("D8280B1A2C04");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.talbeza.connect.applianceUI.ReInstallConnectPlus.class);
        intent.putExtra("SelectedJid", dryer);
        com.talbeza.connect.applianceUI.ReInstallConnectPlus activity =
                Robolectric.buildActivity(com.talbeza.connect.applianceUI.ReInstallConnectPlus.class, intent).setup().get();
        activity.findViewById(R.id.reinstall_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The reinstall button asks for confirmation; its positive button starts the removal.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.fp_dialog_btn_positive).performClick();
        // Both the removal on the cloud and the finishing of the screen are awaited, as they
        // happen asynchronously.
        await(() -> !cloud.hasAppliance("D8280B1A2C04") && activity.isFinishing());
        assertTrue(!cloud.hasAppliance("D8280B1A2C04"));
        // Once removed, the manager has no nickname for the dryer.
        assertEquals("", ApplianceMangerKt.Companion.getInstance().getNickName(dryer));
        java.util.Set<String> started = new java.util.HashSet<>();
        // Drains every recorded start, so the set holds all screens launched, whatever their
        // order.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(DashboardActivity.class.getName(),
                com.talbeza.connect.commissioning.CommissioningSelectApplianceActivity.class.getName())), started);
    }

    @Test
    public void columnShowsItsCompartmentTemperature() throws Exception {
        // A single column (ERD 0x101d prefix 0C): the dashboard opens ColumnsSingleMainActivity.
        reports("0x101d", "0C00");
        try {
            // Model prefix 0C must resolve to the single column screen before it is opened.
            assertEquals(ColumnsSingleMainActivity.class,
                    com.talbeza.connect.applianceUI.dashboard.DashboardCardInfo.resolveActivityClass(jid));
            ColumnsSingleMainActivity activity = open(ColumnsSingleMainActivity.class, "available").get();
            Fragment main = current(activity);
            assertTrue(String.valueOf(main), main instanceof ColumnsSingleMainFragment);
            String shown = text(main, R.id.statusSingleTempFresh);
            // Only the unit is checked, as the compartment's value comes from whatever the cloud
            // holds.
            assertTrue(shown, shown.endsWith("°F"));
        } finally {
            reports("0x101d", "0900");
        }
    }
}
