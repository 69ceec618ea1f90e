/*
 * Carries the kind, status, recipe id and execution id of one recipe execution, and implements
 * Parcelable so it can travel inside an Android Bundle or Intent.
 */
package com.talbeza.commonframework.https.jsonstructure.scantocook;

import android.os.Parcel;
import android.os.Parcelable;

public class RecipeExecutionId implements Parcelable{

    public String kind;
    public String status;
    public String recipeId;
    public String executionId;

    /**
     * Reads the four strings in exactly the order writeToParcel writes them. Adding or moving a
     * field in only one of the two methods would shift every value after it.
     */
    protected RecipeExecutionId(Parcel parcel) {
        kind = parcel.readString();
        status = parcel.readString();
        recipeId = parcel.readString();
        executionId = parcel.readString();
    }

    /**
     * Android finds this static field by name to rebuild instances from a Parcel. newArray only
     * allocates an array whose slots are null.
     */
    public static final Creator<RecipeExecutionId> CREATOR = new Creator<RecipeExecutionId>() {
        @Override
        public RecipeExecutionId createFromParcel(Parcel parcel) {
            return new RecipeExecutionId(parcel);
        }

        @Override
        public RecipeExecutionId[] newArray(int i) {
            return new RecipeExecutionId[i];
        }
    };

    @Override
    public String toString(){
        return String.format("kind:%s\nstatus:%s\nrecipeId:%s\nexecuteionId:%s"
                , kind, status, recipeId, executionId);
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors, so no content flags
     * apply.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(kind);
        parcel.writeString(status);
        parcel.writeString(recipeId);
        parcel.writeString(executionId);

    }
}
