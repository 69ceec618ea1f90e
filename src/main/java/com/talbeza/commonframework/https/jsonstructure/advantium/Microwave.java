/*
 * Describes one cooking group: an image reference, a localized name, a type string and the list of
 * Option entries to choose from. Gson binds each of these to its JSON key.
 */
package com.talbeza.commonframework.https.jsonstructure.advantium;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Microwave {

    @SerializedName("image")
    private String mImage;
    @SerializedName("name")
    private Name mName;
    /**
     * Null when the JSON lacks "options"; each Option in it may hold further option lists of its
     * own.
     */
    @SerializedName("options")
    private List<Option> mOptions;
    @SerializedName("type")
    private String mType;

    public String getImage() {
        return mImage;
    }

    public Name getName() {
        return mName;
    }

    public List<Option> getOptions() {
        return mOptions;
    }

    public String getType() {
        return mType;
    }

    public void setImage(String mImage) {
        this.mImage = mImage;
    }

    public void setName(Name mName) {
        this.mName = mName;
    }

    public void setOptions(List<Option> mOptions) {
        this.mOptions = mOptions;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

}
