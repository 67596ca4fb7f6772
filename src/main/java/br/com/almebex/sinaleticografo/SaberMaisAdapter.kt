/*
 * Shows a list of SaberMais entries in a RecyclerView as cards inflated from itemResource, each
 * with sigla, nome and url. Tapping a card opens the url text with an ACTION_VIEW intent started
 * from the stored context. The list passed to the constructor is kept by reference, and update
 * refills that same list in place before redrawing. When saberMaisTipo is "videos", the url line
 * is hidden, but clicks still use its text.
 */
package br.com.almebex.sinaleticografo

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

class SaberMaisAdapter(context: Context, private var itemResource: Int, listaSaberMais: ArrayList<Any>, private var saberMaisTipo: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listaSaberMais: ArrayList<Any>? = listaSaberMais
    private var context: Context? = context

    companion object {
        private const val MENU_ITEM_VIEW_TYPE = 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            MENU_ITEM_VIEW_TYPE -> {
                val v = LayoutInflater.from(parent.context).inflate(itemResource, parent, false)
                holder = SaberMaisHolder(v)
            }
            else -> {
                val v = LayoutInflater.from(parent.context).inflate(itemResource, parent, false)
                holder = SaberMaisHolder(v)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == 0){
            val menuHolder = holder as SaberMaisHolder
            // Every element must be a SaberMais, or this cast throws ClassCastException.
            val saberMais = listaSaberMais!![position] as SaberMais
            menuHolder.sigla.setText(saberMais.siglaInstituicao)
            menuHolder.nome.setText(saberMais.nomeInstituicao)
            menuHolder.url.setText(saberMais.urlInstituicao)
            menuHolder.cardSaberMais.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The link is read from the TextView at click time, so it is whatever was
                    // bound for this position, even when the view is GONE.
                    var link = menuHolder.url.text.toString()
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                    context!!.startActivity(intent)
                }
            })
            // Visibility is set in both branches because recycled holders keep the visibility from
            // their last bind.
            if (saberMaisTipo == "videos"){
                menuHolder.url.visibility = View.GONE
            }
            else {
                menuHolder.url.visibility = View.VISIBLE
            }
        }
    }

    override fun getItemCount(): Int {
        // A null or empty list gives 0, so nothing is bound.
        return if (listaSaberMais === null || listaSaberMais!!.isEmpty()) {
            0
        } else listaSaberMais!!.size
    }

    fun update(novosSaberMais: ArrayList<Any>){
        // This clears the caller's original list, since the same ArrayList is held. If
        // novosSaberMais is that same list, clear empties it first and the adapter ends up empty.
        listaSaberMais!!.clear()
        listaSaberMais!!.addAll(novosSaberMais)
        notifyDataSetChanged()
    }

    /**
     * Always 0, so the viewType check in onBindViewHolder always passes.
     */
    override fun getItemViewType(position: Int): Int {
        return MENU_ITEM_VIEW_TYPE
    }

    class SaberMaisHolder(itemView: View): RecyclerView.ViewHolder(itemView){

        val cardSaberMais: CardView = itemView.findViewById(R.id.card_view_saber_mais)
        val sigla: TextView = itemView.findViewById(R.id.siglaInstituicao)
        val nome: TextView = itemView.findViewById(R.id.nomeInstituicao)
        val url: TextView = itemView.findViewById(R.id.urlInstituicao)

    }

}
