/*
 * Builds a map from challenge-question id to question text out of an XML list. Each
 * challengequestionid and challengequestiontext element is buffered into fields. The closing
 * challengequestion tag stores the current pair.
 */
package com.talbeza.commonframework.xmlParsers;

import android.annotation.SuppressLint;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

@SuppressLint("UseSparseArrays")
public class ChallengeQuestionsXmlParserHandler extends DefaultHandler {
    
    /**
     * Kept across entries, so an entry without its own text or id reuses the previous one.
     */
    private String question ="";
    private int id=0;
    private Boolean currentElement = false;
    private String currentValue = "";
    private HashMap<Integer, String> result = new HashMap<Integer, String>();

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
        if (qName.equalsIgnoreCase("challengequestionid")) 
        {
        	// Non-numeric or empty text throws NumberFormatException out of the parse.
        	id = Integer.parseInt(currentValue);
        } 
        else if (qName.equalsIgnoreCase("challengequestiontext")) 
        {
        	question = currentValue;
        } 
        else if (qName.equalsIgnoreCase("challengequestion")) 
        {
        	// A repeated id replaces the earlier question, because HashMap keeps one value per
        	// key.
        	result.put(id, question);
        }
    }

    public HashMap<Integer, String> getResult() {
        return result;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        currentElement = true;
        currentValue = "";
    }
    
}
