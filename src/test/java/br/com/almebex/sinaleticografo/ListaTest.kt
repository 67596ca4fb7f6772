/*
 * Robolectric tests of ListaActivity, the item picker that CadastroMapeamentoActivity opens for
 * each kind of item, and of BancoDadosBasico, which seeds the public catalogue into Firestore. The
 * helpers write through one FirebaseFirestore instance and call idle() so that its tasks complete.
 * picker clicks a form icon, catches the intent the form started for a result, and opens a
 * ListaActivity with it. The row helpers measure and lay out the RecyclerView so that view holders
 * exist, and deslizar reaches the ItemTouchHelper callback through reflection to act out a swipe.
 * Each test uses its own uid, semear seeds only a sparse catalogue, and semearCatalogo counts only
 * the documents that are new.
 */
package br.com.almebex.sinaleticografo

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.View.MeasureSpec
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
class ListaTest {

    /**
     * One instance for reads and writes. Its tasks complete only when the main looper is idled.
     */
    private val db = FirebaseFirestore.getInstance()

    /**
     * get() returns a Task. idle() lets it finish before result!! is read, which throws if the
     * task is still pending.
     */
    private fun docs(caminho: String): List<DocumentSnapshot> =
        db.collection(caminho).get().also { idle() }.result!!.documents

    /**
     * Writes to users/uid/tipo with user_id and the given fields, the same shape the picker lists
     * as the user's own items next to the public ones.
     */
    private fun gravar(uid: String, tipo: String, vararg campos: Pair<String, String>) =
        db.collection("users/$uid/$tipo").add(hashMapOf("user_id" to uid, *campos)).also { idle() }

    /**
     * Adds the public locals only when there are none, and the categories only when fewer than two
     * exist, so repeated calls don't duplicate them. escolherItens needs at least two categories
     * to mark.
     */
    private fun semear() = BancoDadosBasico().run {
        if (docs("local").isEmpty()) addLocais(db)
        if (docs("categoria").size < 2) addCategorias(db)
        idle()
    }

    /**
     * entrar signs the user in; its returned intent is ignored, and the form opens with no intent,
     * as a new mapping.
     */
    private fun formulario(uid: String) = entrar(uid).let { abrir<CadastroMapeamentoActivity>() }

    /**
     * The icon click makes the form call startActivityForResult. The same intent opens
     * ListaActivity, and it is returned so the picker's result can be sent back to the form.
     */
    private fun picker(form: Activity, icone: Int): Pair<Intent, ListaActivity> {
        form.findViewById<View>(icone).performClick()
        val pedido = shadowOf(form).nextStartedActivityForResult.intent
        return pedido to abrir(pedido)
    }

    /**
     * Fixes the size at 1080×1920 and lays the list out. Without this the RecyclerView creates no
     * children, and findViewHolderForAdapterPosition returns null.
     */
    private fun medir(rv: RecyclerView) = rv.run {
        measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    private fun rv(lista: Activity) = lista.findViewById<RecyclerView>(R.id.listaRecyclerView)

    /**
     * Scrolls first, so that after the layout the row at pos is bound even when it lies beyond the
     * first screen.
     */
    private fun linha(lista: Activity, pos: Int) =
        rv(lista).run { scrollToPosition(pos); medir(this); findViewHolderForAdapterPosition(pos)!! }

    /**
     * Each click toggles the mark, so clicking the same row a second time unmarks it.
     */
    private fun marcar(lista: Activity, pos: Int) =
        linha(lista, pos).itemView.findViewById<CheckBox>(R.id.item_checkbox).performClick()

    private fun deslizar(lista: Activity, pos: Int) {
        // Takes the last ItemTouchHelper among the decorations, reads its private mCallback and
        // calls onSwiped as though the row had been swiped left.
        val helper = rv(lista).run { (0 until itemDecorationCount).map { getItemDecorationAt(it) } }.filterIsInstance<ItemTouchHelper>().last()
        val campo = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
        (campo.get(helper) as ItemTouchHelper.Callback).onSwiped(linha(lista, pos), ItemTouchHelper.LEFT)
        idle()
    }

    private fun menu(lista: Activity) = lista.findViewById<Toolbar>(R.id.toolbar).menu

    /**
     * Opens the add dialog from the menu, types the name, selects spinner index classe when given
     * and presses btn_add. It returns the dialog so callers can see whether it stayed open after
     * an error.
     */
    private fun adicionar(lista: Activity, nome: String, classe: Int? = null): AlertDialog {
        shadowOf(lista).clickMenuItem(R.id.action_add)
        idle()
        val dialogo = ShadowDialog.getLatestDialog() as AlertDialog
        dialogo.findViewById<EditText>(R.id.nome_add)!!.setText(nome)
        classe?.let {
            // The system property is set only around setSelection and cleared in finally, so it
            // does not carry over to later code even if the selection throws.
            System.setProperty("robolectric.useRealSpinnerSelection", "true")
            try { dialogo.findViewById<Spinner>(R.id.classificacao_add)!!.setSelection(it); idle() }
            finally { System.clearProperty("robolectric.useRealSpinnerSelection") }
        }
        dialogo.findViewById<Button>(R.id.btn_add)!!.performClick()
        idle()
        return dialogo
    }

    /**
     * The spinner's entries as strings, in their order.
     */
    private fun opcoes(s: Spinner) = (0 until s.count).map { s.getItemAtPosition(it).toString() }

    /** Públicos e próprios por nome; os marcados voltam ao formulário; só uma categoria. */
    @Test
    fun escolherItens() {
        val uid = "t3-escolher"
        semear()
        gravar(uid, "local", "nome" to "aaa meu canto", "area" to "interna")
        val form = formulario(uid)
        val (pedido, lista) = picker(form, R.id.icon_add_local)
        // The names the picker loaded, in display order. Own items named "aaa …" sort near the
        // top.
        val nomes = lista.listaLocais.map { it.nome!! }
        assertEquals(nomes.sorted(), nomes)
        // The list mixes public items with the user's own.
        assertTrue(lista.listaLocais.any { it.user_id == "public" } && lista.listaLocais.any { it.user_id == uid })
        marcar(lista, 0)
        marcar(lista, 1)
        lista.findViewById<Button>(R.id.btn_incluir).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(lista).resultCode)
        val volta = shadowOf(lista).resultIntent
        // The result holds the marked items as a Parcelable list under "local", in list order:
        // here the first two names.
        assertEquals(nomes.take(2), volta.getParcelableArrayListExtra<Local>("local")!!.map { it.nome })
        shadowOf(form).receiveResult(pedido, Activity.RESULT_OK, volta)
        // Measured so that its children exist and can be read.
        val escolhidos = form.findViewById<RecyclerView>(R.id.lista_locais).also { medir(it) }
        assertEquals(View.VISIBLE, escolhidos.visibility)
        assertEquals(nomes.take(2), (0 until escolhidos.childCount).map { escolhidos.getChildAt(it).findViewById<TextView>(R.id.item).text.toString() })

        val (_, categorias) = picker(form, R.id.icon_add_categoria)
        marcar(categorias, 0)
        marcar(categorias, 1)
        categorias.findViewById<Button>(R.id.btn_incluir).performClick()
        // Two marked categories are refused with a toast, and the picker stays open.
        assertEquals("Somente uma Categoria é permitida.", ShadowToast.getTextOfLatestToast())
        assertFalse(categorias.isFinishing)
        // Unmarks the second category, so that only one remains when "incluir" is pressed again.
        marcar(categorias, 1)
        categorias.findViewById<Button>(R.id.btn_incluir).performClick()
        assertEquals(1, shadowOf(categorias).resultIntent.getParcelableArrayListExtra<Categoria>("categoria")!!.size)
    }

    /** Grava local com area e recarrega; duplicado e nome vazio dão aviso. */
    @Test
    fun adicionarLocal() {
        val uid = "t3-adicionar"
        val (_, lista) = picker(formulario(uid), R.id.icon_add_local)
        // Index 1 of the ["interna", "externa"] options, so the document stores area "externa".
        // The dialog closes on success.
        val dialogo = adicionar(lista, "Meu Quintal", 1).also { assertFalse(it.isShowing) }
        val spinner = dialogo.findViewById<Spinner>(R.id.classificacao_add)!!
        assertEquals(View.VISIBLE, spinner.visibility)
        assertEquals(listOf("interna", "externa"), opcoes(spinner))
        // The stored document holds exactly user_id, nome and area.
        assertEquals(listOf(mapOf("user_id" to uid, "nome" to "Meu Quintal", "area" to "externa")), docs("users/$uid/local").map { it.data })
        assertTrue(lista.listaLocais.any { it.nome == "Meu Quintal" && it.user_id == uid })
        // "meu QUINTAL" counts as a duplicate of "Meu Quintal", so the comparison ignores case.
        // The dialog stays open after the toast.
        assertTrue(adicionar(lista, "meu QUINTAL").isShowing)
        assertEquals("Este local já existe na lista.", ShadowToast.getTextOfLatestToast())
        // Dismissed, so the next adicionar reads its own new dialog.
        ShadowDialog.getLatestDialog().dismiss()
        adicionar(lista, "")
        assertEquals("Faltou escolher um nome para este item.", ShadowToast.getTextOfLatestToast())
        // Neither the duplicate nor the empty name was written.
        assertEquals(1, docs("users/$uid/local").size)
    }

    /** Soma grava classe, hipótese sem spinner, categoria sem incluir. */
    @Test
    fun adicionarPorTipo() {
        val uid = "t3-tipos"
        val form = formulario(uid)
        val (_, soma) = picker(form, R.id.icon_add_soma)
        // For soma, index 0 gives "partes", and the choice is stored as "classe" rather than
        // "area".
        assertEquals(listOf("partes", "direcao"), opcoes(adicionar(soma, "Cotovelo", 0).findViewById(R.id.classificacao_add)!!))
        assertEquals(listOf(mapOf("user_id" to uid, "nome" to "Cotovelo", "classe" to "partes")), docs("users/$uid/soma").map { it.data })
        val (_, hipotese) = picker(form, R.id.icon_add_hipotese)
        // Hypotheses have no classification: the spinner is gone, and the document has only
        // user_id and nome.
        assertEquals(View.GONE, adicionar(hipotese, "Intuição súbita").findViewById<Spinner>(R.id.classificacao_add)!!.visibility)
        assertEquals(listOf(mapOf("user_id" to uid, "nome" to "Intuição súbita")), docs("users/$uid/hipotese").map { it.data })
        val (_, categoria) = picker(form, R.id.icon_add_categoria)
        // The categoria picker hides the add action, while other pickers show it.
        assertFalse(menu(categoria).findItem(R.id.action_add).isVisible)
        assertTrue(menu(soma).findItem(R.id.action_add).isVisible)
    }

    /** Deslizar apaga o próprio (local, hipótese), também na busca, e recusa o público, que volta. */
    @Test
    fun excluirItemProprio() {
        val uid = "t3-excluir"
        semear()
        // Two own locals and one own hypothesis that swipes can delete. The public ones must
        // survive.
        gravar(uid, "local", "nome" to "aaa meu porão", "area" to "interna")
        gravar(uid, "local", "nome" to "aaa meu sótão", "area" to "interna")
        gravar(uid, "hipotese", "nome" to "aaa minha hipótese")
        val form = formulario(uid)
        val lista = picker(form, R.id.icon_add_local).second
        val adapter = rv(lista).adapter!!
        val total = adapter.itemCount
        val mudadas = mutableListOf<Int>()
        // Records the start of every range-changed notification. A refused swipe should redraw its
        // row at the same position, not remove it.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(inicio: Int, n: Int) { mudadas += inicio }
        })
        val publico = lista.listaLocais.indexOfFirst { it.user_id == "public" }
        deslizar(lista, publico)
        assertEquals("Você não pode excluir este local", ShadowToast.getTextOfLatestToast())
        assertEquals(total, adapter.itemCount)
        // Exactly one change, at the public row's position, and no removal.
        assertEquals(listOf(publico), mudadas)
        val busca = menu(lista).findItem(R.id.action_search).actionView as SearchView
        // "sótão" has more than three letters, so it filters the list down to the one matching own
        // local.
        busca.setQuery("sótão", false).also { filtrar() }
        deslizar(lista, 0)
        assertEquals("Item removido de local", ShadowToast.getTextOfLatestToast())
        // Deleting in the filtered view leaves that view empty. Clearing the search brings back
        // the full list minus the deleted item.
        assertEquals(0, adapter.itemCount)
        busca.setQuery("", false).also { filtrar() }
        assertEquals(total - 1, adapter.itemCount)
        // The index comes from listaLocais, which holds the full list again.
        deslizar(lista, lista.listaLocais.indexOfFirst { it.nome == "aaa meu porão" })
        assertEquals(total - 2, adapter.itemCount)
        // After two removals the last index is total − 3. Its holder must still bind, or linha's
        // !! fails.
        linha(lista, total - 3)
        // Both own locals were removed from Firestore.
        assertTrue(docs("users/$uid/local").isEmpty())
        val (_, hipoteses) = picker(form, R.id.icon_add_hipotese)
        deslizar(hipoteses, hipoteses.listaHipoteses.indexOfFirst { it.nome == "aaa minha hipótese" })
        assertTrue(docs("users/$uid/hipotese").isEmpty())
    }

    /** Mais de 3 letras filtra por nome; 3 ou menos mostra tudo. A filtragem (thread de trabalho) não mexe na lista mostrada, a linha
     *  reaproveitada não herda a marca, e a busca antes da leitura não derruba a tela. */
    @Test
    fun buscarNoPicker() {
        val uid = "t3-buscar"
        semear()
        gravar(uid, "local", "nome" to "estúdio secreto", "area" to "interna")
        val (pedido, lista) = picker(formulario(uid), R.id.icon_add_local)
        // A second picker that is only created. Its menu is built by hand, and the search is set
        // before any data arrives; this must not crash the screen.
        val cedo = Robolectric.buildActivity(ListaActivity::class.java, pedido).create().get()
        (MenuBuilder(cedo).also { cedo.onCreateOptionsMenu(it) }.findItem(R.id.action_search).actionView as SearchView).setQuery("SECR", false)
        idle()
        val busca = menu(lista).findItem(R.id.action_search).actionView as SearchView
        val adapter = rv(lista).adapter!!
        // "sala" has four letters and filters. Row 0 of the filtered list is then marked.
        busca.setQuery("sala", false).also { filtrar() }
        marcar(lista, 0)
        val antes = adapter.itemCount
        // Calls the filter's worker step directly on the test thread. The shown count must not
        // change, since only the published result may change the list.
        ReflectionHelpers.callInstanceMethod<Any>(lista.locaisAdapter.filter, "performFiltering", ClassParameter.from(CharSequence::class.java, "SECR"))
        assertEquals(antes, adapter.itemCount)
        // "SECR" matches "estúdio secreto" whatever the case, so one row remains. That reused row
        // must not carry the mark set at row 0 earlier.
        busca.setQuery("SECR", false).also { filtrar() }
        assertEquals(1, adapter.itemCount)
        assertEquals("estúdio secreto", linha(lista, 0).itemView.findViewById<TextView>(R.id.item_nome).text.toString())
        assertFalse(linha(lista, 0).itemView.findViewById<CheckBox>(R.id.item_checkbox).isChecked)
        // "sec" has only three letters, so every item is shown again.
        busca.setQuery("sec", false).also { filtrar() }
        assertEquals(lista.listaLocais.size, adapter.itemCount)
    }

    /**
     * Android's Filter runs filtering on a looper thread named "Filter". The test idles that
     * thread, then the main looper, which delivers the published results.
     */
    private fun filtrar() = ShadowLooper.getAllLoopers().filter { it.thread.name == "Filter" }.forEach { shadowOf(it).idle() }.also { idle() }

    /** Ajuda do picker e do formulário. */
    @Test
    fun ajuda() {
        val form = formulario("t3-ajuda")
        val (_, lista) = picker(form, R.id.icon_add_sinal)
        // Each screen's help item opens a dialog titled help_title that shows that screen's own
        // text.
        for ((tela, texto) in listOf(lista to R.string.help_lista_activity, form to R.string.help_cadastro_activity)) {
            shadowOf(tela).clickMenuItem(R.id.action_help)
            val dialogo = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals(tela.getString(R.string.help_title), dialogo.findViewById<TextView>(R.id.alertTitle)!!.text.toString())
            assertEquals(tela.getString(texto), dialogo.findViewById<TextView>(android.R.id.message)!!.text.toString())
        }
    }

    /** BancoDadosBasico grava o catálogo público das sete coleções. */
    @Test
    fun semearCatalogo() {
        val colecoes = listOf("local", "sinal", "soma", "energossoma", "psicossoma", "hipotese", "categoria")
        // Records the IDs already present, so that only documents added by this seeding are
        // counted.
        val antes = colecoes.associateWith { c -> docs(c).map { it.id }.toSet() }
        BancoDadosBasico().run {
            addLocais(db); addSinais(db); addSomas(db); addEnergossomas(db); addPsicossomas(db); addHiposteses(db); addCategorias(db)
        }
        idle()
        val novos = colecoes.associateWith { c -> docs(c).filter { it.id !in antes[c]!! } }
        // Counts per collection, in the order of colecoes.
        assertEquals(listOf(42, 151, 62, 10, 402, 16, 3), colecoes.map { novos[it]!!.size })
        assertTrue(novos.values.flatten().all { it["user_id"] == "public" })
        // The 42 new locals split into 17 "interna" and 25 "externa".
        assertEquals(mapOf("interna" to 17, "externa" to 25), novos["local"]!!.groupingBy { it["area"] }.eachCount())
        // The 62 new soma items split into 56 "partes" and 6 "direcao".
        assertEquals(mapOf("partes" to 56, "direcao" to 6), novos["soma"]!!.groupingBy { it["classe"] }.eachCount())
    }
}
