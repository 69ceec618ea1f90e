/*
 * Full recipe record carried inside RecipeResult: identity and metadata, flags, text lists, the
 * nested capability and parameter instructions, ordered steps and media.
 */
package com.talbeza.commonframework.https.jsonstructure.scantocook.reciperesult;

import java.util.ArrayList;

public class Recipe {

    public String id;
    public String dateCreated;
    public String appId;
    public String label;
    public String brand;
    public String notes;
    public String servings;
    public boolean isPublic;
    public boolean isValidated;
    public ArrayList<String> barcodes;
    public ArrayList<String> tags;
    public ArrayList<String> ingredients;
    public ArrayList<CapabilityInstruction> capabilityInstructions;
    /**
     * ParameterInstruction compares by id, so contains or indexOf on this list matches on id
     * alone.
     */
    public ArrayList<ParameterInstruction> parameterInstructions;
    public ArrayList<String> styleInstructions;
    public ArrayList<Step> steps;
    public ArrayList<Media> media;
}
