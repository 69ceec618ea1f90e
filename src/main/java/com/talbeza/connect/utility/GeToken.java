/*
 * Supplies the authorization string for HTTP calls from the shared GlobalConfig.legacyConfig, and
 * requests new tokens only when that value is empty. refreshToken clears both cached token fields
 * as soon as it is called. On success it stores "token_type access_token" in legacyConfig and the
 * id token in pendingToken. A failed request therefore leaves both fields empty, and the next
 * getValidToken call requests tokens again.
 */
package com.talbeza.connect.utility;

import com.talbeza.commonframework.GlobalConfig;
import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.commonframework.https.jsonstructure.oauth.Token;

import rx.Observable;
import rx.functions.Func1;

public class GeToken {
    public static Observable<String> getValidToken() {
        return getCachedToken().flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String token) {
                if (token.isEmpty()) {
                    return refreshToken();
                } else {
                    return Observable.just(token);
                }
            }
        });
    }

    public static Observable<String> refreshToken() {
        GlobalConfig.legacyConfig = "";
        GlobalConfig.pendingToken = "";

        return HttpManager.getInstance().requestGeToken()
                .flatMap(new Func1<Token, Observable<String>>() {
                    @Override
                    public Observable<String> call(Token tokens) {
                        GlobalConfig.legacyConfig = tokens.token_type + " " + tokens.access_token;
                        GlobalConfig.pendingToken = tokens.id_token;
                        return Observable.just(GlobalConfig.legacyConfig);
                    }
                });
    }

    public static Observable<String> getCachedToken() {
        // The value is read when this method is called, not when the returned Observable is
        // subscribed.
        return Observable.just(GlobalConfig.legacyConfig);
    }
}
