/*
 * Composes the dashboard card text for a dishwasher. update reads the operating mode, cycle state
 * and time remaining as raw ERD values through the appliance manager, converts each one with
 * ModelUtilities, and maps them to readable objects through DishwasherErdStrip. The title is
 * statusOffline, a dash, or statusColon. The details line is built from the operating mode, and
 * the cycle matters only while a cycle is active. Change detection works the same way as in the
 * other cards: the result is true when the background key or either text line changes.
 */
package com.talbeza.connect.applianceUI.dashboard;

import android.content.Context;
import android.content.res.Resources;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.systemUtility.ModelUtilities;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.dishWasher.DishwasherErdStrip;
import com.talbeza.connect.erdStrip.dishWasher.ErdCycleState;
import com.talbeza.connect.erdStrip.dishWasher.ErdOperatingMode;
import com.talbeza.connect.utility.LocaleHelper;

import java.util.Locale;

/**
 * Subclass with all class-specific data and behavior
 */
class DashboardCardInfoDishwasher extends DashboardCardInfo
{
	/**
	 * Passes a null id, zero resource ids, a null key and a null status to the base constructor,
	 * so applianceId and lastKey stay null unless they are set somewhere else.
	 */
	protected DashboardCardInfoDishwasher()
	{
		super(null, 0, 0, 0, null, null);
	}

	@Override
	public boolean update(boolean connected, String backgroundKey, String connectionStatus)
	{
		this.connectionStatus = connectionStatus;
		final Context context = MonogramApplication.getAppContext();
		final Resources appResources = LocaleHelper.localize(context, Locale.getDefault().getLanguage(), false).getResources();
		String statusStringNew;
		String detailsStringNew = "";

		// Details stay empty when the appliance is offline or not connected; only a connected
		// appliance gets a details line.
		if (this.connectionStatus.equals("unavailable")) {
			statusStringNew = statusOffline;
		}
		else {
			if (!connected) {
				statusStringNew = appResources.getString(R.string.dash);
			}
			else {
				statusStringNew = "" + statusColon;
				//==================================================================================
				//  These values are raw ERD responses. They need some parsing to produce
				//  user-facing strings.
				//==================================================================================

				String operatingMode = ApplianceMangerKt.Companion.getInstance().getErdValue2(applianceId, "0x3001");
				// Each raw value is converted only when it is neither null nor empty, so a missing
				// value reaches DishwasherErdStrip.fromErd unchanged.
				if(operatingMode != null && !operatingMode.equalsIgnoreCase("")) {
					operatingMode = ModelUtilities.hexToDecimalString(operatingMode);
				}

				String cycleState = ApplianceMangerKt.Companion.getInstance().getErdValue2(applianceId, "0x300e");
				if(cycleState != null && !cycleState.equalsIgnoreCase("")) {
					cycleState = ModelUtilities.hexToDecimalString(cycleState);
				}

				String timeRemaining = ApplianceMangerKt.Companion.getInstance().getErdValue2(applianceId, "0xd004");
				if(timeRemaining != null && !timeRemaining.equalsIgnoreCase("")) {
					timeRemaining = ModelUtilities.hexToDecimalString(timeRemaining);
				}

				// The converted time is taken as whole minutes and split into hours and minutes.
				// For example, "95" gives 95/60 = 1 and 95%60 = 35, which makes "1Hr 35" followed
				// by the localized min string.
				if(timeRemaining != null && !timeRemaining.equalsIgnoreCase("")) {
					timeRemaining = Integer.parseInt(timeRemaining.trim()) / 60 + "Hr " + Integer.parseInt(timeRemaining.trim()) % 60 + MonogramApplication.getInstance().getString(R.string.min);
				}

				//Converting the codes to Readable Strings
				ErdCycleState dishWasherCycle = (ErdCycleState) DishwasherErdStrip.fromErd("0x300e", cycleState);
				ErdOperatingMode dishWasherOperatingMode = (ErdOperatingMode) DishwasherErdStrip.fromErd("0x3001", operatingMode);
				if (dishWasherOperatingMode.label.equalsIgnoreCase(DishwasherErdStrip.cycleActiveLabel)) {
					// When a cycle is active, a secondary of "---" shows only a dash, and every
					// other secondary, "NA" included, shows the cycle label with the time and the
					// remaining string.
					switch (dishWasherCycle.secondary) {
						case "NA":
							detailsStringNew = "" + dishWasherCycle.label + "\n" + timeRemaining + " " + remaining;
							break;
						case "---":
							detailsStringNew = "" + appResources.getString(R.string.dash) + "\n";
							break;
						default:
							detailsStringNew = "" + dishWasherCycle.label + "\n" + timeRemaining + " " + remaining;
							break;
					}
				} else if (dishWasherOperatingMode.label.equalsIgnoreCase(DishwasherErdStrip.lowPowerLabel) ||
						dishWasherOperatingMode.label.equalsIgnoreCase(DishwasherErdStrip.powerUpLabel) ||
						dishWasherOperatingMode.label.equalsIgnoreCase(DishwasherErdStrip.standbyLabel) ||
						dishWasherOperatingMode.label.equalsIgnoreCase(DishwasherErdStrip.eocLabel) ||
						dishWasherOperatingMode.label.equalsIgnoreCase(DishwasherErdStrip.downloadModeLabel) ||
						dishWasherOperatingMode.label.equalsIgnoreCase(DishwasherErdStrip.sensorCheckModeLabel) ||
						dishWasherOperatingMode.label.equalsIgnoreCase(DishwasherErdStrip.loadActivationModeLabel) ||
						dishWasherOperatingMode.label.equalsIgnoreCase(DishwasherErdStrip.mcOnlyModeLabel) ||
						dishWasherOperatingMode.label.equalsIgnoreCase(DishwasherErdStrip.warningModeLabel) ||
						dishWasherOperatingMode.label.equalsIgnoreCase(DishwasherErdStrip.controlLockedLabel)
						) {
					// Any of the ten idle or service modes listed above shows off, while delay
					// start and pause get their own strings, and any unknown mode shows a dash.
					detailsStringNew = "" + off;
				} else if (dishWasherOperatingMode.label.equalsIgnoreCase(DishwasherErdStrip.delayStartLabel)) {
					detailsStringNew = "" + delay;
				} else if (dishWasherOperatingMode.label.equalsIgnoreCase(DishwasherErdStrip.pauseLabel)) {
					detailsStringNew = "" + dishPausedStatus;
				} else {
					detailsStringNew = "" + appResources.getString(R.string.dash);
				}
			}
		}

		// The background key and the two composed lines are compared with the cached values; if
		// any differs, the cache is replaced and the caller is told to redraw.
		boolean updated = !this.lastKey.equals(backgroundKey);
		if (updated) {
			this.lastKey = backgroundKey;
		}
		if (!(this.cachedTitle.equals(statusStringNew) && this.cachedDetails.equals(detailsStringNew))) {
			this.cachedTitle = statusStringNew;
			this.cachedDetails = detailsStringNew;
			updated = true;
		}
		return updated;
	}
}
