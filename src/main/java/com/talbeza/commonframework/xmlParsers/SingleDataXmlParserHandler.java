/*
 * Pulls the text of one chosen element out of an XML response. The caller sets the tag name with
 * setTag before parsing, and getResult afterwards returns that text, or null if the tag never
 * appeared.
 */
package com.talbeza.commonframework.xmlParsers;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SingleDataXmlParserHandler extends DefaultHandler {
	
    /**
     * Several constants share a value: MACID and MAC_ID are both "macid", MODEL_VALIDATE and
     * REGISTRATION_STATUS both "status", AVAILABLE_VERSION and CURRENT_VERSION both "version".
     */
    public static final String MACID = "macid";
    public static final String MODEL_VALIDATE = "status";
    public static final String AVAILABLE_VERSION = "version";
    public static final String REGISTRATION_TOKEN = "registrationtoken";
    public static final String PROVISIONING_TOKEN = "applianceprovisioningtoken";
    public static final String MOBILE_DEVICE_TOKEN = "mobiledevicetoken";
    public static final String REGISTRATION_STATUS = "status";
    public static final String CURRENT_VERSION = "version";
    public static final String CHALLEGE_ID = "challengeid";
    public static final String XMPP_ADDR = "xmppaddress";
    public static final String XMPP_PORT = "xmppport";
    public static final String XMPP_JID = "jid";
    public static final String XMPP_JIDPASS = "jidpassword";
    
    public static final String PREFERENCE = "preference";
    public static final String MAC_ID = "macid";
    public static final String CHALLEGE_Q = "question";
    
    /**
     * Set by a matching start tag and cleared once the first text chunk arrives. From then on,
     * collecting carries the rest.
     */
    private boolean flag = false;
    private boolean collecting = false;
    private String result=null;
    private String tag=null;
    
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException  {
    	// Keeps the text that follows a matching start tag up to the next end tag, across several
    	// characters calls. A later matching tag overwrites result.
    	if (flag) {
    		result = new String(ch, start, length);
    		flag=false;
    		collecting = true;
    	} else if (collecting) {
    		// collecting is cleared only by an end tag, so text from a child start tag inside the
    		// matched element is appended as well.
    		result = result + new String(ch, start, length);
    	}
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
    	collecting = false;
    }

    public String getResult() {
        return result;
    }
    
    public void setTag(String aTag) {
    	tag = aTag;
    }
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

		// With no tag set, equalsIgnoreCase(null) is false, so nothing matches and the result
		// stays null.
		if (qName.equalsIgnoreCase(tag)) {
			flag =true;
		}
    }
}
