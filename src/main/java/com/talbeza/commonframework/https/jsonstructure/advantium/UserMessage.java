/*
 * Holds a message text under "en", an optional nested UserMessage under "user_message", and a time
 * value, each bound by Gson. The nesting is recursive, so a message can wrap another as deep as
 * the JSON goes, and any level may be null.
 */
package com.talbeza.commonframework.https.jsonstructure.advantium;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserMessage implements Serializable {

    @SerializedName("en")
    private String mEn;
    @SerializedName("user_message")
    private UserMessage mUserMessage;
    /**
     * A boxed Long, so null means the JSON had no time, which stays distinct from 0.
     */
    @SerializedName("user_message_time")
    private Long mUserMessageTime;

    public String getEn() {
        return mEn;
    }

    public UserMessage getUserMessage() {
        return mUserMessage;
    }

    public Long getUserMessageTime() {
        return mUserMessageTime;
    }

    public void setEn(String mEn) {
        this.mEn = mEn;
    }

    public void setUserMessage(UserMessage mUserMessage) {
        this.mUserMessage = mUserMessage;
    }

    public void setUserMessageTime(Long mUserMessageTime) {
        this.mUserMessageTime = mUserMessageTime;
    }

}
