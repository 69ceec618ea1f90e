/*
 * Maps an appliance XML element onto public string fields with Simple XML; unknown child elements
 * are ignored, and nickname and serial may be absent.
 */
package com.talbeza.commonframework.https.xmlstructure;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "appliance", strict = false)
public class Appliance {
    @Element(name = "nickname", required = false)
    public String nickname;

    @Element(name = "mac")
    public String mac;

    @Element(name = "model")
    public String model;

    @Element(name = "serial", required = false)
    public String serial;

    @Element(name = "jidfull")
    public String jidfull;

    @Element(name = "type")
    public String type;

}
