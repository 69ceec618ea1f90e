/*
 * Response shape for an execution's state: appliance, user, status and current step index, with
 * the Execution details nested under execution.
 */
package com.talbeza.commonframework.https.jsonstructure.scantocook.recipeexecutionresult;

public class RecipeExecutionResult {
    public String applianceId;
    public String applianceType;
    public int currentStepIndex;
    public Execution execution;
    public String kind;
    public String userId;
    public String status;
    public String Execution;

}
