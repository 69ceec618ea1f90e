/*
 * Composes the dashboard card text for a dish drawer appliance, with one drawer or two. update
 * picks offline, dash or drawer text, and reads the drawer type, user setting and door status from
 * parsed ERDs. The title column holds the labels and the details column holds the matching values,
 * each line of one facing the same line of the other. describeDrawer formats the value lines for
 * one drawer.
 */
package com.talbeza.connect.applianceUI.dashboard;

import android.content.Context;
import android.content.res.Resources;

import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdStrip;
import com.talbeza.connect.erdStrip.dishDrawer.ErdDishDrawerDoorStatus;
import com.talbeza.connect.erdStrip.dishDrawer.ErdDishDrawerUserSetting;
import com.talbeza.connect.erdStrip.dishDrawer.ErdDishPersonality;
import com.talbeza.connect.utility.LocaleHelper;

import java.util.Locale;

/**
 * Subclass with all class-specific data and behavior
 */
class DashboardCardInfoDishDrawer extends DashboardCardInfo
{
    /**
     * These labels are final and are fixed when this class loads; loadStrings does not reassign
     * them.
     */
    static public final String dashText = MonogramApplication.getInstance().getString(R.string.dash);

    static public final String singleDishDrawerLabel = MonogramApplication.getInstance().getString(R.string.single_dish_drawer);
    static public final String upperDishDrawerLabel = MonogramApplication.getInstance().getString(R.string.upper_dish_drawer);
    static public final String lowerDishDrawerLabel = MonogramApplication.getInstance().getString(R.string.lower_dish_drawer);
    static public final String doorStatusLabel = MonogramApplication.getInstance().getString(R.string.dish_drawer_door_status);

    DashboardCardInfoDishDrawer(String applianceId, int styleRes, int backgroundRes, int color, String backgroundKey, String connectionStatus)
    {
         super(applianceId, styleRes, backgroundRes, color, backgroundKey, connectionStatus);
    }

    @Override
    public boolean update(boolean visible, String backgroundKey, String connectionStatus)
    {   this.connectionStatus = connectionStatus;
        // connectionStatus is stored before it is checked, so a null status passed in throws at
        // the "unavailable" test below.
        final Context context = MonogramApplication.getAppContext();
        final Resources appResources = LocaleHelper.localize(context, Locale.getDefault().getLanguage(), false).getResources();
        String statusStringNew;
        String detailsStringNew;

        // An offline appliance shows statusOffline whether or not the card is visible.
        if (this.connectionStatus.equals("unavailable")) {
            statusStringNew = statusOffline;
            detailsStringNew = "";
        }
        else {
            boolean dishDrawerAvailable = (visible != false);
            if (!dishDrawerAvailable) {
                statusStringNew = appResources.getString(R.string.dash);
                detailsStringNew = "";
            }
            else {
                // ERD 0x300c gives the drawer type, and 0x3007 with 0x3037 give the setting and
                // door status that a single drawer uses.
                ErdDishPersonality statusdishPersonality = (ErdDishPersonality)
                        ErdStrip.parseErdFromDevice(applianceId,"0x300c");
                ErdDishDrawerUserSetting erdDishDrawerSetting = (ErdDishDrawerUserSetting)
                        ErdStrip.parseErdFromDevice(applianceId,"0x3007");
                ErdDishDrawerDoorStatus erdDishDrawerDoorStatus = (ErdDishDrawerDoorStatus)
                        ErdStrip.parseErdFromDevice(applianceId,"0x3037");

                //Status String
                statusStringNew = "";
                detailsStringNew = "";
                // For a single drawer, the title is "label\n  door label\n" and the details are
                // "setting\ndoor\n\n". The setting line sits beside the drawer label and the door
                // status sits beside the door label.
                if(statusdishPersonality.personality.equals(ErdDishPersonality.singleDrawerLabel)){
                    //Drawer Type
                    statusStringNew = singleDishDrawerLabel + "\n";
                    //Door Status
                    statusStringNew = statusStringNew + "  " + doorStatusLabel + "\n";
                    //Drawer Setting
                    detailsStringNew = detailsStringNew + describeDrawer(erdDishDrawerSetting, erdDishDrawerDoorStatus);

                }else if(statusdishPersonality.personality.equals(ErdDishPersonality.doubleDrawerLabel)){
                    // For two drawers, the title is six lines: upper label, door label, a blank
                    // line, lower label, door label and a blank line. The upper describeDrawer
                    // output ends in "\n\n", which fills that blank line, so the lower drawer's
                    // two value lines face the lower labels.
                    String stringToBuild = "";
                    ErdDishDrawerUserSetting erdDishDrawerUserSetting3207;
                    ErdDishDrawerDoorStatus erdDishDrawerDoorStatus3237;

                    //Upper Drawer
                    stringToBuild = upperDishDrawerLabel + "\n";
                    //Upper Door Status
                    stringToBuild = stringToBuild + "  " + doorStatusLabel + "\n\n";

                    // For Upper Drawer
                    erdDishDrawerUserSetting3207 = (ErdDishDrawerUserSetting)
                            ErdStrip.parseErdFromDevice(applianceId,"0x3207");
                    erdDishDrawerDoorStatus3237 = (ErdDishDrawerDoorStatus)
                            ErdStrip.parseErdFromDevice(applianceId,"0x3237");

                    detailsStringNew = detailsStringNew + describeDrawer(erdDishDrawerUserSetting3207, erdDishDrawerDoorStatus3237);
                    stringToBuild = stringToBuild  + lowerDishDrawerLabel + "\n";
                    stringToBuild = stringToBuild  + "  " + doorStatusLabel + "\n";

                    // For Lower Drawer
                    erdDishDrawerUserSetting3207 = (ErdDishDrawerUserSetting)
                            ErdStrip.parseErdFromDevice(applianceId,"0x3007");
                    erdDishDrawerDoorStatus3237 = (ErdDishDrawerDoorStatus)
                            ErdStrip.parseErdFromDevice(applianceId,"0x3037");

                    detailsStringNew = detailsStringNew + describeDrawer(erdDishDrawerUserSetting3207, erdDishDrawerDoorStatus3237);

                    statusStringNew = stringToBuild;
                }else{
                    // Any other drawer type shows only a dash title with empty details.
                    statusStringNew = dashText  + "\n";
                }
            }
        }

        // The card reports a change if the background key differs or if either composed line
        // differs. The cached values are replaced only in those cases.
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

    /**
     * Returns the setting label and the door status, each on its own line, followed by an extra
     * blank line that keeps the next drawer's values level with its labels.
     */
    private String describeDrawer(ErdDishDrawerUserSetting personality, ErdDishDrawerDoorStatus doorStatus) {
        Resources appResources = LocaleHelper.localize(MonogramApplication.getAppContext(), Locale.getDefault().getLanguage(), false).getResources();
        String secondLevel = "";
        secondLevel = personality.statusLabel + "\n";
        secondLevel = secondLevel + doorStatus.status + "\n\n";
        return secondLevel;
    }
}
