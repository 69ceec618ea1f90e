package com.talbeza.commonframework.ota;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;

import java.util.TimerTask;

/**
 * Runs on the Timer's own thread. It moves the work to the main looper and, if an acm OTA is still
 * recorded, fails and finishes it.
 */
class OtaManager$2 extends TimerTask {
    OtaManager manager;

    @Override
    public void run() {
        manager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ApplianceMangerKt.Companion.getInstance().getAcmOta(manager.deviceJid).equals("") == false) {
                    manager.updatePending = false;
                    manager.resetAcmUpdate();
                }
            }
        });
    }
}
