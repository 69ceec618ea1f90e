/*
 * Request body for updating a recipe execution; Gson writes each field under its @SerializedName
 * key. mStepIndex is a boxed Long, so by default Gson leaves it out when it is null, while the
 * primitive mSendStepNotification is always written.
 */
package com.talbeza.commonframework.https.jsonstructure.scantocook.reciepexecutionpost;

import com.google.gson.annotations.SerializedName;

public class RecipeExecutionPost {
    @SerializedName("applianceId")
    public String mApplianceId;
    @SerializedName("applianceType")
    public String mApplianceType;
    @SerializedName("executionId")
    public String mExecutionId;
    @SerializedName("kind")
    public String mKind;
    @SerializedName("sendStepNotification")
    public boolean mSendStepNotification;
    @SerializedName("status")
    public String mStatus;
    @SerializedName("stepIndex")
    public Long mStepIndex;
    @SerializedName("userId")
    public String mUserId;
}
