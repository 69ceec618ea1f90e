/*
 * One named entry whose data field holds a list of NestData values.
 */
package com.talbeza.commonframework.https.jsonstructure.nest;

import java.util.ArrayList;

public class NestItems {
    public String name;
    public ArrayList<NestData> data;
}
