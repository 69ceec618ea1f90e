/*
 * One recipe search hit mapped from JSON, with names, an id, a label, a servings range, the
 * matched instructions and media items.
 */
package com.talbeza.commonframework.https.jsonstructure.scantocook.recipesearch;

import com.talbeza.commonframework.https.jsonstructure.scantocook.reciperesult.Media;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RecipeSearchResult implements Serializable {

    /**
     * Without an annotation these are matched by field name, so renaming them changes which JSON
     * key fills them.
     */
    public String recipeName;

    public String recipeID;

    /**
     * The JSON key is label, so renaming the Java field does not affect parsing.
     */
    @SerializedName("label")
    public String title;

    @SerializedName("servings")
    public Serving servings;

    @SerializedName("matchedInstructions")
    public List<MatchedInstruction> matchedInstructions;

    @SerializedName("media")
    public List<Media> media;
}
