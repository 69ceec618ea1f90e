package com.talbeza.commonframework.https.jsonstructure;

/**
 * Answer to POST /v1/mdt/push: the registered push token and its kind.
 */
public class PushTokenResponse {

    private String kind;

    private String token;

    public String getKind() {
        return kind;
    }

    public String getToken() {
        return token;
    }
}
