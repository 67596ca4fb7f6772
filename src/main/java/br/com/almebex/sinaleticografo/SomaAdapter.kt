package br.com.almebex.sinaleticografo

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.firestore.FirebaseFirestore

class SomaAdapter(private var activity: ListaActivity, private var context: Context?, private val itemResource: Int, private var itens: ArrayList<Soma>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    private val TAG: String = SomaAdapter::class.java.simpleName
    /**
     * This starts as the same list object as itens. The filter falls back to it to show every row
     * again.
     */
    private var itensListFull: ArrayList<Soma>? = itens

    init {
        Log.d(TAG, "init itens " + itens)
        Log.d(TAG, "init  Full " + itensListFull)
    }

    //método que retorna o número de itens da lista.
    override fun getItemCount(): Int {
        return if (itens != null && itens!!.isNotEmpty()) {
            itens!!.size
        } else 0
    }



    //método obrigatório que retorna o viewHolder construído a partir do layout
    //Recebe como parâmetro o ViewGroup e o viewType. Este método inflará uma view
    //criará um viewHolder a partir dela e a retornará.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(itemResource, parent, false)
        Log.d(TAG, "entrou na onCreateViewHolder")
        return ItemHolder(view)
    }

    //método obrigatório que recebe os dados da fonte e vincula com o item retornado
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as ItemHolder
        val atualItem = itens!![position]
        itemHolder.nome.text = atualItem.nome
        itemHolder.classificacao.text = atualItem.classe
        // The listener is set on every bind, so a recycled checkbox adds or removes the item bound
        // now, not one bound earlier.
        // The tick comes from the chosen list, so a recycled checkbox shows this item's state.
        itemHolder.checkbox.isChecked = activity.listaSomaEscolhidos.contains(atualItem)
        itemHolder.checkbox.setOnClickListener {
            if (itemHolder.checkbox.isChecked) {
                activity.listaSomaEscolhidos.add(atualItem)
                Log.d(TAG, "ADDED nome " + atualItem.nome + " classificacao " + atualItem.classe)
            } else {
                activity.listaSomaEscolhidos.remove(atualItem)
                Log.d(TAG, "REMOVED nome " + atualItem.nome + " classificacao " + atualItem.classe)
            }
        }
        Log.d(TAG, "nome " + atualItem.nome + " classificacao " + atualItem.classe)

    }

    fun update(novosItens: ArrayList<Soma>) {
        // The full list takes the new items and is shown again, so clearing a search later
        // doesn't bring back the old items.
        itensListFull!!.clear()
        itensListFull!!.addAll(novosItens)
        itens = itensListFull
        notifyDataSetChanged()
    }

    fun deleteItem(viewHolder: RecyclerView.ViewHolder, ctx: Context, db: FirebaseFirestore, userId: String, tipo: String) {
        // Both id and user_id must be non-null here.
        val atualItem = itens!![viewHolder.adapterPosition]
        val itemId = atualItem.id!!
        val itemUserId = atualItem.user_id!!

        // Rows whose user_id is "public" stay and are put back. Other rows leave the shown and the
        // full list at once, and the activity then deletes them by id.
        if (itemUserId != "public") {
            itensListFull!!.remove(itens!!.removeAt(viewHolder.adapterPosition))
            notifyItemRemoved(viewHolder.adapterPosition)
            activity.deleteItem(ctx, db, userId, tipo, itemId)
        } else {
            notifyItemChanged(viewHolder.adapterPosition)
            Toast.makeText(ctx, "Você não pode excluir este $tipo", Toast.LENGTH_LONG).show()
        }
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nome: TextView = itemView.findViewById(R.id.item_nome)
        val classificacao: TextView = itemView.findViewById(R.id.item_classificacao)
        val checkbox: CheckBox = itemView.findViewById(R.id.item_checkbox)
    }

    override fun getFilter(): Filter { //filtrar
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val filteredList = ArrayList<Soma>()
                val filterPattern = constraint?.toString()?.toLowerCase()
                // Only text of four or more characters filters; shorter, empty or null text
                // restores the full list. For example, "plac" keeps a nome "Placa", while "pla"
                // shows all rows.
                // Runs on the filter's worker thread, so itens is left alone: publishResults
                // swaps it on the main thread.
                val lista: ArrayList<Soma>?
                if (filterPattern != null && filterPattern.isNotEmpty() && filterPattern != "" && filterPattern.length > 3) {
                    for (soma in itensListFull!!) {
                        // Case-insensitive substring match on nome, so nome must be non-null.
                        if (soma.nome!!.toLowerCase().contains(filterPattern)) {
                            filteredList.add(soma)
                        }
                    }
                    lista = filteredList
                } else {
                    lista = itensListFull
                }
                val results = FilterResults()
                results.values = lista
                return results
            }

            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                // results.values is always the list chosen in performFiltering, never null.
                itens = results.values as ArrayList<Soma>
                notifyDataSetChanged()
            }
        }
    }
}
