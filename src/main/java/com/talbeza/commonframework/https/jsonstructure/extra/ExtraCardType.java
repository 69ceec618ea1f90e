package com.talbeza.commonframework.https.jsonstructure.extra;

/**
 * Lists the card layout types; each constant carries a string that is identical to its own name.
 */
public enum ExtraCardType {

    titleImage("titleImage"),
    imageLink("imageLink"),
    titleText("titleText"),
    image("image"),
    gap("gap"),
    text("text"),
    iconTextLink("iconTextLink");

    /**
     * Same text as name(), returned by getType.
     */
    private String type;
    ExtraCardType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
