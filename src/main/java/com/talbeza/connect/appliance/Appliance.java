/*
 * Enum of appliance kinds, each holding a display name read from the application context's string
 * resources when the enum class is first initialised. toString returns that stored name, so
 * anywhere an Appliance is printed or shown by a default adapter, the resource text appears rather
 * than the constant name.
 */
package com.talbeza.connect.appliance;

import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;

/**
 * Appliance types with their localised display names.
 */
public enum Appliance {
    /**
     * Every name is resolved once, during class initialisation, so the application context must
     * already exist before any constant is touched. A later locale change is not reflected in
     * these stored strings.
     */
    Oven(MonogramApplication.getAppContext().getString(R.string.commissioning_appliance_type_built_in_oven)),
    ProRange(MonogramApplication.getAppContext().getString(R.string.commissioning_appliance_type_pro_range)),
    WineColumn(MonogramApplication.getAppContext().getString(R.string.commissioning_appliance_type_wine_column)),
    ColumnB(MonogramApplication.getAppContext().getString(R.string.commissioning_appliance_type_column_b)),
    Dryer(MonogramApplication.getAppContext().getString(R.string.commissioning_appliance_type_heat_pump_dryer)),
    DishDrawer(MonogramApplication.getAppContext().getString(R.string.commissioning_appliance_type_dish_drawer_phase_10_premium)),
    ColumnSingle(MonogramApplication.getAppContext().getString(R.string.commissioning_appliance_type_column_single)),
    ClothesWasherLCD(MonogramApplication.getAppContext().getString(R.string.commissioning_appliance_type_clothes_washer_lcd)),
    ClothesWasherLED(MonogramApplication.getAppContext().getString(R.string.commissioning_appliance_type_clothes_washer_led)),
    SteamAssist(MonogramApplication.getAppContext().getString(R.string.commissioning_appliance_type_steam_assist));

    private final String name;

    Appliance(String s){
        name = s;
    }

    @Override
    public String toString(){
        return name;
    }

}
