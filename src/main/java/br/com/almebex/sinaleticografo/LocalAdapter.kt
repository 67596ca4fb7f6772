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

/**
 * This [LocalAdapter] is responsible for going through the Array List and returning
 * the appropriate View to display.
 */
class LocalAdapter(private var activity: ListaActivity, private var context: Context?, private val itemResource: Int, private var itens: ArrayList<Local>
)
    :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    Filterable {

    private val TAG = LocalAdapter::class.java.simpleName

    /**
     * Holds the same list object as itens, not a copy, until a search shows a filtered list; the
     * clear and addAll in update go into this one.
     */
    private var itensListFull = itens

    init {
        Log.d(TAG, "init itens ${itens}")
        Log.d(TAG, "init  Full ${itensListFull}")
    }

    override fun getItemCount(): Int {
        return itens.size
    }

    /**
     * Simple implementation of a ViewHolder.
     */
    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nome: TextView = itemView.findViewById(R.id.item_nome)
        val classificacao: TextView = itemView.findViewById(R.id.item_classificacao)
        val checkbox: CheckBox = itemView.findViewById(R.id.item_checkbox)
    }

    /**
     * Creates the appropriate ViewHolder for the position. For now, only one type
     * of ViewHolder is returned.
     *
     * @param parent the parent view
     * @param viewType the item view type
     * @return the ViewHolder specific to the position
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        val view = LayoutInflater.from(parent.context).inflate(itemResource, parent, false)
        Log.d(TAG,"entrou na onCreateViewHolder")
        return ItemHolder(view)
    }

    /**
     * Binds the item's name and area to the view holder. Clicking the check box
     * adds the item to or removes it from the activity's chosen list.
     *
     * @param holder the view holder
     * @param position the item position
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as ItemHolder
        val item: Local = itens[position]

        itemHolder.nome.text = item.nome
        itemHolder.classificacao.text = item.area

        // Holders are recycled, so the listener is replaced on every bind and always captures the
        // item now at this position.
        // The tick comes from the chosen list, so a recycled checkbox shows this item's state.
        itemHolder.checkbox.isChecked = activity.listaLocaisEscolhidos.contains(item)
        itemHolder.checkbox.setOnClickListener(View.OnClickListener {
            //when user click checkbox
            if (itemHolder.checkbox.isChecked()) {
                activity.listaLocaisEscolhidos.add(item)
                Log.d(TAG, "ADDED nome ${item.nome} classificacao ${item.area}")
            } else {
                activity.listaLocaisEscolhidos.remove(item)
                Log.d(TAG, "REMOVED nome ${item.nome} classificacao ${item.area}")
            }
        })

        Log.d("LocalAdapter", "nome ${item.nome} classificacao ${item.area}")
    }

    /**
     * Updates the list of items.
     */
    fun update(novosItens: ArrayList<Local>) {
        // The full list takes the new items and is shown again, so clearing a search later
        // doesn't bring back the old items.
        itensListFull.clear()
        itensListFull.addAll(novosItens)
        itens = itensListFull
        notifyDataSetChanged()
    }
    fun deleteItem(viewHolder: RecyclerView.ViewHolder, ctx: Context, db: FirebaseFirestore, userId: String, tipo: String) {
        // The id is read before removeAt, since the entry is gone from itens afterwards; id and
        // user_id must be non-null or this throws.
        val local: Local = itens[viewHolder.adapterPosition]
        val itemId: String = local.id!!
        val itemUserId: String = local.user_id!!

        // itens públicos não podem ser excluídos
        if (itemUserId != "public") {
            // The row leaves the shown and the full list before notifyItemRemoved so the count
            // RecyclerView reads afterwards is already one lower.
            itensListFull.remove(itens.removeAt(viewHolder.adapterPosition))
            notifyItemRemoved(viewHolder.adapterPosition)
            activity.deleteItem(ctx, db, userId, tipo, itemId)
        } else {
            notifyItemChanged(viewHolder.adapterPosition)
            Toast.makeText(ctx,"Você não pode excluir este ${tipo}",Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Overrides filter so that we can filter our data based on the query entered by user.
     * Queries of up to 3 characters show the full list.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {

                // Both the query and the names are lowercased with the default locale, so matching
                // ignores case: "Casa" finds "casa grande".
                val charSearch = charSequence?.toString()?.lowercase(Locale.getDefault())


                // Null, empty and queries up to 3 characters restore the full list: "sal" shows
                // everything, "sala" filters.
                // Runs on the filter's worker thread, so itens is left alone: publishResults
                // swaps it on the main thread.
                val lista = if (charSearch == null || charSearch.isEmpty() || charSearch == "" || charSearch.length <= 3) {
                    itensListFull
                } else {
                    val filteredList = ArrayList<Local>()
                    itensListFull.forEach { item ->

                        if (item.nome!!
                                .lowercase(Locale.getDefault())
                                .contains(charSearch)
                        ) {
                            filteredList.add(item)
                        }
                    }
                    filteredList
                }

                val filterResults = FilterResults()
                filterResults.values = lista
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                itens = filterResults.values as ArrayList<Local>
                notifyDataSetChanged()
            }
        }
    }

}
