package br.com.almebex.sinaleticografo

import android.annotation.SuppressLint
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

class PsicossomaAdapter(
  private var activity: ListaActivity,
  private val context: Context?,
  private val itemResource: Int,
  private var itens: ArrayList<Psicossoma>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
  private val TAG = PsicossomaAdapter::class.java.simpleName
  private var itensListFull: ArrayList<Psicossoma>? = null

  init {
    Log.d(TAG,  "init itens " + itens)
    // This is the same list object, not a copy, until a search shows a filtered list; update()
    // refills this one.
    this.itensListFull = itens
    Log.d(TAG,  "init  Full " + itensListFull)
  }

  class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val nome : TextView = itemView.findViewById(R.id.item_nome)
    private val classificacao : TextView = itemView.findViewById(R.id.item_classificacao)
    val checkbox : CheckBox = itemView.findViewById(R.id.item_checkbox)

    init {
      classificacao.visibility = View.GONE
    }
  }

  override fun getItemCount(): Int {
    if (itens != null && !itens!!.isEmpty())
      return itens!!.size
    else
      return 0
  }

  @SuppressLint("CutPasteId")
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val view = LayoutInflater
      .from(parent.context)
      .inflate(itemResource, parent, false)
    Log.d(TAG, "entrou na onCreateViewHolder")
    return ItemHolder(view)
  }

  override fun onBindViewHolder(
    holder: RecyclerView.ViewHolder,
    position: Int
  ) {
    val itemHolder = holder as ItemHolder
    val item = itens!![position]

    itemHolder.nome.text = item.nome
    // atualiza a lista de escolhidos ao marcar/desmarcar o checkBox
    // The tick comes from the chosen list, so a recycled checkbox shows this item's state.
    itemHolder.checkbox.isChecked = activity.listaPsicossomaEscolhidos.contains(item)
    itemHolder.checkbox.setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View?) {
        if (itemHolder.checkbox.isChecked) {
          activity.listaPsicossomaEscolhidos.add(item)
          Log.d(TAG,  "ADDED nome " + item.nome)
        }else {
          // Removal uses data-class equality, so it drops an entry with equal id, user_id and
          // nome.
          activity.listaPsicossomaEscolhidos.remove(item)
          Log.d(TAG,  "REMOVED nome " + item.nome)

        }
      }
    })
    Log.d(TAG,  "nome " + item.nome)

  }

  fun update(novosItens: ArrayList<Psicossoma>) {
    // The full list takes the new items and is shown again, so clearing a search later
    // doesn't bring back the old items.
    itensListFull!!.clear()
    itensListFull!!.addAll(novosItens)
    itens = itensListFull
    this.notifyDataSetChanged()
  }

  fun deleteItem(
    viewHolder: RecyclerView.ViewHolder, ctx: Context,
    db: FirebaseFirestore, userId: String, tipo: String
  ) {
    val position = viewHolder.adapterPosition

    val item = itens!![position]
    // These throw if id or user_id is null.
    val deleteId = item.id!!
    val user_id: String = item.user_id!!
    // Items owned by "public" stay in the list and are put back; the user gets a toast.
    if (user_id != "public") {
      // The row leaves the shown and the full list before the activity deletes the record.
      itensListFull!!.remove(itens!!.removeAt(position))
      notifyItemRemoved(position)
      activity.deleteItem(ctx, db, userId, tipo, deleteId)
    } else {
      notifyItemChanged(position)
      Toast.makeText(ctx, "Você não pode excluir este " + tipo, Toast.LENGTH_LONG).show()
    }
  }

  override fun getFilter(): Filter {
    return object : Filter() {
      override fun performFiltering(charSequence: CharSequence?): FilterResults {
        val charString = charSequence?.toString()?.lowercase(Locale.getDefault())
        // Queries of three characters or fewer show the full list: "abc" shows everything, while
        // "abcd" filters.
        // Runs on the filter's worker thread, so itens is left alone: publishResults
        // swaps it on the main thread.
        val lista: ArrayList<Psicossoma>?
        if (charString == null || charString.isEmpty() || charString == "" || charString.length <= 3) {
          lista = itensListFull
        } else {
          val filteredList = ArrayList<Psicossoma>()
          for (item in itensListFull!!) {
            // Matching is a case-insensitive substring test in the default locale, so every item
            // needs a non-null nome.
            if (item.nome!!.lowercase(Locale.getDefault()).contains(charString)) {
              filteredList.add(item)
            }
          }
          lista = filteredList
        }
        val filterResults = FilterResults()
        filterResults.values = lista
        return filterResults
      }

      override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
        // Replaces the list and redraws every row.
        itens = filterResults.values as ArrayList<Psicossoma>
        notifyDataSetChanged()
      }
    }
  }
}
