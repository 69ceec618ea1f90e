/*
 * Request body for a recipe search. kind is preset to the search tag, and a query, a user id, a
 * upcA value, a cookbook flag, device profiles, a cook-time range and several filter lists can be
 * set. isPreferenceSet tells whether any filter beyond the query is active.
 */
package com.talbeza.commonframework.https.jsonstructure.scantocook.recieppost;

import com.talbeza.commonframework.https.jsonstructure.scantocook.RecipeCapability.Profile;
import com.talbeza.commonframework.https.jsonstructure.scantocook.recipesearch.CookTime;

import java.util.List;

public class RecipeSearchPostData {
    public String kind = "recipe#search";
    public String searchQuery;
    public String userId;
    public CookTime cookTimeMins;
    public List<Profile> supportedDeviceProfiles;
    public List<String> course;
    public List<String> season;
    public List<String> mainIngredient;
    public List<String> cuisine;
    public List<String> dietaryPreference;

    public String upcA;

    /**
     * Boxed, so null stands for unset, apart from true or false.
     */
    public Boolean isCookbook;

    // The default range 0-120 and the empty range 0-0 both count as not set.
    private boolean isCookTimeSet() {
        // Compares strings, so once cookTimeMins is set both gte and lte must be non-null. For
        // example, gte "10" with lte "30" returns true.
        if (cookTimeMins == null) return false;
        else if (cookTimeMins.gte.equals("0") && cookTimeMins.lte.equals("120")) return false;
        else
            return !(cookTimeMins.gte.equals("0") && cookTimeMins.lte.equals("0"));
    }

    /**
     * Returns true at the first non-null, non-empty list, checking course, season, mainIngredient,
     * cuisine and dietaryPreference in that order, then the cook-time range. searchQuery, upcA,
     * isCookbook and supportedDeviceProfiles never count.
     */
    public boolean isPreferenceSet() {
        if ((course!= null && course.size() > 0)||(season!= null && season.size() > 0)
        ||(mainIngredient!= null && mainIngredient.size() > 0 )|| (cuisine != null && cuisine.size() > 0)||
                (dietaryPreference != null && dietaryPreference.size() > 0) || isCookTimeSet()){
            return true;
        }else {
            return false;
        }
    }
}
