/*
 * Same fields as NestActivation and NestUserDataList: identifiers plus a NestItems list.
 */
package com.talbeza.commonframework.https.jsonstructure.nest;

import java.util.ArrayList;

public class NestStructures {
    public String kind;
    public ArrayList<NestItems> items;
    public String namespace;
    public String storeId;
    public String userId;
}
