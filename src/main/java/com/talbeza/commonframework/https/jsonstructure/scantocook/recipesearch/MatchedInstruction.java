/*
 * Gson maps a matched instruction onto these fields: required capability strings, a label, an
 * instruction id and a CookTime range, whose isEmpty and isSet checks then apply.
 */
package com.talbeza.commonframework.https.jsonstructure.scantocook.recipesearch;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MatchedInstruction implements Serializable {

    @SerializedName("requiredCapabilities")
    public List<String> requiredCapabilities;

    @SerializedName("label")
    public String label;

    @SerializedName("instructionId")
    public String instructionId;

    @SerializedName("recipeCookTimeMins")
    public CookTime recipeCookTimeMins;
}
