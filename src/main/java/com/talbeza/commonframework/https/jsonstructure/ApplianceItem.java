/*
 * A Gson model of one appliance entry from the cloud. Every field is bound to the JSON key of the
 * same name by @SerializedName and marked @Expose, so a Gson built to take only exposed fields
 * still reads and writes it. All values, including online, are kept as strings, exactly as sent.
 */
package com.talbeza.commonframework.https.jsonstructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApplianceItem {

    /**
     * AccountUtil derives the appliance's MAC and account id from the text of this jid.
     */
    @SerializedName("jid")
    @Expose
    private String jid;
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("applianceId")
    @Expose
    private String applianceId;
    @SerializedName("serial")
    @Expose
    private String serial;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("model")
    @Expose
    private String model;
    @SerializedName("kind")
    @Expose
    private String kind;
    @SerializedName("nickname")
    @Expose
    private String nickname;
    /**
     * A string, not a boolean; callers compare its text themselves.
     */
    @SerializedName("online")
    @Expose
    private String online;
    /**
     * Stays null when the JSON has no "capabilities" key, so callers must check for null before
     * iterating.
     */
    @SerializedName("capabilities")
    @Expose
    private List<String> capabilities = null;

    public String getApplianceId() {
        return applianceId;
    }

    /**
     * Returns the list held by this item, so changes made through it change the item.
     */
    public List<String> getCapabilities() {
        return capabilities;
    }

    public String getJid() {
        return jid;
    }

    public String getKind() {
        return kind;
    }

    public String getModel() {
        return model;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOnline() {
        return online;
    }

    public String getSerial() {
        return serial;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public void setCapabilities(List<String> capabilities) {
        this.capabilities = capabilities;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
