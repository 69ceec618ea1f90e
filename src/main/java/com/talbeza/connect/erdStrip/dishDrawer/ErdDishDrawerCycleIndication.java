/*
 * Turns a numeric dish-drawer cycle indication into a display status string, chosen from localized
 * labels that are looked up once when the class is initialized. The raw code goes to the
 * ErdSingleInteger constructor, and the chosen label is kept in the public status field.
 */
package com.talbeza.connect.erdStrip.dishDrawer;

import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdSingleInteger;

public class ErdDishDrawerCycleIndication extends ErdSingleInteger {

    public static final String idleStatus =  MonogramApplication.getInstance().getString(R.string.dish_drawer_status_idle);
    public static final String washingStatus =  MonogramApplication.getInstance().getString(R.string.dish_drawer_status_washing);
    public static final String rinsingStatus =  MonogramApplication.getInstance().getString(R.string.dish_drawer_status_rinsing);
    public static final String dryingStatus =  MonogramApplication.getInstance().getString(R.string.dish_drawer_status_drying);
    public static final String dashLabel = MonogramApplication.getInstance().getString(R.string.dash);

    public String status;

    /**
     * Only codes 9, 3, 17 and 4 have a label; every other code, including 0, shows the dash. For
     * example, 17 gives the idle text and 5 gives the dash.
     */
    public ErdDishDrawerCycleIndication(int indication) {
        super(indication);
        switch (indication) {
            case 9:
                status = rinsingStatus;
                break;
            case 3:
                status = washingStatus;
                break;
            case 17:
                status = idleStatus;
                break;
            case 4:
                status = dryingStatus;
                break;
            default:
                status = dashLabel;
                break;
        }
    }
}
