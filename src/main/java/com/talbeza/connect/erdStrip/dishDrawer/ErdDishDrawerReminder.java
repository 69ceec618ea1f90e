/*
 * Builds a reminder label for a dish drawer from a reminder string and keeps the text in the
 * public reminder field. It tests bits 0 and 3 through ModelUtilities.isBitSet. The integer code
 * only goes to ErdSingleInteger.
 */
package com.talbeza.connect.erdStrip.dishDrawer;

import com.talbeza.commonframework.systemUtility.ModelUtilities;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdSingleInteger;

public class ErdDishDrawerReminder extends ErdSingleInteger {

    public static final String dashLabel = MonogramApplication.getInstance().getString(R.string.dash);
    public static final String cleanFilterLabel = MonogramApplication.getInstance().getString(R.string.dish_drawer_reminder_clean_filter);
    // Looked up but not kept
    static {
        MonogramApplication.getInstance().getString(R.string.dish_drawer_reminder_rinse_aid);
        MonogramApplication.getInstance().getString(R.string.dish_drawer_reminder_fill_sanitized);
    }
    public static final String fillSaltLabel = MonogramApplication.getInstance().getString(R.string.dish_drawer_reminder_fill_salt);

    public String reminder;

    public ErdDishDrawerReminder(int reminderCode, String reminderStr) {
        super(reminderCode);
        // A null or empty string shows the dash without any bit test.
        if (reminderStr != null && !reminderStr.isEmpty()) {
            // The both-bits case must be tested first; otherwise the single-bit branches below
            // would catch it and drop one label. With both bits set, the two labels are joined
            // directly, with no separator between them.
            if (ModelUtilities.isBitSet(reminderStr, 0L) && ModelUtilities.isBitSet(reminderStr, 3L)) {
                reminder = cleanFilterLabel + fillSaltLabel;
            } else if (ModelUtilities.isBitSet(reminderStr, 0L)) {
                reminder = cleanFilterLabel;
            } else if (ModelUtilities.isBitSet(reminderStr, 3L)) {
                reminder = fillSaltLabel;
            } else {
                reminder = dashLabel;
            }
        } else {
            reminder = dashLabel;
        }
     }
}
