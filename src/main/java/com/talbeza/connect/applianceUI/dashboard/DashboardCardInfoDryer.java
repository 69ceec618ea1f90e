/*
 * Builds the dashboard card title and one status line for a dryer-type appliance from the state
 * parsed off the device at ERD 0x2000. update first chooses what to show from the connection
 * status and the available flag. It then compares the result with the title, details and tab key
 * cached on DashboardCardInfo, so it returns true only when the card needs redrawing.
 * getStatusText turns the parsed statusText into one of the shared dryer labels and ends the line
 * with a newline.
 */
package com.talbeza.connect.applianceUI.dashboard;

import android.content.Context;
import android.content.res.Resources;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdStrip;
import com.talbeza.connect.erdStrip.dryer.ErdDryerCurrentState;
import com.talbeza.connect.utility.LocaleHelper;

import java.util.Locale;

class DashboardCardInfoDryer extends DashboardCardInfo {
    DashboardCardInfoDryer(String applianceName, int titleAppearance, int titleColor,
                           int titleSize, String fallbackTitle, String fallbackText) {
        super(applianceName, titleAppearance, titleColor, titleSize, fallbackTitle, fallbackText);
    }

    /**
     * There are three cases in priority order. An "unavailable" connection status shows the
     * offline title with no text. Otherwise, available false shows a dash. Otherwise, the title
     * names the appliance type and the text is the state line. A null connectionStatus throws at
     * the equals call.
     */
    @Override
    public boolean update(boolean available, String tabKey, String connectionStatus) {
        this.connectionStatus = connectionStatus;
        Context appContext = MonogramApplication.getAppContext();
        String language = Locale.getDefault().getLanguage();
        Resources res = LocaleHelper.localize(appContext, language, false).getResources();
        // updated first serves only as the offline flag. The key comparison below overwrites it,
        // so the offline case does not by itself count as a change.
        boolean updated = this.connectionStatus.equals("unavailable");
        String title;
        String text;
        if (updated) {
            title = DashboardCardInfo.statusOffline;
            text = "";
        } else if (!available) {
            title = res.getString(R.string.dash);
            text = "";
        } else {
            ErdDryerCurrentState dryerCurrentState =
                    (ErdDryerCurrentState) ErdStrip.parseErdFromDevice(applianceId, "0x2000");
            // Appliance type "02" (clothes washer) selects the washer title. Every other type gets
            // the dryer one.
            title = ApplianceMangerKt.Companion.getInstance().getType(applianceId)
                    .equals("02") ? DashboardCardInfo.clothesWasher + "\n" :
                    DashboardCardInfo.dryer + "\n";
            text = "";
            text += getStatusText(dryerCurrentState);
        }
        // Example: with lastKey "a", tabKey "b" and an unchanged title and text, this sets updated
        // true and stores "b"; a second call with "b" then returns false.
        updated = !this.lastKey.equals(tabKey);
        if (updated) {
            this.lastKey = tabKey;
        }
        if (!cachedTitle.equals(title) || !cachedDetails.equals(text)) {
            cachedTitle = title;
            cachedDetails = text;
            updated = true;
        }
        return updated;
    }

    private String getStatusText(ErdDryerCurrentState dataPoint) {
        String text = "";
        Context appContext = MonogramApplication.getAppContext();
        String language = Locale.getDefault().getLanguage();
        LocaleHelper.localize(appContext, language, false);
        // Labels are compared with exact equals. A statusText matching none of them leaves text
        // empty, so the result is just the newline.
        if (dataPoint.statusText.equals(ErdDryerCurrentState.offLabel2)) {
            text += DashboardCardInfo.off;
        } else if (dataPoint.statusText.equals(ErdDryerCurrentState.idleLabel)) {
            text += DashboardCardInfo.dryerStatusIdle;
        } else if (dataPoint.statusText.equals(ErdDryerCurrentState.standbyLabel)) {
            text += DashboardCardInfo.dryerStatusStandby;
        } else if (dataPoint.statusText.equals(ErdDryerCurrentState.runLabel)) {
            text += DashboardCardInfo.dryerStatusRun;
        } else if (dataPoint.statusText.equals(ErdDryerCurrentState.pauseLabel)) {
            text += DashboardCardInfo.dryerStatusPause;
        } else if (dataPoint.statusText.equals(ErdDryerCurrentState.endOfCycleLabel)) {
            text += DashboardCardInfo.dryerStatusEndOfCycle;
        } else if (dataPoint.statusText.equals(ErdDryerCurrentState.delayRunLabel)) {
            text += DashboardCardInfo.dryerStatusDelayRun;
        } else if (dataPoint.statusText.equals(ErdDryerCurrentState.delayPauseLabel)) {
            text += DashboardCardInfo.dryerStatusDelayPause;
        } else if (dataPoint.statusText.equals(ErdDryerCurrentState.drainTimeoutLabel)) {
            text += DashboardCardInfo.dryerStatusDrainTimeout;
        }
        text += "\n";
        return text;
    }
}
