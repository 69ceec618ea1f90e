/*
 * Holds kind, app and os from its constructor; userId and mdt stay null until they are assigned
 * directly.
 */
package com.talbeza.commonframework.https.jsonstructure.oauth;

public class MDTFormat {
    public String kind;
    public String userId;
    public String mdt;
    public String app;
    public String os;

    public MDTFormat(String kind, String app, String os) {
        this.kind = kind;
        this.app = app;
        this.os = os;
    }
}
