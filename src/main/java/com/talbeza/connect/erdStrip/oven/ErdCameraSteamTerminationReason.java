/*
 * Passes the reason code unchanged to the ErdSingleInteger constructor.
 */
package com.talbeza.connect.erdStrip.oven;

import com.talbeza.connect.erdStrip.ErdSingleInteger;

public class ErdCameraSteamTerminationReason extends ErdSingleInteger {
    public ErdCameraSteamTerminationReason(int reason) {
        super(reason);
    }
}
