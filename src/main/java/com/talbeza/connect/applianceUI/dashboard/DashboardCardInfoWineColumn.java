/*
 * Builds the dashboard text for a wine column card. update chooses offline, dash or temperature
 * text from the connection status and the online flag. For an online appliance,
 * getTemperatureStrings reads the temperature-status ERD through ErdStrip and ApplianceMangerKt,
 * formats the current and set temperatures in the unit the device reports, and returns the label
 * and value columns in a map. update then compares that text and the last key with the inherited
 * cached values to report whether the card needs redrawing.
 */
package com.talbeza.connect.applianceUI.dashboard;

import android.content.Context;
import android.content.res.Resources;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.systemUtility.ModelUtilities;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdStrip;
import com.talbeza.connect.erdStrip.fridge.ErdFridgeModelInfo;
import com.talbeza.connect.erdStrip.fridge.ErdTemperatureStatus;
import com.talbeza.connect.utility.LocaleHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DashboardCardInfoWineColumn extends DashboardCardInfo {

    /**
     * Uses the same change rule as the other cards: it returns true when lastKey or either
     * displayed string differs from the cached value. "unavailable" takes precedence over
     * isOnline, and an available appliance that is offline shows the dash resource.
     */
    @Override
    public boolean update(boolean isOnline, String lastKey, String connectionStatus) {
        Map<String, String> temperatureStrings;

        boolean hasChanged = false;
        this.connectionStatus = connectionStatus;
        String fullStatusString;
        String fullValueString;
        Context localizedContext = LocaleHelper.localize(MonogramApplication.getAppContext(), Locale.getDefault().getLanguage(), false);
        Resources res = localizedContext.getResources();

        if(this.connectionStatus.equals("unavailable"))
        {
            fullStatusString = statusOffline;
            fullValueString = "";
        }
        else if(isOnline) {
                temperatureStrings = getTemperatureStrings(res);
                // These keys must match the ones put into the map in getTemperatureStrings. A
                // missing key yields null, which would then be stored as the cached title.
                fullStatusString = temperatureStrings.get("fullStatusString");
                fullValueString = temperatureStrings.get("fullValueString");
           }
        else {
            fullStatusString = res.getString(R.string.dash);
            fullValueString = "";
        }

        if (!this.lastKey.equals(lastKey)) {
            this.lastKey = lastKey;
            hasChanged = true;
        }

        if(!cachedTitle.equals(fullStatusString) ||
                !cachedDetails.equals(fullValueString)) {
            cachedTitle = fullStatusString;
            cachedDetails = fullValueString;
            hasChanged = true;
        }

        return hasChanged;
    }

    /**
     * Each value row ends with "\n", and the label rows line up one for one with the value rows.
     * Raw temperatures are treated as Fahrenheit and converted only when the unit is Celsius.
     */
    private Map<String,String> getTemperatureStrings(Resources res){
        String tempValue;
        String setTempValue;
        boolean isZ1Z2Connected = false;
        boolean isZ3Z4Connected = false;
        boolean isFahrenheit;

        ErdFridgeModelInfo erdFridgeModelInfo = (ErdFridgeModelInfo) ErdStrip.parseByErdCode(
                "0x101d", ApplianceMangerKt.Companion.getInstance().getErdValue2(applianceId, "0x101d"));
        ErdTemperatureStatus erdTemperatureStatus = (ErdTemperatureStatus) ErdStrip.parseByErdCode(
                "0x1005",  ApplianceMangerKt.Companion.getInstance().getErdValue2(applianceId, "0x1005"));

        // Unit "01" is Celsius; any other value is shown in Fahrenheit.
        String temperatureUnit = ErdStrip.normalizeBinaryState(applianceId);
        isFahrenheit = !"01".equals(temperatureUnit);

        // -1234 marks a reading as absent: it shows the dash label and leaves isZ1Z2Connected
        // false. Any other value is shown with its unit symbol, converted through
        // fahrenheitToCelsius when the unit is Celsius.
        if (erdTemperatureStatus.currentTemperature !=-1234){
            tempValue = (isFahrenheit) ?
                    erdTemperatureStatus.currentTemperature
                            + MonogramApplication.getInstance().getString(R.string.farehenheit_unit) :
                    ModelUtilities.fahrenheitToCelsius(erdTemperatureStatus.currentTemperature)
                            + MonogramApplication.getInstance().getString(R.string.celciues_unit);
            isZ1Z2Connected = true;
        }else {
            tempValue = ErdStrip.dashLabel;
        }

        // The set temperature follows the same rule and decides isZ3Z4Connected.
        if (erdTemperatureStatus.setTemperature !=-1234){
            setTempValue = (isFahrenheit) ?
                    erdTemperatureStatus.setTemperature
                            + MonogramApplication.getInstance().getString(R.string.farehenheit_unit) :
                    ModelUtilities.fahrenheitToCelsius(erdTemperatureStatus.setTemperature)
                            + MonogramApplication.getInstance().getString(R.string.celciues_unit);
            isZ3Z4Connected = true;
        }else {
            setTempValue = ErdStrip.dashLabel ;

        }

        String statusString = "";
        String valueString = "";

        // For example, a current temperature of 55 with a set temperature of -1234 in Fahrenheit
        // gives the label fridgeTemperature and the value 55 with the Fahrenheit unit. When both
        // are present the result has two rows: the upper label with the current value and the
        // lower label with the set value. When neither is present, both strings stay empty.
        if((isZ1Z2Connected) && (!isZ3Z4Connected)){
            statusString = fridgeTemperature + "\n";
            valueString = tempValue + "\n";

        }else if((!isZ1Z2Connected) && (isZ3Z4Connected)){
            statusString = fridgeTemperature + "\n";
            valueString = setTempValue + "\n";

        }else if((isZ1Z2Connected) && (isZ3Z4Connected)){
            statusString = fridgeUpperTemperature + "\n" + fridgeLowerTemperature + "\n";
            valueString =tempValue  + "\n" + setTempValue + "\n";
        }

        // These keys are the ones update reads back.
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("fullStatusString", statusString);
        valueMap.put("fullValueString", valueString);
        return valueMap;
    }

    /**
     * Every argument passed to DashboardCardInfo is null or zero, so this constructor sets nothing
     * specific to an appliance.
     */
    protected DashboardCardInfoWineColumn() {
        super(null, 0, 0, 0, null, null);
    }

}
