/*
 * Hosts the screens for one fridge appliance, identified by the inherited jid;
 * onApplianceMenuAction swaps them by replacing the fragment in content_frame and adding a back
 * stack entry. onCreate picks the first screen from the presence passed in the intent, builds the
 * two popups and starts the appliance-list request and the web socket subscriptions. After that,
 * presence events choose between the main screen and troubleshooting. A connection listener,
 * active between onResume and onPause, shows or hides the connectivity and waiting popups, and a
 * broadcast receiver turns notification messages into one popup at a time.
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
import com.talbeza.connect.applianceUI.common.NotificationFragment;
import com.talbeza.connect.applianceUI.common.NotificationHistoryFragment;
import com.talbeza.connect.applianceUI.dashboard.DashboardActivity;
import com.talbeza.connect.applianceUI.interfaces.ISchedule;
import com.talbeza.connect.applianceUI.interfaces.SchedulePresenter;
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

@SuppressWarnings("deprecation")
public class ColumnsSingleMainActivity extends ApplianceMainActivity implements ISchedule.Glue {

    /**
     * Holds the appliances converted from the latest cloud list; rebuilt from scratch on each
     * result.
     */
    private ArrayList<Appliance> appliances;

    /**
     * Static, so it is shared by every instance of this activity; a non-null value means a
     * notification popup is open, and further messages are dropped until it is cleared.
     */
    private static FpPopupWithOneButton notificationPopup;

    private ISchedule.Presenter schedulePresenter = null;

    private Disposable presenceSubscription;
    private Disposable erdSubscription;
    /**
     * Starts true so the first onConnected after registering does not show the waiting popup; only
     * onDisconnected sets it to false.
     */
    private boolean connected = true;

    /**
     * Last presence this activity acted on, compared in onPresenceChanged; empty when unknown, and
     * onPause empties it again.
     */
    protected String presence = "";

    private PopupForWaiting waitingPopup5 = null;
    private FpPopupWithOneButton connectivityPopup = null;

    private ArrayList<String> pendingNames = null;

    /**
     * Collects the Rx subscription of the appliance-list request so onPause can cancel it with
     * clear(); after clear() the composite still accepts new subscriptions.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * The locale is applied to the base context before the activity uses it, so resources loaded
     * by this activity follow that locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    public ISchedule.Presenter getPresenter() {
        // Created once, with the appliance id current at the first call. Later changes to
        // jid do not reach the presenter.
        if (schedulePresenter == null) {
            schedulePresenter = new SchedulePresenter();
            schedulePresenter.setApplianceId(jid);
        }
        return schedulePresenter;
    }

    /**
     * Calls waitingPopup5 and connectivityPopup without null checks, so it relies on onCreate
     * having built them; it is only added in onResume, which runs after onCreate.
     */
    private ConnectionInterface connectionListener = new ConnectionInterface() {

        @Override
        public void onDisconnected(ConnectionInfo connectionInfo) {
            // Order on disconnect: close the waiting popup and any OTA popups of the main screen,
            // show the connectivity popup once, then drop XMPP and mark the state disconnected so
            // the next onConnected shows the waiting popup.
            if (waitingPopup5.isShowing()) {
                waitingPopup5.dismiss();
            }

            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (fragment instanceof ColumnsSingleMainFragment) {
                ((ColumnsSingleMainFragment) fragment).dismissOtaPopups();
            }

            if (!connectivityPopup.isShowing()) {
                connectivityPopup.show();
            }

            //Disconnect the XMPP connection
            XmppManager.getInstance().disconnect();
            connected = false;
        }

        @Override
        public void onConnected(ConnectionInfo connectionInfo) {
            if (connectivityPopup.isShowing()) {
                connectivityPopup.dismiss();
            }
            // The waiting popup appears only on a reconnect after a drop: connected=false from an
            // earlier onDisconnected makes this show it, while a repeated onConnected finds
            // connected=true and shows nothing.
            if (!waitingPopup5.isShowing() && !connected) {
                waitingPopup5.show();
            }
            connected = true;
        }
    };

    @Override
    public void onBackPressed() {
        FragmentManager fragmentMgr = getSupportFragmentManager();
        Fragment fragment = null;

        // The first non-null visible fragment in the manager's list is taken as the current
        // screen; it stays null if none is visible.
        List<Fragment> fragments = fragmentMgr.getFragments();
        for (Fragment frg : fragments) {
            if (frg != null && frg.isVisible()) {
                fragment = frg;
                break;
            }
        }

        // With entries on the back stack, troubleshooting goes up to the parent activity, a single
        // entry finishes this activity, and otherwise one entry is popped. E.g. main screen then
        // product settings gives two entries: back pops to the main screen, and the next back
        // finds one entry and finishes.
        if (fragmentMgr.getBackStackEntryCount() >= 1) {
            //From Troubleshooting fragment to Dashboard activity
            if (fragment instanceof FridgeTroubleshootingFragment) {
                NavUtils.navigateUpFromSameTask(this);
                return;
            }

            if (fragmentMgr.getBackStackEntryCount() == 1) {
                // Opened from the dashboard or not: popping the first screen would leave an empty
                // frame.
                finish();
                return;
            }

            fragmentMgr.popBackStack();
        } else {

            //Empty back stack: back to the Dashboard activity or up
            String prevActivity = getIntent().getStringExtra("PreviousActivity");
            // PreviousActivity is compared with DashboardActivity's simple class name; a missing
            // or different value goes up instead.
            if (prevActivity != null &&
                    prevActivity.equals(DashboardActivity.class.getSimpleName())) {
                returnToDashboard();
            } else {
                NavUtils.navigateUpFromSameTask(this);
            }
        }
    }

    /**
     * Starts the dashboard as the only screen of a new task.
     */
    private void returnToDashboard() {
        Intent intent = new Intent(this, DashboardActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity of the existing task, so back
        // from the dashboard does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setNavigationMenuListener(new OnSwitchNavigationMenu() {
        });

        presence = getIntent().getStringExtra("SelectedPresence");

        //ensure presence is never null
        if (presence == null) {
            presence = "";
        }

        // Any presence other than "available", including a missing extra, opens troubleshooting
        // (8) instead of the main screen (0).
        if (presence.equals("available")) {
            // menuId is set here as well because case 8 of onApplianceMenuAction does not set it
            // itself.
            menuId = 0;
            onApplianceMenuAction(0);
        } else {
            menuId = 8;
            onApplianceMenuAction(8);
        }

        // The popups are built after the first screen is chosen but before onResume registers the
        // connection listener that uses them.
        waitingPopup5 = new PopupForWaiting(ColumnsSingleMainActivity.this,
                getString(R.string.popup_please_wait),
                getString(R.string.notification_wait_content));

        connectivityPopup = new FpPopupWithOneButton(ColumnsSingleMainActivity.this,
                R.string.popup_connectivity,
                RegionHelper.getResourceId(this, "string", "popup_connectivity_contents"),
                R.string.blank,
                false
        );

        loadApplianceList();

        subscribeWebSocketUpdates();

    }

    @Override
    protected void onDestroy() {
        unregisterNotificationReceiver();
        // The static popup was built with this activity as its context; clearing it lets a later
        // instance create its own and show popups again.
        if (notificationPopup != null) {
            notificationPopup.dismiss();
            notificationPopup = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            FragmentManager fragmentMgr = getSupportFragmentManager();
            Fragment fragment = null;

            List<Fragment> fragments = fragmentMgr.getFragments();
            for (Fragment frg : fragments) {
                if (frg != null && frg.isVisible()) {
                    fragment = frg;
                    break;
                }
            }

            // Up from troubleshooting starts the dashboard in a fresh task with
            // FromColumnsSingleMainActivity set; the item is still passed to super afterwards.
            if (fragment instanceof FridgeTroubleshootingFragment) {
                final Intent intent = new Intent(this, DashboardActivity.class);
                intent.putExtra("FromColumnsSingleMainActivity", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }


        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Clearing presence means the first presence event after resuming always counts as a
        // change and is acted on.
        presence = "";
        //stop listening for XMPP connection events
        ConnectionManager.getInstance().removeListener(connectionListener);
        // clear() unsubscribes the appliance-list request if it is still running; onResume does
        // not start that request again.
        subscriptions.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onStop disposed the web socket subscriptions; this takes them up again.
        subscribeWebSocketUpdates();
        registerNotificationReceiver();
        //start listening for XMPP connection events
        ConnectionManager.getInstance().addListener(connectionListener);

        // needsRefresh comes from the base class; when it is set and the connectivity popup is not
        // up, OTA popups are closed and the waiting popup is shown.
        if (needsRefresh) {
            if (!this.connectivityPopup.isShowing()) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if (fragment instanceof ColumnsSingleMainFragment) {
                    ((ColumnsSingleMainFragment) fragment).dismissOtaPopups();
                }
                this.waitingPopup5.show();
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        isRootFragmentVisible();
    }

    /**
     * Disposes and nulls both web socket subscriptions; the nulls are what let
     * subscribeWebSocketUpdates subscribe again, since it only subscribes into a field that is
     * null.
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

    private void loadApplianceList() {
        // Asks the appliance manager for one ERD of this appliance before the list request starts;
        // its return value is ignored.
        ApplianceMangerKt.Companion.getInstance().getErdValue2(jid, "0x101d");
        // A valid token fetches the list; a 401 refreshes the token and repeats the request once;
        // any other error passes straight to onError. The work runs on the io scheduler and
        // results arrive on the main thread.
        Subscription subscription = ModelNumberValidateTool.getValidToken()
                .flatMap(new Func1<String, Observable<ApplianceList>>() {
                    @Override
                    public Observable<ApplianceList> call(String userToken) {
                        return HttpManager.getInstance().getApplianceList(userToken);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<ApplianceList>>() {
                    @Override
                    public Observable<ApplianceList> call(Throwable throwable) {

                        if (HttpManager.getInstance().getStatusCode(throwable) == 401) {
                            //the token has expire, get a new token and replay the request
                            return ModelNumberValidateTool.refreshToken().flatMap(new Func1<String, Observable<ApplianceList>>() {
                                @Override
                                public Observable<ApplianceList> call(String userToken) {
                                    return HttpManager.getInstance().getApplianceList(userToken);
                                }
                            });
                        }
                        return Observable.error(throwable);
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
                        // Only two codes lead anywhere: 1000 opens the invalid-certificate screen
                        // and 401 opens the welcome screen; any other error ends the request with
                        // nothing shown.
                        int statusCode = HttpManager.getInstance().getStatusCode(e);
                        //check if the certificate is valid
                        if (statusCode == 1000) {
                            Intent intent = new Intent(getApplicationContext(), InvalidCertificateActivity.class);
                            startActivity(intent);
                        } else if (statusCode == 401) {
                            //refresh token has also expired so log the user out.
                            Intent intent = new Intent(getApplicationContext(), WelcomeActivity.class);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onNext(ApplianceList applianceList) {
                        // Every item is converted through the appliance manager; the list is
                        // handed to the manager only when it holds no appliances yet, so data
                        // already there is not replaced.
                        appliances = new ArrayList<Appliance>();

                        if (pendingNames != null) {
                            pendingNames = null;
                        }

                        for (ApplianceItem applianceItem : applianceList.getItems()) {
                            Appliance appliance = ApplianceMangerKt.Companion.getInstance().convertApplianceFromApplianceItem(applianceItem);
                            appliances.add(appliance);
                        }
                        int numApplianceList = appliances.size();
                        //check if we have appliance data from cloud
                        if (ApplianceMangerKt.Companion.getInstance().getSize() == 0) {
                            ApplianceMangerKt.Companion.getInstance().setApplianceDataFromCloud(appliances);
                        }

                    }
                });
        subscriptions.add(subscription);
    }

    private String getOrderFilterUrl() {
        // Value 0 gives url_order_filter_rpwf, 1 url_order_filter_rpwfe, 2 and 3 both
        // url_order_filter_mwfp; any other value leaves the empty string, which menu action 5
        // treats as nothing to open. The cast throws ClassCastException if the parsed object is of
        // another type.
        ErdFilterType filterType = (ErdFilterType) ErdStrip.parseErdFromDevice(jid, "0x1019");
        int filterTypeValue = filterType.value;
        String purchaseUrl = "";
        switch (filterTypeValue) {
            case 0:
                purchaseUrl = getResources().getString(R.string.url_order_filter_rpwf);
                break;
            case 1:
                purchaseUrl = getResources().getString(R.string.url_order_filter_rpwfe);
                break;
            case 2:
            case 3:
                purchaseUrl = getResources().getString(R.string.url_order_filter_mwfp);
                break;
            default:
                break;
        }
        return purchaseUrl;
    }

    private void registerNotificationReceiver() {
        // Registers once: broadcastReceiver, an inherited field, stays set until onDestroy, so
        // later onResume calls skip this; RECEIVER_NOT_EXPORTED keeps broadcasts from other apps
        // out.
        if (broadcastReceiver == null) {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("NotificationData");

            broadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("NotificationData")) {
                        String message = intent.getStringExtra("Message");
                        handleNotification(message);
                    }
                }
            };

            ContextCompat.registerReceiver(this, broadcastReceiver, intentFilter,
                    ContextCompat.RECEIVER_NOT_EXPORTED);

        }
    }

    private void subscribeWebSocketUpdates(){
        WebSocketManger webSocketManger = WebSocketManger.Companion.getInstance();

        // Each subscription is made only when its field is null, so the calls from onCreate and
        // the first onResume subscribe once.
        if (presenceSubscription == null) {
            presenceSubscription = webSocketManger.getSubjectReceivePresence().subscribe(data -> {
                onPresenceChanged(data.getFirst(), data.getSecond());
            });
        }

        if (erdSubscription == null) {
            // ERD updates only refresh the stored presence from the appliance manager; they do not
            // rebuild the screen.
            erdSubscription = webSocketManger.getSubjectRecevieAllErd().subscribe(data -> {
                updatePresenceFromPair(data);
            });
        }
    }

    private void unregisterNotificationReceiver() {
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }



    public void handleNotification(String message) {
        showNotificationPopup(message);
    }

    /**
     * Shows at most one popup: while one is open, new messages are dropped rather than queued or
     * replacing its text.
     */
    public void showNotificationPopup(String message) {
        if(notificationPopup == null) {
            notificationPopup = new FpPopupWithOneButton(this, getString(R.string.app_name), message, getString(R.string.ok), false);
            Button positiveButton = (Button) notificationPopup.findViewById(R.id.fp_dialog_btn_positive);
            positiveButton.setOnClickListener(new View.OnClickListener() {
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
            //cancel all notification in the notification bar when ok is tapped
            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

            // cancelAll removes every notification this app has posted, not just the one behind
            // this popup.
            notificationManager.cancelAll();
            notificationPopup.dismiss();
            notificationPopup = null;
        }
    }

    @Override
    public void onApplianceMenuAction(int menuItem) {
        // Screen items set menuId and a tag and build their fragment only when that tag is not
        // already visible; 5 and 6 open a browser without touching menuId; 8 leaves menuId as it
        // is; 3 and any other value do nothing. E.g. item 4 while product settings is visible
        // leaves fragment null and commits nothing.
        FragmentManager fragmentMgr = getSupportFragmentManager();
        String TAG = "";
        AnalyticsFragmentV4 fragment = null;

        switch (menuItem) {
            case 0:
                menuId = 0;
                TAG = ApplianceMainActivity.drawSubmenu1;
                if (!isFragmentVisible(TAG)) {
                    fragment = new ColumnsSingleMainFragment();
                }
                break;
            case 1:
                menuId = 1;
                TAG = ApplianceMainActivity.notification;
                if (!isFragmentVisible(TAG)) {
                    fragment = NotificationFragment.newInstance("03");
                }
                break;
            case 2:
                menuId = menuItem;
                TAG = ApplianceMainActivity.notificationHistory;
                if (!isFragmentVisible(TAG)) {
                    setTitle(ApplianceMainActivity.notificationHistory);
                    fragment = new NotificationHistoryFragment();
                }
                break;
            case 4:
                menuId = 4;
                TAG = ApplianceMainActivity.productSettings;
                if (!isFragmentVisible(TAG)) {
                    fragment = new FridgeProductSettingsFragment();
                }
                break;
            case 5:
                String purchaseUrl = getOrderFilterUrl();
                if (purchaseUrl != null && !purchaseUrl.isEmpty()) {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(purchaseUrl));
                    startActivity(myIntent);
                }
                break;
            case 6:
                String modelManual = MobileUtilities.manualUrlForCode(jid);
                if (modelManual != null && !modelManual.isEmpty()) {
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(modelManual));
                    startActivity(intent2);
                }
                break;
            case 7:
                menuId = 7;
                TAG = ApplianceMainActivity.drawSubmenu6;
                if (!isFragmentVisible(TAG)) {
                    fragment = new FridgeProductInfoFragment();
                }
                break;
            case 8:
                TAG = ApplianceMainActivity.troubleshooting;
                if (!isFragmentVisible(TAG)) {

                    fragment = new FridgeTroubleshootingFragment();
                }
                break;
        }

        // Each switch replaces content_frame and pushes one back stack entry, which onBackPressed
        // counts.
        if (fragment != null) {
            FragmentTransaction ft = fragmentMgr.beginTransaction();
            ft.replace(R.id.content_frame, fragment, TAG);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    public void onPresenceChanged(@NotNull String jid, boolean available) {
        boolean availability = (available);
        String presence1 = (availability) ? "available" : "unavailable";
        String apliancJid = jid;
        String ourApplianceJid = this.jid;
        //check if availability has changed else ignore the event
        if (ourApplianceJid.equals(apliancJid) && !presence1.equals(presence)) {
            presence = presence1;
            // Reset the menu ID according to the presence state
            if (presence.equals("available")) {
                // The current screen is rebuilt only when no OTA update runs, product info is not
                // showing, and troubleshooting is shown.
                if (!ColumnsSingleMainFragment.otaInProgress &&
                        menuId != 7 &&
                        getSupportFragmentManager() != null &&
                        isFragmentVisible(ApplianceMainActivity.troubleshooting)) {
                    // E.g. menuId 0 and the appliance went unavailable: troubleshooting was shown
                    // by onApplianceMenuAction(8) without changing menuId, so when it becomes
                    // available again this call returns to the main screen.
                    onApplianceMenuAction(menuId);
                }

                // The appliance must already be known to the appliance manager here, since its
                // account id is read from the result directly.
                Appliance selectedAppliance = ApplianceMangerKt.Companion.getInstance().getAppliance(this.jid);
                //send request to get all ERDs to bring all the devices on the network up to speed
                WebSocketManger.Companion.getInstance().sendRequestApplainceAllErd(selectedAppliance.getAccountId());

            } else {
                //Not displaying troubleshooting page while an OTA update runs or product info is shown
                if (!ColumnsSingleMainFragment.otaInProgress &&
                    menuId != 7) {
                    onApplianceMenuAction(8);
                }
            }

            // onMenuIdChanged is called with menuId after every accepted presence change, whether
            // or not the screen was switched.
            onMenuIdChanged(menuId);
        }
    }

    public void updatePresenceFromPair(@NotNull Pair<String, HashMap<String,String>> pair) {
        // Overwrites presence when the pair is for this appliance, so the next presence event is
        // compared against this value.
        if (this.jid.equals(pair.getFirst())) {
            presence = ApplianceMangerKt.Companion.getInstance().getPresence(pair.getFirst());
        }
    }

    /**
     * Runnable that asks XmppManager for the cache entry named by cacheKey; cacheKey is
     * package-visible and stays null unless the caller sets it before run.
     */
    static class CacheRequestTask implements Runnable {
        String cacheKey;

        @Override
        public void run() {
            XmppManager.getInstance().requestCache(this.cacheKey);
        }
    }
}
