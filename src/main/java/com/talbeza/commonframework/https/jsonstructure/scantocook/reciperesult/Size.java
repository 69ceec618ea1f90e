/*
 * One rendition of a media item: pixel sizes as strings, mediaUrl and internalMediaUrl, and its
 * mediaSha256 value.
 */
package com.talbeza.commonframework.https.jsonstructure.scantocook.reciperesult;

import java.io.Serializable;

public class Size implements Serializable {
    public String id;
    public String widthPixels;
    public String heightPixels;
    public String mediaUrl;
    public String internalMediaUrl;
    public String mediaSha256;
}
