package com.talbeza.connect.erdStrip.dryer;

import com.talbeza.connect.erdStrip.ErdStrip;

/**
 * This command is used to communicate to the appliance
 * whether it is enabled or disabled for remote use.
 */
public class ErdDryerRemoteEnable extends ErdStrip {
    /**
     * to store the value, is it enabled or disabled
     */
    public boolean enabled;

    /**
     * Constructor of ErdDryerRemoteEnable
     * @param state is enabled or disabled
     */
    public ErdDryerRemoteEnable(boolean state) {
        // The parent takes no value here, so the remote state is carried only by the enabled
        // field.
        super();
        enabled = state;
    }
}
