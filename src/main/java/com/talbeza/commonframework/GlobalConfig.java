package com.talbeza.commonframework;

/**
 * Contains all the config related static variables and functions
 */
public class GlobalConfig {
    private static final String mdtUrl = "api.cloud.example/v1/mdt";
    private static final String fldMdtUrl = "api-fld.cloud.example/v1/mdt";

    /**
     * Public, so code can write it directly without going through setFlags. Every environment
     * getter reads it on each call.
     */
    public static int envFlags;

    /**
     * These stay empty until the matching set* method runs. A getter called earlier returns the
     * empty value for its environment.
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
     * Host and path strings carry no scheme prefix, so callers must add one.
     */
    public static String getCbsBaseUrl() {
        return isProduction() ? "secure.cloud.example/cbsrestendpoint/v1" :
                "secure-q.cloud.example/cbsrestendpoint/v1";
    }

    public static String getAuthUrl() {
        return isProduction() ? "accounts.cloud.example/oauth2/getoken" :
                "accounts-fld.cloud.example/oauth2/getoken";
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

    /**
     * Set this before reading any getter, because none of them cache the environment.
     */
    public static void setFlags(int flags) {
        envFlags = flags;
    }

    public static String getClientId() {
        return isProduction() ? prodClientId : fldClientId;
    }

    public static String getSecret() {
        return isProduction() ? prodSecret : fldSecret;
    }

    public static String getApiHost() {
        return isProduction() ? "api.cloud.example" :
                "api-fld.cloud.example";
    }

    public static String getDrsHost() {
        return isProduction() ? "drs.cloud.example" :
                "drs-fld.cloud.example";
    }

    public static String getDrsScheme() {
        return isProduction() ? prodDrsScheme : fldDrsScheme;
    }

    public static String getNestHost() {
        return isProduction() ? "nest.cloud.example" :
                "nest-fld.cloud.example";
    }

    public static String getNestScheme() {
        return isProduction() ? prodNestScheme : fldNestScheme;
    }

    public static String getOauthRedirect() {
        return isProduction() ? prodOauthRedirect : fldOauthRedirect;
    }



    public static boolean isProduction() {
        // Production is bit value 2: flags 2 or 3 select production, flags 0 or 1 select the fld
        // values.
        return (envFlags & 2) > 0;
    }

    public static String getLoginUrl() {
        return isProduction() ?
                "accounts.cloud.example/consumer/login" :
                "accounts-fld.cloud.example/consumer/login";
    }

    public static String getMdtUrl() {
        return isProduction() ? mdtUrl : fldMdtUrl;
    }

    public static String getOauthTokenUrl() {
        return isProduction() ?
                "accounts.cloud.example/oauth2/token" :
                "accounts-fld.cloud.example/oauth2/token";
    }


    public static String getAccountsHost() {
        return isProduction() ?
                "accounts.cloud.example" :
                "accounts-fld.cloud.example";
    }

    public static String getAltKey() {
        return isProduction() ? prodAltKey : fldAltKey;
    }

    /**
     * Both aliases return the same environment-dependent token URL.
     */
    public static String getTokenUrl() {
        return getOauthTokenUrl();
    }

    public static String getTokenEndpoint() { return getOauthTokenUrl(); }

    /**
     * These relative paths are identical in both environments.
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
