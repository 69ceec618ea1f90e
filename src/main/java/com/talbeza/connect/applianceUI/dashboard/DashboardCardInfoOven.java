/*
 * Builds the dashboard card for an oven, with one title line and one state line per cavity, read
 * from the device ERDs. update picks offline, dash or full content, and returns true when the tab
 * key or the cached title and details change. It adds a second cavity from the 0x52xx codes or a
 * warming drawer line depending on the configuration. getCurrentStateText turns one cavity's
 * state, mode, timers and probe values into a line, and getRemainingTimeText decides whether a
 * time part is added.
 */
package com.talbeza.connect.applianceUI.dashboard;

import android.content.Context;
import android.content.res.Resources;

import com.talbeza.commonframework.systemUtility.ModelUtilities;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdStrip;
import com.talbeza.connect.erdStrip.oven.ErdConfiguration;
import com.talbeza.connect.erdStrip.oven.ErdCookMode;
import com.talbeza.connect.erdStrip.oven.ErdCookTimeReaming;
import com.talbeza.connect.erdStrip.oven.ErdCurrentState;
import com.talbeza.connect.erdStrip.oven.ErdKitchenTimer;
import com.talbeza.connect.erdStrip.oven.ErdProbeDisplayTemp;
import com.talbeza.connect.erdStrip.oven.ErdProbePresent;
import com.talbeza.connect.erdStrip.oven.ErdWarmingDrawerState;
import com.talbeza.connect.utility.LocaleHelper;

import java.util.Locale;

class DashboardCardInfoOven extends DashboardCardInfo {
    DashboardCardInfoOven(String applianceName, int titleAppearance, int titleColor,
                          int titleSize, String fallbackTitle, String fallbackText) {
        super(applianceName, titleAppearance, titleColor, titleSize, fallbackTitle, fallbackText);
    }

    @Override
    public boolean update(boolean available, String tabKey, String connectionStatus) {
        // A null connectionStatus throws at the equals below.
        this.connectionStatus = connectionStatus;
        Context appContext = MonogramApplication.getAppContext();
        String language = Locale.getDefault().getLanguage();
        Resources res = LocaleHelper.localize(appContext, language, false).getResources();
        // updated first marks only the offline case; the key comparison below overwrites it.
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
            // Each parse result is cast to the type expected for its code. The upper or only
            // cavity uses the 0x51xx codes plus the configuration at 0x5007.
            ErdCookMode mode1 = (ErdCookMode) ErdStrip.parseErdFromDevice(applianceId, "0x5100");
            ErdKitchenTimer timer1 = (ErdKitchenTimer) ErdStrip.parseErdFromDevice(applianceId, "0x5105");
            ErdConfiguration config = (ErdConfiguration) ErdStrip.parseErdFromDevice(applianceId, "0x5007");
            ErdCurrentState state1 = (ErdCurrentState) ErdStrip.parseErdFromDevice(applianceId, "0x5101");
            ErdCookTimeReaming cookTime = (ErdCookTimeReaming) ErdStrip.parseErdFromDevice(applianceId, "0x5104");

            ErdProbePresent probePresent = (ErdProbePresent) ErdStrip.parseErdFromDevice(applianceId, "0x5107");
            ErdProbeDisplayTemp probeDisplay = (ErdProbeDisplayTemp) ErdStrip.parseErdFromDevice(applianceId, "0x5103");
            String unitValue = ErdStrip.normalizeBinaryState(applianceId);
            // An empty unit state falls back to "00", so formatTemperatureForUnit never receives
            // an empty unit code.
            if (unitValue.isEmpty()) {
                unitValue = "00";
            }

            // Title lines and state lines are built in step, with each cavity adding one of each.
            // isSabbathModeCapable adds a second cavity, and obsoleteCookingTopConfig switches both cavities to the
            // alternate titles.
            if (config.isSabbathModeCapable && config.obsoleteCookingTopConfig) {
                title = DashboardCardInfo.leftOvenDashboardLabel + "\n";
            } else if (config.isSabbathModeCapable) {
                title = DashboardCardInfo.upperOvenLabel + "\n";
            } else {
                title = DashboardCardInfo.ovenLabel + "\n";
            }

            text = "";
            // The first cavity's state line is appended before the second title is added, which
            // matches the title order.
            text += getCurrentStateText(state1, mode1, timer1, cookTime, unitValue, probePresent, probeDisplay);
            if (config.isSabbathModeCapable) {
                if (config.obsoleteCookingTopConfig) {
                    title += DashboardCardInfo.rightOvenDashboardLabel + "\n";
                } else {
                    title += DashboardCardInfo.lowerOvenLabel + "\n";
                }

                // The second cavity's values come from the 0x52xx codes that parallel the first
                // cavity's 0x51xx codes, and they share the same unit.
                ErdCookMode mode2 = (ErdCookMode) ErdStrip.parseErdFromDevice(applianceId, "0x5200");
                ErdKitchenTimer timer2 = (ErdKitchenTimer) ErdStrip.parseErdFromDevice(applianceId, "0x5205");
                ErdCurrentState state2 = (ErdCurrentState) ErdStrip.parseErdFromDevice(applianceId, "0x5201");
                ErdCookTimeReaming cookTime2 = (ErdCookTimeReaming) ErdStrip.parseErdFromDevice(applianceId, "0x5204");
                ErdProbePresent probePresent2 = (ErdProbePresent) ErdStrip.parseErdFromDevice(applianceId, "0x5207");
                ErdProbeDisplayTemp probeDisplay2 = (ErdProbeDisplayTemp) ErdStrip.parseErdFromDevice(applianceId, "0x5203");
                text += getCurrentStateText(state2, mode2, timer2, cookTime2, unitValue, probePresent2, probeDisplay2);
            } else {
                if (config.isSouthAmericaMarket) {
                    // Without a second cavity, isSouthAmericaMarket adds a warming drawer line. Its label
                    // is appended without a trailing newline, so it must stay last.
                    title += DashboardCardInfo.ovenDrawerLabel + "\n";
                    ErdWarmingDrawerState warmingDraweState = (ErdWarmingDrawerState) ErdStrip.parseErdFromDevice(applianceId, "0x5009");
                    text += warmingDraweState.label;
                }
            }
        }
        // Example: the same key with the same title and text returns false; only a new key or new
        // content makes this true.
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

    /**
     * Checks run in order and the first match returns: the off label, the busy label, then
     * preheating. So a preheating cavity shows only the preheating label whatever its value.
     * Otherwise, erd.value picks a fixed label, "---" for -1, or the default temperature text.
     * Every result ends with one newline.
     */
    private String getCurrentStateText(ErdCurrentState erd, ErdCookMode mode, ErdKitchenTimer timer, ErdCookTimeReaming deltaTime,
                                       String temperatureUnit, ErdProbePresent erdProbePresent, ErdProbeDisplayTemp erdProbeDisplayTemperature) {
        String text = "";
        Context appContext = MonogramApplication.getAppContext();
        String language = Locale.getDefault().getLanguage();
        LocaleHelper.localize(appContext, language, false).getResources();
        if (erd.displayName.equals(ErdCurrentState.offLabel)) {
            return text + DashboardCardInfo.off + "\n";
        }

        if (erd.displayName.equals(ErdCurrentState.busyLabel)) {
            return text + DashboardCardInfo.statusBusy + "\n";
        }

        if (erd.isPreheating) {
            return text + DashboardCardInfo.preheating + "\n";
        }

        switch (erd.value) {
            case 13:
            case 16:
                text += DashboardCardInfo.high;
                break;
            case 14:
            case 15:
                text += DashboardCardInfo.low;
                break;
            case 17:
                text += DashboardCardInfo.ovenCrisp;
                break;
            case 18:
            case 19:
            case 27:
                text += DashboardCardInfo.on;
                break;
            case 21:
            case 22:
            case 23:
            case 24:
                text += DashboardCardInfo.ovenSelfClean;
                break;
            case 25:
            case 26:
                text += DashboardCardInfo.steamNClean;
                break;
            case -1:
                text += "---";
                break;
            default:
                // With a probe present, the line is the probe label plus the probe display
                // temperature. Otherwise, it is the mode's set temperature, followed by a time
                // part when remaining cook time or the kitchen timer is above zero.
                if (erdProbePresent.present) {
                    text += DashboardCardInfo.ovenProbeTemp;
                    text += ModelUtilities.formatTemperatureForUnit(temperatureUnit, erdProbeDisplayTemperature.value, true);
                } else {
                    text += ModelUtilities.formatTemperatureForUnit(temperatureUnit, mode.modeSetting, true);
                    if (!getRemainingTimeText(deltaTime, timer).isEmpty()) {
                        int hr = 0;
                        int min = 0;
                        // Remaining cook time wins over the kitchen timer. The value is split as
                        // hr = value / 60 and min = value % 60. So 75 gives " 1 " plus the hour
                        // unit and " 15 " plus the minute unit, while 40 gives only the minute
                        // part, because the hour part needs hr > 0.
                        if (deltaTime.value > 0) {
                            hr = deltaTime.value / 60;
                            min = deltaTime.value % 60;
                        } else if (timer.value > 0) {
                            hr = timer.value / 60;
                            min = timer.value % 60;
                        }

                        if (hr > 0) {
                            text += " " + hr + " " + MonogramApplication.getInstance().getString(R.string.dialog_oven_set_mode_temp_hr_lower);
                        }
                        text += " " + min + " " + MonogramApplication.getInstance().getString(R.string.dialog_oven_set_mode_temp_min);
                    }
                }
                break;
        }
        text += "\n";
        return text;
    }

    /**
     * Returns an empty string when neither remaining cook time nor the kitchen timer is above
     * zero. Otherwise it gives the hour part when hr > 0 and the bare minute count, preferring
     * remaining cook time. getCurrentStateText only tests the result for emptiness.
     */
    private String getRemainingTimeText(ErdCookTimeReaming remainingTime, ErdKitchenTimer timer) {
        int hr = 0;
        int min = 0;
        String timerString = "";
        if (remainingTime.value > 0) {
            hr = remainingTime.value / 60;
            min = remainingTime.value % 60;
            if (hr > 0) {
                timerString += hr + " "
                        + MonogramApplication.getInstance().getString(R.string.dialog_oven_set_mode_temp_hr_lower);
            }
            timerString += min;
        } else if (timer.value > 0) {
            hr = timer.value / 60;
            min = timer.value % 60;
            if (hr > 0) {
                timerString += hr + " "
                        + MonogramApplication.getInstance().getString(R.string.dialog_oven_set_mode_temp_hr_lower);
            }
            timerString += min;
        }
        return timerString;
    }
}
