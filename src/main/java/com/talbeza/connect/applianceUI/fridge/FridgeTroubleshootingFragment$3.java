package com.talbeza.connect.applianceUI.fridge;

import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.connect.toolbox.ModelNumberValidateTool;

import rx.Observable;
import rx.functions.Func1;

/**
 * On a 401 this fetches a new token once and retries deleteAppliance with it. Any other error is
 * passed on unchanged.
 */
class FridgeTroubleshootingFragment$3 implements Func1<Throwable, Observable<Void>> {
    String applianceJid;

    FridgeTroubleshootingFragment$3(String applianceJid) {
        this.applianceJid = applianceJid;
    }

    @Override
    public Observable<Void> call(Throwable e) {
        if (HttpManager.getInstance().getStatusCode(e) == 401) {
            return ModelNumberValidateTool.refreshToken().flatMap(new Func1<String, Observable<Void>>() {
                @Override
                public Observable<Void> call(String token) {
                    return HttpManager.getInstance().deleteAppliance(token, FridgeTroubleshootingFragment$3.this.applianceJid);
                }
            });
        } else {
            return Observable.error(e);
        }
    }
}
