/*
 * Turns an appliance-list XML response into a list of Appliance objects, one per appliance
 * element, using SAX callbacks. startElement clears the text buffer and opens a new Appliance at
 * each appliance tag. characters gathers that element's text. endElement copies the text into the
 * matching setter and appends the finished Appliance at the closing appliance tag. The handler
 * holds its state in fields, so each parse needs a fresh instance.
 */
package com.talbeza.commonframework.xmlParsers;

import com.talbeza.commonframework.applianceManager.Appliance;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AppliancesListXmlParserHandler extends DefaultHandler {
    
    /**
     * True only between a start tag and the next end tag, so whitespace between elements is not
     * gathered.
     */
    private Boolean currentElement = false;
    private String currentValue = "";
    private Appliance appliance = null;
    private ArrayList<Appliance> result = new ArrayList<Appliance>();
	
    /**
     * Builds a virtual appliance from the manager's host name, tokens and user key. endElement
     * adds one after the first real appliance while the manager reports ready.
     */
    private Appliance simulatorApplianceFotTest() {
		Appliance appTest = new Appliance();
		appTest.setSerialNumber(ApplianceMangerKt.Companion.getInstance().getHostName());
		appTest.setAccountId(ApplianceMangerKt.Companion.getInstance().getDeviceToken());
		appTest.setProductCode(ApplianceMangerKt.Companion.getInstance().getSessionToken());
		appTest.setModelName(ApplianceMangerKt.Companion.getInstance().getAccountName(), true);
		appTest.setDisplayName("", true);
		appTest.setTypeName("virtual device");
      	appTest.setStatus("available");
        
        return appTest;
	}

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        if (currentElement) 
        {
            // SAX may deliver one element's text in several chunks, so chunks are appended rather
            // than assigned.
            currentValue = currentValue + new String(ch, start, length);
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException
    {
        currentElement = false;
        // Tag names are compared ignoring case. Each child tag is stored on the Appliance opened
        // by the most recent appliance start tag.
        if (qName.equalsIgnoreCase("jidfull")) {
            appliance.setSerialNumber(currentValue);
        } 
        else if (qName.equalsIgnoreCase("model")) {
        	appliance.setModelName(currentValue, true);
        } 
        else if (qName.equalsIgnoreCase("serial")) {
        	appliance.setDisplayName(currentValue, true);
        }
        else if (qName.equalsIgnoreCase("mac")) {
        	appliance.setAccountId(currentValue);
        } 
        else if (qName.equalsIgnoreCase("type")) {
        	
        	// Only the exact value "APPL" becomes product code "07"; any other type text is stored
        	// as it is.
        	if (currentValue.equals("APPL")) {
        		currentValue = "07";
        	}
        	
        	appliance.setProductCode(currentValue);
        }
        else if (qName.equalsIgnoreCase("nickname")) {
        	appliance.setTypeName(currentValue);
        } 
        else if (qName.equalsIgnoreCase("appliance")) {
        	result.add(appliance);
        	
        	// The size check is true only right after the first appliance is added. For two
        	// appliances while the manager is ready, the list becomes [first, virtual, second].
        	if (result.size() == 1 && ApplianceMangerKt.Companion.getInstance().isReady()) {
        		result.add(simulatorApplianceFotTest());
        	}
        }
    }

    public ArrayList<Appliance> getResult() {
        return result;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        currentElement = true;
        currentValue = "";
        // This match is case-sensitive, unlike endElement, so only a lowercase appliance tag opens
        // a new Appliance.
        if (qName.equals("appliance")){
        	appliance = new Appliance();
        }
    }
}
