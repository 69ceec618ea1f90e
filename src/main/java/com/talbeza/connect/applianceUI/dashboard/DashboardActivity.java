/*
 * Dashboard screen that lists the user's appliances as cards in a RecyclerView, keeps them current
 * from WebSocket events, and opens an appliance screen when a card is tapped. Appliance data lives
 * in the ApplianceMangerKt singleton; buildCardList turns it into DashboardCardInfo rows, and
 * refresh requests pass through a BehaviorSubject throttled to one every three seconds before
 * refreshCards updates visibility and changed rows. A card tap stores launchIntent, then waits on
 * two results packed into the state bits: the all-ERD reply for that appliance sets the target
 * bits and model-number validation sets the action bits, and launchPendingIntent starts the
 * destination once they fit. onStart subscribes the WebSocket streams that onStop disposes, and
 * onResume shows the waiting pop-up and registers the notification receiver that onPause
 * unregisters. Dish drawer error and reminder ERDs raise pop-ups, and sign-out, region and privacy
 * checks also run through pop-ups.
 */
package com.talbeza.connect.applianceUI.dashboard;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talbeza.commonframework.applianceManager.Appliance;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.connection.ConnectionInfo;
import com.talbeza.commonframework.connection.ConnectionInterface;
import com.talbeza.commonframework.connection.ConnectionManager;
import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.commonframework.https.jsonstructure.ModelInformation;
import com.talbeza.commonframework.systemUtility.ModelUtilities;
import com.talbeza.commonframework.viewUtilities.BaseActivity;
import com.talbeza.commonframework.websocket.WebSocketManger;
import com.talbeza.commonframework.xmpp.XmppManager;
import com.talbeza.connect.Interface.IPrivacyPolicy;
import com.talbeza.connect.InvalidCertificateActivity;
import com.talbeza.connect.MainQueue;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.MonogramConfig;
import com.talbeza.connect.R;
import com.talbeza.connect.SplashActivity;
import com.talbeza.connect.WelcomeActivity;
import com.talbeza.connect.applianceUI.dashboard.helper.CardItemTouchHelperCallback;
import com.talbeza.connect.applianceUI.dashboard.helper.OnCardClickListener;
import com.talbeza.connect.applianceUI.dashboard.helper.OnCardListChangedListener;
import com.talbeza.connect.applianceUI.dashboard.helper.OnCardStartDragListener;
import com.talbeza.connect.commissioning.CommissioningCheckModelNumberActivity;
import com.talbeza.connect.commissioning.CommissioningSelectApplianceActivity;
import com.talbeza.connect.erdStrip.ErdStrip;
import com.talbeza.connect.erdStrip.dishDrawer.ErdDishDrawerError;
import com.talbeza.connect.erdStrip.dishDrawer.ErdDishDrawerReminder;
import com.talbeza.connect.erdStrip.dishDrawer.ErdDishDrawerUserSetting;
import com.talbeza.connect.erdStrip.dishDrawer.ErdDishPersonality;
import com.talbeza.connect.erdStrip.dishWasher.DishwasherErdStrip;
import com.talbeza.connect.regionpicker.RegionPickerActivity;
import com.talbeza.connect.settings.SettingsMainActivity;
import com.talbeza.connect.toolbox.ModelNumberValidateTool;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.utility.PrivacyPolicy;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.utility.SignOutHelper;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.FpPopupWithTwoButton;
import com.talbeza.connect.viewUtility.PopupForWaiting;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Activity for managing and interacting with a CardView.
 */
public class DashboardActivity extends BaseActivity implements OnCardStartDragListener, OnCardListChangedListener, OnCardClickListener, IPrivacyPolicy {
    private final static String TAG = DashboardActivity.class.getName();

    /**
     * Static, so it is shared by every dashboard instance; while it is non-null,
     * showNotificationPopup builds nothing new and the incoming text is not shown.
     */
    private static FpPopupWithOneButton notificationPopup = null;
    /**
     * Package-visible and static so ModelValidationObserver can create, show and dismiss it on the
     * dashboard's behalf.
     */
    static FpPopupWithOneButton modelNumberPopup = null;
    /**
     * Checked and cleared in onResume, which then restarts the dashboard with a fresh instance
     * instead of refreshing the current one.
     */
    public static boolean relaunchPending = false;
    /**
     * Shown by showDishErrorPopup for upper-drawer errors on a double-drawer unit; while it is
     * non-null, a further error of that kind shows nothing.
     */
    private static FpPopupWithOneButton dishErrorPopup = null;
    /**
     * Shown by add for lower-drawer and single-drawer errors; it is kept apart from
     * dishErrorPopup, so both error pop-ups can be open at the same time.
     */
    private static FpPopupWithOneButton dishErrorAlertPopup = null;
    private BroadcastReceiver notificationReceiver = null;
    /**
     * Editor for the private dashboard preferences file, created in onCreate; onCardListChanged
     * writes the card order through it.
     */
    private SharedPreferences.Editor preferencesEditor;
    /**
     * Gate for refreshCards: that method does nothing while this is false and clears it after each
     * pass that finds an adapter. requestCardRefresh, onResume and ApplianceListObserver set it.
     */
    boolean needsRefresh;
    /**
     * General please-wait pop-up for resume and reconnection; finishWaitingAndPrivacy dismisses
     * and nulls it and may then start the privacy check, while dismissWaitingDialog only hides it.
     */
    private PopupForWaiting waitingPopup = null;
    /**
     * Waiting pop-up for opening one appliance, created in startApplianceConnection;
     * dismissWaitingPopup closes and nulls it, and cancelLoadTimer calls that.
     */
    private PopupForWaiting connectWaitingPopup = null;
    private FpPopupWithOneButton connectivityPopup = null;
    private FpPopupWithOneButton locationReasonPopup = null;
    private FpPopupWithOneButton locationDeniedPopup = null;
    private FpPopupWithOneButton reminderPopup = null;
    private FpPopupWithTwoButton regionPopup = null;
    private MaterialDialog oopsDialog = null;
    /**
     * Becomes false in onDisconnected; onConnected uses it so a fresh waiting pop-up appears only
     * when coming back from a recorded disconnect.
     */
    private boolean connected = true;
    /**
     * Fifteen-second timeout for opening an appliance; cancelLoadTimer cancels it and also closes
     * the connect waiting pop-up.
     */
    private Timer loadTimer;
    /**
     * Packed launch state: bits 2 and 3 hold the target and bits 0 and 1 the action, read by
     * getTargetBits and getActionBits and written by setTargetBits and setActionBits.
     */
    private int state;
    /**
     * Holds the model-validation request; clearing it on pause or on the load timeout
     * unsubscribes, so a late reply no longer sets action bits or starts a screen.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Tapped card view used as the shared-element source when the destination starts; it is set to
     * null whenever a launch is finished or given up.
     */
    private View transitionView;
    /**
     * Intent for the appliance being opened, built in onCardClick; while it is null
     * launchPendingIntent returns at once, and setting it to null ends a pending launch.
     */
    Intent launchIntent;
    /**
     * Recycler view is a special container for displaying card views
     */
    @BindView(R.id.recyclerViewCard)
    RecyclerView applianceCardList;

    @BindView(R.id.add_button)
    View addApplianceButton;

    @BindView(R.id.dashboard_empty)
    TextView emptyDashboard;

    @BindView(R.id.test_button)
    View testButton;

    @BindView(R.id.dashboard_sub_title)
    TextView subTitle;

    @BindView(R.id.app_toolbar)
    Toolbar toolbar;
    /**
     * Key to change kind ("Add", "Update" or "Remove") from the last syncAppliances;
     * ApplianceListObserver.onCompleted refreshes the cards only when it has entries.
     */
    HashMap<String, String> applianceChanges = new HashMap<>();
    /**
     * Created in onCreate and set to null in onDestroy; callbacks that can arrive late, such as
     * refreshRunnable and refreshCardsRunnable, check it before use.
     */
    DashboardAdapter adapter;
    /**
     * Rebuilt by ApplianceListObserver.onNext from each server response and then passed to
     * syncAppliances.
     */
    ArrayList<Appliance> appliances;

    /**
     * Keep track of last notification message in case you've received the same message.
     */
    private String lastNotificationMessage;

    /**
     * Allows the privacy policy check once the waiting pop-up closes.
     */
    private boolean regionCheckPending = true;

    /**
     * Set on pause so the privacy policy is checked after the next waiting pop-up.
     */
    private boolean startupPending = false;

    private PrivacyPolicy privacyPolicy = new PrivacyPolicy();

    /**
     * Debounced check posted by onAllErdReceived; it replaces the adapter content only when
     * cardsChanged reports a different set of appliances.
     */
    private Runnable refreshRunnable;

    private SignOutHelper signOutHelper = new SignOutHelper();
    /**
     * Locale-wrapped context from attachBaseContext, replaced by the activity itself in onCreate;
     * the sign-out and region pop-ups and the region picker start from it.
     */
    Context appContext;

    /**
     * Main-thread handler; onPause removes all its pending posts, including idleRunnable posted by
     * onResume.
     */
    private Handler handler;
    private Runnable idleRunnable;
    private SharedPreferences preferences;

    /**
     * Runs on the UI thread for each throttled refresh event: it reloads every card from the
     * appliance manager, then calls refreshCards(false), which does its work because
     * requestCardRefresh set needsRefresh before emitting.
     */
    Runnable refreshCardsRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter != null) {
                adapter.setCardInfos(buildCardList());
            }

            refreshCards(false);
        }
    };

    /**
     * Attaches the drag handling of CardItemTouchHelperCallback to the card list; created in
     * onCreate.
     */
    private ItemTouchHelper touchHelper;

    /**
     * Source of refresh requests; the emitted string carries nothing, only the arrival of an event
     * counts.
     */
    private BehaviorSubject<String> cardRefreshSubject = BehaviorSubject.create();

    /**
     * Holds the throttled refresh subscription started by startThrottledRefresh; disposed in
     * onDestroy so no refresh is posted afterwards.
     */
    private CompositeDisposable refreshDisposables = new CompositeDisposable();


    @Override
    protected void attachBaseContext(Context base) {
        // The locale is applied before super.attachBaseContext, so every resource lookup in this
        // activity uses the saved language, and the string and label loaders below read through
        // the same wrapped context.
        appContext = LocaleHelper.applyLocale(base);
        super.attachBaseContext(appContext);
        DashboardCardInfo.loadStrings(appContext);
        ErdStrip.initLabels(appContext);
        refreshCards(true);
        DishwasherErdStrip.reloadStrings(appContext);
    }

    public DashboardActivity() {

        this.transitionView = null;

        this.lastNotificationMessage = "";
        // Starts with no target and no action, so state is 0 and launchPendingIntent starts
        // nothing until both parts are set.
        this.state = STATE_BIT_TARGET_N + STATE_BIT_ACTION_N;

        this.needsRefresh = false;
    }

    public void dismissDishErrorAlert() {
        if (dishErrorAlertPopup != null) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // cancelAll removes every notification the app has posted, not only the one that
            // matches this pop-up.
            manager.cancelAll();
            dishErrorAlertPopup.dismiss();
            // The builder callback is cleared and the static field set to null, so the next lower
            // or single drawer error can build a new pop-up through add.
            dishErrorAlertPopup.getBuilder().callback(null);
            dishErrorAlertPopup = null;
        }
    }

    public void dismissDishReminder() {
        if (reminderPopup != null) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.cancelAll();
            reminderPopup.dismiss();
            reminderPopup.getBuilder().callback(null);
            reminderPopup = null;
        }
    }

    public void dismissDishErrorPopup() {
        if (dishErrorPopup != null) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.cancelAll();
            dishErrorPopup.dismiss();
            dishErrorPopup.getBuilder().callback(null);
            dishErrorPopup = null;
        }
    }

    public void onApplianceListChanged() {
        // Only schedules a throttled refresh; the card list itself is rebuilt later by
        // refreshCardsRunnable on the UI thread.
        requestCardRefresh();
    }

    public void signOut() {
        waitingPopup = new PopupForWaiting(this, getString(R.string.settings_title_sign_out), "");
        waitingPopup.show();
        // The sign-out confirmation is closed after the waiting pop-up is shown, so the screen is
        // never left without a pop-up during the request.
        dismissSignOutPopup();
        // Gets a valid token and calls logout; a 401 from that first call refreshes the token once
        // and repeats logout with it, and any other error goes straight to onError below.
        ModelNumberValidateTool.getValidToken().flatMap(new Func1<String, Observable<Void>>() {
            @Override
            public Observable<Void> call(String s) {
                return HttpManager.getInstance().logout(s);
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<Void>>() {
            @Override
            public Observable<Void> call(Throwable e) {
                if (HttpManager.getInstance().getStatusCode(e) == 401) {
                    return ModelNumberValidateTool.refreshToken().flatMap(new Func1<String, Observable<Void>>() {
                        @Override
                        public Observable<Void> call(String s) {
                            return HttpManager.getInstance().logout(s);
                        }
                    });
                } else {
                    return Observable.error(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Void>() {
            @Override
            public void onNext(Void aVoid) {
                // Local sign-out: drops the XMPP link, saved preferences, the appliance manager's
                // data and the stored refresh token, then opens WelcomeActivity as a new task with
                // the old task cleared, so Back cannot return to the dashboard.
                signOutHelper.disconnectXmppAsync();
                signOutHelper.clearSavedPreferences(DashboardActivity.this);
                ApplianceMangerKt.Companion.getInstance().clear();
                WelcomeActivity.refreshToken = null;
                Intent intent = new Intent(DashboardActivity.this, WelcomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            @Override
            public void onCompleted() {
                if (waitingPopup != null) {
                    waitingPopup.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (waitingPopup != null) {
                    waitingPopup.dismiss();
                }
                // The waiting pop-up has already been closed above, so every status path below
                // starts with no pop-up showing.
                int statusCode = HttpManager.getInstance().getStatusCode(e);
                // 400 and 401 sign out locally as a successful logout does, and clear the back
                // stack. 500 shows the server error as any other status does.
                switch (statusCode) {
                    case 400:
                    case 401: {
                        //Token has been expired or not correct, need to reauthencation.
                        signOutHelper.deleteInstanceId();
                        MonogramApplication.getInstance().clearUserSession();
                        // Then the local sign-out of a successful logout.
                        onNext(null);
                        break;
                    }
                    case 1000: {
                        //Invalid certifcate, show the user help page.
                        signOutHelper.deleteInstanceId();
                        Intent intent = new Intent(DashboardActivity.this, InvalidCertificateActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 500:
                    default:
                        // The server-error pop-up is stored in the locationDeniedPopup field,
                        // replacing any location pop-up reference held there.
                        locationDeniedPopup = new FpPopupWithOneButton(DashboardActivity.this, R.string.popup_oops, R.string.popup_setting_server, R.string.popup_button_OK, true);
                        Button okButton = (Button) locationDeniedPopup.findViewById(R.id.fp_dialog_btn_positive);
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                locationDeniedPopup.dismiss();
                            }
                        });
                        locationDeniedPopup.show();
                        break;
                }
            }

        });

    }

    @Override
    public void onBackPressed() {
        // Back opens the home screen instead of finishing, so the dashboard activity is not
        // destroyed by the key.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @OnClick(R.id.add_card_appliance)
    public void onClickAddCardAppliance() {
        startCommissioning();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // From here appContext is the activity itself rather than the locale-wrapped base context.
        appContext = this;

        // The shared-element enter transition for the card image is set only above API level 21.
        if (Build.VERSION.SDK_INT > 21) {
            getWindow().setSharedElementEnterTransition(TransitionInflater.from(this).inflateTransition(R.transition.change_image_transform));
        }
        //Prepare execution to throttle card refresh events.
        startThrottledRefresh();

        // A restored instance with XMPP down sets MonogramApplication.screenOff, which onStart
        // resets to false.
        if (savedInstanceState != null) {
            if (!XmppManager.getInstance().isConnected()) {
                MonogramApplication.screenOff = true;
            }
        }

        Bundle bundle = getIntent().getExtras();
        // A notification tap is handed to SplashActivity. finish() does not end this method, so
        // it returns at once.
        if (bundle != null) {
            if (bundle.getString("notificationMessage") != null) {
                String message = bundle.getString("notificationMessage");
                Intent intent = new Intent(this, SplashActivity.class);
                intent.putExtra("notificationMessage", message);
                startActivity(intent);
                finish();
                return;

            }
        }

        // The layout must be set and ButterKnife bound before the toolbar, card list and other
        // @BindView fields are used below.
        setContentView(R.layout.activity_dashboard);
        ButterKnife.bind(this);

        setSupportActionBar((Toolbar) toolbar.findViewById(R.id.app_toolbar));

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        adapter = new DashboardAdapter(this, this, this, this);

        // Zero durations make adds, removes and moves apply without animation, as the list is
        // rebuilt on every refresh.
        RecyclerView.ItemAnimator animator = applianceCardList.getItemAnimator();
        animator.setAddDuration(0);
        animator.setRemoveDuration(0);
        animator.setMoveDuration(0);

        applianceCardList.setAdapter(adapter);
        applianceCardList.setHasFixedSize(true);
        applianceCardList.setLayoutManager(new LinearLayoutManager(this));

        // Drag handling lives in CardItemTouchHelperCallback, which works on the adapter directly.
        ItemTouchHelper.Callback callback = new CardItemTouchHelperCallback(adapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(applianceCardList);

        // needsRefresh is set so that the refreshCards call below updates visibility on this first
        // pass.
        needsRefresh = true;
        handler = new Handler();
        idleRunnable = new Runnable() {
            @Override
            public void run() {
            }
        };

        // Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
        preferences = getApplicationContext().getSharedPreferences("preference_dashboard", 0);
        preferencesEditor = preferences.edit();

        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    ArrayList<DashboardCardInfo> updatedApplianceInfos = buildCardList();

                    if (cardsChanged(updatedApplianceInfos)) {
                        adapter.setCardInfos(updatedApplianceInfos);
                    }
                }
            }
        };

        // Cards are built at once from the appliance manager's current contents, so the list
        // appears before any WebSocket event arrives.
        adapter.setCardInfos(buildCardList());
        refreshCards(true);

        getIntent().getBooleanExtra("fromCommissioning", false);
        getIntent().getBooleanExtra("fromCommissioningOops", false);

        // A notification text passed in the launch intent is shown straight away in the shared
        // notification pop-up.
        String notification = getIntent().getStringExtra("notification");

        if (notification != null) {
            showNotificationPopup(notification);
        }

        seedErdCodes();

        //#region AutoTest
        try {
            // The auto-test button is shown only when MonogramConfig.enabled is true; a missing
            // view surfaces as a NullPointerException, which is caught and printed.
            View testButton = findViewById(R.id.auto_test_button);
            MonogramApplication.getInstance();
            testButton.setVisibility(MonogramConfig.enabled ? View.VISIBLE : View.GONE);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        //#endregion

        //Handle region picker based on the country code in location information.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            promptRegionPicker();

        } else {

            // Without both location permissions the reason pop-up comes first, and its OK button
            // requests them with code 2000, which onRequestPermissionsResult handles.
            showLocationReasonPopup();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With the adapter set to null, refreshRunnable and refreshCards skip their card work if
        // they run after destruction.
        adapter = null;
        ConnectionManager.getInstance().removeListener(connectionListener);

        idleRunnable = null;
        // Ends the throttled refresh subscription so refreshCardsRunnable is no longer posted to
        // this instance.
        refreshDisposables.dispose();

        // The static pop-ups are dismissed and cleared only when this instance created them; see
        // ownsPopup.
        if (ownsPopup(notificationPopup)) {
            notificationPopup.dismiss();
            notificationPopup = null;
        }

        if (ownsPopup(dishErrorPopup)) {
            dishErrorPopup.dismiss();
            dishErrorPopup.getBuilder().callback(null);
            dishErrorPopup = null;
        }

        if (ownsPopup(dishErrorAlertPopup)) {
            dishErrorAlertPopup.dismiss();
            dishErrorAlertPopup.getBuilder().callback(null);
            dishErrorAlertPopup = null;
        }

        // reminderPopup is an instance field, so it needs no ownership check.
        if (reminderPopup != null) {
            reminderPopup.dismiss();
            reminderPopup.getBuilder().callback(null);
            reminderPopup = null;
        }
    }

    /**
     * True for a pop-up built on this dashboard. A newer dashboard may be created before this one
     * is destroyed, and the static fields then hold its pop-ups.
     */
    private boolean ownsPopup(Dialog popup) {
        // Assumes the dialog's context is a ContextWrapper whose base context is the activity that
        // built it.
        return popup != null && ((ContextWrapper) popup.getContext()).getBaseContext() == this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_sign_out) {
            // Sign-out asks first: Yes closes the pop-up and runs signOut, No only closes it.
            signOutPopup = new FpPopupWithTwoButton(appContext, R.string.sign_out_n_quit,
                    R.string.blank, R.string.popup_button_YES, R.string.popup_button_NO,
                    true, new FpPopupWithTwoButton.YesNoButtonCallbacks() {
                @Override
                public void onPositive(View materialDialog) {
                    signOutPopup.dismiss();
                    signOut();
                }

                @Override
                public void onNegative(View materialDialog) {
                    signOutPopup.dismiss();
                    dismissSignOutPopup();
                }
            });
            signOutPopup.show();
        } else {
            // Every other menu item opens the settings screen with the item id passed as
            // selectedItem.
            Intent intent = new Intent(this, SettingsMainActivity.class);
            intent.putExtra("selectedItem", id);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Confirmation pop-up from the sign-out menu item; dismissSignOutPopup closes it and sets it
     * to null.
     */
    private FpPopupWithTwoButton signOutPopup = null;

    @Override
    protected void onPause() {
        // Passing null removes every pending post on the handler, including idleRunnable.
        handler.removeCallbacksAndMessages(null);
        unregisterNotificationReceiver();
        dismissOopsDialog();
        cancelLoadTimer();
        // Unsubscribing the model-validation request here means a reply after pause cannot set
        // action bits or start a screen.
        subscriptions.clear();
        // Re-arms both privacy flags, so the privacy check runs after the next waiting pop-up is
        // closed by finishWaitingAndPrivacy.
        resetPrivacyState();

        XmppManager.getInstance().clearAllSchedule();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // 2000 is the request code that showLocationReasonPopup uses.
        if (requestCode == 2000) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and
                // you receive empty arrays.

            } else {
                //No need handle different locaton provider.
                boolean granted = true;
                // Each coarse or fine entry overwrites granted, so the last one in the array
                // decides; for example coarse granted then fine denied gives false and the denied
                // pop-up.
                for (int i = 0; i < permissions.length; ++i) {
                    if (permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                            permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        granted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
                    }
                }

                if (granted) {
                    promptRegionPicker();
                } else {
                    showLocationDeniedPopup();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The waiting pop-up shows only when the manager holds at least one appliance;
        // handleErdChange and onAllErdReceived hide it again.
        showWaitingPopup();

        if (relaunchPending) {
            //Restart the dashboard when a relaunch is pending.
            relaunchPending = false;
            Intent intent = new Intent(this, DashboardActivity.class);
            // NEW_TASK with CLEAR_TOP replaces this instance with a fresh dashboard; the return
            // skips the listener and receiver registration below.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;

        } else {
            transitionView = null;
            // Forces a visibility and row update on every resume, before the request for all ERDs
            // of every appliance.
            needsRefresh = true;
            refreshCards(true);

            handler.postDelayed(idleRunnable, 1000);

            //Request all ERDs of every appliance.
            WebSocketManger.Companion.getInstance().sendRequestAllApplainceAllErd();
        }

        // The connection listener is removed in onDestroy and when commissioning opens, not in
        // onPause.
        ConnectionManager.getInstance().addListener(connectionListener);

        registerNotificationReceiver();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (MonogramApplication.screenOff) {
            MonogramApplication.screenOff = false;
        }

        // Each stream is subscribed only while its field is null, so a repeated onStart adds no
        // duplicate; onStop disposes and clears all five.
        subscribeWebSocketEvents();
    }


    @Override
    protected void onStop() {
        super.onStop();

        disposeSubscriptions();
    }

    /**
     * Connection callbacks may arrive off the main thread, so all pop-up work is posted with
     * runOnUiThread. The XMPP call runs on the caller's thread; the connected flag is used on the
     * UI thread.
     */
    final ConnectionInterface connectionListener = new ConnectionInterface() {
        @Override
        public void onDisconnected(ConnectionInfo r) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // A disconnect while the waiting pop-up is up closes it through
                    // finishWaitingAndPrivacy, which may then start the privacy check.
                    if (waitingPopup != null && waitingPopup.isShowing()) {
                        finishWaitingAndPrivacy();
                    }

                    // Only one connectivity pop-up is shown at a time; onConnected dismisses it
                    // when the connection returns.
                    if (connectivityPopup == null || !connectivityPopup.isShowing()) {
                        connectivityPopup = new FpPopupWithOneButton(DashboardActivity.this,
                                R.string.popup_connectivity, RegionHelper.getResourceId(DashboardActivity.this, "string", "popup_connectivity_contents"), R.string.blank, false);

                        connectivityPopup.show();
                    }
                    connected = false;
                }
            });

            XmppManager.getInstance().disconnect();
        }

        @Override
        public void onConnected(ConnectionInfo r) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (connectivityPopup != null && connectivityPopup.isShowing()) {
                        dismissConnectivityPopup();
                    }

                    // A new waiting pop-up appears only after a recorded disconnect and when none
                    // exists; finishWaitingAndPrivacy leaves the field null.
                    if (waitingPopup == null && !connected) {
                        waitingPopup = new PopupForWaiting(DashboardActivity.this, getString(R.string.popup_please_wait), getString(R.string.notification_wait_content));
                        waitingPopup.show();
                    }
                    connected = true;
                }
            });
        }
    };

    /**
     * Each field is set to null after dispose, so subscribeWebSocketEvents creates fresh
     * subscriptions on the next onStart.
     */
    private void disposeSubscriptions() {
        if (presenceSubscription != null) {
            presenceSubscription.dispose();
        }

        presenceSubscription = null;

        if (allAppliancesSubscription != null) {
            allAppliancesSubscription.dispose();

        }

        allAppliancesSubscription = null;

        if (allErdSubscription != null) {
            allErdSubscription.dispose();

        }

        allErdSubscription = null;

        if (erdSubscription != null) {
            erdSubscription.dispose();

        }

        erdSubscription = null;

        if (provisionSubscription != null) {
            provisionSubscription.dispose();
        }

        provisionSubscription = null;
    }

    /**
     * Target values occupy bits 2 and 3; onAllErdReceived sets TARGET_X when the all-ERD reply for
     * the selected appliance arrives.
     */
    private final static int STATE_BIT_TARGET_N = 0x00000000;
    private final static int STATE_BIT_TARGET_X = 0x00000004;
    private final static int STATE_BIT_TARGET_Y = 0x00000008;
    private final static int STATE_BIT_TARGET_Z = 0x0000000C;

    /**
     * Action values occupy bits 0 and 1: requestModelValidation and ModelValidationObserver set A
     * for a valid model number and B for an invalid one.
     */
    private final static int STATE_BIT_ACTION_N = 0x00000000;
    final static int STATE_BIT_ACTION_A = 0x00000001;
    final static int STATE_BIT_ACTION_B = 0x00000002;
    private final static int STATE_BIT_ACTION_C = 0x00000003;

    private int getTargetBits() {
        // The mask is 0x0 | 0x4 | 0x8 | 0xC, which is 0xC, keeping bits 2 and 3; for state 0x5 it
        // returns 0x4 (target X).
        return (STATE_BIT_TARGET_N | STATE_BIT_TARGET_X | STATE_BIT_TARGET_Y | STATE_BIT_TARGET_Z) & state;
    }

    /**
     * Find out whether you need to refresh the list of cards.
     */
    private final boolean cardsChanged(ArrayList<DashboardCardInfo> updatedApplianceInfos) {
        // Different counts mean a change; with equal counts the cards are compared as a set of
        // applianceId values, so a reordered list counts as unchanged.
        if (adapter.getItemCount() != updatedApplianceInfos.size()) {
            return true;
        } else {
            //map cards to appliance info
            HashSet<String> currentCards = new HashSet<String>();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                currentCards.add(adapter.getCardInfo(i).applianceId);
            }

            for (DashboardCardInfo card : updatedApplianceInfos) {
                if (!currentCards.contains(card.applianceId)) return true;
            }
        }

        return false;
    }

    final ArrayList<DashboardCardInfo> buildCardList() {

        ArrayList<DashboardCardInfo> cards = new ArrayList<>();
        ApplianceMangerKt.Companion.getInstance().getSize();
        // Each appliance becomes a card through DashboardCardInfo.create; an appliance for which
        // create returns null gets no card, so the card count can be below the appliance count.
        for (Appliance appliance : ApplianceMangerKt.Companion.getInstance().getApplianceCollection()) {

            // resolveApplianceType can rename the appliance's type on the stored Appliance before
            // the card is made.
            String applianceType = resolveApplianceType(appliance);

            DashboardCardInfo card = DashboardCardInfo.create(appliance.getProductCode(), appliance.getJid(), applianceType, appliance.getStatus());

            if (card != null) {
                cards.add(card);
            }
        }

        return cards;
    }

    /**
     * Equals 0xC; setTargetBits clears these bits before OR-ing in the new target.
     */
    private final static int STATE_BIT_TARGET_MASK = STATE_BIT_TARGET_N | STATE_BIT_TARGET_X | STATE_BIT_TARGET_Y | STATE_BIT_TARGET_Z;

    /**
     * Equals 0x3; setActionBits clears these bits before OR-ing in the new action.
     */
    private final static int STATE_BIT_ACTION_MASK = STATE_BIT_ACTION_N | STATE_BIT_ACTION_A | STATE_BIT_ACTION_B | STATE_BIT_ACTION_C;

    private int getActionBits() {
        // A | B is 0x3, the same bits as the action mask; for state 0x6 it returns 0x2, action B.
        return (STATE_BIT_ACTION_A | STATE_BIT_ACTION_B) & state;
    }

    private void showLocationDeniedPopup() {
        // OK only closes this pop-up; no new permission request is made from here.
        locationDeniedPopup = new FpPopupWithOneButton(this, R.string.request_permission_title, R.string.permission_location_denied, R.string.popup_button_OK, true);
        Button okButton = (Button) locationDeniedPopup.findViewById(R.id.fp_dialog_btn_positive);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locationDeniedPopup.dismiss();
            }
        });

        locationDeniedPopup.show();
    }


    private void showLocationReasonPopup() {
        locationReasonPopup = new FpPopupWithOneButton(this, R.string.request_permission_title, R.string.permission_location_reason, R.string.popup_button_OK, false);
        Button okButton = (Button) locationReasonPopup.findViewById(R.id.fp_dialog_btn_positive);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locationReasonPopup.dismiss();
                // The system permission dialog opens only after the user has read and confirmed
                // the reason pop-up.
                ActivityCompat.requestPermissions(DashboardActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 2000);
            }
        });

        locationReasonPopup.show();
    }


    /**
     * Throttle card refresh requests to one every three seconds.
     */
    private void startThrottledRefresh() {
        // throttleLast emits the latest request at the end of each three-second window, so a burst
        // of ERD events leads to one rebuild; the subscriber runs on the throttle's scheduler
        // thread, hence runOnUiThread.
        refreshDisposables.add(cardRefreshSubject.throttleLast(3, TimeUnit.SECONDS).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                runOnUiThread(refreshCardsRunnable);
            }
        }));
    }

    /**
     * Reset state upon pause.
     */
    private void resetPrivacyState() {
        // Open privacy pop-ups are closed on pause; the flags set next let the check run again
        // after the next waiting pop-up.
        privacyPolicy.dismissPopups();
        this.regionCheckPending = true;
        this.startupPending = true;
    }

    private void seedErdCodes() {

        // Fills the set only while it is empty, so a second call adds nothing.
        if (this.erdCodes.isEmpty()) {
            this.erdCodes.add("0x0007");
            this.erdCodes.add("0x0008");
            this.erdCodes.add("0x1010");
            this.erdCodes.add("0x1009");
            this.erdCodes.add("0x1016");
            this.erdCodes.add("0x1007");
            this.erdCodes.add("0x101c");
            this.erdCodes.add("0x1019");
            this.erdCodes.add("0x5007");

            this.erdCodes.add("0x5101");
            this.erdCodes.add("0x5201");
            this.erdCodes.add("0x5109");
            this.erdCodes.add("0x5209");
            this.erdCodes.add("0x5104");
            this.erdCodes.add("0x5204");
            this.erdCodes.add("0x5009");
            this.erdCodes.add("0x5103");
            this.erdCodes.add("0x5203");

            this.erdCodes.add("0x5520");
            this.erdCodes.add("0x551c");
            this.erdCodes.add("0x5672");
            this.erdCodes.add("0x5671");
            this.erdCodes.add("0x300e");
            this.erdCodes.add("0xd004");

            this.erdCodes.add("0x3001");
            this.erdCodes.add("0x5020");

            this.erdCodes.add("0x5b00");
            this.erdCodes.add("0x5b02");

            this.erdCodes.add("0x500f");
            this.erdCodes.add("0x5105");
            this.erdCodes.add("0x5205");

            this.erdCodes.add("0x5c10");
            this.erdCodes.add("0x5c11");
            this.erdCodes.add("0x5c14");
            this.erdCodes.add("0x5c15");
            this.erdCodes.add("0x5c19");
            this.erdCodes.add("0x5c1a");

            this.erdCodes.add("0x5401");

            this.erdCodes.add("0x5a09");
            this.erdCodes.add("0x5a0c");
            this.erdCodes.add("0x5a0e");
            this.erdCodes.add("0x5900");
            this.erdCodes.add("0x5901");

            this.erdCodes.add("0x2000");
        }
    }

    /**
     * Register the receiver for notification broadcasts.
     */
    private void registerNotificationReceiver() {
        // The null check keeps a repeated onResume from registering a second receiver;
        // unregisterNotificationReceiver sets the field back to null.
        if (notificationReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("NotificationData");

            notificationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("NotificationData")) {
                        String notification = intent.getStringExtra("Message");

                        // A broadcast equal to lastNotificationMessage shows nothing;
                        // dismissNotificationPopup and onCardClick reset that field to empty so
                        // the same text can show again.
                        if (!lastNotificationMessage.equals(notification)) {
                            lastNotificationMessage = notification;

                            showNotification(lastNotificationMessage);
                        }
                    }
                }
            };
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
            ContextCompat.registerReceiver(this, notificationReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * Handle request for the appliance.
     */
    private void startApplianceConnection() {
        // Precondition: onCardClick has just built launchIntent with the SelectedJid extra.
        final String jid = launchIntent.getStringExtra("SelectedJid");
        // Resets to no target and no action, so a result left from an earlier card cannot combine
        // with this launch.
        state = STATE_BIT_TARGET_N + STATE_BIT_ACTION_N;

        if (this.connectWaitingPopup == null) {
            this.connectWaitingPopup = new PopupForWaiting(this, getString(R.string.popup_please_wait), getString(R.string.notification_wait_content));
            connectWaitingPopup.show();
        }

        // A new Timer is made for each launch because cancelLoadTimer cancels the old one, and a
        // cancelled Timer cannot schedule again.
        loadTimer = new Timer();

        TimerTask loadTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer thread, so all UI work is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Popup to show no appliance attributes found.
                        subscriptions.clear();
                        // Together with clearing subscriptions just above, this drops the pending
                        // validation and closes the connect pop-up before the oops pop-up appears.
                        cancelLoadTimer();
                        needsRefresh = true;
                        transitionView = null;

                        if (oopsDialog == null) {
                            oopsDialog = new FpPopupWithOneButton(DashboardActivity.this, getResources().getString(R.string.popup_oops), getResources().getString(R.string.popup_error_no_cache), getResources().getString(R.string.ok), false);

                            Button okButton = (Button) oopsDialog.findViewById(R.id.fp_dialog_btn_positive);

                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dismissOopsDialog();
                                }
                            });

                            oopsDialog.show();
                        }


                    }
                });
            }
        };


        /* Give up waiting after 15 seconds. */
        loadTimer.schedule(loadTask, 15000);

        // The appliance is looked up by the tapped JID to find its account for the WebSocket
        // request.
        Appliance appliance = ApplianceMangerKt.Companion.getInstance().getAppliance(jid);
        String accountId = appliance.getAccountId();
        // The matching all-ERD reply later reaches onAllErdReceived, which sets TARGET_X for this
        // JID.
        WebSocketManger.Companion.getInstance().sendRequestApplainceAllErd(accountId);

        //Validate the model number of the selected appliance.
        requestModelValidation();
    }

    private void subscribeWebSocketEvents() {
        WebSocketManger instance = WebSocketManger.Companion.getInstance();
        if (presenceSubscription == null) {
            // Presence goes to onPresenceChanged, the all-appliance event to
            // onApplianceListChanged, all-ERD replies to onAllErdReceived, single ERD changes to
            // handleErdChange and provision events to onProvisionEvent.
            presenceSubscription = instance.getSubjectReceivePresence().subscribe(v -> onPresenceChanged(v.getFirst(), v.getSecond()));
        }

        if (allAppliancesSubscription == null) {
            allAppliancesSubscription = instance.getSubjectReceiveAllAppliance().subscribe(v -> onApplianceListChanged());
        }

        if (allErdSubscription == null) {
            allErdSubscription = instance.getSubjectRecevieAllErd().subscribe(v -> onAllErdReceived(v));
        }

        if (erdSubscription == null) {
            erdSubscription = instance.getSubjectReceiveErd().subscribe(v -> handleErdChange(v.getFirst(), v.getSecond()));
        }

        if (provisionSubscription == null) {
            provisionSubscription = instance.getSubjectReceiveProvision().subscribe(v -> onProvisionEvent(v.getFirst()));
        }
    }

    /**
     * Open appliance commissioning after a short delay.
     */
    private void startCommissioning() {

        MainQueue.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The notification receiver and connection listener are removed when commissioning
                // opens, so this dashboard raises no notification or connectivity pop-ups behind
                // it; onResume adds both back.
                unregisterNotificationReceiver();
                Intent intent = new Intent(DashboardActivity.this, CommissioningSelectApplianceActivity.class);
                startActivity(intent);
                ConnectionManager.getInstance().removeListener(connectionListener);
            }
        }, 100);
    }


    private void showWaitingPopup() {

        // The message is chosen by the card count when the pop-up is first built; an existing
        // pop-up keeps its text.
        if (this.waitingPopup == null) {
            if (adapter.getItemCount() == 0) {
                this.waitingPopup = new PopupForWaiting(this, getString(R.string.popup_please_wait), getString(R.string.notification_wait_content_cloud));
            } else {
                this.waitingPopup = new PopupForWaiting(this, getString(R.string.popup_please_wait), getString(R.string.notification_wait_content));
            }
        }

        // The pop-up is shown only when the manager holds appliances, so an account with none gets
        // no waiting pop-up.
        if (!this.waitingPopup.isShowing() && ApplianceMangerKt.Companion.getInstance().getApplianceCollection().size() != 0) {
            this.waitingPopup.show();
        }
    }

    /**
     * Cancel loading check.
     */
    private void cancelLoadTimer() {

        if (this.loadTimer != null) {
            this.loadTimer.cancel();
            // purge drops the cancelled task from the timer's queue, and the null field lets
            // startApplianceConnection make a new Timer.
            this.loadTimer.purge();
            this.loadTimer = null;
        }
        // The connect waiting pop-up is closed here too, so every caller that ends a launch needs
        // no separate dismiss.
        dismissWaitingPopup();
    }

    /**
     * Unregister broadcast notification receiver.
     */
    private void unregisterNotificationReceiver() {
        if (notificationReceiver != null) {
            try {
                // If unregisterReceiver throws, the field keeps its value because the null
                // assignment below is skipped.
                unregisterReceiver(notificationReceiver);
                notificationReceiver = null;
            } catch (Exception e) {
                //Ignore failures when the receiver is not registered.
            }
        }
    }

    /**
     * Request a throttled card refresh.
     */
    private void requestCardRefresh() {
        // needsRefresh must be true before the event, otherwise the throttled refreshCards(false)
        // call does nothing.
        needsRefresh = true;
        cardRefreshSubject.onNext("");
    }

    /**
     * Launches the pending intent when both the display and data are ready.
     */
    private void launchPendingIntent() {
        if (launchIntent == null) {
            return;
        }
        int target = getTargetBits();
        int action = getActionBits();
        // Action B (model number not valid) takes priority over any target: the intent is
        // redirected to CommissioningCheckModelNumberActivity.
        if (action == STATE_BIT_ACTION_B) {
            cancelLoadTimer();
            launchIntent.setClass(this, CommissioningCheckModelNumberActivity.class);
            startActivity(launchIntent);
            launchIntent = null;

        } else if (target == STATE_BIT_TARGET_X && action == STATE_BIT_ACTION_A) {

            // Target X with action A starts the destination class named in the intent; state 0x5
            // (0x4 plus 0x1) takes this branch, while 0x1 alone waits for the all-ERD reply.
            try {
                String destinationName = launchIntent.getStringExtra("DestinationActivity");
                Class<?> destination = Class.forName(destinationName);
                launchIntent.setClass(this, destination);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The tapped card is the shared element, so transitionView must still be set
                    // when this runs.
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, transitionView, getString(R.string.shared_transition));
                    startActivity(launchIntent, options.toBundle());
                } else {
                    startActivity(launchIntent);
                }
            } catch (Exception ex) {
                //Exception because destinationName invalid and therefore cannot find class.
            }

            // The intent and view are cleared even when the class lookup failed, so a later ERD or
            // validation event cannot launch it again.
            launchIntent = null;
            transitionView = null;
            cancelLoadTimer();
        }
    }

    /**
     * Validate the selected model number on the server and record the result in the state bits.
     */
    private void requestModelValidation() {
        final String modelNumber = launchIntent.getStringExtra("SelectedModelNumber");
        final String jid = launchIntent.getStringExtra("SelectedJid");

        // onNext sets the action bits, which launch at once if the all-ERD reply has already set
        // target X.
        final Subscription subscription = ModelNumberValidateTool.fetchModelInformation(modelNumber, new Observer<ModelInformation>() {
            @Override
            public void onCompleted() {
                finishWaitingAndPrivacy();
            }

            @Override
            public void onError(Throwable e) {
                int statusCode = HttpManager.getInstance().getStatusCode(e);
                // Status 1000 opens the certificate help screen and 401 the welcome screen, each
                // ending the pending launch; other errors only close pop-ups.
                if (statusCode == 1000) {
                    Intent intent = new Intent(DashboardActivity.this,
                            InvalidCertificateActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    launchIntent = null;
                    cancelLoadTimer();
                } else if (statusCode == 401) {
                    Intent intent = new Intent(DashboardActivity.this,
                            WelcomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    launchIntent = null;
                    cancelLoadTimer();
                }
                // Every error path, including the two above, closes the general waiting pop-up as
                // well.
                finishWaitingAndPrivacy();

            }

            @Override
            public void onNext(ModelInformation response) {

                // The tag is applied before the validity check, so valid and invalid model numbers
                // both get it.
                ApplianceMangerKt.Companion.getInstance().tagAppliance(jid, "DRS");


                if (response.valid) {
                    //Mark this appliance as valid
                    ModelNumberValidateTool.saveModelNumber(jid, modelNumber);
                    setActionBits(STATE_BIT_ACTION_A);

                } else {
                    setActionBits(STATE_BIT_ACTION_B);
                }

            }
        });
        // Added to subscriptions so onPause and the load timeout can cancel it.
        subscriptions.add(subscription);

    }


    /**
     * Check whether to show the privacy policy.
     */
    private void showPrivacyPolicy() {
        // The activity is passed as the context and as the IPrivacyPolicy receiver of the check.
        privacyPolicy.checkPrivacyPolicy(this, false);
    }

    /**
     * Show region picker with application's current region and relevant country setting from location.
     */
    private void promptRegionPicker() {
        new RegionHelper(new RegionHelper.RegionPickerCallbacks() {
            @Override
            public void onRegionSelected(final String currentRegion, final String detectedRegion) {
                Log.d(TAG, "DashboardActivity current country: " + currentRegion + " detected country: " + detectedRegion);
                // No saved region: the picker opens directly with only the detected region filled
                // in.
                if (currentRegion == null) {
                    openRegionPicker(null, detectedRegion);

                } else if (currentRegion != null && !currentRegion.equalsIgnoreCase(detectedRegion)) {
                    // A saved region that differs from the detected one, ignoring case, asks
                    // first; equal regions show nothing.
                    regionPopup = new FpPopupWithTwoButton(appContext, R.string.fragment_settings_general_detected_region_change_title,
                            R.string.fragment_settings_general_detected_region_change_content,
                            R.string.popup_button_YES, R.string.popup_button_NO, true, new FpPopupWithTwoButton.YesNoButtonCallbacks() {
                        @Override
                        public void onPositive(View view) {
                            regionPopup.dismiss();
                            openRegionPicker(currentRegion, detectedRegion);
                        }

                        @Override
                        public void onNegative(View view) {
                            Log.d(TAG, "DashboardActivity not change required. Current country: " +
                                    RegionHelper.getSavedRegion());
                            regionPopup.dismiss();
                        }
                    });
                    regionPopup.show();
                }
            }

            @Override
            public void onRegionKept() {
                Log.d(TAG, "DashboardActivity not required to display region picker. Current country: " +
                        RegionHelper.getSavedRegion());
            }
        });
    }

    /**
     * Dismiss the oops pop-up.
     */
    private void dismissOopsDialog() {

        if (this.oopsDialog != null) {
            this.oopsDialog.dismiss();
            this.oopsDialog = null;
        }
    }

    /**
     * Dismiss notification handling pop-up.
     */
    private void dismissNotificationPopup() {

        if (this.notificationPopup != null) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancelAll();
            }
            this.notificationPopup.dismiss();
            // Resetting the last message lets the same notification text be shown again.
            this.lastNotificationMessage = "";
            this.notificationPopup = null;
        }
    }

    /**
     * Dismiss loading waiting pop-up.
     */
    final void dismissWaitingPopup() {

        if (this.connectWaitingPopup != null) {
            this.connectWaitingPopup.dismiss();
            this.connectWaitingPopup = null;
        }
    }

    /**
     * Close the connectivity dialog.
     */
    private void dismissConnectivityPopup() {

        if (this.connectivityPopup != null) {
            this.connectivityPopup.dismiss();
            this.connectivityPopup = null;
        }
    }

    /**
     * Dismiss waiting pop-up and redirect the user to privacy policy pop-up if relevant.
     */
    private void finishWaitingAndPrivacy() {
        if (this.waitingPopup != null) {
            this.waitingPopup.dismiss();
            this.waitingPopup = null;

            // The check runs only when both flags are set, and both are cleared first, so later
            // calls do nothing until a pause re-arms them; startupPending starts false, so before
            // the first pause this never runs.
            if (startupPending && regionCheckPending) {
                startupPending = false;
                regionCheckPending = false;
                showPrivacyPolicy();
            }
        }
    }

    /**
     * Dismiss signout pop-up.
     */
    private void dismissSignOutPopup() {
        if (this.signOutPopup != null) {
            this.signOutPopup.dismiss();
            this.signOutPopup = null;
        }
    }

    /**
     * Dismiss loading dialog for fetching Erd information.
     */
    private void dismissWaitingDialog() {

        // Unlike finishWaitingAndPrivacy, this keeps the field, so showWaitingPopup can show the
        // same pop-up again and no privacy check starts.
        if (waitingPopup != null) {
            if (this.waitingPopup.isShowing()) {
                this.waitingPopup.dismiss();
            }
        }
    }

    /**
     * Open the region picker with the current and detected country.
     */
    private void openRegionPicker(String currentRegion, String detectedRegion) {
        Intent intent = new Intent(appContext, RegionPickerActivity.class);
        intent.putExtra("currentCountry", currentRegion);
        intent.putExtra("detectedCountry", detectedRegion);
        // Started from appContext, which is this activity after onCreate.
        appContext.startActivity(intent);
    }

    /**
     * Show the dish drawer reminder pop-up for a changed reminder ERD.
     */
    private void handleDishDrawerReminderErd(String applianceId, String erdChanged) {
        String applianceDisplayName = ApplianceMangerKt.Companion.getInstance().getNickName(applianceId);
        // A nickname equal to the generic dish drawer or dishwasher name, ignoring case, is shown
        // as the dish drawer name.
        if (applianceDisplayName.equalsIgnoreCase(getString(R.string.dish_drawer)) || (applianceDisplayName.equalsIgnoreCase(getString(R.string.dishwasher)))) {
            applianceDisplayName = MonogramApplication.getInstance().getString(R.string.dish_drawer);
        }

        //Check whatis the personality
        ErdDishPersonality personality = (ErdDishPersonality) ErdStrip.parseErdFromDevice(applianceId, "0x300c");
        // Drawer index for buildReminderMessage: 0 for the 0x3203 reading and 1 for the 0x3003
        // reading on a double-drawer unit, 2 for a single drawer, which gets the text without a
        // tub name.
        if (personality.doubleDrawer) {
            //2 drawer
            if (erdChanged.equals("0x3203")) {
                ErdDishDrawerReminder drawerReminder = (ErdDishDrawerReminder)
                        ErdStrip.parseErdFromDevice(applianceId, "0x3203");
                String notification = buildReminderMessage(drawerReminder.reminder, 0);
                if (notification != null && !notification.isEmpty()) {
                    // An unrecognised reminder shows nothing, since buildReminderMessage returns
                    // an empty string for it.
                    showDishReminderPopup(applianceDisplayName, notification);
                }
            } else {
                ErdDishDrawerReminder drawerReminder = (ErdDishDrawerReminder)
                        ErdStrip.parseErdFromDevice(applianceId, "0x3003");
                String notification = buildReminderMessage(drawerReminder.reminder, 1);
                if (notification != null && !notification.isEmpty()) {
                    showDishReminderPopup(applianceDisplayName, notification);
                }
            }
        } else {
            //1 drawer
            String notification = "";
            ErdDishDrawerReminder drawerReminder = (ErdDishDrawerReminder)
                    ErdStrip.parseErdFromDevice(applianceId, "0x3003");
            notification = buildReminderMessage(drawerReminder.reminder, 2);
            if (notification != null && !notification.isEmpty()) {
                showDishReminderPopup(applianceDisplayName, notification);
            }
        }
    }

    /**
     * Popup for notification.
     *
     * @param notification details message
     */
    private void showNotification(String notification) {
        showNotificationPopup(notification);
    }

    /**
     * Callback when provision.
     *
     * @param applianceId
     */
    public void onProvisionEvent(@NotNull String applianceId) {
        startThrottledRefresh();
    }


    /**
     * Show popup when notification is received.
     *
     * @param notification information for the details
     */
    public void showNotificationPopup(String notification) {
        // While a notification pop-up is open, later notifications are not shown.
        if (notificationPopup == null) {
            notificationPopup = new FpPopupWithOneButton(this, getString(R.string.app_name), notification, getString(R.string.ok), false);
            Button okButton = (Button) notificationPopup.findViewById(R.id.fp_dialog_btn_positive);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissNotificationPopup();
                }
            });
            notificationPopup.show();
        }
    }

    /**
     * Refresh the dashboard visibility and changed cards when a refresh is pending.
     */
    void refreshCards(boolean forceUpdate) {
        if (needsRefresh) {

            if (adapter != null) {
                int count = adapter.getItemCount();

                // An empty list shows the empty-dashboard text and hides the subtitle and the card
                // list.
                if (count == 0) {
                    emptyDashboard.setVisibility(View.VISIBLE);
                    subTitle.setVisibility(View.GONE);
                    applianceCardList.setVisibility(View.GONE);
                } else {
                    emptyDashboard.setVisibility(View.GONE);
                    subTitle.setVisibility(View.VISIBLE);
                    applianceCardList.setVisibility(View.VISIBLE);
                }

                for (int i = 0; i < count; i++) {
                    DashboardCardInfo card = adapter.getCardInfo(i);
                    // card.update receives the inverse of forceUpdate plus the manager's current
                    // nickname and presence; a true result marks that row for a redraw.
                    boolean changed = card.update(!forceUpdate, ApplianceMangerKt.Companion.getInstance().getNickName(card.applianceId), ApplianceMangerKt.Companion.getInstance().getPresence(card.applianceId));

                    if (changed) {
                        //Notify the change on the UI thread.
                        final int position = i;

                        // runOnUiThread runs the notification at once when already on the UI
                        // thread and posts it otherwise.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //Update the display for this row only.
                                DashboardActivity.this.applianceCardList.getAdapter().notifyItemChanged(position);
                            }
                        });
                    }
                }

                try {
                    // A full data-set notification follows whether or not any row changed.
                    applianceCardList.getAdapter().notifyDataSetChanged();
                } catch (Exception ex) {
                    //Ignore failures while notifying the adapter.
                }
                // The flag is cleared only when an adapter exists, so with no adapter the next
                // call tries again.
                needsRefresh = false;
            }
        }
    }

    private void setTargetBits(int target) {
        // Clears bits 2 and 3, ORs in the target and checks for a launch; state 0x1 with TARGET_X
        // becomes 0x5 and launches.
        state = (state & ~STATE_BIT_TARGET_MASK) | target;
        launchPendingIntent();
    }

    void setActionBits(int action) {
        // Package-visible for ModelValidationObserver; state 0x4 with ACTION_B becomes 0x6, which
        // launchPendingIntent sends to the model-number screen.
        state = (state & ~STATE_BIT_ACTION_MASK) | action;
        launchPendingIntent();
    }

    /**
     * Dish Drawer's reminder pop up.
     *
     * @param applianceDisplayName
     * @param dishDrawerReminderAlert
     */
    public void showDishReminderPopup(String applianceDisplayName, String dishDrawerReminderAlert) {
        // Only one reminder pop-up at a time; further reminders are dropped until OK calls
        // dismissDishReminder.
        if (reminderPopup == null) {
            reminderPopup = new FpPopupWithOneButton(this, getString(R.string.dish_drawer_reminder) + " from " + applianceDisplayName, dishDrawerReminderAlert, getString(R.string.ok), false);
            Button okButton = (Button) reminderPopup.findViewById(R.id.fp_dialog_btn_positive);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissDishReminder();
                }
            });
            reminderPopup.show();
        }
    }


    /**
     * Callback when all ERDs of an appliance have been received.
     */
    public void onAllErdReceived(@NotNull Pair<String, HashMap<String, String>> data) {
        {
            // Cancelling before posting restarts the one-second delay, so a run of replies leads
            // to one refreshRunnable pass.
            MainQueue.cancel(refreshRunnable);
            MainQueue.postDelayed(refreshRunnable, 1000);

            // Only an all-ERD reply for the selected appliance sets target X.
            if (launchIntent != null && TextUtils.equals(data.getFirst(), launchIntent.getStringExtra("SelectedJid"))) {
                setTargetBits(STATE_BIT_TARGET_X);
            }
            //Close the "Please wait" popup
            dismissWaitingDialog();
            // Besides the debounced refreshRunnable, a throttled full refresh is requested as
            // well.
            requestCardRefresh();
        }

    }

    /**
     * Show the dish drawer error pop-up for a changed error ERD.
     */
    private void handleDishDrawerError(String applianceId, String erdChanged) {
        String applianceDisplayName = ApplianceMangerKt.Companion.getInstance().getNickName(applianceId);
        if (applianceDisplayName.equalsIgnoreCase(MonogramApplication.getCurrentActivity().getString(R.string.dish_drawer)) || (applianceDisplayName.equalsIgnoreCase(MonogramApplication.getCurrentActivity().getString(R.string.dishwasher)))) {
            applianceDisplayName = MonogramApplication.getInstance().getString(R.string.dish_drawer);
        }

        ErdDishPersonality personality = (ErdDishPersonality) ErdStrip.parseErdFromDevice(applianceId, "0x300c");
        // Upper-drawer errors on a double-drawer unit go to showDishErrorPopup; lower and
        // single-drawer errors go to add, which keeps its own pop-up.
        if (personality.doubleDrawer) {
            //2 drawer
            if (erdChanged.equals("0x3208")) {
                ErdDishDrawerError drawerError = (ErdDishDrawerError) ErdStrip.parseErdFromDevice(applianceId, "0x3208");
                String notification = buildErrorMessage(drawerError.error, 0);
                if (notification != null && !notification.isEmpty()) {
                    // The affected tub's user setting gets the value 2 before the pop-up is shown.
                    applySaltOrRinseSetting(getResources().getString(R.string.dish_drawer_upper_tub), 2, applianceId);
                    showDishErrorPopup(applianceDisplayName, notification);
                }
            } else {
                ErdDishDrawerError drawerError = (ErdDishDrawerError) ErdStrip.parseErdFromDevice(applianceId, "0x3008");
                String notification = buildErrorMessage(drawerError.error, 1);
                if (notification != null && !notification.isEmpty()) {
                    applySaltOrRinseSetting(getResources().getString(R.string.dish_drawer_lower_tub), 2, applianceId);
                    add(applianceDisplayName, notification);
                }
            }
        } else {
            //1 drawer
            ErdDishDrawerError drawerError = (ErdDishDrawerError) ErdStrip.parseErdFromDevice(applianceId, "0x3008");
            String notification = buildErrorMessage(drawerError.error, 2);
            if (notification != null && !notification.isEmpty()) {
                add(applianceDisplayName, notification);
                // A single-drawer unit updates the lower tub's setting.
                applySaltOrRinseSetting(getResources().getString(R.string.dish_drawer_lower_tub), 2, applianceId);
            }
        }
    }

    /**
     * Build the reminder alert text for a drawer from the received reminder ERD.
     */
    private String buildReminderMessage(String reminderErd, int drawer) {

        String reminder = "";
        int sw;
        // Two steps: the reminder text from the ERD selects a case number, then the drawer index
        // adds the tub name; 0 is the upper tub, 1 the lower, any other value no tub.
        switch (reminderErd) {
            case "Add Rinse Aid":
                sw = 1;
                break;
            case "Fill Salt Reservoir":
                sw = 2;
                break;
            case "Clean FilterFill Salt Reservoir":
                sw = 3;
                break;
            case "Clean Filter":
                sw = 0;
                break;
            // Unknown text maps to -1, which leaves the result empty.
            default:
                sw = -1;
                break;
        }


        switch (sw) {
            case 0:
                if (drawer == 0) {
                    reminder = MonogramApplication.getInstance().getString(R.string.dish_drawer_alert_clean_filter) + " for the " + MonogramApplication.getInstance().getString(R.string.dish_drawer_upper_tub);
                } else {
                    if (drawer == 1) {
                        reminder = MonogramApplication.getInstance().getString(R.string.dish_drawer_alert_clean_filter) + " for the " + MonogramApplication.getInstance().getString(R.string.dish_drawer_lower_tub);
                    } else {
                        reminder = MonogramApplication.getInstance().getString(R.string.dish_drawer_alert_clean_filter);
                    }
                }
                break;
            case 1:
                if (drawer == 0) {
                    reminder = MonogramApplication.getInstance().getString(R.string.dish_drawer_alert_rinse_aid) + " on the " + MonogramApplication.getInstance().getString(R.string.dish_drawer_upper_tub);
                } else {
                    if (drawer == 1) {
                        reminder = MonogramApplication.getInstance().getString(R.string.dish_drawer_alert_rinse_aid) + " on the " + MonogramApplication.getInstance().getString(R.string.dish_drawer_lower_tub);
                    } else {
                        reminder = MonogramApplication.getInstance().getString(R.string.dish_drawer_alert_rinse_aid);
                    }
                }
                break;
            case 2:
                if (drawer == 0) {
                    reminder = MonogramApplication.getInstance().getString(R.string.dish_drawer_alert_fill_salt) + " on the " + MonogramApplication.getInstance().getString(R.string.dish_drawer_upper_tub);
                } else {
                    if (drawer == 1) {
                        reminder = MonogramApplication.getInstance().getString(R.string.dish_drawer_alert_fill_salt) + " on the " + MonogramApplication.getInstance().getString(R.string.dish_drawer_lower_tub);
                    } else {
                        reminder = MonogramApplication.getInstance().getString(R.string.dish_drawer_alert_fill_salt);
                    }
                }
                break;
            case 3:
                if (drawer == 0) {
                    // The combined case joins both alerts with AND on its own line; drawer 1 gives
                    // the clean-filter text, AND, then the fill-salt text followed by " on the "
                    // and the lower tub name.
                    reminder = MonogramApplication.getInstance().getString(R.string.dish_drawer_alert_clean_filter) + "\nAND\n" + MonogramApplication.getInstance().getString(R.string.dish_drawer_alert_fill_salt) + " on the " + MonogramApplication.getInstance().getString(R.string.dish_drawer_upper_tub);
                } else {
                    if (drawer == 1) {
                        reminder = MonogramApplication.getInstance().getString(R.string.dish_drawer_alert_clean_filter) + "\nAND\n" + MonogramApplication.getInstance().getString(R.string.dish_drawer_alert_fill_salt) + " on the " + MonogramApplication.getInstance().getString(R.string.dish_drawer_lower_tub);
                    } else {
                        reminder = MonogramApplication.getInstance().getString(R.string.dish_drawer_alert_clean_filter) + "\nAND\n" + MonogramApplication.getInstance().getString(R.string.dish_drawer_alert_fill_salt);
                    }
                }
                break;
            default:
        }
        return reminder;

    }

    private String resolveApplianceType(Appliance appliance) {
        // For product code 03 typed Refrigerator, the start of attribute 0x101d picks a more
        // specific name that is written back to the appliance; a value starting with 09 becomes
        // the fridge string, and later checks see the new name.
        if (appliance.getProductCode().equals("03")) {
            if (appliance.getTypeName().equalsIgnoreCase("Refrigerator")) {
                String modelNumber = appliance.getAttribute("0x101d");
                if (modelNumber.startsWith("08")) {
                    appliance.setTypeName(getString(R.string.winecolumn));
                }
            }

            if (appliance.getTypeName().equalsIgnoreCase("Refrigerator")) {
                String modelNumber = appliance.getAttribute("0x101d");
                if (modelNumber.startsWith("09")) {
                    appliance.setTypeName(getString(R.string.fridge));
                }
            }

            if (appliance.getTypeName().equalsIgnoreCase("Refrigerator")) {
                String modelNumber = appliance.getAttribute("0x101d");
                if (modelNumber.startsWith("0C")) {
                    appliance.setTypeName(getString(R.string.commissioning_appliance_type_column_single_s_model));
                }
            }

            if (appliance.getTypeName().equalsIgnoreCase("Refrigerator")) {
                String modelNumber = appliance.getAttribute("0x101d");
                if (modelNumber.startsWith("0D")) {
                    appliance.setTypeName(getString(R.string.commissioning_appliance_type_column_single_f_model));
                }
            }
        }
        return appliance.getTypeName();
    }

    /**
     * Display popup when dish drawer has an error.
     *
     * @param applianceDisplayName
     * @param dishDrawerErrorAlert
     */
    public void showDishErrorPopup(String applianceDisplayName, String dishDrawerErrorAlert) {
        // While one upper-drawer error pop-up is open, further errors of that kind show nothing.
        if (dishErrorPopup == null) {
            dishErrorPopup = new FpPopupWithOneButton(this, getString(R.string.dish_drawer_error) + " from " + applianceDisplayName, dishDrawerErrorAlert, getString(R.string.ok), false);
            Button okButton = (Button) dishErrorPopup.findViewById(R.id.fp_dialog_btn_positive);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissDishErrorPopup();
                }
            });
            dishErrorPopup.show();
        }
    }

    void syncAppliances(ArrayList<Appliance> applianceItems) {
        boolean existed;
        // ApplianceListObserver sets the map to null before calling, so each sync starts from an
        // empty map.
        if (applianceChanges == null) {
            applianceChanges = new HashMap<>();
        }

        // For each received appliance, a case-insensitive serial-number match in the manager
        // updates its type and product code and records Update; when no match sets existed to
        // false, the appliance is stored as new and recorded as Add.
        for (Appliance newAppliance : applianceItems) {
            existed = true;
            for (Appliance appliance : ApplianceMangerKt.Companion.getInstance().getApplianceList()) {


                if (newAppliance.getSerialNumber().equalsIgnoreCase(appliance.getSerialNumber())) {
                    existed = false;
                    applianceChanges.put(newAppliance.getSerialNumber(), "Update");
                    appliance.setTypeName(newAppliance.getTypeName());
                    appliance.setProductCode(newAppliance.getProductCode());
                    break;

                }
            }

            if (existed) {
                ApplianceMangerKt.Companion.getInstance().setApplianceData(newAppliance);
                applianceChanges.put(newAppliance.getSerialNumber(), "Add");
            }
        }


        // Each JID held by the manager that is not a key of applianceChanges is marked Remove and
        // taken out of the manager.
        ArrayList<String> applianceChangeList = ApplianceMangerKt.Companion.getInstance().getAllJids();

        for (String key : applianceChangeList) {
            boolean isExist = applianceChanges.containsKey(key);
            if (!isExist) {
                applianceChanges.put(key, "Remove");
                ApplianceMangerKt.Companion.getInstance().remove(key);
            }
        }

    }

    @Override
    public void onCardClick(View v, int position) {


        // Clearing the last message and the receiver keeps notification pop-ups from appearing
        // while the appliance opens.
        lastNotificationMessage = "";
        unregisterNotificationReceiver();

        DashboardCardInfo card = adapter.getCardInfo(position);

        String modelNumber = ApplianceMangerKt.Companion.getInstance().getModelNumber(card.applianceId);
        String type = ApplianceMangerKt.Companion.getInstance().getType(card.applianceId);
        Class<?> destination = DashboardCardInfo.resolveActivityClass(card.applianceId);

        launchIntent = new Intent();
        launchIntent.putExtra("PreviousActivity", DashboardActivity.class.getSimpleName());

        launchIntent.putExtra("SelectedJid", card.applianceId);
        launchIntent.putExtra("SelectedPresence", card.connectionStatus);
        launchIntent.putExtra("SelectedTheme", card.styleRes);
        launchIntent.putExtra("SelectedColor", card.colorRes);
        launchIntent.putExtra("SelectedModelNumber", modelNumber);
        launchIntent.putExtra("ApplianceType", type);
        launchIntent.putExtra("SourceActivity", "DashboardActivity");
        launchIntent.putExtra("DestinationActivity", destination.getName());

        transitionView = v;
        // Three paths: an unavailable appliance opens its screen at once, an empty model number
        // goes to the model-number check, and otherwise ERDs are cleared and the launch waits on
        // the state bits.
        if (card.connectionStatus.equals("unavailable")) {
            launchIntent.setClass(this, destination);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, transitionView, getString(R.string.shared_transition));
                startActivity(launchIntent, options.toBundle());
            } else {
                startActivity(launchIntent);
            }

            launchIntent = null;
            transitionView = null;
        } else if (modelNumber.equals("")) {
            launchIntent.setClass(this, CommissioningCheckModelNumberActivity.class);
            startActivity(launchIntent);
            launchIntent = null;
            transitionView = null;
        } else {
            // The appliance's ERDs are cleared before startApplianceConnection requests all of
            // them again.
            ApplianceMangerKt.Companion.getInstance().clearAllErds(card.applianceId);
            startApplianceConnection();
        }
    }

    private void updateAvailability(String jid, boolean presence) {

        // Only the first card with a matching applianceId is updated and redrawn; an unknown JID
        // changes nothing.
        for (int index = 0; index < adapter.getItemCount(); index++) {
            DashboardCardInfo card = adapter.getCardInfo(index);

            if (TextUtils.equals(card.applianceId, jid)) {
                card.connectionStatus = presence ? "available" : "unavailable";
                adapter.notifyItemChanged(index);
                break;
            }
        }
    }

    public void onPresenceChanged(@NotNull String jid, boolean presence) {


        updateAvailability(jid, presence);
    }

    public void add(String applianceDisplayName, String dishDrawerErrorAlert) {
        // Lower-drawer and single-drawer error pop-up; new errors are ignored while one is open.
        if (dishErrorAlertPopup == null) {
            dishErrorAlertPopup = new FpPopupWithOneButton(this, getString(R.string.dish_drawer_error) + " from " + applianceDisplayName, dishDrawerErrorAlert, getString(R.string.ok), false);
            Button okButton = (Button) dishErrorAlertPopup.findViewById(R.id.fp_dialog_btn_positive);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissDishErrorAlert();
                }
            });
            dishErrorAlertPopup.show();
        }
    }

    /**
     * Build the error alert text for a drawer from the received error ERD.
     */
    private String buildErrorMessage(String error, int drawer) {
        String errorAlert = "";
        int sw;
        // Error text selects a case and the drawer index the tub; tub variants end with a period,
        // the no-tub variant does not, and unknown text gives an empty string.
        switch (error) {
            case "The Spray Arm has loosened or come off its mounting":
                sw = 2;
                break;
            case "Drawer cannot drain. Please check the drain hose":
                sw = 1;
                break;
            case "Sanitize cycle hasn't met temperature needed to sanitize dishes":
                sw = 3;
                break;
            case "Please check water supply":
                sw = 0;
                break;
            case "Spray Arm is blocked":
                sw = 4;
                break;
            default:
                sw = -1;
                break;
        }

        switch (sw) {
            case 0:
                if (drawer == 0) {
                    errorAlert = MonogramApplication.getInstance().getString(R.string.dish_drawer_error_a1) + " in the " + MonogramApplication.getInstance().getString(R.string.dish_drawer_upper_tub) + ".";
                } else if (drawer == 1) {
                    errorAlert = MonogramApplication.getInstance().getString(R.string.dish_drawer_error_a1) + " in the " + MonogramApplication.getInstance().getString(R.string.dish_drawer_lower_tub) + ".";
                } else {
                    errorAlert = MonogramApplication.getInstance().getString(R.string.dish_drawer_error_a1);
                }
                break;
            case 1:
                if (drawer == 0) {
                    errorAlert = MonogramApplication.getInstance().getString(R.string.dish_drawer_error_a3) + " in the " + MonogramApplication.getInstance().getString(R.string.dish_drawer_upper_tub) + ".";
                } else {
                    if (drawer == 1) {
                        errorAlert = MonogramApplication.getInstance().getString(R.string.dish_drawer_error_a3) + " in the " + MonogramApplication.getInstance().getString(R.string.dish_drawer_lower_tub) + ".";
                    } else {
                        errorAlert = MonogramApplication.getInstance().getString(R.string.dish_drawer_error_a3);
                    }
                }
                break;
            case 4:
                if (drawer == 0) {
                    errorAlert = MonogramApplication.getInstance().getString(R.string.dish_drawer_error_a8) + " in the " + MonogramApplication.getInstance().getString(R.string.dish_drawer_upper_tub) + ".";
                } else {
                    if (drawer == 1) {
                        errorAlert = MonogramApplication.getInstance().getString(R.string.dish_drawer_error_a8) + " in the " + MonogramApplication.getInstance().getString(R.string.dish_drawer_lower_tub) + ".";
                    } else {
                        errorAlert = MonogramApplication.getInstance().getString(R.string.dish_drawer_error_a8);
                    }
                }
                break;
            case 3:
                if (drawer == 0) {
                    errorAlert = MonogramApplication.getInstance().getString(R.string.dish_drawer_error_a09) + " in the " + MonogramApplication.getInstance().getString(R.string.dish_drawer_upper_tub) + ".";
                } else {
                    if (drawer == 1) {
                        errorAlert = MonogramApplication.getInstance().getString(R.string.dish_drawer_error_a09) + " in the " + MonogramApplication.getInstance().getString(R.string.dish_drawer_lower_tub) + ".";
                    } else {
                        errorAlert = MonogramApplication.getInstance().getString(R.string.dish_drawer_error_a09);
                    }
                }
                break;
            case 2:
                if (drawer == 0) {
                    errorAlert = MonogramApplication.getInstance().getString(R.string.dish_drawer_error_a6) + " in the " + MonogramApplication.getInstance().getString(R.string.dish_drawer_upper_tub) + ".";
                } else {
                    if (drawer == 1) {
                        errorAlert = MonogramApplication.getInstance().getString(R.string.dish_drawer_error_a6) + " in the " + MonogramApplication.getInstance().getString(R.string.dish_drawer_lower_tub) + ".";
                    } else {
                        errorAlert = MonogramApplication.getInstance().getString(R.string.dish_drawer_error_a6);
                    }
                }
                break;
            default:
        }
        return errorAlert;

    }

    private void applySaltOrRinseSetting(String drawerName, int bits, String applianceId) {
        String saltRinseSetting = "";

        // The upper tub uses ERD 0x3207, any other drawer name 0x3007.
        if (drawerName.equals(getString(R.string.dish_drawer_upper_tub))) {
            ErdDishDrawerUserSetting dishDrawerSaltRinse = (ErdDishDrawerUserSetting) ErdStrip.parseErdFromDevice(applianceId, "0x3207");
            // The setting is changed only while its parsed status equals the running label.
            if (dishDrawerSaltRinse.statusLabel.equals(ErdDishDrawerUserSetting.runningLabel)) {
                String encodedValue = dishDrawerSaltRinse.text;
                if (encodedValue != null) {
                    // The encoded value becomes a padded binary string, characters 2 and 3 are
                    // replaced by bits as two binary digits (bits 2 gives "10"), and
                    // formatBinaryTemperature turns the result back before it is stored.
                    saltRinseSetting = ModelUtilities.toPaddedBinary(encodedValue);
                    String replace = ModelUtilities.padLeft(Integer.toBinaryString(bits), 2, null);
                    StringBuffer sb = new StringBuffer(saltRinseSetting);
                    sb.replace(2, 4, replace);
                    saltRinseSetting = sb.toString();
                    saltRinseSetting = ModelUtilities.formatBinaryTemperature(saltRinseSetting);
                    ApplianceMangerKt.Companion.getInstance().setErd(applianceId, "0x3207", saltRinseSetting);
                }
            }
        } else {
            ErdDishDrawerUserSetting dishDrawerSaltRinse = (ErdDishDrawerUserSetting) ErdStrip.parseErdFromDevice(applianceId, "0x3007");
            if (dishDrawerSaltRinse.statusLabel.equals(ErdDishDrawerUserSetting.runningLabel)) {
                String encodedValue = dishDrawerSaltRinse.text;
                if (encodedValue != null) {
                    saltRinseSetting = ModelUtilities.toPaddedBinary(encodedValue);
                    String replace = ModelUtilities.padLeft(Integer.toBinaryString(bits), 2, null);
                    StringBuffer sb = new StringBuffer(saltRinseSetting);
                    sb.replace(2, 4, replace);
                    saltRinseSetting = sb.toString();
                    saltRinseSetting = ModelUtilities.formatBinaryTemperature(saltRinseSetting);
                    ApplianceMangerKt.Companion.getInstance().setErd(applianceId, "0x3007", saltRinseSetting);
                }
            }
        }
    }


    @Override
    public void onCardListChanged(ArrayList<DashboardCardInfo> list) {


        ArrayList<String> jidList = new ArrayList<>();
        for (DashboardCardInfo card : list) {
            jidList.add(card.applianceId);
        }
        // Stores the card order as a JSON array of JID objects under json_list_sorted_jid; two
        // cards give [{"JID":"a"},{"JID":"b"}].
        JSONArray jidJson = new JSONArray();
        JSONObject jidObject;
        try {
            for (DashboardCardInfo card : list) {
                jidObject = new JSONObject();
                jidObject.put("JID", card.applianceId);
                jidJson.put(jidObject);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        // commit writes synchronously on the calling thread.
        preferencesEditor.putString("json_list_sorted_jid", jidJson.toString()).commit();
        preferencesEditor.commit();
    }

    @Override
    public void onPrivacyPolicyResult(boolean privacyAccepted) {
        // Either answer re-arms regionCheckPending; startupPending still needs a pause before the
        // check can run again.
        this.regionCheckPending = true;
    }
    /**
     * Filled once by seedErdCodes from onCreate.
     */
    private HashSet<String> erdCodes = new HashSet<String>();

    public void handleErdChange(@NotNull String applianceId, @NotNull Pair<String, String> data) {
        // Any ERD change hides the waiting pop-up and requests a throttled refresh before the
        // dish-specific handling.
        dismissWaitingDialog();
        requestCardRefresh();

        String erdChanged = data.getFirst().toString();
        // ERDs 0x3008 and 0x3208 go to the error handler, and 0x3003 and 0x3203 to the reminder
        // handler below.
        if (erdChanged != null && (erdChanged.equals("0x3008") || erdChanged.equals("0x3208"))) {
            handleDishDrawerError(applianceId, data.getFirst().toString());
        }

        if (erdChanged != null && (erdChanged.equals("0x3003") || erdChanged.equals("0x3203"))) {
            handleDishDrawerReminderErd(applianceId, erdChanged);
        }

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * WebSocket subscriptions; each is non-null only between subscribeWebSocketEvents and
     * disposeSubscriptions.
     */
    Disposable presenceSubscription;

    Disposable allAppliancesSubscription;

    Disposable allErdSubscription;

    Disposable erdSubscription;

    Disposable provisionSubscription;
}
