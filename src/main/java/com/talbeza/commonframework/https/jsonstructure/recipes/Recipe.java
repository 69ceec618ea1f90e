/*
 * One recipe card with large and logo images and a RecipeContents list, read only through getters.
 */
package com.talbeza.commonframework.https.jsonstructure.recipes;

import java.util.ArrayList;

public class Recipe {
    String imageLarge;
    String imageLogo;
    ArrayList<RecipeContents> content;

    public String getImageLarge() {
        return imageLarge;
    }

    public String getImageLogo() {
        return imageLogo;
    }

    /**
     * Returns the stored list itself, so changes made by callers alter this recipe.
     */
    public ArrayList<RecipeContents> getContent() {
        return content;
    }
}
