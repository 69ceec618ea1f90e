/*
 * Keeps the model-type number from the constructor's first argument and maps it to a
 * compartment-type key string through a switch in getCompartmentType.
 */
package com.talbeza.connect.erdStrip.fridge;

import com.talbeza.connect.erdStrip.ErdStrip;

public class ErdFridgeModelInfo extends ErdStrip {

    /**
     * Set from part1 in the constructor; getCompartmentType reads it each time it is called.
     */
    public int modelType;

    public ErdFridgeModelInfo(int part1, String part2) {
        modelType = part1;
    }

    public String getCompartmentType() {

        // Default for any model type not listed below, so for example 10, 11 or 14 all return
        // regular_compartment.
        String stringType = "regular_compartment";
        switch (modelType) {
            // Values -1, 0, 1, 2, 5 and 6 fall through to one shared 4-door convertible-drawer
            // key.
            case -1:
            case 0:
            case 1:
            case 2:
            case 5:
            case 6:
                stringType = "fridge_convertible_drawer_4door";
                break;

            case 3:
                stringType = "fresh_compartment";
                break;

            case 4:
                stringType = "freezer_compartment";
                break;

            case 7:
                stringType = "fridge_convertible_drawer_quaddoor";
                break;
            case 8:
                stringType = "wine_column";
                break;

            case 9:
                stringType = "columns_b";
                break;

            case 12:
                stringType = " Columns_Fresh_Food";
                break;

            case 13:
                stringType = "Columns_Freezer";
                break;

        }

        return stringType;
    }
}
