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

class HipoteseAdapter(private var activity: ListaActivity,
                      private var context: Context?,
                      private val itemResource: Int,
                      private var itens: ArrayList<Hipotese>?
): RecyclerView.Adapter<RecyclerView.ViewHolder>(),Filterable {


    private val TAG = HipoteseAdapter::class.java.simpleName

    /**
     * This starts as the same list object as itens; update refills this unfiltered list and shows
     * it again.
     */
    private var  itensListFull : ArrayList<Hipotese>? = itens

    init {
        Log.d(TAG, "init itens " + itens)
        Log.d(TAG, "init  Full " + itensListFull)
    }

    override fun getItemCount(): Int
            // método retorna o total de itens
            = if (itens == null || itens?.isEmpty() == true) 0 else itens!!.size



    // Invoked by the layout manager to create new views
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(itemResource, parent, false)
        Log.d(TAG,"entrou na onCreateViewHolder")
        return ItemHolder(v)
    }

    //Invoked by the layout manager to return the child at index position. This index is the position in the adapter.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h : HipoteseAdapter.ItemHolder = holder as ItemHolder
        val item: Hipotese = itens!!.get(position)

        h.nome.text = item.nome
        // The listener is set again on every bind so that a recycled holder adds or removes the
        // item it shows now, not an earlier one.
        // The tick comes from the chosen list, so a recycled checkbox shows this item's state.
        h.checkbox.isChecked = activity.listaHipotesesEscolhidos.contains(item)
        h.checkbox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(h.checkbox.isChecked()){
                    activity.listaHipotesesEscolhidos.add(item)
                    Log.d(TAG, "ADDED nome ${item.nome}");

                }else {
                    // Uses data class equality, so it removes the first chosen entry with the same
                    // id, user_id and nome.
                    activity.listaHipotesesEscolhidos.remove(item)
                    Log.d(TAG, "REMOVED nome ${item.nome}");
                }
            }
        })
        Log.d(TAG,"nome ${item.nome}");

    }
    fun update(novosItens:ArrayList<Hipotese>){
        // The full list takes the new items and is shown again, so clearing a search later
        // doesn't bring back the old items.
        itensListFull!!.clear()
        itensListFull!!.addAll(novosItens)
        itens = itensListFull
        notifyDataSetChanged()
    }

    //Este é o ViewHolder que representa o texto e o checkbox dentro do RecyclerView
    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        //ItemHolder tem conhecimento de que existe uma variável nome: TextView
        val nome: TextView = itemView.findViewById(R.id.item_nome)
        private val classificacao: TextView = itemView.findViewById(R.id.item_classificacao)
        val checkbox: CheckBox = itemView.findViewById(R.id.item_checkbox)

        init {
            // This adapter never shows the classification field.
            classificacao.visibility = View.GONE
        }
    }


    fun deleteItem(viewHolder: RecyclerView.ViewHolder,
                   ctx: Context,
                   db: FirebaseFirestore,
                   userId:String,
                   tipo: String){
        // Both values are read before removeAt. A null id or user_id throws here.
        val id = itens!![viewHolder.adapterPosition].id!!
        val user_id = itens!![viewHolder.adapterPosition].user_id!!
        // Entries whose user_id is "public" stay and are put back; the user only sees a toast.
        if(user_id != "public"){
                itensListFull!!.remove(itens!!.removeAt(viewHolder.adapterPosition))
                // adapterPosition still gives the removed index, because the adapter is notified
                // only after removeAt.
                notifyItemRemoved(viewHolder.adapterPosition)
                activity.deleteItem(ctx,db,userId,tipo,id)
        }else{
            notifyItemChanged(viewHolder.adapterPosition)
            Toast.makeText(ctx,"Você não pode excluir este ${tipo}",Toast.LENGTH_LONG).show()
        }

    }

    override fun getFilter(): Filter {
        return object: Filter(){

            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val filterPatern = charSequence.toString().toLowerCase()
                // Patterns of three characters or fewer show the full list. For example, "abc"
                // shows everything and "abcd" filters.
                // Runs on the filter's worker thread, so itens is left alone: publishResults
                // swaps it on the main thread.
                val lista: ArrayList<Hipotese>?
                if (charSequence == null || charSequence.isEmpty() || filterPatern == "" || filterPatern.length <= 3){
                    lista = itensListFull
                }else{
                    val filteredList = ArrayList<Hipotese>()
                    // Matching lowercases both sides, so it ignores case. An item with a null nome
                    // throws.
                    for (item: Hipotese in itensListFull!!){
                        //AQUI O NOME DO FILTRO NÃO PODE SER NULO
                        if (item.nome!!.toLowerCase().contains(filterPatern)){
                            // add uma hipótese que dá match dentro da filteredList
                            filteredList.add(item)
                        }
                    }
                    lista = filteredList
                }
                val filteredResult = FilterResults()
                filteredResult.values = lista
                return filteredResult
            }

            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                itens = filterResults.values as ArrayList<Hipotese>
                notifyDataSetChanged()
            }

        }
    }
}
