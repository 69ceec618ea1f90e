/*
 * Keeps the ice-maker configuration as primaryControl and the Sabbath-mode ice-maker setting as
 * secondaryControl, both copied from the constructor.
 */
package com.talbeza.connect.erdStrip.fridge;

import com.talbeza.connect.erdStrip.ErdStrip;

public class ErdIceMakerControl extends ErdStrip {
    public ErdIceMakerControl(String iceMakerConfig, String sabbathModeIceMaker) {
        primaryControl = iceMakerConfig;
        secondaryControl = sabbathModeIceMaker;
    }

    public String primaryControl;
    public String secondaryControl;

}
