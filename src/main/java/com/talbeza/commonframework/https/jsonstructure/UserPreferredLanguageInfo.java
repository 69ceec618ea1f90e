/*
 * Payload with kind preset to "user#language", while userId and language start empty.
 */
package com.talbeza.commonframework.https.jsonstructure;

public class UserPreferredLanguageInfo {

    public String kind = "user#language";

    public String userId= "";

    public String language = "";

}
