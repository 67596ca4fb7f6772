/*
 * A Parcelable record of an id, an owner user_id and a name, so it can travel in an Intent or
 * Bundle. The parcel constructor reads the three strings in the order writeToParcel writes them,
 * and changing one order alone would swap fields.
 */
package br.com.almebex.sinaleticografo

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class Psicossoma(
  var id: String? ,
  var user_id: String?,
  var nome: String?
): Parcelable {
  constructor(parcel: Parcel) : this(
      parcel.readString(),
      parcel.readString(),
      parcel.readString()) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(id)
    parcel.writeString(user_id)
    parcel.writeString(nome)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<Psicossoma> {
    override fun createFromParcel(parcel: Parcel): Psicossoma {
      return Psicossoma(parcel)
    }

    override fun newArray(size: Int): Array<Psicossoma?> {
      return arrayOfNulls(size)
    }
  }
}
