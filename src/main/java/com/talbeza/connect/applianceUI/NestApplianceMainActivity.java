/*
 * Hosts an appliance's screens in content_frame and switches between them by menu id, keeping
 * menuId in step. The first screen depends on the presence passed in the intent. After that,
 * WebSocket presence reports for this appliance's jid switch to troubleshooting when it goes
 * offline and back to the main screen when it returns. A ConnectionManager listener shows a
 * connectivity popup while disconnected, and a non-exported receiver turns "NotificationData"
 * broadcasts into a single popup. onResume attaches the listener, subscription and receiver, and
 * onPause, onStop and onDestroy detach them in turn.
 */
package com.talbeza.connect.applianceUI;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.talbeza.commonframework.connection.ConnectionInfo;
import com.talbeza.commonframework.connection.ConnectionInterface;
import com.talbeza.commonframework.connection.ConnectionManager;
import com.talbeza.commonframework.systemUtility.MobileUtilities;
import com.talbeza.commonframework.websocket.WebSocketManger;
import com.talbeza.connect.R;
import com.talbeza.connect.applianceUI.common.NotificationFragment;
import com.talbeza.connect.applianceUI.common.NotificationHistoryFragment;
import com.talbeza.connect.applianceUI.navigation.NavigationManager;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen host of the dish drawer and the dryer. It swaps the fragment in content_frame by menu id
 * (the main, nest, product info, troubleshooting and notification screens), shows troubleshooting
 * while the appliance is offline, and shows pushed notifications in a popup. Subclasses give the
 * fragments of their appliance.
 */
public abstract class NestApplianceMainActivity extends ApplianceMainActivity {

    /**
     * Non-null only while a notification popup is open; showNotificationPopup checks for null to
     * decide whether to open a new one.
     */
    private FpPopupWithOneButton notificationPopup = null;
    /**
     * Created in onCreate, shown and dismissed by connectionListener, and dismissed and set to
     * null in onDestroy.
     */
    private FpPopupWithOneButton connectivityPopup = null;
    /**
     * Non-null from onResume until onStop; the null check in onResume keeps a second resume from
     * subscribing twice.
     */
    private Disposable presenceSubscription;
    /**
     * Last known presence; never null after onCreate, since a missing extra becomes an empty
     * string.
     */
    protected String presence = "";


    /**
     * Each id is the value onApplianceMenuAction switches on. Troubleshooting is listed only while
     * the appliance is offline, the others only while it is online.
     */
    public static List<NavigationManager.NavigationMenu> getNavigationMenus() {
        List<NavigationManager.NavigationMenu> items = new ArrayList<>();
        // No entry uses id 4, and product info (7) is listed before the manual (6).
        items.add(new NavigationManager.NavigationMenu(0, ApplianceMainActivity.drawSubmenu1, true));
        items.add(new NavigationManager.NavigationMenu(1, ApplianceMainActivity.notification, true));
        items.add(new NavigationManager.NavigationMenu(2, ApplianceMainActivity.notificationHistory, true));
        items.add(new NavigationManager.NavigationMenu(10, ApplianceMainActivity.worksWithNest, true));
        items.add(new NavigationManager.NavigationMenu(7, ApplianceMainActivity.drawSubmenu6, true));
        items.add(new NavigationManager.NavigationMenu(6, ApplianceMainActivity.useCareManuals, true));
        items.add(new NavigationManager.NavigationMenu(8, ApplianceMainActivity.troubleshooting, false));
        return items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra falls back to empty, so the equals checks here and in onPresenceChanged
        // need no null test.
        presence = getIntent().getStringExtra("SelectedPresence");
        if (presence == null)
            presence = "";

        // Only "available" opens the main screen; any other presence opens troubleshooting.
        if (presence.equals("available"))
            onApplianceMenuAction(0);
        else
            onApplianceMenuAction(8);

        // The popup exists before onResume adds connectionListener, which calls isShowing on it.
        connectivityPopup = new FpPopupWithOneButton(this, R.string.popup_connectivity,
                RegionHelper.getResourceId(this, "string", "popup_connectivity_contents"), R.string.blank, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A receiver that already exists is not registered again, so resuming after a pause
        // registers once; it stays until onDestroy.
        registerNotificationReceiver();
        // Added here and removed in onPause, so the connectivity popup reacts only while the
        // screen is in the foreground.
        ConnectionManager.getInstance().addListener(connectionListener);

        if (presenceSubscription == null) {
            // Each report is a pair of appliance jid and availability flag; reports for all
            // appliances arrive here and onPresenceChanged filters them by jid.
            presenceSubscription = WebSocketManger.Companion.getInstance().getSubjectReceivePresence()
                    .subscribe(pair -> onPresenceChanged(pair.getFirst(), pair.getSecond().booleanValue()));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConnectionManager.getInstance().removeListener(connectionListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenceSubscription != null) {
            // Presence reports that arrive while the screen is stopped are not acted on; the next
            // onResume subscribes again.
            presenceSubscription.dispose();
            presenceSubscription = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver lives from the first onResume until here, so a notification popup can also
        // open while the screen is paused.
        unregisterNotificationReceiver();
        if (connectivityPopup != null) {
            connectivityPopup.dismiss();
            connectivityPopup = null;
        }
        if (notificationPopup != null) {
            notificationPopup.dismiss();
            notificationPopup = null;
        }
        super.onDestroy();
    }

    private ConnectionInterface connectionListener = new ConnectionInterface() {
        @Override
        public void onConnected(ConnectionInfo info) {
            // Dismissing only when showing makes repeated connect reports harmless.
            if (connectivityPopup.isShowing())
                connectivityPopup.dismiss();
        }

        @Override
        public void onDisconnected(ConnectionInfo info) {
            // The isShowing check keeps repeated disconnect reports from stacking the popup.
            if (!connectivityPopup.isShowing())
                connectivityPopup.show();
        }
    };

    /**
     * Offline switches to troubleshooting; back online, troubleshooting gives way to the main
     * screen. Repeated reports of the same state are ignored.
     */
    public void onPresenceChanged(String applianceJid, boolean available) {
        // Reports for other appliances on the same socket are ignored.
        if (!applianceJid.equals(jid))
            return;

        String newPresence = available ? "available" : "unavailable";
        // Example: with presence "available", a report (jid, false) gives "unavailable", which
        // differs, so troubleshooting is shown; a second (jid, false) then returns here.
        if (newPresence.equals(presence))
            return;
        presence = newPresence;

        if (available) {
            // Coming back online only leaves troubleshooting; any other screen the user is on
            // stays.
            if (menuId == 8)
                onApplianceMenuAction(0);
        } else {
            onApplianceMenuAction(8);
        }
    }

    private void registerNotificationReceiver() {
        if (broadcastReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("NotificationData");
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("NotificationData".equals(intent.getAction())) {
                        // The "Message" extra becomes the popup text, or is dropped when a popup
                        // is already open.
                        showNotificationPopup(intent.getStringExtra("Message"));
                    }
                }
            };
            // RECEIVER_NOT_EXPORTED lets only broadcasts from this app reach the receiver.
            ContextCompat.registerReceiver(this, broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    private void unregisterNotificationReceiver() {
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * While a popup is open, later messages are dropped.
     */
    public void showNotificationPopup(String message) {
        if (notificationPopup == null) {
            notificationPopup = new FpPopupWithOneButton(this, getString(R.string.app_name), message, getString(R.string.ok), false);
            Button btnOk = (Button) notificationPopup.findViewById(R.id.fp_dialog_btn_positive);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // cancelAll clears every notification this app has posted, not only the one
                    // shown in the popup.
                    notificationManager.cancelAll();
                    notificationPopup.dismiss();
                    // Clearing the field lets the next broadcast open a new popup.
                    notificationPopup = null;
                }
            });
            notificationPopup.show();
        }
    }

    /**
     * Shows the screen for the given menu id: 0 main, 1 notifications, 2 notification history,
     * 4 product settings (where the appliance has them), 6 manual (in a browser), 7 product info, 8 troubleshooting, 10 works with Nest. A screen
     * already shown is not shown again.
     */
    @Override
    public void onApplianceMenuAction(int id) {
        AnalyticsFragmentV4 fragment = null;
        String fragmentName = "";

        switch (id) {
            case 0:
                // menuId is set before the visibility check, so it changes even when the screen is
                // already showing.
                menuId = 0;
                fragmentName = ApplianceMainActivity.drawSubmenu1;
                if (!isFragmentVisible(fragmentName))
                    fragment = createMainFragment();
                break;
            case 1:
                menuId = 1;
                fragmentName = ApplianceMainActivity.notification;
                if (!isFragmentVisible(fragmentName))
                    fragment = NotificationFragment.newInstance(getNotificationProductLine());
                break;
            case 2:
                menuId = 2;
                fragmentName = ApplianceMainActivity.notificationHistory;
                if (!isFragmentVisible(fragmentName))
                    fragment = new NotificationHistoryFragment();
                break;
            case 4:
                menuId = 4;
                fragmentName = ApplianceMainActivity.productSettings;
                if (!isFragmentVisible(fragmentName))
                    fragment = createProductSettingsFragment();
                break;
            case 6:
                // The manual opens in another app, so menuId and the current fragment stay as they
                // are; with no URL for this jid nothing happens.
                String url = MobileUtilities.manualUrlForModel(jid);
                if (url != null && !url.isEmpty())
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                break;
            case 7:
                menuId = 7;
                fragmentName = ApplianceMainActivity.drawSubmenu6;
                if (!isFragmentVisible(fragmentName))
                    fragment = createProductInfoFragment();
                break;
            case 8:
                menuId = 8;
                fragmentName = ApplianceMainActivity.troubleshooting;
                if (!isFragmentVisible(fragmentName))
                    fragment = createTroubleshootingFragment();
                break;
            case 10:
                menuId = 10;
                fragmentName = ApplianceMainActivity.worksWithNest;
                if (!isFragmentVisible(fragmentName))
                    fragment = createNestFragment();
                break;
            default:
                break;
        }

        // fragment stays null for a screen already visible, for id 6, for unknown ids and when a
        // factory returns null, and then no transaction runs.
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The screen name serves as the fragment's tag.
            transaction.replace(R.id.content_frame, fragment, fragmentName);
            // Each switch goes on the back stack, so Back returns to the screen shown before it.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * Screen for id 0, shown at start when the presence is "available" and when the appliance
     * comes back during troubleshooting.
     */
    protected abstract AnalyticsFragmentV4 createMainFragment();

    /** The product settings screen (menu id 4); null where the appliance lists none. */
    protected AnalyticsFragmentV4 createProductSettingsFragment() {
        // With this default, id 4 sets menuId but adds no fragment.
        return null;
    }

    protected abstract AnalyticsFragmentV4 createProductInfoFragment();

    /**
     * Screen for id 8, shown at start for any presence but "available" and whenever the appliance
     * is reported offline.
     */
    protected abstract AnalyticsFragmentV4 createTroubleshootingFragment();

    protected abstract AnalyticsFragmentV4 createNestFragment();

    /** The product line whose notification settings the notification screen shows. */
    protected abstract String getNotificationProductLine();
}
