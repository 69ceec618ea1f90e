package com.talbeza.connect.applianceUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.talbeza.commonframework.StandInCloud;
import com.talbeza.commonframework.applianceManager.Appliance;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.commonframework.https.jsonstructure.ApplianceItem;
import com.talbeza.commonframework.https.jsonstructure.ApplianceList;
import com.talbeza.commonframework.websocket.WebSocketManger;
import com.talbeza.commonframework.websocket.util.RxApiUtil;
import com.talbeza.connect.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.cloud.CloudStub;

/**
 * The state the dashboard leaves before a card tap: signed in to the cloud stand-in, the appliance
 * list loaded into ApplianceMangerKt as SplashActivity loads it, the WebSocket open with every
 * appliance's ERDs received. open() starts a screen with the extras DashboardActivity.onCardClick puts.
 */
public final class ScreenSession {
    public final CloudStub cloud;
    /**
     * Times the WebSocket manager's throttles and delivers the WebSocket library's events; one per
     * JVM, because the manager (a singleton) binds its throttles to it when it is made.
     */
    public static final TestScheduler time = new TestScheduler();

    private static ScreenSession session;

    /** The session of this JVM (one per test class), made on first use. */
    public static synchronized ScreenSession get() throws Exception {
        clicksEnabled();
        rx.plugins.RxJavaHooks.setOnIOScheduler(null);
        if (session == null) session = new ScreenSession();
        StandInCloud.start();
        return session;
    }

    private ScreenSession() throws Exception {
        cloud = StandInCloud.start();
        StandInCloud.signIn();
        ApplianceMangerKt appliances = ApplianceMangerKt.Companion.getInstance();
        appliances.clear();
        String token = RxApiUtil.INSTANCE.callApiWithToken().timeout(10, TimeUnit.SECONDS).blockingFirst();
        ApplianceList list = HttpManager.getInstance().getApplianceList(token).timeout(10, TimeUnit.SECONDS).toBlocking().first();
        ArrayList<Appliance> loaded = new ArrayList<>();
        for (ApplianceItem item : list.getItems()) loaded.add(appliances.convertApplianceFromApplianceItem(item));
        appliances.setApplianceDataFromCloud(loaded);
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> time);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        WebSocketManger ws = WebSocketManger.Companion.getInstance();
        AtomicBoolean listed = new AtomicBoolean();
        ws.getSubjectReceiveAllAppliance().subscribe(unit -> listed.set(true));
        ws.startWebSocket(true);
        time.advanceTimeBy(6, TimeUnit.SECONDS);
        await(listed::get);
        assertTrue("websocket list", listed.get());
        for (String mac : cloud.getApplianceIds()) {
            String jid = cloud.getApplianceJid(mac);
            await(() -> !appliances.getErdValue2(jid, "0x0008").isEmpty());
        }
    }

    /**
     * ButterKnife ignores clicks until the re-enable it posts after a click has run; a test that
     * ends right after a click leaves it unrun (the looper is reset between tests), which would
     * silence every click of the next tests.
     */
    public static void clicksEnabled() {
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    /**
     * Runs the app's RxJava 1 io work on one thread, in the order the app starts it, until the
     * next test. The Nest screens post a new link's default statuses and then reload the user data
     * without waiting for the posts; on a loaded machine the reload could reach the stand-in first.
     */
    public static void ioInOrder() {
        rx.Scheduler one = rx.schedulers.Schedulers.from(java.util.concurrent.Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        }));
        rx.plugins.RxJavaHooks.setOnIOScheduler(scheduler -> one);
    }

    /** Changes an ERD as the appliance would, and waits until its publish#erd reached the app. */
    public void setErd(String mac, String erd, String value) {
        cloud.setErd(mac, erd, value);
        await(() -> value.equals(ApplianceMangerKt.Companion.getInstance().getErdValue2(jid(mac), erd)));
    }

    public String jid(String mac) {
        return cloud.getApplianceJid(mac);
    }

    /**
     * The browser's part on the stand-in's Nest page (its hidden fields are the query of the URL
     * the app loaded): the user taps a button; returns where the page sends the browser.
     */
    public String answerNestPage(String url, String action) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(url.substring(0, url.indexOf('?'))).openConnection();
        c.setSSLSocketFactory(cloud.getClientSslContext().getSocketFactory());
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        c.getOutputStream().write((url.substring(url.indexOf('?') + 1) + "&action=" + action).getBytes(StandardCharsets.UTF_8));
        assertEquals(302, c.getResponseCode());
        return c.getHeaderField("Location");
    }

    /** Runs pending work until done holds or 8 s pass. */
    public boolean await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return done.getAsBoolean();
    }

    public void idle() {
        time.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen with the Intent DashboardActivity.onCardClick builds for this appliance. */
    public <T extends Activity> ActivityController<T> open(Class<T> screen, String mac) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, dashboardIntent(screen, jid(mac))).setup();
        idle();
        return controller;
    }

    /** The Intent DashboardActivity.onCardClick builds for the appliance with this jid. */
    public static Intent dashboardIntent(Class<? extends Activity> screen, String jid) {
        ApplianceMangerKt appliances = ApplianceMangerKt.Companion.getInstance();
        Intent intent = new Intent();
        intent.putExtra("PreviousActivity", "DashboardActivity");
        intent.putExtra("SelectedJid", jid);
        intent.putExtra("SelectedPresence", appliances.getPresence(jid));
        intent.putExtra("SelectedTheme", R.style.AppTheme);
        intent.putExtra("SelectedColor", R.color.colorPrimary);
        intent.putExtra("SelectedModelNumber", appliances.getModelNumber(jid));
        intent.putExtra("ApplianceType", appliances.getType(jid));
        intent.putExtra("SourceActivity", "DashboardActivity");
        intent.putExtra("DestinationActivity", screen.getName());
        return intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), screen);
    }

    public static String text(android.view.View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    /** The screen the appliance host shows now. */
    public static androidx.fragment.app.Fragment current(androidx.fragment.app.FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Turns a picker to the entry showing this text, as a swipe does (the change listener runs). */
    public static void pick(android.widget.NumberPicker picker, String shown) {
        int index = java.util.Arrays.asList(picker.getDisplayedValues()).indexOf(shown);
        assertTrue(shown + " in " + java.util.Arrays.toString(picker.getDisplayedValues()), index >= 0);
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(android.widget.NumberPicker.class, picker, "setValueInternal",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, index),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    public static String shown(android.widget.NumberPicker picker) {
        return picker.getDisplayedValues()[picker.getValue()];
    }

    /**
     * Picks the entry with this label in the appliance menu that the status screen's settings
     * icon shows (an androidx PopupMenu, which Robolectric doesn't shadow: the test builds the
     * same menu on the same icon and performs the item through the menu's own dispatch).
     */
    public static void menu(com.talbeza.connect.applianceUI.ApplianceMainActivity activity, String label, int... hidden) {
        android.view.View icon = current(activity).getView().findViewById(R.id.appliance_settings);
        icon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.view.menu.MenuBuilder items =
                (androidx.appcompat.view.menu.MenuBuilder) activity.createApplianceMenu(icon, hidden).getMenu();
        android.view.MenuItem picked = null;
        for (int i = 0; i < items.size(); i++) {
            if (label.contentEquals(items.getItem(i).getTitle())) {
                picked = items.getItem(i);
            }
        }
        assertTrue(label, picked != null);
        items.performItemAction(picked, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
