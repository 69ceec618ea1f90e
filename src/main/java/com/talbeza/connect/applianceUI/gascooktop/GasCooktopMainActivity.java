/*
 * Hosts the gas cooktop screens, swapping pages in content_frame by navigation menu id and
 * choosing the first page from the appliance's presence: "available" opens the main page, anything
 * else opens troubleshooting. Presence and ERD events from the WebSocket streams are subscribed in
 * onCreate and onResume and disposed in onStop, and a presence change moves the user between the
 * remembered page and troubleshooting. OTA events from NeoOtaManager become status keys for
 * OtaPopupManager, and its popup buttons start, postpone or finish the update. Cloud requests
 * (appliance list, nickname, delete) share one token flow that refreshes the token and retries
 * once on 401. The inherited jid, menuId and presenceState tie these paths together.
 */
package com.talbeza.connect.applianceUI.gascooktop;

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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.talbeza.commonframework.applianceManager.Appliance;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.connection.ConnectionInfo;
import com.talbeza.commonframework.connection.ConnectionInterface;
import com.talbeza.commonframework.connection.ConnectionManager;
import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.commonframework.https.jsonstructure.ApplianceItem;
import com.talbeza.commonframework.https.jsonstructure.ApplianceList;
import com.talbeza.commonframework.ota.NeoOtaManager;
import com.talbeza.commonframework.ota.OtaListener;
import com.talbeza.commonframework.systemUtility.AppForegroundDetector;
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
import com.talbeza.connect.applianceUI.navigation.NavigationManager;
import com.talbeza.connect.applianceUI.oven.OvenTroubleshootingFragment;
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

public class GasCooktopMainActivity extends ApplianceMainActivity implements ConnectionInterface, OtaListener, OtaPopupManager.OnOtaPopupButtonListener {

    /**
     * Only the appliance-list request is added here, so clearing it in onDestroy unsubscribes that
     * request alone.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Rebuilt on each appliance-list response, and handed to the appliance manager only when the
     * manager holds no appliances yet.
     */
    private ArrayList<Appliance> appliances;

    private ArrayList<String> applianceNames = null;

    /**
     * Holds "available", "unavailable" or "". onPresenceChanged acts only when a new value differs
     * from this one, so resetting it to "" in onPause makes the next presence event after resuming
     * always count as a change.
     */
    protected String presenceState = "";

    /**
     * Created in onCreate, or lazily in setResultListener, and nulled in onDestroy. Its status
     * string ("none", "done" or an in-progress key) drives isOtaInProgress and the popup shown
     * again in onResume.
     */
    private OtaPopupManager otaPopupManager = null;

    /**
     * Popups are created lazily and reused, so each show/dismiss pair works on the same instance.
     * notificationPopup is replaced by every new notification.
     */
    private FpPopupWithOneButton connectivityPopup = null;
    private FpPopupWithOneButton notificationPopup = null;
    private FpPopupWithOneButton errorPopup = null;
    /**
     * Shown by saveSetting, changeNickname2 and onConnected. In this class it is dismissed on
     * disconnect, when a nickname request finishes, from the notification popup's OK button and in
     * onDestroy.
     */
    private PopupForWaiting waitingPopup7 = null;
    private PopupForWaiting removingPopup = null;

    /**
     * One-shot callback for an OTA run: handleOtaResult calls it once and then clears it.
     */
    private EventResultListener resultListener = null;

    /**
     * Null means not subscribed. subscribeToWebSocket subscribes only when these are null, so
     * calling it from both onCreate and onResume never doubles the streams. onStop disposes them
     * and resets them to null.
     */
    Disposable presenceSubscription;
    Disposable erdSubscription;

    private void showWaitingPopup() {
        // Created on first use and reused afterwards, so repeated calls show the same dialog.
        if (waitingPopup7 == null)
            waitingPopup7 = new PopupForWaiting(this, getString(R.string.popup_please_wait), getString(R.string.notification_wait_content));

        waitingPopup7.show();
    }

    private void showRemovingPopup() {
        if (removingPopup == null)
            removingPopup = new PopupForWaiting(this, null, getString(R.string.removing));

        removingPopup.show();
    }

    private void unregisterNotificationReceiver() {
        // The receiver field is inherited and created only by registerNotificationReceiver, so the
        // guard covers the case where it was never set up.
        if (broadcastReceiver != null)
            unregisterReceiver(broadcastReceiver);
    }

    // <Navigation Menu>

    public static List<NavigationManager.NavigationMenu> getNavigationMenus() {
        // Ids must match the cases in onApplianceMenuAction. List order differs from id order: 7
        // comes before 6, and only troubleshooting (8) is built with false as its last argument.
        List<NavigationManager.NavigationMenu> items = new ArrayList<>();

        items.add(new NavigationManager.NavigationMenu(0, ApplianceMainActivity.drawSubmenu1, true));
        items.add(new NavigationManager.NavigationMenu(1, ApplianceMainActivity.notification, true));
        items.add(new NavigationManager.NavigationMenu(2, ApplianceMainActivity.notificationHistory, true));
        items.add(new NavigationManager.NavigationMenu(7, ApplianceMainActivity.drawSubmenu6, true));
        items.add(new NavigationManager.NavigationMenu(6, ApplianceMainActivity.useCareManuals, true));
        items.add(new NavigationManager.NavigationMenu(8, ApplianceMainActivity.troubleshooting, false));

        return items;
    }

    @Override
    public void onApplianceMenuAction(int menuId) {
        // The tag serves both to test whether the page is already visible and as the transaction
        // tag that isFragmentVisible later finds. Picking a page that is already showing leaves
        // fragment null and changes nothing.
        String tag = "";
        AnalyticsFragmentV4 fragment = null;

        switch (menuId) {
            case 0:
                tag = ApplianceMainActivity.drawSubmenu1;
                this.menuId = menuId;
                if (!isFragmentVisible(tag)) {
                    // The title is the appliance's nickname, or the upper-cased cooktop label when
                    // the nickname is null or empty.
                    String nickname = ApplianceMangerKt.Companion.getInstance().getNickName(jid);
                    if (nickname == null || nickname.isEmpty())
                        setTitle(getString(R.string.cooktop).toUpperCase()); // default label
                    else
                        setTitle(nickname);

                    fragment = new GasCooktopMainFragment();
                }

                break;

            case 1:
                tag = ApplianceMainActivity.notification;
                this.menuId = menuId;
                if(!isFragmentVisible(tag)) {
                    setTitle(ApplianceMainActivity.notification);

                    fragment = NotificationFragment.newInstance("0d");
                }

                break;

            case 2:
                tag = ApplianceMainActivity.notificationHistory;
                this.menuId = menuId;
                if(!isFragmentVisible(tag)) {
                    setTitle(ApplianceMainActivity.notificationHistory);

                    fragment = new NotificationHistoryFragment();
                }

                break;

            case 6:
                // Opens the model's manual in an external viewer without touching menuId or the
                // back stack. A null or empty URL does nothing.
                String manualURL = MobileUtilities.manualUrlForModel(jid);
                if ((manualURL != null) && (!manualURL.isEmpty())) {
                    Uri uri = Uri.parse(manualURL);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    startActivity(intent);
                }

                break;

            case 7:
                tag = ApplianceMainActivity.drawSubmenu6;
                this.menuId = menuId;
                if(!isFragmentVisible(tag)) {
                    setTitle(ApplianceMainActivity.drawSubmenu6);

                    fragment = new ProductInfoFragment();
                }

                break;

            case 8:
                // Unlike the other pages, case 8 does not overwrite this.menuId. menuId therefore
                // still names the page to rebuild when onPresenceChanged sees the appliance become
                // available again.
                tag = ApplianceMainActivity.troubleshooting;
                if(!isFragmentVisible(tag)) {
                    setTitle(ApplianceMainActivity.troubleshooting);

                    fragment = new TroubleShootingFragment();
                }

                break;

            default:
                break;
        }

        // Each new page is pushed onto the back stack, so even the first page from onCreate makes
        // an entry. onBackPressed relies on this count.
        if(fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction.replace(R.id.content_frame, fragment, tag);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
    // </Navigation Menu>

    private void disposeSubscriptions() {
        // Disposes both WebSocket streams and nulls them so the next onResume subscribes afresh.
        if(presenceSubscription != null)
            presenceSubscription.dispose();
        presenceSubscription = null;

        if(erdSubscription != null)
            erdSubscription.dispose();
        erdSubscription = null;
    }

    private void loadApplianceList() {
        // Gets a token and requests the appliance list. Network work runs on the io scheduler and
        // results arrive on the main thread.
        Subscription subscription = ModelNumberValidateTool.getValidToken().flatMap(new Func1<String, Observable<ApplianceList>>() {
            @Override
            public Observable<ApplianceList> call(String modelNumber) {
                return HttpManager.getInstance().getApplianceList(modelNumber);
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<ApplianceList>>() {
            @Override
            public Observable<ApplianceList> call(Throwable throwable) {
                // On 401 the token is refreshed and the request is made once more. An error from
                // that retry goes straight to onError, and every other error passes through
                // unchanged.
                if (HttpManager.getInstance().getStatusCode(throwable) == 401) {
                    return ModelNumberValidateTool.refreshToken().flatMap(new Func1<String, Observable<ApplianceList>>() {
                        @Override
                        public Observable<ApplianceList> call(String modelNumber) {
                            return HttpManager.getInstance().getApplianceList(modelNumber);
                        }
                    });
                }

                return Observable.error(throwable);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApplianceList>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                int statusCode = HttpManager.getInstance().getStatusCode(throwable);
                Intent intent = null;

                // Status 1000 opens the invalid-certificate screen and 401 (including a failed
                // retry) opens the welcome screen. Any other error is ignored.
                if(statusCode == 1000)
                    intent = new Intent(getApplicationContext(), InvalidCertificateActivity.class);
                else if(statusCode == 401)
                    intent = new Intent(getApplicationContext(), WelcomeActivity.class);

                if(intent != null)
                    startActivity(intent);
            }

            @Override
            public void onNext(ApplianceList applianceList) {

                appliances = new ArrayList<>();

                // clear before re-add
                if(applianceNames != null)
                    applianceNames = null;

                // Loop through each item in the response, mapping variables as we go.
                for (ApplianceItem item : applianceList.getItems()) {
                    // Each response item is converted by the appliance manager into an Appliance
                    // before being collected.
                    Appliance appliance = ApplianceMangerKt.Companion.getInstance().convertApplianceFromApplianceItem(item);

                    appliances.add(appliance);
                }

                appliances.size();

                // Seeds the manager only when it is empty, so appliances it already holds are not
                // overwritten by this fetch.
                if (ApplianceMangerKt.Companion.getInstance().getSize() == 0)
                    ApplianceMangerKt.Companion.getInstance().setApplianceDataFromCloud(appliances);
            }
        });

        // Kept so that subscriptions.clear() in onDestroy unsubscribes a request still in flight.
        subscriptions.add(subscription);
    }

    private boolean isOtaInProgress() {

        // Counts as in progress for any status other than "none" or "done". For example "appDoing"
        // or "acmError" returns true, so page changes and disconnect handling treat the OTA dialog
        // as active.
        return otaPopupManager != null && !otaPopupManager.getStatus().equals("none") && !otaPopupManager.getStatus().equals("done");
    }

    private void navigateToDashboard() {
        // Clearing the task leaves the dashboard as the only activity, so back from it cannot
        // return here. Used after a delete and when back is pressed with an empty back stack.
        Intent intent = new Intent(this, DashboardActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
    private void registerNotificationReceiver() {
        if(broadcastReceiver == null) {
            // The receiver is built once and reused. It shows the intent's "Message" extra as a
            // popup for "NotificationData" broadcasts.
            broadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if(intent.getAction().equals("NotificationData")) {
                        String message = intent.getStringExtra("Message");

                        showNotificationPopup(message);
                    }
                }
            };
        }

        // Registers on every call. onCreate is the only caller, paired with the unregister in
        // onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("NotificationData");

        registerReceiver(broadcastReceiver, intentFilter);
    }


    private void subscribeToWebSocket() {
        // Presence events are pairs of jid and availability, and ERD events are pairs of jid and a
        // string map. Both are passed on without filtering; the handlers check the jid.
        WebSocketManger goodDishWebSocketManger = WebSocketManger.Companion.getInstance();

        if(presenceSubscription == null)
            presenceSubscription = goodDishWebSocketManger.getSubjectReceivePresence().subscribe(presenceStringBooleanPair ->
                    onPresenceChanged(presenceStringBooleanPair.getFirst(), presenceStringBooleanPair.getSecond().booleanValue()));

        if(erdSubscription == null)
            erdSubscription = goodDishWebSocketManger.getSubjectRecevieAllErd().subscribe(stringHashMapPair ->
                    onApplianceStatusReceived(stringHashMapPair));
    }

    private void showConnectivityPopup()
    {
        // The content string is looked up by name at runtime through RegionHelper rather than by a
        // fixed resource id.
        if(connectivityPopup == null) {
            int contentResource = RegionHelper.getResourceId(this, "string", "popup_connectivity_contents");

            connectivityPopup = new FpPopupWithOneButton(this,
                    R.string.popup_connectivity,
                    contentResource,
                    R.string.blank, true);
        }

        connectivityPopup.show();
    }

    // <Lifecycle & System>

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper before anything reads resources, so strings
        // resolve in the locale it applies.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the first page is chosen from jid and presence before the OTA manager
        // exists, and the receiver, list request and WebSocket streams start only after the page
        // is set.
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        setNavigationMenuListener(new OnSwitchNavigationMenu(){});

        // <Processing System Event>
        if(savedInstanceState == null) {
            // A first launch reads the selection from the launching intent. A recreation reads the
            // bundle, where onSaveInstanceState stored "unavailable" whenever troubleshooting was
            // showing.
            presenceState = getIntent().getStringExtra("SelectedPresence");
            jid = getIntent().getStringExtra("SelectedJid");
        }
        else {
            presenceState = savedInstanceState.getString("SelectedPresence");
            jid = savedInstanceState.getString("SelectedJid");
        }

        // A missing presence becomes "" so the comparison cannot fail, and any value other than
        // "available" opens troubleshooting (menu 8).
        if(presenceState == null)
            presenceState = "";
        if(presenceState.equals("available"))
            onApplianceMenuAction(0);
        else
            onApplianceMenuAction(8);

        // OTA callbacks below call showStatus on this field directly. setResultListener recreates
        // it if onDestroy has cleared it.
        otaPopupManager = new OtaPopupManager(this, this);

        registerNotificationReceiver();

        loadApplianceList();

        subscribeToWebSocket();
        // </Processing System Event>
    }

    @Override
    protected void onDestroy() {
        // Teardown dismisses showing popups, detaches the OTA popup manager and the shared OTA
        // manager, cancels the list request, unregisters the receiver and clears the navigation
        // listener, all before super.onDestroy.
        if (waitingPopup7 != null && waitingPopup7.isShowing())
            waitingPopup7.dismiss();

        if (connectivityPopup != null && connectivityPopup.isShowing())
            connectivityPopup.dismiss();

        if (removingPopup != null && removingPopup.isShowing())
            removingPopup.dismiss();

        if(otaPopupManager != null) {
            otaPopupManager.dismissCurrentDialog();

            otaPopupManager.clearListener();
            otaPopupManager = null;
        }

        NeoOtaManager.getInstance().unsubscribe();

        subscriptions.clear();

        unregisterNotificationReceiver();

        //<Navigation>
        setNavigationMenuListener((OnSwitchNavigationMenu)null);
        //</Navigation>

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Decides between popping a page, leaving the activity and going up, based on the visible
        // fragment, the back stack depth and the "PreviousActivity" extra.
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        Fragment topFragment = null;

        // Takes the first visible fragment in the manager's list as the top page.
        for(Fragment fragment: fragments) {
            if(fragment != null && fragment.isVisible()) {
                topFragment = fragment;
                break;
            }
        }

        if (fm.getBackStackEntryCount() >= 1) {
            // On the oven troubleshooting page, back always navigates up out of the activity
            // instead of popping.
            if(topFragment != null && topFragment instanceof OvenTroubleshootingFragment) {
                NavUtils.navigateUpFromSameTask(this);
            }
            else {
                // One entry means only the page pushed by onCreate remains. For example, opened
                // from the dashboard with just the main page showing, back finishes the activity
                // instead of leaving content_frame empty.
                if (fm.getBackStackEntryCount() == 1) {
                    String activityName = getIntent().getStringExtra("PreviousActivity");

                    // opened from the dashboard: close this activity on the last back stack entry
                    if (activityName != null && activityName.equals(DashboardActivity.class.getSimpleName())) {
                        finish();
                        return;
                    }
                }

                fm.popBackStack();
            }
        } else {
            // With no entries, back returns to the dashboard as a fresh task when it launched this
            // screen, and otherwise navigates to the declared parent.
            String activityName = getIntent().getStringExtra("PreviousActivity");

            if(activityName != null && activityName.equals(DashboardActivity.class.getSimpleName())) {
                navigateToDashboard();
            }
            else {
                NavUtils.navigateUpFromSameTask(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resubscribes the streams disposed in onStop; the null checks make this a no-op right
        // after onCreate.
        subscribeToWebSocket();

        //region ConnectionInterface
        ConnectionManager.getInstance().addListener(this);
        // The OTA manager reports to this activity while it is in front. onDestroy unsubscribes it
        // again.
        NeoOtaManager ota = NeoOtaManager.getInstance();
        ota.setListener(this);

        // Any status other than "none" is shown again, including "done", so a result dialog
        // interrupted by leaving the screen reappears on return.
        if (otaPopupManager != null && !otaPopupManager.getStatus().equals("none")) {
            otaPopupManager.showStatus(otaPopupManager.getStatus());
        } else {
            //フラグメントを判定して更新
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);

            // With no OTA dialog active, a page that implements ErdStatusListener triggers a full
            // ERD refresh for this appliance's account id.
            if (fragment instanceof ErdStatusListener)
                WebSocketManger.Companion.getInstance().sendRequestApplainceAllErd(ApplianceMangerKt.Companion.getInstance().getAppliance(jid).getAccountId());
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Clears the remembered presence so the first presence event after resuming is treated as
        // a change.
        presenceState = "";

        // Pairs with the addListener in onResume, so connection callbacks arrive only while the
        // activity is in front.
        ConnectionManager.getInstance().removeListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Presence is saved from the visible page, not from the live value, so onCreate's branch
        // on recreation reopens the same kind of page.
        savedInstanceState.putString("SelectedJid", jid);

        // remember whether the troubleshooting page was shown
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment instanceof TroubleShootingFragment)
            savedInstanceState.putString("SelectedPresence", "unavailable");
        else
            savedInstanceState.putString("SelectedPresence", "available");

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onStop() {
        // <Processing System Event>
        super.onStop();

        // Streams stop while the activity is not visible, and onResume subscribes them again.
        disposeSubscriptions();
        // </Processing System Event>
    }

    // </Lifecycle & System>

    public void onPresenceChanged(@NotNull String issueJid, boolean available) {
        // Only events for this jid whose value differs from presenceState do anything.
        // presenceState is updated at once, before the UI work is posted.
        String presence;
        if(available)
            presence = "available";
        else
            presence = "unavailable";
        if( issueJid.equals(jid) && presence.equals(presenceState) == false ){
            presenceState = presence;

            // Final copy so the Runnable below can read the new presence.
            final String f = presence;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // no page transition while an OTA update is in progress
                    if ( !isOtaInProgress() ) {
                        if (f.equals("available")) {
                            // The current page is only rebuilt over troubleshooting, and never for
                            // product info (menu 7).
                            if ((menuId != 7) && (getSupportFragmentManager() != null) && isFragmentVisible(ApplianceMainActivity.troubleshooting)) {
                                onApplianceMenuAction(menuId);
                            }

                            // Becoming available triggers a full ERD request for this appliance's
                            // account id.
                            Appliance appliance = ApplianceMangerKt.Companion.getInstance().getAppliance(jid);
                            WebSocketManger.Companion.getInstance().sendRequestApplainceAllErd(appliance.getAccountId());

                            // On the main page, isRootFragmentVisible starts an OTA check with no
                            // result listener.
                            if (menuId == 0) {
                                isRootFragmentVisible();
                            }
                        } else {
                            // Losing presence always switches to troubleshooting unless an OTA
                            // dialog is active. menuId keeps the page to return to.
                            onApplianceMenuAction(8);
                        }
                    }

                    // Runs even while OTA blocks the page change, so menu state follows menuId in
                    // every case.
                    onMenuIdChanged(menuId);
                }
            });
        }
    }

    public void onApplianceStatusReceived(@NotNull Pair<String, HashMap<String, String>> applianceStatus) {
        // For this jid, presenceState is replaced by the presence the appliance manager holds. The
        // ERD map itself is not read here, and the next presence event is compared against this
        // value.
        if (applianceStatus.getFirst().equals(jid))
            presenceState = ApplianceMangerKt.Companion.getInstance().getPresence(applianceStatus.getFirst());
    }

    private void showNotificationPopup(String message) {
        // A new popup is built for every message, and the field always points to the latest one.
        final FpPopupWithOneButton popup = new FpPopupWithOneButton(this, getString(R.string.app_name), message, getString(R.string.ok), false);
        notificationPopup = popup;
        notificationPopup.findViewById(R.id.fp_dialog_btn_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();

                // The OK button also cancels all of this app's status bar notifications and closes
                // the waiting popup.
                NotificationManager nc = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                nc.cancelAll();

                if (waitingPopup7 != null && waitingPopup7.isShowing())
                    waitingPopup7.dismiss();
            }
        });
        notificationPopup.show();
    }

    @Override
    public void onAcmUpdateDeferred() {

    }

    /**
     * Each OTA callback maps its event to a status key for OtaPopupManager. The work is posted
     * with runOnUiThread so the dialog is touched on the UI thread.
     */
    @Override
    public void onAppImageFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                otaPopupManager.showStatus("imageError");
            }
        });
    }

    @Override
    public void onAcmUpdating() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                otaPopupManager.showStatus("acmDoing");
            }
        });
    }

    @Override
    public void onAppUpdating() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                otaPopupManager.showStatus("appDoing");
            }
        });
    }

    @Override
    public void onAppWritingFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                otaPopupManager.showStatus("writingError");
            }
        });
    }

    @Override
    public void onNoUpdateAvailable() {
        // "noNeedUpdate" is shown only on the product info page (menu 7). Checks started from the
        // main page through isRootFragmentVisible therefore stay silent when nothing is available.
        if (menuId == 7) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    otaPopupManager.showStatus("noNeedUpdate");
                }
            });
        }
    }

    @Override
    public void onAcmFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ACM error dialog is shown only while the app is in the foreground; otherwise
                // the event is dropped.
                if (AppForegroundDetector.getInstance().isInForeground())
                    otaPopupManager.showStatus("acmError");
            }
        });
    }

    @Override
    public void onAcmSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both ACM and app success map to "done", which onPopupDismissed routes to
                // handleOtaResult.
                otaPopupManager.showStatus("done");
            }
        });
    }

    @Override
    public void onAcmUpdateAvailable() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                otaPopupManager.showStatus("startOta");
            }
        });
    }

    @Override
    public void onAppUpdateStarted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                otaPopupManager.showStatus("startApp");
            }
        });
    }

    @Override
    public void onAppSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                otaPopupManager.showStatus("done");
            }
        });
    }

    // <XmppManager>
    @Override
    public void onConnected(ConnectionInfo info) {
        // Reconnecting replaces the connectivity popup with the waiting popup, which is not shown
        // a second time if it is already up.
        if (connectivityPopup != null && connectivityPopup.isShowing())
            connectivityPopup.dismiss();

        if (waitingPopup7 == null || !waitingPopup7.isShowing())
            showWaitingPopup();
    }

    @Override
    public void onDisconnected(ConnectionInfo info) {
        // Closes an active OTA dialog and the waiting popup, shows the connectivity popup once,
        // then disconnects XMPP.
        if (isOtaInProgress())
            otaPopupManager.dismissCurrentDialog();

        if (waitingPopup7 != null && waitingPopup7.isShowing())
            waitingPopup7.dismiss();

        if (connectivityPopup == null || !connectivityPopup.isShowing())
            showConnectivityPopup();

        XmppManager.getInstance().disconnect();
    }
    // </XmppManager>

    // <NeoOtaListener>

    /**
     * OTA Popup Manager
     */
    @Override
    public void onPopupApplyClicked(String status) {
        // The apply button on the two start prompts postpones the update. Every status ends with
        // the dialog dismissed.
        NeoOtaManager ota = NeoOtaManager.getInstance();

        switch (status) {
            case "startOta":
            case "startApp":
                ota.postponeUpdate();
                break;
        }

        otaPopupManager.dismissCurrentDialog();
    }

    @Override
    public void onPopupDismissed(String status) {
        // Dismissing a start prompt begins the ACM or app update. Error and "done" results are
        // finished by handleOtaResult, and any other status is ignored.
        NeoOtaManager ota = NeoOtaManager.getInstance();

        switch (status) {
            case "startOta":
                ota.startAcmUpdate();
                break;
            case "startApp":
                ota.startAppUpdate();
                break;
            case "acmError":
            case "imageError":
            case "writingError":
            case "done":
                handleOtaResult(status);
                break;
        }
    }

    private void handleOtaResult(String status) {
        // Stops listening to OTA first, then applies per-status cleanup. For example "done" clears
        // the nickname and appliance status without postponing, while "imageError" clears the
        // status and postpones.
        NeoOtaManager ota = NeoOtaManager.getInstance();

        ota.unsubscribe();

        if (status.equals("acmError") || status.equals("done"))
            ApplianceMangerKt.Companion.getInstance().setNickName(jid, "");

        if (status.equals("imageError") ||
                status.equals("writingError") ||
                status.equals("done")) {
            ApplianceMangerKt.Companion.getInstance().setApplianceStatus(jid, "");
        }

        if (status.equals("imageError") || status.equals("writingError"))
            ota.postponeUpdate();

        // The listener fires on every handled result, errors included, and is cleared so it runs
        // only once.
        if (resultListener != null) {
            resultListener.onSuccess();
            resultListener = null;
        }

        otaPopupManager.dismissCurrentDialog();
    }

    public void setResultListener(EventResultListener listener) {
        // Entry point for an OTA check: stores the optional listener, rebuilds the popup manager
        // if onDestroy nulled it, and starts OTA for this jid.
        this.resultListener = listener;

        if(otaPopupManager==null){
            otaPopupManager = new OtaPopupManager(this, this);
        }

        NeoOtaManager ota = NeoOtaManager.getInstance();
        ota.startOta(jid);
    }
    // </NeoOtaListener>

    protected void saveSetting(String ERDCode, String newValue) {
        // Writes the ERD through the appliance manager and shows the waiting popup, which stays up
        // until a notification, disconnect or destroy closes it.
        ApplianceMangerKt.Companion.getInstance().setErd(jid, ERDCode, newValue);
        showWaitingPopup();
    }

    public void changeNickname2(final String nickname, final EventResultListener listener) {

        // The popup is closed on both completion and error below.
        showWaitingPopup(); // Showing "Please wait..."

        String address = XmppManager.getInstance().getXmppServerAddressWithPrefixAt();
        // Removes the XMPP server address and "/wildcat" from the jid to get the appliance id. For
        // example, "A1" + address + "/wildcat" yields "A1".
        final String applianceId = jid.replace(address, "").replace("/wildcat", "");

        // Uses the same token, refresh-on-401 and retry-once flow as loadApplianceList.
        ModelNumberValidateTool.getValidToken().flatMap(new Func1<String, Observable<Void>>() {
            @Override
            public Observable<Void> call(String modelNumber) {
                return HttpManager.getInstance().changeNickname(modelNumber, applianceId, nickname);
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<Void>>() {
            @Override
            public Observable<Void> call(Throwable throwable) {
                if (HttpManager.getInstance().getStatusCode(throwable) == 401) {
                    return ModelNumberValidateTool.refreshToken().flatMap(new Func1<String, Observable<Void>>() {
                        @Override
                        public Observable<Void> call(String modelNumber) {
                            return HttpManager.getInstance().changeNickname(modelNumber, applianceId, nickname);
                        }
                    });
                }

                return Observable.error(throwable);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {
                // The title changes only when the main page is showing, since other pages use
                // fixed titles. The navigation label is updated either way.
                if (menuId == 0)
                    setTitle(nickname);

                listener.onSuccess();

                NavigationManager.getInstance().setApplianceLabel(jid, nickname);
                onNavigationChanged();

                if (waitingPopup7 != null)
                    waitingPopup7.dismiss();
            }

            @Override
            public void onError(Throwable throwable) {
                int statusCode = HttpManager.getInstance().getStatusCode(throwable);
                Intent intent = null;

                // The listener hears of the failure before any redirect: 1000 opens the
                // certificate screen, 401 the welcome screen.
                listener.onFailure();


                if (waitingPopup7 != null)
                    waitingPopup7.dismiss();

                if (statusCode == 1000) {
                    intent = new Intent(GasCooktopMainActivity.this, InvalidCertificateActivity.class);
                    startActivity(intent);
                } else if (statusCode == 401) {
                    intent = new Intent(GasCooktopMainActivity.this, WelcomeActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onNext(Void aVoid) {

            }
        });
    }

    public void isRootFragmentVisible() {
        // Starts an OTA check for this appliance with no result listener. Called from
        // onPresenceChanged when the main page is current.
        setResultListener(null);
    }

    public void dismissSignOutDialog() {
        // Deletes this appliance in the cloud while the removing popup is shown.
        showRemovingPopup();

        // The appliance id is the text before the first "_" in the jid. For example "X_Y" gives
        // "X", and a jid without "_" is used whole.
        String[] split = jid.split("_");
        final String applianceId = split[0];

        ModelNumberValidateTool.getValidToken().flatMap(new Func1<String, Observable<Void>>() {
            @Override
            public Observable<Void> call(String modelNumber) {
                return HttpManager.getInstance().deleteAppliance(modelNumber, applianceId);
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<Void>>() {
            @Override
            public Observable<Void> call(Throwable throwable) {
                if (HttpManager.getInstance().getStatusCode(throwable) == 401) {
                    return ModelNumberValidateTool.refreshToken().flatMap(new Func1<String, Observable<Void>>() {
                        @Override
                        public Observable<Void> call(String modelNumber) {
                            return HttpManager.getInstance().deleteAppliance(modelNumber, applianceId);
                        }
                    });
                }

                return Observable.error(throwable);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {
                // The appliance leaves the local manager only after the server confirms the
                // delete, and the dashboard then opens as a fresh task.
                if (removingPopup != null) {
                    removingPopup.dismiss();
                }
                ApplianceMangerKt.Companion.getInstance().remove(jid);

                // After delete an appliance and need to open DASHBOARD
                navigateToDashboard();
            }

            @Override
            public void onError(Throwable throwable) {

                if( removingPopup != null) {
                    removingPopup.dismiss();
                }

                // 1000 and 401 redirect as in the other requests. Any other error shows a popup
                // whose OK button also returns to the dashboard.
                int statusCode = HttpManager.getInstance().getStatusCode(throwable);
                if(statusCode == 1000) {
                    // invalid certificate

                    Intent intent = new Intent(GasCooktopMainActivity.this, InvalidCertificateActivity.class);
                    startActivity(intent);

                } else if(statusCode == 401) {
                    // got unauthrized status

                    Intent intent = new Intent(GasCooktopMainActivity.this, WelcomeActivity.class);
                    startActivity(intent);

                } else {
                    // for other errors

                    //エラーダイアログを表示
                    errorPopup = new FpPopupWithOneButton(GasCooktopMainActivity.this, getString(R.string.popup_modelNumberOops), getString(RegionHelper.getResourceId(GasCooktopMainActivity.this, "string", "popup_error_somethingwentwrong")), getString(R.string.popup_button_OK), false);
                    Button btn = (Button) errorPopup.findViewById(R.id.fp_dialog_btn_positive);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            errorPopup.dismiss();
                            navigateToDashboard();
                        }
                    });
                    errorPopup.show();
                }
            }

            @Override
            public void onNext(Void aVoid) {

            }
        });
    }
}
