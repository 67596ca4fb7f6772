/*
 * Robolectric tests of the mapping screens: SinaleticografoActivity shows the documents stored
 * under users/uid/mapeamento as cards, and CadastroMapeamentoActivity creates and edits them.
 * dados builds a full document with one item in each list, and its extra pairs replace the default
 * fields. principal signs a user in, then opens the main screen with the intent the splash
 * started. cartoes lays the list out tall enough for every card to have a view holder. Each write
 * is followed by idle(), so the screen's reload has run before the cards are read. Search, sorting
 * through the popup menu, and export to TXT and CSV files are exercised on the same screen.
 */
package br.com.almebex.sinaleticografo

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.*
import android.content.DialogInterface.*
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.os.Parcelable
import android.view.*
import android.view.View.MeasureSpec.*
import android.widget.*
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class MapeamentosTest {

    /**
     * The per-user mapping collection that the main screen lists.
     */
    private fun colecao(uid: String) = FirebaseFirestore.getInstance().collection("users").document(uid).collection("mapeamento")

    private fun gravar(uid: String, sinal: String, categoria: String, vararg extra: Pair<String, Any>) {
        // Followed by idle() so that the main screen's reload has run before the next step.
        colecao(uid).add(dados(uid, sinal, categoria, *extra))
        idle()
    }

    /**
     * Fixed date 05/03/2021 10:00 and one item in each list. putAll(extra) runs last, so, for
     * example, "hora" to "12:30" replaces "10:00".
     */
    private fun dados(uid: String, sinal: String, categoria: String, vararg extra: Pair<String, Any>) = hashMapOf("user_id" to uid, "data" to "05/03/2021", "hora" to "10:00", "local" to listOf(Local("l", "public", "Casa", "Interno")),
            "sinal" to listOf(Sinal("s", "public", sinal)), "companhia" to listOf(Companhia("c", uid, "Amigo")), "contexto" to "Conversa",
            "soma" to listOf(Soma("o", "public", "Nuca", "Cabeça")), "energossoma" to listOf(Energossoma("e", "public", "Frio")),
            "psicossoma" to listOf(Psicossoma("p", "public", "Alegria")), "mentalsoma" to "Lucidez", "hipotese" to listOf(Hipotese("h", "public", "Assédio")),
            "informacoes" to "Info", "sincronicidades" to "Sincro", "categoria" to listOf(Categoria("k", "public", categoria)),
            "hipotese_comprovada" to false, "explicacao_comprovacao" to "Explica").apply { putAll(extra) }

    /**
     * Builds a pair to pass as an extra, replacing the default hypothesis "Assédio".
     */
    private fun hipotese(nome: String) = "hipotese" to listOf(Hipotese("h", "public", nome))

    /**
     * The query's task completes only after idle(). result!! would throw before that.
     */
    private fun documentos(uid: String) = colecao(uid).get().let { idle(); it.result!!.documents }

    /**
     * Firestore returns stored objects as maps, so each item's name is read by its "nome" key.
     */
    private fun nomes(valor: Any?) = (valor as List<*>).map { (it as Map<*, *>)["nome"] }

    /**
     * entrar returns the intent the splash started, and the main screen opens with that intent.
     */
    private fun principal(uid: String) = abrir<SinaleticografoActivity>(entrar(uid))

    private fun cartoes(a: Activity): List<View> {
        val rv = a.findViewById<RecyclerView>(R.id.lista_mapeamentos)
        // 20,000 px of height lays out every card in these tests. With a shorter list the
        // off-screen holders would be null and !! would fail.
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(20000, EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * The cards' sinal texts joined with "|", in the order shown.
     */
    private fun sinais(a: Activity) = cartoes(a).joinToString("|") { it.texto(R.id.sinal) }

    private fun View.texto(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.texto(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.clicar(id: Int) = findViewById<View>(id).performClick().also { idle() }

    /**
     * Clicks the toolbar item that opens a popup menu, finds the entry with the wanted ID in the
     * popup's ListView and clicks it.
     */
    private fun popup(a: Activity, menu: Int, item: Int) {
        shadowOf(a).clickMenuItem(menu)
        val lista = shadowOf(getApplication()).latestPopupWindow.contentView as ListView
        val pos = (0 until lista.count).first { (lista.adapter.getItem(it) as MenuItem).itemId == item }
        lista.performItemClick(lista.adapter.getView(pos, null, lista), pos, 0)
        idle()
    }

    /**
     * Instead of opening ListaActivity, sends the form a RESULT_OK for its request that carries a
     * single item under chave.
     */
    private fun escolher(form: Activity, icone: Int, chave: String, item: Parcelable) {
        form.clicar(icone)
        val pedido = shadowOf(form).nextStartedActivityForResult
        shadowOf(form).receiveResult(pedido.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra(chave, arrayListOf(item)))
    }

    /**
     * Returns the latest toast, where the form reports both success and a missing field.
     */
    private fun salvar(form: Activity) = form.clicar(R.id.btn_salvar).let { ShadowToast.getTextOfLatestToast() }

    /** Own documents as cards (joined names, "- - -", colours by categoria), count and logo, reloaded on every change,
     *  once per card when the changes arrive together; a closed screen no longer reloads. */
    @Test
    fun listaOsMapeamentosDoUsuario() {
        // A document of another user, which must not appear on j3's screen.
        gravar("j3-outro", "Alheio", "neutro")
        val a = principal("j3")
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.background_logo).visibility)
        assertEquals("0 mapeamentos registrados", a.texto(R.id.quantidade_mapeamentos))
        // Two signals, no companhia and a blank contexto. The card joins the names with ",\n" and
        // shows "- - -" for the empty fields.
        colecao("j3").add(dados("j3", "", "patológico", "sinal" to listOf(Sinal("1", "public", "Arrepio"), Sinal("2", "j3", "Calor")), "companhia" to listOf<Companhia>(), "contexto" to " "))
        colecao("j3").add(dados("j3", "Bocejo", "homeostático"))
        colecao("j3").add(dados("j3", "Calafrio", "neutro"))
        // The three additions are delivered by a single idle().
        idle()
        assertEquals(View.GONE, a.findViewById<View>(R.id.background_logo).visibility)
        assertEquals("3 mapeamentos registrados", a.texto(R.id.quantidade_mapeamentos))
        val c = cartoes(a)
        assertEquals(listOf("Arrepio,\nCalor", "- - -", "- - -", "Casa", "patológico", "05/03/2021", "Sem comprovação"),
            listOf(R.id.sinal, R.id.companhias, R.id.contexto, R.id.local, R.id.categoria, R.id.data, R.id.comprovada).map { c[0].texto(it) })
        // By category, the bottom container is colorAccentLight for patológico, colorPrimaryLight
        // for homeostático and colorBackground for neutro.
        assertEquals(listOf(R.color.colorAccentLight, R.color.colorPrimaryLight, R.color.colorBackground).map { a.getColor(it) },
            c.map { (it.findViewById<View>(R.id.container_inferior).background as ColorDrawable).color })
        // A screen that is set up and then destroyed. A later write for its user must show no
        // further toasts.
        Robolectric.buildActivity(SinaleticografoActivity::class.java, entrar("j3-fim")).setup().also { idle() }.destroy()
        val avisos = ShadowToast.shownToastCount()
        gravar("j3-fim", "Depois", "neutro")
        assertEquals(avisos, ShadowToast.shownToastCount())
    }

    /** fabAdd opens the form on today; pickers and picked items fill it; saving adds the document the list shows. */
    @Test
    fun novoMapeamento() {
        val a = principal("j4")
        // The form's date and time are compared with "now" taken before and after opening it,
        // which allows for a minute change between the two reads.
        val formato = SimpleDateFormat("dd/MM/yyyy HH:mm")
        val antes = formato.format(Date())
        a.clicar(R.id.fabAdd)
        val form = abrir<CadastroMapeamentoActivity>(shadowOf(a).nextStartedActivityForResult.intent)
        val agora = form.texto(R.id.data_sinal) + " " + form.texto(R.id.hora_sinal)
        assertTrue(agora, agora == antes || agora == formato.format(Date()))
        form.clicar(R.id.data_sinal)
        (ShadowDatePickerDialog.getLatestDialog() as DatePickerDialog).run { updateDate(2021, 2, 5); getButton(BUTTON_POSITIVE).performClick() }
        form.clicar(R.id.hora_sinal)
        (ShadowTimePickerDialog.getLatestDialog() as TimePickerDialog).run { updateTime(9, 7); getButton(BUTTON_POSITIVE).performClick() }
        escolher(form, R.id.icon_add_local, "local", Local("l", "public", "Casa", "Interno"))
        escolher(form, R.id.icon_add_sinal, "sinal", Sinal("s", "public", "Arrepio"))
        escolher(form, R.id.icon_add_categoria, "categoria", Categoria("k2", "public", "patológico"))
        salvar(form)
        assertTrue(ShadowToast.showedToast("Mapeamento adicionado!") && form.isFinishing)
        val doc = documentos("j4").single()
        // A new mapping is stored with hipotese_comprovada false.
        assertEquals(listOf("j4", "05/03/2021", "09:07", false), listOf("user_id", "data", "hora", "hipotese_comprovada").map { doc.get(it) })
        assertEquals(listOf("Casa", "Arrepio", "patológico"), listOf("local", "sinal", "categoria").map { nomes(doc.get(it)).single() })
        assertEquals("Arrepio", sinais(a))
    }

    /** A missing Data, Hora, Local, Sinal or Categoria gives its toast and saves nothing. */
    @Test
    fun formularioExigeOsCamposObrigatorios() {
        entrar("j4b")
        val form = abrir<CadastroMapeamentoActivity>()
        // Each required field is emptied and then restored in turn. The order of the toasts shows
        // the order of the checks: Data, Hora, Local, Sinal, Categoria.
        val (data, hora) = listOf(R.id.data_sinal, R.id.hora_sinal).map { form.findViewById<TextView>(it) }
        val (d, h) = data.text to hora.text
        data.text = ""
        assertEquals("Faltou informar Data", salvar(form))
        data.text = d; hora.text = ""
        assertEquals("Faltou informar Hora", salvar(form))
        hora.text = h
        assertEquals("É preciso escolher ao menos um Local", salvar(form))
        escolher(form, R.id.icon_add_local, "local", Local("l", "public", "Casa", "Interno"))
        assertEquals("É preciso escolher ao menos um Sinal", salvar(form))
        escolher(form, R.id.icon_add_sinal, "sinal", Sinal("s", "public", "Arrepio"))
        assertEquals("É preciso escolher uma Categoria", salvar(form))
        // No failed attempt wrote a document.
        assertEquals(0, documentos("j4b").size)
    }

    /** The edit icon opens the form filled from the record, a time of 12:30 on the 24-hour clock (not 00:30);
     *  a picked item's delete tapped twice removes it once; saving updates that document and keeps 12:30. */
    @Test
    fun editaMapeamento() {
        // Stored at 12:30 and already marked as proven, the two values the form must keep.
        gravar("j5", "Arrepio", "neutro", "hora" to "12:30", "hipotese_comprovada" to true)
        val a = principal("j5")
        val id = documentos("j5").single().id
        cartoes(a).single().findViewById<View>(R.id.editar_mapeamento).performClick()
        // Editing starts the form with a plain startActivity, not for a result.
        val form = abrir<CadastroMapeamentoActivity>(shadowOf(a).nextStartedActivity)
        assertEquals(listOf("05/03/2021", "12:30", "Conversa", "Lucidez", "Info", "Sincro", "Explica"), listOf(R.id.data_sinal, R.id.hora_sinal,
            R.id.contexto, R.id.mentalsoma, R.id.informacoes, R.id.sincronicidades, R.id.explicacao_comprovacao).map { form.texto(it) })
        assertTrue(form.findViewById<Switch>(R.id.hipotese_comprovada).isChecked)
        // Each of the eight lists holds the one item that dados stored.
        assertEquals(List(8) { 1 }, listOf(R.id.lista_locais, R.id.lista_sinais, R.id.lista_companhias, R.id.lista_soma, R.id.lista_energossoma,
            R.id.lista_psicossoma, R.id.lista_hipoteses, R.id.lista_categorias).map { form.findViewById<RecyclerView>(it).adapter!!.itemCount })
        // A height of 200 px is enough to bind the single soma row.
        val somas = form.findViewById<RecyclerView>(R.id.lista_soma).apply { measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(200, EXACTLY)); layout(0, 0, 1080, 200) }
        // The second tap on the same delete button must not remove anything more.
        somas.getChildAt(0).findViewById<View>(R.id.btn_excluir_item).run { performClick(); performClick() }
        assertEquals(0, somas.adapter!!.itemCount)
        form.findViewById<TextView>(R.id.contexto).text = "Reunião"
        salvar(form)
        assertTrue(ShadowToast.showedToast("Mapeamento atualizado!"))
        val doc = documentos("j5").single()
        // The document ID is unchanged, so saving updated the record rather than adding a new one.
        assertEquals(listOf(id, "Reunião", "12:30", true, listOf("Arrepio")),
            listOf(doc.id, doc.get("contexto"), doc.get("hora"), doc.get("hipotese_comprovada"), nomes(doc.get("sinal"))))
        assertEquals("Reunião", cartoes(a).single().texto(R.id.contexto))
    }

    /** The delete icon asks; cancel keeps the record, confirm deletes the document and its card, also when the
     *  list reloaded while the dialog was open. */
    @Test
    fun excluiMapeamento() {
        gravar("j10", "Arrepio", "neutro")
        gravar("j10", "Bocejo", "neutro")
        val a = principal("j10")
        // The first pass cancels and the second confirms. Before confirming, a new document is
        // written, so the list reloads while the dialog is open, and Arrepio must still be the
        // card that is deleted.
        listOf(BUTTON_NEGATIVE, BUTTON_POSITIVE).forEach {
            cartoes(a)[0].findViewById<View>(R.id.excluir_mapeamento).performClick()
            if (it == BUTTON_POSITIVE) gravar("j10", "Calafrio", "neutro")
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(it).performClick()
            idle()
        }
        assertEquals(listOf(listOf("Bocejo"), listOf("Calafrio")), documentos("j10").map { nomes(it.get("sinal")) })
        assertEquals("Bocejo|Calafrio", sinais(a))
    }

    /** The card's expand icon opens and closes the analytic part. */
    @Test
    fun abreEFechaDetalhes() {
        gravar("j11", "Arrepio", "neutro")
        val cartao = cartoes(principal("j11")).single()
        // Reads the visibility, then taps, three times, which records the closed, open, closed
        // sequence.
        val visibilidades = List(3) {
            cartao.findViewById<View>(R.id.container_analitico).visibility.also { cartao.findViewById<View>(R.id.ver_detalhes_mapeamento).performClick() }
        }
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), visibilidades)
    }

    /** A search of more than 3 characters filters the cards, each once though two fields match; 3 or fewer shows them all.
     *  Filtering (the worker-thread part) leaves the shown list alone; a search before the first load is ignored. */
    @Test
    fun buscaMapeamentos() {
        // contexto repeats the sinal name, so each document matches a search in two fields.
        listOf("Arrepio", "Bocejo", "Calafrio").forEach { gravar("j12", it, "neutro", "contexto" to it) }
        // Only created, not resumed. The search set before the first load is ignored, and all
        // three cards show once the load lands.
        val cedo = Robolectric.buildActivity(SinaleticografoActivity::class.java, entrar("j12")).create().get()
        val menuCedo = MenuBuilder(cedo).also { cedo.onCreateOptionsMenu(it) }
        (menuCedo.findItem(R.id.action_search).actionView as SearchView).setQuery("BOCE", false)
        idle()
        assertEquals("Arrepio|Bocejo|Calafrio", sinais(cedo))
        val a = principal("j12")
        // Expands the search view so that search_src_text exists.
        a.clicar(R.id.action_search)
        fun buscar(q: String): String {
            val adapter = a.findViewById<RecyclerView>(R.id.lista_mapeamentos).adapter as MapeamentoAdapter
            val antes = adapter.itemCount
            // Runs the filter's worker step directly. The shown count must not change until
            // results are published.
            ReflectionHelpers.callInstanceMethod<Any>(adapter.filter, "performFiltering", ClassParameter.from(CharSequence::class.java, q))
            assertEquals(antes, adapter.itemCount)
            // Setting the text fires the query listener. The live "Filter" threads and then the
            // main looper are idled to deliver the result.
            a.findViewById<TextView>(R.id.search_src_text).text = q
            ShadowLooper.getAllLoopers().filter { it.thread.name == "Filter" && it.thread.isAlive }.forEach { shadowOf(it).idle() }
            idle()
            return sinais(a)
        }
        // Four letters filter to Bocejo, once, although both sinal and contexto match. Three
        // letters show every card.
        assertEquals("Bocejo", buscar("BOCE"))
        assertEquals("Arrepio|Bocejo|Calafrio", buscar("boc"))
    }

    /** Cards start in date order; each sort reorders them and saves "ordenacao"; reloads and the next load apply it. */
    @Test
    fun ordenaMapeamentos() {
        // Dates run B 28/02/2023, C 10/03/2023, A 05/01/2024, so date ascending is B|C|A.
        // Categories homeostático, neutro, patológico sort C|B|A, and hypotheses Ha, Hb, Hc sort
        // A|C|B.
        gravar("j13", "B", "neutro", "data" to "28/02/2023", hipotese("Hc"), "hipotese_comprovada" to true)
        gravar("j13", "A", "patológico", "data" to "05/01/2024", hipotese("Ha"))
        gravar("j13", "C", "homeostático", "data" to "10/03/2023", hipotese("Hb"))
        val intent = entrar("j13")
        val a = abrir<SinaleticografoActivity>(intent)
        val prefs = a.getSharedPreferences("sinaleticografo_preferences", 0)
        assertEquals("B|C|A", sinais(a))
        listOf(R.id.sort_data_hora_asc to "B|C|A", R.id.sort_data_hora_desc to "A|C|B", R.id.sort_categoria to "C|B|A",
            R.id.sort_hipotese_asc to "A|C|B", R.id.sort_hipotese_desc to "B|C|A", R.id.sort_sinal_asc to "A|B|C", R.id.sort_sinal_desc to "C|B|A",
            R.id.sort_comprovada_asc to "C|A|B", R.id.sort_comprovada_desc to "B|A|C").forEach { (item, ordem) ->
            popup(a, R.id.action_sort, item)
            // The stored value is the resource entry name of the chosen menu item.
            assertEquals(a.resources.getResourceEntryName(item), prefs.getString("ordenacao", null))
            assertEquals(ordem, sinais(a))
        }
        popup(a, R.id.action_sort, R.id.sort_sinal_asc)
        // D is dated 2020, so it would come first in date order. Seeing it last shows that the
        // reload kept the sinal sort.
        gravar("j13", "D", "neutro", "data" to "01/01/2020")
        assertEquals("A|B|C|D", sinais(a))
        // A new screen reads "ordenacao" and starts in the same order.
        assertEquals("A|B|C|D", sinais(abrir<SinaleticografoActivity>(intent)))
    }

    /** TXT with the storage permission is written to Downloads; CSV without it asks and is written on the grant.
     *  A value holding the file's separator, a quote or a line break is quoted. */
    @Test
    fun exportaMapeamentos() {
        gravar("j14", "Arrepio", "neutro")
        gravar("j14", "Bocejo", "patológico", "hipotese_comprovada" to true, "contexto" to "Noite, depois do \"jantar\"", "mentalsoma" to "Lucidez; calma")
        val a = principal("j14")
        val ids = documentos("j14").map { it.id }
        val pasta = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // Old export files are deleted first, so the checks below see only this run's output.
        val (txt, csv) = listOf("txt", "csv").map { File(pasta, "mapeamento.$it").apply { delete() } }
        shadowOf(getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE)
        popup(a, R.id.action_export, R.id.action_export_txt)
        val linhas = txt.readLines(Charsets.ISO_8859_1)
        // A header and two rows. The TXT separates fields with ";" and starts each row with the
        // document ID.
        assertEquals(listOf(3, ids[0]), listOf(linhas.size, linhas[1].substringBefore(";")))
        // List fields end in ", ". The contexto with a comma and quotes is wrapped in quotes with
        // its inner quotes doubled, and "Lucidez; calma" is quoted because ";" is the TXT
        // separator. A proven hypothesis prints "Sim".
        assertEquals("${ids[1]};05/03/2021;10:00;Interno: Casa, ;Bocejo, ;Amigo, ;\"Noite, depois do \"\"jantar\"\"\";Cabeça: Nuca, ;Frio, ;Alegria, ;\"Lucidez; calma\";Assédio, ;Info;" +
            "Sincro;patológico, ;Sim;Explica", linhas[2])
        // Without the permission, the CSV export asks for it and writes nothing.
        shadowOf(getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE)
        popup(a, R.id.action_export, R.id.action_export_csv)
        val pedido = shadowOf(a).lastRequestedPermission
        assertEquals(listOf(WRITE_EXTERNAL_STORAGE), pedido.requestedPermissions.toList())
        assertFalse(csv.exists())
        // Grant result 0 is PERMISSION_GRANTED, and the CSV is written in response.
        a.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, intArrayOf(0))
        val linhasCsv = csv.readLines(Charsets.ISO_8859_1)
        // The CSV splits on commas, joins list items with "; " and writes them as "name -
        // classification". Fields 0, 3, 4, 7 and 15 are the ID, local, sinal, soma and "Não".
        assertEquals(listOf(3, ids[0], "Casa - Interno; ", "Arrepio; ", "Nuca - Cabeça; ", "Não"),
            listOf(linhasCsv.size) + linhasCsv[1].split(",").slice(listOf(0, 3, 4, 7, 15)))
        // In the CSV the contexto is quoted because it holds a comma, the separator.
        assertTrue(linhasCsv[2], linhasCsv[2].contains(",Amigo; ,\"Noite, depois do \"\"jantar\"\"\",Nuca - Cabeça; ,"))
    }
}
