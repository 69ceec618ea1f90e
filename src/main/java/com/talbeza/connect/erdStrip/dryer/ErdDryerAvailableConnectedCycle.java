package com.talbeza.connect.erdStrip.dryer;

import java.util.ArrayList;

/**
 * Dryer Available Connected Cycles command (0x2021)
 * This command is used to communicate the cycles that can be started from the app
 */
public class ErdDryerAvailableConnectedCycle extends ErdDryerConnectedSelectCycle {

    /**
     * Upper-case names of the available cycles, in the order the dryer sends them
     */
    public ArrayList<String> availableCycles = new ArrayList<>();

    /**
     * Constructor of ErdDryerAvailableConnectedCycle
     *
     * @param selectedCycle first cycle code of the value; -1 when the ERD value is empty
     * @param hex           raw ERD value, one cycle code per byte
     */
    public ErdDryerAvailableConnectedCycle(int selectedCycle, String hex) {
        super();
        this.value = selectedCycle;
        // Each byte is a cycle code; codes without a label are left out.
        for (int i = 0; i + 2 <= hex.length(); i += 2) {
            try {
                int cycleCode = Integer.parseInt(hex.substring(i, i + 2), 16);
                if (cycleLabels.containsKey(cycleCode)) {
                    availableCycles.add(cycleLabels.get(cycleCode).toUpperCase());
                }
            } catch (NumberFormatException ignore) {
            }
        }
    }
}
