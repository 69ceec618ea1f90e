/*
 * Translates a numeric dish-drawer error code into a localized error label stored in the public
 * error field. The labels are resolved once, when the class is initialized.
 */
package com.talbeza.connect.erdStrip.dishDrawer;

import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdSingleInteger;

public class ErdDishDrawerError extends ErdSingleInteger {

    public static final String dashLabel = MonogramApplication.getInstance().getString(R.string.dash);
    public static final String errorA1 = MonogramApplication.getInstance().getString(R.string.dish_drawer_error_a1);
    public static final String errorA3 = MonogramApplication.getInstance().getString(R.string.dish_drawer_error_a3);
    public static final String errorA6 = MonogramApplication.getInstance().getString(R.string.dish_drawer_error_a6);
    public static final String errorA09 = MonogramApplication.getInstance().getString(R.string.dish_drawer_error_a09);
    public static final String errorA8 = MonogramApplication.getInstance().getString(R.string.dish_drawer_error_a8);

    public String error;

    public ErdDishDrawerError(int errorCode, String errorString) {
        super(errorCode);
        // The choice rests on errorCode alone. Codes 1 through 5 map in turn to the A1, A3, A6,
        // A09 and A8 labels, so code 4 shows A09. Zero, negative codes and anything above 5 show
        // the dash.
        switch (errorCode) {
            case 1: error = errorA1; break;
            case 2: error = errorA3; break;
            case 3: error = errorA6; break;
            case 4: error = errorA09; break;
            case 5: error = errorA8; break;
            default: error = dashLabel; break;
        }
    }
}
