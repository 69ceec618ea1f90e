/*
 * Hosts a wine column appliance's screens, swapping fragments in one content frame by menu id and
 * choosing between the main view and troubleshooting from the appliance's presence. Presence
 * arrives through the launching intent and then through web socket subscriptions. These are made
 * in onCreate and onResume and disposed in onStop, and onPresenceChanged compares each event with
 * the stored presence string to decide whether to switch screens. A connection listener, added in
 * onResume and removed in onPause, toggles a waiting popup and a connectivity popup. onCreate also
 * fetches the account's appliance list over HTTP and hands it to the appliance manager only when
 * the manager is still empty.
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

import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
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
import com.talbeza.connect.applianceUI.dashboard.DashboardActivity;
import com.talbeza.connect.applianceUI.interfaces.ISchedule;
import com.talbeza.connect.applianceUI.interfaces.SchedulePresenter;
import com.talbeza.connect.erdStrip.ErdStrip;
import com.talbeza.connect.erdStrip.fridge.ErdFilterType;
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

public class WineColumnMainActivity extends ApplianceMainActivity implements ISchedule.Glue {
    private ArrayList<Appliance> appliances;
    private ISchedule.Presenter schedulePresenter = null;
    /**
     * Starts true so that the first onConnected after creation shows no waiting popup; only a
     * reconnect after onDisconnected shows one.
     */
    private boolean connected = true;
    /**
     * Holds "available", "unavailable" or "" and is the last value onPresenceChanged acted on; ""
     * never matches an event, so the next event always counts as a change.
     */
    protected String presence = "";
    /**
     * Created in onCreate, before onResume adds the connection listener, so the listener and
     * onResume can use it without a null check.
     */
    private PopupForWaiting waitingPopup6 = null;
    private FpPopupWithOneButton connectivityPopup = null;

    /**
     * Both web socket disposables stay null while unsubscribed, which is the signal
     * subscribeToWebSocket uses to subscribe again.
     */
    private Disposable erdSubscription;
    private Disposable presenceSubscription;

    private ArrayList<String> applianceIds = null;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Registered with ConnectionManager only between onResume and onPause, so its callbacks run
     * only while the activity is in the foreground.
     */
    private ConnectionInterface connectionListener = new ConnectionInterface() {
        @Override
        public void onDisconnected(ConnectionInfo connectionInfo) {
            if (waitingPopup6.isShowing()) {
                waitingPopup6.dismiss();
            }
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if(fragment instanceof WineColumnMainFragment) {
                ((WineColumnMainFragment) fragment).dismissDialogs();
            }
            // Reached after the waiting popup and the fragment's dialogs are closed, so the
            // connectivity popup is the only dialog left on screen; the XMPP session is then
            // dropped and connected is cleared so the next onConnected shows the waiting popup.
            if (!connectivityPopup.isShowing()) {
                connectivityPopup.show();
            }
            XmppManager.getInstance().disconnect();
            connected = false;
        }

        @Override
        public void onConnected(ConnectionInfo connectionInfo) {
            if (connectivityPopup.isShowing()) {
                connectivityPopup.dismiss();
            }
            // Example: after a drop, connected is false, so onConnected shows the waiting popup
            // once and sets connected back to true; a repeated onConnected then shows nothing.
            if (!waitingPopup6.isShowing() && !connected) {
                waitingPopup6.show();
            }
            connected = true;
        }
    };

    /**
     * Disposes and nulls both web socket subscriptions; onStop calls this, and since the fields
     * become null, the next subscribeToWebSocket (from onResume) creates fresh subscriptions.
     */
    private void isRootFragmentVisible() {
        if (presenceSubscription != null) {
            presenceSubscription.dispose();
        }
        presenceSubscription = null;

        if (erdSubscription != null) {
            erdSubscription.dispose();
        }
        erdSubscription = null;
    }

    @Override
    public ISchedule.Presenter getPresenter() {
        // Lazily builds one presenter per activity and binds it to this appliance's jid, so every
        // caller shares the same instance.
        if (schedulePresenter == null) {
            schedulePresenter = new SchedulePresenter();
            SchedulePresenter presenter = (SchedulePresenter) schedulePresenter;
            presenter.setApplianceId(jid);
        }
        return schedulePresenter;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is an empty anonymous subclass, so it overrides none of
        // OnSwitchNavigationMenu's methods.
        setNavigationMenuListener(new OnSwitchNavigationMenu() {
        });
        presence = getIntent().getStringExtra("SelectedPresence");
        if (presence == null) {
            presence = "";
        }
        // A missing extra was turned into "" above, so only an explicit "available" opens the main
        // fragment (menu 0); anything else opens troubleshooting (menu 8).
        if (presence.equals("available")) {
            menuId = 0;
            onApplianceMenuAction(0);
        } else {
            menuId = 8;
            onApplianceMenuAction(8);
        }

        // The popups are built after the first fragment is chosen; onApplianceMenuAction does not
        // touch them, so this order is harmless.
        waitingPopup6 = new PopupForWaiting(this, getString(R.string.popup_please_wait), getString(R.string.notification_wait_content));
        connectivityPopup = new FpPopupWithOneButton(this, R.string.popup_connectivity, RegionHelper.getResourceId(this, "string", "popup_connectivity_contents"), R.string.blank, false);

        // The appliance list is requested only here, not on every resume.
        loadAppliances();
        subscribeToWebSocket();
    }

    @Override
    protected void onDestroy() {
        // The receiver is registered in onResume but only removed here, so it keeps delivering
        // while the activity is paused or stopped.
        unregisterNotificationReceiver();
        if (notificationPopup != null) {
            notificationPopup.dismiss();
            notificationPopup = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case android.R.id.home:
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment fridgeMainFragment = null;
                List<Fragment> fragmentList = fragmentManager.getFragments();
                for (Fragment f : fragmentList) {
                    // Takes the first visible fragment in the manager's list as the current
                    // screen.
                    if (f != null && f.isVisible()) {
                        fridgeMainFragment = f;
                        break;
                    }
                }
                // Only from troubleshooting does Up restart the dashboard as a fresh task;
                // super.onOptionsItemSelected is still called afterwards in every case.
                if (fridgeMainFragment instanceof FridgeTroubleshootingFragment) {
                    Intent intent = new Intent(this, DashboardActivity.class);
                    intent.putExtra("FromFridgeMainActivity", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing presence makes the first presence event after resuming count as a change, so
        // the screen is reconsidered even if presence did not change while paused.
        presence = "";
        ConnectionManager.getInstance().removeListener(connectionListener);
        // clear() unsubscribes the pending appliance-list request if it has not finished, and
        // leaves the composite reusable.
        subscriptions.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerNotificationReceiver();
        // Resubscribes after onStop's disposal; right after onCreate both subscriptions already
        // exist and the null checks make this a no-op.
        subscribeToWebSocket();
        ConnectionManager.getInstance().addListener(connectionListener);
        // needsRefresh comes from ApplianceMainActivity; the waiting popup is skipped while the
        // connectivity popup is up so the two are never stacked.
        if (needsRefresh) {
            if (!connectivityPopup.isShowing()) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if(fragment instanceof WineColumnMainFragment) {
                    ((WineColumnMainFragment) fragment).dismissDialogs();
                }

                waitingPopup6.show();
            }
        }
    }

    private void loadAppliances() {
        // Asks the appliance manager for this ERD of the current appliance before the list request
        // starts.
        ApplianceMangerKt.Companion.getInstance().getErdValue2(jid, "0x101d");
        Subscription subscription = ModelNumberValidateTool.getValidToken()
                .flatMap(new Func1<String, Observable<ApplianceList>>() {
                    @Override
                    public Observable<ApplianceList> call(String token) {
                        return HttpManager.getInstance().getApplianceList(token);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<ApplianceList>>() {
                    @Override
                    public Observable<ApplianceList> call(Throwable throwable) {
                        // A 401 gets one retry with a refreshed token; any other failure, or a
                        // failure of the retry itself, reaches onError.
                        int code = HttpManager.getInstance().getStatusCode(throwable);
                        if (code == 401) {
                            return ModelNumberValidateTool.refreshToken().flatMap(new Func1<String, Observable<ApplianceList>>() {
                                @Override
                                public Observable<ApplianceList> call(String token) {
                                    return HttpManager.getInstance().getApplianceList(token);
                                }
                            });
                        }
                        return Observable.error(throwable);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApplianceList>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Code 1000 opens InvalidCertificateActivity and a 401 that survived the
                        // token refresh sends the user to WelcomeActivity; other errors are
                        // ignored.
                        int code = HttpManager.getInstance().getStatusCode(throwable);
                        if (code == 1000) {
                            Intent in = new Intent(getApplicationContext(), InvalidCertificateActivity.class);
                            startActivity(in);
                        } else if (code == 401) {
                            Intent in = new Intent(getApplicationContext(), WelcomeActivity.class);
                            startActivity(in);
                        }
                    }

                    @Override
                    public void onNext(ApplianceList list) {
                        appliances = new ArrayList<>();
                        if (applianceIds != null) {
                            applianceIds = null;
                        }
                        // Every item is converted to an Appliance, even though the list is only
                        // used below.
                        for (ApplianceItem applianceItem : list.getItems()) {
                            Appliance appliance = ApplianceMangerKt.Companion.getInstance().convertApplianceFromApplianceItem(applianceItem);
                            appliances.add(appliance);
                        }
                        appliances.size();
                        int count = ApplianceMangerKt.Companion.getInstance().getSize();
                        // The cloud list is stored only if the manager holds no appliances yet, so
                        // data already loaded is never overwritten by this screen.
                        if (count == 0) {
                            ApplianceMangerKt.Companion.getInstance().setApplianceDataFromCloud(appliances);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isRootFragmentVisible();
    }

    private void registerNotificationReceiver() {
        // The null check keeps repeated onResume calls from registering a second receiver.
        if (broadcastReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("NotificationData");
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("NotificationData")) {
                        String message = intent.getStringExtra("Message");
                        showNotification(message);
                    }
                }
            };
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
            ContextCompat.registerReceiver(this, broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    private void unregisterNotificationReceiver() {
        BroadcastReceiver receiver = broadcastReceiver;
        if (receiver != null) {
            unregisterReceiver(receiver);
            broadcastReceiver = null;
        }
    }

    private void subscribeToWebSocket() {
        WebSocketManger webSocketManger = WebSocketManger.Companion.getInstance();
        if (presenceSubscription == null) {
            // Each presence pair is (appliance id, available flag) and goes straight to
            // onPresenceChanged.
            presenceSubscription = webSocketManger.getSubjectReceivePresence().subscribe(pair -> onPresenceChanged(pair.getFirst(), pair.getSecond().booleanValue()));
        }
        if (erdSubscription == null) {
            // Every all-ERD event only refreshes the stored presence; it does not switch screens.
            erdSubscription = webSocketManger.getSubjectRecevieAllErd().subscribe(pair -> updatePresenceFromPair(pair));
        }
    }

    /**
     * Static, so one popup is shared by all instances of this activity; a message that arrives
     * while one is shown is dropped by the null check below.
     */
    private static FpPopupWithOneButton notificationPopup;

    public void showNotification(String message) {
        showNotificationDialog(message);
    }
    public void showNotificationDialog(String message) {
        if (notificationPopup == null) {
            notificationPopup = new FpPopupWithOneButton(this, getString(R.string.app_name), message, getString(R.string.ok), false);
            // The button's own handler is replaced so that pressing it also clears system
            // notifications.
            notificationPopup.findViewById(R.id.fp_dialog_btn_positive).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSignOutDialog();
                }
            });
            notificationPopup.show();
        }
    }

    public void dismissSignOutDialog() {
        if (notificationPopup != null) {
            // cancelAll removes every notification this app has posted, not only the one shown in
            // the popup.
            NotificationManager notificationManger = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManger.cancelAll();
            notificationPopup.dismiss();
            notificationPopup = null;
        }
    }

    public void onPresenceChanged(@NotNull String applianceId, boolean available) {
        String presence = available ? "available" : "unavailable";
        // Events for other appliances, and events that repeat the stored presence, are ignored.
        if (jid.equals(applianceId)) {
            if (!presence.equals(this.presence)) {
                this.presence = presence;
                if (presence.equals("available")) {
                    // Menu 7 (product info) and a running update are never interrupted. Example:
                    // menuId is 0 and troubleshooting is shown because presence was "unavailable";
                    // an "available" event calls onApplianceMenuAction(0) and the main fragment
                    // returns.
                    if(!WineColumnMainFragment.updateInProgress && menuId != 7) {
                        // The current menu is reopened only while troubleshooting is shown, so a
                        // screen the user opened is not replaced.
                        if(this.getSupportFragmentManager() != null && isFragmentVisible(ApplianceMainActivity.troubleshooting)) {
                            onApplianceMenuAction(menuId);

                        }
                    }

                    Appliance appliance = ApplianceMangerKt.Companion.getInstance().getAppliance(jid);
                    // Each time the appliance becomes available, all its ERDs are requested again
                    // through the web socket, using the appliance's account id from the manager.
                    WebSocketManger.Companion.getInstance().sendRequestApplainceAllErd(appliance.getAccountId());
                } else {
                    if(!WineColumnMainFragment.updateInProgress && menuId != 7) {
                        // menuId is left as it was, because case 8 does not assign it, so the next
                        // "available" event can restore the screen the user was on.
                        onApplianceMenuAction(8);
                    }
                }
                // Called for every presence change, whether or not the screen was switched.
                onMenuIdChanged(menuId);
            }
        }
    }

    @Override
    public void onApplianceMenuAction(int menuId) {
        Fragment fragment = null;
        String tag = "";
        String url, deepLink;
        Intent intent;
        switch (menuId) {
            // Cases 0, 7 and 8 build a fragment only when its tag is not already visible, so
            // repeating a choice adds no duplicate back stack entry.
            case 0:
                this.menuId = 0;
                tag = ApplianceMainActivity.drawSubmenu1;
                if (!isFragmentVisible(tag)) {
                    fragment = new WineColumnMainFragment();
                }
                break;
            case 8:
                // Troubleshooting keeps the previous menuId so the earlier screen can be reopened
                // later.
                tag = ApplianceMainActivity.troubleshooting;
                if (!isFragmentVisible(tag)) {
                    fragment = new FridgeTroubleshootingFragment();
                }
                break;
            case 7:
                this.menuId = 7;
                tag = ApplianceMainActivity.drawSubmenu6;
                if (!isFragmentVisible(tag)) {
                    fragment = new WineColumnProductInfoFragment();
                }
                break;
            // Cases 6 and 5 open a link in an external app and leave fragment null, so no
            // transaction is made; a null or empty URL does nothing.
            case 6:
                url = MobileUtilities.manualUrlForCode(jid);
                if (url != null && !url.isEmpty()) {
                    deepLink = url;
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
                    startActivity(intent);
                }
                break;
            case 5:
                url = getFilterOrderUrl();
                if (url != null && !url.isEmpty()) {
                    deepLink = url;
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
                    startActivity(intent);
                }
                break;
            default:break;
        }
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragment, tag);
            // Every switch is pushed onto the back stack, which onBackPressed relies on.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

        }
    }

    /**
     * Reads this appliance's filter-type ERD and maps value 0 and value 1 to their order URLs; any
     * other value returns "", which makes menu 5 do nothing.
     */
    private String getFilterOrderUrl() {
        String urlId = "";
        ErdFilterType type = (ErdFilterType) ErdStrip.parseErdFromDevice(jid, "0x1019");
        int filterType = type.value;
        switch (filterType) {
            case 0:
                urlId = getResources().getString(R.string.url_order_filter_rpwf);
                break;
            case 1:
                urlId = getResources().getString(R.string.url_order_filter_rpwfe);
                break;
            default:
                break;
        }
        return urlId;
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // First visible fragment currently attached
        Fragment setLaterFragment = null;
        // The same first-visible-fragment scan as the Up handler.
        for (Fragment f : fragmentManager.getFragments()) {
            if (f != null && f.isVisible()) {
                setLaterFragment = f;
                break;
            }
        }
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();

        if (backStackEntryCount >= 1) {
            // From troubleshooting, back always leaves the activity by its parent, however many
            // entries are stacked.
            if (setLaterFragment instanceof FridgeTroubleshootingFragment) {
                NavUtils.navigateUpFromSameTask(this);
            } else if (backStackEntryCount == 1) {
                // The last entry finishes, opened from the dashboard or not.
                finish();
            } else {
                // Example: main fragment, then product info, gives two entries; back pops to the
                // main fragment, and a second back sees one entry and finishes.
                fragmentManager.popBackStack();
            }
        } else {
            // With an empty back stack, the intent's PreviousActivity extra decides whether the
            // dashboard is restarted as a new task or normal Up navigation is used.
            String previousActivity = getIntent().getStringExtra("PreviousActivity");
            if (previousActivity != null && previousActivity.equals(DashboardActivity.class.getSimpleName())) {
                navigateToDashboard();
            } else {
                NavUtils.navigateUpFromSameTask(this);
            }
        }
    }

    /**
     * Starts the dashboard as the only screen of a new task.
     */
    private void navigateToDashboard() {
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void updatePresenceFromPair(@NotNull Pair<String, HashMap<String,String>> applianceIdPresenceMap) {
        // Takes the presence only when the pair names this screen's appliance (jid). This
        // value is what onPresenceChanged compares against next.
        if (jid.equals(applianceIdPresenceMap.getFirst())) {
            // The value is read from the appliance manager, not from the pair's map.
            presence = ApplianceMangerKt.Companion.getInstance().getPresence(applianceIdPresenceMap.getFirst());
        }
    }

    /**
     * Runnable that asks XmppManager for the cache entry named by cacheKey when it runs.
     */
    static class CacheRequestTask implements Runnable {
        String cacheKey;

        CacheRequestTask() {
        }

        @Override // java.lang.Runnable
        public void run() {
            XmppManager.getInstance().requestCache(this.cacheKey);
        }
    }
}
