/*
 * Response shape for one recipe execution: its ids, label, description, media URL and checksum,
 * and the ordered executionSteps, which reuse the recipe Step type.
 */
package com.talbeza.commonframework.https.jsonstructure.scantocook.recipeexecutionresult;

import com.talbeza.commonframework.https.jsonstructure.scantocook.reciperesult.Step;

import java.util.ArrayList;

public class Execution {
    public String cavity;
    public String created;
    public String description;
    public ArrayList<Step> executionSteps;
    public String id;
    public String instructionId;
    public String label;
    public String mediaUrl;
    public String mediaSha256;
    public String recipeId;
    public String userId;
    /**
     * A primitive, so it reads false when never assigned.
     */
    public boolean isScanToCook;
}
