/*
 * Fills one XMPPCredential from XML, storing the jid, password, server address and port text as
 * each element closes.
 */
package com.talbeza.commonframework.xmlParsers;

import com.talbeza.commonframework.dataModel.XMPPCredential;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMPPCredentialParserHandler extends DefaultHandler {
    
    private Boolean currentElement = false;
    private String currentValue = "";
    /**
     * One object serves the whole parse, so a later duplicate tag replaces an earlier value.
     */
    private XMPPCredential result = new XMPPCredential();

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        if (currentElement) 
        {
            currentValue = currentValue + new String(ch, start, length);
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException
    {
        currentElement = false;
        if (qName.equalsIgnoreCase("jid")) 
        {
            result.setJid(currentValue);
        } 
        else if (qName.equalsIgnoreCase("jidpassword")) 
        {
            result.setJidPassword(currentValue);
        } 
        else if (qName.equalsIgnoreCase("xmppaddress")) 
        {
        	result.setXmppAddress(currentValue);
        } 
        else if (qName.equalsIgnoreCase("xmppport")) 
        {
        	// The port is kept as text, and no number check is made here.
        	result.setXmppPort(currentValue);
        }
    }

    public XMPPCredential getResult() {
        return result;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        currentElement = true;
        currentValue = "";
    }
    
}
