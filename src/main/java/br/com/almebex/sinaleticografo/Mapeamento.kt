/*
 * Carries one mapping record, with its date, time, free-text fields and lists of related entries,
 * as a Parcelable so it can pass between Android components inside a Parcel. The secondary
 * constructor reads the fields in exactly the order writeToParcel writes them. Adding, removing or
 * reordering a property must therefore change both in step, or every later field is read from the
 * wrong position. The CREATOR companion is what the platform calls to rebuild single instances and
 * arrays.
 */
package br.com.almebex.sinaleticografo

import android.os.Parcel
import android.os.Parcelable

class Mapeamento(

    var id: String?,
    var user_id: String?,
    var data: String?,
    var hora: String?,
    var local: ArrayList<Local>?,
    var sinal: ArrayList<Sinal>?,
    var companhia: ArrayList<Companhia>?,
    var contexto: String?,
    var soma: ArrayList<Soma>?,
    var energossoma: ArrayList<Energossoma>?,
    var psicossoma: ArrayList<Psicossoma>?,
    var mentalsoma: String?,
    var hipotese: ArrayList<Hipotese>?,
    var informacoes: String?,
    var sincronicidades: String?,
    var categoria: ArrayList<Categoria>?,
    var hipotese_comprovada: Boolean?,
    var explicacao_comprovacao: String?

) : Parcelable {
    /**
     * Each list is read into a fresh ArrayList, and the element class's loader is passed so the
     * stored element types can be resolved while the values are unmarshalled.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        ArrayList<Local>().apply { parcel.readList(this, Local::class.java.classLoader) },
        ArrayList<Sinal>().apply { parcel.readList(this, Sinal::class.java.classLoader) },
        ArrayList<Companhia>().apply { parcel.readList(this, Companhia::class.java.classLoader) },
        parcel.readString(),
        ArrayList<Soma>().apply { parcel.readList(this, Soma::class.java.classLoader) },
        ArrayList<Energossoma>().apply { parcel.readList(this, Energossoma::class.java.classLoader) },
        ArrayList<Psicossoma>().apply { parcel.readList(this, Psicossoma::class.java.classLoader) },
        parcel.readString(),
        ArrayList<Hipotese>().apply { parcel.readList(this, Hipotese::class.java.classLoader) },
        parcel.readString(),
        parcel.readString(),
        ArrayList<Categoria>().apply { parcel.readList(this, Categoria::class.java.classLoader) },
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(user_id)
        parcel.writeString(data)
        parcel.writeString(hora)
        parcel.writeList(local)
        parcel.writeList(sinal)
        parcel.writeList(companhia)
        parcel.writeString(contexto)
        parcel.writeList(soma)
        parcel.writeList(energossoma)
        parcel.writeList(psicossoma)
        parcel.writeString(mentalsoma)
        parcel.writeList(hipotese)
        parcel.writeString(informacoes)
        parcel.writeString(sincronicidades)
        parcel.writeList(categoria)
        // writeValue is used for the nullable Boolean so that null survives the round trip; the
        // constructor reads it back with readValue and a safe cast, giving null rather than false.
        parcel.writeValue(hipotese_comprovada)
        parcel.writeString(explicacao_comprovacao)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must be named CREATOR, because the platform looks up that static field to recreate
     * Mapeamento objects from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Mapeamento> {
        override fun createFromParcel(parcel: Parcel): Mapeamento {
            return Mapeamento(parcel)
        }

        override fun newArray(size: Int): Array<Mapeamento?> {
            return arrayOfNulls(size)
        }
    }
}
