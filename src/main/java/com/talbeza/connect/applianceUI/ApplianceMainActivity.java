/*
 * Abstract base activity for the screens of a single selected appliance. onCreate applies a theme
 * taken from the intent, sets up the toolbar and builds navigation items from the shared appliance
 * manager, then picks the appliance id (jid) from saved state or the intent. Subclasses implement
 * onApplianceMenuAction, which is reached from the popup menu built by createApplianceMenu and
 * from the toolbar's home action. Sign-out chains a token lookup and a logout call, retrying once
 * with a refreshed token on 401, then clears local state and restarts at the welcome screen.
 * onPause marks the user as having left, so a later showPrivacyPolicyIfNeeded call can run the
 * privacy check once.
 */
package com.talbeza.connect.applianceUI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.commonframework.viewUtilities.BaseActivity;
import com.talbeza.commonframework.websocket.WebSocketManger;
import com.talbeza.connect.InvalidCertificateActivity;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.WelcomeActivity;
import com.talbeza.connect.applianceUI.common.NotificationFragment;
import com.talbeza.connect.applianceUI.common.NotificationHistoryFragment;
import com.talbeza.connect.applianceUI.dishdrawer.DishDrawerNestFragment;
import com.talbeza.connect.applianceUI.dishdrawer.DishDrawerProductInfoFragment;
import com.talbeza.connect.applianceUI.dishdrawer.DishDrawerTroubleshootingFragment;
import com.talbeza.connect.applianceUI.dryer.DryerNestFragment;
import com.talbeza.connect.applianceUI.dryer.DryerProductInfoFragment;
import com.talbeza.connect.applianceUI.dryer.DryerTroubleshootingFragment;
import com.talbeza.connect.applianceUI.fridge.FridgeProductInfoFragment;
import com.talbeza.connect.applianceUI.fridge.FridgeProductSettingsFragment;
import com.talbeza.connect.applianceUI.fridge.FridgeTroubleshootingFragment;
import com.talbeza.connect.applianceUI.navigation.NavigationItemInfo;
import com.talbeza.connect.applianceUI.navigation.NavigationManager;
import com.talbeza.connect.applianceUI.oven.OvenNestFragment;
import com.talbeza.connect.applianceUI.oven.OvenProductInfoFragment;
import com.talbeza.connect.applianceUI.oven.OvenProductSettingsFragment;
import com.talbeza.connect.settings.SettingsMainActivity;
import com.talbeza.connect.toolbox.ModelNumberValidateTool;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.utility.PrivacyPolicy;
import com.talbeza.connect.utility.SignOutHelper;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.FpPopupWithTwoButton;
import com.talbeza.connect.viewUtility.PopupForWaiting;
import com.google.android.gms.common.util.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class ApplianceMainActivity extends BaseActivity {
    /**
     * These labels are read once, at class load, from the application context.
     * isRootFragmentVisible looks up the root fragment under the tag from the same draw_submenu_1
     * resource.
     */
    public static final String drawSubmenu1 = MonogramApplication.getAppContext().getString(R.string.draw_submenu_1);
    public static final String notification = MonogramApplication.getAppContext().getString(R.string.notification);
    public static final String notificationHistory = MonogramApplication.getAppContext().getString(R.string.notification_history);
    static {
        MonogramApplication.getAppContext().getString(R.string.draw_submenu_7);
    }
    public static final String productSettings = MonogramApplication.getAppContext().getString(R.string.product_settings);
    static {
        MonogramApplication.getAppContext().getString(R.string.order_filter);
    }
    public static final String useCareManuals = MonogramApplication.getAppContext().getString(R.string.use_care_manuals);
    public static final String drawSubmenu6 = MonogramApplication.getAppContext().getString(R.string.draw_submenu_6);
    public static final String troubleshooting = MonogramApplication.getAppContext().getString(R.string.troubleshooting);
    public static final String replenishment = MonogramApplication.getAppContext().getString(R.string.replenishment);
    public static final String worksWithNest = MonogramApplication.getAppContext().getString(R.string.works_with_nest_);
    private final String TAG = getClass().getSimpleName();
    protected @MenuId
    int menuId;
    public Toolbar toolbar;
    // List of navigation items
    private List<NavigationItemInfo> navigationItems;
    /**
     * A null value means no such popup is currently held. showNoCachePopup relies on this to avoid
     * stacking a second dialog.
     */
    private FpPopupWithOneButton noCachePopup;
    private FpPopupWithTwoButton signOutPopup = null;
    private PopupForWaiting waitingPopup = null;
    private FpPopupWithOneButton serverErrorPopup = null;
    private SignOutHelper signOutHelper = new SignOutHelper();
    protected BroadcastReceiver broadcastReceiver = null;
    protected boolean needsRefresh;
    /**
     * Works as a pair with leftApp. onLeave sets both to true, and showPrivacyPolicyIfNeeded needs
     * both true and clears both, so the privacy check runs at most once per time the user leaves.
     */
    protected boolean privacyNotShown = true;
    protected boolean leftApp = false;
    /**
     * Starts empty and is set in onCreate. It can be null if neither the saved state nor the
     * intent carries a non-empty SelectedJid.
     */
    protected String jid = "";
    PrivacyPolicy privacyPolicy = new PrivacyPolicy();

    public void setNavigationMenuListener(OnSwitchNavigationMenu listener) {
    }

    /**
     * Returns false both when no fragment has the root tag and when that fragment exists but is
     * hidden or detached.
     */
    private boolean isRootFragmentVisible() {
        Fragment rootFragment = getSupportFragmentManager().findFragmentByTag(getString(R.string.draw_submenu_1));
        return (rootFragment != null && rootFragment.isVisible());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that resources loaded by this activity use the locale chosen
        // by LocaleHelper.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    protected void showPrivacyPolicyIfNeeded() {
        // All three conditions must hold. If the root fragment is not visible, the flags stay set
        // and a later call can still show the check.
        if (leftApp && privacyNotShown && isRootFragmentVisible()) {
            leftApp = false;
            privacyNotShown = false;
            privacyPolicy.checkPrivacyPolicy(this, false);
        }
    }

    /**
     * The field is cleared after dismissing so that the next showNoCachePopup builds a fresh
     * dialog instead of doing nothing.
     */
    public void dismissNoCachePopup() {
        if (noCachePopup != null) {
            noCachePopup.dismiss();
            noCachePopup = null;
        }
    }

    public String getJid() {
        return jid;
    }

    /**
     * Refills the shared NavigationManager with every appliance from the appliance manager, in
     * collection order. It then finds the position of the appliance whose id equals the intent's
     * SelectedJid and builds menu items for that position. For example, with three appliances
     * where the third matches, the index is 2. If none match, including when the extra is missing,
     * the index stays 0.
     */
    public List<NavigationItemInfo> buildNavigationItems() {
        NavigationManager navigationManager = NavigationManager.getInstance();
        ApplianceMangerKt applianceManager = ApplianceMangerKt.Companion.getInstance();
        int applianceIndex = 0;

        String selectedJid = getIntent().getStringExtra("SelectedJid");
        applianceManager.getSize();
        // NavigationManager is obtained through getInstance, so it is shared. Clearing it first
        // keeps repeated calls from appending duplicate appliances.
        navigationManager.clearAppliances();
        List<String> menuItems = new ArrayList<>();

        for (com.talbeza.commonframework.applianceManager.Appliance selectedAppliance: applianceManager.getApplianceCollection()) {
            navigationManager.addAppliance( selectedAppliance.getProductCode(), selectedAppliance.getJid(), selectedAppliance.getNickname());
        }

        // Simple for loop that returns the first appliance that has the jid in selectedJid
        for (int i = 0; i < navigationManager.getApplianceCount(); i++){
            // The loop stops at the first match, so if ids repeat, the earliest position wins.
            if(navigationManager.getAppliance(i).getId().equals(selectedJid)){
                applianceIndex = i;
                break;
            }
        }

        return navigationManager.buildMenuItems(applianceIndex);
    }

    /**
     * Dismisses any privacy popups and re-arms the flags that showPrivacyPolicyIfNeeded checks.
     */
    protected void onLeave() {
        privacyPolicy.dismissPopups();
        privacyNotShown = true;
        leftApp = true;
    }

    /**
     * Its only button both dismisses the dialog and finishes the activity, because the screen
     * cannot continue without cached data.
     */
    public void showNoCachePopup() {
        if (noCachePopup == null) {
            noCachePopup = new FpPopupWithOneButton(this, getResources().getString(R.string.popup_oops), getResources().getString(R.string.popup_error_no_cache), getResources().getString(R.string.popup_button_OK), false);
            Button button = (Button) noCachePopup.findViewById(R.id.fp_dialog_btn_positive);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissNoCachePopup();
                    finish();
                }
            });
            noCachePopup.show();
        }
    }

    protected boolean isFragmentVisible(String fragmentTag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        return (fragment != null && fragment.isVisible());
    }

    /**
     * Shows a waiting popup and closes any open sign-out confirmation before starting the network
     * chain.
     */
    public void signOut() {
        waitingPopup = new PopupForWaiting(this, this.getString(R.string.settings_title_sign_out), "");
        waitingPopup.show();
        dismissSignOutDialog();

        // The token is obtained first, and logout is called with it. The whole chain runs on the
        // io scheduler, and results are delivered on the main thread so the popups can be touched
        // safely.
        ModelNumberValidateTool.getValidToken().flatMap(new Func1<String, Observable<Void>>() {
            @Override
            public Observable<Void> call(String token) {
                return HttpManager.getInstance().logout(token);
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<Void>>() {
            @Override
            public Observable<Void> call(Throwable throwable) {
                // Only a 401 triggers a token refresh and one retried logout. Any other error, and
                // any failure of the retry itself, reaches onError.
                if (HttpManager.getInstance().getStatusCode(throwable) == 401) {
                    return ModelNumberValidateTool.refreshToken().flatMap(new Func1<String, Observable<Void>>() {
                        @Override
                        public Observable<Void> call(String s) {
                            return HttpManager.getInstance().logout(s);
                        }
                    });
                }
                return Observable.error(throwable);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {
                // Only the waiting popup is handled here. Clearing local state and navigating away
                // happen in onNext.
                if (waitingPopup != null) {
                    waitingPopup.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != waitingPopup) {
                    waitingPopup.dismiss();
                }

                final int statusCode = HttpManager.getInstance().getStatusCode(e);

                // For 400 and 401, the instance id is deleted and the welcome screen is started
                // without the clear-task flags that onNext uses. A 500 only leaves the dismissed
                // spinner. A 1000 is treated as a certificate failure. Any other code shows a
                // server error dialog.
                switch (statusCode) {
                    case 400:
                    case 401:
                        signOutHelper.deleteInstanceId();

                        Intent intent1 = new Intent(ApplianceMainActivity.this, WelcomeActivity.class);
                        startActivity(intent1);

                        break;
                    case 500:
                        break;
                    case 1000:
                        // Certificate error
                        signOutHelper.deleteInstanceId();
                        Intent i = new Intent(ApplianceMainActivity.this, InvalidCertificateActivity.class);
                        startActivity(i);
                        break;
                    default:
                        // The dialog is kept in a field so that its own button listener can
                        // dismiss it.
                        serverErrorPopup = new FpPopupWithOneButton(ApplianceMainActivity.this, R.string.popup_oops, R.string.popup_setting_server, R.string.popup_button_OK, true);
                        Button button = (Button) serverErrorPopup.findViewById(R.id.fp_dialog_btn_positive);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                serverErrorPopup.dismiss();
                            }
                        });
                        serverErrorPopup.show();
                        break;
                }
            }

            @Override
            public void onNext(Void voidObject) {
                // Tears down the XMPP connection, saved preferences, the appliance cache and the
                // stored refresh token before leaving for the welcome screen.
                signOutHelper.disconnectXmppAsync();
                signOutHelper.clearSavedPreferences(ApplianceMainActivity.this);

                ApplianceMangerKt.Companion.getInstance().clear();

                WelcomeActivity.refreshToken = null;

                Intent intent = new Intent(ApplianceMainActivity.this, WelcomeActivity.class);
                // CLEAR_TASK with NEW_TASK removes every existing activity, so Back cannot return
                // to an appliance screen after sign-out.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Pops the back stack, or returns to the parent activity when there is nothing to pop.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // With a count of one or less, the activity finishes instead of popping, so the last
        // back-stack entry is never popped here.
        if (fm.getBackStackEntryCount() > 1) {
            /* Fragment manager has a fragment in the backstack that we should pop. */
            fm.popBackStack();
        } else {
            // Asks the websocket for all of this appliance's values before leaving, with the same
            // request that onResume sends.
            WebSocketManger.Companion.getInstance().sendRequestApplainceAllErd(jid);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so that the layout is inflated with it. If
        // the extra is missing, AppTheme is used.
        int selectedTheme = getIntent().getIntExtra("SelectedTheme", R.style.AppTheme);
        setTheme(selectedTheme);
        setContentView(R.layout.activity_appliance_main);

        toolbar = findViewById(R.id.app_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_24px);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // setSupportActionBar was just called, so the action bar returned here is the toolbar.
        actionBar.setDisplayShowTitleEnabled(false);
        // navigationItems is filled here, so createApplianceMenu can only be used after onCreate.
        navigationItems = buildNavigationItems();


        // Restore the selected appliance from the saved state, if any
        String selectedJid;
        // popBackStack is asynchronous, so the entry count does not shrink during this loop. Each
        // pass queues one pop, and together they pop every restored entry.
        if (savedInstanceState != null) {
            selectedJid = savedInstanceState.getString("SelectedJid");

            FragmentManager fm = getSupportFragmentManager();
            // Pop the restored back stack
            for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                fm.popBackStack();
            }
        } else {
            // An empty string makes the check below fall back to the intent's extra.
            selectedJid = "";
        }

        // A jid from saved state takes priority over the intent's extra.
        if (selectedJid != null && !selectedJid.isEmpty()) {
            jid = selectedJid;
        } else {
            jid = getIntent().getStringExtra("SelectedJid");
        }

        // The title is the nickname the appliance manager holds for the selected jid.
        setTitle(ApplianceMangerKt.Companion.getInstance().getNickName(jid));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        Fragment topFragment = null;
        Intent intent = null;

        // On the home arrow, a back stack with more than one entry is popped first. Otherwise the
        // action depends on the visible fragment.
        if (id == android.R.id.home) {
            int backStackCount = getSupportFragmentManager().getBackStackEntryCount();

            if (backStackCount > 1) {
                /* Fragment manager has a fragment in the backstack that we should pop. */
                getSupportFragmentManager().popBackStack();
                return true;
            }

            // The first fragment in the manager's list that is visible is treated as the top
            // fragment.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                // Only the first visible fragment in the manager's list is considered, so the
                // result depends on the list's order.
                if (fragment != null && fragment.isVisible()) {
                    topFragment = fragment;
                    break;
                }
            }

            // The listed notification, product info, settings, troubleshooting and nest fragments
            // lead back to the appliance home through action 0. Any other fragment, or none at
            // all, closes the activity.
            if ((topFragment instanceof NotificationFragment) || (topFragment instanceof NotificationHistoryFragment) ||
                    (topFragment instanceof OvenProductInfoFragment) ||
                    (topFragment instanceof OvenProductSettingsFragment) ||
                    (topFragment instanceof OvenNestFragment) ||
                    (topFragment instanceof FridgeProductInfoFragment) ||
                    (topFragment instanceof FridgeProductSettingsFragment) ||
                    (topFragment instanceof FridgeTroubleshootingFragment) ||
                    (topFragment instanceof DryerNestFragment) ||
                    (topFragment instanceof DryerProductInfoFragment) ||
                    (topFragment instanceof DryerTroubleshootingFragment) ||
                    (topFragment instanceof DishDrawerNestFragment) ||
                    (topFragment instanceof DishDrawerProductInfoFragment) ||
                    (topFragment instanceof DishDrawerTroubleshootingFragment)) {
                /* Go back to the appliance home page. */
                onApplianceMenuAction(0);
            } else {
                /* Nothing left to pop, so close this activity. */
                finish();
            }

            return true;
        } else if (id == R.id.action_manage_account || id == R.id.action_about || id == R.id.action_general || id == R.id.action_help) {
            // All four account and info items open the settings activity. The clicked item id is
            // passed as selectedItem so that activity can choose its page.
            intent = new Intent(this, SettingsMainActivity.class);
            intent.putExtra("selectedItem", id);
            startActivity(intent);
            return true;
        } else if (id == R.id.action_sign_out) {
            // The sign-out branch does not return early, so after showing the confirmation it
            // falls through to super.onOptionsItemSelected.
            signOutPopup = new FpPopupWithTwoButton(this, R.string.sign_out_n_quit, R.string.blank, R.string.popup_button_YES, R.string.popup_button_NO, true, new FpPopupWithTwoButton.YesNoButtonCallbacks() {
                @Override
                public void onPositive(View view) {
                    signOutPopup.dismiss();
                    signOut();
                }

                @Override
                public void onNegative(View view) {
                    signOutPopup.dismiss();
                    dismissSignOutDialog();
                }
            });
            signOutPopup.show();
        }

        // Item ids not handled above are left to the superclass.
        return super.onOptionsItemSelected(item);
    }

    private void dismissSignOutDialog() {
        // Clearing the field keeps later calls from dismissing a dialog that is already gone.
        if (signOutPopup != null) {
            signOutPopup.dismiss();
            signOutPopup = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause is treated as leaving the app for the privacy check.
        onLeave();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume asks for all of the appliance's values again, so the screen is refreshed
        // after returning.
        WebSocketManger.Companion.getInstance().sendRequestApplainceAllErd(jid);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A SelectedJid already in the bundle is kept. The current jid is only written when the
        // key is absent.
        if (!outState.containsKey("SelectedJid")) {
            outState.putString("SelectedJid", jid);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Called from the onMenuItemClick method of the popup
     *
     * @param selectedItem the id of the selected menu item
     */
    public abstract void onApplianceMenuAction(@MenuId int selectedItem);

    public void onMenuIdChanged(int newMenuId) {
    }

    /**
     * Call when the navigation might have changed.
     */
    public void onNavigationChanged() {
    }

    /**
     * Create and inflate an instance of the popup menu anchored to the given view.
     *
     * @param view the triggering view.
     * @param hide ids of navigation items that are not added to the menu.
     * @return an instance of the popup menu
     */
    public PopupMenu createApplianceMenu(View view, int[] hide) {

        // Create and inflate the popup menu anchored to the given view.
        PopupMenu popup = new PopupMenu(this, view);
        // The base menu comes from the menu_appliance_main resource. Navigation entries are
        // appended after it below.
        popup.getMenuInflater().inflate(R.menu.menu_appliance_main, popup.getMenu());

        // Create a click listener for the popup menu
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                // Only ids 0, 1, 2, 4, 6, 7, 8 and 10 are forwarded to onApplianceMenuAction. Any
                // other id returns false, so the click is not consumed.
                if (itemId == 0 ||
                        itemId == 1 ||
                        itemId == 2 ||
                        itemId == 7 ||
                        itemId == 4 ||
                        itemId == 6 ||
                        itemId == 10 ||
                        itemId == 8) {
                    onApplianceMenuAction(itemId);
                    return true;
                }

                return false;
            }
        });

        // Add the navigation items that have a menu entry and are not hidden.
        for (int i = 0; i < navigationItems.size(); i++) {
            NavigationItemInfo item = navigationItems.get(i);
            // Entries without a menu are always skipped, as are those whose navigationId
            // appears in hide.
            if (item.menu != null && !ArrayUtils.contains(hide, item.navigationId)) {
                // The entry's own menu id becomes the item id, and that is the value the click
                // listener above compares against.
                popup.getMenu().add(0, item.menu.getId(), 0, item.menu.getLabel());
            }
        }

        return popup;
    }


    /**
     * This version of {@link #createApplianceMenu(View, int[])} hides no navigation items.
     *
     * @param view the triggering view.
     * @return an instance of the popup menu
     */
    public PopupMenu createApplianceMenu(View view) {
        // An empty array means no navigationId matches, so every entry that has a menu is added.
        return createApplianceMenu(view, new int[] {});
    }

    public interface OnSwitchNavigationMenu {
    }

    @interface MenuId {
    }
}
