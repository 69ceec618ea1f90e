/*
 * Maps an access token to HttpManager's appliance list request, as a Func1 that a token stream can
 * flatMap into that request.
 */
package com.talbeza.connect.applianceUI.dashboard;

import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.commonframework.https.jsonstructure.ApplianceList;

import rx.Observable;
import rx.functions.Func1;

/**
 * Turns a token into the appliance list request.
 */
class ApplianceListCall implements Func1<String, Observable<ApplianceList>> {
    @Override
    public Observable<ApplianceList> call(String s) {
        return HttpManager.getInstance().getApplianceList(s);
    }
}
