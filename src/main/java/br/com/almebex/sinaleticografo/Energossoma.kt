/*
 * Holds one entry's id, owner id and name, all nullable, and lets it be passed between components
 * inside a Parcel.
 */
package br.com.almebex.sinaleticografo

import android.os.Parcel
import android.os.Parcelable

data class Energossoma (var id: String?, var user_id: String?, var nome: String?) : Parcelable {

    /**
     * Reads must follow the order writeToParcel writes them, id, user_id, nome, or values land in
     * the wrong fields.
     */
    constructor(parcel: Parcel): this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
            )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(user_id)
        parcel.writeString(nome)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Energossoma> {
        override fun createFromParcel(parcel: Parcel): Energossoma = Energossoma(parcel)
        override fun newArray(size: Int): Array<Energossoma?> = arrayOfNulls(size)
    }
}
