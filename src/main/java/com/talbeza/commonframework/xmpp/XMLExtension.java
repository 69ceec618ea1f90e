package com.talbeza.commonframework.xmpp;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * A message extension that writes the XML added to it as it is, e.g.
 * "<body><request>...</request></body>".
 */
public class XMLExtension implements PacketExtension {
    private final StringBuilder body = new StringBuilder();

    public void addBody(String xml) {
        body.append(xml);
    }

    @Override
    public String getElementName() {
        return "body";
    }

    @Override
    public String getNamespace() {
        return "";
    }

    @Override
    public String toXML() {
        return body.toString();
    }
}
