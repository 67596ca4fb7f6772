/*
 * Holds a company's id, owner id and name, and can travel in a Parcel; as a data class, equality
 * compares all three fields, which the adapter's chosen-list lookups use.
 */
package br.com.almebex.sinaleticografo

import android.os.Parcel
import android.os.Parcelable

data class Companhia(var id: String?, var user_id: String?, var nome: String?) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Order must match the Parcel constructor's reads, or fields swap.
        parcel.writeString(id)
        parcel.writeString(user_id)
        parcel.writeString(nome)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Companhia> {
        override fun createFromParcel(parcel: Parcel): Companhia {
            return Companhia(parcel)
        }

        override fun newArray(size: Int): Array<Companhia?> {
            return arrayOfNulls(size)
        }
    }
}
