/*
 * Plain record of four public string fields, used as one entry in the UuidInfo list.
 */
package com.talbeza.commonframework.https.jsonstructure.appliance;

public class UuidItem {
    public String id;
    public String gea;
    public String hw;
    public String sw;
}
