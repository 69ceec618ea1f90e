/*
 * One instruction parameter: name and type, allowed values or sizes, an int range, and whether it
 * is required.
 */
package com.talbeza.commonframework.https.jsonstructure.scantocook.reciperesult;

import java.util.ArrayList;

public class Parameter {
    public String name;
    public String type;
    public ArrayList<String> allowedValues;
    public int minimumValue;
    public int maximumValue;
    public ArrayList<String> allowedSizes;
    public boolean isRequired;
}
