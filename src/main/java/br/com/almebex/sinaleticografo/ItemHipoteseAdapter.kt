/*
 * Lists Hipotese entries in a RecyclerView, one row per entry, with its nome and a button that
 * deletes it. Rows are read from the ArrayList handed to the constructor, and that same list is
 * edited in place. A delete removes one entry and animates its row out, while update swaps in a
 * new set of entries and redraws every row.
 */
package br.com.almebex.sinaleticografo

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

/**
 * itens may be null and then shows as empty; update with a null list fails on its first !!.
 */
class ItemHipoteseAdapter(private var activity: CadastroMapeamentoActivity, private var context: Context?, private val itemResource: Int, private var itens: ArrayList<Hipotese>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val TAG: String = ItemHipoteseAdapter::class.java.simpleName

    private var itensListFull = itens

    init {
        Log.d(TAG, "init itens " + itens)
        Log.d(TAG, "init  Full " + itensListFull)
    }

    /**
     * Both views are looked up once, when the holder is built, and are reused each time the holder
     * is rebound.
     */
    class ItemHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val nome: TextView = itemView.findViewById(R.id.item)
        val btn_excluir_item: ImageView = itemView.findViewById(R.id.btn_excluir_item)
    }

    override fun getItemCount(): Int {
        return if (itens == null || itens!!.isEmpty()) {
            0
        } else {
            itens!!.size
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(itemResource, parent, false)
        Log.d(TAG, "entrou na onCreateViewHolder")
        return ItemHolder(view)
    }


    /**
     * getItemCount returns 0 for a null list, so this is reached only when itens holds entries.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ItemHolder
        val item = this.itens!![position]

        holder.nome.text = item.nome
        // Each bind sets a new listener, which replaces the one left from the item this recycled
        // holder showed before.
        holder.btn_excluir_item.setOnClickListener {
            deleteItem(holder)
            Log.d(TAG, "REMOVED nome "+ item.nome)

        }

        Log.d(TAG, "nome "+ item.nome + " ")
    }

    fun update(novosItens: ArrayList<Hipotese>) {
        itens!!.clear()
        itens!!.addAll(novosItens)
        notifyDataSetChanged()
    }

    private fun deleteItem(viewHolder: RecyclerView.ViewHolder) {
        // A second tap while the row is being removed finds no position; the row is already gone.
        if (viewHolder.adapterPosition == RecyclerView.NO_POSITION) return
        // removeAt does not change adapterPosition. It moves only once notifyItemRemoved is
        // queued, so both calls use the same index.
        itens!!.removeAt(viewHolder.adapterPosition)
        notifyItemRemoved(viewHolder.adapterPosition)
    }
}
