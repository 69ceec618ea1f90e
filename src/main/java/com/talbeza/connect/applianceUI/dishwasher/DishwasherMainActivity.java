/*
 * Hosts the dishwasher screens in one activity: a menu id picks the fragment shown in the content
 * frame, and the back key either walks that fragment back stack or leaves for the dashboard or the
 * parent screen. On each resume it registers a not-exported broadcast receiver that turns
 * notification messages into a single shared popup. It also subscribes to connection events, which
 * swap between a waiting popup and a connectivity popup, and fetches the appliance list from the
 * cloud. The fetched list seeds the appliance manager when the manager is empty, then updates
 * cached type names by serial number. Pause removes the connection listener and cancels the fetch;
 * destroy unregisters the receiver and dismisses the notification popup.
 */
package com.talbeza.connect.applianceUI.dishwasher;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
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
import com.talbeza.commonframework.xmpp.XmppManager;
import com.talbeza.connect.InvalidCertificateActivity;
import com.talbeza.connect.R;
import com.talbeza.connect.WelcomeActivity;
import com.talbeza.connect.applianceUI.ApplianceMainActivity;
import com.talbeza.connect.applianceUI.common.NotificationFragment;
import com.talbeza.connect.applianceUI.common.NotificationHistoryFragment;
import com.talbeza.connect.applianceUI.dashboard.DashboardActivity;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.toolbox.ModelNumberValidateTool;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.PopupForWaiting;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class DishwasherMainActivity extends ApplianceMainActivity {

    /**
     * Static, so one popup is shared by every instance of this activity; it is created only while
     * null and reset to null on dismiss or destroy, so at most one notification popup exists at a
     * time.
     */
    private static FpPopupWithOneButton notificationPopup;
    private ArrayList<Appliance> appliances;
    /**
     * Set from the "SelectedPresence" extra in onCreate, with null replaced by an empty string;
     * onPause clears it back to empty.
     */
    protected String selectedPresence = "";


    private ArrayList<String> selectedNames = null;

    /**
     * Starts true so the first onConnected after launch does not raise the waiting popup; only a
     * reconnect after onDisconnected set it to false does.
     */
    private boolean connected = true;

    private PopupForWaiting waitingPopup3 = null;
    private FpPopupWithOneButton connectivityPopup = null;
    /**
     * Holds the appliance-list fetch; onPause clears it, which unsubscribes a fetch still in
     * flight, and each onResume starts a new one.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private Subscription subscription = null;


    private Disposable firstDisposable;
    private Disposable secondDisposable;

    /**
     * Each non-null disposable is disposed and both fields are nulled, so calling this again, as
     * every onStop does, has no further effect.
     */
    private void disposeDisposables() {
        if (null != firstDisposable) {
            firstDisposable.dispose();
        }
        firstDisposable = null;

        if (null != secondDisposable) {
            secondDisposable.dispose();
        }
        secondDisposable = null;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before the framework uses it, so resources and strings of
        // this activity resolve with the locale LocaleHelper applies.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        Fragment activeFragment = null;
        FragmentManager manager = getSupportFragmentManager();
        // The first fragment for which isVisible() holds is taken; null entries are skipped.
        for (Fragment f : manager.getFragments()) {
            if (null != f && f.isVisible()) {
                activeFragment = f;
                break;
            }
        }
        // Every fragment opened through onApplianceMenuAction is added to the back stack, starting
        // with the main fragment from onCreate. Example: main plus product settings gives two
        // entries; back pops to main, and a second back with one entry left finishes the activity.
        if (manager.getBackStackEntryCount() >= 1) {
            // The troubleshooting screen leaves to the parent activity instead of popping back to
            // the previous fragment.
            if (activeFragment instanceof DishwasherTroubleshootingFragment) {
                NavUtils.navigateUpFromSameTask(this);
            } else {
                if (manager.getBackStackEntryCount() == 1) {
                    // Opened from the dashboard or not: popping the last entry would leave an
                    // empty frame.
                    finish();
                } else {
                    manager.popBackStack();
                }
            }
        } else {
            // With no back-stack entries, the "PreviousActivity" extra decides the target: the
            // dashboard's simple class name restarts the dashboard, and a missing or other value
            // navigates up.
            String previousActivity = getIntent().getStringExtra("PreviousActivity");
            if (null != previousActivity && previousActivity.equals(DashboardActivity.class.getSimpleName())) {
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
        // Clearing the task means back from the dashboard cannot return to this activity or to any
        // screen beneath it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationMenuListener(new OnSwitchNavigationMenu() {
        });
        selectedPresence = getIntent().getStringExtra("SelectedPresence");
        if (null == selectedPresence) {
            selectedPresence = "";
        }
        // The main fragment is opened here so it becomes the first back-stack entry, which
        // onBackPressed relies on to finish rather than leave an empty frame.
        menuId = 0;
        onApplianceMenuAction(0);
        // Both popups must exist before the first onResume, because onResume and
        // connectionListener call isShowing on them without null checks.
        waitingPopup3 = new PopupForWaiting(this, getString(R.string.popup_please_wait),
                getString(R.string.notification_wait_content));
        connectivityPopup = new FpPopupWithOneButton(this, R.string.popup_connectivity,
                RegionHelper.getResourceId(DishwasherMainActivity.this, "string", "popup_connectivity_contents"),
                R.string.blank, false);
    }

    @Override
    protected void onDestroy() {
        // The receiver is registered in onResume but removed only here, so notification popups can
        // still be created while the activity is paused or stopped.
        unregisterNotificationReceiver();
        // Because the popup is static, it is dismissed and cleared here so a later instance does
        // not find a popup tied to this destroyed activity.
        if (null != notificationPopup) {
            notificationPopup.dismiss();
            notificationPopup = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        selectedPresence = "";
        // Removing the listener stops connection events from showing or dismissing popups while
        // paused; onResume adds it again.
        ConnectionManager.getInstance().removeListener(connectionListener);
        if (null != subscription) {
            subscription.unsubscribe();
            subscription = null;
        }
        subscriptions.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerNotificationReceiver();
        ConnectionManager.getInstance().addListener(connectionListener);
        // needsRefresh is inherited; the waiting popup is skipped when the connectivity popup is
        // already up, and the main fragment's two-button dialogs are closed first so they do not
        // sit over it.
        if (needsRefresh && !connectivityPopup.isShowing()) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (fragment instanceof DishwasherMainFragment) {
                ((DishwasherMainFragment) fragment).dismissTwoButtonDialogs();
            }
            waitingPopup3.show();
        }
        // Runs on every resume, so the cloud list and cached names are refreshed each time the
        // activity returns to the foreground.
        fetchApplianceList();
    }

    @Override
    protected void onStop() {
        super.onStop();
        disposeDisposables();
    }

    private void registerNotificationReceiver() {
        // The null guard keeps repeated onResume calls from registering a second receiver.
        if (null == broadcastReceiver) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("NotificationData");
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("NotificationData")) {
                        String dataFromService = intent.getStringExtra("Message");
                        onNotificationReceived(dataFromService);
                    }
                }
            };
            // Not exported, so broadcasts sent by other apps do not reach this receiver.
            ContextCompat.registerReceiver(this, broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    private void unregisterNotificationReceiver() {
        if (null != broadcastReceiver) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    public void onNotificationReceived(String message) {
        showNotificationPopup(message);
    }

    public void showNotificationPopup(String message) {
        // A message that arrives while a popup is already open is dropped, not queued or appended.
        if (null == notificationPopup) {
            notificationPopup = new FpPopupWithOneButton(DishwasherMainActivity.this
                    , getString(R.string.app_name), message,
                    getString(R.string.ok), false);
            Button btn = (Button) notificationPopup.findViewById(R.id.fp_dialog_btn_positive);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSignOutDialog();
                }
            });
            notificationPopup.show();
        }
    }

    public void dismissSignOutDialog() {
        if (null != notificationPopup) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // cancelAll clears every notification this app has posted, not only the one that
            // raised the popup.
            nm.cancelAll();
            notificationPopup.dismiss();
            notificationPopup = null;
        }
    }

    private void fetchApplianceList() {
        // A valid token is fetched first and used to request the list; network work runs on the io
        // scheduler and results are delivered on the main thread.
        Subscription subscription = ModelNumberValidateTool.getValidToken()
                .flatMap(new Func1<String, Observable<ApplianceList>>() {
                    @Override
                    public Observable<ApplianceList> call(final String accessToken) {
                        return HttpManager.getInstance().getApplianceList(accessToken);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<ApplianceList>>() {
                    @Override
                    public Observable<ApplianceList> call(Throwable throwable) {
                        int statusCode = HttpManager.getInstance().getStatusCode(throwable);
                        // Only a 401 triggers one token refresh and retry; if the retry fails, its
                        // error goes straight to onError, and any other error passes through
                        // unchanged.
                        if (statusCode == 401) {
                            return ModelNumberValidateTool.refreshToken()
                                    .flatMap(new Func1<String, Observable<ApplianceList>>() {
                                        @Override
                                        public Observable<ApplianceList> call(final String accessToken) {
                                            return HttpManager.getInstance().getApplianceList(accessToken);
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
                        // onCompleted follows a successful onNext and is not called after an
                        // error, so names are synced only when the fetch succeeds.
                        syncApplianceNames(appliances);
                    }

                    @Override
                    public void onError(Throwable e) {
                        int status = HttpManager.getInstance().getStatusCode(e);
                        // Status 1000 opens the invalid-certificate screen, and 401 here means
                        // even the refreshed token was rejected, so the welcome screen opens;
                        // other codes are ignored without feedback.
                        if (status == 1000) {
                            //check certificate.
                            Intent intent = new Intent(getApplicationContext(), InvalidCertificateActivity.class);
                            startActivity(intent);
                        } else if (status == 401) {
                            //access token logout
                            Intent intent = new Intent(getApplicationContext(), WelcomeActivity.class);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onNext(ApplianceList applianceList) {
                        // The list is rebuilt from scratch on each result, so appliances reflects
                        // only the latest cloud response.
                        appliances = new ArrayList<>();
                        if (selectedNames != null)
                            selectedNames = null;
                        for (ApplianceItem item : applianceList.getItems()) {
                            Appliance appliance = ApplianceMangerKt.Companion.getInstance().convertApplianceFromApplianceItem(item);
                            appliances.add(appliance);
                        }

                        int applianceSize = appliances.size();
                        // The manager is seeded only when it holds nothing; otherwise its entries
                        // are kept and only their type names change in syncApplianceNames.
                        if (ApplianceMangerKt.Companion.getInstance().getSize() == 0) {
                            ApplianceMangerKt.Companion.getInstance().setApplianceDataFromCloud(appliances);
                        }
                    }
                });

        subscriptions.add(subscription);
    }

    @Override
    public void onApplianceMenuAction(int menuId) {
        String activityTitle = "";
        AnalyticsFragmentV4 fragment = null;
        // Each handled case except 6 and 8 stores its id in menuId. The title serves as the
        // fragment tag, and a new fragment is built only when isFragmentVisible reports none for
        // that title. Example: pressing 4 twice opens product settings once.
        switch (menuId) {
            case 0:

                this.menuId = 0;
                activityTitle = ApplianceMainActivity.drawSubmenu1;
                if (!isFragmentVisible(activityTitle)) {
                    fragment = new DishwasherMainFragment();
                }
                break;

            case 1:

                this.menuId = 1;
                activityTitle = ApplianceMainActivity.notification;
                if (!isFragmentVisible(activityTitle)) {
                    fragment = NotificationFragment.newInstance("06");
                }
                break;

            case 2:

                this.menuId = menuId;
                activityTitle = ApplianceMainActivity.notificationHistory;
                if (!isFragmentVisible(activityTitle)) {
                    setTitle(ApplianceMainActivity.notificationHistory);
                    fragment = new NotificationHistoryFragment();
                }
                break;

            case 4:

                this.menuId = 4;
                activityTitle = ApplianceMainActivity.productSettings;
                if (!isFragmentVisible(activityTitle)) {
                    fragment = new DishwasherProductSettingsFragment();
                }
                break;

            case 7:

                this.menuId = 7;
                activityTitle = ApplianceMainActivity.drawSubmenu6;
                if (!isFragmentVisible(activityTitle)) {
                    fragment = new DishwasherProductInfoFragment();
                }
                break;

            case 8:

                // Unlike the other fragment cases, menuId is left unchanged here.
                activityTitle = ApplianceMainActivity.troubleshooting;
                if (!isFragmentVisible(activityTitle)) {
                    fragment = new DishwasherTroubleshootingFragment();
                }
                break;

            case 9:

                this.menuId = 9;
                activityTitle = ApplianceMainActivity.replenishment;
                if (!isFragmentVisible(activityTitle)) {
                    fragment = new DishwasherDRSFragment();
                }
                break;

            case 6:

                // Opens the manual for jid in an external viewer; a null or empty URL does
                // nothing, and no fragment or back-stack entry is added.
                String manualUrl = MobileUtilities.manualUrlForCode(jid);
                if (null != manualUrl && !(manualUrl.isEmpty())) {
                    Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(manualUrl));
                    startActivity(browser);
                }

                break;
            default:
                break;
        }

        // Each replace adds exactly one back-stack entry, which keeps the entry counts that
        // onBackPressed checks in step with the screens opened.
        if (null != fragment) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragment, activityTitle);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    /**
     * State changes, configuration updates and settings updates cause no action in this activity.
     */
    public void onApplianceStateChanged(int state) {

    }

    public void onConfigUpdated() {

    }

    public void onSettingsUpdated() {

    }


    /**
     * Listener for receiving connection events
     */
    private ConnectionInterface connectionListener = new ConnectionInterface() {
        @Override
        public void onConnected(ConnectionInfo info) {
            if (connectivityPopup.isShowing()) {
                connectivityPopup.dismiss();
            }
            // The waiting popup appears only on the change from disconnected to connected, never
            // on a repeat onConnected.
            if (!waitingPopup3.isShowing() && !connected) {
                waitingPopup3.show();
            }
            connected = true;
        }

        @Override
        public void onDisconnected(ConnectionInfo info) {
            // On loss of connection, the waiting popup and the main fragment's dialogs are closed
            // so the connectivity popup is the only dialog shown.
            if (waitingPopup3.isShowing()) {
                waitingPopup3.dismiss();
            }
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (fragment instanceof DishwasherMainFragment) {
                ((DishwasherMainFragment) fragment).dismissTwoButtonDialogs();
            }
            if (!connectivityPopup.isShowing()) {
                connectivityPopup.show();
            }
            // The XMPP session is dropped along with the connection, and connected is set false so
            // the next onConnected shows the waiting popup.
            XmppManager.getInstance().disconnect();
            connected = false;
        }
    };

    /**
     * Copies cloud type names onto the manager's cached appliances, matched by serial number.
     */
    private void syncApplianceNames(ArrayList<Appliance> cloudAppliances) {
        Map<String, String> cloudNameMap = new HashMap<>();
        for (Appliance app : cloudAppliances) {
            // If two cloud appliances share a serial number, the later one's type name wins.
            cloudNameMap.put(app.getSerialNumber(), app.getTypeName());
        }

        for (Appliance app : ApplianceMangerKt.Companion.getInstance().getApplianceList()) {
            String id = app.getSerialNumber();
            String cachedName = app.getTypeName();
            String cloudName = cloudNameMap.get(id);

            // Example: cached "A" and cloud "B" become "B", while a null cached name is left as
            // is. A non-null cached name whose serial is missing from the cloud list compares
            // unequal to null, so it is set to null.
            if (cachedName != null && !cachedName.equals(cloudName)) {

                app.setTypeName(cloudName);

            }
        }
    }
}
