/*
 * Holds the sign-up and account fields as plain mutable strings and two numeric question ids, and
 * turns them into a flat run of XML elements with no root element. Callers fill the fields through
 * the setters, then call toXmlString to get the fragment to embed in a request. Each text value is
 * escaped with Smack's StringUtils.escapeForXML as it is written; the two ids are written as
 * decimal numbers.
 */
package com.talbeza.commonframework.dataModel;

import org.jivesoftware.smack.util.StringUtils;

/**
 * A user's account details as the CBS XML API sends and takes them (register, account details).
 */
public class UserInfo {
    /**
     * Every string field starts as "", so a field never set produces an empty element such as
     * "<city></city>" rather than being left out.
     */
    private String email = "";
    private String password = "";
    /**
     * Kept under this spelling by getFristName and setFristName; it is written out as the
     * "firstname" element.
     */
    private String fristName = "";
    private String lastName = "";
    private String address = "";
    private String address2 = "";
    private String city = "";
    private String state = "";
    private String zip = "";
    private String country = "";
    private String phone = "";
    /**
     * Question ids default to 0 and are appended as numbers, so they need no escaping.
     */
    private int challengeQuestion1 = 0;
    private String answer1 = "";
    private int challengeQuestion2 = 0;
    private String answer2 = "";

    /**
     * The details as XML elements, in the order of the account-details request; with
     * withCredentials (registration) the email and password come first.
     */
    public String toXmlString(boolean withCredentials) {
        StringBuilder xml = new StringBuilder();
        // Without credentials the fragment begins at "<firstname>"; email and password are the
        // only fields that depend on the flag.
        if (withCredentials) {
            xml.append("<email>").append(StringUtils.escapeForXML(email)).append("</email>");
            xml.append("<password>").append(StringUtils.escapeForXML(password)).append("</password>");
        }
        // The fields after this point are written in a fixed order, whatever the flag; a server
        // that reads elements by position relies on that order.
        xml.append("<firstname>").append(StringUtils.escapeForXML(fristName)).append("</firstname>");
        xml.append("<lastname>").append(StringUtils.escapeForXML(lastName)).append("</lastname>");
        xml.append("<address>").append(StringUtils.escapeForXML(address)).append("</address>");
        xml.append("<address2>").append(StringUtils.escapeForXML(address2)).append("</address2>");
        xml.append("<city>").append(StringUtils.escapeForXML(city)).append("</city>");
        xml.append("<state>").append(StringUtils.escapeForXML(state)).append("</state>");
        xml.append("<zip>").append(StringUtils.escapeForXML(zip)).append("</zip>");
        xml.append("<country>").append(StringUtils.escapeForXML(country)).append("</country>");
        xml.append("<phone>").append(StringUtils.escapeForXML(phone)).append("</phone>");
        // Appended through StringBuilder.append(int), so 0 becomes
        // "<challengequestionid1>0</challengequestionid1>".
        xml.append("<challengequestionid1>").append(challengeQuestion1).append("</challengequestionid1>");
        xml.append("<challengeanswer1>").append(StringUtils.escapeForXML(answer1)).append("</challengeanswer1>");
        xml.append("<challengequestionid2>").append(challengeQuestion2).append("</challengequestionid2>");
        xml.append("<challengeanswer2>").append(StringUtils.escapeForXML(answer2)).append("</challengeanswer2>");
        return xml.toString();
    }

    /**
     * Email has only a setter here; toXmlString reads it only when withCredentials is true.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Stored as given; it is escaped only when written out by toXmlString.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getFristName() {
        return fristName;
    }

    /**
     * The value given here is what appears in the "firstname" element.
     */
    public void setFristName(String fristName) {
        this.fristName = fristName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getChallengeQuestion1() {
        return challengeQuestion1;
    }

    /**
     * Any int is accepted, with no range check; toXmlString writes it as given.
     */
    public void setChallengeQuestion1(int challengeQuestion1) {
        this.challengeQuestion1 = challengeQuestion1;
    }

    public String getAnswer1() {
        return answer1;
    }

    public void setAnswer1(String answer1) {
        this.answer1 = answer1;
    }

    public int getChallengeQuestion2() {
        return challengeQuestion2;
    }

    /**
     * Same rules as the first question id, written to "challengequestionid2".
     */
    public void setChallengeQuestion2(int challengeQuestion2) {
        this.challengeQuestion2 = challengeQuestion2;
    }

    public String getAnswer2() {
        return answer2;
    }

    /**
     * Escaped when written out, so characters such as "<" or "&" in an answer stay inside the
     * element.
     */
    public void setAnswer2(String answer2) {
        this.answer2 = answer2;
    }
}
