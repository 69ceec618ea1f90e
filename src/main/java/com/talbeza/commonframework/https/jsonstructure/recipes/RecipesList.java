/*
 * Top-level recipe feed: a version string and a list of Recipe cards, each read through a getter.
 */
package com.talbeza.commonframework.https.jsonstructure.recipes;

import java.util.ArrayList;

public class RecipesList {
    String version;
    ArrayList<Recipe> cards;

    public ArrayList<Recipe> getCards() {
        return cards;
    }

    public String getVersion() {
        return version;
    }
}
