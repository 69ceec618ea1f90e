/*
 * Models one node in a tree of cooking choices that Gson builds from JSON. A node can carry a
 * CookRequest with its settings, several localized texts, three child lists (options, options1,
 * options2) of further Option nodes, and cook_cycles, a list of lists of Options. Gson fills the
 * whole nested structure recursively, and the getters return the same objects, so edits through
 * them change the tree in place. The isVisible flag has no @SerializedName, so under default Gson
 * settings it is read and written under its own field name.
 */
package com.talbeza.commonframework.https.jsonstructure.advantium;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Option implements Serializable {

    @SerializedName("cook_request")
    private CookRequest mCookRequest;
    @SerializedName("food_title")
    private FoodTitle mFoodTitle;
    /**
     * Primitive int, so an object without "id" gets 0, which cannot be told apart from a real id
     * of 0.
     */
    @SerializedName("id")
    private int mId;
    @SerializedName("image")
    private String mImage;
    @SerializedName("instructions")
    private Instructions mInstructions;
    @SerializedName("mode_title")
    private ModeTitle mModeTitle;
    @SerializedName("name")
    private Name mName;
    /**
     * Each of the three child lists may be null on its own; code that walks the tree must check
     * every one before going down.
     */
    @SerializedName("options")
    private List<Option> mOptions;
    @SerializedName("options1")
    private List<Option> mOptions1;
    @SerializedName("options2")
    private List<Option> mOptions2;
    /**
     * Three separate prompt texts. Nothing in this class links a prompt to a particular child
     * list.
     */
    @SerializedName("prompt")
    private Prompt mPrompt;
    @SerializedName("prompt1")
    private Prompt mPrompt1;
    @SerializedName("prompt2")
    private Prompt mPrompt2;
    @SerializedName("tray")
    private Tray mTray;
    @SerializedName("type")
    private String mType;
    @SerializedName("user_messages")
    private List<UserMessage> mUserMessages;
    /**
     * Starts false. The class has an implicit no-arg constructor that runs this initializer, so an
     * Option built from JSON without the key keeps false.
     */
    private boolean isVisible= false;
    /**
     * Public, and also reachable through its getter and setter. Each inner list is one cycle of
     * Option entries, and either the outer list or an inner one may be null.
     */
    @SerializedName("cook_cycles")
    public List<List<Option>> mCookCycles;

    public CookRequest getCookRequest() {
        return mCookRequest;
    }

    public FoodTitle getFoodTitle() {
        return mFoodTitle;
    }

    public int getId() {
        return mId;
    }

    public String getImage() {
        return mImage;
    }

    public Instructions getInstructions() {
        return mInstructions;
    }

    public ModeTitle getModeTitle() {
        return mModeTitle;
    }

    public Name getName() {
        return mName;
    }

    public List<Option> getOptions() {
        return mOptions;
    }

    public List<Option> getOptions1() {
        return mOptions1;
    }

    public List<Option> getOptions2() {
        return mOptions2;
    }

    public Prompt getPrompt() {
        return mPrompt;
    }

    public Prompt getPrompt1() {
        return mPrompt1;
    }

    public Prompt getPrompt2() {
        return mPrompt2;
    }

    public Tray getTray() {
        return mTray;
    }

    public String getType() {
        return mType;
    }

    public List<UserMessage> getUserMessages() {
        return mUserMessages;
    }

    public boolean getVisible(){
        return  isVisible;
    }
    /**
     * Returns the same nested list object that the public field holds.
     */
    public List<List<Option>> getmCoogetmCookCycleskCycles() {
        return mCookCycles;
    }

    public void setCookRequest(CookRequest mCookRequest) {
        this.mCookRequest = mCookRequest;
    }

    public void setFoodTitle(FoodTitle mFoodTitle) {
        this.mFoodTitle = mFoodTitle;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public void setImage(String mImage) {
        this.mImage = mImage;
    }

    public void setInstructions(Instructions mInstructions) {
        this.mInstructions = mInstructions;
    }

    public void setModeTitle(ModeTitle mModeTitle) {
        this.mModeTitle = mModeTitle;
    }

    public void setName(Name mName) {
        this.mName = mName;
    }

    public void setOptions(List<Option> mOptions) {
        this.mOptions = mOptions;
    }

    public void setOptions1(List<Option> mOptions1) {
        this.mOptions1 = mOptions1;
    }

    public void setOptions2(List<Option> mOptions2) {
        this.mOptions2 = mOptions2;
    }

    public void setPrompt(Prompt mPrompt) {
        this.mPrompt = mPrompt;
    }

    public void setPrompt1(Prompt mPrompt1) {
        this.mPrompt1 = mPrompt1;
    }

    public void setPrompt2(Prompt mPrompt2) {
        this.mPrompt2 = mPrompt2;
    }

    public void setTray(Tray mTray) {
        this.mTray = mTray;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public void setUserMessages(List<UserMessage> mUserMessages) {
        this.mUserMessages = mUserMessages;
    }

    public void setVisible(boolean isVisible){
        this.isVisible= isVisible;
    }
    public void setmCookCycles(List<List<Option>> mCookCycles) {
        this.mCookCycles = mCookCycles;
    }

}
