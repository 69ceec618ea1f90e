/*
 * Binds one network entry from a scan list; strict=false lets Simple XML skip elements it does not
 * know.
 */
package com.talbeza.commonframework.https.jsonstructure.commissioning;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (name="networks", strict = false)
public class NetworkInfo {
    // With data=true the value is written as CDATA; with required=false the field stays null when
    // the element is absent.
    @Element (name="ssid", data = true, required = false)
    public String ssid;

    @Element (name="securityMode", data = true, required = false)
    public String securityMode;

    @Element (name="passphrase", data = true, required = false)
    public String passphrase;
}
