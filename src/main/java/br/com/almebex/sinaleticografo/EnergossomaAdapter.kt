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

/**
 * Lists Energossoma rows with a checkbox to choose items and a name filter; itensListFull is the
 * list filtering starts from.
 */
class EnergossomaAdapter(private var activity: ListaActivity, private var context: Context?, private val itemResource: Int, private var itens: ArrayList<Energossoma>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    private var itensListFull = itens
    private val TAG = EnergossomaAdapter::class.java.simpleName
    init {
        Log.d(TAG, "init itens "+itens)
        Log.d(TAG, "init  Full "+itensListFull)
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nome: TextView = itemView.findViewById(R.id.item_nome)
        private val classificacao: TextView = itemView.findViewById(R.id.item_classificacao)
        val checkbox: CheckBox = itemView.findViewById(R.id.item_checkbox)

        init {
            classificacao.visibility = View.GONE
        }

    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows are shown.
        return if (itens.isNullOrEmpty()) 0 else itens!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(itemResource, parent, false)
        Log.d(TAG, "entrou na onCreateViewHolder")
        return ItemHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as ItemHolder
        val item = itens!![position]
        itemHolder.nome.text = item.nome
        // Set again on every bind because holders are recycled; the listener must act on the item
        // now bound here.
        // The tick comes from the chosen list, so a recycled checkbox shows this item's state.
        itemHolder.checkbox.isChecked = activity.listaEnergossomaEscolhidos.contains(item)
        itemHolder.checkbox.setOnClickListener(object  : View.OnClickListener{
            override fun onClick(v: View?) {
                if (itemHolder.checkbox.isChecked){

                    // Chosen items are kept in the activity's list, so checking and unchecking are
                    // mirrored there.
                    activity.listaEnergossomaEscolhidos.add(item)

                    Log.d(TAG, "ADDED nome " + item.nome)

                }
                else{
                    activity.listaEnergossomaEscolhidos.remove(item)
                    Log.d(TAG, "REMOVED nome " + item.nome)
                }
            }
        })

        Log.d(TAG, "nome " + item.nome)
    }

    //Substitui o conteúdo de itens e notifica o adapter
    fun update(novosItens: ArrayList<Energossoma>) {
        // The full list takes the new items and is shown again, so clearing a search later
        // doesn't bring back the old items.
        itensListFull!!.clear()
        itensListFull!! .addAll(novosItens)
        itens = itensListFull
        notifyDataSetChanged()
    }

    fun deleteItem(viewHolder: RecyclerView.ViewHolder, ctx: Context, db: FirebaseFirestore, userId: String, tipo: String) {

        // id and user_id must be non-null; the !! throws otherwise.
        val energossoma = itens!![viewHolder.adapterPosition]
        val id = energossoma.id!!
        val user_id = energossoma.user_id!!

        //Itens públicos não podem ser excluídos
        if (user_id != "public") {
            // The row leaves the shown and the full list before the activity's Firestore delete is
            // started, so it disappears at once.
            itensListFull!!.remove(itens!!.removeAt(viewHolder.adapterPosition))
            notifyItemRemoved(viewHolder.adapterPosition)
            activity.deleteItem(ctx, db, userId, tipo, id)

        } else {
            notifyItemChanged(viewHolder.adapterPosition)
            Toast.makeText(ctx, "Você não pode excluir este " + tipo, Toast.LENGTH_LONG).show()
        }

    }


    override fun getFilter(): Filter {
        return object: Filter(){
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val query = charSequence?.toString()?.toLowerCase()
                val filteredArrayEnergossoma = ArrayList<Energossoma>()

                // Queries of three characters or fewer restore the full list; "ene" shows
                // everything, "ener" filters.
                // Runs on the filter's worker thread, so itens is left alone: publishResults
                // swaps it on the main thread.
                val lista: ArrayList<Energossoma>?
                if(query==null || query.isEmpty() || query==""|| query.count()<=3) {
                    lista = itensListFull
                }else{
                    for (energossoma in itensListFull!!){
                        // Case-insensitive substring match on nome; a null nome throws here.
                        val nome = energossoma.nome!!.toLowerCase()
                        if (nome.contains(query.toString())){
                            filteredArrayEnergossoma.add(energossoma)
                        }
                    }
                    lista = filteredArrayEnergossoma
                }
                val filterResults = FilterResults()
                filterResults.values = lista
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {

                itens = filterResults.values as ArrayList<Energossoma>
                notifyDataSetChanged()

            }
        }
    }

}
