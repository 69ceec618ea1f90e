/*
 * One media item of a recipe; it and its Size list are Serializable, so the whole graph can be
 * serialized.
 */
package com.talbeza.commonframework.https.jsonstructure.scantocook.reciperesult;

import java.io.Serializable;
import java.util.ArrayList;

public class Media implements Serializable {
    public String id;
    public String type;
    public String mimetype;
    public ArrayList<Size> sizes;
}
