/*
 * Holds three nullable strings that Android can write to and rebuild from a Parcel through
 * CREATOR.
 */
package br.com.almebex.sinaleticografo

import android.os.Parcel
import android.os.Parcelable

data class Sinal(var id: String?, var user_id: String?, var nome: String?) : Parcelable{

    /**
     * Parcel reads are positional, so this order must match writeToParcel: id, user_id, nome.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(user_id)
        parcel.writeString(nome)
    }

    override fun describeContents(): Int {
        // 0 means the parcel holds no file descriptors.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Sinal> {
        override fun createFromParcel(parcel: Parcel): Sinal {
            return Sinal(parcel)
        }

        override fun newArray(size: Int): Array<Sinal?> {
            return arrayOfNulls(size)
        }
    }

}
