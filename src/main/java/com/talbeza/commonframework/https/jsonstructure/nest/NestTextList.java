/*
 * A typed list of NestTextItem whose items start as an empty list.
 */
package com.talbeza.commonframework.https.jsonstructure.nest;

import java.util.ArrayList;
import java.util.List;

public class NestTextList {
    public String type;
    public List<NestTextItem> items = new ArrayList<>();


}
