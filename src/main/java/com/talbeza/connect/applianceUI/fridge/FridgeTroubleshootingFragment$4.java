package com.talbeza.connect.applianceUI.fridge;

import com.talbeza.commonframework.https.HttpManager;

import rx.Observable;
import rx.functions.Func1;

/**
 * Maps a token to the delete request for the stored applianceJid.
 */
class FridgeTroubleshootingFragment$4 implements Func1<String, Observable<Void>> {
    String applianceJid;

    FridgeTroubleshootingFragment$4(String applianceJid) {
        this.applianceJid = applianceJid;
    }

    @Override
    public Observable<Void> call(String token) {
        return HttpManager.getInstance().deleteAppliance(token, this.applianceJid);
    }
}
