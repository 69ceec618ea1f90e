/*
 * Builds the two-column dashboard text for a pizza oven card. update picks a label column and a
 * value column from the connection status, the online flag and the oven operation state, which it
 * parses from the device's ERD data through ErdStrip. In operation state 3 it also reads the
 * cooking timer state and remaining time, and formatDuration turns the remaining seconds into
 * hour, minute and second words taken from string resources. update then compares the result with
 * the cached title and details inherited from DashboardCardInfo, and returns true only when those
 * strings or the last key changed.
 */
package com.talbeza.connect.applianceUI.dashboard;

import android.content.Context;
import android.content.res.Resources;

import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdStrip;
import com.talbeza.connect.erdStrip.pizzaOven.ErdCookingTimeRemaining;
import com.talbeza.connect.erdStrip.pizzaOven.ErdCookingTimerState;
import com.talbeza.connect.erdStrip.pizzaOven.ErdPizzaOvenOperationState;
import com.talbeza.connect.utility.LocaleHelper;

import java.util.Locale;

public class DashboardCardInfoPizzaOven extends DashboardCardInfo {
    /**
     * Passes every card field straight to DashboardCardInfo; this subclass keeps no state of its
     * own.
     */
    DashboardCardInfoPizzaOven(String applianceId, int nickNameRes, int color, int icon, String status1, String status2) {
        super(applianceId, nickNameRes, color, icon, status1, status2);
    }
    /**
     * Returns true when lastKey differs from the stored key or when the built strings differ from
     * the cached pair. Both checks always run, so the stored key and the cache are refreshed in
     * the same call. connectionStatus must be non-null because equals is called on it.
     */
    @Override
    protected boolean update(boolean isOnline, String lastKey, String connectionStatus) {

        boolean hasChanged = false;
        this.connectionStatus = connectionStatus;
        String fullStatusString;
        String fullValueString;
        Context localizedContext = LocaleHelper.localize(MonogramApplication.getAppContext(), Locale.getDefault().getLanguage(), false);
        Resources res = localizedContext.getResources();

        // "unavailable" is tested before isOnline, so an unavailable appliance shows the offline
        // label even when isOnline is true.
        if(this.connectionStatus.equals("unavailable"))
        {
            fullStatusString = statusOffline;
            fullValueString = "";
        }
        else if(isOnline) {
            // Both strings start empty so each case below can append to them. The status string is
            // the label column and the value string is the matching value column, and rows stay
            // aligned by appending "\n" to both.
            fullStatusString = "";
            fullValueString = "";
            ErdPizzaOvenOperationState ovenOperationState =
                    (ErdPizzaOvenOperationState) ErdStrip.parseErdFromDevice(
                            applianceId,"0x5a09");

            // States 0, 1, 2, 4 and 5 put the colon label in the status column and the state label
            // as the value. State 3 adds the on status and possibly a timer row. Any other state
            // shows only its label in the status column, with an empty value.
            switch(ovenOperationState.state) {
                default:
                    fullStatusString += ovenOperationState.label;

                    break;
                case 0:
                case 1:
                    fullStatusString += statusColon;
                    fullValueString += ovenOperationState.label;
                    break;

                case 3:
                    // Both timer ERDs are read only in state 3, and the remaining time is used
                    // only when the timer state is 1.
                    ErdCookingTimeRemaining erdCookingTimeRemaining =
                            (ErdCookingTimeRemaining) ErdStrip.parseErdFromDevice(
                                    applianceId, "0x5a0c");


                    ErdCookingTimerState erdCookingTimerState =
                            (ErdCookingTimerState) ErdStrip.parseErdFromDevice(
                                    applianceId, "0x5a0e");

                    fullStatusString  += statusColon;
                    fullValueString += ovenOnStatus;

                    // Timer state 2 shows a fixed minutes-and-seconds string from resources
                    // instead of the live remaining time. Timer states other than 1 and 2 add no
                    // second row.
                    if(erdCookingTimerState.state == 2) {

                        // Newlines go into both strings together so the timer label and its value
                        // land on the same second row.
                        fullStatusString += "\n";
                        fullValueString += "\n";

                        fullStatusString += ovenCircleTimeRemaining;
                        fullValueString += MonogramApplication.getInstance().getResources()
                                .getString(R.string._min__sec_1);
                    }
                    else if(erdCookingTimerState.state == 1)
                    {
                        fullStatusString += "\n";
                        fullValueString += "\n";

                        fullStatusString += ovenCircleTimeRemaining;
                        // For example, a remaining value of 125 becomes 2 minutes and 5 seconds in
                        // resource words through formatDuration.
                        fullValueString += (formatDuration(erdCookingTimeRemaining.value));
                    }

                    break;

                case 2:
                case 4:
                case 5:
                    fullStatusString += statusColon;
                    fullValueString += ovenOperationState.label;
                    break;

            }
        }
        else {
            fullStatusString = statusDash;
            fullValueString = "";
        }

        // A changed lastKey alone marks the card as changed, even when the displayed text is the
        // same.
        if (!this.lastKey.equals(lastKey)) {
            this.lastKey = lastKey;
            hasChanged = true;
        }

        // The cached strings are overwritten only when they differ. Calling equals on cachedTitle
        // requires it to be non-null before the first update.
        if(!cachedTitle.equals(fullStatusString) ||
                !cachedDetails.equals(fullValueString)) {
            cachedTitle = fullStatusString;
            cachedDetails = fullValueString;
            hasChanged = true;
        }

        return hasChanged;
    }


    /**
     * Treats ds as seconds. For example, 3725 gives totalMin 62, hours 1, min 2 and sec 5, so the
     * result is 1, the hour word, 2, the minute word, 5 and the second word, separated by spaces.
     * Minutes and seconds are always written for a positive ds, even when they are 0, but the hour
     * part appears only when hours is above zero.
     */
    private  String formatDuration(int ds)
    {
        String durationString = "";
        if(ds > 0)
        {
            int totalSec = ds;
            int totalMin = totalSec / 60;
            int hours = totalMin / 60;
            // min and sec are remainders, so each stays in 0..59; hours has no upper limit.
            int sec = totalSec % 60;
            int min = totalMin % 60;

            if (hours > 0) {
                durationString += hours;
                durationString += " ";
                durationString +=
                        MonogramApplication.getInstance()
                                .getString(R.string.dialog_oven_set_mode_temp_hr_lower);
                durationString += " ";
            }
            if (min > 0) {
                durationString += (min);
                durationString += " ";
                durationString +=
                        MonogramApplication.getInstance()
                                .getString(R.string.dialog_oven_set_mode_temp_min).toLowerCase();
                durationString += " ";
            }
            else if (min == 0) {
                durationString += "0 ";
                durationString +=
                        MonogramApplication.getInstance()
                                .getString(R.string.dialog_oven_set_mode_temp_min).toLowerCase();
                durationString += " ";
            }
            if (sec > 0) {
                durationString += (sec);
                durationString += " ";
                durationString +=
                        MonogramApplication.getInstance()
                                .getString(R.string.dialog_oven_set_mode_temp_sec).toLowerCase();
            }
            else if (sec == 0) {
                durationString += "0 ";
                durationString +=
                        MonogramApplication.getInstance()
                                .getString(R.string.dialog_oven_set_mode_temp_sec).toLowerCase();
            }
        }
        else if (ds == 0)
        {
            durationString += "0 ";
            durationString +=
                    MonogramApplication.getInstance()
                            .getString(R.string.dialog_oven_set_mode_temp_min).toLowerCase();
            durationString += " 0 ";
            durationString +=
                    MonogramApplication.getInstance()
                            .getString(R.string.dialog_oven_set_mode_temp_sec).toLowerCase();
        }
        else
        {
            // Only a negative ds reaches this branch, and it shows the dash string instead of a
            // time.
            durationString += MonogramApplication.getInstance().getString(R.string.dash);
        }

        return  durationString;
    }

}
