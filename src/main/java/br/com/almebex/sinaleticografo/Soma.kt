/*
 * Holds one item's id, owner user_id, nome and classe as nullable strings, and lets Android pass
 * it between components as a Parcelable; CREATOR rebuilds instances through the Parcel
 * constructor.
 */
package br.com.almebex.sinaleticografo

import android.os.Parcel
import android.os.Parcelable

data class Soma(var id: String?, var user_id: String?, var nome: String?, var classe: String?) : Parcelable {
    /**
     * Reads the fields in the exact order writeToParcel writes them, so reordering either side
     * would swap values between fields.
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
        parcel.writeString(classe)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Soma> {
        override fun createFromParcel(parcel: Parcel): Soma {
            return Soma(parcel)
        }

        override fun newArray(size: Int): Array<Soma?> {
            return arrayOfNulls(size)
        }
    }
}
