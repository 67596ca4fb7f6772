/*
 * Shows the signed-in user's "mapeamento" records from Firestore in a RecyclerView, and lets the
 * user add, delete, search, sort and export them. onCreate attaches a snapshot listener, and each
 * firing calls carregaMapeamento, as does a successful return from CadastroMapeamentoActivity.
 * carregaMapeamento reads the collection cache-first through getCacheFirst, rebuilds
 * listaMapeamento from each document, sorts it by the key saved in SharedPreferences and installs
 * a fresh adapter. listaMapeamento is the one list that the adapter, the sort popup,
 * deleteMapeamento and exportarArquivo all read or change. Export sets tipoArquivoExport before
 * any permission request, so onRequestPermissionsResult can rerun exportarArquivo with the same
 * format.
 */
package br.com.almebex.sinaleticografo

import android.Manifest
import android.app.Activity
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.SearchView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.MenuCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.firebase.ui.auth.AuthUI
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import kotlinx.android.synthetic.main.activity_sinaleticografo.*
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.io.Writer
import java.nio.charset.StandardCharsets

class SinaleticografoActivity : AppCompatActivity() {

    /**
     * Log tag used by every Log call in this activity.
     */
    val TAG = "Sinaleticografo"
    /**
     * Opens the same preferences file that onCreate reads the user keys from; it also holds the
     * sort key under PREF_SORT.
     */
    private lateinit var preferences: SharedPreferences
    /**
     * Created each time the sort popup is built; every sort choice writes and commits through it.
     */
    private lateinit var editor: SharedPreferences.Editor
    var userName: String? = null
    var userId: String? = null
    var userEmail: String? = null
    private lateinit var db: FirebaseFirestore
    /**
     * Sort key last read from preferences; carregaMapeamento reads it again before every sort, so
     * this copy is replaced on each load.
     */
    internal var sort: String? = null
    private lateinit var ctx: Context
    /**
     * Either "txt" or "csv", set by the export popup before exportarArquivo runs, including the
     * deferred run after a permission grant.
     */
    internal lateinit var tipoArquivoExport: String
    /**
     * Request code that links the add screen's result back to onActivityResult.
     */
    val RC_INSERTED_MAPEAMENTO = 610
    /**
     * Rows in display order. Each load rebuilds it, the sort popup and deleteMapeamento change it
     * in place, and the export reads it.
     */
    private var listaMapeamento = ArrayList<Mapeamento>()
    /**
     * After each load this points at the same list object as listaMapeamento, not a copy.
     */
    private var listaMapeamentoFull = ArrayList<Mapeamento>()
    /**
     * The users/<userId>/mapeamento collection that the listener, every read and every delete go
     * through.
     */
    private lateinit var dbMapeamentoUser: CollectionReference
    private lateinit var mapeamentoAdapter: MapeamentoAdapter
    /**
     * Kept so onDestroy can detach the snapshot listener.
     */
    private var registroMapeamento: ListenerRegistration? = null

    private val PREF_NAME = "sinaleticografo_preferences"
    private val PREF_SORT = "ordenacao"
    /**
     * 0 is the value of Context.MODE_PRIVATE, so the preferences file is private to the app.
     */
    private var PRIVATE_MODE = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sinaleticografo)

        // The three user keys are read from the shared preferences file, and each falls back to an
        // empty string when absent.
        val sharedPref = getSharedPreferences(PREF_NAME, PRIVATE_MODE)
        userId = sharedPref.getString("firebasekey", "")
        userName = sharedPref.getString("firebasename", "")
        userEmail = sharedPref.getString("firebasemail", "")

        Log.v(TAG, "userId: $userId userName: $userName userEmail: $userEmail")

        ctx = applicationContext

        db = FirebaseFirestore.getInstance()
        // Built once here; the path depends on userId as read just above, so the user keys must be
        // in preferences before this activity starts.
        dbMapeamentoUser = db.collection("users").document(userId.toString()).collection("mapeamento")

        // Fires once when attached and again on every change to the user's collection, until
        // onDestroy removes it. Each firing reloads through getCacheFirst instead of reading this
        // snapshot directly.
        registroMapeamento = dbMapeamentoUser.addSnapshotListener { snapshot, firebaseFirestoreException ->
            if (firebaseFirestoreException != null) {
                // On error the list keeps whatever was loaded last and no reload happens.
                Log.w(TAG, "dbMapeamentoUser addSnapshotListener failed.", firebaseFirestoreException)
                return@addSnapshotListener
            }

            if (snapshot != null) {
                Log.d(TAG, "dbMapeamentoUser addSnapshotListener Success Current data: " + snapshot.documents)
                carregaMapeamento()
            } else {
                Log.d(TAG, "dbMapeamentoUser addSnapshotListener Success Current data: null")
            }
        }

        val fabAdd = findViewById<FloatingActionButton>(R.id.fabAdd)
        fabAdd.setOnClickListener { view ->
            val intent = Intent(this, CadastroMapeamentoActivity::class.java)
            // The add screen's result comes back through onActivityResult, which reloads on
            // RESULT_OK.
            startActivityForResult(intent, RC_INSERTED_MAPEAMENTO)
            // Called right after starting the activity so that this transition uses these slide
            // animations.
            overridePendingTransition(R.anim.fui_slide_in_right, R.anim.fui_slide_out_left)
        }

        // Shared Preferences para ordenação
        preferences = this.getSharedPreferences(PREF_NAME, PRIVATE_MODE)
        // Read again at the end of every load, so this value only matters until the first load
        // finishes.
        sort = preferences.getString(PREF_SORT, "sort_id")

        //region AppRate call
        AppRate(this, applicationContext)
                .setShowIfAppHasCrashed(false)
                .setResetOnAppUpgrade(true)
                .setMinDaysUntilPrompt(3)
                .setMinLaunchesUntilPrompt(10)
                .showDoYouLikeTheAppFlow(resources.getString(R.string.sobreDesenvolvidoContato))
                .init()
        //endregion
    }

    override fun onDestroy() {
        // Detaches the listener so later collection changes no longer call carregaMapeamento,
        // which touches this activity's views.
        registroMapeamento?.remove()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "Entrou na onActivityResult da SinaleticografoActivity")

        // Only the add screen's request code is handled; any other result is only logged.
        if (requestCode == RC_INSERTED_MAPEAMENTO) {
            Log.d(TAG, "Entrou no if RC_INSERTED_MAPEAMENTO da onActivityResult da SinaleticografoActivity")

            if (resultCode == Activity.RESULT_OK) {
                Log.d(TAG, "Entrou no if RESULT_OK da RC_INSERTED_MAPEAMENTO da onActivityResult da SinaleticografoActivity")
                // Reloads after the add screen reports success; the snapshot listener may also
                // trigger a reload for the same change.
                carregaMapeamento()
            }
        }
    }

    /**
     * Loads the collection through getCacheFirst and, in its callback, turns each document into a
     * Mapeamento, sorts the list and hands it to a new MapeamentoAdapter. When the cache holds
     * documents, the callback gets the cached snapshot only. Otherwise it gets the server
     * snapshot, or null plus the exception, which leads to an error toast and a hidden progress
     * bar.
     */
    private fun carregaMapeamento() {
        if (userId != null) {
            getCacheFirst(dbMapeamentoUser) { snapshot,
                                              firebaseFirestoreException ->

                if (snapshot != null) {
                    // Emptied where each read's result is taken in, so reads that overlap don't
                    // append twice.
                    listaMapeamento.clear()
                    // hasPendingWrites is true while a local write has not yet been acknowledged
                    // by the server; only the log label depends on it.
                    val source = if (snapshot.metadata.hasPendingWrites())
                        "Local"
                    else
                        "Server" // TODO: estudar esta linha e as próximas 6.
                    Log.d(TAG, "$source data: $snapshot")

                    // isFromCache is only logged and does not change what is shown.
                    val cache = snapshot.metadata.isFromCache
                    Log.v(TAG, "user mapeamento cache: $cache")

                    // Documents are read in snapshot order; the order on screen is set by the sort
                    // further down.
                    for (doc in snapshot) {
                        Log.d(TAG, doc.id + " => " + doc.data)

                        // Each of the eight list fields must be stored as a list of maps. A
                        // missing field is null, and the cast to a non-null List then throws.
                        // Values are read from each map by key, so a missing key gives a null
                        // property.
                        val listLoc = doc.get("local") as List<HashMap<String, String>>
                        Log.d(TAG, "listLoc: $listLoc")
                        val arrayListLoc = ArrayList<Local>()
                        listLoc.forEach { local ->
                            arrayListLoc.add(
                                    Local(local["id"], local["user_id"], local["nome"], local["area"])
                            )
                            Log.d(TAG, "ForEach local: " + local["id"] + " " + local["user_id"] + " " + local["nome"] + " " + local["area"])
                        }

                        val listSin = doc.get("sinal") as List<HashMap<String, String>>
                        Log.d(TAG, "listSin: $listSin")
                        val arrayListSin = ArrayList<Sinal>()
                        listSin.forEach { sinal ->
                            arrayListSin.add(
                                    Sinal(sinal["id"], sinal["user_id"], sinal["nome"])
                            )
                            Log.d(TAG, "ForEach sinal: " + sinal["id"] + " " + sinal["user_id"] + " " + sinal["nome"])
                        }

                        val listCom = doc.get("companhia") as List<HashMap<String, String>>
                        Log.d(TAG, "listCom: $listCom")
                        val arrayListCom = ArrayList<Companhia>()
                        listCom.forEach { companhia ->
                            arrayListCom.add(
                                    Companhia(companhia["id"], companhia["user_id"], companhia["nome"])
                            )
                            Log.d(TAG, "ForEach companhia: " + companhia["id"] + " " + companhia["user_id"] + " " + companhia["nome"])
                        }

                        // Soma is the one list item besides Local with a fourth value, classe,
                        // which both export formats write next to the nome.
                        val listSom = doc.get("soma") as List<HashMap<String, String>>
                        Log.d(TAG, "listSom: $listSom")
                        val arrayListSom = ArrayList<Soma>()
                        listSom.forEach { soma ->
                            arrayListSom.add(
                                    Soma(soma["id"], soma["user_id"], soma["nome"], soma["classe"])
                            )
                            Log.d(TAG, "ForEach soma: " + soma["id"] + " " + soma["user_id"] + " " + soma["nome"] + " " + soma["classe"])
                        }

                        val listEne = doc.get("energossoma") as List<HashMap<String, String>>
                        Log.d(TAG, "listEne: $listEne")
                        val arrayListEne = ArrayList<Energossoma>()
                        listEne.forEach { energossoma ->
                            arrayListEne.add(
                                    Energossoma(energossoma["id"], energossoma["user_id"], energossoma["nome"])
                            )
                            Log.d(TAG, "ForEach energossoma: " + energossoma["id"] + " " + energossoma["user_id"] + " " + energossoma["nome"])
                        }

                        val listPsi = doc.get("psicossoma") as List<HashMap<String, String>>
                        Log.d(TAG, "listPsi: $listPsi")
                        val arrayListPsi = ArrayList<Psicossoma>()
                        listPsi.forEach { psicossoma ->
                            arrayListPsi.add(
                                    Psicossoma(psicossoma["id"], psicossoma["user_id"], psicossoma["nome"])
                            )
                            Log.d(TAG, "ForEach psicossoma: " + psicossoma["id"] + " " + psicossoma["user_id"] + " " + psicossoma["nome"])
                        }

                        val listHip = doc.get("hipotese") as List<HashMap<String, String>>
                        Log.d(TAG, "listHip: $listHip")
                        val arrayListHip = ArrayList<Hipotese>()
                        listHip.forEach { hipotese ->
                            arrayListHip.add(
                                    Hipotese(hipotese["id"], hipotese["user_id"], hipotese["nome"])
                            )
                            Log.d(TAG, "ForEach hipotese: " + hipotese["id"] + " " + hipotese["user_id"] + " " + hipotese["nome"])
                        }

                        val listCat = doc.get("categoria") as List<HashMap<String, String>>
                        Log.d(TAG, "listCat: $listCat")
                        val arrayListCat = ArrayList<Categoria>()
                        listCat.forEach { categoria ->
                            arrayListCat.add(
                                    Categoria(categoria["id"], categoria["user_id"], categoria["nome"])
                            )
                            Log.d(TAG, "ForEach categoria: " + categoria["id"] + " " + categoria["user_id"] + " " + categoria["nome"])
                        }

                        // Scalar fields go through toString(), so a missing one becomes the text
                        // "null". hipotese_comprovada is cast to a non-null Boolean, so it must be
                        // present as a boolean.
                        listaMapeamento.add(
                                Mapeamento(doc.id,
                                        doc["user_id"].toString(),
                                        doc["data"].toString(),
                                        doc["hora"].toString(),
                                        arrayListLoc,
                                        arrayListSin,
                                        arrayListCom,
                                        doc["contexto"].toString(),
                                        arrayListSom,
                                        arrayListEne,
                                        arrayListPsi,
                                        doc["mentalsoma"].toString(),
                                        arrayListHip,
                                        doc["informacoes"].toString(),
                                        doc["sincronicidades"].toString(),
                                        arrayListCat,
                                        doc["hipotese_comprovada"] as Boolean,
                                        doc["explicacao_comprovacao"].toString())
                        )
                    }
                    listaMapeamentoFull = listaMapeamento
                    // The sort key is the choice last saved in preferences; the default
                    // "sort_id" sorts by date and hora.
                    sort = preferences.getString(PREF_SORT, "sort_id")
                    when (sort) {
                        "sort_data_hora_asc" -> listaMapeamento.sortWith(compareBy(DataMapeamentoParser, HoraMapeamentoProperty))
                        "sort_data_hora_desc" -> {
                            listaMapeamento.sortWith(compareBy(DataMapeamentoParser, HoraMapeamentoProperty))
                            listaMapeamento.reverse()
                        }
                        "sort_categoria" -> listaMapeamento.takeIf { it.size > 1 }?.sortBy { it.categoria?.get(0)?.nome }
                        "sort_hipotese_asc" -> listaMapeamento.takeIf { it.size > 1 }?.sortBy { it.hipotese?.firstOrNull()?.nome }
                        "sort_hipotese_desc" -> {
                            listaMapeamento.takeIf { it.size > 1 }?.sortBy { it.hipotese?.firstOrNull()?.nome }
                            listaMapeamento.reverse()
                        }
                        "sort_sinal_asc" -> listaMapeamento.takeIf { it.size > 1 }?.sortBy { it.sinal?.get(0)?.nome }
                        "sort_sinal_desc" -> {
                            listaMapeamento.takeIf { it.size > 1 }?.sortBy { it.sinal?.get(0)?.nome }
                            listaMapeamento.reverse()
                        }
                        "sort_comprovada_asc" -> listaMapeamento.takeIf { it.size > 1 }?.sortBy { it.hipotese_comprovada.toString() }
                        "sort_comprovada_desc" -> {
                            listaMapeamento.takeIf { it.size > 1 }?.sortBy { it.hipotese_comprovada.toString() }
                            listaMapeamento.reverse()
                        }
                        else -> listaMapeamento.sortWith(compareBy(DataMapeamentoParser, HoraMapeamentoProperty))
                    }

                    // A new layout manager and adapter are built on every load, so search always
                    // filters the adapter from the latest load.
                    val layoutManager = LinearLayoutManager(applicationContext)
                    lista_mapeamentos.setLayoutManager(layoutManager)
                    mapeamentoAdapter = MapeamentoAdapter(this,
                            applicationContext,
                            R.layout.cardview_mapeamento,
                            listaMapeamento)
                    // The cache size equals the row count, so every scrolled-off card view is kept
                    // instead of being rebound.
                    lista_mapeamentos.setItemViewCacheSize(listaMapeamento.size)
                    lista_mapeamentos.setAdapter(mapeamentoAdapter)
                    // An empty list shows the background logo instead of rows.
                    if (listaMapeamento.size > 0) {
                        lista_mapeamentos.setVisibility(View.VISIBLE)
                        background_logo.setVisibility(View.GONE)
                    } else {
                        lista_mapeamentos.setVisibility(View.GONE)
                        background_logo.setVisibility(View.VISIBLE)
                    }
                    lista_mapeamentos.setVisibility(View.VISIBLE)
                    progressBar.setVisibility(View.GONE)
                    mapeamentoAdapter.notifyDataSetChanged()

                    // For example, 3 records give the label "3 mapeamentos registrados".
                    val tamLista = listaMapeamento.size.toString() + " mapeamentos registrados"
                    quantidade_mapeamentos.setText(tamLista)
                    Log.v(TAG, listaMapeamento.size.toString())

                    // Shown after every successful load, including each reload started by the
                    // snapshot listener.
                    Toast.makeText(applicationContext, "Mapeamentos carregados", Toast.LENGTH_LONG).show()
                } else {
                    // The snapshot is null only when the server read failed, and getCacheFirst
                    // then passes that read's exception along.
                    Log.d(TAG, "mapeamento data: null " + firebaseFirestoreException!!.message)
                    Toast.makeText(ctx, "Ocorreu um erro no carregamento dos mapeamentos, tente fechar o app e abrir novamente.", Toast.LENGTH_LONG).show()
                    progressBar.setVisibility(View.GONE)
                }
            }
        }
    }

    /**
     * The card is looked up by its id after the server confirms the delete: by then the snapshot
     * listener may already have reloaded listaMapeamento, so adapterPosition may no longer index it.
     */
    fun deleteMapeamento(ctx: Context, userId: String, itemId: String, adapterPosition: Int, mapeamentoSinal: String) {
        // Deletes the document on the server; the success listener runs only once the server
        // confirms, and the snapshot listener may reload the list for the same change.
        dbMapeamentoUser.document(itemId)
                .delete()
                .addOnSuccessListener {
                    // For the userId argument "public", the list and the adapter are left
                    // untouched and a refusal toast is shown; the final toast below still runs.
                    if (userId != "public") {
                        val posicao = listaMapeamento.indexOfFirst { it.id == itemId }
                        // indexOfFirst returns -1 when a reload has already dropped the card, and
                        // then nothing is removed.
                        if (posicao >= 0) {
                            listaMapeamento.removeAt(posicao)
                            mapeamentoAdapter.notifyItemRemoved(posicao)
                        }
                    } else {
                        Toast.makeText(ctx, "Você não pode excluir este mapeamento", Toast.LENGTH_LONG).show()
                    }
                    // Runs after either branch above.
                    progressBar.setVisibility(View.GONE)
                    Toast.makeText(ctx, "$mapeamentoSinal excluído!", Toast.LENGTH_LONG).show()
                }
                .addOnCanceledListener(object : OnCanceledListener {
                    override fun onCanceled() {
                        Toast.makeText(ctx, "Cancelado: $mapeamentoSinal não foi excluído.", Toast.LENGTH_LONG).show()
                    }
                })
    }

    //region MENU OPÇÕES
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)

        // Draws dividers between the menu's item groups.
        MenuCompat.setGroupDividerEnabled(menu, true)

        val searchItem = menu.findItem(R.id.action_search)
        val searchManager = getSystemService(SEARCH_SERVICE) as SearchManager

        val searchView = searchItem.actionView as SearchView
        searchView.queryHint = "Buscar por..."
        searchView.isIconfiedByDefault()
        // Links the SearchView to this activity's searchable configuration, as declared in the
        // manifest.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        // Removes the width cap so the expanded search field can take the whole toolbar.
        searchView.maxWidth = Integer.MAX_VALUE

        // listening to search query text change
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submitting only logs; filtering happens as the text changes.
            override fun onQueryTextSubmit(query: String?): Boolean {
                Log.d(TAG, "Search1 $query")
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // mapeamentoAdapter is assigned only inside the carregaMapeamento callback; before
                // the first load has finished there is nothing to filter.
                if (!::mapeamentoAdapter.isInitialized) return true
                // Each change filters through the adapter built by the most recent load.
                mapeamentoAdapter.filter.filter(newText)
                lista_mapeamentos.adapter!!.notifyDataSetChanged()
                return true
            }
        })

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            R.id.action_know_more -> {
                // Assigning intent replaces the activity's own intent before the new screen
                // starts; the other menu items below do the same.
                intent = Intent(this, SaberMaisActivity::class.java)
                startActivity(intent)
                return true
            }
            R.id.action_traforografo -> {
                intent = Intent(this, TraforografoActivity::class.java)
                startActivity(intent)
                return true
            }
            R.id.action_energossometro -> {
                intent = Intent(this, EnergossometroActivity::class.java)
                startActivity(intent)
                return true
            }
            R.id.action_conscienciometro -> {
                intent = Intent(this, ConscienciometroActivity::class.java)
                startActivity(intent)
                return true
            }
            R.id.action_frases_conscienciologia -> {
                intent = Intent(this, FrasesDaConscienciologiaActivity::class.java)
                startActivity(intent)
                return true
            }
            R.id.action_about -> {
                intent = Intent(this, SobreActivity::class.java)
                startActivity(intent)
                return true
            }
            R.id.action_export -> {
                //creating a popup menu
                val popup = PopupMenu(this, findViewById(R.id.action_search))
                //inflating menu from xml resource
                popup.menuInflater.inflate(R.menu.menu_export, popup.menu)
                popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                    override fun onMenuItemClick(item: MenuItem): Boolean {
                        Log.d(TAG, "item popup menu: " + item.itemId)
                        when (item.itemId) {
                            R.id.action_export_txt -> {
                                // Set before the permission check so that an export deferred until
                                // after the grant uses this format.
                                tipoArquivoExport = "txt"
                                // Runtime permission requests exist only from API 23 (M); on older
                                // versions the export runs at once.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (ContextCompat.checkSelfPermission(this@SinaleticografoActivity,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) !== PackageManager.PERMISSION_GRANTED) {
                                        // Se você não tiver permissão, solicite
                                        requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                                MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE)
                                    } else {
                                        // Permissão de escrita permitida
                                        // Criar arquivo
                                        Log.v(TAG, "Permissão de escrita permitida")
                                        exportarArquivo()
                                    }
                                } else {
                                    exportarArquivo()
                                }
                                // TODO: Abrir Intent para visualizar o arquivo criado
                            }
                            // Same flow as TXT, with "csv" stored as the format.
                            R.id.action_export_csv -> {
                                tipoArquivoExport = "csv"
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (ContextCompat.checkSelfPermission(this@SinaleticografoActivity,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) !== PackageManager.PERMISSION_GRANTED) {
                                        // Se você não tiver permissão, solicite
                                        requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                                MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE)
                                    } else {
                                        // Permissão de escrita permitida
                                        // Criar arquivo
                                        Log.v(TAG, "Permissão de escrita permitida")
                                        exportarArquivo()
                                    }
                                } else {
                                    exportarArquivo()
                                }
                                // TODO: Abrir Intent para visualizar o arquivo criado
                            }
                        }
                        // Any item of the export popup, known or not, is reported as handled.
                        return true
                    }
                })
                //displaying the popup
                popup.show()
                return true
            }
            R.id.action_my_account -> {
                intent = Intent(this, MinhaContaActivity::class.java)
                startActivity(intent)
                return true
            }
            R.id.action_sign_out -> {
                // Signs out and returns to the splash screen; see sair.
                sair()
                return true
            }
            R.id.action_sort -> {
                //creating a popup menu
                val popup: PopupMenu = PopupMenu(this, findViewById(R.id.action_search))
                //inflating menu from xml resource
                popup.menuInflater.inflate(R.menu.menu_sort, popup.menu)

                // Click listener for Popup Menu
                editor = preferences.edit()
                popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                    override fun onMenuItemClick(item: MenuItem): Boolean {
                        Log.d(TAG, "item popup menu: " + item.itemId)
                        // Each choice saves its key first, and commit writes it synchronously, so
                        // the next carregaMapeamento applies the same order. The list is then
                        // sorted in place exactly as carregaMapeamento does, and the adapter
                        // refreshed; that adapter exists only once a load has finished.
                        when (item.itemId) {
                            R.id.sort_data_hora_asc -> {
                                editor.putString(PREF_SORT, "sort_data_hora_asc")
                                editor.commit()
                                listaMapeamento.sortWith(compareBy(DataMapeamentoParser, HoraMapeamentoProperty))
                                mapeamentoAdapter.notifyDataSetChanged()
                            }
                            R.id.sort_data_hora_desc -> {
                                editor.putString(PREF_SORT, "sort_data_hora_desc")
                                editor.commit()
                                listaMapeamento.sortWith(compareBy(DataMapeamentoParser, HoraMapeamentoProperty))
                                listaMapeamento.reverse()
                                mapeamentoAdapter.notifyDataSetChanged()
                            }
                            R.id.sort_categoria -> {
                                editor.putString(PREF_SORT, "sort_categoria")
                                editor.commit()
                                listaMapeamento.takeIf { it.size > 1 }?.sortBy { it.categoria?.get(0)?.nome }
                                mapeamentoAdapter.notifyDataSetChanged()
                            }
                            R.id.sort_hipotese_asc -> {
                                editor.putString(PREF_SORT, "sort_hipotese_asc")
                                editor.commit()
                                listaMapeamento.takeIf { it.size > 1 }?.sortBy { it.hipotese?.firstOrNull()?.nome }
                                mapeamentoAdapter.notifyDataSetChanged()
                            }
                            R.id.sort_hipotese_desc -> {
                                editor.putString(PREF_SORT, "sort_hipotese_desc")
                                editor.commit()
                                listaMapeamento.takeIf { it.size > 1 }?.sortBy { it.hipotese?.firstOrNull()?.nome }
                                listaMapeamento.reverse()
                                mapeamentoAdapter.notifyDataSetChanged()
                            }
                            R.id.sort_sinal_asc -> {
                                editor.putString(PREF_SORT, "sort_sinal_asc")
                                editor.commit()
                                listaMapeamento.takeIf { it.size > 1 }?.sortBy { it.sinal?.get(0)?.nome }
                                mapeamentoAdapter.notifyDataSetChanged()
                            }
                            R.id.sort_sinal_desc -> {
                                editor.putString(PREF_SORT, "sort_sinal_desc")
                                editor.commit()
                                listaMapeamento.takeIf { it.size > 1 }?.sortBy { it.sinal?.get(0)?.nome }
                                listaMapeamento.reverse()
                                mapeamentoAdapter.notifyDataSetChanged()
                            }
                            R.id.sort_comprovada_asc -> {
                                editor.putString(PREF_SORT, "sort_comprovada_asc")
                                editor.commit()
                                listaMapeamento.takeIf { it.size > 1 }?.sortBy { it.hipotese_comprovada.toString() }
                                mapeamentoAdapter.notifyDataSetChanged()
                            }
                            R.id.sort_comprovada_desc -> {
                                editor.putString(PREF_SORT, "sort_comprovada_desc")
                                editor.commit()
                                listaMapeamento.takeIf { it.size > 1 }?.sortBy { it.hipotese_comprovada.toString() }
                                listaMapeamento.reverse()
                                mapeamentoAdapter.notifyDataSetChanged()
                            }
                            else -> return false
                        }
                        return true
                    }
                })
                //displaying the popup
                popup.show()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    private fun showToast(textoMensagem: String?) {
        // Uses the application context, so the toast does not depend on this activity's window.
        Toast.makeText(applicationContext, textoMensagem, Toast.LENGTH_LONG).show()
    }

    private fun showSnackbar(textoMensagem: String) {
        // Needs a CoordinatorLayout with this id in the inflated layout.
        val snackbar = Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayoutMain), textoMensagem, Snackbar.LENGTH_LONG)
        snackbar.show()
    }

    /**
     * The completion listener runs whether sign-out succeeds or fails, so the app always moves to
     * SplashActivity and this activity finishes.
     */
    private fun sair() {
        showToast("Saindo...")
        AuthUI.getInstance()
                .signOut(this)
                .addOnCompleteListener {
                    val intent = Intent(this, SplashActivity::class.java)
                    startActivity(intent)
                    finish()
                }
    }

    /**
     * Reads the collection from the local cache and hands a non-empty result to listener. If the
     * cache read fails or returns no documents, it reads from the server instead and passes either
     * the result or the exception. listener is called exactly once per call, after the cache read
     * or the server read completes.
     */
    private fun getCacheFirst(collection: CollectionReference,
                              listener: (QuerySnapshot?, Exception?) -> Unit) {
        collection.get(Source.CACHE).addOnCompleteListener { task ->
            // Return cached result if it exists and has *any* documents
            var serverUpdated = false
            if (task.isSuccessful) {
                val resultCache = task.result
                // A successful but empty cache read counts as a miss, so a user with no cached
                // documents still gets a server read; task.exception is null in this case, and the
                // log shows that.
                if (resultCache == null || resultCache.size() == 0) {
                    Log.d(TAG, "Cached get failed or empty: " + task.exception)
                    serverUpdated = true
                } else {
                    Log.d(TAG, "Cached get: $resultCache")
                    // With a non-empty cache the server is not asked here; newer data reaches the
                    // screen when the snapshot listener starts another load.
                    listener.invoke(resultCache, null)
                }
            } else {
                Log.d(TAG, "Cached get failed: ", task.exception)
                serverUpdated = true
            }

            // If the cache is empty, fetch from the server.
            if (serverUpdated) {
                // This inner task shadows the cache task of the enclosing listener.
                collection.get(Source.SERVER).addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val result = task.result
                        Log.d(TAG, "Server updated: $result")
                        listener.invoke(result, null)
                    } else {
                        Log.d(TAG, "Server failed: ", task.exception)
                        // A null result with the exception sends carregaMapeamento into its error
                        // branch.
                        listener.invoke(null, task.exception)
                    }
                }
            }
        }
    }
    //endregion

    //region PERMISSÕES
    val MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE = 710

    /**
     * Writes listaMapeamento, in its current on-screen order, to the shared Downloads directory as
     * mapeamento.txt or mapeamento.csv, depending on tipoArquivoExport; any other value writes
     * nothing. Both formats have a header line and one line per record, each with the same 17
     * columns.
     */
    internal fun exportarArquivo() {
        // A value holding the file's separator (';' in TXT, ',' in CSV), a double quote or a line
        // break is quoted, its quotes doubled.
        val separador = if (tipoArquivoExport == "txt") ";" else ","
        // For example, in CSV the value "Sala, Mesa" is written as "\"Sala, Mesa\"", and the value
        // diz "oi" becomes "diz ""oi""" in quotes. Text without any of these characters is
        // returned unchanged, and null is returned as null, which Writer.append writes as the text
        // "null".
        fun campo(valor: String?) =
                if (valor != null && valor.any { it in separador + "\"\r\n" }) "\"" + valor.replace("\"", "\"\"") + "\"" else valor
        when (tipoArquivoExport) {
            "txt" -> {
                // Resolves the shared Downloads directory on external storage.
                val pathDownloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
                val txt = File(pathDownloads, "mapeamento.txt")
                // FileOutputStream below also creates a missing file; if creating it here fails,
                // only a toast is shown and the write is still attempted.
                if (txt.exists() == false) {
                    try {
                        txt.createNewFile()
                        Log.d(TAG, "Arquivo mapeamento.txt criado")
                    } catch (e: Exception) {
                        Toast.makeText(ctx, "Ocorreu um contrafluxo inesperado. TXT não criado.", Toast.LENGTH_LONG).show()
                        e.printStackTrace()
                    }
                }
                var writer: Writer? = null
                try {
                    // Wrap our FileOutputStream with a Writer.
                    writer = OutputStreamWriter(FileOutputStream(txt), StandardCharsets.ISO_8859_1)
                    // The 17 column names are in the same order as the fields written for each row
                    // below.
                    writer.append("id;data;hora;local;sinal;companhia;contexto;soma;energossoma;psicossoma;mentalsoma" +
                            ";hipotese;informacoes;sincronicidades;categoria;hipotese_comprovada;explicacao_comprovacao")
                    writer.append('\n')

                    for (mapeamento in listaMapeamento) {
                        writer.append(mapeamento.id)
                        writer.append(';')
                        writer.append(mapeamento.data)
                        writer.append(';')
                        writer.append(mapeamento.hora)
                        writer.append(';')
                        //now write one field, then comma, then next field,.., newline at end.
                        var local = ""
                        // List fields are joined with ", " after every item, leaving a trailing
                        // separator. For example, a local with area "Sala" and nome "Mesa" becomes
                        // "Sala: Mesa, ".
                        mapeamento.local!!.forEach {
                            local += it.area + ": " + it.nome + ", "
                        }
                        writer.append(campo(local))
                        writer.append(';')
                        var sinal = ""
                        mapeamento.sinal!!.forEach {
                            sinal += it.nome + ", "
                        }
                        writer.append(campo(sinal))
                        writer.append(';')
                        var companhia = ""
                        mapeamento.companhia!!.forEach {
                            companhia += it.nome + ", "
                        }
                        writer.append(campo(companhia))
                        writer.append(';')
                        writer.append(campo(mapeamento.contexto))
                        writer.append(';')
                        var soma = ""
                        mapeamento.soma!!.forEach {
                            soma += it.classe + ": " + it.nome + ", "
                        }
                        writer.append(campo(soma))
                        writer.append(';')
                        var energossoma = ""
                        mapeamento.energossoma!!.forEach {
                            energossoma += it.nome + ", "
                        }
                        writer.append(campo(energossoma))
                        writer.append(';')
                        var psicossoma = ""
                        mapeamento.psicossoma!!.forEach {
                            psicossoma += it.nome + ", "
                        }
                        writer.append(campo(psicossoma))
                        writer.append(';')
                        writer.append(campo(mapeamento.mentalsoma))
                        writer.append(';')
                        var hipotese = ""
                        mapeamento.hipotese!!.forEach {
                            hipotese += it.nome + ", "
                        }
                        writer.append(campo(hipotese))
                        writer.append(';')
                        writer.append(campo(mapeamento.informacoes))
                        writer.append(';')
                        writer.append(campo(mapeamento.sincronicidades))
                        writer.append(';')
                        var categoria = ""
                        mapeamento.categoria!!.forEach {
                            categoria += it.nome + ", "
                        }
                        writer.append(campo(categoria))
                        writer.append(';')
                        // true is written as "Sim" and false as "Não".
                        writer.append(if (mapeamento.hipotese_comprovada!!) "Sim" else "Não")
                        writer.append(';')
                        writer.append(campo(mapeamento.explicacao_comprovacao))
                        writer.append('\n')
                    }
                    // Shown once every row has been written, before the finally block closes the
                    // file.
                    Toast.makeText(ctx, "TXT exportado com sucesso!", Toast.LENGTH_LONG).show()
                } catch (e: Exception) {
                    Toast.makeText(ctx, "Ocorreu um contrafluxo inesperado. TXT não gerado.", Toast.LENGTH_LONG).show()
                    e.printStackTrace()
                } finally {
                    try {
                        // This will make sure that any text written from the stream is written
                        // to the file.
                        writer!!.flush()
                        writer.close()
                    } catch (e: Exception) {
                        Toast.makeText(ctx, "Estamos sofrendo um contrafluxo!", Toast.LENGTH_LONG).show()
                        e.printStackTrace()
                    }
                }
            }
            "csv" -> {
                // Mirrors the TXT branch, but with ',' between fields and "; " after each list
                // item; for example, two sinais A and B give "A; B; ".
                val pathDownloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
                val csv = File(pathDownloads, "mapeamento.csv")
                if (csv.exists() == false) {
                    try {
                        csv.createNewFile()
                        Log.d(TAG, "Arquivo mapeamento.csv criado")
                    } catch (e: Exception) {
                        Toast.makeText(ctx, "Ocorreu um contrafluxo inesperado. CSV não criado.", Toast.LENGTH_LONG).show()
                        e.printStackTrace()
                    }
                }
                var writer: Writer? = null
                try {
                    // Wrap our FileOutputStream with a Writer.
                    writer = OutputStreamWriter(FileOutputStream(csv), StandardCharsets.ISO_8859_1)
                    writer.append("id,data,hora,local,sinal,companhia,contexto,soma,energossoma,psicossoma,mentalsoma" +
                            ",hipotese,informacoes,sincronicidades,categoria,hipotese_comprovada,explicacao_comprovacao")
                    writer.append('\n')

                    for (mapeamento in listaMapeamento) {
                        writer.append(mapeamento.id)
                        writer.append(',')
                        writer.append(mapeamento.data)
                        writer.append(',')
                        writer.append(mapeamento.hora)
                        writer.append(',')
                        //now write one field, then comma, then next field,.., newline at end.
                        var local = ""
                        mapeamento.local!!.forEach {
                            // CSV lists put nome before area, e.g. "Mesa - Sala; ".
                            local += it.nome + " - " + it.area + "; "
                        }
                        writer.append(campo(local))
                        writer.append(',')
                        var sinal = ""
                        mapeamento.sinal!!.forEach {
                            sinal += it.nome + "; "
                        }
                        writer.append(campo(sinal))
                        writer.append(',')
                        var companhia = ""
                        mapeamento.companhia!!.forEach {
                            companhia += it.nome + "; "
                        }
                        writer.append(campo(companhia))
                        writer.append(',')
                        writer.append(campo(mapeamento.contexto))
                        writer.append(',')
                        var soma = ""
                        mapeamento.soma!!.forEach {
                            // The CSV puts nome before classe, giving for example "Nome - Classe;
                            // ".
                            soma += it.nome + " - " + it.classe + "; "
                        }
                        writer.append(campo(soma))
                        writer.append(',')
                        var energossoma = ""
                        mapeamento.energossoma!!.forEach {
                            energossoma += it.nome + "; "
                        }
                        writer.append(campo(energossoma))
                        writer.append(',')
                        var psicossoma = ""
                        mapeamento.psicossoma!!.forEach {
                            psicossoma += it.nome + "; "
                        }
                        writer.append(campo(psicossoma))
                        writer.append(',')
                        writer.append(campo(mapeamento.mentalsoma))
                        writer.append(',')
                        var hipotese = ""
                        mapeamento.hipotese!!.forEach {
                            hipotese += it.nome + "; "
                        }
                        writer.append(campo(hipotese))
                        writer.append(',')
                        writer.append(campo(mapeamento.informacoes))
                        writer.append(',')
                        writer.append(campo(mapeamento.sincronicidades))
                        writer.append(',')
                        var categoria = ""
                        mapeamento.categoria!!.forEach {
                            categoria += it.nome + "; "
                        }
                        writer.append(campo(categoria))
                        writer.append(',')
                        // Same "Sim"/"Não" mapping as the TXT export.
                        writer.append(if (mapeamento.hipotese_comprovada!!) "Sim" else "Não")
                        writer.append(',')
                        writer.append(campo(mapeamento.explicacao_comprovacao))
                        writer.append('\n')
                    }
                    Toast.makeText(ctx, "CSV exportado com sucesso!", Toast.LENGTH_LONG).show()
                } catch (e: Exception) {
                    Toast.makeText(ctx, "Ocorreu um contrafluxo inesperado. CSV não gerado.", Toast.LENGTH_LONG).show()
                    e.printStackTrace()
                } finally {
                    try {
                        // As in the TXT branch, a writer left null by a failed open throws here
                        // and lands in the catch.
                        writer!!.flush()
                        writer.close()
                    } catch (e: Exception) {
                        Toast.makeText(ctx, "Estamos sofrendo um contrafluxo!", Toast.LENGTH_LONG).show()
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {

            // This code comes from the request made in the export popup.
            MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE -> {

                // If request is cancelled, the result arrays are empty.

                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Runs with tipoArquivoExport still holding the format picked in the popup.
                    exportarArquivo()
                }
                return
            }
        }
    } //endregion
}
