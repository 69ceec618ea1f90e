package com.talbeza.commonframework.https.jsonstructure.extra;

import java.io.Serializable;

/**
 * One block of an extras card. type is one of the ExtraCardType strings; the other fields are
 * set as that type needs them.
 */
public class ExtraCardviewContents implements Serializable {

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
