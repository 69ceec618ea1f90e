/*
 * One instruction option tied to an appliance: the appliance ids, nickname and type, the cavity,
 * and the instruction id and label.
 */
package com.talbeza.commonframework.https.jsonstructure.scantocook.recipeinstructionresult;

public class RecipeInstruction {
    public String applianceId;
    public String applianceJid;
    public String applianceNickname;
    public String applianceType;
    public String cavity;
    public String instructionId;
    public String instructionLabel;
}
