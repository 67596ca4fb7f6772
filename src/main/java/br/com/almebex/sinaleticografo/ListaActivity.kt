/*
 * Shows a pickable list for one item kind (local, sinal, companhia, soma, energossoma, psicossoma,
 * hipotese or categoria) and returns the picks to the screen that started it. onCreate reads the
 * icon_id and user_id extras, builds the Firestore collection references, and turns the icon id
 * into campoAtual and a toolbar title. carregaLista then fills the matching lista from Firestore
 * through getCacheFirst and attaches a fresh adapter. Search text filters that adapter, and the
 * add action opens AddFragment, whose onResultado writes a new user document and reloads the list.
 * campoAtual is the state every dispatching when reads, so it must be set in onCreate before any
 * of them runs.
 */
package br.com.almebex.sinaleticografo

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source

/**
 * Implements AddFragment.AddItem so that onResultado receives the name and classification of a new
 * item. The selections kept in the lista*Escolhidos fields go back to the caller as the activity
 * result.
 */
class ListaActivity : AppCompatActivity(), AddFragment.AddItem {

    /**
     * Set in onCreate and passed on to the add helpers and list listeners, so none of them may run
     * before onCreate.
     */
    private lateinit var db: FirebaseFirestore
    private lateinit var categoriasAdapter: CategoriaAdapter
    /**
     * Log tag shared by every Log call in this class.
     */
    val TAG = "lista"
    /**
     * Text form of a view id taken from the "icon_id" extra. It is parsed back to an Int and
     * compared with R.id values to pick the item kind.
     */
    private var iconId: String? = null
    /**
     * Owner id from the "user_id" extra. It is the document key under "users" for the per-user
     * subcollections, and it is force-unwrapped in onResultado.
     */
    private var userId: String? = null
    lateinit var swipeBackground: ColorDrawable
    lateinit var deleteIcon: Drawable
    /**
     * Each kind except companhia and categoria has two references: a shared top-level collection
     * and a subcollection of the same name under users/userId. companhia has only the user one,
     * and categoria only the shared one.
     */
    private lateinit var dbLocal: CollectionReference
    private lateinit var dbLocalUser: CollectionReference
    private lateinit var dbSinal: CollectionReference
    private lateinit var dbSinalUser: CollectionReference
    private lateinit var dbCompanhiaUser: CollectionReference
    private lateinit var dbSoma: CollectionReference
    private lateinit var dbSomaUser: CollectionReference
    private lateinit var dbEnergossoma: CollectionReference
    private lateinit var dbEnergossomaUser: CollectionReference
    private lateinit var dbPsicossoma: CollectionReference
    private lateinit var dbPsicossomaUser: CollectionReference
    private lateinit var dbHipotese: CollectionReference
    private lateinit var dbHipoteseUser: CollectionReference
    private lateinit var dbCategoria: CollectionReference
    /**
     * Working lists that carregaLista fills and hands to the adapters. Each is cleared before a
     * reload starts, so a reload replaces the old contents instead of adding to them.
     */
    var listaLocais = ArrayList<Local>()
    var listaSinais = ArrayList<Sinal>()
    var listaCompanhias = ArrayList<Companhia>()
    var listaSoma = ArrayList<Soma>()
    var listaEnergossoma = ArrayList<Energossoma>()
    var listaPsicossoma = ArrayList<Psicossoma>()
    var listaHipoteses = ArrayList<Hipotese>()
    var listaCategorias = ArrayList<Categoria>()
    /**
     * After a load, each *Full field points at the very same ArrayList as its working list, not at
     * a copy. A change to one shows up in the other.
     */
    var listaLocaisFull = ArrayList<Local>()
    var listaSinaisFull = ArrayList<Sinal>()
    var listaCompanhiasFull = ArrayList<Companhia>()
    var listaSomaFull = ArrayList<Soma>()
    var listaEnergossomaFull = ArrayList<Energossoma>()
    var listaPsicossomaFull = ArrayList<Psicossoma>()
    var listaHipotesesFull = ArrayList<Hipotese>()
    private var listaCategoriasFull = ArrayList<Categoria>()
    /**
     * Items the user marked. btn_incluir sends the list that matches campoAtual back to the
     * caller. This class only reads these lists; it never adds to them.
     */
    var listaLocaisEscolhidos = ArrayList<Local>()
    var listaSinaisEscolhidos = ArrayList<Sinal>()
    var listaCompanhiasEscolhidos = ArrayList<Companhia>()
    var listaSomaEscolhidos = ArrayList<Soma>()
    var listaEnergossomaEscolhidos = ArrayList<Energossoma>()
    var listaPsicossomaEscolhidos = ArrayList<Psicossoma>()
    var listaHipotesesEscolhidos = ArrayList<Hipotese>()
    var listaCategoriasEscolhidos = ArrayList<Categoria>()
    /**
     * Assigned only inside the load branch of its kind. Touching one before that branch has run
     * throws UninitializedPropertyAccessException.
     */
    lateinit var companhiasAdapter: CompanhiaAdapter
    lateinit var locaisAdapter: LocalAdapter
    lateinit var sinaisAdapter: SinalAdapter
    lateinit var somaAdapter: SomaAdapter
    lateinit var energossomaAdapter: EnergossomaAdapter
    lateinit var psicossomaAdapter: PsicossomaAdapter
    lateinit var hipotesesAdapter: HipoteseAdapter
    /**
     * A single result Intent reused across clicks on btn_incluir. putExtra with the same
     * campoAtual key overwrites the earlier list, so only the last click counts.
     */
    val selecionados = Intent()
    /**
     * Kind key such as "local" or "soma". It stays null when icon_id matches none of the known
     * icons, and then every when on it does nothing.
     */
    var campoAtual: String? = null

    /**
     * Called with the values entered in AddFragment. nomeAdd becomes the "nome" field, and
     * classificacaoAdd is used only for soma (as "classe") and local (as "area").
     */
    override fun onResultado(nomeAdd: String, classificacaoAdd: String) {
        // There is no "categoria" branch, so an add for categoria does nothing. The add menu item
        // is also hidden for that kind in onCreateOptionsMenu.
        when(campoAtual) {
            "energossoma" -> addEnergossoma(db, userId!!, nomeAdd)
            "hipotese" -> addHipotese(db, userId!!, nomeAdd)
            "companhia" -> addCompanhia(db, userId!!, nomeAdd)
            "soma" -> addSoma(db, userId!!, nomeAdd, classificacaoAdd)
            "local" -> addLocal(db, userId!!, nomeAdd, classificacaoAdd)
            "sinal" -> addSinal(db, userId!!, nomeAdd)
            "psicossoma" -> addPsicossoma(db, userId!!, nomeAdd)
        }
    }

    /**
     * Setup has to run in this order: extras, then collection references, then campoAtual, then
     * carregaLista. The load callbacks use the references, and later menu handling reads
     * campoAtual.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lista)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_action_close)
        val bar = findViewById<ProgressBar>(R.id.progressBar)
        bar.visibility = View.VISIBLE
        // Both extras are optional. A missing icon_id closes the screen below, and a missing
        // user_id makes carregaLista skip every Firestore read.
        val extras = intent?.extras
        iconId = extras?.getString("icon_id")
        userId = extras?.getString("user_id")
        // The references below are built at once but only describe paths; no read happens until
        // carregaLista or an add helper calls them.
        db = FirebaseFirestore.getInstance()
        dbLocal = db.collection("local")
        // userId.toString() builds the path users/<userId>/local, and every *User reference below
        // follows the same pattern with its own kind name.
        dbLocalUser = db.collection("users").document(userId.toString()).collection("local")
        dbSinal = db.collection("sinal")
        dbSinalUser = db.collection("users").document(userId.toString()).collection("sinal")
        dbCompanhiaUser = db.collection("users").document(userId.toString()).collection("companhia")
        dbSoma = db.collection("soma")
        dbSomaUser = db.collection("users").document(userId.toString()).collection("soma")
        dbEnergossoma = db.collection("energossoma")
        dbEnergossomaUser = db.collection("users").document(userId.toString()).collection("energossoma")
        dbPsicossoma = db.collection("psicossoma")
        dbPsicossomaUser = db.collection("users").document(userId.toString()).collection("psicossoma")
        dbHipotese = db.collection("hipotese")
        dbHipoteseUser = db.collection("users").document(userId.toString()).collection("hipotese")
        dbCategoria = db.collection("categoria")
        // icon_id selects both the title and campoAtual. An id that matches none of the eight
        // branches leaves campoAtual null, and nothing is loaded.
        if (iconId != null) {
            // Integer.parseInt throws NumberFormatException when the extra is not decimal text.
            // For example, "2131230890" parses, but "abc" aborts onCreate.
            when (Integer.parseInt(iconId!!)) {
                R.id.icon_add_local -> {
                    supportActionBar?.title = "Local"
                    campoAtual = "local"
                }
                R.id.icon_add_sinal -> {
                    supportActionBar?.title = "Sinal"
                    campoAtual = "sinal"
                }
                R.id.icon_add_companhia -> {
                    supportActionBar?.title = "Companhia"
                    campoAtual = "companhia"
                }
                R.id.icon_add_soma -> {
                    supportActionBar?.title = "Soma"
                    campoAtual = "soma"
                }
                R.id.icon_add_energossoma -> {
                    supportActionBar?.title = "Energossoma"
                    campoAtual = "energossoma"
                }
                R.id.icon_add_psicossoma -> {
                    supportActionBar?.title = "Psicossoma"
                    campoAtual = "psicossoma"
                }
                R.id.icon_add_hipotese -> {
                    supportActionBar?.title = "Hipótese"
                    campoAtual = "hipotese"
                }
                R.id.icon_add_categoria -> {
                    supportActionBar?.title = "Categoria"
                    campoAtual = "categoria"
                }
            }

            // The same parsed icon id goes to carregaLista, which starts the asynchronous
            // Firestore reads for the chosen kind.
            carregaLista(db, Integer.parseInt(iconId!!), userId)
        } else {
            // finish() only schedules the close; it does not return from onCreate, so the drawable
            // and button setup below still runs.
            finish()
        }

        // The swipe background colour and the tinted delete icon are public lateinit fields. They
        // are initialized here once and exist only after this point.
        swipeBackground = ColorDrawable(ContextCompat.getColor(applicationContext, R.color.colorAccentLight))
        // getDrawable can return null, and the !! turns that into a NullPointerException here
        // rather than a later failure.
        deleteIcon = ContextCompat.getDrawable(this, R.drawable.ic_delete)!!
        deleteIcon.setTint(ContextCompat.getColor(applicationContext, R.color.colorIcons))

        // Confirms the selection: it puts the chosen list for the current kind into selecionados
        // and returns RESULT_OK, unless the categoria rule blocks it.
        findViewById<Button>(R.id.btn_incluir).setOnClickListener {
            var error = false
            // Only one branch runs per click, so the result carries a single extra keyed by the
            // kind name. For example, key "sinal" holds listaSinaisEscolhidos.
            when(campoAtual) {
                "local" -> {
                    selecionados.putExtra(campoAtual, listaLocaisEscolhidos)
                    Log.d(TAG, "locais escolhidos: " + listaLocaisEscolhidos.toString())
                }
                "sinal"-> {
                    selecionados.putExtra(campoAtual, listaSinaisEscolhidos)
                }
                "companhia"-> {
                    selecionados.putExtra(campoAtual, listaCompanhiasEscolhidos)
                }
                "soma"-> {
                    selecionados.putExtra(campoAtual, listaSomaEscolhidos)
                }
                "energossoma"-> {
                    selecionados.putExtra(campoAtual, listaEnergossomaEscolhidos)
                }
                "psicossoma"-> {
                    selecionados.putExtra(campoAtual, listaPsicossomaEscolhidos)
                }
                "hipotese" -> {
                    selecionados.putExtra(campoAtual, listaHipotesesEscolhidos)
                }
                "categoria" -> {
                    // Categoria allows at most one pick. With two or more, a toast is shown, error
                    // stays true and the screen remains open so the user can fix it. Zero or one
                    // pick passes.
                    if(listaCategoriasEscolhidos.size > 1) {
                        Toast.makeText(applicationContext, "Somente uma Categoria é permitida.", Toast.LENGTH_LONG)
                            .show()
                        error = true
                    } else {
                        selecionados.putExtra(campoAtual, listaCategoriasEscolhidos)
                    }
                }
            }
            // Skipped only when the categoria rule failed. With campoAtual null, the result is
            // still OK but carries no extra.
            if (!error) {
                setResult(RESULT_OK, selecionados)
                finish()
            }
        }
    }

    /**
     * Loads the list for one kind. It clears the working list, then, only when userId is non-null,
     * starts the cache-first read of the shared collection and, for most kinds, of the user
     * subcollection. Both reads are asynchronous, so neither is guaranteed to finish first.
     */
    private fun carregaLista(db: FirebaseFirestore, iconId: Int, userId: String?) {
        when (iconId) {
            // Companhia has no shared collection; only the user subcollection is read, and the
            // result goes to ListaCompanhiasListener.
            R.id.icon_add_companhia -> {
                listaCompanhias.clear()
                if (userId != null) {
                    dbCompanhiaUser.getCacheFirst(ListaCompanhiasListener(this, db, userId))
                    // The progress bar is hidden as soon as the reads are started, not when they
                    // finish. Each branch does the same.
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                }
            }
            // Shared places go into listaLocais through the inline callback below. The user's own
            // places are handed to ListaLocaisListener afterwards.
            R.id.icon_add_local -> {
                listaLocais.clear()
                if (userId != null) {
                    // The lambda receives a QuerySnapshot, or null together with the server error
                    // from getCacheFirst.
                    dbLocal.getCacheFirst { query, e ->
                        if (query != null) {
                            // Only feeds the log line. A snapshot with pending local writes is
                            // labelled "Local", anything else "Server".
                            val source = if (query.metadata.hasPendingWrites()) "Local" else "Server"
                            Log.d(TAG, "$source data: $query")
                            Log.v(TAG, "public local cache: " + query.metadata.isFromCache)
                            // QuerySnapshot is iterable, so each document becomes one Local built
                            // from its id and three fields.
                            for (document in query) {
                                Log.d(TAG, document.id + " => " + document.data)
                                // A string template turns a missing field into the text "null"
                                // rather than null, so every Local field is always a non-null
                                // String.
                                listaLocais.add(
                                    Local(
                                        id = document.id,
                                        nome = "${document.get("nome")}",
                                        area = "${document.get("area")}",
                                        user_id = "${document.get("user_id")}"
                                    )
                                )
                            }
                            // String ordering is case-sensitive by character code. For example,
                            // "Zona" sorts before "casa" because 'Z' (90) is lower than 'c' (99).
                            listaLocais.sortBy { it.nome }
                            // This assignment shares the reference, so listaLocaisFull and
                            // listaLocais are the same list from here on.
                            listaLocaisFull = listaLocais
                            Log.d(TAG, "lista " + listaLocaisFull.toString())
                            val listaRecyclerView =
                                findViewById<RecyclerView>(R.id.listaRecyclerView)
                            listaRecyclerView.layoutManager =
                                LinearLayoutManager(applicationContext)
                            locaisAdapter = LocalAdapter(
                                this, applicationContext, R.layout.item_lista, listaLocais
                            )
                            // The cache size equals the item count, so every row view stays cached
                            // once it is created. A list of 40 items keeps up to 40 views.
                            findViewById<RecyclerView>(R.id.listaRecyclerView).setItemViewCacheSize(
                                listaLocais.size
                            )
                            listaRecyclerView.adapter = locaisAdapter
                            listaRecyclerView.visibility = View.VISIBLE
                            val decoration = DividerItemDecoration(
                                listaRecyclerView.context,
                                DividerItemDecoration.VERTICAL
                            )
                            // The divider is added only when the view has none yet. Reloads after
                            // an add would otherwise stack one more divider each time.
                            if (listaRecyclerView.itemDecorationCount == 0) findViewById<RecyclerView>(R.id.listaRecyclerView).addItemDecoration(
                                decoration
                            )
                            // The adapter is new and already holds the list, but this call
                            // refreshes it anyway.
                            locaisAdapter.notifyDataSetChanged()
                            Log.v(TAG, listaLocais.size.toString())
                        } else {
                            // A null query only comes with a server failure, so e carries that
                            // error's message.
                            Log.d(TAG, "local data: null " + e!!.message)
                        }
                    }
                    // The user subcollection is loaded by ListaLocaisListener, which receives this
                    // activity, db and userId.
                    dbLocalUser.getCacheFirst(ListaLocaisListener(this, db, userId))
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                }
            }
            // Same flow as local: shared documents are built inline into listaSinais, and the user
            // ones go to ListaSinaisListener.
            R.id.icon_add_sinal -> {
                listaSinais.clear()
                if (userId != null) {
                    // Sinal objects carry only id, nome and user_id; absent fields become the text
                    // "null".
                    dbSinal.getCacheFirst { query, e ->
                        if (query != null) {
                            val source = if (query.metadata.hasPendingWrites()) "Local" else "Server"
                            Log.d(TAG, "$source data: $query")
                            Log.v(TAG, "public sinal cache: " + query.metadata.isFromCache)
                            for (document in query) {
                                Log.d(TAG, document.id + " => " + document.data)
                                listaSinais.add(
                                    Sinal(
                                        id = document.id,
                                        nome = "${document.get("nome")}",
                                        user_id = "${document.get("user_id")}"
                                    )
                                )
                            }
                            listaSinais.sortBy { it.nome }
                            // Aliases listaSinais rather than copying it, the same as in the local
                            // branch.
                            listaSinaisFull = listaSinais
                            val listaRecyclerView =
                                findViewById<RecyclerView>(R.id.listaRecyclerView)
                            listaRecyclerView.layoutManager =
                                LinearLayoutManager(applicationContext)
                            sinaisAdapter = SinalAdapter(
                                this,
                                applicationContext,
                                R.layout.item_lista,
                                listaSinais
                            )
                            findViewById<RecyclerView>(R.id.listaRecyclerView).setItemViewCacheSize(
                                listaSinais.size
                            )
                            listaRecyclerView.adapter = sinaisAdapter
                            listaRecyclerView.visibility = View.VISIBLE
                            val decoration = DividerItemDecoration(
                                listaRecyclerView.context,
                                DividerItemDecoration.VERTICAL
                            )
                            if (listaRecyclerView.itemDecorationCount == 0) findViewById<RecyclerView>(R.id.listaRecyclerView).addItemDecoration(
                                decoration
                            )
                            sinaisAdapter.notifyDataSetChanged()
                            Log.v(TAG, listaSinais.size.toString())
                        } else {
                            Log.d(TAG, "sinal data: null " + e!!.message)
                        }
                    }
                    // Started right after the shared read, so the two reads run at the same time.
                    dbSinalUser.getCacheFirst(ListaSinaisListener(this, db, userId))
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                }
            }
            // Soma rows are sorted on two keys and also keep a "classe" field; the user
            // subcollection goes to ListaSomaSnapshotListener.
            R.id.icon_add_soma -> {
                listaSoma.clear()
                if (userId != null) {
                    dbSoma.getCacheFirst { query, e ->
                        if (query != null) {
                            val source = if (query.metadata.hasPendingWrites()) "Local" else "Server"
                            Log.d(TAG, "$source data: $query")
                            Log.v(TAG, "public soma cache: " + query.metadata.isFromCache)
                            for (document in query) {
                                Log.d(TAG, document.id + " => " + document.data)
                                listaSoma.add(
                                    Soma(
                                        id = document.id,
                                        nome = "${document.get("nome")}",
                                        classe = "${document.get("classe")}",
                                        user_id = "${document.get("user_id")}"
                                    )
                                )
                            }
                            // Sorts by classe first, then by nome within equal classe. For
                            // example, (B,"a"),(A,"z"),(A,"b") becomes (A,"b"),(A,"z"),(B,"a").
                            listaSoma.sortWith(compareBy<Soma>({ it.classe }, { it.nome }))
                            listaSomaFull = listaSoma
                            val listaRecyclerView =
                                findViewById<RecyclerView>(R.id.listaRecyclerView)
                            listaRecyclerView.layoutManager =
                                LinearLayoutManager(applicationContext)
                            somaAdapter = SomaAdapter(
                                this,
                                applicationContext,
                                R.layout.item_lista,
                                listaSoma
                            )
                            findViewById<RecyclerView>(R.id.listaRecyclerView).setItemViewCacheSize(
                                listaSoma.size
                            )
                            listaRecyclerView.adapter = somaAdapter
                            listaRecyclerView.visibility = View.VISIBLE
                            val decoration = DividerItemDecoration(
                                listaRecyclerView.context,
                                DividerItemDecoration.VERTICAL
                            )
                            if (listaRecyclerView.itemDecorationCount == 0) findViewById<RecyclerView>(R.id.listaRecyclerView).addItemDecoration(
                                decoration
                            )
                            somaAdapter.notifyDataSetChanged()
                            Log.v(TAG, listaSoma.size.toString())
                        } else {
                            Log.d(TAG, "sinal data: null " + e!!.message)
                        }
                    }
                    // The user soma documents are read with the same cache-first rule as the
                    // shared ones.
                    dbSomaUser.getCacheFirst(ListaSomaSnapshotListener(this, db, userId))
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                }
            }
            // Same flow for energossoma: shared items built inline, user items handled by
            // ListaEnergossomaSnapshotListener.
            R.id.icon_add_energossoma -> {
                listaEnergossoma.clear()
                if (userId != null) {
                    dbEnergossoma.getCacheFirst { query, e ->
                        if (query != null) {
                            val source = if (query.metadata.hasPendingWrites()) "Local" else "Server"
                            Log.d(TAG, "$source data: $query")
                            Log.v(TAG, "public energossoma cache: " + query.metadata.isFromCache)
                            for (document in query) {
                                Log.d(TAG, document.id + " => " + document.data)
                                listaEnergossoma.add(
                                    Energossoma(
                                        id = document.id,
                                        nome = "${document.get("nome")}",
                                        user_id = "${document.get("user_id")}"
                                    )
                                )
                            }
                            listaEnergossoma.sortBy { it.nome }
                            listaEnergossomaFull = listaEnergossoma
                            val listaRecyclerView =
                                findViewById<RecyclerView>(R.id.listaRecyclerView)
                            listaRecyclerView.layoutManager =
                                LinearLayoutManager(applicationContext)
                            energossomaAdapter = EnergossomaAdapter(
                                this,
                                applicationContext,
                                R.layout.item_lista,
                                listaEnergossoma
                            )
                            findViewById<RecyclerView>(R.id.listaRecyclerView).setItemViewCacheSize(
                                listaEnergossoma.size
                            )
                            listaRecyclerView.adapter = energossomaAdapter
                            listaRecyclerView.visibility = View.VISIBLE
                            val decoration = DividerItemDecoration(
                                listaRecyclerView.context,
                                DividerItemDecoration.VERTICAL
                            )
                            if (listaRecyclerView.itemDecorationCount == 0) findViewById<RecyclerView>(R.id.listaRecyclerView).addItemDecoration(
                                decoration
                            )
                            energossomaAdapter.notifyDataSetChanged()
                            Log.v(TAG, listaEnergossoma.size.toString())
                        } else {
                            Log.d(TAG, "sinal data: null " + e!!.message)
                        }
                    }
                    // Both energossoma reads are now pending; the progress bar is hidden below
                    // before either one completes.
                    dbEnergossomaUser.getCacheFirst(ListaEnergossomaSnapshotListener(this, db, userId))
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                }
            }
            // Same flow for psicossoma; its user subcollection goes to CarregaPsicossomaCallback.
            R.id.icon_add_psicossoma -> {
                listaPsicossoma.clear()
                if (userId != null) {
                    dbPsicossoma.getCacheFirst { query, e ->
                        if (query != null) {
                            val source = if (query.metadata.hasPendingWrites()) "Local" else "Server"
                            Log.d(TAG, "$source data: $query")
                            Log.v(TAG, "public psicossoma cache: " + query.metadata.isFromCache)
                            for (document in query) {
                                Log.d(TAG, document.id + " => " + document.data)
                                listaPsicossoma.add(
                                    Psicossoma(
                                        id = document.id,
                                        nome = "${document.get("nome")}",
                                        user_id = "${document.get("user_id")}"
                                    )
                                )
                            }
                            listaPsicossoma.sortBy { it.nome }
                            listaPsicossomaFull = listaPsicossoma
                            val listaRecyclerView =
                                findViewById<RecyclerView>(R.id.listaRecyclerView)
                            listaRecyclerView.layoutManager =
                                LinearLayoutManager(applicationContext)
                            psicossomaAdapter = PsicossomaAdapter(
                                this,
                                applicationContext,
                                R.layout.item_lista,
                                listaPsicossoma
                            )
                            findViewById<RecyclerView>(R.id.listaRecyclerView).setItemViewCacheSize(
                                listaPsicossoma.size
                            )
                            listaRecyclerView.adapter = psicossomaAdapter
                            listaRecyclerView.visibility = View.VISIBLE
                            val decoration = DividerItemDecoration(
                                listaRecyclerView.context,
                                DividerItemDecoration.VERTICAL
                            )
                            if (listaRecyclerView.itemDecorationCount == 0) findViewById<RecyclerView>(R.id.listaRecyclerView).addItemDecoration(
                                decoration
                            )
                            psicossomaAdapter.notifyDataSetChanged()
                            Log.v(TAG, listaPsicossoma.size.toString())
                        } else {
                            Log.d(TAG, "psicossoma data: null " + e!!.message)
                        }
                    }
                    // CarregaPsicossomaCallback receives the same three arguments as the other
                    // user-list listeners.
                    dbPsicossomaUser.getCacheFirst(CarregaPsicossomaCallback(this, db, userId))
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                }
            }
            // Same flow for hipotese; its user subcollection goes to ListaHipotesesListener.
            R.id.icon_add_hipotese -> {
                listaHipoteses.clear()
                if (userId != null) {
                    dbHipotese.getCacheFirst { query, e ->
                        if (query != null) {
                            val source = if (query.metadata.hasPendingWrites()) "Local" else "Server"
                            Log.d(TAG, "$source data: $query")
                            Log.v(TAG, "public hipotese cache: " + query.metadata.isFromCache)
                            for (document in query) {
                                Log.d(TAG, document.id + " => " + document.data)
                                listaHipoteses.add(
                                    Hipotese(
                                        id = document.id,
                                        nome = "${document.get("nome")}",
                                        user_id = "${document.get("user_id")}"
                                    )
                                )
                            }
                            listaHipoteses.sortBy { it.nome }
                            listaHipotesesFull = listaHipoteses
                            val listaRecyclerView =
                                findViewById<RecyclerView>(R.id.listaRecyclerView)
                            listaRecyclerView.layoutManager =
                                LinearLayoutManager(applicationContext)
                            hipotesesAdapter = HipoteseAdapter(
                                this,
                                applicationContext,
                                R.layout.item_lista,
                                listaHipoteses
                            )
                            findViewById<RecyclerView>(R.id.listaRecyclerView).setItemViewCacheSize(
                                listaHipoteses.size
                            )
                            listaRecyclerView.adapter = hipotesesAdapter
                            listaRecyclerView.visibility = View.VISIBLE
                            val decoration = DividerItemDecoration(
                                listaRecyclerView.context,
                                DividerItemDecoration.VERTICAL
                            )
                            if (listaRecyclerView.itemDecorationCount == 0) findViewById<RecyclerView>(R.id.listaRecyclerView).addItemDecoration(
                                decoration
                            )
                            hipotesesAdapter.notifyDataSetChanged()
                            Log.v(TAG, listaHipoteses.size.toString())
                        } else {
                            Log.d(TAG, "hipotese data: null " + e!!.message)
                        }
                    }
                    // The user hipotese documents come through ListaHipotesesListener.
                    dbHipoteseUser.getCacheFirst(ListaHipotesesListener(this, db, userId))
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                }
            }
            // Categoria reads only the shared collection. There is no user subcollection here and
            // no add path for this kind.
            R.id.icon_add_categoria -> {
                listaCategorias.clear()
                if (userId != null) {
                    dbCategoria.getCacheFirst { query, e ->
                        if (query != null) {
                            val source = if (query.metadata.hasPendingWrites()) "Local" else "Server"
                            Log.d(TAG, "$source data: $query")
                            Log.v(TAG, "public categoria cache: " + query.metadata.isFromCache)
                            for (document in query) {
                                Log.d(TAG, document.id + " => " + document.data)
                                listaCategorias.add(
                                    Categoria(
                                        id = document.id,
                                        nome = "${document.get("nome")}",
                                        user_id = "${document.get("user_id")}"
                                    )
                                )
                            }
                            listaCategorias.sortBy { it.nome }
                            // The explicit this selects the private field. It is aliased to
                            // listaCategorias, the same as in the other branches.
                            this.listaCategoriasFull = listaCategorias
                            val listaRecyclerView =
                                findViewById<RecyclerView>(R.id.listaRecyclerView)
                            listaRecyclerView.layoutManager =
                                LinearLayoutManager(applicationContext)
                            categoriasAdapter = CategoriaAdapter(
                                this,
                                applicationContext,
                                R.layout.item_lista,
                                listaCategorias
                            )
                            findViewById<RecyclerView>(R.id.listaRecyclerView).setItemViewCacheSize(
                                listaCategorias.size
                            )
                            listaRecyclerView.adapter = categoriasAdapter
                            listaRecyclerView.visibility = View.VISIBLE
                            val decoration = DividerItemDecoration(
                                listaRecyclerView.context,
                                DividerItemDecoration.VERTICAL
                            )
                            if (listaRecyclerView.itemDecorationCount == 0) findViewById<RecyclerView>(R.id.listaRecyclerView).addItemDecoration(
                                decoration
                            )
                            categoriasAdapter.notifyDataSetChanged()
                            Log.v(TAG, listaCategorias.size.toString())
                        } else {
                            Log.d(TAG, "categoria data: null " + e!!.message)
                        }
                    }
                    // As in the other branches, only the requests have started at this point;
                    // results arrive later in the callback.
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                }
            }
        }
    }

    private fun addLocal(db: FirebaseFirestore, userId: String, name: String, area: String) {
        val local = hashMapOf(
            "user_id" to userId,
            "nome" to name,
            "area" to area
        )
        // add() creates a document with a generated id; the success callback receives its
        // DocumentReference as it.
        dbLocalUser.add(local)
            .addOnSuccessListener {
                Log.d(TAG, "Local $area DocumentSnapshot added with ID: ${it.id}")
                Toast.makeText(applicationContext, "Novo local adicionado", Toast.LENGTH_LONG).show()
                // Reloading calls carregaLista for the current icon, which clears listaLocais and
                // reads both collections again, cache first.
                carregaLista(db, Integer.parseInt(iconId!!), userId)
                // Registers a snapshot listener whose lambda ignores every snapshot and error.
                // This is repeated after each successful add.
                dbLocalUser.addSnapshotListener { _, _ -> }
            }
            .addOnFailureListener {
                // On failure, only a log entry and a toast appear; the list is not reloaded.
                Log.w(TAG, "Error adding Local $area document", it)
                Toast.makeText(
                    applicationContext,
                    "Adicionar item falhou, tente novamente mais tarde",
                    Toast.LENGTH_LONG
                ).show()
            }
    }

    /**
     * Stores a new sinal with just user_id and nome under users/userId/sinal, then reloads the
     * list on success.
     */
    private fun addSinal(db: FirebaseFirestore, userId: String, name: String) {
        val sinal = hashMapOf(
            "user_id" to userId,
            "nome" to name
        )
        dbSinalUser.add(sinal)
            .addOnSuccessListener {
                Log.d(TAG, "Sinal DocumentSnapshot added with ID: ${it.id}")
                // Here the reload starts before the toast, the reverse of addLocal; both calls
                // only start work, so the order is not visible to the user.
                carregaLista(db, Integer.parseInt(iconId!!), userId)
                Toast.makeText(applicationContext, "Novo sinal adicionado", Toast.LENGTH_LONG).show()
                dbSinalUser.addSnapshotListener { _, _ -> }
            }
            .addOnFailureListener {
                Log.w(TAG, "Error adding Sinal document", it)
                Toast.makeText(
                    applicationContext,
                    "Adicionar item falhou, tente novamente mais tarde",
                    Toast.LENGTH_LONG
                ).show()
            }
    }

    /**
     * Stores a new companhia document in the user subcollection; companhia has no shared
     * counterpart to write to.
     */
    private fun addCompanhia(db: FirebaseFirestore, userId: String, name: String) {
        val companhia = hashMapOf(
            "user_id" to userId,
            "nome" to name
        )
        // The map has exactly two fields, user_id and nome, matching what the add dialog supplies
        // for this kind.
        dbCompanhiaUser.add(companhia)
            .addOnSuccessListener {
                Log.d(TAG, "Companhia DocumentSnapshot added with ID: ${it.id}")
                carregaLista(db, Integer.parseInt(iconId!!), userId)
                Toast.makeText(applicationContext, "Nova conscin adicionada", Toast.LENGTH_LONG)
                    .show()

                dbCompanhiaUser.addSnapshotListener { _, _ -> }
            }
            .addOnFailureListener {
                Log.w(TAG, "Error adding Companhia document", it)
                Toast.makeText(
                    applicationContext,
                    "Adicionar item falhou, tente novamente mais tarde",
                    Toast.LENGTH_LONG
                ).show()
            }
    }

    /**
     * Stores a new soma with its classe taken from the dialog's classification value, so the
     * reloaded list can sort by classe first.
     */
    private fun addSoma(db: FirebaseFirestore, userId: String, name: String, soma: String) {
        val somaMap = hashMapOf(
            "user_id" to userId,
            "nome" to name,
            "classe" to soma
        )
        // The classe field written here is the first sort key in the soma branch of carregaLista.
        dbSomaUser.add(somaMap)
            .addOnSuccessListener {
                Log.d(TAG, "Soma $soma DocumentSnapshot added with ID: ${it.id}")
                carregaLista(db, Integer.parseInt(iconId!!), userId)
                Toast.makeText(
                    applicationContext,
                    "Nova parte/direção adicionada",
                    Toast.LENGTH_LONG
                ).show()
                dbSomaUser.addSnapshotListener { _, _ -> }
            }
            .addOnFailureListener {
                Log.w(TAG, "Error adding Soma $soma document", it)
                Toast.makeText(
                    applicationContext,
                    "Adicionar item falhou, tente novamente mais tarde",
                    Toast.LENGTH_LONG
                ).show()
            }
    }

    /**
     * Stores a new energossoma under users/userId/energossoma and reloads it through the
     * cache-first path.
     */
    private fun addEnergossoma(db: FirebaseFirestore, userId: String, name: String) {
        val energossoma = hashMapOf(
            "user_id" to userId,
            "nome" to name
        )
        // Failure handling matches the other add helpers: a warning log and a generic toast.
        dbEnergossomaUser.add(energossoma)
            .addOnSuccessListener {
                Log.d(TAG, "Energossoma DocumentSnapshot added with ID: ${it.id}")
                carregaLista(db, Integer.parseInt(iconId!!), userId)
                Toast.makeText(applicationContext, "Novo chacra adicionado", Toast.LENGTH_LONG)
                    .show()
                dbEnergossomaUser.addSnapshotListener { _, _ -> }
            }
            .addOnFailureListener {
                Log.w(TAG, "Error adding Energossoma document", it)
                Toast.makeText(
                    applicationContext,
                    "Adicionar item falhou, tente novamente mais tarde",
                    Toast.LENGTH_LONG
                ).show()
            }
    }

    /**
     * Stores a new psicossoma under users/userId/psicossoma with only user_id and nome.
     */
    private fun addPsicossoma(db: FirebaseFirestore, userId: String, name: String) {
        val psicossoma = hashMapOf(
            "user_id" to userId,
            "nome" to name
        )
        // On success, iconId is parsed again to pick the reload branch; it is non-null here
        // because onCreate only loads when it was set.
        dbPsicossomaUser.add(psicossoma)
            .addOnSuccessListener {
                Log.d(TAG, "Psicossoma DocumentSnapshot added with ID: ${it.id}")
                carregaLista(db, Integer.parseInt(iconId!!), userId)
                Toast.makeText(
                    applicationContext,
                    "Novo sentimento/emoção adicionado",
                    Toast.LENGTH_LONG
                ).show()
                dbPsicossomaUser.addSnapshotListener { _, _ -> }
            }
            .addOnFailureListener {
                Log.w(TAG, "Error adding Psicossoma document", it)
                Toast.makeText(
                    applicationContext,
                    "Adicionar item falhou, tente novamente mais tarde",
                    Toast.LENGTH_LONG
                ).show()
            }
    }

    /**
     * Stores a new hipotese under users/userId/hipotese, then reloads and shows a toast.
     */
    private fun addHipotese(db: FirebaseFirestore, userId: String, name: String) {
        val hipotese = hashMapOf(
            "user_id" to userId,
            "nome" to name
        )
        // Like the other add helpers, only the user subcollection is written; the shared hipotese
        // collection is never touched here.
        dbHipoteseUser.add(hipotese)
            .addOnSuccessListener {
                Log.d(TAG, "Hipotese DocumentSnapshot added with ID: ${it.id}")
                carregaLista(db, Integer.parseInt(iconId!!), userId)
                Toast.makeText(applicationContext, "Nova hipótese adicionada", Toast.LENGTH_LONG).show()
                dbHipoteseUser.addSnapshotListener { _, _ -> }
            }
            .addOnFailureListener {
                Log.w(TAG, "Error adding Hipotese document", it)
                Toast.makeText(
                    applicationContext,
                    "Adicionar item falhou, tente novamente mais tarde",
                    Toast.LENGTH_LONG
                ).show()
            }
    }

    /**
     * Deletes users/userId/<tipo>/<itemId>. tipo has to be the subcollection name, such as "soma"
     * or "local". It is public and takes its own Context and db, so it can be called from outside
     * this class.
     */
    fun deleteItem(ctx: Context, db: FirebaseFirestore, userId: String, tipo: String, itemId: String) {
        // The full path is built from scratch instead of using the *User references, so this works
        // for any tipo string.
        db.collection("users")
            .document(userId)
            .collection(tipo)
            .document(itemId)
            .delete()
            .addOnSuccessListener {
                // Only success is reported; a failed delete shows nothing, and the list here is
                // not reloaded.
                Toast.makeText(ctx, "Item removido de $tipo", Toast.LENGTH_SHORT).show()
            }
    }

    /**
     * Runs after onCreate, so campoAtual is already known when the add item is hidden.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_lista, menu)
        // Categoria has no add path in onResultado, so its add button is removed from the menu.
        if (campoAtual == "categoria") {
            val itemAdd = menu.findItem(R.id.action_add)
            // findItem returns null when the menu has no such id; the !! makes that fail here.
            itemAdd!!.isVisible = false
        }
        // The action_search item must declare a SearchView action view, or the cast below throws
        // ClassCastException.
        val item_view = menu.findItem(R.id.action_search)
        // Associate searchable configuration with the SearchView
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        // This is the AppCompat SearchView type, so the layout must use
        // androidx.appcompat.widget.SearchView.
        val searchView = (item_view.actionView as SearchView)
        searchView.also {
            searchView.queryHint = "Buscar por..."
            searchView.isIconfiedByDefault
            // Links the view to this activity's searchable configuration from SearchManager.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
            // Int.MAX_VALUE removes the width cap, so the expanded field can take the whole
            // toolbar.
            searchView.maxWidth = Int.MAX_VALUE
            // listening to search query text change
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Submit only logs the query. Filtering happens on every text change below, so by
                // submit time the list is already filtered.
                override fun onQueryTextSubmit(query: String): Boolean {
                    Log.d(TAG, "Search1 " + query + " campoAtual: " + campoAtual)
                    return true
                }

                // Every adapter is lateinit and assigned only inside a load callback, right before
                // the list shows it; until then there is nothing to filter. With campoAtual null,
                // nothing is filtered.
                override fun onQueryTextChange(newText: String): Boolean {
                    if (findViewById<RecyclerView>(R.id.listaRecyclerView).adapter == null) return true
                    // Each branch calls the filter of the adapter for the active kind;
                    // Filter.filter runs asynchronously and publishes the filtered rows when it
                    // finishes.
                    when(campoAtual) {
                        "energossoma" -> energossomaAdapter.getFilter().filter(newText)
                        "hipotese" -> hipotesesAdapter.getFilter().filter(newText)
                        "companhia" ->  companhiasAdapter.getFilter().filter(newText)
                        "soma" -> somaAdapter.getFilter().filter(newText)
                        "local" -> locaisAdapter.getFilter().filter(newText)
                        "sinal" -> sinaisAdapter.getFilter().filter(newText)
                        "psicossoma" -> psicossomaAdapter.getFilter().filter(newText)
                        "categoria" -> categoriasAdapter.getFilter().filter(newText)
                    }
                    return true
                }
            })
        }
        return true
    }

    /**
     * Returning true marks the click as handled; unknown ids fall through to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        return when (item.itemId) {
            R.id.action_add -> {
                // The dialog result does not come back here; it arrives in onResultado through the
                // AddFragment.AddItem interface.
                chamarAddDialog()
                true
            }
            // Shows a help text from string resources with a single button that only dismisses the
            // dialog.
            R.id.action_help -> {
                val builder =
                    AlertDialog.Builder(this@ListaActivity)
                builder.setTitle(getString(R.string.help_title))
                builder.setMessage(getString(R.string.help_lista_activity))
                builder.setNegativeButton(getString(R.string.help_negative_button)) { dialog, _ ->
                    dialog.dismiss()
                }
                builder.show()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Back always cancels with no data, so nothing picked in this screen reaches the caller.
     */
    override fun onBackPressed() {
        setResult(RESULT_CANCELED, null)
        finish()
    }

    /**
     * The close icon in the toolbar behaves like back: RESULT_CANCELED with a null Intent.
     */
    override fun onSupportNavigateUp(): Boolean {
        setResult(RESULT_CANCELED, null)
        finish()
        // The activity is already finishing, so the false return has no further effect on
        // navigation.
        return false
    }

    /**
     * A new AddFragment is created on every call and shown under the tag "add_fragment".
     */
    private fun chamarAddDialog() {
        val dialog = AddFragment()
        dialog.show(supportFragmentManager, "add_fragment")
    }

    // Reads the collection from the local cache and falls back to the server when the cache has nothing.
    private fun CollectionReference.getCacheFirst(
        listener: (value: QuerySnapshot?, error: Exception?) -> Unit
    ) {
        // Cache first: a cache read that succeeds with at least one document is delivered as is,
        // and the server is not asked at all. For example, 3 cached documents give those 3, even
        // if the server has more.
        this
            .get(Source.CACHE)
            .addOnCompleteListener { task ->
                if (task.isSuccessful && task.result?.isEmpty == false) {
                    // The error is always null on this path, because only a successful, non-empty
                    // result reaches it.
                    listener(task.result, null)
                } else {
                    // A failed cache read or an empty cache both lead to a plain get(), which uses
                    // the default source.
                    this.get().addOnCompleteListener { serverTask ->
                        if (serverTask.isSuccessful) {
                            listener(serverTask.result, null)
                        } else {
                            // Only a server failure gets here. The snapshot is null and the
                            // exception is passed on, which the inline callbacks then log.
                            listener(null, serverTask.exception)
                        }
                    }
                }
            }
    }

}
