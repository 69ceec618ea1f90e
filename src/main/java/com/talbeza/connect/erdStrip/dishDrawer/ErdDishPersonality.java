/*
 * Interprets a personality code as a single or double dish drawer. It sets both a label in the
 * personality field and the boolean doubleDrawer flag.
 */
package com.talbeza.connect.erdStrip.dishDrawer;

import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdSingleInteger;

public class ErdDishPersonality extends ErdSingleInteger {

    public static final String dashLabel = MonogramApplication.getInstance().getString(R.string.dash);
    public static final String singleDrawerLabel = MonogramApplication.getInstance().getString(R.string.single_dish_drawer);
    public static final String doubleDrawerLabel = MonogramApplication.getInstance().getString(R.string.double_dish_drawer);

    public String personality;
    public boolean doubleDrawer = false;

    public ErdDishPersonality(int personality) {
        super(personality);
        // Only code 2 sets doubleDrawer to true. Code 0 and unknown codes both give the dash with
        // false, and code 1 gives the single-drawer label.
        switch (personality) {
            case 0: this.personality = dashLabel; this.doubleDrawer = false;  break;
            case 1: this.personality = singleDrawerLabel; this.doubleDrawer = false;  break;
            case 2: this.personality = doubleDrawerLabel; this.doubleDrawer = true;  break;
            default: this.personality = dashLabel; this.doubleDrawer = false;  break;
        }
    }
}
