/*
 * User and store identifiers with a list of named NestItems, matching NestActivation's fields.
 */
package com.talbeza.commonframework.https.jsonstructure.nest;

import java.util.ArrayList;

public class NestUserDataList {

    public String namespace;
    public String storeId;
    public String kind;
    public String userId;
    public ArrayList<NestItems> items;
}
