/*
 * Parses notification settings for a product line into a list of NotificationData. A notification
 * start tag opens a new object. Its child elements set sequence, name, display name, description
 * and default value. The closing notification tag appends it to the result.
 */
package com.talbeza.commonframework.xmlParsers;

import android.annotation.SuppressLint;

import com.talbeza.commonframework.https.jsonstructure.notification.NotificationData;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

@SuppressLint("UseSparseArrays")
public class NotificationByProductlineXmlParserHandler extends DefaultHandler {
    
    private int sequence;
    private Boolean currentElement = false;
    private String currentValue = "";
    private NotificationData notification = null;
    private ArrayList<NotificationData> result = new ArrayList<NotificationData>();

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
        if (qName.equalsIgnoreCase("sequence")) 
        {
        	// The sequence is passed on as text, with no number conversion.
        	notification.setSequence(currentValue);
        } 
        else if (qName.equalsIgnoreCase("name")) 
        {
        	notification.setName(currentValue);
        } 
        else if (qName.equalsIgnoreCase("displayname")) 
        {
        	notification.setDisplayName(currentValue);
        } 
        else if (qName.equalsIgnoreCase("description")) 
        {
        	notification.setDescription(currentValue);
        } 
        else if (qName.equalsIgnoreCase("defaultvalue")) 
        {
        	// Only the exact text "1" yields true; "0", "true", empty or anything else yields
        	// false.
        	if (currentValue.equals("1")) {
        		notification.setDefaultValue(Boolean.parseBoolean("true"));
        	}
        	else {
        		notification.setDefaultValue(Boolean.parseBoolean("false"));
        	}
        } 
        else if (qName.equalsIgnoreCase("notification")) 
        {
        	result.add(notification);
        }
    }

    public ArrayList<NotificationData> getResult() {
        return result;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        currentElement = true;
        currentValue = "";
        // The start tag must be lowercase "notification", while the end tags are compared ignoring
        // case.
        if (qName.equals("notification"))
        {
        	notification = new NotificationData();
        }
    }
    
}
