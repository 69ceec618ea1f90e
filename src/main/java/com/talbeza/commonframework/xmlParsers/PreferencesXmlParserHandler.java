/*
 * Collects each preference element as a "name-text" string, taking the name from its name
 * attribute and the text from its content.
 */
package com.talbeza.commonframework.xmlParsers;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PreferencesXmlParserHandler extends DefaultHandler {
    
    /**
     * Set only by a preference start tag, so text of other elements is not gathered.
     */
    private boolean flag = false;
    private String name=null, data="";
    private ArrayList<String> result = new ArrayList<String>();
    
    
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException  {
    	if (flag) {
    		data = data + new String(ch, start, length);
    	}
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException  {
    	flag = false;
    	if (qName.equalsIgnoreCase(SingleDataXmlParserHandler.PREFERENCE)) {
    		// For name="sound" with text "on" this adds "sound-on". A missing name attribute gives
    		// null from getValue and so yields "null-on".
    		result.add(name+"-"+data);
    	}
    }

    public ArrayList<String> getResult() {
        return result;
    }
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    	// The buffer is cleared at every start tag, so only text after the last start tag
    	// survives.
    	data = "";
		if (qName.equalsIgnoreCase(SingleDataXmlParserHandler.PREFERENCE)) {
			name = attributes.getValue("name");
			flag =true;
		}
    }
}
