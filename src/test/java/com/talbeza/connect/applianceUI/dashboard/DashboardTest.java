/*
 * Drives the dashboard under Robolectric as a user reaches it, through the inherited openDashboard
 * that passes through Splash, then reads each card as the bar-joined text of its visible
 * TextViews. Appliance changes are pushed by writing ERD values and presence on the stubbed cloud.
 * The tests poll with await, which moves the shared test clock and drains the main looper until
 * the condition holds or ten seconds pass. Taps are checked through the activity intents the
 * application recorded, which are consumed in order as they are read.
 */
package com.talbeza.connect.applianceUI.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.talbeza.commonframework.StandInCloud;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.websocket.WebSocketManger;
import com.talbeza.connect.R;
import com.talbeza.connect.SplashActivity;
import com.talbeza.connect.applianceUI.dryer.DryerMainActivity;
import com.talbeza.connect.applianceUI.fridge.FridgeMainActivity;
import com.talbeza.connect.applianceUI.gascooktop.GasCooktopMainActivity;
import com.talbeza.connect.applianceUI.oven.OvenMainActivity;
import com.talbeza.connect.commissioning.CommissioningCheckModelNumberActivity;
import com.talbeza.connect.firebase.FirebaseReceiver;
import com.talbeza.connect.regionpicker.RegionPickerActivity;
import com.talbeza.connect.settings.SettingsMainActivity;
import com.talbeza.connect.utility.RegionHelper;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGeocoder;

import stubs.cloud.CloudStub;
import stubs.location.FusedLocationStandIn;

/** The dashboard as Splash opens it: live cards, opening an appliance, reordering. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends DashboardTestBase {
    @Test
    public void cardsShowTheAppliancesAndFollowPublishedErdAndPresence() throws Exception {
        DashboardActivity d = openDashboard();

        // Five cards, one per appliance the stubbed cloud lists for the signed-in user.
        assertEquals(5, d.adapter.getItemCount());
        // awaitCard refreshes the card on every poll, because the card refresh is throttled on the
        // test clock and would otherwise never redraw.
        awaitCard(d, FRIDGE, text -> text.startsWith("Kitchen Fridge|FRIDGE") && text.contains("37 °F"));
        // An exact match: an offline card shows only the name and the Offline label, each followed
        // by the bar that texts appends.
        assertEquals("Dryer|Offline|", cardText(d, DRYER));

        // A new value for one ERD is published, and the card is expected to redraw from it after
        // the throttled refresh.
        cloud.setErd(FRIDGE, "0x1005", "2424");
        awaitCard(d, FRIDGE, text -> text.contains("36 °F"));
        // Gas cooktop: valve state 05 with burners reported on by 0x5520.
        cloud.setErd("D8280B1A2C05", "0x5520", "004c000000000000000000000000");
        cloud.setErd("D8280B1A2C05", "0x5900", "05");
        // The status row reads as consecutive bar-separated labels, so the check matches the label
        // and its value together.
        awaitCard(d, "D8280B1A2C05", text -> text.contains("|Status|Burners on|"));
        cloud.setOnline(FRIDGE, false);
        // The card's connectionStatus comes from the adapter's model, so it can change before any
        // view is redrawn.
        await(() -> d.adapter.getCardInfo(position(d, FRIDGE)).connectionStatus.equals("unavailable"));
        // The card is marked offline, so a tap opens the screen at once.
        assertEquals("unavailable", d.adapter.getCardInfo(position(d, FRIDGE)).connectionStatus);
    }

    @Test
    public void tappingACardChecksTheModelAndOpensTheApplianceScreen() throws Exception {
        DashboardActivity d = openDashboard();

        // card lays the list out first, so the view holder for this position exists and can take
        // the click.
        card(d, position(d, FRIDGE)).performClick();
        Intent screen = awaitStarted(FridgeMainActivity.class);
        // The screen identifies the appliance by JID, which the cloud stub maps from the MAC used
        // throughout the test.
        assertEquals(cloud.getApplianceJid(FRIDGE), screen.getStringExtra("SelectedJid"));
        assertEquals("RF2800XS", screen.getStringExtra("SelectedModelNumber"));

        // An offline appliance opens at once.
        card(d, position(d, DRYER)).performClick();
        // No await here: the dryer is offline, so its intent is expected to be recorded by the
        // time the click returns.
        Intent dryer = nextStarted();
        assertEquals(DryerMainActivity.class.getName(), dryer.getComponent().getClassName());
        assertEquals(cloud.getApplianceJid(DRYER), dryer.getStringExtra("SelectedJid"));
    }

    @Test
    public void theTappedApplianceOpensOnItsOwnErdReplyNotOnAnotherAppliancesBefore() throws Exception {
        DashboardActivity d = openDashboard();
        String cooktop = cloud.getApplianceJid("D8280B1A2C05");
        WebSocketManger ws = WebSocketManger.Companion.getInstance();
        // Holds only the first pairing of a reply with a started screen, because compareAndSet
        // succeeds only while the value is still null.
        java.util.concurrent.atomic.AtomicReference<String> openedOnReplyFor = new java.util.concurrent.atomic.AtomicReference<>();
        // Each ERD reply from the socket checks whether a screen was started just before it, tying
        // the start to the reply that triggered it.
        io.reactivex.disposables.Disposable listening = ws.getSubjectRecevieAllErd().subscribe(reply -> {
            Intent started = nextStarted();
            // The reply's first element is expected to be the cooktop's JID, so a start triggered
            // by another appliance's earlier reply fails the assertion.
            if (started != null) openedOnReplyFor.compareAndSet(null, reply.getFirst() + " " + started.getComponent().getClassName());
        });
        try {
            // Every appliance's ERDs are asked for, the cooktop's last. The socket hands its messages
            // on at the test clock, so the replies wait there while the cooktop is tapped and its
            // model is checked.
            ws.sendRequestAllApplainceAllErd();
            time.advanceTimeBy(2, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            card(d, position(d, "D8280B1A2C05")).performClick();
            long end = System.currentTimeMillis() + 10000;
            // Unlike await, this loop never moves the test clock, so the queued socket replies
            // stay held until the cooktop's model check has finished.
            while (!"DRS".equals(ApplianceMangerKt.Companion.getInstance().getCapabilityStatus(cooktop, "DRS"))
                    && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }

            // await moves the clock again, which releases the held replies one after another.
            await(() -> openedOnReplyFor.get() != null);
            assertEquals(cooktop + " " + GasCooktopMainActivity.class.getName(), openedOnReplyFor.get());
        } finally {
            listening.dispose();
        }
    }

    @Test
    public void reorderedCardsAreSaved() throws Exception {
        DashboardActivity d = openDashboard();
        String first = d.adapter.getCardInfo(0).applianceId, second = d.adapter.getCardInfo(1).applianceId;
        RecyclerView list = d.applianceCardList;
        // Called only for its layout pass, so both view holders used by onMove below exist.
        card(d, 0);

        // What ItemTouchHelper calls when a long-pressed card is dragged over the next one.
        new com.talbeza.connect.applianceUI.dashboard.helper.CardItemTouchHelperCallback(d.adapter)
                .onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));

        assertEquals(second, d.adapter.getCardInfo(0).applianceId);
        // The new order is written to the app's shared preferences as a JSON list of JIDs, moved
        // card first.
        String saved = RuntimeEnvironment.getApplication().getSharedPreferences("preference_dashboard", Context.MODE_PRIVATE)
                .getString("json_list_sorted_jid", "");
        assertTrue(saved, saved.startsWith("[{\"JID\":\"" + second + "\"},{\"JID\":\"" + first + "\"}"));

        // A tap on the moved card opens its own appliance.
        assertEquals(cloud.getApplianceJid("D8280B1A2C02"), second);
        card(d, 0).performClick();
        assertEquals(second, awaitStarted(OvenMainActivity.class).getStringExtra("SelectedJid"));
    }
}
