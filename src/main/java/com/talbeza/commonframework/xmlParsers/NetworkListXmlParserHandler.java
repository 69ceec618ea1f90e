/*
 * Reads a list of Wi-Fi networks from XML into WifiNetworkInfo objects. A networks start tag opens
 * a new object, and its ssid and securityMode children fill it in. The networks end tag appends it
 * to the result. The ssid and securityMode tags must sit inside a networks element, because
 * network is null until the first one starts.
 */
package com.talbeza.commonframework.xmlParsers;

import com.talbeza.commonframework.dataModel.WifiNetworkInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NetworkListXmlParserHandler extends DefaultHandler {

    private Boolean currentElement = false;
    private String currentValue = "";
    private WifiNetworkInfo network = null;
    private ArrayList<WifiNetworkInfo> result = new ArrayList<WifiNetworkInfo>();

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        if (currentElement) {
            currentValue = currentValue + new String(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        currentElement = false;
        if (qName.equalsIgnoreCase("ssid")) {

            // SSIDs longer than 32 characters are cut to their first 32. A 40-character name keeps
            // characters 0 to 31.
            if (currentValue.length() > 32) {

                currentValue = currentValue.substring(0, 32);
            }
            network.setSsid(currentValue);
        } else if (qName.equalsIgnoreCase("securityMode")) {
            network.setSecurityMode(currentValue);
        } else if (qName.equalsIgnoreCase("networks")) {
            result.add(network);
        }
    }

    public ArrayList<WifiNetworkInfo> getResult() {
        return result;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        currentElement = true;
        currentValue = "";
        // Matched case-sensitively, while the end tag is matched ignoring case.
        if (qName.equals("networks")) {
            network = new WifiNetworkInfo();
        }
    }
}
