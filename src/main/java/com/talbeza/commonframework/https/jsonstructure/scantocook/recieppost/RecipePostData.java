/*
 * Request body for running a recipe on an appliance. It has public, unchecked fields, and kind
 * starts preset to the run-recipe tag.
 */
package com.talbeza.commonframework.https.jsonstructure.scantocook.recieppost;

public class RecipePostData {

    public String kind = "recipe#runRecipe";
    public String ackTimeout;
    public String applianceId;
    public String applianceType;
    public String userId;
    public String recipeId;
    public String cavity;
    public String instruction;
    public String startState;
    public boolean sendStepNotification;
    public int stepIndex;

    /**
     * Builds a multi-line key:value text of the request. cavity and stepIndex do not appear in it.
     */
    @Override
    public String toString(){
        return String.format("kind:%s\nuserId:%s\napplianceId:%s\napplianceType:%s\nrecipeId:%s\ninstructino:%s\nstartState:%s\nackTimeout:%s\nsendStepNotification:%s",
                kind, userId, applianceId, applianceType, recipeId, instruction, startState, ackTimeout, sendStepNotification);
    }
}
