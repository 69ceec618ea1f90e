/*
 * Runs the fridge screen. It swaps fragments in content_frame by menu id and shows connectivity
 * and waiting popups as the connection drops and returns. It loads the appliance list from the
 * cloud, retrying once with a refreshed token after a 401, and shows broadcast notifications in a
 * popup. Websocket presence and all-ERD events update the shared presence string, and presence
 * changes can switch the screen to troubleshooting or back. Lifecycle order matters. onCreate
 * builds the popups before onResume adds the connection listener that uses them, onStart and
 * onStop subscribe and dispose the websocket streams, and onPause removes the listener and cancels
 * the cloud fetch.
 */
package com.talbeza.connect.applianceUI.fridge;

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

import androidx.core.app.NavUtils;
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
import com.talbeza.commonframework.xmpp.XmppManager;
import com.talbeza.connect.InvalidCertificateActivity;
import com.talbeza.connect.R;
import com.talbeza.connect.WelcomeActivity;
import com.talbeza.connect.applianceUI.ApplianceMainActivity;
import com.talbeza.connect.applianceUI.common.NotificationFragment;
import com.talbeza.connect.applianceUI.common.NotificationHistoryFragment;
import com.talbeza.connect.applianceUI.dashboard.DashboardActivity;
import com.talbeza.connect.applianceUI.interfaces.ISchedule;
import com.talbeza.connect.applianceUI.interfaces.SchedulePresenter;
import com.talbeza.connect.applianceUI.navigation.NavigationManager;
import com.talbeza.connect.erdStrip.ErdStrip;
import com.talbeza.connect.erdStrip.fridge.ErdFilterType;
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

/**
 * Single screen activity containing the main view and controller for the fridge.
 */
public class FridgeMainActivity extends ApplianceMainActivity
        implements ISchedule.Glue {

    /**
     * Static, so it is shared by every instance of this activity. While it is non-null a popup is
     * open, and showNotification drops new messages; dismissNotificationPopup and onDestroy set it
     * back to null.
     */
    private static FpPopupWithOneButton notificationPopup;
    private ISchedule.Presenter          schedulePresenter = null;
    /**
     * Starts true, so the first onConnected after launch shows no waiting popup. onDisconnected
     * sets it false, so the next onConnected does show the waiting popup.
     */
    private boolean                      connected         = true;
    /**
     * Holds "available", "unavailable", the string ApplianceMangerKt reports, or "" after onPause.
     * onPresenceChanged acts only when an event differs from this value.
     */
    protected String presence = "";

    private ArrayList<Appliance>         appliances;

    /**
     * Both popups are built in onCreate and used without null checks by connectionListener and
     * onResume, so the listener must not be registered earlier.
     */
    private PopupForWaiting              waitingPopup         = null;
    private FpPopupWithOneButton         connectivityPopup    = null;

    private ArrayList<String>            pendingErds          = null;
    /**
     * A null field means "not subscribed". subscribeToWebSocket fills only null fields, and
     * disposeErdSubscriptions resets them to null, so each stream has at most one live
     * subscription.
     */
    private Disposable presenceSubscription;
    private Disposable allErdSubscription;

    /**
     * Each id here matches a case in onApplianceMenuAction: 1 notifications, 2 notification
     * history, 7 product info, 6 manual URL, 8 troubleshooting. The labels are inherited string
     * fields.
     */
    public static List<NavigationManager.NavigationMenu> getNavigationMenus() {
        List<NavigationManager.NavigationMenu> navigationMenuList = new ArrayList<>();
        navigationMenuList.add(new NavigationManager.NavigationMenu(1, notification, true));
        navigationMenuList.add(new NavigationManager.NavigationMenu(2, notificationHistory, true));
        navigationMenuList.add(new NavigationManager.NavigationMenu(7, drawSubmenu6, true));
        navigationMenuList.add(new NavigationManager.NavigationMenu(6, useCareManuals, true));
        navigationMenuList.add(new NavigationManager.NavigationMenu(8, troubleshooting, true));
        return navigationMenuList;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context before super so that resources, and every getString below,
        // resolve in the locale LocaleHelper chooses.
        super.attachBaseContext(LocaleHelper.applyLocale(base));
    }

    /**
     * Added in onResume and removed in onPause, so connection events reach it only while the
     * activity is resumed.
     */
    private ConnectionInterface          connectionListener = new ConnectionInterface() {
        @Override
        public void onConnected(final ConnectionInfo connectionInfo) {

            // On reconnect the connectivity popup closes. The waiting popup opens only if an
            // earlier onDisconnected cleared connected and the popup is not already showing.
            if (connectivityPopup.isShowing()) {
                connectivityPopup.dismiss();
            }
            if (!waitingPopup.isShowing()) {
                if (!connected) {
                    waitingPopup.show();
                }
            }
            connected = true;
        }

        @Override
        public void onDisconnected(final ConnectionInfo info) {

            // On disconnect the waiting popup closes, because the wait it stands for cannot finish
            // while offline.
            if (waitingPopup.isShowing()) {
                waitingPopup.dismiss();
            }
            // Any OTA dialogs of the main fragment are closed before the connectivity popup
            // appears; other fragments are left as they are.
            final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (fragment instanceof FridgeMainFragment) {
                ((FridgeMainFragment) fragment).dismissOtaDialogs();
            }
            if (!connectivityPopup.isShowing()) {
                connectivityPopup.show();
            }
            // The XMPP session is also dropped, and connected=false makes the next onConnected
            // show the waiting popup.
            XmppManager.getInstance().disconnect();
            connected = false;
        }
    };

    /**
     * Holds the cloud fetch. onPause calls clear(), which unsubscribes and empties it but keeps it
     * usable. A fetch still running at pause is cancelled, and it is not restarted on resume
     * because only onCreate calls fetchAppliances.
     */
    private CompositeSubscription        subscriptions = new CompositeSubscription();

    /**
     * Disposes both websocket streams and nulls the fields, so the next subscribeToWebSocket
     * subscribes again.
     */
    private void disposeErdSubscriptions() {
        if (presenceSubscription != null) {
            presenceSubscription.dispose();
        }
        presenceSubscription = null;
        if (allErdSubscription != null) {
            allErdSubscription.dispose();
        }
        allErdSubscription = null;
    }

    /**
     * Reads ERD "0x101d" for jid, then fetches the appliance list with a token. A 401 triggers
     * one retry with a refreshed token; other errors, or a failed retry, reach onError.
     */
    private void fetchAppliances() {
        ApplianceMangerKt.Companion.getInstance().getErdValue2(jid, "0x101d");

        // The token and request run on the io scheduler, and results are observed on the main
        // thread because the callbacks start activities and touch fields.
        Subscription fetchSubscription = ModelNumberValidateTool.getValidToken()
                .flatMap(new Func1<String, Observable<ApplianceList>>() {
                    @Override
                    public Observable<ApplianceList> call(String token) {
                        return HttpManager.getInstance().getApplianceList(token);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<ApplianceList>>() {
                    @Override
                    public Observable<ApplianceList> call(Throwable throwable) {
                        // The status is read from the first failure. Only 401 takes the retry
                        // path; the retry chain has no handler of its own, so a second 401 reaches
                        // onError.
                        int error_code = HttpManager.getInstance().getStatusCode(throwable);
                        if (error_code == 401) { // token rejected: retry with a refreshed one
                            return ModelNumberValidateTool.refreshToken()
                                    .flatMap(new Func1<String, Observable<ApplianceList>>() {
                                        @Override
                                        public Observable<ApplianceList> call(String token) {
                                            return HttpManager.getInstance().getApplianceList(token);
                                        }
                                    });
                        }
                        
                        // Any status other than 401 passes the original throwable through
                        // unchanged to onError.
                        return Observable.error(throwable);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApplianceList>() {
                    @Override
                    public void onCompleted() {
                        // nothing to do
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Status 1000 opens InvalidCertificateActivity and 401 (a rejected retry)
                        // opens WelcomeActivity. Every other error status is ignored, with no
                        // message shown.
                        final int httpStatus = HttpManager.getInstance().getStatusCode(throwable);

                        if (httpStatus == 1000) {
                            final Intent intent = new Intent(getApplicationContext(), InvalidCertificateActivity.class);
                            startActivity(intent);
                        }
                        else if (httpStatus == 401) {
                            final Intent intent = new Intent(getApplicationContext(), WelcomeActivity.class);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onNext(ApplianceList applianceList) {
                        // Each emission rebuilds the list from the response items. The list goes
                        // to the manager only when the manager holds no appliances, so data
                        // already loaded there is never overwritten here.
                        appliances = new ArrayList<Appliance>();
                        if (pendingErds != null) {
                            pendingErds = null;
                        }
                        for (ApplianceItem item : applianceList.getItems()) {
                            Appliance appliance = ApplianceMangerKt.Companion.getInstance().convertApplianceFromApplianceItem(item);
                            appliances.add(appliance);
                        }
                        int count = appliances.size();
                        if (ApplianceMangerKt.Companion.getInstance().getSize() == 0) {
                            ApplianceMangerKt.Companion.getInstance().setApplianceDataFromCloud(appliances);
                        }
                    }
                });
        subscriptions.add(fetchSubscription);
    }

    /**
     * Maps the ErdFilterType value parsed from ERD 0x1019 for jid: 0 gives the rpwf order URL, 1
     * the rpwfe URL, and any other value an empty string.
     */
    private String getFilterOrderUrl() {
        String filterOrderUrl;
        final int value = ((ErdFilterType) ErdStrip.parseErdFromDevice(jid, "0x1019")).value;
        switch (value) {
            case 0:
                filterOrderUrl = getResources().getString(R.string.url_order_filter_rpwf);
                break;
            case 1:
                filterOrderUrl = getResources().getString(R.string.url_order_filter_rpwfe);
                break;
            default:
                filterOrderUrl = "";
        }
        return filterOrderUrl;
    }

    @Override
    public ISchedule.Presenter getPresenter() {
        // Created on first call and bound to the jid current at that time; later calls return the
        // same presenter.
        if (schedulePresenter == null) {
            schedulePresenter = new SchedulePresenter();
            schedulePresenter.setApplianceId(jid);
        }
        return schedulePresenter;
    }

    /**
     * Uses the first visible fragment to decide. Troubleshooting always navigates up. A back stack
     * of one entry finishes the activity, and a deeper stack pops. With no back stack the
     * PreviousActivity extra picks dashboard or up-navigation.
     */
    @Override
    public void onBackPressed() {
        Fragment currentFragment = null;

        final FragmentManager fragmentManager = getSupportFragmentManager();
        final List<Fragment> fragmentList = fragmentManager.getFragments();

        // Check from fragmentList to see if any active fragment in foreground
        for (Fragment fragment : fragmentList) {
            if (fragment != null && fragment.isVisible()) {
                currentFragment = fragment;
                break;
            }
        }

        // with a back stack, pop it (or leave when only one entry is left);
        // else return to the activity based on previous activity
        if (fragmentManager.getBackStackEntryCount() >= 1) {
            if (currentFragment instanceof FridgeTroubleshootingFragment) {
                NavUtils.navigateUpFromSameTask(this);
            }
            else if (fragmentManager.getBackStackEntryCount() == 1) {
                // With one entry left the activity finishes, opened from the dashboard or not (the
                // manifest names no parent to navigate up to).
                finish();
            }
            else {
                // Two or more entries: popping reveals the previous screen, for example product
                // info back to the main fragment.
                fragmentManager.popBackStack();
            }
        }
        else {
            // Without the extra, or with a different name, up-navigation is used.
            String previousActivity = getIntent().getStringExtra("PreviousActivity");
            if (previousActivity != null && previousActivity.equals(DashboardActivity.class.getSimpleName())) {
                navigateToDashboard();
            }
            else {
                NavUtils.navigateUpFromSameTask(this);
            }
        }
    }

    /**
     * Starts the dashboard as the only screen of a new task.
     */
    private void navigateToDashboard() {
        final Intent intent = new Intent(this, DashboardActivity.class);
        // NEW_TASK with CLEAR_TASK discards the current task, so back from the dashboard does not
        // return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The navigation drawer gets its items from getNavigationMenus through this callback.
        setNavigationMenuListener(new OnSwitchNavigationMenu() {
            public List<NavigationManager.NavigationMenu> getMenuItems() {
                return getNavigationMenus();
            }
        });

        // The SelectedPresence extra picks the first screen. "available" opens the main fragment
        // (menu 0); anything else, including a missing extra that becomes "", opens
        // troubleshooting (menu 8).
        presence = getIntent().getStringExtra("SelectedPresence");
        if (presence == null) {
            presence = "";
        }
        if (presence.equals("available")) {
            menuId = 0;
            onApplianceMenuAction(0);
        }
        else {
            menuId = 8;
            onApplianceMenuAction(8);
        }
        waitingPopup = new PopupForWaiting(this,
                getString(R.string.popup_please_wait),
                getString(R.string.notification_wait_content));
        connectivityPopup = new FpPopupWithOneButton(this,
                R.string.popup_connectivity,
                RegionHelper.getResourceId(this, "string", "popup_connectivity_contents"),
                R.string.blank,
                false);
        // fetchAppliances runs once per creation; onStart subscribes again after onStop.
        fetchAppliances();
        // onStart runs after onCreate and calls subscribeToWebSocket again, but the null checks
        // keep it from subscribing twice.
        subscribeToWebSocket();
    }

    @Override
    protected void onDestroy() {
        // The static popup is dismissed and cleared here so it is not left tied to a destroyed
        // activity.
        unregisterNotificationReceiver();
        if (notificationPopup != null) {
            notificationPopup.dismiss();
            notificationPopup = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // For Home, only the troubleshooting fragment gets special handling: the dashboard opens
        // in a new, cleared task with the FromFridgeMainActivity extra. super is still called for
        // every item.
        if (item.getItemId() == android.R.id.home) {
            Fragment currentFragment = null;
            final FragmentManager fragmentManager = getSupportFragmentManager();
            final List<Fragment> fragmentList = fragmentManager.getFragments();

            // Check from fragmentList to see if any active fragment in foreground.
            for (Fragment fragment : fragmentList) {
                if (fragment != null) {
                    if (fragment.isVisible()) {
                        currentFragment = fragment;
                        break;
                    }
                }
            }

            if (currentFragment instanceof FridgeTroubleshootingFragment) {
                final Intent intent = new Intent(this, DashboardActivity.class);
                intent.putExtra("FromFridgeMainActivity", true);
                intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing presence makes the next presence event count as a change after resume, so the
        // screen is re-evaluated even if presence did not change while paused.
        presence = "";
        ConnectionManager.getInstance().removeListener(connectionListener);
        subscriptions.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume but guarded by a null check, so repeated resumes register one
        // receiver; only onDestroy unregisters it.
        registerNotificationReceiver();
        ConnectionManager.getInstance().addListener(connectionListener);
        // needsRefresh is an inherited flag. When it is set and the connectivity popup is closed,
        // OTA dialogs are dismissed and the waiting popup is shown.
        if (needsRefresh) {
            if (!connectivityPopup.isShowing()) {
                final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if (fragment instanceof FridgeMainFragment) {
                    ((FridgeMainFragment) fragment).dismissOtaDialogs();
                }
                waitingPopup.show();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subscribes again after onStop, which disposed the streams.
        subscribeToWebSocket();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While stopped, presence and all-ERD events are not handled; onStart restores them.
        disposeErdSubscriptions();
    }

    /**
     * Show popup for notification.
     *
     * @param message notification message
     */
    public void showNotificationPopup(final String message) {
        showNotification(message);
    }

    public void showNotification(String message) {
        // Only one popup at a time: a message arriving while one is open is dropped, not queued.
        if (notificationPopup == null) {
            notificationPopup = new FpPopupWithOneButton(this,
                    getString(R.string.app_name),
                    message,
                    getString(R.string.ok),
                    false);

            final Button okButton = (Button) notificationPopup
                    .findViewById(R.id.fp_dialog_btn_positive);

            // The OK button is rewired so that dismissal also cancels the app's status-bar
            // notifications.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dismissNotificationPopup();
                }
            });

            notificationPopup.show();
        }
    }


    /**
     * Dismiss notification popup.
     */
    public void dismissNotificationPopup() {
        if (notificationPopup != null) {
            final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels every notification this app has posted, not just the one shown in the popup.
            notificationManager.cancelAll();
            notificationPopup.dismiss();
            notificationPopup = null;
        }
    }

    /**
     * Acts only for this activity's jid and only when the mapped string differs from presence.
     * Example: after onPause presence is "", so an "available" event for jid counts as a change.
     */
    public void onPresenceChanged(@NotNull String _jid, boolean presence_available) {
        String presence_string = presence_available ? "available" : "unavailable";
        if (jid.equals(_jid) && !presence_string.equals(presence)) {
            presence = presence_string;
            if (presence_string.equals("available")) {
                // The current menu is reopened only while troubleshooting is shown, so a screen
                // the user opened is not replaced; all ERDs are then requested for the
                // appliance's account.
                if (!FridgeMainFragment.otaUpdating && menuId != 7 && getSupportFragmentManager() != null
                        && isFragmentVisible(troubleshooting)) {
                    onApplianceMenuAction(menuId);
                }
                // Every available transition requests all ERDs over the websocket using the
                // appliance's account id, whatever screen is shown.
                Appliance appliance = ApplianceMangerKt.Companion.getInstance().getAppliance(jid);
                WebSocketManger.Companion.getInstance().sendRequestApplainceAllErd(appliance.getAccountId());
            }
            else {
                // Going offline switches to troubleshooting unless an OTA update runs or product
                // info (menu 7) is open. menuId is left unchanged, so a later available event
                // reopens the previous screen.
                if (!FridgeMainFragment.otaUpdating && menuId != 7) {
                    onApplianceMenuAction(8);
                }
            }
            // onMenuIdChanged is told menuId in both branches, even when no fragment changed.
            onMenuIdChanged(menuId);
        }
    }

    // menu ids are the ones used in getNavigationMenus
    @Override
    public void onApplianceMenuAction(final int menuItem) {
        // Cases 0, 1, 2, 4 and 7 set menuId; 8 does not, so troubleshooting does not overwrite the
        // screen to return to. Cases 5 and 6 open a browser and build no fragment.
        String tag = "";
        AnalyticsFragmentV4 fragment = null;
        switch (menuItem) {
            case 8:
                tag = troubleshooting;
                // The fragment is built only when a fragment with this tag is not already visible,
                // so picking the current screen adds no duplicate.
                if (!isFragmentVisible(tag)) {
                    fragment = new FridgeTroubleshootingFragment();
                }
                break;
            case 4:
                menuId = 4;
                tag = productSettings;
                if (!isFragmentVisible(tag)) {
                    fragment = new FridgeProductSettingsFragment();
                }
                break;
            case 7:
                menuId = 7;
                tag = drawSubmenu6;
                if (!isFragmentVisible(tag)) {
                    fragment = new FridgeProductInfoFragment();
                }
                break;
            case 6:
                final String url = MobileUtilities.manualUrlForCode(jid);
                // A null or empty manual URL opens nothing.
                if (url != null && !url.isEmpty()) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                break;
            case 0:
                menuId = 0;
                tag = drawSubmenu1;
                if (!isFragmentVisible(tag)) {
                    fragment = new FridgeMainFragment();
                }
                break;
            case 1:
                menuId = 1;
                tag = notification;
                if (!isFragmentVisible(tag)) {
                    fragment = NotificationFragment.newInstance("03");
                }
                break;
            case 2:
                tag = notificationHistory;
                menuId = menuItem;
                if (!isFragmentVisible(tag)) {
                    setTitle(notificationHistory);
                    fragment = new NotificationHistoryFragment();
                }
                break;
            case 5:
                // getFilterOrderUrl returns an empty string for an unknown filter type, and that
                // string is parsed as-is here.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getFilterOrderUrl())));
                break;
            default:
                // do nothing
        }

        if (fragment != null) {
            @NotNull final FragmentManager fragmentManager = getSupportFragmentManager();
            @NotNull final FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Every screen change is added to the back stack, so onCreate's first fragment makes
            // the count 1 and onBackPressed then finishes the activity.
            transaction.replace(R.id.content_frame, fragment, tag);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    private void registerNotificationReceiver() {
        // The receiver is created and registered only when none exists;
        // unregisterNotificationReceiver resets it to null.
        if (broadcastReceiver == null) {
            final IntentFilter filter = new IntentFilter();
            filter.addAction("NotificationData");
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    final String action = intent.getAction();
                    // Only "NotificationData" broadcasts are handled; their Message extra becomes
                    // the popup text.
                    if (action.equals("NotificationData")) {
                        final String data = intent.getStringExtra("Message");
                        showNotificationPopup(data);
                    }
                }
            };
            registerReceiver(broadcastReceiver, filter);
        }
    }

    private void subscribeToWebSocket() {
        WebSocketManger webSocketManger = WebSocketManger.Companion.getInstance();
        if (presenceSubscription == null) {
            presenceSubscription = webSocketManger.getSubjectReceivePresence()
                    .subscribe(pair -> {
                        onPresenceChanged(pair.getFirst(), pair.getSecond());
                    });
        }
        if (allErdSubscription == null) {
            allErdSubscription = webSocketManger.getSubjectRecevieAllErd()
                    .subscribe(pair -> {
                        onAllErdReceived(pair);
                    });
        }
    }

    private void unregisterNotificationReceiver() {
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * Updates only the presence field; no fragment switch happens here.
     */
    public void onAllErdReceived(@NotNull Pair<String, HashMap<String, String>> erdInfo) {
        // Presence is overwritten from ApplianceMangerKt for the pair's first element, only when
        // it matches jid.
        if (jid.equals(erdInfo.getFirst())) {
            String presenceString = ApplianceMangerKt.Companion.getInstance().getPresence(erdInfo.getFirst());
            // The stored value may then differ from both "available" and "unavailable", and the
            // next presence event compares against it.
            presence = presenceString;
        }
    }

    /**
     * run asks XMPP for the cache of the jid field, so jid must be set before the task runs.
     */
    static class CacheRequestTask implements Runnable {
        String jid;

        @Override
        public void run() {
            // A jid left unset is passed as null.
            XmppManager.getInstance().requestCache(jid);
        }
    }
}
