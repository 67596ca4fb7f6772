/*
 * Shows a list of Mapeamento records as cards in a RecyclerView and narrows them with a text
 * search. The adapter holds two list references: itensListFull, the whole set, and itens, the rows
 * on screen. They start as the same object; a filter replaces itens with a narrowed copy, and
 * update refills itensListFull and shows it again. onBindViewHolder turns each record's name lists
 * and text fields into display strings, colors the card by its category text and sets up three
 * buttons. Delete confirms in a dialog and then calls the activity's deleteMapeamento, edit opens
 * CadastroMapeamentoActivity with the record, and details shows or hides the analytic section.
 */
package br.com.almebex.sinaleticografo

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * activity is used for dialogs, resource strings, starting screens, the progress bar and the
 * delete call; ctx is used for colors and toasts; itemResource is the card layout inflated for
 * every holder. itens may be null, which getItemCount treats as an empty list.
 */
class MapeamentoAdapter(private val activity: SinaleticografoActivity, private val ctx: Context, private val itemResource: Int, private var itens: ArrayList<Mapeamento>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * Log tag taken from the runtime class name, so this adapter's log lines are tagged
     * MapeamentoAdapter.
     */
    private val TAG = this::class.java.simpleName
    /**
     * Unfiltered list that search results are drawn from. It is assigned only in init, so update
     * and filtering with more than three characters need the constructor list to be non-null.
     */
    private var itensListFull: ArrayList<Mapeamento>? = null


    init {
        // Plain assignment, not a copy: itensListFull, itens and the caller's list are one
        // ArrayList until a filter replaces itens.
        itensListFull = itens
        Log.d(TAG, "init itens $itens")
        Log.d(TAG, "init  Full $itensListFull")
    }

    override fun getItemCount(): Int {
        // A null list and an empty list both give zero rows, so onBindViewHolder is never called
        // for either.
        return if (itens != null && itens!!.isNotEmpty()) itens!!.size else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // attachToRoot is false because RecyclerView adds the view itself; passing parent still
        // lets the layout's params apply.
        val view: View = LayoutInflater.from(parent.context).inflate(itemResource, parent, false)
        Log.d(TAG, "entrou na onCreateViewHolder")
        return ItemHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The cast holds because onCreateViewHolder always returns an ItemHolder.
        val itemHolder: ItemHolder = holder as ItemHolder
        // position indexes the list on screen, which after a search is the filtered copy rather
        // than itensListFull.
        val item = itens!![position]
        // A missing id or user_id becomes an empty string. An empty user_id is not "public", so
        // the delete guard does not block it.
        val itemId = itens!![position].id ?: ""
        val user_id = itens!![position].user_id ?: ""

        // Gerando Texto do Sinal
        val sinal = item.sinal!!
        Log.d(TAG, "item.sinal: ${item.sinal}")
        // Sign names are joined with a comma and a line break, so each sign sits on its own line:
        // names A and B give "A,\nB". item.sinal and every other list read with !! below must be
        // non-null here.
        var textoSinal = ""

        sinal.forEach {

            textoSinal = if (textoSinal == "") it.nome ?: "teste" else "$textoSinal,\n${(it.nome ?: "")}"
        }

        // isBlank already covers the empty case. A list with no names, or only blank ones, shows
        // the placeholder "- - -".
        if (textoSinal.isBlank() || textoSinal.isEmpty()) textoSinal = "- - -"

        Log.d(TAG, "textoSinal: $textoSinal")

        // Gerando Texto da Hipótese
        val hipotese = item.hipotese!!

        Log.d(TAG, "item.hipotese: ${item.hipotese}")
        var textoHipotese = ""

        hipotese.forEach {
            // Same join as the signs, but on one line with ", ". A null first name leaves the text
            // empty, so the next name starts it: [null, "B"] gives "B". A later null adds a bare
            // separator: ["A", null] gives "A, ".
            textoHipotese = if (textoHipotese == "") it.nome ?: "" else "$textoHipotese, ${(it.nome ?: "")}"
        }

        if (textoHipotese.isBlank() || textoHipotese.isEmpty()) textoHipotese = "- - -"

        Log.d(TAG, "textoHipotese: $textoHipotese")

        // Gerando Texto dos Locais

        val local = item.local!!
        var textoLocal = ""

        // Locations, companions and the body lists below follow the same comma join and
        // placeholder rule.
        local.forEach {
            textoLocal = if (textoLocal == "") it.nome ?: "" else "$textoLocal, ${(it.nome ?: "")}"
        }

        if (textoLocal.isBlank() || textoLocal.isEmpty()) textoLocal = "- - -"

        Log.d(TAG, "textoLocal: $textoLocal")

        // Gerando Texto das Companhias

        val companhia = item.companhia!!
        var textoCompanhia = ""

        companhia.forEach {
            textoCompanhia =
                if (textoCompanhia == "") it.nome ?: "" else "$textoCompanhia, ${(it.nome ?: "")}"
        }

        if (textoCompanhia.isBlank() || textoCompanhia.isEmpty()) textoCompanhia = "- - -"

        Log.d(TAG, "textoCompanhia: $textoCompanhia")

        // Gerando Texto da Soma

        val soma = item.soma!!
        var textoSoma = ""

        soma.forEach {
            textoSoma = if (textoSoma == "") it.nome ?: "" else "$textoSoma, ${(it.nome ?: "")}"
        }

        if (textoSoma.isBlank() || textoSoma.isEmpty()) textoSoma = "- - -"

        Log.d(TAG, "textoSoma: $textoSoma")

        // Gerando Texto do Energossoma

        val energossoma = item.energossoma!!
        var textoEnergossoma = ""

        energossoma.forEach {
            textoEnergossoma =
                if (textoEnergossoma == "") it.nome ?: "" else "$textoEnergossoma, ${(it.nome ?: "")}"
        }

        if (textoEnergossoma.isBlank() || textoEnergossoma.isEmpty()) textoEnergossoma = "- - -"

        Log.d(TAG, "textoEnergossoma: $textoEnergossoma")

        // Gerando Texto do Psicossoma

        val psicossoma = item.psicossoma!!
        var textoPsicossoma = ""

        psicossoma.forEach {
            textoPsicossoma =
                if (textoPsicossoma == "") it.nome ?: "" else "$textoPsicossoma, ${(it.nome ?: "")}"
        }

        if (textoPsicossoma.isBlank() || textoPsicossoma.isEmpty()) textoPsicossoma = "- - -"

        Log.d(TAG, "textoPsicossoma: $textoPsicossoma")

        // Gerando Texto da Categoria
        Log.d(TAG, "item.categoria: ${item.categoria}")
        val categoria = item.categoria!!
        var textoCategoria = ""

        categoria.forEach {
            Log.d(TAG, "it.value: ${(it.nome ?: "")}")
            textoCategoria =
                if (textoCategoria == "") it.nome ?: "" else "$textoCategoria, ${(it.nome
                    ?: "")}"
        }

        if (textoCategoria.isBlank() || textoCategoria.isEmpty()) textoCategoria = "- - -"

        // Colors change when the joined category text equals "patológico" or "homeostático".
        // Any other text, such as "neutro", "patológico, neutro" or "- - -", gets the neutral
        // colors, so a recycled holder never keeps the colors of the record it showed before.
        Log.d(TAG, "textoCategoria: $textoCategoria")

        // Mudando Tema da Interface
        when (textoCategoria) {
            "patológico" -> {
                // All three branches set the same eight views: the lower container's background,
                // the text color of categoria, data, hora and comprovada, and the tint of the
                // three action icons.
                itemHolder.containerInferior.setBackgroundColor(
                    ContextCompat.getColor(
                        ctx,
                        R.color.colorAccentLight
                    )
                );
                itemHolder.categoria.setTextColor(
                    ContextCompat.getColor(
                        ctx,
                        R.color.colorAccentDark
                    )
                )
                itemHolder.data.setTextColor(
                    ContextCompat.getColor(
                        ctx,
                        R.color.colorAccentDark
                    )
                )
                itemHolder.hora.setTextColor(
                    ContextCompat.getColor(
                        ctx,
                        R.color.colorAccentDark
                    )
                )
                itemHolder.comprovada.setTextColor(
                    ContextCompat.getColor(
                        ctx,
                        R.color.colorAccentDark
                    )
                )
                // setColorFilter tints the icon's drawable, while the calls above change text
                // colors.
                itemHolder.excluirMapeamento.setColorFilter(
                    ContextCompat.getColor(
                        ctx,
                        R.color.colorAccentDark
                    )
                )
                itemHolder.editarMapeamento.setColorFilter(
                    ContextCompat.getColor(
                        ctx,
                        R.color.colorAccentDark
                    )
                )
                itemHolder.verDetalhesMapeamento.setColorFilter(
                    ContextCompat.getColor(
                        ctx,
                        R.color.colorAccentDark
                    )
                )
            }

            "homeostático" -> {
                itemHolder.containerInferior.setBackgroundColor(
                    ContextCompat.getColor(
                        ctx,
                        R.color.colorPrimaryLight
                    )
                );
                itemHolder.categoria.setTextColor(
                    ContextCompat.getColor(
                        ctx,
                        R.color.colorPrimaryDark
                    )
                )
                itemHolder.data.setTextColor(
                    ContextCompat.getColor(
                        ctx,
                        R.color.colorPrimaryDark
                    )
                )
                itemHolder.hora.setTextColor(
                    ContextCompat.getColor(
                        ctx,
                        R.color.colorPrimaryDark
                    )
                )
                itemHolder.comprovada.setTextColor(
                    ContextCompat.getColor(
                        ctx,
                        R.color.colorPrimaryDark
                    )
                )
                itemHolder.excluirMapeamento.setColorFilter(
                    ContextCompat.getColor(
                        ctx,
                        R.color.colorPrimaryDark
                    )
                )
                itemHolder.editarMapeamento.setColorFilter(
                    ContextCompat.getColor(
                        ctx,
                        R.color.colorPrimaryDark
                    )
                )
                itemHolder.verDetalhesMapeamento.setColorFilter(
                    ContextCompat.getColor(
                        ctx,
                        R.color.colorPrimaryDark
                    )
                )
            }

            else -> {
                // In the neutral case the icons are tinted with the secondary text color, not the
                // primary one used for the text views.
                itemHolder.containerInferior.setBackgroundColor(
                    ContextCompat.getColor(
                        ctx,
                        R.color.colorBackground
                    )
                );
                itemHolder.categoria.setTextColor(
                    ContextCompat.getColor(
                        ctx,
                        R.color.colorPrimaryText
                    )
                )
                itemHolder.data.setTextColor(
                    ContextCompat.getColor(
                        ctx,
                        R.color.colorPrimaryText
                    )
                )
                itemHolder.hora.setTextColor(
                    ContextCompat.getColor(
                        ctx,
                        R.color.colorPrimaryText
                    )
                )
                itemHolder.comprovada.setTextColor(
                    ContextCompat.getColor(
                        ctx,
                        R.color.colorPrimaryText
                    )
                )
                itemHolder.excluirMapeamento.setColorFilter(
                    ContextCompat.getColor(
                        ctx,
                        R.color.colorSecondaryText
                    )
                )
                itemHolder.editarMapeamento.setColorFilter(
                    ContextCompat.getColor(
                        ctx,
                        R.color.colorSecondaryText
                    )
                )
                itemHolder.verDetalhesMapeamento.setColorFilter(
                    ContextCompat.getColor(
                        ctx,
                        R.color.colorSecondaryText
                    )
                )
            }
        }

        //DadosDerivados
        var contexto = item.contexto ?: ""
        // Null, empty or whitespace-only text shows "- - -"; any other value is shown unchanged.
        // The next four fields use the same rule, so a value of "  " becomes "- - -".
        contexto =
            if (contexto.isBlank() || contexto.isEmpty()) "- - -" else item.contexto ?: "- - -"

        var explicacao_comprovacao = item.explicacao_comprovacao ?: ""
        explicacao_comprovacao =
            if (explicacao_comprovacao.isBlank() || explicacao_comprovacao.isEmpty()) "- - -" else item.explicacao_comprovacao
                ?: "- - -"

        var mentalsoma = item.mentalsoma ?: ""
        mentalsoma =
            if (mentalsoma.isBlank() || mentalsoma.isEmpty()) "- - -" else item.mentalsoma ?: "- - -"

        var informacoes = item.informacoes ?: ""
        informacoes =
            if (informacoes.isBlank() || informacoes.isEmpty()) "- - -" else item.informacoes
                ?: "- - -"

        var textoSincronicidadesExibicao = item.sincronicidades ?: ""
        textoSincronicidadesExibicao =
            if (textoSincronicidadesExibicao.isBlank() || textoSincronicidadesExibicao.isEmpty()) "- - -" else item.sincronicidades
                ?: "- - -"

        // Injetando Textos no Layout
        itemHolder.categoria.text = textoCategoria
        // data and hora are shown as stored, with no placeholder; TextView shows a null value as
        // empty text.
        itemHolder.data.text = item.data
        itemHolder.hora.text = item.hora
        itemHolder.sinal.text = textoSinal
        itemHolder.hipotese.text = textoHipotese
        itemHolder.local.text = textoLocal
        itemHolder.companhia.text = textoCompanhia
        itemHolder.contexto.text = contexto
        itemHolder.explicacaoComprovacao.text = explicacao_comprovacao
        // The soma text goes to two views, soma and somaSintetico.
        itemHolder.soma.text = textoSoma
        itemHolder.somaSintetico.text = textoSoma
        itemHolder.energossoma.text = textoEnergossoma
        itemHolder.psicossoma.text = textoPsicossoma
        itemHolder.mentalsoma.text = mentalsoma
        itemHolder.informacoes.text = informacoes
        itemHolder.sincronicidades.text = textoSincronicidadesExibicao

        //  Lógica de onclick nos botões
        itemHolder.excluirMapeamento.setOnClickListener {
            // Listeners are set on every bind and replace those a recycled holder already had, so
            // each click acts on the record bound last. itemId, user_id and textoSinal are the
            // values captured in this bind.
            deleteItem(itemHolder, ctx, user_id, itemId, textoSinal)
        }
        itemHolder.editarMapeamento.setOnClickListener {
            // putExtra with the record needs Mapeamento to be Serializable or Parcelable; the
            // record is stored under the key "mapeamento".
            val intent = Intent(ctx, CadastroMapeamentoActivity::class.java)
            intent.putExtra("mapeamento", item)
            // Starting from the activity rather than a plain context means no new-task flag is
            // needed.
            activity.startActivity(intent)
        }
        itemHolder.verDetalhesMapeamento.setOnClickListener {
            // The icon follows the section: expand-less while it is open, expand-more while it is
            // closed. Bind never sets this visibility, so the open or closed state stays with the
            // holder.
            if (itemHolder.containerAnalitico.visibility == View.VISIBLE) {
                itemHolder.containerAnalitico.visibility = View.GONE
                itemHolder.verDetalhesMapeamento.setImageResource(R.drawable.ic_expand_more)
            } else {
                itemHolder.containerAnalitico.visibility = View.VISIBLE
                itemHolder.verDetalhesMapeamento.setImageResource(R.drawable.ic_expand_less)
            }
        }
        // Configurar texto de comprovação
        if (item.hipotese_comprovada == true){
            // Comparing with true treats both false and null as not proven.
            itemHolder.comprovada.text = activity.resources.getString(R.string.hipotese_comprovada)
        } else {
            itemHolder.comprovada.text = activity.resources.getString(R.string.sem_comprovacao)
        }
        Log.d("MapeamentoAdapter", "sinal $textoSinal hipotese $textoHipotese")
    }
    // Função para atualizar a lista com novos itens.
    fun update(novosItens: ArrayList<Mapeamento>) {
        // The full list takes the new items and is shown again, so clearing a search later
        // doesn't bring back the old items.
        itensListFull!!.clear()
        // Clearing and refilling keeps the same list object. Because itensListFull is never
        // reassigned after init, the caller's original list gets the new content as well.
        itensListFull!!.addAll(novosItens)
        // Pointing itens back at the full list also drops any active search result.
        itens = itensListFull

        // notifyDataSetChanged rebinds every visible card, because no change to a single item is
        // tracked.
        notifyDataSetChanged()
    }

    // Função para excluir ou não um item da lista
    fun deleteItem(
        viewHolder: RecyclerView.ViewHolder,
        ctx: Context,
        userId: String,
        itemId: String,
        textoSinal: String
    ) {
        // The dialog is built on the activity, which AlertDialog needs for its window and theme.
        // The record's sign text is added to the message so the user sees which record will go.
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        builder.setTitle(activity.getString(R.string.delete_title))
        builder.setMessage(activity.getString(R.string.delete_sinaleticografo_activity) + "\n\n$textoSinal")


        // Botão positivo, abaixo um listener.
        builder.setPositiveButton(activity.getString(R.string.delete_positive_button)) { _, _ ->

            // adapterPosition is -1 when the list changed while the dialog was open; the delete
            // goes by itemId.
            val mapeamento: Mapeamento? = itens!!.getOrNull(viewHolder.adapterPosition)

            // Reference do viewHolder.adapterPosition
            val position = viewHolder.adapterPosition

            // Excluir apenas se o usuário não for "public"
            if (userId != "public") {
                // The activity gets the holder's current position, which can be -1, together with
                // both ids; the adapter's own lists are not changed here.
                activity.deleteMapeamento(ctx, userId, itemId, position, textoSinal)
                // ProgressBar
                val bar: ProgressBar = activity.findViewById(R.id.progressBar)
                // The progress bar belongs to the activity's layout, not to the card. It is shown
                // after deleteMapeamento returns.
                bar.visibility = View.VISIBLE
                Log.d(TAG, "Deletando mapeamento...")
            } else {
                // Records whose user is "public" cannot be deleted from here; the user only sees a
                // toast.
                Toast.makeText(ctx, "Você não pode excluir este mapeamento", Toast.LENGTH_LONG).show()
            }
        }

        // Botão negativo, e seu listener.
        builder.setNegativeButton(activity.getString(R.string.delete_negative_button)) { _, _ ->
            // Não fazer nada.
        }
        // show both creates and displays the dialog; nothing happens until a button is pressed.
        builder.show()
    }

    // Função para filtrar Sinaleticografo

    override fun getFilter(): Filter {
        // One Filter instance serves every call. It is created with the adapter, so it already
        // exists when the first search runs.
        return filtro

    }

    private val filtro = object : Filter() {
        override fun performFiltering(charSequence: CharSequence?): FilterResults {

            val filteredList: ArrayList<Mapeamento> = arrayListOf()
            // This runs on the filter's worker thread, so it leaves itens alone; publishResults
            // swaps the list on the main thread.
            val filterResults = FilterResults()
            // The query is lowercased here and every field is lowercased below, so matching
            // ignores case: "Casa" matches "casa".
            val filtro = charSequence?.toString()?.toLowerCase()

            // Filtros com até 3 caracteres exibem a lista completa
            if (filtro == null || filtro.isEmpty() || filtro == "" || filtro.length <= 3) {
                // The whole list is shown for queries of up to three characters: "abc" returns
                // itensListFull itself, and "abcd" is the shortest query that filters. A null or
                // empty query is covered by the same branch.
                filterResults.values = itensListFull
            } else {
                // An item is added to filteredList once for each field or name that contains the
                // query; the repeats are dropped below.
                itensListFull!!.forEach { item ->
                    item.sinal!!.forEach {
                        // Every name here and every free-text field below is read with !!, so a
                        // search of four or more characters needs all of them to be non-null on
                        // every record.
                        val valor: String = it.nome!!.toLowerCase()
                        if (valor.contains(filtro)) {
                            filteredList.add(item)
                        }
                    }
                    item.categoria!!.forEach {
                        val valor: String = it.nome!!.toLowerCase()
                        if (valor.contains(filtro)) {
                            filteredList.add(item)
                        }
                    }
                    item.hipotese!!.forEach {
                        val valor: String = it.nome!!.toLowerCase()
                        if (valor.contains(filtro)) {
                            filteredList.add(item)
                        }
                    }
                    item.local!!.forEach {
                        val valor: String = it.nome!!.toLowerCase()
                        if (valor.contains(filtro)) {
                            filteredList.add(item)
                        }
                    }
                    item.companhia!!.forEach {
                        val valor: String = it.nome!!.toLowerCase()
                        if (valor.contains(filtro)) {
                            filteredList.add(item)
                        }
                    }
                    item.soma!!.forEach {
                        val valor: String = it.nome!!.toLowerCase()
                        if (valor.contains(filtro)) {
                            filteredList.add(item)
                        }
                    }
                    item.energossoma!!.forEach {
                        val valor: String = it.nome!!.toLowerCase()
                        if (valor.contains(filtro)) {
                            filteredList.add(item)
                        }
                    }
                    item.psicossoma!!.forEach {
                        val valor: String = it.nome!!.toLowerCase()
                        if (valor.contains(filtro)) {
                            filteredList.add(item)
                        }
                    }

                    // The five free-text fields are tested in one condition, so together they add
                    // a record at most once.
                    if (item.contexto!!.toLowerCase().contains(filtro) || item.explicacao_comprovacao!!.toLowerCase().contains(filtro) ||  item.mentalsoma!!.toLowerCase().contains(filtro) || item.informacoes!!.toLowerCase().contains(filtro) || item.sincronicidades!!.toLowerCase().contains(filtro)){
                        filteredList.add(item)
                    }
                }

                // Each matching card is kept once, in list order.
                filterResults.values = ArrayList(filteredList.distinct())
            }
            // Both branches put an ArrayList in values, which the cast in publishResults depends
            // on.
            return filterResults

        }


        override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
            // itens is replaced, not edited, so itensListFull keeps every record and a shorter
            // query later can show the whole list again.
            itens = filterResults.values as ArrayList<Mapeamento>
            notifyDataSetChanged()
        }

    }


    /**
     * Looks up every card view once, when the holder is created, so each bind only sets text,
     * colors and listeners. Each id must exist in the itemResource layout: if findViewById returns
     * null, assigning it to a non-null property throws.
     */
    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val categoria: TextView = itemView.findViewById(R.id.categoria)
        val data: TextView = itemView.findViewById(R.id.data)
        val hora: TextView = itemView.findViewById(R.id.hora)
        val sinal: TextView = itemView.findViewById(R.id.sinal)
        val somaSintetico: TextView = itemView.findViewById(R.id.soma_sintetico)
        val hipotese: TextView = itemView.findViewById(R.id.hipotese)
        val comprovada: TextView = itemView.findViewById(R.id.comprovada)
        val containerSintetico: ConstraintLayout = itemView.findViewById(R.id.container_sintetico)
        val containerSuperior: ConstraintLayout = itemView.findViewById(R.id.container_superior)
        /**
         * This is the section that the details button shows and hides; it is not reset when the
         * holder is bound to another record.
         */
        val containerAnalitico: ConstraintLayout = itemView.findViewById(R.id.container_analitico)
        val containerInferior: ConstraintLayout = itemView.findViewById(R.id.container_inferior)
        val local: TextView = itemView.findViewById(R.id.local)
        val companhia: TextView = itemView.findViewById(R.id.companhias)
        val contexto: TextView = itemView.findViewById(R.id.contexto)
        val explicacaoComprovacao: TextView = itemView.findViewById(R.id.explicacao_comprovacao)
        val soma: TextView = itemView.findViewById(R.id.soma)
        val energossoma: TextView = itemView.findViewById(R.id.energossoma)
        val psicossoma: TextView = itemView.findViewById(R.id.psicossoma)
        val mentalsoma: TextView = itemView.findViewById(R.id.mentalsoma)
        val informacoes: TextView = itemView.findViewById(R.id.informcoes)
        val sincronicidades: TextView = itemView.findViewById(R.id.sincronicidades)
        val excluirMapeamento: ImageView = itemView.findViewById(R.id.excluir_mapeamento)
        val editarMapeamento: ImageView = itemView.findViewById(R.id.editar_mapeamento)
        val verDetalhesMapeamento: ImageView = itemView.findViewById(R.id.ver_detalhes_mapeamento)
    }
}
