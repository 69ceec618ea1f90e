/*
 * Strip type for pizza oven reminders. Its static block looks up the disabled and enabled timer
 * strings once, when the class loads.
 */
package com.talbeza.connect.erdStrip.pizzaOven;

import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdStrip;

public class ErdReminders extends ErdStrip {

    static {
        MonogramApplication.getInstance().getString(R.string.pizza_oven_timer_Disabled);
        MonogramApplication.getInstance().getString(R.string.pizza_oven_timer_Enabled);
    }

    public ErdReminders() {
    }
}
