/*
 * Serializable card with a title, a description, a large image and a list of
 * ExtraCardviewContents. It is built only through a package-private constructor and read through
 * getters.
 */
package com.talbeza.commonframework.https.jsonstructure.extra;

import java.io.Serializable;
import java.util.ArrayList;

public class ExtraCardviewList implements Serializable {

    String title;
    String description;
    String imageLarge;
    ArrayList<ExtraCardviewContents> content;

    /**
     * Stores the raw ArrayList as the typed content list without copying it, so callers must pass
     * only ExtraCardviewContents elements.
     */
    ExtraCardviewList(String title, String description, String imageLarge, ArrayList content) {
        this.title = title;
        this.description = description;
        this.imageLarge = imageLarge;
        this.content = content;
    }

    public ArrayList<ExtraCardviewContents> getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public String getImageLarge() {
        return imageLarge;
    }

    public String getTitle() {
        return title;
    }
}
