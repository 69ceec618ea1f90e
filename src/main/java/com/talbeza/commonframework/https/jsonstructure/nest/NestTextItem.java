/*
 * Text for one setting: title, description, name and its default value, all strings.
 */
package com.talbeza.commonframework.https.jsonstructure.nest;

public class NestTextItem {
    public String title;
    public String description;
    public String name;
    public String defaultvalue;
}
