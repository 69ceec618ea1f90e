/*
 * Maps a preference element whose name is an XML attribute and whose value is the element text;
 * the constructor sets both.
 */
package com.talbeza.commonframework.https.xmlstructure;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "preference")
public class Preference {
    @Attribute
    private String name;

    @Text
    public String text;

    public Preference(String name, String text) {
        this.name = name;
        this.text = text;
    }
}
