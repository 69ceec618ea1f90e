package com.talbeza.commonframework.https.jsonstructure.recipes;

/**
 * One block of a recipe card. type names the kind of block (as ExtraCardType does for extras);
 * the other fields are set as that type needs them.
 */
public class RecipeContents {
    String type;
    String title;
    String text;
    String image;
    String link;

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
