/*
 * Top-level Gson shape of a recipe-capability reply: a kind tag, the user id, and a list of
 * Profile objects, one per appliance, each with its capability strings. The accessors do no
 * checks, and mProfiles is null when its key is absent.
 */
package com.talbeza.commonframework.https.jsonstructure.scantocook.RecipeCapability;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecipeCapability {
    @SerializedName("kind")
    private String mKind;
    @SerializedName("profiles")
    private List<Profile> mProfiles;
    @SerializedName("userId")
    private String mUserId;

    public String getKind() {
        return mKind;
    }

    public List<Profile> getProfiles() {
        return mProfiles;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setKind(String kind) {
        mKind = kind;
    }

    public void setProfiles(List<Profile> profiles) {
        mProfiles = profiles;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }
}
