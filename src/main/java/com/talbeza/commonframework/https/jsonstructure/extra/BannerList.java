package com.talbeza.commonframework.https.jsonstructure.extra;

/**
 * One banner of banner.json: its image and the link it opens.
 */
public class BannerList {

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
