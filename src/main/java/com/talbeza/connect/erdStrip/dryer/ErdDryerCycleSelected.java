package com.talbeza.connect.erdStrip.dryer;

/**
 * Dryer Cycle Selected command (0x200a)
 * This command is used to communicate the cycle selected on the dryer
 */
public class ErdDryerCycleSelected extends ErdDryerConnectedSelectCycle {

    /**
     * Display text of the selected cycle
     */
    public String text;

    /**
     * Name of the selected cycle; its upper case matches the cycle names of the set mode screen
     */
    public String cycleName;

    /**
     * Constructor of ErdDryerCycleSelected
     *
     * @param value raw cycle code; -1 when the ERD value is empty
     */
    public ErdDryerCycleSelected(int value) {
        super();
        this.value = value;
        // An empty value shows the dash and a code without a label shows "not defined".
        if (value == -1) {
            text = dashLabel;
        } else if (cycleLabels.containsKey(value)) {
            text = cycleLabels.get(value);
        } else {
            text = notDefinedLabel;
        }
        cycleName = text;
    }
}
