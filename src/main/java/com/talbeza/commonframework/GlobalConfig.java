/*
 * Holds process-wide configuration as static state: pairs of production and field values filled by
 * the setters, and getters that choose one side of each pair by testing the bit with value 2 of
 * envFlags on every call. The host and endpoint getters pass their result through cloud, which
 * swaps the host for the authority of the connect.cloud.baseUrl system property whenever that
 * property is set. Call the setters before the matching getters, because until then each pair
 * keeps its empty initial value. Every field is static, so all callers share one configuration.
 */
package com.talbeza.commonframework;

import java.net.URI;

/**
 * Contains all the config related static variables and functions
 */
public class GlobalConfig {
    private static final String mdtUrl = "api.cloud.example/v1/mdt";
    private static final String fldMdtUrl = "api-fld.cloud.example/v1/mdt";

    /**
     * Can be written directly as well as through setFlags; isProduction reads only the bit with
     * value 2.
     */
    public static int envFlags;

    /**
     * Each prod/fld pair below starts empty. setClientIds, setSchemes, setSecrets and setAltKeys
     * fill them, and each getter picks a side per call, so a later change to envFlags switches all
     * pairs together.
     */
    private static String prodClientId = "";
    private static String fldClientId = "";
    private static String prodSecret = "";
    private static String fldSecret = "";
    private static String prodNestScheme = "";
    private static String fldNestScheme = "";
    private static String prodDrsScheme = "";
    private static String fldDrsScheme = "";
    private static String prodOauthRedirect = "";
    private static String fldOauthRedirect = "";
    private static String prodAltKey = "";
    private static String fldAltKey = "";
    private static String prodToken = "";
    private static String fldToken = "";
    public static String defaultLocale = "";

    /**
     * @deprecated Do not use anymore
     */
    @Deprecated public static String legacyConfig = "";
    public static String pendingToken = "";

    /**
     * The stand-in cloud, read here only: the system property "connect.cloud.baseUrl", an HTTPS
     * base URL ending in "/" whose fragment is the Base64 DER of the stand-in's certificate, e.g.
     * "https://127.0.0.1:8443/#MIIC...". Unset (null): the app's own servers and certificate.
     */
    public static String getCloudBaseUrl() {
        return System.getProperty("connect.cloud.baseUrl");
    }

    /**
     * The stand-in appliance access point, read here only: the system property
     * "connect.appliance.baseUrl", a base URL ending in "/", e.g. "http://127.0.0.1:8080/".
     * Unset (null): the access point's own fixed address.
     */
    public static String getApplianceBaseUrl() {
        return System.getProperty("connect.appliance.baseUrl");
    }

    /**
     * Returns the host-and-path string as given, or with its host replaced by the stand-in's
     * host and port when getCloudBaseUrl is set.
     */
    public static String cloud(String hostAndPath) {
        String base = getCloudBaseUrl();
        // With no override the input comes back unchanged, path included.
        if (base == null) return hostAndPath;
        // Everything from the first '/' is kept as the path and everything before it is replaced
        // by the base URL's raw authority, so the base's scheme is dropped. For example, with base
        // authority host:8443, an input ending in /oauth2/token becomes host:8443/oauth2/token. A
        // malformed base makes URI.create throw IllegalArgumentException.
        int slash = hostAndPath.indexOf('/');
        return URI.create(base).getRawAuthority() + (slash < 0 ? "" : hostAndPath.substring(slash));
    }

    public static String getCbsBaseUrl() {
        return cloud(isProduction() ? "secure.cloud.example/cbsrestendpoint/v1" :
                "secure-q.cloud.example/cbsrestendpoint/v1");
    }

    public static String getAuthUrl() {
        return cloud(isProduction() ? "accounts.cloud.example/oauth2/getoken" :
                "accounts-fld.cloud.example/oauth2/getoken");
    }

    public static void setClientIds(String prodId, String fldId) {
        prodClientId = prodId;
        fldClientId = fldId;
    }

    public static void setSchemes(String prodScheme, String fldScheme) {
        prodOauthRedirect = prodScheme.concat("://oauth/redirect");
        fldOauthRedirect = fldScheme.concat("://oauth/redirect");

        prodNestScheme = prodScheme.concat("://nest");
        fldNestScheme = fldScheme.concat("://nest");

        prodDrsScheme = prodScheme.concat("://drs");
        fldDrsScheme = fldScheme.concat("://drs");

        prodScheme.concat("://pg");
        fldScheme.concat("://pg");
    }

    public static void setSecrets(String prodSecret, String fldSecret) {
        GlobalConfig.prodSecret = prodSecret;
        GlobalConfig.fldSecret = fldSecret;
    }


    public static void setAltKeys(String prodAlt, String fldAlt) {
        GlobalConfig.prodAltKey = prodAlt;
        GlobalConfig.fldAltKey = fldAlt;
    }

    public static void setFlags(int flags) {
        envFlags = flags;
    }

    /**
     * Returns the side that matches isProduction at call time, and an empty string until
     * setClientIds has run.
     */
    public static String getClientId() {
        return isProduction() ? prodClientId : fldClientId;
    }

    public static String getSecret() {
        return isProduction() ? prodSecret : fldSecret;
    }

    /**
     * Host-only inputs contain no '/', so under an override these return just the override's host
     * and port.
     */
    public static String getApiHost() {
        return cloud(isProduction() ? "api.cloud.example" :
                "api-fld.cloud.example");
    }

    public static String getDrsHost() {
        return cloud(isProduction() ? "drs.cloud.example" :
                "drs-fld.cloud.example");
    }

    public static String getDrsScheme() {
        return isProduction() ? prodDrsScheme : fldDrsScheme;
    }

    public static String getNestHost() {
        return cloud(isProduction() ? "nest.cloud.example" :
                "nest-fld.cloud.example");
    }

    public static String getNestScheme() {
        return isProduction() ? prodNestScheme : fldNestScheme;
    }

    public static String getOauthRedirect() {
        return isProduction() ? prodOauthRedirect : fldOauthRedirect;
    }



    public static boolean isProduction() {
        // True whenever the bit with value 2 is set, regardless of the other bits: flags 2 or 3
        // mean production, and 0 or 1 mean field. The masked value can only be 0 or 2, so the test
        // never sees a negative number.
        return (envFlags & 2) > 0;
    }

    public static String getLoginUrl() {
        return cloud(isProduction() ?
                "accounts.cloud.example/consumer/login" :
                "accounts-fld.cloud.example/consumer/login");
    }

    public static String getMdtUrl() {
        return cloud(isProduction() ? mdtUrl : fldMdtUrl);
    }

    public static String getOauthTokenUrl() {
        return cloud(isProduction() ?
                "accounts.cloud.example/oauth2/token" :
                "accounts-fld.cloud.example/oauth2/token");
    }


    public static String getAccountsHost() {
        return cloud(isProduction() ?
                "accounts.cloud.example" :
                "accounts-fld.cloud.example");
    }

    public static String getAltKey() {
        return isProduction() ? prodAltKey : fldAltKey;
    }

    /**
     * Both aliases return getOauthTokenUrl, so they follow the same override and environment
     * switch.
     */
    public static String getTokenUrl() {
        return getOauthTokenUrl();
    }

    public static String getTokenEndpoint() { return getOauthTokenUrl(); }

    /**
     * Fixed paths, returned without the cloud override or any environment switch.
     */
    public static String getAuthPath() {
        return "/oauth2/auth";
    }


    public static String getToken() {
        return isProduction() ? prodToken : fldToken;
    }

    public static String getLoginPath() {
        return "/wca/login";
    }
}
