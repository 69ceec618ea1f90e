/*
 * Top-level recipe search response holding a kind string and the list of results.
 */
package com.talbeza.commonframework.https.jsonstructure.scantocook.recipesearch;

import java.util.ArrayList;

public class RecipeSearch {

    public String kind;

    public ArrayList<RecipeSearchResult> result;
}
