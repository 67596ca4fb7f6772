/*
 * Lists each Soma of a supplied list as a RecyclerView row showing its name plus a delete image,
 * and edits that list directly. A tap on the image drops the entry via deleteItem, while update
 * replaces every entry at once.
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

class ItemSomaAdapter (
        private var activity: CadastroMapeamentoActivity,
        private var context: Context?,
        private val itemResource : Int,
        private var itens: ArrayList<Soma>?
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val TAG: String = ItemSomaAdapter::class.java.simpleName
    /**
     * Refers to the very list object in itens rather than a copy, so it follows every removal and
     * update.
     */
    private var itensListFull: ArrayList<Soma>? = itens
    init {
        Log.d(TAG, "init itens $itens")
        Log.d(TAG, "init  Full $itensListFull")
    }
    override fun getItemCount()=
        when {
        itens.isNullOrEmpty() -> 0
        else -> this.itens!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent!!.context).inflate(itemResource, parent, false)
        Log.d(TAG, "entrou na onCreateViewHolder")
        return ItemSomaAdapter.ItemHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var holder= holder as ItemHolder
        val item = itens?.get(position)
        holder.nome.text = item!!.nome
        // The position is read only when the image is tapped, so rows shifted by earlier deletions
        // still remove their own entry.
        holder.btn_excluir_item.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                deleteItem(holder)
                Log.d(TAG, "REMOVED nome ${item!!.nome}")
            }
        })
        Log.d(TAG, "nome ${item!!.nome} ")
    }

    fun update(novosItens: ArrayList<Soma>){
        // Requires non-null itens. Because the list is cleared and refilled rather than replaced,
        // the caller's list changes too.
        itens!!.clear()
        itens!!.addAll(novosItens)
        notifyDataSetChanged()
        }

    private fun deleteItem(viewHolder: RecyclerView.ViewHolder) {
        // A second tap while the row is being removed finds no position; the row is already gone.
        if (viewHolder.adapterPosition == RecyclerView.NO_POSITION) return
        // With [X, Y], tapping Y removes index 1 from the list, and then that row is animated out.
        itens!!.removeAt(viewHolder.adapterPosition)
        notifyItemRemoved(viewHolder.adapterPosition)
    }

    class ItemHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val nome: TextView = itemView.findViewById(R.id.item)
        val btn_excluir_item: ImageView = itemView.findViewById(R.id.btn_excluir_item)
    }
}
