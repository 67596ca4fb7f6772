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
import java.util.Locale

class SinalAdapter(private var activity: ListaActivity, private var context: Context?,
                   private val itemResource: Int,
                   private var itens: ArrayList<Sinal>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    private val TAG = SinalAdapter::class.java.simpleName

    // ENABLE SEARCH
    private var itensListFull: ArrayList<Sinal>? = itens

    init {
        Log.d(TAG, "init itens " + itens)
        Log.d(TAG, "init  Full " + itensListFull)
    }

    override fun getItemCount(): Int {
        // A null list counts as zero items.
        return if (itens != null && itens!!.isNotEmpty()) {
            itens!!.size
        } else {
            0
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(itemResource, parent, false)
        Log.d(TAG, "entrou na onCreateViewHolder")
        return ItemHolder(view)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as ItemHolder
        val sinal: Sinal = itens!![position]

        itemHolder.nome.text = sinal.nome

        // Holders are recycled, so the listener is replaced on every bind to tie the checkbox to
        // this position's sinal.
        // The tick comes from the chosen list, so a recycled checkbox shows this item's state.
        itemHolder.checkbox.isChecked = activity.listaSinaisEscolhidos.contains(sinal)
        itemHolder.checkbox.setOnClickListener {

            if(itemHolder.checkbox.isChecked) {
                // Checking adds the sinal to the activity's chosen list, and unchecking removes
                // it.
                activity.listaSinaisEscolhidos.add(sinal)
                Log.d(TAG, "ADDED nome ${sinal.nome}")
            }else {
                activity.listaSinaisEscolhidos.remove(sinal)
                Log.d(TAG, "REMOVED nome ${sinal.nome}")
            }
        }

        Log.d(TAG, "nome ${sinal.nome}")
    }


    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nome: TextView = itemView.findViewById(R.id.item_nome)
        private val classificacao: TextView = itemView.findViewById(R.id.item_classificacao)
        val checkbox: CheckBox = itemView.findViewById(R.id.item_checkbox)

        init {
            // The classification field is always hidden in this list.
            classificacao.visibility = View.GONE
        }
    }

    fun update(novosItens: ArrayList<Sinal>) {
        // The full list takes the new items and is shown again, so clearing a search later
        // doesn't bring back the old items.
        itensListFull!!.clear()
        itensListFull!!.addAll(novosItens)
        itens = itensListFull
        notifyDataSetChanged()
    }

    fun deleteItem(viewHolder: RecyclerView.ViewHolder, ctx: Context, db: FirebaseFirestore, userId: String, tipo: String) {
        val sinal: Sinal = itens!![viewHolder.adapterPosition]
        val id: String = sinal.id!!
        val user_id: String = sinal.user_id!!
        // Items owned by "public" are never removed; the user gets a toast and the row is put back.
        if (user_id != "public") {
            // The row is removed locally, from the shown and the full list, before the activity is
            // asked to delete the stored item by id.
            itensListFull!!.remove(itens!!.removeAt(viewHolder.adapterPosition))
            notifyItemRemoved(viewHolder.adapterPosition)
            activity.deleteItem(ctx, db, userId, tipo, id)
        }
        else {
            notifyItemChanged(viewHolder.adapterPosition)
            Toast.makeText(ctx, "Voc\u00ea n\u00e3o pode excluir este " + tipo, Toast.LENGTH_LONG).show()
        }
    }

    // ENABLE SEARCH
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val filteredList = ArrayList<Sinal>()
                val str: String? = charSequence?.toString()?.lowercase(Locale.getDefault())
                // Queries of three characters or fewer show the whole list, so "abc" lists
                // everything and "abcd" starts filtering.
                // Runs on the filter's worker thread, so itens is left alone: publishResults
                // swaps it on the main thread.
                val lista: ArrayList<Sinal>?
                if (str.isNullOrEmpty() || str == "" || str.length <= 3) {
                    lista = itensListFull
                } else {
                    // Matching is a case-insensitive substring test on nome, so "pare" matches
                    // "Placa Pare".
                    filteredList.addAll(
                            itensListFull!!.filter { sinal -> sinal.nome!!.lowercase(Locale.getDefault()).contains(str) }
                    )
                    lista = filteredList
                }

                val results = FilterResults()
                results.values = lista
                return results

            }

            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                itens = filterResults.values as ArrayList<Sinal>
                notifyDataSetChanged()
            }
        }
    }

}
