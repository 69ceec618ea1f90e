package com.talbeza.commonframework.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talbeza.commonframework.StandInCloud;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import kotlin.Pair;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.cloud.CloudStub;

/** An ERD write over the app's WebSocket to the cloud stand-in, coming back as publish#erd. */
@RunWith(RobolectricTestRunner.class)
public class StandInWebSocketTest {
    private static final String FRIDGE = "D8280B1A2C01";

    private final TestScheduler time = new TestScheduler();

    @After
    public void tearDown() {
        WebSocketManger.Companion.getInstance().signoutWebSocket();
        time.triggerActions();
        RxJavaPlugins.setComputationSchedulerHandler(null);
        RxJavaPlugins.setIoSchedulerHandler(null);
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            time.triggerActions();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void erdWriteComesBackAsPublishAndUpdatesTheAppliance() throws Exception {
        CloudStub cloud = StandInCloud.start();
        StandInCloud.signIn();
        String jid = cloud.getApplianceJid(FRIDGE);
        ApplianceMangerKt appliances = ApplianceMangerKt.Companion.getInstance();
        appliances.clear();
        appliances.add(jid, "available");
        // The computation scheduler is a test scheduler for this test: it times the manager's start
        // throttle (5 s window, then a 6 s delay), and it is the scheduler the WebSocket library
        // delivers its events on. Io work runs on the calling thread. So the manager subscribes to
        // the socket's events before the test lets the first one through (it starts the socket
        // before subscribing, and on loopback the socket could open first and its events be lost).
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> time);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        WebSocketManger ws = WebSocketManger.Companion.getInstance();
        AtomicBoolean listed = new AtomicBoolean();
        List<Pair<String, Pair<String, String>>> published = new CopyOnWriteArrayList<>();
        ws.getSubjectReceiveAllAppliance().subscribe(unit -> listed.set(true));
        ws.getSubjectReceiveErd().subscribe(published::add);

        ws.startWebSocket(true);
        time.advanceTimeBy(6, TimeUnit.SECONDS);
        await(listed::get);
        assertTrue(ws.isConnected());
        // The all-ERD answer that the list brings first, so that it can't land after the write.
        await(() -> "2525".equals(appliances.getErdValue2(jid, "0x1005")));
        ws.sendPostApplainceErdData(jid, "0x1005", "2424");
        Pair<String, Pair<String, String>> expected = new Pair<>(jid, new Pair<>("0x1005", "2424"));
        await(() -> published.contains(expected) && "2424".equals(appliances.getErdValue2(jid, "0x1005")));

        assertTrue(published.toString(), published.contains(expected));
        assertEquals("2424", cloud.getErd(FRIDGE, "0x1005"));
        assertEquals("2424", appliances.getErdValue2(jid, "0x1005"));
    }
}
