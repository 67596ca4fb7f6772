/*
 * Shows a dialog for adding a named item to the list that ListaActivity is currently editing, with
 * an optional classification chosen from a spinner. The host activity's campoAtual is read twice:
 * once when the dialog is built, to decide whether the spinner is shown and which string array
 * fills it, and again on each Add click, to pick the list to check for duplicates. A valid entry
 * is passed back through ListaActivity.onResultado and the dialog then closes itself. The host
 * must be a ListaActivity, because every access casts activity to it.
 */
package br.com.almebex.sinaleticografo

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.google.android.material.textfield.TextInputEditText

class AddFragment : DialogFragment() {

    /**
     * The view references below start as null and are only bound inside onCreateDialog, so they
     * are read through !! or ?. afterwards.
     */
    private var nome: TextInputEditText? = null
    private var classificacao: Spinner? = null
    private var buttonAdd: Button? = null
    private var buttonCancel: Button? = null


    /**
     * Builds the whole dialog. The view is inflated by hand and wired up here, and the Add and
     * Cancel buttons live inside that view rather than being builder buttons.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = activity!!.layoutInflater
        // The root is null because the AlertDialog takes ownership of the view through setView
        // below.
        val view: View = inflater.inflate(R.layout.add_fragment, null)
        nome = view.findViewById(R.id.nome_add)
        classificacao = view.findViewById(R.id.classificacao_add)
        buttonAdd = view.findViewById(R.id.btn_add)
        buttonCancel = view.findViewById(R.id.btn_cancel)
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity as ListaActivity)
            .setView(view)
        var classificacaoArray: Array<String>? = null
        // Only "soma" and "local" have classifications. For each of them the spinner gets its own
        // string array, and that same array is kept in classificacaoArray so that selected
        // positions can be turned back into labels.
        when (((activity as ListaActivity).campoAtual)) {
            "soma" -> {
                classificacao?.visibility = VISIBLE
                classificacaoArray = (activity as ListaActivity).resources
                    .getStringArray(R.array.soma_classes)
                val spinnerArrayAdapter = ArrayAdapter((activity as ListaActivity), android.R.layout.simple_spinner_item,
                classificacaoArray)
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            classificacao!!.adapter = spinnerArrayAdapter
            }
            "local" -> {
                classificacao?.visibility = VISIBLE
                classificacaoArray =(activity as ListaActivity).resources
                    .getStringArray(R.array.local_areas)
                val spinnerArrayAdapter = ArrayAdapter((activity as ListaActivity), android.R.layout.simple_spinner_item,
                    classificacaoArray)
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                classificacao!!.adapter = spinnerArrayAdapter
            }
            else -> {
                // With no adapter attached, selectedItem stays null, so for these fields the Add
                // handler sends an empty classification.
                classificacao?.visibility = GONE
            }
        }
        classificacao!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // The position indexes the same array that was given to the adapter, so it names
                // the label the user picked.
                Log.d("AddFragment", classificacaoArray!![position])
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                Toast.makeText(activity as ListaActivity, "Você precisa escolher uma classificação",
                    Toast.LENGTH_LONG).show()
            }
        }
        // Validates the typed name against the current field's list before handing the entry back
        // to the host.
        buttonAdd!!.setOnClickListener {
            val nomeTxt = nome!!.text!!.toString()
            // Falls back to "" when the spinner has no selection, for example when it is hidden
            // and has no adapter.
            val classeTxt = if (classificacao?.selectedItem?.toString() != null) {
                classificacao!!.selectedItem.toString()
            } else {
                ""
            }
                // Verifica, sem diferenciar maiúsculas, se o nome já está na lista do campo atual
                val isDuplicate= when (((activity as ListaActivity).campoAtual)) {
                "soma" -> {
                    (activity as ListaActivity).listaSoma.any {
                        // Both sides are lowercased, so "Casa" and "casa" count as the same name.
                        it.nome!!.toLowerCase() == nomeTxt.toLowerCase()
                    }
                }
                "sinal" -> {
                    (activity as ListaActivity).listaSinais.any {
                        it.nome!!.toLowerCase() == nomeTxt.toLowerCase()
                    }
                }
                "energossoma" -> {
                    (activity as ListaActivity).listaEnergossoma.any {
                        it.nome!!.toLowerCase() == nomeTxt.toLowerCase()
                    }
                }
                "psicossoma" -> {
                    (activity as ListaActivity).listaPsicossoma.any {
                    it.nome!!.toLowerCase() == nomeTxt.toLowerCase()
                    }
                }
                "companhia" -> {
                    (activity as ListaActivity).listaCompanhias.any {
                        it.nome!!.toLowerCase() == nomeTxt.toLowerCase()
                    }
                }
                "hipotese" -> {
                    (activity as ListaActivity).listaHipoteses.any {
                        it.nome!!.toLowerCase() == nomeTxt.toLowerCase()
                    }
                }
                "local" -> {
                    (activity as ListaActivity).listaLocais.any {
                        it.nome!!.toLowerCase() == nomeTxt.toLowerCase()
                    }
                }
                else -> {
                    // Fields without a matching list here never count as duplicates.
                    false
                }
            }
            when {
                // The duplicate check runs before the empty-name check. Only input that passes
                // both is delivered.
                isDuplicate -> {
                    Toast.makeText(activity,
                        "Este ${(activity as ListaActivity).campoAtual} já existe na lista.",
                        Toast.LENGTH_LONG).show()
                }
                nomeTxt == "" -> {
                    Toast.makeText(activity, "Faltou escolher um nome para este item.",
                        Toast.LENGTH_LONG).show()
                       }
                else -> {
                (activity as ListaActivity).onResultado(nomeTxt, classeTxt)
                // Closes the dialog only after the host has received the result. On a rejected
                // input the dialog stays open so the user can correct it.
                dismiss()
                }
            }
        }
        buttonCancel!!.setOnClickListener{
            dismiss()
        }
        return builder.create()
    }
    /**
     * The callback a host implements to receive the added name and classification. An empty string
     * stands for "no classification".
     */
    interface AddItem {
        fun onResultado(nomeAdd: String, classificacaoAdd: String)
    }
}
