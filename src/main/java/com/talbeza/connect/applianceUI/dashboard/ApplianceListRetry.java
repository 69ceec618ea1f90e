/*
 * Error handler for the appliance-list request that turns a failure into a replacement Observable:
 * a 401 status refreshes the token and repeats getApplianceList with the new token, while every
 * other error is passed on unchanged as an error Observable.
 */
package com.talbeza.connect.applianceUI.dashboard;

import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.commonframework.https.jsonstructure.ApplianceList;
import com.talbeza.connect.toolbox.ModelNumberValidateTool;

import rx.Observable;
import rx.functions.Func1;

class ApplianceListRetry implements Func1<Throwable, Observable<ApplianceList>> {
    @Override
    public Observable<ApplianceList> call(Throwable throwable) {
        int statusCode = HttpManager.getInstance().getStatusCode(throwable);
        if (statusCode == 401) {

            // flatMap waits for the refreshed token string and uses it as the argument of the
            // repeated request.
            return ModelNumberValidateTool.refreshToken().flatMap(new Func1<String, Observable<ApplianceList>>() {
                @Override
                public Observable<ApplianceList> call(String s) {
                    return HttpManager.getInstance().getApplianceList(s);
                }
            });
        } else {
            // Returning an error Observable keeps the original throwable, so the subscriber's
            // onError sees the same status code.
            return Observable.error(throwable);
        }
    }
}
