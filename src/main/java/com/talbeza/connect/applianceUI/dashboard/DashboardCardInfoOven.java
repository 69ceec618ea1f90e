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

    /**
     * Returns true when the tab key changed or the cached title or text differ. The offline flag
     * held in updated is overwritten before returning.
     */
    @Override
    public boolean update(boolean available, String tabKey, String connectionStatus) {
        this.connectionStatus = connectionStatus;
        Context appContext = MonogramApplication.getAppContext();
        String language = Locale.getDefault().getLanguage();
        Resources res = LocaleHelper.localize(appContext, language, false).getResources();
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
            ErdCookMode mode1 = (ErdCookMode) ErdStrip.parseForAppliance(appCartmanName, "0x5100");
            ErdKitchenTimer timer1 = (ErdKitchenTimer) ErdStrip.parseForAppliance(appCartmanName, "0x5105");
            ErdConfiguration config = (ErdConfiguration) ErdStrip.parseForAppliance(appCartmanName, "0x5007");
            ErdCurrentState state1 = (ErdCurrentState) ErdStrip.parseForAppliance(appCartmanName, "0x5101");
            ErdCookTimeReaming cookTime = (ErdCookTimeReaming) ErdStrip.parseForAppliance(appCartmanName, "0x5104");

            ErdProbePresent probePresent = (ErdProbePresent) ErdStrip.parseForAppliance(appCartmanName, "0x5107");
            ErdProbeDisplayTemp probeDisplay = (ErdProbeDisplayTemp) ErdStrip.parseForAppliance(appCartmanName, "0x5103");
            String unitValue = ErdStrip.normalizeBinaryState(appCartmanName);
            // An empty unit state is replaced by "00" before it is passed to the temperature
            // formatter.
            if (unitValue.isEmpty()) {
                unitValue = "00";
            }

            // Title lines and state lines are built in step, with each cavity adding one of each.
            // fourthOption adds a second cavity, and sixthOption switches both cavities to the
            // alternate titles.
            if (config.fourthOption && config.sixthOption) {
                title = DashboardCardInfo.firstOvenAltTitle + "\n";
            } else if (config.fourthOption) {
                title = DashboardCardInfo.firstOvenTitle + "\n";
            } else {
                title = DashboardCardInfo.singleOvenTitle + "\n";
            }

            text = "";
            text += getCurrentStateText(state1, mode1, timer1, cookTime, unitValue, probePresent, probeDisplay);
            if (config.fourthOption) {
                if (config.sixthOption) {
                    title += DashboardCardInfo.secondOvenAltTitle + "\n";
                } else {
                    title += DashboardCardInfo.secondOvenTitle + "\n";
                }

                ErdCookMode mode2 = (ErdCookMode) ErdStrip.parseForAppliance(appCartmanName, "0x5200");
                ErdKitchenTimer timer2 = (ErdKitchenTimer) ErdStrip.parseForAppliance(appCartmanName, "0x5205");
                ErdCurrentState state2 = (ErdCurrentState) ErdStrip.parseForAppliance(appCartmanName, "0x5201");
                ErdCookTimeReaming cookTime2 = (ErdCookTimeReaming) ErdStrip.parseForAppliance(appCartmanName, "0x5204");
                ErdProbePresent probePresent2 = (ErdProbePresent) ErdStrip.parseForAppliance(appCartmanName, "0x5207");
                ErdProbeDisplayTemp probeDisplay2 = (ErdProbeDisplayTemp) ErdStrip.parseForAppliance(appCartmanName, "0x5203");
                text += getCurrentStateText(state2, mode2, timer2, cookTime2, unitValue, probePresent2, probeDisplay2);
            } else {
                if (config.secondOption) {
                    // Without a second cavity, secondOption adds a warming drawer line. Its label
                    // is appended without a trailing newline, so it must stay last.
                    title += DashboardCardInfo.warmingDrawerTitle + "\n";
                    ErdWarmingDrawerState warmingDraweState = (ErdWarmingDrawerState) ErdStrip.parseForAppliance(appCartmanName, "0x5009");
                    text += warmingDraweState.label;
                }
            }
        }
        updated = !this.lastKey.equals(tabKey);
        if (updated) {
            this.lastKey = tabKey;
        }
        if (!cachedTitle.equals(title) || !cachedText.equals(text)) {
            cachedTitle = title;
            cachedText = text;
            updated = true;
        }

        return updated;
    }

    /**
     * Checks run in priority order. Off, busy and preheating return before the state code is
     * consulted, so a preheating oven never shows a state code label.
     */
    private String getCurrentStateText(ErdCurrentState erd, ErdCookMode mode, ErdKitchenTimer timer, ErdCookTimeReaming deltaTime,
                                       String temperatureUnit, ErdProbePresent erdProbePresent, ErdProbeDisplayTemp erdProbeDisplayTemperature) {
        String text = "";
        Context appContext = MonogramApplication.getAppContext();
        String language = Locale.getDefault().getLanguage();
        LocaleHelper.localize(appContext, language, false).getResources();
        if (erd.displayName.equals(ErdCurrentState.offLabel4)) {
            return text + DashboardCardInfo.off + "\n";
        }

        if (erd.displayName.equals(ErdCurrentState.busyLabel)) {
            return text + DashboardCardInfo.busy + "\n";
        }

        if (erd.isPreheating) {
            return text + DashboardCardInfo.ovenPreheating + "\n";
        }

        switch (erd.stateCode) {
            case 13:
            case 16:
                text += DashboardCardInfo.stateCodes13And16Label;
                break;
            case 14:
            case 15:
                text += DashboardCardInfo.stateCodes14And15Label;
                break;
            case 17:
                text += DashboardCardInfo.stateCode17Label;
                break;
            case 18:
            case 19:
            case 27:
                text += DashboardCardInfo.stateCodes18To19And27Label;
                break;
            case 21:
            case 22:
            case 23:
            case 24:
                text += DashboardCardInfo.stateCodes21To24Label;
                break;
            case 25:
            case 26:
                text += DashboardCardInfo.stateCodes25And26Label;
                break;
            // A state code of -1 shows three dashes instead of falling into the temperature
            // branch.
            case -1:
                text += "---";
                break;
            default:
                // With a probe present, the probe temperature replaces the set temperature and no
                // time is appended.
                if (erdProbePresent.present) {
                    text += DashboardCardInfo.ovenProbe;
                    text += ModelUtilities.formatTemperatureForUnit(temperatureUnit, erdProbeDisplayTemperature.displayTemp, true);
                } else {
                    text += ModelUtilities.formatTemperatureForUnit(temperatureUnit, mode.modeSetting, true);
                    // Time is appended only when the cook time or the kitchen timer is above zero.
                    // The cook time wins when both are.
                    if (!getRemainingTimeText(deltaTime, timer).isEmpty()) {
                        int hr = 0;
                        int min = 0;
                        if (deltaTime.remainingSeconds > 0) {
                            // The count is split by 60 into two numbers: 150 gives 2 and 30. The
                            // first number is shown only when it is above zero.
                            hr = deltaTime.remainingSeconds / 60;
                            min = deltaTime.remainingSeconds % 60;
                        } else if (timer.seconds > 0) {
                            hr = timer.seconds / 60;
                            min = timer.seconds % 60;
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
     * Returns an empty string when neither count is above zero. In this class its result is only
     * tested for emptiness.
     */
    private String getRemainingTimeText(ErdCookTimeReaming remainingTime, ErdKitchenTimer timer) {
        int hr = 0;
        int min = 0;
        String timerString = "";
        if (remainingTime.remainingSeconds > 0) {
            hr = remainingTime.remainingSeconds / 60;
            min = remainingTime.remainingSeconds % 60;
            if (hr > 0) {
                timerString += hr + " "
                        + MonogramApplication.getInstance().getString(R.string.dialog_oven_set_mode_temp_hr_lower);
            }
            timerString += min;
        } else if (timer.seconds > 0) {
            hr = timer.seconds / 60;
            min = timer.seconds % 60;
            if (hr > 0) {
                timerString += hr + " "
                        + MonogramApplication.getInstance().getString(R.string.dialog_oven_set_mode_temp_hr_lower);
            }
            timerString += min;
        }
        return timerString;
    }
}
