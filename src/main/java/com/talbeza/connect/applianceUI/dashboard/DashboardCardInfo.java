/*
 * Builds and refreshes the text shown on dashboard appliance cards, and chooses which screen opens
 * when a card is picked. The static strings are read from resources when the class first loads and
 * are read again on each loadStrings call; subclasses use them when they compose card text in
 * update. create turns an appliance type code into a card subclass, and resolveActivityClass turns
 * an appliance id into the activity class to launch. Each card instance keeps the last background
 * key and the last title and details it composed, so update can tell the caller whether anything
 * visible changed.
 */
package com.talbeza.connect.applianceUI.dashboard;

import android.content.Context;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.applianceUI.dishdrawer.DishDrawerMainActivity;
import com.talbeza.connect.applianceUI.dryer.DryerMainActivity;
import com.talbeza.connect.applianceUI.fridge.ColumnsSingleMainActivity;
import com.talbeza.connect.applianceUI.fridge.FridgeMainActivity;
import com.talbeza.connect.applianceUI.fridge.WineColumnMainActivity;
import com.talbeza.connect.applianceUI.gascooktop.GasCooktopMainActivity;
import com.talbeza.connect.applianceUI.oven.OvenMainActivity;

/**
 * Provide properties and methods to be used to populate and update dashboard cards
 */
public class DashboardCardInfo
{
    /* --- values that don't vary per appliance --- */
    static public String statusOffline = MonogramApplication.getInstance().getString(R.string.dashboard_status_offline);
    /**
     * Each static initializer here, statusOffline included, calls
     * MonogramApplication.getInstance() when the class first loads, so the application instance
     * must exist before anything touches this class. The strings keep the language that was active
     * at that moment until loadStrings replaces them.
     */
    static public String statusDash = MonogramApplication.getInstance().getString(R.string.dashboard_status_dash);
    static public String statusBusy = MonogramApplication.getInstance().getString(R.string.dashboard_status_busy);
    static public String statusColon = MonogramApplication.getInstance().getString(R.string.status_colron);
    static public String remaining = MonogramApplication.getInstance().getString(R.string.remaining);
    static public String off = MonogramApplication.getInstance().getString(R.string.off);
    static public String delay = MonogramApplication.getInstance().getString(R.string.delay);
    static public String dishPausedStatus = MonogramApplication.getInstance().getString(R.string.dashboard_status_dish_paused);

    static public String fridgeTemperature = MonogramApplication.getInstance().getString(R.string.dashboard_status_fridge_temperature);
    static public String fridgeUpperTemperature = MonogramApplication.getInstance().getString(R.string.dashboard_status_fridge_upper_temperature);
    static public String fridgeLowerTemperature = MonogramApplication.getInstance().getString(R.string.dashboard_status_fridge_lower_temperature);
    static public String fridgeWaterFilter = MonogramApplication.getInstance().getString(R.string.dashboard_status_fridge_water_filter);
    static public String fridgeAirFilter = MonogramApplication.getInstance().getString(R.string.dashboard_status_fridge_air_filter);
    static public String iceMakerColon = MonogramApplication.getInstance().getString(R.string.ice_maker_colron);
    static public String quickIce = MonogramApplication.getInstance().getString(R.string.ice_quick_ice_status);
    static public String sabbathMode = MonogramApplication.getInstance().getString(R.string.sabbath_mode);
    static public String fridgeIceBoost = MonogramApplication.getInstance().getString(R.string.fridge_ice_boost);

    static public String gasBurnersOn = MonogramApplication.getInstance().getString(R.string.dashboard_gas_burners_on);

    static public String upperOvenLabel = MonogramApplication.getInstance().getString(R.string.dashboard_status_oven_upper_oven);
    static public String lowerOvenLabel = MonogramApplication.getInstance().getString(R.string.dashboard_status_oven_lower_oven);
    static public String ovenLabel = MonogramApplication.getInstance().getString(R.string.oven);
    static public String ovenDrawerLabel = MonogramApplication.getInstance().getString(R.string.dashboard_status_oven_drawer);

    static public String preheating = MonogramApplication.getInstance().getString(R.string.preheating_);
    static public String low = MonogramApplication.getInstance().getString(R.string.low);
    static public String high = MonogramApplication.getInstance().getString(R.string.high);

    static public String ovenCrisp = MonogramApplication.getInstance().getString(R.string.dashboard_status_oven_crisp);
    static public String on = MonogramApplication.getInstance().getString(R.string.on);

    static public String ovenSelfClean = MonogramApplication.getInstance().getString(R.string.dashboard_status_oven_selfclean);
    static public String steamNClean = MonogramApplication.getInstance().getString(R.string.steam_n_clean);
    static public String ovenProbeTemp = MonogramApplication.getInstance().getString(R.string.dashboard_status_oven_probe_temp);

    static public String minLeft = MonogramApplication.getInstance().getString(R.string.min_left);
    static public String range = MonogramApplication.getInstance().getString(R.string.range);
    static public String rightOvenDashboardLabel = MonogramApplication.getInstance().getString(R.string.range_pro_double_right_oven_dashboard);
    static public String leftOvenDashboardLabel = MonogramApplication.getInstance().getString(R.string.range_pro_double_left_oven_dashboard);
    static public String ovenOnStatus = MonogramApplication.getInstance().getString(R.string.dashboard_status_oven_on);
    static public String ovenCircleTimeRemaining = MonogramApplication.getInstance().getString(R.string.include_oven_circle_time_remaining);

    static public String clothesWasher = MonogramApplication.getInstance().getString(R.string.clothes_washer);
    static public String dryer = MonogramApplication.getInstance().getString(R.string.dryer);

    // Dryer states
    static public String dryerStatusIdle = MonogramApplication.getInstance().getString(R.string.dryer_status_idle);
    /**
     * Dryer states are reassigned by loadStrings along with the other locale-dependent strings.
     */
    static public String dryerStatusStandby = MonogramApplication.getInstance().getString(R.string.dryer_status_standby);
    static public String dryerStatusRun = MonogramApplication.getInstance().getString(R.string.dryer_status_run);
    static public String dryerStatusPause = MonogramApplication.getInstance().getString(R.string.dryer_status_pause);
    static public String dryerStatusEndOfCycle = MonogramApplication.getInstance().getString(R.string.dryer_status_end_of_cycle);
    static public String dryerStatusDelayRun = MonogramApplication.getInstance().getString(R.string.dryer_status_delay_run);
    static public String dryerStatusDelayPause = MonogramApplication.getInstance().getString(R.string.dryer_status_delay_Pause);
    static public String dryerStatusDrainTimeout = MonogramApplication.getInstance().getString(R.string.dryer_status_drain_timeout);

    /**
     * Resource ids for the card tint and theme, kept exactly as they were passed to the
     * constructor.
     */
    public int colorRes;
    public int styleRes;
    /**
     * Each subclass update compares this with the backgroundKey it receives; a different key
     * counts as a change and replaces this value.
     */
    public String lastKey;    // stores key for image
    /**
     * Id that subclasses pass to the appliance manager and to ErdStrip to read this appliance's
     * ERD values.
     */
    public String applianceId;
    /**
     * Each subclass update overwrites this first; the value "unavailable" makes the card show
     * statusOffline.
     */
    public String connectionStatus;
    public String cachedTitle;    // for Status Info first line (with larger font)
    public String cachedDetails;  // for Status Info second line (with smaller font)

    /**
     * dash card constructor
     *
     * @param backgroundRes  default background image (not stored)
     * @param colorRes      background tint
     * @param lastKey       ERD value of background image
     * @param connectionStatus     identifier for connected or disconnected
     */
    DashboardCardInfo(String applianceId, int styleRes, int backgroundRes, int colorRes, String lastKey, String connectionStatus)
    {
        this.colorRes = colorRes;
        this.styleRes = styleRes;
        this.lastKey = lastKey;
        this.applianceId = applianceId;
        this.connectionStatus = connectionStatus;

        // Both lines start as the dash string, so the first update that composes any other text
        // reports a change.
        cachedTitle = MonogramApplication.getInstance().getString(R.string.dash);
        cachedDetails = MonogramApplication.getInstance().getString(R.string.dash);
    }

    /**
     * Maps an appliance type code to its card subclass, and both "01" and "02" give a dryer card.
     * Every branch passes the same theme, placeholder background and tint, and backgroundKey
     * becomes the card's first lastKey. A null applianceType throws NullPointerException in the
     * string switch.
     */
    public static DashboardCardInfo create(String applianceType, String applianceId, String backgroundKey, String connectionStatus)
    {
        switch (applianceType) {
            case "03":
                return new DashboardCardInfoFridge(applianceId, R.style.AppTheme, R.drawable.img_dashback_fp, R.color.colorPrimary, backgroundKey, connectionStatus);
            case "06":
                return new DashboardCardInfoDishDrawer(applianceId, R.style.AppTheme, R.drawable.img_dashback_fp, R.color.colorPrimary, backgroundKey, connectionStatus);
            case "0d":
                return new DashboardCardInfoGasCooktop(applianceId, R.style.AppTheme, R.drawable.img_dashback_fp, R.color.colorPrimary, backgroundKey, connectionStatus);
            case "07":
                return new DashboardCardInfoOven(applianceId, R.style.AppTheme, R.drawable.img_dashback_fp, R.color.colorPrimary, backgroundKey, connectionStatus);
            case "01":
                return new DashboardCardInfoDryer(applianceId, R.style.AppTheme, R.drawable.img_dashback_fp, R.color.colorPrimary, backgroundKey, connectionStatus);
            case "02":
                return new DashboardCardInfoDryer(applianceId, R.style.AppTheme, R.drawable.img_dashback_fp, R.color.colorPrimary, backgroundKey, connectionStatus);
            case "0c":
                return new DashboardCardInfoPizzaOven(applianceId, R.style.AppTheme, R.drawable.img_dashback_fp, R.color.colorPrimary, backgroundKey, connectionStatus);
        }
        // Any type code without a case returns null here, so callers must check the result before
        // they use it.
        return null;
    }

    /**
     * Picks the activity class from the type that the appliance manager reports for the id. Codes
     * without a case, "0c" among them, return null, and a null type throws in the switch.
     */
    public static Class<?> resolveActivityClass(String applianceId)
    {
        switch (ApplianceMangerKt.Companion.getInstance().getType(applianceId)) {
            case "03":
                // For type "03" the start of ERD 0x101d decides the screen: "08" gives the wine
                // column, "09" the fridge, and "0C" or "0D" the single column. startsWith compares
                // case-sensitively.
                String fridgeColumnType = ApplianceMangerKt.Companion.getInstance().getErdValue2(applianceId, "0x101d") ;
                String msg = ApplianceMangerKt.Companion.getInstance().getNickName(applianceId);
                if (fridgeColumnType != null && fridgeColumnType.startsWith("08")) {
                    return WineColumnMainActivity.class;
                } else if(fridgeColumnType != null && fridgeColumnType.startsWith("09")) {
                    return FridgeMainActivity.class;
                } else if(fridgeColumnType != null && fridgeColumnType.startsWith("0C")) {
                    return ColumnsSingleMainActivity.class;
                } else if(fridgeColumnType != null && fridgeColumnType.startsWith("0D")) {
                    return ColumnsSingleMainActivity.class;
                } else if(msg != null && !msg.isEmpty() && msg.equalsIgnoreCase("Fridge")){
                    return FridgeMainActivity.class;
                } else {
                    return WineColumnMainActivity.class;
                }
            // Both dryer codes open the same screen, as they also share one card class in create.
            case "01":
            case "02":
                return DryerMainActivity.class;
            case "07":
                return OvenMainActivity.class;
            case "06":
                return DishDrawerMainActivity.class;

            case "0d":
                return GasCooktopMainActivity.class;
        }
        return null;
    }

    // reload string resources that depend on locale
    public static void loadStrings(Context context)
    {
        // Call this after a locale change and before cards update, so the next status text uses
        // the new language. fridgeWaterFilter and iceMakerColon read the same resource ids here
        // as in their initializers.
        statusOffline = context.getString(R.string.dashboard_status_offline);
        // Each assignment replaces the value set at class load. Cards show the new text only after
        // their next update, because cachedTitle and cachedDetails keep already-composed strings
        // until update rebuilds them.
        statusDash = context.getString(R.string.dashboard_status_dash);
        statusBusy = context.getString(R.string.dashboard_status_busy);
        statusColon = context.getString(R.string.status_colron);
        remaining = context.getString(R.string.remaining);
        off = context.getString(R.string.off);
        delay = context.getString(R.string.delay);
        dishPausedStatus = context.getString(R.string.dashboard_status_dish_paused);

        fridgeTemperature = context.getString(R.string.dashboard_status_fridge_temperature);
        fridgeUpperTemperature = context.getString(R.string.dashboard_status_fridge_upper_temperature);
        fridgeLowerTemperature = context.getString(R.string.dashboard_status_fridge_lower_temperature);
        fridgeWaterFilter = context.getString(R.string.dashboard_status_fridge_water_filter);
        fridgeAirFilter = context.getString(R.string.dashboard_status_fridge_air_filter);
        iceMakerColon = context.getString(R.string.ice_maker_colron);
        quickIce = context.getString(R.string.ice_quick_ice_status);
        sabbathMode = context.getString(R.string.sabbath_mode);
        fridgeIceBoost = MonogramApplication.getInstance().getString(R.string.fridge_ice_boost);
        gasBurnersOn = context.getString(R.string.dashboard_gas_burners_on);

        upperOvenLabel = context.getString(R.string.dashboard_status_oven_upper_oven);
        lowerOvenLabel = context.getString(R.string.dashboard_status_oven_lower_oven);
        ovenLabel = context.getString(R.string.oven);
        ovenDrawerLabel = context.getString(R.string.dashboard_status_oven_drawer);

        preheating = context.getString(R.string.preheating_);
        low = context.getString(R.string.low);
        high = context.getString(R.string.high);

        ovenCrisp = context.getString(R.string.dashboard_status_oven_crisp);
        on = context.getString(R.string.on);
        ovenSelfClean = context.getString(R.string.dashboard_status_oven_selfclean);
        steamNClean = context.getString(R.string.steam_n_clean);
        ovenProbeTemp = context.getString(R.string.dashboard_status_oven_probe_temp);

        minLeft = context.getString(R.string.min_left);
        range = MonogramApplication.getInstance().getString(R.string.range);
        rightOvenDashboardLabel = MonogramApplication.getInstance().getString(R.string.range_pro_double_right_oven_dashboard);
        leftOvenDashboardLabel = MonogramApplication.getInstance().getString(R.string.range_pro_double_left_oven_dashboard);
        ovenOnStatus = context.getString(R.string.dashboard_status_oven_on);
        ovenCircleTimeRemaining = context.getString(R.string.include_oven_circle_time_remaining);

        dryerStatusIdle = context.getString(R.string.dryer_status_idle);
        dryerStatusStandby = context.getString(R.string.dryer_status_standby);
        dryerStatusRun = context.getString(R.string.dryer_status_run);
        dryerStatusPause = context.getString(R.string.dryer_status_pause);
        dryerStatusEndOfCycle = context.getString(R.string.dryer_status_end_of_cycle);
        dryerStatusDelayRun = context.getString(R.string.dryer_status_delay_run);
        dryerStatusDelayPause = context.getString(R.string.dryer_status_delay_Pause);
        dryerStatusDrainTimeout = context.getString(R.string.dryer_status_drain_timeout);
    }


    // override and change status/etc. strings using erdValues
    protected boolean update(boolean visible, String backgroundKey, String connectionStatus)
    {
        // The base card composes no text, so it always reports a change. Subclasses override this
        // to rebuild cachedTitle and cachedDetails, and they return true only when the background
        // key or either line has changed.
        return true;
    }
}
