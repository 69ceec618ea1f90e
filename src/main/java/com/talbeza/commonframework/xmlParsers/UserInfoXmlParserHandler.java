/*
 * Fills one UserInfo from a user-profile XML response. Every start tag clears the buffer, and each
 * known end tag passes the buffered text to its setter. Unknown tags are ignored.
 */
package com.talbeza.commonframework.xmlParsers;

import com.talbeza.commonframework.dataModel.UserInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UserInfoXmlParserHandler extends DefaultHandler {
	private Boolean currentElement = false;
	private String currentValue = "";
	/**
	 * A single object is filled for the whole document, so a repeated tag overwrites the earlier
	 * value.
	 */
	private UserInfo result = new UserInfo();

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
		// Names are matched whole and ignoring case, so "address" and "address2" go to separate
		// setters.
		if (qName.equalsIgnoreCase("firstname")) {
			result.setFristName(currentValue);
		} else if (qName.equalsIgnoreCase("lastname")) {
			result.setLastName(currentValue);
		} else if (qName.equalsIgnoreCase("address")) {
			result.setAddress(currentValue);
		} else if (qName.equalsIgnoreCase("address2")) {
			result.setAddress2(currentValue);
		} else if (qName.equalsIgnoreCase("city")) {
			result.setCity(currentValue);
		} else if (qName.equalsIgnoreCase("state")) {
			result.setState(currentValue);
		} else if (qName.equalsIgnoreCase("zip")) {
			result.setZip(currentValue);
		} else if (qName.equalsIgnoreCase("country")) {
			result.setCountry(currentValue);
		} else if (qName.equalsIgnoreCase("phone")) {
			result.setPhone(currentValue);
		} else if (qName.equalsIgnoreCase("challengequestionid1")) {
			// Both question ids are parsed as integers. Empty or non-numeric text throws
			// NumberFormatException out of the parse.
			result.setChallengeQuestion1(Integer.parseInt(currentValue));

		} else if (qName.equalsIgnoreCase("challengequestionid2")) {
			result.setChallengeQuestion2(Integer.parseInt(currentValue));

		} else if (qName.equalsIgnoreCase("challengeanswer1")) {
			result.setAnswer1(currentValue);
		} else if (qName.equalsIgnoreCase("challengeanswer2")) {
			result.setAnswer2(currentValue);
		}
	}

	public UserInfo getResult() {
		return result;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentElement = true;
		currentValue = "";
	}

}
