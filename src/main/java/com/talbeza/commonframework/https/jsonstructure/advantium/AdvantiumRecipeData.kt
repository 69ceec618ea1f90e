/*
 * Gson data shapes for recipe search. They cover wrappers holding search-result lists or maps, a
 * preference list, and filter options grouped by main ingredient, course, season, cuisine and
 * dietary preference.
 */
package com.talbeza.commonframework.https.jsonstructure.advantium

import com.talbeza.commonframework.https.jsonstructure.scantocook.recipesearch.RecipeSearchResult
import com.google.gson.annotations.SerializedName

class AdvantiumRecipeData {
    data class RecipeSearchList(
        var value: ArrayList<RecipeSearchResult>
    )

    /**
     * Search results grouped under string keys.
     */
    data class RecipeSearchMap(
        var value: Map<String, ArrayList<RecipeSearchResult>>
    )

    data class RecipeSearchPreferences(
        val preferences: List<String>
    )

    /**
     * One filter option: a value with its display text. isSelected has no annotation, so Gson maps
     * it by its field name.
     */
    data class Data(
        @SerializedName("value")
        var value: String,
        @SerializedName("displayString")
        val displayString: String,
        var isSelected: Boolean
    )

    data class RecipeSearchinfo(
        @SerializedName("kind")
        val kind: String,

        @SerializedName("mainIngredient")
        val mainIngredient: List<Data>,

        @SerializedName("course")
        val course: List<Data>,

        @SerializedName("season")
        val season: List<Data>,

        @SerializedName("cuisine")
        val cuisine: List<Data>,

        @SerializedName("dietaryPreference")
        val dietaryPreference: List<Data>,
    )
}
