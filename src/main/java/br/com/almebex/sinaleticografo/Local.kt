/*
 * Carries a place record through Intents and Bundles as a Parcelable. The secondary constructor
 * must read strings in writeToParcel's order, or values land in the wrong fields.
 */
package br.com.almebex.sinaleticografo

import android.os.Parcel
import android.os.Parcelable

/**
 * Fields are written and read in the same order: id, user_id, nome, area.
 */
data class Local(var id: String?, var user_id: String?, var nome: String?, var area: String?) : Parcelable {

    /**
     * readString() can return null, which the nullable fields accept.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(user_id)
        parcel.writeString(nome)
        parcel.writeString(area)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR, the companion becomes the static field Android looks up to rebuild Local
     * objects.
     */
    companion object CREATOR : Parcelable.Creator<Local> {
        override fun createFromParcel(parcel: Parcel): Local {
            return Local(parcel)
        }

        override fun newArray(size: Int): Array<Local?> {
            return arrayOfNulls(size)
        }
    }
}
