/*
 * Holds a kind and a token in private fields that are reachable only through the getters and
 * setters, and both start as null.
 */
package com.talbeza.commonframework.https.jsonstructure;

public class PushTokenRequest {

    private String kind;

    private String token;

    public String getKind() {
        return kind;
    }

    public String getToken() {
        return token;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
