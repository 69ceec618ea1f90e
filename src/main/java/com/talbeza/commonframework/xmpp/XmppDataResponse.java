/*
 * Carries one message received from an appliance: either a request's method, URI, id and JSON
 * object of ERD values, or a plain text message. The full constructor flattens the ERD object into
 * a string map at once, so getMapErds is ready on return. The message constructor leaves that map
 * null and the other request fields empty.
 */
package com.talbeza.commonframework.xmpp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class XmppDataResponse {

    private String method = "";
    private String uri = "";
    private String id = "";
    private String jid = "";
    private String message = "";
    private JSONObject erdValues = null;

    @Deprecated
    private String erdKey = "";
    @Deprecated
    private String erdValue = "";

    public XmppDataResponse(String jid, String method, String uri, String id, JSONObject erdValues) {
        this.method = method;
        this.uri = uri;
        this.id = id;
        this.erdValues = erdValues;
        this.jid = jid;
        // The map must exist before extractErdKeyAndValue runs, because the publish and post
        // branch puts into it; for other methods it stays empty unless the URI contains "cache".
        mapErds = new HashMap<>();
        extractErdKeyAndValue();
    }

    public XmppDataResponse(String jid, String message) {
        this.jid = jid;
        this.message = message;
    }

    /**
     * Reads the whole JSON object as a string-to-string map with Gson; any parse failure, such as
     * a nested object value, is swallowed and null is returned.
     */
    private HashMap<String, String> convertJosnObjectToMap(JSONObject jsonObject) {
        HashMap<String, String> map = null;
        try {
            Gson gson = new Gson();
            Type stringStringMap = new TypeToken<HashMap<String,String>>(){}.getType();
            map = gson.fromJson(jsonObject.toString(), stringStringMap);
        } catch (Exception e) {}
        return map;
    }

    private HashMap<String, String> mapErds;
    private void extractErdKeyAndValue() {
        // Any exception, such as a null method or null erdValues, is swallowed, leaving whatever
        // the map held at that point.
        try {
            if (method.toLowerCase().equals("publish") ||
                    method.toLowerCase().equals("post")) {
                Iterator iterator = erdValues.keys();
                while (iterator.hasNext()) {
                    // erdKey and erdValue are overwritten on each pass, so afterwards they hold
                    // whichever pair the iterator yielded last.
                    erdKey = iterator.next().toString();
                    erdValue = erdValues.get(erdKey).toString();
                    mapErds.put(erdKey, erdValue);
                }
            } else {
                if (uri.contains("cache")){
                    mapErds = convertJosnObjectToMap(erdValues);
                }
            }
        } catch (Exception e) {
        }
    }

    public boolean isPublishOrPost(){
        return  (method.toLowerCase().equals("publish") || method.toLowerCase().equals("post"));
    }

    @Deprecated
    public String getErdKey() {
        return erdKey;
    }

    @Deprecated
    public String getErdValue() {
        return erdValue;
    }

    public String getId() {
        return id;
    }

    public String getJid() {
        return jid;
    }

    public JSONObject getErdValues() {
        return erdValues;
    }

    public String getUri() {
        return uri;
    }

    public String getMethod() {
        return method;
    }

    public String getMessage() {
        return message;
    }

    public HashMap<String, String> getMapErds() {
        return mapErds;
    }
}
