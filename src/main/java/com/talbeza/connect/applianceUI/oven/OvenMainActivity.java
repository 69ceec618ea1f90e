/*
 * Hosts the oven screens and swaps fragments in R.id.content_frame according to a menu id kept in
 * menuId, keeping that choice in step with the appliance's presence. Presence comes from XMPP
 * roster updates and websocket presence events. When available, the stored screen (main in place
 * of troubleshooting) is restored and data is requested; when unavailable, troubleshooting is
 * shown unless an OTA update or product info is open. Connection and XMPP listeners are added in
 * onResume and removed in onPause, websocket subscriptions are made in onCreate/onStart and
 * disposed in onStop, and onCreate also loads the cloud appliance list, retrying once after a
 * token refresh on 401.
 */
package com.talbeza.connect.applianceUI.oven;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talbeza.commonframework.applianceManager.Appliance;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.connection.ConnectionInfo;
import com.talbeza.commonframework.connection.ConnectionInterface;
import com.talbeza.commonframework.connection.ConnectionManager;
import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.commonframework.https.jsonstructure.ApplianceItem;
import com.talbeza.commonframework.https.jsonstructure.ApplianceList;
import com.talbeza.commonframework.systemUtility.MobileUtilities;
import com.talbeza.commonframework.websocket.WebSocketManger;
import com.talbeza.commonframework.xmpp.XmppDataResponse;
import com.talbeza.commonframework.xmpp.XmppError;
import com.talbeza.commonframework.xmpp.XmppListener;
import com.talbeza.commonframework.xmpp.XmppManager;
import com.talbeza.commonframework.xmpp.XmppRosterResponse;
import com.talbeza.connect.InvalidCertificateActivity;
import com.talbeza.connect.R;
import com.talbeza.connect.WelcomeActivity;
import com.talbeza.connect.applianceUI.ApplianceMainActivity;
import com.talbeza.connect.applianceUI.common.NotificationFragment;
import com.talbeza.connect.applianceUI.common.NotificationHistoryFragment;
import com.talbeza.connect.applianceUI.dashboard.DashboardActivity;
import com.talbeza.connect.applianceUI.navigation.NavigationManager;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.toolbox.ModelNumberValidateTool;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.PopupForWaiting;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class OvenMainActivity extends ApplianceMainActivity {
    /**
     * Static, so it is shared by every instance of this activity; showNotificationPopup creates a
     * popup only while this is null, and dismissSignOutDialog and onDestroy reset it.
     */
    private static FpPopupWithOneButton notificationPopup;
    /**
     * Starts true so the first onConnected shows no waiting popup; onDisconnected sets it false,
     * so only a reconnect after a drop shows the waiting popup.
     */
    private boolean connected = true;
    /**
     * Shown on reconnect, or in onResume when needsRefresh is set, and dismissed by XMPP data, a
     * matching XMPP error, a roster update or a disconnect.
     */
    private PopupForWaiting waitingPopup8 = null;
    /**
     * Built in onCreate; onResume and connectionListener call it without a null check, and
     * onResume runs after onCreate.
     */
    private FpPopupWithOneButton connectivityPopup = null;
    private ArrayList<String> applianceIds = null;
    /**
     * Null means not subscribed, so subscribeToWebSocket can run from both onCreate and onStart
     * without subscribing twice.
     */
    private Disposable erdSubscription;
    private Disposable presenceSubscription;
    /**
     * Holds the appliance list request; onDestroy unsubscribes it so its callbacks stop after the
     * activity is gone.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    protected String statusText = "";
    /**
     * Last presence applied: "available", "unavailable" or "". It is reset to "" in onPause, so
     * the first presence event after resuming is always acted on.
     */
    protected String presence = "";
    /**
     * Rebuilt from the cloud response in loadApplianceList.
     */
    private ArrayList<Appliance> appliances;
    /**
     * Each id is the value onApplianceMenuAction switches on: 1 notifications, 2 history, 4
     * product settings, 10 Nest, 7 product info, 6 manuals, 8 troubleshooting.
     */
    public static List<NavigationManager.NavigationMenu> getNavigationMenus() {
        List<NavigationManager.NavigationMenu> items = new ArrayList<>();
        items.add(new NavigationManager.NavigationMenu(1, ApplianceMainActivity.notification, true));
        items.add(new NavigationManager.NavigationMenu(2, ApplianceMainActivity.notificationHistory, true));
        items.add(new NavigationManager.NavigationMenu(4, ApplianceMainActivity.productSettings, true));
        items.add(new NavigationManager.NavigationMenu(10, ApplianceMainActivity.worksWithNest, true));
        items.add(new NavigationManager.NavigationMenu(7, ApplianceMainActivity.drawSubmenu6, true));
        items.add(new NavigationManager.NavigationMenu(6, ApplianceMainActivity.useCareManuals, true));
        items.add(new NavigationManager.NavigationMenu(8, ApplianceMainActivity.troubleshooting, true));
        return items;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context before super so that resources in this activity resolve in the locale
        // chosen by LocaleHelper.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        // Takes the first visible fragment in the manager's list, or null when none is visible.
        FragmentManager fm = getSupportFragmentManager();
        Fragment visibleFragment = null;
        for (Fragment fragment : fm.getFragments())
            if (fragment != null && fragment.isVisible()) {
                visibleFragment = fragment;
                break;
            }

        // From troubleshooting, back restarts the dashboard in a fresh task; NEW_TASK with
        // CLEAR_TASK removes this activity too, and the extra marks where the dashboard was opened
        // from.
        if ((visibleFragment instanceof OvenTroubleshootingFragment)) {
            Intent i = new Intent(this, DashboardActivity.class);
            i.putExtra("FromOvenMainActivity", true);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(i);
        } else {
            // Every fragment change in onApplianceMenuAction adds a back stack entry, so one entry
            // means only the first screen is shown. For example, main then settings gives two
            // entries, and back pops to main.
            if (fm.getBackStackEntryCount() == 1) { //Main fragment is visible
                // Finishing returns to the dashboard when it opened this screen; otherwise it
                // spares an empty frame.
                finish();
            }
            else
                fm.popBackStack();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launching intent picks the first screen: "available" opens main (0), and anything
        // else, including a missing extra, opens troubleshooting (8).
        presence = getIntent().getStringExtra("SelectedPresence");
        if (presence == null)
            presence = "";

        if (presence.equals("available")) {
            menuId = 0;
            onApplianceMenuAction(0);
        }
        else {
            menuId = 8;
            onApplianceMenuAction(8);
        }

        waitingPopup8 = new PopupForWaiting(this, getString(R.string.popup_please_wait),
                getString(R.string.notification_wait_content));

        // Title and blank button come from fixed ids; the contents string is looked up by name
        // through RegionHelper, so it can differ by region.
        connectivityPopup = new FpPopupWithOneButton(this, com.talbeza.connect.R.string.popup_connectivity,
                RegionHelper.getResourceId(this, "string", "popup_connectivity_contents"), com.talbeza.connect.R.string.blank, false);
        // Starts the cloud list request, then the websocket subscriptions; onStart calls
        // subscribeToWebSocket again, but the null checks keep one subscription each.
        loadApplianceList();
        subscribeToWebSocket();
    }

    @Override
    protected void onDestroy() {
        // The receiver added in onResume is kept through onPause and removed only here.
        unregisterNotificationReceiver();
        super.onDestroy();

        // Each popup is dismissed, its builder callback cleared and the field nulled, so no popup
        // keeps a reference to the destroyed activity.
        if (connectivityPopup != null) {
            connectivityPopup.dismiss();
            connectivityPopup.getBuilder().callback(null);
            connectivityPopup = null;
        }

        if (notificationPopup != null) {
            notificationPopup.dismiss();
            notificationPopup.getBuilder().callback(null);
            notificationPopup = null;
        }

        if (waitingPopup8 != null) {
            waitingPopup8.dismiss();
            waitingPopup8.getBuilder().callback(null);
            waitingPopup8 = null;
        }
        setNavigationMenuListener((ApplianceMainActivity.OnSwitchNavigationMenu) null);
        // Cancels any pending appliance list request, so its onNext and onError cannot start
        // activities after destruction.
        subscriptions.unsubscribe();

        connectionListener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For the home button, the same troubleshooting redirect as onBackPressed runs, and the
        // item is then still passed to super in every case.
        if (item.getItemId() == android.R.id.home) {
            FragmentManager fm = getSupportFragmentManager();
            Fragment visibleFragment = null;
            for (Fragment fragment : fm.getFragments()) {
                if (fragment != null && fragment.isVisible()) {
                    visibleFragment = fragment;
                    break;
                }
            }
            if ((visibleFragment instanceof OvenTroubleshootingFragment)) {
                Intent i = new Intent(this, DashboardActivity.class);
                i.putExtra("FromOvenMainActivity", true);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                this.startActivity(i);
            }
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that onPresenceChanged does not drop the first event after resume as a
        // duplicate.
        presence = "";
        // Removed here and re-added in onResume, so connection and XMPP events are handled only
        // while the activity is in the foreground.
        ConnectionManager.getInstance().removeListener(connectionListener);
        XmppManager.getInstance().removeListener(xmppListener);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guarded by a null check, so repeated resumes register the receiver only once.
        registerNotificationReceiver();
        ConnectionManager.getInstance().addListener(connectionListener);
        XmppManager.getInstance().addListener(xmppListener);

        // needsRefresh is cleared by the next roster update; until then, each resume shows the
        // waiting popup unless the connectivity popup is already up. OTA popups are dismissed
        // first so the popups do not stack.
        if (needsRefresh) {
            if (!connectivityPopup.isShowing()) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if (fragment instanceof OvenMainFragment) {
                    ((OvenMainFragment)fragment).dismissOtaPopups();
                }
                waitingPopup8.show();
            }
        }
    }

    private ConnectionInterface connectionListener =new ConnectionInterface() {

        @Override
        public void onDisconnected(ConnectionInfo connectionInfo) {
            // On a drop, the waiting and OTA popups give way to the connectivity popup, XMPP is
            // disconnected, and connected is set false for the next onConnected.
            if (waitingPopup8.isShowing()) {
                waitingPopup8.dismiss();
            }
            //stop loading
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (fragment instanceof OvenMainFragment) {
                ((OvenMainFragment)fragment).dismissOtaPopups();
            }

            if (!connectivityPopup.isShowing()) {
                connectivityPopup.show();
            }

            XmppManager.getInstance().disconnect();
            connected = false;
        }

        @Override
        public void onConnected(ConnectionInfo connectionInfo) {
            if (connectivityPopup.isShowing())
                connectivityPopup.dismiss();
            // Example: the first onConnected with connected still true shows nothing. After
            // onDisconnected, onConnected shows the popup, and it stays up until XMPP data, a
            // matching error or a roster update arrives.
            if (!waitingPopup8.isShowing() && !connected) {
                waitingPopup8.show();
            }
            connected = true;
        }

    };

    // Registered with the connection listener in onResume and removed with it in onPause.
    private XmppListener xmppListener;

    /**
     * Builds the XMPP listener here so it exists before onResume adds it to XmppManager.
     */
    public OvenMainActivity() {
        xmppListener = new XmppListener() {

            @Override
            public void onReceivedData(XmppDataResponse response) {
                // Any data, for any appliance, ends the wait.
                dismissWaitingPopup();
            }

            @Override
            public void onError(XmppError error) {
                // Errors for other appliances are ignored. For this one, the wait ends, and code 0
                // shows the no-cache popup unless an OTA update is running.
                if (error.getJid().equalsIgnoreCase(jid)) {
                    dismissWaitingPopup();

                    if (error.getCode() == 0) {
                        if (!OvenMainFragment.otaInProgress) {
                            showNoCachePopup();
                        }
                    }
                }
            }

            @Override
            public void onRosterUpdated(ArrayList<XmppRosterResponse> rosters) {

                // Any roster update ends the refresh state started before onResume.
                if (needsRefresh) {
                    needsRefresh = false;
                }

                for (XmppRosterResponse roster : rosters) {

                    if (roster.getJid().equals(jid)) {

                        if (roster.getPresence().equals("available")) {
                            // The stored menu screen (the main one after troubleshooting) is
                            // re-shown only over troubleshooting, with no OTA running and product
                            // info (7) not selected, so an open screen is not replaced.
                            if (!OvenMainFragment.otaInProgress && menuId != 7 && getSupportFragmentManager()!=null && isFragmentVisible(ApplianceMainActivity.troubleshooting)) {
                                onApplianceMenuAction(menuId == 8 ? 0 : menuId);
                            }
                            // Asks for cached data for this appliance; its arrival reaches
                            // onReceivedData and ends the wait.
                            XmppManager.getInstance().requestCache(jid);
                        } else {
                            // Example: with settings (4) open and the appliance going unavailable,
                            // troubleshooting sets menuId to 8. When it returns,
                            // onApplianceMenuAction(0) opens main, not settings.
                            if (!OvenMainFragment.otaInProgress && menuId != 7)
                                onApplianceMenuAction(8);
                        }
                        // Passes the resulting menuId on after either branch for this appliance.
                        onMenuIdChanged(menuId);
                    }
                }

                // Runs after every roster update, even one with no entry for this appliance.
                // Unlike dismissWaitingPopup, it does not show the privacy policy.
                if (waitingPopup8.isShowing())
                    waitingPopup8.dismiss();
            }

        };
    }
    /**
     * The privacy policy check runs only when the waiting popup was actually up.
     */
    private void dismissWaitingPopup() {
        if (waitingPopup8 != null && waitingPopup8.isShowing()) {
            waitingPopup8.dismiss();
            showPrivacyPolicyIfNeeded();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // After onStop has disposed and nulled both subscriptions, this subscribes again each time
        // the activity becomes visible.
        subscribeToWebSocket();
    }
    @Override
    protected void onStop() {
        super.onStop();
        disposeSubscriptions();
    }
    /**
     * Nulling after dispose lets the next subscribeToWebSocket create fresh subscriptions.
     */
    private void disposeSubscriptions() {
        if (presenceSubscription != null) {
            presenceSubscription.dispose();
        }
        presenceSubscription = null;

        if (erdSubscription != null) {
            erdSubscription.dispose();
        }
        erdSubscription = null;
    }
    private void loadApplianceList() {

        // Gets a token and fetches the list on the io scheduler, delivering results on the main
        // thread. A 401 triggers one token refresh and a second fetch; other errors, and any error
        // from that retry, go to onError.
        Subscription sub = ModelNumberValidateTool.getValidToken()
                .flatMap(new Func1<String, Observable<ApplianceList>>() {
                    @Override
                    public Observable<ApplianceList> call(String s) {
                        return HttpManager.getInstance().getApplianceList(s);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<ApplianceList>>() {
                    @Override
                    public Observable<ApplianceList> call(Throwable throwable) {
                        //if 401 refresh, else return error
                        if (HttpManager.getInstance().getStatusCode(throwable) == 401) {
                            return ModelNumberValidateTool.refreshToken().flatMap(new Func1<String, Observable<ApplianceList>>() {
                                @Override
                                public Observable<ApplianceList> call(String s) {
                                    return HttpManager.getInstance().getApplianceList(s);
                                }
                            });
                        } else {
                            return Observable.error(throwable);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApplianceList>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Status 1000 opens the invalid-certificate screen and 401 (still failing
                        // after the refresh) opens the welcome screen; other errors are ignored.
                        int errorcode = HttpManager.getInstance().getStatusCode(e);
                        if (errorcode == 1000) {
                            Intent i = new Intent(getApplicationContext(), InvalidCertificateActivity.class);
                            startActivity(i);
                        } else if (errorcode == 401) {
                            Intent i = new Intent(getApplicationContext(), WelcomeActivity.class);
                            startActivity(i);
                        }
                    }

                    @Override
                    public void onNext(ApplianceList response) {
                        // Every item is converted, but the manager is seeded only while it is
                        // empty, so an existing appliance list is not replaced.
                        appliances = new ArrayList<>();
                        if (applianceIds != null)
                            applianceIds = null;

                        for (ApplianceItem item : response.getItems()) {
                            Appliance appliance = ApplianceMangerKt.Companion.getInstance().convertApplianceFromApplianceItem(item);
                            appliances.add(appliance);
                        }
                        appliances.size();
                        if (ApplianceMangerKt.Companion.getInstance().getSize() == 0) {
                            ApplianceMangerKt.Companion.getInstance().setApplianceDataFromCloud(appliances);
                        }
                    }
                });
        subscriptions.add(sub);
    }

    private void registerNotificationReceiver() {

        // Created and registered only once; onReceive still checks the action before reading the
        // "Message" extra.
        if (broadcastReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("NotificationData");
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("NotificationData")) {
                        String msg = intent.getStringExtra("Message");
                        handleNotification(msg);
                    }
                }
            };
            registerReceiver(broadcastReceiver, filter);
        }
    }
    private void subscribeToWebSocket() {
        WebSocketManger webSocketManger = WebSocketManger.Companion.getInstance();
        //subscribe to presence back
        if (presenceSubscription == null) {
            // Presence pairs carry an account id and an availability flag; ERD pairs carry an
            // account id and a key/value map.
            presenceSubscription = webSocketManger.getSubjectReceivePresence().subscribe(pair -> onPresenceChanged(pair.getFirst(), pair.getSecond().booleanValue()));
        }

        if (erdSubscription == null) {
            erdSubscription = webSocketManger.getSubjectRecevieAllErd().subscribe(pair -> onErdReceived(pair));
        }
    }

    private void unregisterNotificationReceiver() {

        // Null check and reset make this safe to call when nothing is registered, and let
        // registerNotificationReceiver register again afterwards.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    public void handleNotification(String msg) {
        showNotificationPopup(msg);
    }

    public void showNotificationPopup(String message) {
        // While a popup is up, later notifications are dropped rather than queued.
        if (notificationPopup == null) {
            notificationPopup = new FpPopupWithOneButton(this, getString(R.string.app_name), message, getString(R.string.ok), false);
            Button btnOk = (Button) notificationPopup.findViewById(R.id.fp_dialog_btn_positive);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The OK button goes through dismissSignOutDialog, which also clears the
                    // status bar notifications.
                    dismissSignOutDialog();
                }
            });
            notificationPopup.show();
        }
    }

    public void dismissSignOutDialog() {
        if (notificationPopup != null) {
            NotificationManager notifManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels every notification this app has posted, not only the one shown.
            notifManager.cancelAll();
            notificationPopup.dismiss();
            notificationPopup.getBuilder().callback(null);
            notificationPopup = null;
        }
    }


    public void onPresenceChanged(@NotNull String accountId, boolean avaliable) {
        String presenceCheck;
        // Maps the flag to the same strings the XMPP roster uses, so both sources compare against
        // one presence field.
        if(avaliable) {
            presenceCheck = "available";
        } else {
            presenceCheck = "unavailable";
        }

        // Events for other accounts are ignored. A repeat of the stored state returns early: two
        // "available" events in a row act only once.
        if (jid.equals(accountId)) {
            if (presenceCheck.equals(presence)) {
                return;
            }

            presence = presenceCheck;

            if (presenceCheck.equals("available")) {
                // Same rule as the roster handler: on availability, redisplay the stored menu only
                // over troubleshooting, then request all ERDs for this appliance.
                if (!OvenMainFragment.otaInProgress && menuId != 7 && getSupportFragmentManager() != null && isFragmentVisible(ApplianceMainActivity.troubleshooting)) {
                    onApplianceMenuAction(menuId == 8 ? 0 : menuId);
                }
                // Looks up the appliance by jid and requests all of its ERDs over the websocket
                // using its account id.
                Appliance appliance = ApplianceMangerKt.Companion.getInstance().getAppliance(jid);
                WebSocketManger.Companion.getInstance().sendRequestApplainceAllErd(appliance.getAccountId());

            } else {

                if (!OvenMainFragment.otaInProgress && menuId != 7)
                    onApplianceMenuAction(8);
            }
            onMenuIdChanged(menuId);
        }
    }

    public void onPageChanged(int position) {

    }
    @Override
    public void onApplianceMenuAction(int id) {
        // Every case but 6 and default sets menuId. A new fragment is built only when the target
        // is not already visible, and fragmentName stays "" unless a case sets it.
        AnalyticsFragmentV4 fragment = null;
        String fragmentName = "";
        boolean isNeedFinish = false;

        switch (id) {
            case 1:
                menuId = 1;
                fragmentName = ApplianceMainActivity.notification;
                if (!isFragmentVisible(fragmentName)) {
                    fragment = NotificationFragment.newInstance("07");
                }
                isNeedFinish = true;
                break;
            case 2:
                fragmentName = ApplianceMainActivity.notificationHistory;
                menuId = id;
                if (!isFragmentVisible(fragmentName)) {
                    setTitle(ApplianceMainActivity.notificationHistory);
                    fragment = new NotificationHistoryFragment();
                }
                isNeedFinish = true;
                break;
            case 4:
                menuId = 4;
                fragmentName = ApplianceMainActivity.productSettings;
                if (!isFragmentVisible(fragmentName)) {
                    fragment = new OvenProductSettingsFragment();
                }
                isNeedFinish = true;
                break;
            case 7:
                menuId = 7;
                fragmentName = ApplianceMainActivity.drawSubmenu6;
                if (!isFragmentVisible(fragmentName)) {
                    fragment = new OvenProductInfoFragment();
                }
                isNeedFinish = true;
                break;
            case 0:
                menuId = 0;
                fragmentName = ApplianceMainActivity.drawSubmenu1;
                if (!isFragmentVisible(fragmentName)) {
                    fragment = new OvenMainFragment();
                }
                isNeedFinish = true;
                break;
            case 6:
                // Opens the model's manual in an external viewer without changing menuId. With no
                // URL, fragmentName stays empty, so the check below finishes the activity.
                String url = MobileUtilities.manualUrlForModel(jid);
                if (null != url && !url.isEmpty()) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } else {
                    isNeedFinish = true;
                }
                break;
            case 8:
                menuId = 8;
                fragmentName = ApplianceMainActivity.troubleshooting;
                if (!isFragmentVisible(fragmentName)) {
                    fragment = new OvenTroubleshootingFragment();
                }
                isNeedFinish = true;
                break;
            case 10:
                menuId = 10;
                fragmentName = ApplianceMainActivity.worksWithNest;
                if (!isFragmentVisible(fragmentName)) {
                    fragment = new OvenNestFragment();
                }
                isNeedFinish = true;
                break;
            default:
                isNeedFinish = true;
                break;
        }

        // A null fragment with isNeedFinish set ends the activity. This covers unknown ids, while a
        // target that isFragmentVisible already reports as shown stays open. Case 6 with a manual URL leaves
        // the flag false, so the activity stays open behind the viewer.
        if (fragment != null) {
            // Replaces the content under the tag fragmentName and adds a back stack entry, which
            // onBackPressed relies on to step back one screen.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragment, fragmentName);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else {
            if (isNeedFinish && (fragmentName.isEmpty() || !isFragmentVisible(fragmentName))) {
                finish();
            }
        }

    }

    public void onErdReceived(@NotNull Pair<String, HashMap<String, String>> erdMap) {
        // Overwrites presence with the manager's value when the ERD is for this appliance.
        // onPresenceChanged then compares against this value, so an ERD arriving first can make a
        // matching presence event return early.
        if (jid.equals(erdMap.getFirst()))
            presence = ApplianceMangerKt.Companion.getInstance().getPresence(erdMap.getFirst());
    }

}
