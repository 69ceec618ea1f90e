package com.talbeza.commonframework.https.xmlstructure;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Nickname and serial may be missing; mac, model, jidfull and type are required, since Simple XML
 * elements default to required.
 */
@Root(name = "appliance")
public class Appliance {
    @Element(name = "nickname", required = false)
    public String nickname;

    @Element(name = "mac")
    @Attribute(required = true)
    public String mac;

    @Element(name = "model")
    @Attribute(required = true)
    public String model;

    @Element(name = "serial", required = false)
    public String serial;

    @Element(name = "jidfull")
    public String jidfull;

    @Element(name = "type")
    @Attribute(required = true)
    public String type;

}
