/*
 * Servings range as two strings, gte and lte, matched by field name.
 */
package com.talbeza.commonframework.https.jsonstructure.scantocook.recipesearch;

import java.io.Serializable;

public class Serving implements Serializable {

    public String gte;

    public String lte;
}
