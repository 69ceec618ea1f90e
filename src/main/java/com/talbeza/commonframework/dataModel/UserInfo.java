package com.talbeza.commonframework.dataModel;

/**
 * A user's account details as the CBS XML API sends and takes them (register, account details).
 */
public class UserInfo {
    private String email = "";
    private String password = "";
    private String fristName = "";
    private String lastName = "";
    private String address = "";
    private String address2 = "";
    private String city = "";
    private String state = "";
    private String zip = "";
    private String country = "";
    private String phone = "";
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
        if (withCredentials) {
            xml.append("<email>").append(escapeXml(email)).append("</email>");
            xml.append("<password>").append(escapeXml(password)).append("</password>");
        }
        xml.append("<firstname>").append(escapeXml(fristName)).append("</firstname>");
        xml.append("<lastname>").append(escapeXml(lastName)).append("</lastname>");
        xml.append("<address>").append(escapeXml(address)).append("</address>");
        xml.append("<address2>").append(escapeXml(address2)).append("</address2>");
        xml.append("<city>").append(escapeXml(city)).append("</city>");
        xml.append("<state>").append(escapeXml(state)).append("</state>");
        xml.append("<zip>").append(escapeXml(zip)).append("</zip>");
        xml.append("<country>").append(escapeXml(country)).append("</country>");
        xml.append("<phone>").append(escapeXml(phone)).append("</phone>");
        xml.append("<challengequestionid1>").append(challengeQuestion1).append("</challengequestionid1>");
        xml.append("<challengeanswer1>").append(escapeXml(answer1)).append("</challengeanswer1>");
        xml.append("<challengequestionid2>").append(challengeQuestion2).append("</challengequestionid2>");
        xml.append("<challengeanswer2>").append(escapeXml(answer2)).append("</challengeanswer2>");
        return xml.toString();
    }

    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFristName() {
        return fristName;
    }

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

    public void setChallengeQuestion2(int challengeQuestion2) {
        this.challengeQuestion2 = challengeQuestion2;
    }

    public String getAnswer2() {
        return answer2;
    }

    public void setAnswer2(String answer2) {
        this.answer2 = answer2;
    }
}
