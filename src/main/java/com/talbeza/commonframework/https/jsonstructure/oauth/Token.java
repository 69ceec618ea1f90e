/*
 * Holds OAuth token values, each field tagged with a Simple XML Element of the same name;
 * expires_in is an Integer, unlike the string fields.
 */
package com.talbeza.commonframework.https.jsonstructure.oauth;

import org.simpleframework.xml.Element;

public class Token {

    @Element(name = "access_token")
    public String access_token;

    @Element(name = "id_token")
    public String id_token;

    @Element(name = "refresh_token")
    public String refresh_token;

    @Element(name = "expires_in")
    public Integer expires_in;

    @Element(name = "token_type")
    public String token_type;
}
