package br.com.almebex.sinaleticografo

import android.os.Parcel
import android.os.Parcelable

// Parcelable é uma maneira muito mais eficiente de serializar dados no Kotlin sobre o Java Serializable
//Esta interface foi criada para que tamanhas operações de serialização não sejam custosas.
data class Hipotese(
    var id: String?,
    var user_id: String?,
    var nome: String?
) : Parcelable{
    /**
     * Reads the fields in the same order writeToParcel writes them. Changing one order without the
     * other swaps id, user_id and nome.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ){
    }
    //describeContents() deve retornar um valor indicando a marshallização de tipos
    //que possivelmente serão inclusos neste parcel.
    override fun describeContents(): Int {
        // Zero, because the parcel holds only strings and no file descriptors.
        return 0
    }
    //Escreve o valor dos atributos da classe no parcel
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(user_id)
        parcel.writeString(nome)
    }

    /**
     * The platform uses this CREATOR to rebuild instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<Hipotese> {
        override fun createFromParcel(parcel: Parcel): Hipotese {
            return Hipotese(parcel)
        }

        override fun newArray(size: Int): Array<Hipotese?> {
            return arrayOfNulls(size)
        }
    }

}
