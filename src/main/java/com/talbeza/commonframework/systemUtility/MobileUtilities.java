/*
 * Gathers device and app details from Android's Build constants and package manager, and converts
 * dp to pixels. It also builds appliance manual search links from model numbers returned by the
 * ApplianceMangerKt singleton. getAppVersion stores the version name in the static appVersion
 * field, which keeps its last value when a lookup fails.
 */
package com.talbeza.commonframework.systemUtility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;

public class MobileUtilities {

    public static String appVersion =  "";
    public static String liveAgentUrl = "https://livechat.example/liveagent/apex/LiveAgentCustom?language=&org_id=ORG_ID&deployment_id=DEPLOYMENT_ID&sid=SESSION_ID#deployment_id=DEPLOYMENT_ID&org_id=ORG_ID&button_id=BUTTON_ID&session_id=SESSION_ID";

    /**
     * Looks up the current version name and stores it in appVersion.
     * @param context
     * @return the version name, or the previously stored value if the package is not found
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo pi;
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // appVersion is only overwritten on success; if the package is not found, the earlier
            // value, initially empty, is returned.
            appVersion = pi.versionName;
            int versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return appVersion;
    }
    /**
     * These getters return Build constants unchanged for the running device.
     */
    public static String getManufacturer(){
        return Build.MANUFACTURER;
    }
    public static String getModel(){
        return Build.MODEL;
    }

    public static String manualUrlForModel(@NonNull String model) {
        // Each manualUrlFor method passes its argument to the same getModelNumber lookup. It
        // returns an empty string when no model number comes back, and otherwise the search URL
        // with the number appended as the query.
        String mNo = ApplianceMangerKt.Companion.getInstance().getModelNumber(model);

        if (mNo == null || mNo.isEmpty()) {
            return "";
        } else {
           return "https://www.appliances.example/nz/support/manuals.html?pagesize=20&page=0&q=" + mNo + "&section=";
        }

    }
    public static String manualUrlForSerial(@NonNull String serial) {
        String mNo = ApplianceMangerKt.Companion.getInstance().getModelNumber(serial);
        if (mNo == null || mNo.isEmpty()) {
            return "";
        } else {
            return "https://www.appliances.example/nz/support/manuals.html?pagesize=20&page=0&q=" + mNo + "&section=";
        }
    }
    public static String manualUrlForCode(@NonNull String code) {
        String mNo = ApplianceMangerKt.Companion.getInstance().getModelNumber(code);
        if (mNo == null || mNo.isEmpty()) {
            return "";
        } else {
            return "https://www.appliances.example/nz/support/manuals.html?pagesize=20&page=0&q=" + mNo + "&section=";
        }
    }
    public static String manualUrlForProduct(@NonNull String product) {

        String mNo = ApplianceMangerKt.Companion.getInstance().getModelNumber(product);
        if (mNo == null || mNo.isEmpty()) {
            return "";
        } else {
            return "https://www.appliances.example/nz/support/manuals.html?pagesize=20&page=0&q=" + mNo + "&section=";
        }
    }

    /**
     * Converts dp unit to equivalent pixels, depending on device density.
     *
     * @param context Context to get resources and device specific display metrics
     * @return An int value to represent px equivalent to the dp value
     */
    public static int dpToPx(Context context, int dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Adding 0.5 before truncating rounds to nearest; 3 dp at density 1.5 gives 4.5 + 0.5 = 5
        // px.
        int px = (int) (dp * metrics.density + 0.5f);
        return px;
    }
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
