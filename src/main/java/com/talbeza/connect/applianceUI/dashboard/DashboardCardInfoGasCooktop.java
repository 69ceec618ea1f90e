/*
 * Tracks a gas cooktop's burner status text and timer text for its dashboard card. update skips
 * all refreshing while the connection status is "unavailable". Otherwise, updateStatusText derives
 * both strings from the valve status, the cooktop status and the timer at 0x5105, and compares
 * them with lastText and lastTimer. update also counts a changed tab key as a change.
 */
package com.talbeza.connect.applianceUI.dashboard;

import android.content.res.Resources;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.gascooktop.ErdGasCooktopStatus;
import com.talbeza.connect.erdStrip.gascooktop.ErdGasCooktopTimer;
import com.talbeza.connect.erdStrip.gascooktop.ErdGasValveStatus;

public class DashboardCardInfoGasCooktop extends DashboardCardInfo {
    /**
     * update sets active to false when the status is unavailable. valveOpen mirrors the parsed
     * valve status but is cleared whenever the status ends up as the burners-on label.
     */
    public boolean active = true;
    public boolean valveOpen = false;
    public String lastText = "";
    public String lastTimer = "";

    DashboardCardInfoGasCooktop(String applianceName, int titleAppearance, int titleColor,
                                int titleSize, String fallbackTitle, String fallbackText) {
        super(applianceName, titleAppearance, titleColor, titleSize, fallbackTitle, fallbackText);
    }

    @Override
    public boolean update(boolean isAdded, String erdCode, String status) {
        this.connectionStatus = status;
        Resources res = MonogramApplication.getInstance().getResources();
        boolean hasChanged = false;
        if (this.connectionStatus.equals("unavailable")) {
            active = false;
        } else {
            // updateStatusText is the left operand, so it always runs and refreshes lastText and
            // lastTimer, even when the key alone has changed.
            if (updateStatusText(res) || !lastKey.equals(erdCode)) {
                lastKey = erdCode;
                hasChanged = true;
            }
        }
        return hasChanged;
    }

    private boolean updateStatusText(Resources res) {
        String tempCurrentText = res.getString(R.string.dash);
        String tempTimerText = DashboardCardInfo.off.toUpperCase();
        String tempStatusText = DashboardCardInfo.gasBurnersOn;
        ErdGasValveStatus erdcooltpAirFilterStatus =
                ErdGasValveStatus.parseAirFilterStatus(applianceId);
        if (erdcooltpAirFilterStatus != null) {
            // Valve states 2 and 3 show upper-case OFF, 1 and 5 show the burners-on label, and any
            // other state shows a dash. If no valve status is parsed, the burners-on default
            // stands.
            switch (erdcooltpAirFilterStatus.valveState) {
                case 2:
                case 3:
                    tempStatusText = tempTimerText;
                    break;
                case 1:
                    tempStatusText = DashboardCardInfo.gasBurnersOn;
                    break;
                case 5:
                    tempStatusText = DashboardCardInfo.gasBurnersOn;
                    break;
                default:
                    tempStatusText = tempCurrentText;
                    break;
            }
            if (erdcooltpAirFilterStatus.valveOpen) {
                valveOpen = true;
            } else {
                valveOpen = false;
            }
        }

        // While the status is still burners-on, the cooktop status replaces it with OFF or the
        // dash when it matches either text, ignoring case.
        if (tempStatusText.equals(DashboardCardInfo.gasBurnersOn)) {
            valveOpen = false;
            ErdGasCooktopStatus status = ErdGasCooktopStatus.parseAirFilterStatus(applianceId);
            if (status.status.equalsIgnoreCase(tempTimerText)) {
                tempStatusText = tempTimerText;
            } else if (status.status.equalsIgnoreCase(tempCurrentText)) {
                tempStatusText = tempCurrentText;
            }
        }

        String timerValue = ApplianceMangerKt.Companion.getInstance().getErdValue2(
                applianceId, "0x5105");
        ErdGasCooktopTimer gasCooktopTimer = new ErdGasCooktopTimer(timerValue);
        int timerSecond = gasCooktopTimer.timerValue;
        // The timer value is split into minutes and seconds. 125 gives 2 and 5 through
        // dashboard_timer_format, 45 uses dashboard_timer_min_format with 45, and 0 leaves the
        // timer text as OFF.
        if (timerSecond != 0) {
            int minute = timerSecond / 60;
            int second = timerSecond % 60;

            if (minute == 0) {
                tempTimerText = String.format(res.getString(R.string.dashboard_timer_min_format), second);
            } else {
                tempTimerText = String.format(res.getString(R.string.dashboard_timer_format), minute, second);
            }
        }

        boolean hasChanged = false;
        if (!tempStatusText.equals(lastText) || !tempTimerText.equals(lastTimer)) {
            lastText = tempStatusText;
            lastTimer = tempTimerText;

            hasChanged = true;
        }

        return hasChanged;
    }
}
