/*
 * Maps a door status code to an open, closed or dash label held in the public status field. The
 * labels are fetched once, at class initialization.
 */
package com.talbeza.connect.erdStrip.dishDrawer;

import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdSingleInteger;

public class ErdDishDrawerDoorStatus extends ErdSingleInteger {

    public static final String dashLabel = MonogramApplication.getInstance().getString(R.string.dash);
    public static final String openLabel = MonogramApplication.getInstance().getString(R.string.open);
    public static final String closedLabel = MonogramApplication.getInstance().getString(R.string.closed);

    public ErdDishDrawerDoorStatus(int doorStatus) {
        super(doorStatus);
        // Code 2 falls through to the default, so 2 and every code other than 0 or 1 show the
        // dash.
        switch (doorStatus) {
            case 0: status = openLabel; break;
            case 1: status = closedLabel; break;
            case 2:
            default: status = dashLabel; break;
        }
    }

    public String status;
}
