/*
 * Holds one recipe instruction's id, label, cook time, required capabilities and steps, and makes
 * it Parcelable so Android can carry it in a Bundle or Intent.
 */
package com.talbeza.commonframework.https.jsonstructure.scantocook.reciperesult

import android.os.Parcel
import android.os.Parcelable

data class CapabilityInstruction(
    val id: String?,
    val label: String?,
    val cookTimeMins: String?,
    val requiredCapabilities: List<String>?,
    val steps: List<String>?
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering either side would
     * put values into the wrong properties. A null list written by writeStringList comes back as
     * null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.createStringArrayList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(label)
        parcel.writeString(cookTimeMins)
        parcel.writeStringList(requiredCapabilities)
        parcel.writeStringList(steps)
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so the Android framework can find the static creator when it
     * rebuilds instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<CapabilityInstruction> {
        override fun createFromParcel(parcel: Parcel): CapabilityInstruction {
            return CapabilityInstruction(parcel)
        }

        override fun newArray(size: Int): Array<CapabilityInstruction?> {
            return arrayOfNulls(size)
        }
    }
}
