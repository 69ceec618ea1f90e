/*
 * Holds one appliance profile read from or written to JSON with Gson. Each @SerializedName ties a
 * JSON key to its m-prefixed field, so renaming a Java field leaves the wire format unchanged. The
 * getters and setters read and replace fields with no checks, and any field whose key is missing
 * from the JSON stays null. RecipeSearchPostData reuses this type for its supportedDeviceProfiles
 * list.
 */
package com.talbeza.commonframework.https.jsonstructure.scantocook.RecipeCapability;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Profile {
    @SerializedName("applianceId")
    private String mApplianceId;
    @SerializedName("applianceJid")
    private String mApplianceJid;
    @SerializedName("applianceNickname")
    private String mApplianceNickname;
    @SerializedName("applianceType")
    private String mApplianceType;
    @SerializedName("profileId")
    private String mProfileId;
    @SerializedName("recipeCapabilities")
    private List<String> mRecipeCapabilities;

    public String getApplianceId() {
        return mApplianceId;
    }

    public String getApplianceJid() {
        return mApplianceJid;
    }

    public String getApplianceNickname() {
        return mApplianceNickname;
    }

    public String getApplianceType() {
        return mApplianceType;
    }

    public String getProfileId() {
        return mProfileId;
    }

    /**
     * Returns the stored list itself, so a caller's edits to it change this profile. It is null
     * when the JSON had no recipeCapabilities key.
     */
    public List<String> getRecipeCapabilities() {
        return mRecipeCapabilities;
    }

    public void setApplianceId(String applianceId) {
        mApplianceId = applianceId;
    }

    public void setApplianceJid(String applianceJid) {
        mApplianceJid = applianceJid;
    }

    public void setApplianceNickname(String applianceNickname) {
        mApplianceNickname = applianceNickname;
    }

    public void setApplianceType(String applianceType) {
        mApplianceType = applianceType;
    }

    public void setProfileId(String profileId) {
        mProfileId = profileId;
    }

    public void setRecipeCapabilities(List<String> recipeCapabilities) {
        mRecipeCapabilities = recipeCapabilities;
    }

}
