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
 * Lists each entry's nome with a delete button. The list passed in is held by reference, so
 * deletions change the caller's list too.
 */
class ItemCompanhiaAdapter(private var activity: CadastroMapeamentoActivity, private var context: Context?, private val itemResource: Int, private var itens: ArrayList<Companhia>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val TAG: String = ItemCompanhiaAdapter::class.java.simpleName

    init {
        Log.d(TAG, "init itens " + itens)
    }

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


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ItemHolder
        val item = this.itens!![position]

        holder.nome.text = item.nome
        // Passes the holder, not position, so a click uses the row's current position.
        holder.btn_excluir_item.setOnClickListener {
            deleteItem(holder)
            Log.d(TAG, "REMOVED nome "+ item.nome)

        }

        Log.d(TAG, "nome "+ item.nome + " ")
    }

    private fun deleteItem(viewHolder: RecyclerView.ViewHolder) {
        // A second tap while the row is being removed finds no position; the row is already gone.
        if (viewHolder.adapterPosition == RecyclerView.NO_POSITION) return
        // Both adapterPosition reads run before notifyItemRemoved, so they give the same index.
        itens!!.removeAt(viewHolder.adapterPosition)
        notifyItemRemoved(viewHolder.adapterPosition)
    }
}
