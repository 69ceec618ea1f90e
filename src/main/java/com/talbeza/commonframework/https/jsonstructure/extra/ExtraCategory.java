package com.talbeza.commonframework.https.jsonstructure.extra;

/**
 * One category of extras.json: its title, image and the link whose contents
 * (ExtraContents) getContents fetches.
 */
public class ExtraCategory {

    String title;
    String image;
    String link;

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }
}
