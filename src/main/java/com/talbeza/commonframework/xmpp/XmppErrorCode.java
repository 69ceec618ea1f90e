/*
 * Numbers the failures reported through XmppError and maps each code to readable text by using the
 * code as an array index.
 */
package com.talbeza.commonframework.xmpp;

public class XmppErrorCode {
    public static final int REQUEST_CACHE_TIME_OUT = 0;
    public static final int APPLIANCE_PRESENCE_UNAVAILABLE = 1;
    public static final int INVALID_CERTIFICATE = 2;
    public static final int WRONG_APPLIANCE_TYPE = 3;
    public static final int UNKNOWN_APPLIANCE_TYPE = 4;
    public static final int XMPP_CONNECTION_CLOSED = 5;
    public static final int XMPP_CONNECTION_ERROR = 6;
    public static final int XMPP_AUTHENTICATION_ERROR = 7;

    public static final String XMPP_AUTHENTICATION_ERROR_MESSAGE ="SASL authentication failed using mechanism DIGEST-MD5";

    /**
     * The order is fixed so that each index equals its constant, from REQUEST_CACHE_TIME_OUT at 0
     * to XMPP_CONNECTION_ERROR at 6.
     */
    private static final String[] errorMessages = {
            "'requestCache' time out",
            "Target appliance is offline",
            "XMPP certificate is invalid",
            "appliance type is not correct",
            "appliance type is unknown(0xff)",
            "Xmpp server connection was lost",
            "Xmpp server connection error occured, check XMPPError code for more detail",
    };

    public static final String getMessage(int code) {
        // Codes not below the array length get an empty string; XMPP_AUTHENTICATION_ERROR is 7 and
        // there are seven entries, so it gets one.
        return code < errorMessages.length ? errorMessages[code] : "";
    };

}
