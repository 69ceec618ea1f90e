/*
 * Top-level JSON shape holding user and store identifiers plus a list of named NestItems.
 */
package com.talbeza.commonframework.https.jsonstructure.nest;

import java.util.ArrayList;

public class NestActivation {
    public String kind;
    public String userId;
    public String storeId;
    public String namespace;
    public ArrayList<NestItems> items;
}
