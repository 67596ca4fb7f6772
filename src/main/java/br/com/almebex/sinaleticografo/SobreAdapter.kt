package br.com.almebex.sinaleticografo

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

/**
 * Clicks on ids 1, 2 and 4 need context to be a SobreActivity.
 */
class SobreAdapter(private var context: Context?, private val itemResource: Int, private val listaSobre: ArrayList<Sobre>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        // A null or empty list shows no rows.
        return if (listaSobre != null && listaSobre.isNotEmpty()) {
            listaSobre.size
        } else 0
    }

    //método que retorna o tipo de view. com este método a lista pode ter mais de um tipo de view.
    override fun getItemViewType(position: Int): Int {
        // Every row uses the same layout, so the check in onBindViewHolder always passes.
        return MENU_ITEM_VIEW_TYPE
    }

    //método obrigatório que retorna o viewHolder construído a partir do layout
    //Recebe como parâmetro o ViewGroup e o viewType. Este método inflará uma view
    //criará um viewHolder a partir dela e a retornará.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(
                itemResource,
                parent,
                false
            )
            return SobreHolder(view)

    }

    //método obrigatório que recebe os dados da fonte e vincula com o item retornado
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == MENU_ITEM_VIEW_TYPE) {

            val sobreHolder = holder as SobreHolder
            val newsSobre = listaSobre!![position]

            sobreHolder.id.text = newsSobre.id
            sobreHolder.titulo.text = newsSobre.titulo
            sobreHolder.descricao.text = newsSobre.descricao
            // The action is picked from the id text shown in the row, not from the list item. Ids
            // "0" and any value other than "1" to "4" do nothing on click.
            sobreHolder.cardviewSobre.setOnClickListener {
                if ((sobreHolder.id.text.toString()) == "0") {

                } else if ((sobreHolder.id.text.toString()) == "1") {
                    (context as SobreActivity).activitySearchDeveloper.animate().translationY(0f).alpha(1f).duration = 1000
                } else if ((sobreHolder.id.text.toString()) == "2") {
                    val sendFeedback = SendFeedback(context as SobreActivity, context!!)
                    sendFeedback.promptForFeedback(context!!.resources.getString(R.string.sobreDesenvolvidoContato), null, null)
                } else if ((sobreHolder.id.text.toString()) == "3") {
                    //Implementando o evento de resposta ao clique para abrir a activity de introdução
                    val intentIntro = Intent(context!!.applicationContext, Introduction::class.java)
                    // Introduction gets the value "rever" under the "intro" key.
                    intentIntro.putExtra("intro", "rever")
                    context!!.startActivity(intentIntro)
                } else if ((sobreHolder.id.text.toString()) == "4") {
                    (context as SobreActivity).launchMarket()
                }
            }
        }
    }

    fun update(novosSobres: ArrayList<Sobre>) {
        // Clears and refills the list in place, so whoever passed listaSobre sees the new
        // contents. This throws if the adapter was built with null.
        this.listaSobre!!.clear()
        this.listaSobre.addAll(novosSobres)
        notifyDataSetChanged()
    }

    class SobreHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardviewSobre: CardView = itemView.findViewById(R.id.cardview_sobre)
        val id: TextView = itemView.findViewById(R.id.idSobre)
        val titulo: TextView = itemView.findViewById(R.id.listItemTitulo)
        val descricao: TextView = itemView.findViewById(R.id.listItemDescricao)
    }

    companion object {
        private const val MENU_ITEM_VIEW_TYPE = 0
    }
}
