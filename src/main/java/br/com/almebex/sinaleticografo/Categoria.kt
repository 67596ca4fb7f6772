/*
 * Holds a category's id, user_id and nome, and lets it be passed through Android Parcels by
 * writing and reading the three strings in one fixed order.
 */
package br.com.almebex.sinaleticografo

import android.os.Parcel
import android.os.Parcelable

data class Categoria(
    var id: String?,
    var user_id: String?,
    var nome: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * The write order must match the order the secondary constructor reads in, or the fields will
     * be restored into the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(user_id)
        parcel.writeString(nome)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Categoria> {
        override fun createFromParcel(parcel: Parcel): Categoria {
            return Categoria(parcel)
        }

        /**
         * Gives Parcelable arrays of the requested size, with every slot null until filled.
         */
        override fun newArray(size: Int): Array<Categoria?> {
            return arrayOfNulls(size)
        }
    }
}
