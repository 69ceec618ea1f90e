/*
 * Builds the dashboard card for a fridge as two parallel strings, one label line and one value
 * line per row, from ERD values read through the appliance manager. update picks offline, dash or
 * full content, then reports a change when the tab key or the cached title and details differ.
 * selectStatusMap reads the model string at 0x101d. Models starting with "08" go to
 * buildTemperatureMap, which gives two temperature rows. All other models go to buildStatusMap,
 * whose rows depend on the model prefix, the unit state and which features report a value other
 * than the NA label.
 */
package com.talbeza.connect.applianceUI.dashboard;

import android.content.Context;
import android.content.res.Resources;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.systemUtility.ModelUtilities;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdSingleString;
import com.talbeza.connect.erdStrip.ErdStrip;
import com.talbeza.connect.erdStrip.common.ErdSabbathMode;
import com.talbeza.connect.erdStrip.fridge.ErdFilterType;
import com.talbeza.connect.erdStrip.fridge.ErdFridgeModelInfo;
import com.talbeza.connect.erdStrip.fridge.ErdIceMakerBucketStatus;
import com.talbeza.connect.erdStrip.fridge.ErdIceMakerControl;
import com.talbeza.connect.erdStrip.fridge.ErdQuickIceStatus;
import com.talbeza.connect.erdStrip.fridge.ErdTemperatureStatus;
import com.talbeza.connect.erdStrip.fridge.ErdWaterFilter;
import com.talbeza.connect.utility.LocaleHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Dashboard card model for fridge appliances.
 * Builds the status and value strings shown on the card from the fridge's ERD values.
 */
public class DashboardCardInfoFridge extends DashboardCardInfo {

    /**
     * firstValue and secondValue hold the row labels for the current and set temperatures in
     * buildStatusMap. They persist across calls and are assigned only when the matching
     * temperature is not -1234, so a missing reading keeps the label from the previous refresh
     * (empty before the first).
     */
    private String firstValue = "";
    private String secondValue = "";

    DashboardCardInfoFridge(String applianceName, int titleAppearance, int titleColor,
                            int titleSize, String fallbackTitle, String fallbackText) {
        super(applianceName, titleAppearance, titleColor, titleSize, fallbackTitle, fallbackText);
    }

    /**
     * Refreshes the cached card content.
     * @param isAdded when false, the card shows a dash.
     * @param erdCode key compared with the last one.
     * @param status connection status of the appliance.
     * @return true when the key or the cached content changed.
     */
    @Override
    public boolean update(boolean isAdded, String erdCode, String status) {
        boolean hasChanged;
        this.connectionStatus = status;
        Context context = MonogramApplication.getAppContext();
        String language = Locale.getDefault().getLanguage();
        Resources res = LocaleHelper.localize(context, language, false).getResources();
        String cardTitle;
        String cardText;
        // A null status throws here. When isAdded is true, the label lines become the title and
        // the value lines become the details.
        if (this.connectionStatus.equals("unavailable")) {
            cardTitle = DashboardCardInfo.statusOffline;
            cardText = "";
        } else if (isAdded) {
            Map<String, String> status2 = selectStatusMap(res);
            cardTitle = status2.get("fullStatusString");
            cardText = status2.get("fullValueString");
        } else {
            cardTitle = res.getString(R.string.dash);
            cardText = "";
        }
        // hasChanged starts from the key comparison and is forced true by any content change; an
        // identical key and identical content return false.
        hasChanged = !this.lastKey.equals(erdCode);
        if (hasChanged) {
            this.lastKey = erdCode;
        }
        if (!cachedTitle.equals(cardTitle) || !cachedDetails.equals(cardText)) {
            cachedTitle = cardTitle;
            cachedDetails = cardText;
            hasChanged = true;
        }
        return hasChanged;
    }

    private Map<String, String> selectStatusMap(Resources res) {
        // The raw model string is parsed before the prefix check. A "08" prefix selects the layout
        // with only lower and upper temperature rows.
        String mdlNumber = ApplianceMangerKt.Companion.getInstance().getErdValue2(
                applianceId, "0x101d");
        Map<String, String> retval;
        ErdFridgeModelInfo modelNumber = (ErdFridgeModelInfo) ErdStrip.parseByErdCode(
                "0x101d", mdlNumber);
        if (mdlNumber.startsWith("08")) {
            retval = buildTemperatureMap(res, modelNumber, mdlNumber);
        } else {
            retval = buildStatusMap(res, modelNumber, mdlNumber);
        }
        return retval;
    }

    private Map<String, String> buildStatusMap(Resources res,
                                               ErdFridgeModelInfo modelInfo, String modelNo) {
        String statusString = "";
        String valueString = "";
        Map<String, String> returnMap = null;
        String waterFilterStr = ApplianceMangerKt.Companion.getInstance().getErdValue2(
                applianceId, "0x1009");
        String temperatureStr = ApplianceMangerKt.Companion.getInstance().getErdValue2(
                applianceId, "0x1005");
        String iceMakerBucket = ApplianceMangerKt.Companion.getInstance().getErdValue2(
                applianceId, "0x1007");
        // Water filter, temperature and bucket values go through getErdValue2 and parseByErdCode.
        // Filter type, ice maker control, quick ice and sabbath mode are parsed directly from the
        // device. Each cast assumes the parser returns the matching type.
        ErdSingleString waterFilterData = (ErdWaterFilter) ErdStrip.parseByErdCode("0x1009", waterFilterStr);
        ErdFilterType filterType = (ErdFilterType) ErdStrip.parseErdFromDevice(applianceId, "0x1019");
        ErdTemperatureStatus temperature = (ErdTemperatureStatus) ErdStrip.parseByErdCode("0x1005", temperatureStr);
        ErdIceMakerBucketStatus bucketStatus = (ErdIceMakerBucketStatus) ErdStrip.parseByErdCode("0x1007", iceMakerBucket);
        ErdIceMakerControl iceMakerControl = (ErdIceMakerControl) ErdStrip.parseErdFromDevice(applianceId, "0x100a");
        ErdQuickIceStatus quickIceStatus = (ErdQuickIceStatus) ErdStrip.parseErdFromDevice(applianceId, "0x100d");
        ErdSingleString sabbathMode = (ErdSabbathMode) ErdStrip.parseErdFromDevice(applianceId, "0x0009");
        // Models whose code starts with "0C" or "0D" get their own row labels and drop the primary
        // ice maker row below.
        boolean is4961Fng = false;
        if (modelNo.startsWith("0C") || modelNo.startsWith("0D")) {
            is4961Fng = true;
        }

        String normalizedBinaryState = ErdStrip.normalizeBinaryState(applianceId);
        int currentTemp = temperature.currentTemperature;
        int setTemp = temperature.setTemperature;

        // -1234 marks a missing temperature
        String currentTempText;
        if (currentTemp == -1234) {
            currentTempText = ErdStrip.dashLabel;
        } else {
            // When the normalized state is "01", the reading goes through getTemperatureForCode
            // with the celciues_unit suffix; otherwise the raw number gets the farehenheit_unit
            // suffix. For example, 37 with state "00" gives "37" followed by the Fahrenheit unit
            // string.
            currentTempText = "01".equals(normalizedBinaryState)
                    ? ModelUtilities.getTemperatureForCode(currentTemp)
                    + MonogramApplication.getInstance().getString(R.string.celciues_unit)
                    : currentTemp + MonogramApplication.getInstance().getString(R.string.farehenheit_unit);
            // For the label, "0C" passes the converted temperature to getCompartmentLabel and "0D"
            // passes the raw value to getFreezerLabel. Every other model uses getCompartmentLabel
            // on the raw value.
            if (is4961Fng) {
                if (modelNo.startsWith("0C")) {
                    firstValue = ModelUtilities.getCompartmentLabel(ModelUtilities.getTemperatureForCode(currentTemp));
                } else if (modelNo.startsWith("0D")) {
                    firstValue = ModelUtilities.getFreezerLabel(currentTemp);
                } else {
                    firstValue = ErdStrip.dashLabel;
                }
            } else {
                firstValue = ModelUtilities.getCompartmentLabel(currentTemp);
            }
        }

        String setTempText;
        if (setTemp == -1234) {
            setTempText = ErdStrip.dashLabel;
        } else {
            setTempText = "01".equals(normalizedBinaryState)
                    ? ModelUtilities.getTemperatureForCode(setTemp)
                    + MonogramApplication.getInstance().getString(R.string.celciues_unit)
                    : setTemp + MonogramApplication.getInstance().getString(R.string.farehenheit_unit);
            // The set temperature follows the same choice, except that other models use
            // getFreezerStatusLabel.
            if (is4961Fng) {
                if (modelNo.startsWith("0C")) {
                    secondValue = ModelUtilities.getCompartmentLabel(ModelUtilities.getTemperatureForCode(setTemp));
                } else if (modelNo.startsWith("0D")) {
                    secondValue = ModelUtilities.getFreezerLabel(setTemp);
                } else {
                    secondValue = ErdStrip.dashLabel;
                }
            } else {
                secondValue = ModelUtilities.getFreezerStatusLabel(setTemp);
            }
        }

        // Each row appends exactly one line to both strings, so labels and values stay paired.
        // Models outside "09", "0C" and "0D" get one generic temperature row. Those three get two
        // rows: firstValue with the current temperature and secondValue with the set temperature.
        if (!modelNo.startsWith("09") && !is4961Fng) {
            statusString += DashboardCardInfo.fridgeTemperature + "\n";
            valueString += currentTempText + "\n";
        } else {
            statusString += firstValue + "\n";
            valueString += currentTempText + "\n";
            statusString += secondValue + "\n";
            valueString += setTempText + "\n";
        }

        boolean genericInfo = !modelNo.startsWith("09") && !is4961Fng;

        // genericInfo repeats the condition above. Models "09", "0C" and "0D" take the feature
        // rows, and all others take the single ice maker bucket row in the else branch.
        if (!genericInfo) {
            // Feature rows are added only when the value reports something. The water filter and
            // ice maker controls need a value other than the NA label, ignoring case; sabbath mode
            // needs a value equal to the enable label.
            if (!ErdStrip.naLabel.equalsIgnoreCase(waterFilterData.value)) {
                statusString += DashboardCardInfo.fridgeWaterFilter + "\n";
                valueString += waterFilterData.value + "\n";
            }

            if (ErdStrip.enableLabel.equalsIgnoreCase(sabbathMode.value)) {
                statusString += DashboardCardInfo.sabbathMode + "\n";
                valueString += sabbathMode.value + "\n";
            }
            if (!ErdStrip.naLabel.equalsIgnoreCase(iceMakerControl.primaryControl) && !is4961Fng) {
                statusString += DashboardCardInfo.iceMakerColon + "\n";
                valueString += iceMakerControl.primaryControl + "\n";
            }

            if (!ErdStrip.naLabel.equalsIgnoreCase(iceMakerControl.secondaryControl)) {
                statusString += DashboardCardInfo.iceMakerColon + "\n";
                valueString += iceMakerControl.secondaryControl + "\n";
            }

            // The quick ice row needs both the parsed object and its state to be non-null, and the
            // state must not be the NA label.
            if (quickIceStatus != null && quickIceStatus.quickIceState != null) {
                if (!ErdStrip.naLabel.equalsIgnoreCase(quickIceStatus.quickIceState)) {
                    statusString += DashboardCardInfo.fridgeIceBoost + "\n";
                    valueString += quickIceStatus.quickIceState + "\n";
                }
            }
        } else {
            // Handle ice maker bucket level
            String ice = modelInfo.getCompartmentType();
            // The compartment type picks which bucket field is shown. Fresh food types show
            // bucketLevel when the primary control is not the NA label. The freezer type shows
            // bucketStatus when the secondary control is not. Any other type shows bucketMessage
            // when either control is not. These comparisons use case-sensitive equals.
            if ("fresh_compartment".equals(ice)) {
                if (!ErdStrip.naLabel.equals(iceMakerControl.primaryControl)) {
                    statusString += DashboardCardInfo.iceMakerColon + "\n";
                    valueString += bucketStatus.bucketLevel + "\n";
                }
            } else if (" Columns_Fresh_Food".equals(ice)
                    || " Columns_Fresh_Food".equals(ice)) {
                if (!ErdStrip.naLabel.equals(iceMakerControl.primaryControl)) {
                    statusString += DashboardCardInfo.iceMakerColon + "\n";
                    valueString += bucketStatus.bucketLevel + "\n";
                }
            } else if ("freezer_compartment".equals(ice)) {
                if (!ErdStrip.naLabel.equals(iceMakerControl.secondaryControl)) {
                    statusString += DashboardCardInfo.iceMakerColon + "\n";
                    valueString += bucketStatus.bucketStatus + "\n";
                }
            } else if (!ErdStrip.naLabel.equals(iceMakerControl.primaryControl) || !ErdStrip.naLabel.equals(iceMakerControl.secondaryControl)) {
                statusString += DashboardCardInfo.iceMakerColon + "\n";
                valueString += bucketStatus.bucketMessage + "\n";
            }
        }
        // These keys must match the ones update reads, or get returns null there.
        returnMap = new HashMap<>();
        returnMap.put("fullStatusString", statusString);
        returnMap.put("fullValueString", valueString);
        return returnMap;
    }

    /**
     * Builds two fixed rows: the current temperature under the lower-temperature label and the set
     * temperature under the upper-temperature label. Both are formatted as in buildStatusMap, with
     * -1234 shown as the dash label.
     */
    private Map<String, String> buildTemperatureMap(Resources res,
                                                    ErdFridgeModelInfo modelInfo, String modelNo) {
        String statusString = "";
        String valueString = "";
        Map<String, String> returnMap;
        String temperatureStr = ApplianceMangerKt.Companion.getInstance().getErdValue2(
                applianceId, "0x1005");
        ErdTemperatureStatus temperature = (ErdTemperatureStatus) ErdStrip.parseByErdCode(
                "0x1005", temperatureStr);
        String normalizedBinaryState = ErdStrip.normalizeBinaryState(applianceId);
        int currentTemp = temperature.currentTemperature;
        int setTemp = temperature.setTemperature;

        String currentTempText;
        if (currentTemp == -1234) {
            currentTempText = ErdStrip.dashLabel;
        } else {
            currentTempText = "01".equals(normalizedBinaryState)
                    ? ModelUtilities.getTemperatureForCode(currentTemp)
                    + MonogramApplication.getInstance().getString(R.string.celciues_unit)
                    : currentTemp + MonogramApplication.getInstance().getString(R.string.farehenheit_unit);
        }

        String setTempText;
        if (setTemp == -1234) {
            setTempText = ErdStrip.dashLabel;
        } else {
            setTempText = "01".equals(normalizedBinaryState)
                    ? ModelUtilities.getTemperatureForCode(setTemp)
                    + MonogramApplication.getInstance().getString(R.string.celciues_unit)
                    : setTemp + MonogramApplication.getInstance().getString(R.string.farehenheit_unit);
        }

        statusString += DashboardCardInfo.fridgeLowerTemperature + "\n";
        valueString += currentTempText + "\n";
        statusString += DashboardCardInfo.fridgeUpperTemperature + "\n";
        valueString += setTempText + "\n";
        returnMap = new HashMap<>();
        returnMap.put("fullStatusString", statusString);
        returnMap.put("fullValueString", valueString);
        return returnMap;
    }
}
