/*
 * Describes one cooking group with the same shape as its microwave counterpart: an image
 * reference, a localized name, a type string and a list of Option entries. Gson binds each field
 * to its JSON key, and any key that is absent leaves its field null.
 */
package com.talbeza.commonframework.https.jsonstructure.advantium;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PrecisionCook implements Serializable {

    @SerializedName("image")
    private String mImage;
    @SerializedName("name")
    private Name mName;
    /**
     * The top of the Option tree for this group; each entry may nest more options, prompts and
     * cook cycles.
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
