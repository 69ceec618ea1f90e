/*
 * Shows the list of appliance types a user can commission, keeps the chosen type in a static field
 * backed by local storage, and moves on to the next commissioning screen when an entry is tapped.
 * onCreate builds the list from a fixed subset of the Appliance enum, disconnects XMPP, fades the
 * content in and clears any earlier choice unless the saved state says one was made. Back and the
 * home arrow both open a popup instead of leaving; answering yes clears the task and opens the
 * dashboard. The enum's labels are localized strings that attachBaseContext refreshes for the
 * current locale, while storage uses the constant identifiers.
 */
package com.talbeza.connect.commissioning;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talbeza.commonframework.systemUtility.DataManager;
import com.talbeza.commonframework.xmpp.XmppManager;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.applianceUI.dashboard.DashboardActivity;
import com.talbeza.connect.commissioning.selectList.ApplianceListAdapter;
import com.talbeza.connect.newcommissioning.NewCommissioningActivity;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.viewUtility.ActivityTransitionEffect;
import com.talbeza.connect.viewUtility.FpPopupWithTwoButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommissioningSelectApplianceActivity
        extends CommissioningAppCompatActivity {

    public static Appliance selectedAppliance;
    public boolean backPressed = false;
    @BindView(R.id.layout_root)
    RelativeLayout layoutRoot;
    @BindView(R.id.choose_appliance)
    ListView listAppliance;
    @BindView(R.id.layout_container)
    RelativeLayout layoutContainer;
    private FpPopupWithTwoButton welcomePopup;
    private ArrayAdapter<Appliance> applianceAdapter;
    private ArrayList<Appliance> appliances = new ArrayList<>();

    /**
     * The three flags make the dashboard the root of a fresh task, so nothing from the
     * commissioning flow stays on the back stack; finish() also ends this activity.
     */
    private void goToDashboard() {

        Intent dashboardActivity = new Intent(this, DashboardActivity.class);

        dashboardActivity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(dashboardActivity);

        finish();
    }

    private void fadeInContainer() {
        // Posting to the main looper runs the fade after the current message, such as onCreate,
        // has returned. The container is made visible in the same step it starts animating, so it
        // does not flash in before the 500 ms fade begins.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                Animation animation =
                        AnimationUtils.loadAnimation(CommissioningSelectApplianceActivity.this, android.R.anim.fade_in);
                animation.setDuration(500);
                layoutContainer.startAnimation(animation);
                layoutContainer.setVisibility(View.VISIBLE);

                layoutRoot.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorFloatingButton));
            }
        });
    }

    @Override
    protected void attachBaseContext(Context context) {

        // Appliance labels are refreshed with the locale-adjusted context rather than the raw one,
        // so they match the language the rest of the screen uses.
        Context localeContext = LocaleHelper.applyLocale(context);
        super.attachBaseContext(localeContext);

        Appliance.refreshNames(localeContext);
    }

    @Override
    protected boolean isNavigationEnabled() {
        return false;
    }

    /**
     * Positive dismisses and leaves for the dashboard. Negative only dismisses, so the user stays
     * on this list.
     */
    public void showWelcomePopup() {
        welcomePopup = new FpPopupWithTwoButton(this, R.string.popup_welcome_title, R.string.popup_welcome_contents,
                                                      R.string.popup_button_YES, R.string.popup_button_NO, false, new FpPopupWithTwoButton.YesNoButtonCallbacks() {
            @Override
            public void onPositive(View v) {
                welcomePopup.dismiss();

                goToDashboard();
            }

            @Override
            public void onNegative(View view) {
                welcomePopup.dismiss();
            }
        });
        welcomePopup.show();
    }

    /**
     * super is not called, so Back never closes this screen by itself; the user must confirm
     * through the popup.
     */
    @Override
    public void onBackPressed() {
        showWelcomePopup();
    }

    @Override
    public void onDestroy() {
        // Dismisses an open popup before the activity goes away, so the dialog is not left
        // attached to a destroyed window.
        if (welcomePopup != null) {
            welcomePopup.dismiss();
            welcomePopup = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before the superclass onCreate and ButterKnife.bind, so the bound
        // views exist when the fields are filled.
        setContentView(R.layout.activity_commissioning_welcome);

        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        listAppliance.addFooterView(new View(getBaseContext()), null, true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // The "back_pressed" extra picks the slide direction: returning from a later step slides
        // right, arriving fresh slides left.
        backPressed = intent.getBooleanExtra("back_pressed", false);
        if (backPressed) {
            ActivityTransitionEffect.applySlideRightTransition(this);
        } else {
            ActivityTransitionEffect.applySlideLeftTransition(this);
        }

        ActivityManager am = (ActivityManager) MonogramApplication.getInstance()
                                                                  .getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        ComponentName componentInfo = taskInfo.get(0).topActivity;

        if (XmppManager.getInstance().isConnected()) {
            XmppManager.getInstance().disconnect();
        }

        // Filters by ordinal against the enum's declaration order, so the list holds only Oven,
        // ProRange, WineColumn, ColumnB and ColumnSingle, in enum order, and never None.
        final List<Integer> keepList =
                Arrays.asList(Appliance.Oven.ordinal(), Appliance.ProRange.ordinal(), Appliance.WineColumn.ordinal(),
                              Appliance.ColumnB.ordinal(), Appliance.ColumnSingle.ordinal());

        for (int i = 0 ; i < Appliance.values().length ; i++) {
            if (keepList.contains(i)) {
                appliances.add(Appliance.values()[i]);
            }
        }

        applianceAdapter = new ApplianceListAdapter(this, appliances);
        listAppliance.setAdapter(applianceAdapter);
        listAppliance.setOnItemClickListener(new ListViewClick());

        boolean fromWelcomeActivity;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fromWelcomeActivity = extras.getBoolean("FromWelcomeActivity", false);
        } else {
            fromWelcomeActivity = false;
        }

        // Unless arriving from the welcome screen, the container starts invisible so that
        // fadeInContainer reveals it; from the welcome screen it is already shown when the fade
        // runs.
        if (!fromWelcomeActivity) {
            layoutContainer.setVisibility(View.INVISIBLE);
        }

        fadeInContainer();

        // Only reset the selection if no selected appliance was saved in the instance state.
        if (savedInstanceState == null ||
            !savedInstanceState.containsKey("key_appliance_is_selected") ||
            !savedInstanceState.getBoolean("key_appliance_is_selected")) {

            // Passing null clears the static field and stores an empty name, which
            // getSelectedAppliance later reads back as None.
            setSelectedAppliance(getBaseContext(), null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home arrow gets the same confirmation as Back. The superclass still receives the
        // item, and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            showWelcomePopup();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // getSelectedAppliance may reload the choice from storage here. When it returns one, the
        // flag is saved so that onCreate keeps the selection after recreation.
        if (getSelectedAppliance(getBaseContext()) != null) {
            outState.putBoolean("key_appliance_is_selected", true);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Each constant reads its label through the application context when the enum class is first
     * loaded, so that context must exist before any use. toString returns this mutable label,
     * while name() still gives the constant identifier used for storage.
     */
    public enum Appliance {
        Oven(MonogramApplication.getAppContext().getString(R.string.commissioning_appliance_type_built_in_oven)),
        ProRange(MonogramApplication.getAppContext().getString(R.string.commissioning_appliance_type_pro_range)),
        SteamAssist(MonogramApplication.getAppContext().getString(R.string.commissioning_appliance_type_steam_assist)),
        WineColumn(MonogramApplication.getAppContext().getString(R.string.commissioning_appliance_type_wine_column)),
        ColumnB(MonogramApplication.getAppContext().getString(R.string.commissioning_appliance_type_column_b)),
        Dryer(MonogramApplication.getAppContext().getString(R.string.commissioning_appliance_type_heat_pump_dryer)),
        DishDrawer(MonogramApplication.getAppContext().getString(R.string.commissioning_appliance_type_dish_drawer_phase_10_premium)),
        ColumnSingle(MonogramApplication.getAppContext().getString(R.string.commissioning_appliance_type_column_single)),
        ClothesWasherLCD(MonogramApplication.getAppContext().getString(R.string.commissioning_appliance_type_clothes_washer_lcd)),
        ClothesWasherLED(MonogramApplication.getAppContext().getString(R.string.commissioning_appliance_type_clothes_washer_led)),
        None(MonogramApplication.getAppContext().getString(R.string.none));

        private String name;

        Appliance(final String text) {
            this.name = text;
        }

        /**
         * Labels are assigned by position in declaration order: index 0 is Oven and index 9 is
         * ClothesWasherLED. Index 10, None, falls to default. Reordering or inserting constants
         * shifts which string each one gets.
         */
        public static void refreshNames(Context context) {
            int i = 0;
            for (Appliance appliance : Appliance.values()) {
                switch (i) {
                    case 0:
                        appliance.name = context.getString(R.string.commissioning_appliance_type_built_in_oven);
                        break;
                    case 1:
                        appliance.name = context.getString(R.string.commissioning_appliance_type_pro_range);
                        break;
                    case 2:
                        appliance.name = context.getString(R.string.commissioning_appliance_type_steam_assist);
                        break;
                    case 3:
                        appliance.name = context.getString(R.string.commissioning_appliance_type_wine_column);
                        break;
                    case 4:
                        appliance.name = context.getString(R.string.commissioning_appliance_type_column_b);
                        break;
                    case 5:
                        appliance.name = context.getString(R.string.commissioning_appliance_type_heat_pump_dryer);
                        break;
                    case 6:
                        appliance.name = context.getString(R.string.commissioning_appliance_type_dish_drawer_phase_10_premium);
                        break;
                    case 7:
                        appliance.name = context.getString(R.string.commissioning_appliance_type_column_single);
                        break;
                    case 8:
                        appliance.name = context.getString(R.string.commissioning_appliance_type_clothes_washer_lcd);
                        break;
                    case 9:
                        appliance.name = context.getString(R.string.commissioning_appliance_type_clothes_washer_led);
                        break;
                    default:
                        appliance.name = context.getString(R.string.none);
                }
                i++;
            }
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    public class ListViewClick
            implements AdapterView.OnItemClickListener {

        /**
         * position indexes the filtered appliances list that backs the adapter. The choice is
         * stored before NewCommissioningActivity starts, and "productType" carries the localized
         * label rather than the identifier.
         */
        @Override
        public void onItemClick(AdapterView<?> adapter, View linear, int position, long id) {
            Appliance appliance = appliances.get(position);

            setSelectedAppliance(getBaseContext(), appliance);

            Intent startCommissionActivity =
                    new Intent(CommissioningSelectApplianceActivity.this, NewCommissioningActivity.class);
            startCommissionActivity.putExtra("productType", appliance.toString());

            startActivity(startCommissionActivity);
        }
    }

    public static Appliance getSelectedAppliance(Context context) {
        // None is treated like no choice, so each call with None rereads storage. A stored "Oven"
        // gives Appliance.Oven, and an empty string gives None. A stored name that matches no
        // constant makes valueOf throw IllegalArgumentException.
        if (null == selectedAppliance || selectedAppliance == Appliance.None) {
            String name = DataManager.LoadDataFromLocal(context, "applianceName");
            if (!name.isEmpty()) {
                selectedAppliance = Appliance.valueOf(name);
            } else {
                selectedAppliance = Appliance.None;
            }
        }

        return selectedAppliance;
    }

    public static void setSelectedAppliance(Context context, Appliance appliance) {
        selectedAppliance = appliance;

        if (null != appliance) {
            // The constant identifier is stored rather than the label, so the saved choice still
            // resolves through valueOf after a language change.
            String name = appliance.name();
            DataManager.StoreDataToLocal(context, "applianceName", name);
        } else {
            DataManager.StoreDataToLocal(context, "applianceName", "");
        }
    }
}
