/*
 * Wraps a raw dryer status integer and, in the constructor, picks a display label for it and
 * stores it in statusText. All the labels are resolved from string resources once, when the class
 * is loaded, and every instance shares them. Only the constructor sets statusText, from the value
 * it is given.
 */
package com.talbeza.connect.erdStrip.dryer;

import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdSingleInteger;

/**
 * Dryer Current Status command
 * This command is used to communicate the current dryer status
 */
public class ErdDryerCurrentState extends ErdSingleInteger {

    /** off label*/
    public static final String offLabel2 = MonogramApplication.getInstance()
            .getString(R.string.off);

    /** dryer_status_idle label*/
    public static final String idleLabel = MonogramApplication.getInstance()
            .getString(R.string.dryer_status_idle);

    /** dryer_status_standby label*/
    public static final String standbyLabel = MonogramApplication.getInstance()
            .getString(R.string.dryer_status_standby);

    /** dryer_status_run label*/
    public static final String runLabel = MonogramApplication.getInstance()
            .getString(R.string.dryer_status_run);

    /** dryer_status_pause label*/
    public static final String pauseLabel = MonogramApplication.getInstance()
            .getString(R.string.dryer_status_pause);

    /** dryer_status_end_of_cycle label*/
    public static final String endOfCycleLabel = MonogramApplication.getInstance()
            .getString(R.string.dryer_status_end_of_cycle);

    /** dryer_status_delay_run label*/
    public static final String delayRunLabel = MonogramApplication.getInstance()
            .getString(R.string.dryer_status_delay_run);

    /** dryer_status_delay_Pause label*/
    public static final String delayPauseLabel = MonogramApplication.getInstance()
            .getString(R.string.dryer_status_delay_Pause);

    /** dryer_status_drain_timeout label*/
    public static final String drainTimeoutLabel = MonogramApplication.getInstance()
            .getString(R.string.dryer_status_drain_timeout);

    /**
     * Store the display text according to the status value
     */
    public String statusText;

    /**
     * Constructor of ErdDryerCurrentState
     *
     * @param value raw status value
     */
    public ErdDryerCurrentState(int value) {
        // The superclass constructor has to run first, before statusText can be chosen.
        super(value);
        // Maps codes 0–4 and 6–8 to their own labels. For example, value 2 gives runLabel and
        // value 8 gives drainTimeoutLabel.
        switch (value) {
            case 0:
                statusText = idleLabel;
                break;
            case 1:
                statusText = standbyLabel;
                break;
            case 2:
                statusText = runLabel;
                break;
            case 3:
                statusText = pauseLabel;
                break;
            case 4:
                statusText = endOfCycleLabel;
                break;
            case 6:
                statusText = delayRunLabel;
                break;
            case 7:
                statusText = delayPauseLabel;
                break;
            case 8:
                statusText = drainTimeoutLabel;
                break;
            // Code 5, negative values and anything above 8 all land here and show offLabel2. So
            // statusText is never null after construction; value 5, for instance, reads the same
            // as off.
            default:
                statusText = offLabel2;
                break;
        }
    }
}
