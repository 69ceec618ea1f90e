/*
 * Response envelope pairing a kind tag with one Recipe.
 */
package com.talbeza.commonframework.https.jsonstructure.scantocook.reciperesult;

public class RecipeResult {
        public String kind;
        public Recipe recipe;
}
