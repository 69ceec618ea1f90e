/*
 * Response wrapping a kind tag, the user id and the list of RecipeInstruction entries.
 */
package com.talbeza.commonframework.https.jsonstructure.scantocook.recipeinstructionresult;

import java.util.ArrayList;

public class RecipeInstructionsResult {
    public String kind;
    public String userId;
    public ArrayList<RecipeInstruction> instructions;
}
