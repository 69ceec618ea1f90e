package com.talbeza.commonframework.https.jsonstructure.websocket;

import com.google.gson.annotations.SerializedName;

/** The web socket endpoint returned by the API server. */
public class WebSocketEndpoint
{
    /**
     * Gson fills each field from the JSON key named in its annotation. A key missing from the
     * response leaves the field null.
     */
    @SerializedName("kind")
    public String mKind;

    @SerializedName("endpoint")
    public String mEndpoint;

    @SerializedName("userId")
    public String mUserId;
}
