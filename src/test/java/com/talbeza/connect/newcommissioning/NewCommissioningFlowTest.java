package com.talbeza.connect.newcommissioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talbeza.commonframework.StandInCloud;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.websocket.WebSocketManger;
import com.talbeza.connect.R;
import com.talbeza.connect.commissioning.CommissioningSelectApplianceActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.appliance.ApplianceStub;
import stubs.cloud.CloudStub;

/**
 * The new commissioning flow from the appliance-type list to the connected page, against the
 * cloud stand-in and the appliance access-point stand-in (plain HTTP, see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class NewCommissioningFlowTest {
    /** One clock for the JVM: the WebSocket manager (a singleton) binds its throttles to it when it is first used. */
    private static final TestScheduler time = new TestScheduler();
    private CloudStub cloud;
    private ApplianceStub ap;
    private NewCommissioningActivity activity;
    /** The token the appliance got; it reaches the cloud with it once it has joined the home network. */
    private final java.util.concurrent.atomic.AtomicReference<String> received = new java.util.concurrent.atomic.AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        cloud = StandInCloud.start();
        StandInCloud.signIn();
        ap = new ApplianceStub(new ApplianceStub.Options()).start();
        ap.setOnTokenReceived(received::set);
        System.setProperty("connect.appliance.baseUrl", ap.getBaseUrl());
        // The WebSocket library and the manager's start throttle run on the computation scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> time);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        joinWifi("HomeNet");
        // Android always lists the app's own task; the type list reads its top activity.
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = new android.content.ComponentName(RuntimeEnvironment.getApplication(), CommissioningSelectApplianceActivity.class);
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(java.util.List.of(task));
    }

    @After
    public void tearDown() {
        // Runs ButterKnife's posted re-enable of clicks, which is static and would else outlive the test.
        idle();
        WebSocketManger.Companion.getInstance().signoutWebSocket();
        time.triggerActions();
        RxJavaPlugins.reset();
        ap.stop();
    }

    /** The phone joins a Wi-Fi network (as Robolectric's Wi-Fi and connectivity shadows hold it) and Android broadcasts it. */
    @SuppressWarnings("deprecation")
    private void joinWifi(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // Sticky, as Android keeps it: a receiver registered later (the welcome page registers
        // its own off the main thread) gets the current state at once.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets Rx work, the main looper (with its delayed posts) and the WebSocket's clock run until done. */
    private void await(BooleanSupplier done, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            time.advanceTimeBy(100, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private String top() {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return f == null ? null : f.getTag();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String dialogText() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return "";
        TextView content = d.findViewById(R.id.fp_dialog_content);
        return content == null ? "" : content.getText().toString();
    }

    /** From the type list (as the dashboard's "+" opens it) to the welcome page with its token. */
    private void startOvenFlow() throws Exception {
        CommissioningSelectApplianceActivity select = Robolectric.buildActivity(CommissioningSelectApplianceActivity.class).setup().get();
        ListView list = select.findViewById(R.id.choose_appliance);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(NewCommissioningActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<NewCommissioningActivity> c = Robolectric.buildActivity(NewCommissioningActivity.class, next).setup();
        activity = c.get();
        assertEquals("welcome", top());
        // Android delivers the current connectivity to the receiver the welcome page registers.
        joinWifi("HomeNet");
        await(() -> view(R.id.next_buttonA).isEnabled(), 30);
    }

    /** Joins the access point, enters its password, and waits for the appliance's networks. */
    private void joinApplianceAndAuthenticate(String password) throws Exception {
        view(R.id.next_buttonA).performClick();
        idle();
        assertEquals("page1", top());
        joinWifi("GE_MODULE_7A91");
        assertTrue(view(R.id.next_buttonA).isEnabled());
        view(R.id.next_buttonA).performClick();
        idle();
        assertEquals("page2_PasswordInput", top());
        ((EditText) view(R.id.password_view)).setText(password);
        view(R.id.next_buttonA).performClick();
        idle();
        assertEquals("page3", top());
    }

    @Test
    public void addsAnOvenFromTheTypeListToTheDashboard() throws Exception {
        startOvenFlow();
        String token = activity.getToken();
        assertTrue(cloud.getProvisioningTokens().contains(token));

        joinApplianceAndAuthenticate(ap.getPassword());
        ListView networks = (ListView) view(R.id.commissioning_list);
        await(() -> networks.getAdapter().getCount() == 4, 30);
        assertEquals("HomeNet", ((com.talbeza.commonframework.dataModel.WifiNetworkInfo) networks.getAdapter().getItem(0)).getSsid());
        assertEquals(ap.getMac(), activity.getMacId());

        networks.performItemClick(networks.getChildAt(0), 0, 0);
        idle();
        assertEquals("page4", top());
        ((EditText) view(R.id.password_input)).setText("secret-home");
        view(R.id.next_buttonA).performClick();
        idle();
        assertEquals("pageProgress", top());
        // The welcome page may ask for a token more than once; the access point gets one the cloud issued.
        await(() -> ap.getProvisioningToken() != null && cloud.getProvisioningTokens().contains(ap.getProvisioningToken()), 30);
        assertEquals("HomeNet", ap.getHomeSsid());
        assertEquals("secret-home", ap.getHomePassphrase());

        // The access point goes away and the phone is back on the home network.
        joinWifi("HomeNet");
        java.util.concurrent.atomic.AtomicBoolean listed = new java.util.concurrent.atomic.AtomicBoolean();
        WebSocketManger.Companion.getInstance().getSubjectReceiveAllAppliance().subscribe(unit -> listed.set(true));
        await(listed::get, 20);
        // The appliance joins the home network and reaches the cloud with its token.
        assertTrue(cloud.completeProvisioning(received.get(), ap.getMac(), "Oven", "07", ap.getModel(), "New Oven"));
        await(() -> "pageSuccess".equals(top()), 20);
        assertEquals(activity.getString(R.string.commissioningconnected_Title).trim(),
                ((TextView) view(R.id.title_view)).getText().toString());
        assertTrue(ApplianceMangerKt.Companion.getInstance().getApplianceCollection().stream()
                .anyMatch(a -> a.getAccountId().equalsIgnoreCase(ap.getMac())));
        view(R.id.next_buttonA).performClick();
        Intent dashboard = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.talbeza.connect.applianceUI.dashboard.DashboardActivity", dashboard.getComponent().getClassName());
    }

    @Test
    public void backFromTheNetworkListBeforeTheApplianceAnswersEndsItsRequests() throws Exception {
        startOvenFlow();
        joinApplianceAndAuthenticate(ap.getPassword());
        activity.onBackPressed();
        idle();
        assertEquals("page2_PasswordInput", top());
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }

        assertEquals("page2_PasswordInput", top());
        assertEquals("", activity.getMacId());
        assertEquals("", dialogText());
    }

    @Test
    public void wrongAppliancePasswordEndsInTheConnectionErrorPopup() throws Exception {
        startOvenFlow();
        joinApplianceAndAuthenticate("BCDFGHJJ");
        // The MAC request is tried four times, one second apart, then the popup shows.
        await(() -> dialogText().equals(activity.getString(R.string.commissioning_connection_error_description)), 15);
        assertEquals(4, ap.getRequestLog().stream().filter(l -> l.endsWith("-> 401")).count());
        assertEquals("", activity.getMacId());
    }

    /** With no networks found, the list holds only the other-network row, which is tapped. */
    private void openOtherNetworkRow() throws Exception {
        ap.setNetworks(null);
        startOvenFlow();
        joinApplianceAndAuthenticate(ap.getPassword());
        ListView networks = (ListView) view(R.id.commissioning_list);
        await(() -> networks.getAdapter().getCount() == 1, 30);
        networks.performItemClick(networks.getChildAt(0), 0, 0);
        idle();
    }

    @Test
    public void noNetworksLeavesOnlyTheOtherNetworkRow() throws Exception {
        openOtherNetworkRow();
        assertEquals("pageOther", top());
    }

    @Test
    public void openNetworkTypedOnTheOtherNetworkPageIsSentWithoutSecurity() throws Exception {
        openOtherNetworkRow();
        // "None (open)" is shown chosen: an SSID is all Next needs.
        ((EditText) view(R.id.ssid_input)).setText("CabinNet");
        assertTrue(view(R.id.next_buttonA).isEnabled());

        view(R.id.security_input).performClick();
        MaterialDialog security = (MaterialDialog) ShadowDialog.getLatestDialog();
        security.setSelectedIndex(security.getItems().indexOf("None (open)"));
        security.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fp_dialog_btn_positive).performClick(); // the open-network notice
        idle();
        assertTrue(view(R.id.next_buttonA).isEnabled());
        view(R.id.next_buttonA).performClick();
        idle();
        await(() -> "CabinNet".equals(ap.getHomeSsid()), 30);
        assertEquals("Disabled", ap.getHomeSecurityMode());
    }

    @Test
    public void applianceThatNeverReportsEndsOnTheFailurePage() throws Exception {
        startOvenFlow();
        joinApplianceAndAuthenticate(ap.getPassword());
        ListView networks = (ListView) view(R.id.commissioning_list);
        await(() -> networks.getAdapter().getCount() == 4, 30);
        networks.performItemClick(networks.getChildAt(0), 0, 0);
        idle();
        ((EditText) view(R.id.password_input)).setText("secret-home");
        view(R.id.next_buttonA).performClick();
        idle();
        await(() -> ap.getProvisioningToken() != null, 30);
        joinWifi("HomeNet");
        // Three waits of 60 s, then the failure page.
        for (int i = 0; i < 3 && !"pageFail".equals(top()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        }
        assertEquals("pageFail", top());
    }

    @Test
    public void missingModelNumberIsCheckedThenWrittenToTheAppliance() throws Exception {
        String oven = "D8280B1A2C02";
        String jid = cloud.getApplianceJid(oven);
        java.util.concurrent.atomic.AtomicBoolean listed = new java.util.concurrent.atomic.AtomicBoolean();
        WebSocketManger ws = WebSocketManger.Companion.getInstance();
        ws.getSubjectReceiveAllAppliance().subscribe(unit -> listed.set(true));
        ws.startWebSocket(true);
        await(listed::get, 20);
        // The extras the dashboard puts when the appliance has no model number.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.talbeza.connect.commissioning.CommissioningCheckModelNumberActivity.class)
                .putExtra("SelectedJid", jid).putExtra("SelectedPresence", "available").putExtra("SourceActivity", "DashboardActivity")
                .putExtra("DestinationActivity", com.talbeza.connect.applianceUI.oven.OvenMainActivity.class.getName());
        android.app.Activity screen = Robolectric.buildActivity(com.talbeza.connect.commissioning.CommissioningCheckModelNumberActivity.class, intent).setup().get();
        EditText model = screen.findViewById(R.id.commissioning_check_model_number_edit_text);
        View next = screen.findViewById(R.id.commissioning_check_model_number_next_button);

        model.setText("NOSUCH1");
        next.performClick();
        await(() -> model.getText().length() == 0, 30);
        assertEquals(screen.getString(R.string.popup_modelNumberOops_contents_au), dialogText());
        idle();

        model.setText("ov3000ws");
        next.performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null, 30);
        assertEquals(com.talbeza.connect.applianceUI.oven.OvenMainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        String written = String.format("%-64s", "08" + "4f56333030305753").replace(' ', '0');
        await(() -> written.equalsIgnoreCase(cloud.getErd(oven, "0x0001")), 30);
    }

    @Test
    public void typeListOpensTheFlowForTheTypeShown() {
        CommissioningSelectApplianceActivity select = Robolectric.buildActivity(CommissioningSelectApplianceActivity.class).setup().get();
        ListView list = select.findViewById(R.id.choose_appliance);
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            list.performItemClick(null, i, i);
            assertEquals(list.getAdapter().getItem(i).toString(),
                    shadowOf(select).getNextStartedActivity().getStringExtra("productType"));
        }
    }
}
