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
 * Shows one company per row with a checkbox. Ticking or unticking a row adds or removes that
 * company in the activity's listaCompanhiasEscolhidos.
 */
class CompanhiaAdapter (private var activity: ListaActivity, private var context: Context?, private val itemResource : Int, private var itens: ArrayList<Companhia>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() , Filterable {

    private val TAG = CompanhiaAdapter::class.java.simpleName

    /**
     * Starts as the same list object as itens, not a copy; update() refills this list and shows
     * it again.
     */
    private var itensListFull : ArrayList<Companhia>? = itens

    init {
        Log.d(TAG, "init itens " +  itens)
        Log.d(TAG, "init  Full " +  itensListFull)
    }

    override fun getItemCount(): Int {
        // A null list counts as empty rather than failing.
        return if (itens != null && itens!!.isNotEmpty() ) itens!!.size else 0
    }

    class ItemHolder : RecyclerView.ViewHolder {

        val nome : TextView
        val checkbox : CheckBox

        private val classificacao : TextView

        constructor(itemView: View) : super(itemView){
            nome = itemView.findViewById(R.id.item_nome)
            classificacao = itemView.findViewById(R.id.item_classificacao)
            checkbox = itemView.findViewById(R.id.item_checkbox)

            // The classification field is hidden in every company row.
            classificacao.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view : View = LayoutInflater.from(parent.context).inflate(itemResource, parent, false)
        Log.d(TAG, "entrou na onCreateViewHolder")
        return ItemHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var itemHolder = holder as ItemHolder
        val item = itens!![position]

        itemHolder.nome.text= item.nome

        // Set again on every bind so a recycled holder acts on the item now at this position.
        // The tick comes from the chosen list, so a recycled checkbox shows this item's state.
        itemHolder.checkbox.isChecked = activity.listaCompanhiasEscolhidos.contains(item)
        itemHolder.checkbox.setOnClickListener {
            if(itemHolder.checkbox.isChecked){
                activity.listaCompanhiasEscolhidos.add(item)
                Log.d(TAG, "ADDED nome " + item.nome)
            }else{
                activity.listaCompanhiasEscolhidos.remove(item)
                Log.d(TAG, "REMOVED nome " + item.nome)
            }
        }

        Log.d(TAG, "nome " + item.nome)

    }


    fun update (novosItens : ArrayList<Companhia>){
        // The full list takes the new items and is shown again, so clearing a search later
        // doesn't bring back the old items.
        itensListFull!!.clear()
        itensListFull!!.addAll(novosItens)
        itens = itensListFull
        notifyDataSetChanged()
    }


    /**
     * Rows owned by "public" stay, are put back and show a toast. Other rows are removed here
     * first, from the shown and the full list, then deleted through the activity by id. Both id
     * and user_id must be non-null.
     */
    fun deleteItem(viewHolder: RecyclerView.ViewHolder, ctx : Context, db: FirebaseFirestore, userId: String, tipo: String){

        var item = itens!!.get(viewHolder.adapterPosition)
        val id = item.id!!
        val user_id = item.user_id!!
        if(user_id != "public"){

            itensListFull!!.remove(itens!!.removeAt(viewHolder.adapterPosition))
            notifyItemRemoved(viewHolder.adapterPosition)

            activity.deleteItem(ctx,db,userId,tipo,id)

        }else{
            notifyItemChanged(viewHolder.adapterPosition)
            Toast.makeText(ctx,"Você não pode excluir este $tipo", Toast.LENGTH_LONG).show()
        }

    }


    //FILTRO
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {


                // Both query and names are lowercased with the default locale, so matching ignores
                // case.
                val filtroString = charSequence?.toString()?.lowercase(Locale.getDefault())

                // Filters only with more than 3 characters; otherwise shows the full list
                // Runs on the filter's worker thread, so itens is left alone: publishResults
                // swaps it on the main thread.
                val lista = if (filtroString == null || filtroString.isEmpty() || filtroString == "") {
                    itensListFull
                } else if (filtroString.length > 3) {
                    val listaFiltrado = ArrayList<Companhia>()
                    for (item in itensListFull!!) {
                        if ((item.nome!!.lowercase(Locale.getDefault()).contains(filtroString))) {
                            listaFiltrado.add(item)
                        }
                    }
                    listaFiltrado
                } else {
                    itensListFull
                }

                val filterResults = FilterResults()
                filterResults.values = lista

                return filterResults
            }

            /**
             * itensListFull stays the source for every query, so shortening the query brings
             * filtered-out rows back; deleted rows are gone from it too.
             */
            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                itens = filterResults.values as ArrayList<Companhia>
                notifyDataSetChanged()

            }
        }
    }

}
