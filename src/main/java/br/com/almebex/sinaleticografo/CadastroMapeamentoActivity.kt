/*
 * Lets a user create or edit one mapping record ("mapeamento") kept in Firestore under
 * users/<userId>/mapeamento. onCreate either fills date and time with the current moment or, when
 * a Parcelable "mapeamento" extra arrives, copies every field of it into the form and remembers
 * its id. The icon taps open ListaActivity for a result, and onActivityResult adds the returned
 * items to one of eight in-memory lists, each shown in its own RecyclerView. Those lists are
 * shared by the picking, prefill and save paths. The save button checks the required fields, then
 * salvarMapeamento builds one map from views and lists and either updates the remembered document
 * or adds a new one, closing the screen on success.
 */
package br.com.almebex.sinaleticografo

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot

import kotlinx.android.synthetic.main.activity_cadastro_mapeamento.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CadastroMapeamentoActivity : AppCompatActivity() {
    /**
     * Log tag used by every Log call in this activity.
     */
    val TAG: String = "CadastroSinal"
    /**
     * Passed as the mode to getSharedPreferences; 0 is the value of Context.MODE_PRIVATE.
     */
    private val PRIVATE_MODE = 0
    val PUBLIC_USER_ID = "public"
    /**
     * Read from shared preferences in onCreate, used to build the Firestore path, sent to
     * ListaActivity and written into every saved record as "user_id".
     */
    var userId : String? = null
    /**
     * Set only when an existing record is being edited; its presence makes salvarMapeamento update
     * that document instead of adding a new one.
     */
    private var mapeamentoId: String? = null

    /**
     * Request codes for startActivityForResult, one per list; onClick picks one from the tapped
     * icon and onActivityResult uses the same value to know which list the returned items belong
     * to, so each must stay distinct and nonzero.
     */
    val PREENCHE_LOCAL = 1
    val PREENCHE_SINAL = 2
    val PREENCHE_COMPANHIA = 3
    val PREENCHE_SOMA = 4
    val PREENCHE_ENERGOSSOMA = 5
    val PREENCHE_PSICOSSOMA = 6
    val PREENCHE_HIPOTESE = 7
    val PREENCHE_CATEGORIA = 8

    /**
     * Application context, used for the validation toasts in the save button listener.
     */
    private lateinit var ctx: Context
    private lateinit var db: FirebaseFirestore
    /**
     * Collection users/<userId>/mapeamento, built once in onCreate; both update and add in
     * salvarMapeamento go through it.
     */
    private lateinit var dbMapeamentoUser : CollectionReference

    /**
     * Adapters are rebuilt whenever their list changes, each one over the same list instance held
     * below.
     */
    private lateinit var locaisAdapter : ItemLocalAdapter
    private lateinit var sinaisAdapter : ItemSinalAdapter
    private lateinit var companhiasAdapter : ItemCompanhiaAdapter
    private lateinit var somaAdapter : ItemSomaAdapter
    private lateinit var energossomaAdapter : ItemEnergossomaAdapter
    private lateinit var psicossomaAdapter : ItemPsicossomaAdapter
    private lateinit var hipotesesAdapter : ItemHipoteseAdapter
    private lateinit var categoriasAdapter : ItemCategoriaAdapter

    /**
     * Selections that the save writes as-is; they start empty and only grow through
     * onActivityResult or the edit prefill, except listaCategorias, which is cleared on every new
     * pick.
     */
    private var listaLocais : ArrayList<Local> = ArrayList()
    private var listaSinais : ArrayList<Sinal> = ArrayList()
    private var listaCompanhias : ArrayList<Companhia> = ArrayList()
    private var listaSoma : ArrayList<Soma> = ArrayList()
    private var listaEnergossoma : ArrayList<Energossoma> = ArrayList()
    private var listaPsicossoma : ArrayList<Psicossoma> = ArrayList()
    private var listaHipoteses : ArrayList<Hipotese> = ArrayList()
    private var listaCategorias : ArrayList<Categoria> = ArrayList()

    private val PREF_NAME = "sinaleticografo_preferences"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cadastro_mapeamento)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // With no extras the form starts at the current date and time; with extras but no
        // "mapeamento" key neither branch runs and the date and time views keep their layout
        // values.
        if (intent != null) {
            if (intent.extras == null) {
                dataHoraPadrao()
            } else {
                val extras = intent.extras
                if (intent.hasExtra("mapeamento")) {
                    // The prefill runs before userId and db are set, which is fine because it only
                    // touches views and the local lists.
                    val mapeamento = extras?.getParcelable("mapeamento") as Mapeamento
                    mapeamentoId = mapeamento.id
                    preencheCamposMapeamentoEditar(mapeamento)
                }
            }
        }

        val preferences = getSharedPreferences(PREF_NAME, PRIVATE_MODE)
        // Missing keys give an empty string, not null.
        userId = preferences.getString("firebasekey", "")
        val userEmail = preferences.getString("firebasemail", "")

        ctx = applicationContext

        db = FirebaseFirestore.getInstance()
        // The path depends on userId, so the preference must be read before this line.
        dbMapeamentoUser = db.collection("users").document(userId.toString()).collection("mapeamento")

        val salvarMapeamento = findViewById<Button>(R.id.btn_salvar)
        salvarMapeamento.setOnClickListener {
            val data = findViewById<TextView>(R.id.data_sinal).text
            val hora = findViewById<TextView>(R.id.hora_sinal).text

            // Checks run in order and only the first failure shows a toast; companhias, soma,
            // energossoma, psicossoma and hipoteses may be empty, and saving happens only when all
            // five checks pass.
            if(data == "") Toast.makeText(ctx, "Faltou informar Data", Toast.LENGTH_LONG).show()
            else if(hora == "") Toast.makeText(ctx, "Faltou informar Hora", Toast.LENGTH_LONG).show()
            else if(listaLocais.size == 0) Toast.makeText(ctx, "É preciso escolher ao menos um Local", Toast.LENGTH_LONG).show()
            else if(listaSinais.size == 0) Toast.makeText(ctx, "É preciso escolher ao menos um Sinal", Toast.LENGTH_LONG).show()
            else if(listaCategorias.size == 0) Toast.makeText(ctx, "É preciso escolher uma Categoria", Toast.LENGTH_LONG).show()
            else salvarMapeamento()
        }
    }

    /**
     * Skipped entirely when userId is null, with no message to the user.
     */
    private fun salvarMapeamento() {
        if(userId != null) {
            // Date and time are read from the TextViews as the text the pickers or prefill wrote,
            // in dd/MM/yyyy and HH:mm form, which is what preencheCamposMapeamentoEditar later
            // parses back.
            val data = findViewById<TextView>(R.id.data_sinal).text
            val hora = findViewById<TextView>(R.id.hora_sinal).text
            // The lists are put into the map by reference, not copied, so the saved data is
            // whatever they hold at this moment.
            val local = listaLocais
            val sinal = listaSinais
            val companhia = listaCompanhias
            val contexto = findViewById<EditText>(R.id.contexto).editableText.toString()
            val soma = listaSoma
            val energossoma = listaEnergossoma
            val psicossoma = listaPsicossoma
            val mentalsoma = findViewById<EditText>(R.id.mentalsoma).editableText.toString()
            val hipotese = listaHipoteses
            val informacoes = findViewById<EditText>(R.id.informacoes).editableText.toString()
            val sincronicidades = findViewById<EditText>(R.id.sincronicidades).editableText.toString()
            val categoria = listaCategorias

            val hipotese_comprovada = findViewById<Switch>(R.id.hipotese_comprovada).isChecked
            val explicacao_comrovacao = findViewById<EditText>(R.id.explicacao_comprovacao).editableText.toString()

            // Keys here match the Mapeamento properties that preencheCamposMapeamentoEditar reads,
            // so a saved record can be reopened for editing; renaming a key on one side breaks the
            // other.
            val mapeamento = hashMapOf(
                "user_id" to userId,
                "data" to data,
                "hora" to hora,
                "local" to local,
                "sinal" to sinal,
                "companhia" to companhia,
                "contexto" to contexto,
                "soma" to soma,
                "energossoma" to energossoma,
                "psicossoma" to psicossoma,
                "mentalsoma" to mentalsoma,
                "hipotese" to hipotese,
                "informacoes" to informacoes,
                "sincronicidades" to sincronicidades,
                "categoria" to categoria,
                "hipotese_comprovada" to hipotese_comprovada,
                "explicacao_comprovacao" to explicacao_comrovacao
            )

            Log.d(TAG, "mapeamento ${mapeamento}")

            if (mapeamentoId != null) {
                // Firestore update changes only the listed fields of the existing document and
                // fails if that document no longer exists.
                dbMapeamentoUser.document(mapeamentoId.toString()).update(mapeamento)
                    .addOnSuccessListener {
                        Log.d(TAG, "Mapeamento DocumentSnapshot updated")
                        Toast.makeText(this, "Mapeamento atualizado!", Toast.LENGTH_LONG).show()
                        dbMapeamentoUser.addSnapshotListener { value: QuerySnapshot?, error: FirebaseFirestoreException? ->
                        }
                        // The screen closes only after the write succeeds; on failure it stays
                        // open with the user's input so they can retry.
                        finish() //volta para activity de onde veio
                    }
                    .addOnFailureListener { e -> Log.w(TAG, "Error updating Mapeamento document", e)
                        Toast.makeText(this,"Erro ao tentar atualizar mapeamento: ${e.message}",Toast.LENGTH_LONG).show()
                    }
            }
            else {
                // add creates a new document with an id generated by Firestore; mapeamentoId is
                // not set afterwards because the activity finishes right away.
                dbMapeamentoUser.add(mapeamento)
                    .addOnSuccessListener { documentReference ->
                        Log.d(TAG, "Mapeamento DocumentSnapshot added with ID: ${documentReference.id}")
                        Toast.makeText(this, "Mapeamento adicionado!", Toast.LENGTH_LONG).show()
                        dbMapeamentoUser.addSnapshotListener { value: QuerySnapshot?, error: FirebaseFirestoreException? -> }
                        finish() //volta para activity de onde veio
                    }
                    .addOnFailureListener { e -> Log.w(TAG, "Error adding Mapeamento document", e)
                        Toast.makeText(this,"Erro ao tentar adicionar o mapeamento: ${e.message}",Toast.LENGTH_LONG).show()
                    }
            }
        }
    }

    // date picker
    fun clickDataPicker(view : View){
        val mYear: Int
        val mMonth: Int
        val mDay: Int

        // The dialog always opens on today's date, not on the date currently shown in the field.
        val mcurrentDate = Calendar.getInstance()
        mYear = mcurrentDate.get(Calendar.YEAR)
        mMonth = mcurrentDate.get(Calendar.MONTH)
        mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH)

        val fDay = if(mDay < 10) {"0$mDay"}else{mDay.toString()}

        val fDiaMes = if(mMonth+1 < 10) {"$fDay/0${(mMonth+1)}"}else{"$fDay/${(mMonth+1)}"}

        val mDatePicker = DatePickerDialog(
            this,
            DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth
                -> // called when a date is selected from DatePicker
                val fDay2 = if(dayOfMonth < 10) {"0$dayOfMonth"}else{dayOfMonth.toString()}

                val fMonth2 = if(monthOfYear+1 < 10) {"0${(monthOfYear+1)}"}else{(monthOfYear+1).toString()}

                val fdata2 = "$fDay2/$fMonth2/$year"

                findViewById<TextView>(R.id.data_sinal).text = fdata2
            },
            mYear,
            mMonth,
            mDay
        )
        mDatePicker.show()
    }

    // time picker
    fun clickTimePicker(view : View){
        val mHour: Int
        val mMinute: Int

        // The dialog always opens at the current time, in 24-hour mode (last constructor
        // argument).
        val mcurrentTime = Calendar.getInstance()
        mHour = mcurrentTime.get(Calendar.HOUR_OF_DAY)
        mMinute = mcurrentTime.get(Calendar.MINUTE)

        var horaMinuto = ""

        val fHora = if(mHour < 10) {"0$mHour"}else{mHour.toString()}

        val timePickerListener =
            TimePickerDialog.OnTimeSetListener { _, hourOfDay, minutes ->

                val fHora2 = if(hourOfDay < 10) {"0$hourOfDay"}else{hourOfDay.toString()}

                // Hour and minute are padded to two digits, so 9:07 becomes "09:07", matching the
                // HH:mm pattern used in parsing.
                horaMinuto = if(minutes < 10) {"$fHora2:0$minutes"}else{"$fHora2:$minutes"}
                findViewById<TextView>(R.id.hora_sinal).text = horaMinuto
            }
        val timePickerDialog =
            TimePickerDialog(
                this,
                timePickerListener,
                mHour,
                mMinute,
                true
            )
        timePickerDialog.show()
    }

    /**
     * Shared click handler for all the add icons; the tapped view's id is sent both as the
     * "icon_id" extra (as a string) and, through the when below, as the request code.
     */
    fun onClick(view: View) {
        val iconId = view.id.toString()
        val listaIntent = Intent(this, ListaActivity::class.java)
        listaIntent.putExtra("icon_id", iconId)
        listaIntent.putExtra("user_id", userId)

        // An unknown view gets request code 0, which no branch of onActivityResult handles, so
        // anything it returns is ignored.
        val requestCode = when (view.id) {
            R.id.icon_add_local -> PREENCHE_LOCAL
            R.id.icon_add_sinal -> PREENCHE_SINAL
            R.id.icon_add_companhia -> PREENCHE_COMPANHIA
            R.id.icon_add_soma -> PREENCHE_SOMA
            R.id.icon_add_energossoma -> PREENCHE_ENERGOSSOMA
            R.id.icon_add_psicossoma -> PREENCHE_PSICOSSOMA
            R.id.icon_add_hipotese -> PREENCHE_HIPOTESE
            R.id.icon_add_categoria -> PREENCHE_CATEGORIA
            else -> 0
        }

        startActivityForResult(listaIntent, requestCode)
        // Slide-in-from-right here pairs with the slide-to-the-right used when this screen closes.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    /**
     * Closes the screen without calling super, so the reverse slide animation is applied to this
     * finish.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        // Returning false after finish leaves nothing more for the up navigation to do.
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        Log.d(TAG, "intent: "+intent)

        // Cancelled results and results without data are dropped, so a picker closed with back
        // leaves the lists as they were; super is only called inside this branch.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            super.onActivityResult(requestCode, resultCode, intent)
            Log.d(TAG, "requestCode: "+requestCode)

            if (requestCode == PREENCHE_LOCAL) {
                // Each branch reads its list under the extra key named after its type; a missing
                // extras bundle throws here, and an item of another type throws ClassCastException
                // in the loop.
                val listaFiltro = intent.extras!!.get("local") as ArrayList<*>

                // Returned items are appended to what is already there, with no duplicate check,
                // so picking the same item twice lists it twice.
                for(l in listaFiltro) {
                    listaLocais.add(l as Local)
                }

                // The layout manager and adapter are replaced on every result; the view is made
                // visible because it may have been hidden while the list was empty.
                lista_locais.layoutManager = LinearLayoutManager(applicationContext);
                locaisAdapter = ItemLocalAdapter(this, applicationContext, R.layout.item_listas, listaLocais)
                lista_locais.adapter = locaisAdapter
                lista_locais.visibility = View.VISIBLE

                locaisAdapter.notifyDataSetChanged()
                Log.v(TAG, "count locais selecionados: "+listaLocais.size)
            }
            else if (requestCode == PREENCHE_SINAL) {
                // Same steps as the locais branch, for listaSinais under the "sinal" key.
                val listaFiltro = intent.extras!!.get("sinal") as ArrayList<*>

                for(l in listaFiltro) {
                    listaSinais.add(l as Sinal)
                }

                lista_sinais.layoutManager = LinearLayoutManager(applicationContext);
                sinaisAdapter = ItemSinalAdapter(this, applicationContext, R.layout.item_listas, listaSinais)
                lista_sinais.adapter = sinaisAdapter
                lista_sinais.visibility = View.VISIBLE

                sinaisAdapter.notifyDataSetChanged()
                Log.v(TAG, "count sinais selecionados: "+listaSinais.size)
            }
            else if (requestCode == PREENCHE_COMPANHIA) {
                // Same steps as the locais branch, for listaCompanhias under the "companhia" key.
                val listaFiltro = intent.extras!!.get("companhia") as ArrayList<*>

                for(l in listaFiltro) {
                    listaCompanhias.add(l as Companhia)
                }

                lista_companhias.layoutManager = LinearLayoutManager(applicationContext);
                companhiasAdapter = ItemCompanhiaAdapter(this, applicationContext, R.layout.item_listas, listaCompanhias)
                lista_companhias.adapter = companhiasAdapter
                lista_companhias.visibility = View.VISIBLE

                companhiasAdapter.notifyDataSetChanged()
                Log.v(TAG, "count companhias selecionados: "+listaCompanhias.size)
            }
            else if (requestCode == PREENCHE_SOMA) {
                // Same steps as the locais branch, for listaSoma under the "soma" key.
                val listaFiltro = intent.extras!!.get("soma") as ArrayList<*>

                for(l in listaFiltro) {
                    listaSoma.add(l as Soma)
                }

                lista_soma.layoutManager = LinearLayoutManager(applicationContext);
                somaAdapter = ItemSomaAdapter(this, applicationContext, R.layout.item_listas, listaSoma)
                lista_soma.adapter = somaAdapter
                lista_soma.visibility = View.VISIBLE

                somaAdapter.notifyDataSetChanged()
                Log.v(TAG, "count soma selecionados: "+listaSoma.size)
            }
            else if (requestCode == PREENCHE_ENERGOSSOMA) {
                // Same steps as the locais branch, for listaEnergossoma under the "energossoma"
                // key.
                val listaFiltro = intent.extras!!.get("energossoma") as ArrayList<*>

                for(l in listaFiltro) {
                    listaEnergossoma.add(l as Energossoma)
                }

                lista_energossoma.layoutManager = LinearLayoutManager(applicationContext);
                energossomaAdapter = ItemEnergossomaAdapter(
                    this,
                    applicationContext,
                    R.layout.item_listas,
                    listaEnergossoma
                )
                lista_energossoma.adapter = energossomaAdapter
                lista_energossoma.visibility = View.VISIBLE

                energossomaAdapter.notifyDataSetChanged()
                Log.v(TAG, "count energossoma selecionados: "+listaEnergossoma.size)
            }
            else if (requestCode == PREENCHE_PSICOSSOMA) {
                // Same steps as the locais branch, for listaPsicossoma under the "psicossoma" key.
                val listaFiltro = intent.extras!!.get("psicossoma") as ArrayList<*>

                for(l in listaFiltro) {
                    listaPsicossoma.add(l as Psicossoma)
                }

                lista_psicossoma.layoutManager = LinearLayoutManager(applicationContext);
                psicossomaAdapter = ItemPsicossomaAdapter(
                    this,
                    applicationContext,
                    R.layout.item_listas,
                    listaPsicossoma
                )
                lista_psicossoma.adapter = psicossomaAdapter
                lista_psicossoma.visibility = View.VISIBLE

                psicossomaAdapter.notifyDataSetChanged()
                Log.v(TAG, "count psicossoma selecionados: "+listaPsicossoma.size)
            }
            else if (requestCode == PREENCHE_HIPOTESE) {
                // Same steps as the locais branch, for listaHipoteses under the "hipotese" key.
                val listaFiltro = intent.extras!!.get("hipotese") as ArrayList<*>

                for(l in listaFiltro) {
                    listaHipoteses.add(l as Hipotese)
                }

                lista_hipoteses.layoutManager = LinearLayoutManager(applicationContext);
                hipotesesAdapter = ItemHipoteseAdapter(
                    this,
                    applicationContext,
                    R.layout.item_listas,
                    listaHipoteses
                )
                lista_hipoteses.adapter = hipotesesAdapter
                lista_hipoteses.visibility = View.VISIBLE

                hipotesesAdapter.notifyDataSetChanged()
                Log.v(TAG, "count hipotese selecionados: "+listaHipoteses.size)
            }
            else if (requestCode == PREENCHE_CATEGORIA) {
                val listaFiltro = intent.extras!!.get("categoria") as ArrayList<*>

                // Unlike the other lists, categories are replaced rather than appended, so the
                // list holds only the latest selection.
                listaCategorias.clear() //classe só pode ter uma ou nenhuma categoria

                for(l in listaFiltro) {
                    listaCategorias.add(l as Categoria)
                }

                lista_categorias.layoutManager = LinearLayoutManager(applicationContext);
                categoriasAdapter = ItemCategoriaAdapter(
                    this,
                    applicationContext,
                    R.layout.item_listas,
                    listaCategorias
                )
                lista_categorias.adapter = categoriasAdapter
                lista_categorias.visibility = View.VISIBLE

                categoriasAdapter.notifyDataSetChanged()
                Log.v(TAG, "count categoria selecionados: "+listaCategorias.size)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_cadastro, menu)
        // Returning true makes the inflated menu visible.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Shows a help dialog with one button whose handler does nothing, so pressing it only
            // closes the dialog.
            R.id.action_help -> {
                val helpDialog = AlertDialog.Builder(this)
                helpDialog.setTitle(getString(R.string.help_title))
                helpDialog.setMessage(getString(R.string.help_cadastro_activity))
                helpDialog.setNegativeButton(getString(R.string.help_negative_button)) { dialog, id ->
                }
                helpDialog.show()
                return true
            }
            else -> {
                // Other items, including the home/up button, fall through to the default handling.
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Called only from onCreate, so the lists it appends to start empty.
     */
    private fun preencheCamposMapeamentoEditar(mapeamento: Mapeamento){
        // Parses with the same dd/MM/yyyy HH:mm layout the form writes; parse throws
        // ParseException on text it cannot read.
        val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
        // Joining date and time with a space matches the single space in the pattern.
        val dataHora : Date = sdf.parse(mapeamento.data + " " + mapeamento.hora)!!

        // date
        Log.d(TAG, "Data e Hora: ${dataHora}")

        val c = Calendar.getInstance(Locale.getDefault())
        c.time = dataHora

        val mAno = c.get(Calendar.YEAR)
        val mMes = c.get(Calendar.MONTH)
        val mDia = c.get(Calendar.DAY_OF_MONTH)

        // Formatting the parsed date again writes padded values, so a stored "5/3/<year>" is shown
        // as "05/03/<year>".
        val fDia = if(mDia < 10) {"0$mDia"}else{mDia.toString()}
        val fMes = if(mMes+1 < 10) {"0${(mMes+1)}"}else{(mMes+1).toString()}

        val fdata = "$fDia/$fMes/$mAno"
        findViewById<TextView>(R.id.data_sinal).text = fdata

        // time
        val mHora = c.get(Calendar.HOUR_OF_DAY)
        val mMinuto = c.get(Calendar.MINUTE)

        // Same two-digit padding as the time picker, so 9:07 shows as "09:07".
        val sHora = "${if(mHora < 10) "0"+mHora else mHora}"
        val horaMinuto = "${if(mMinuto < 10) "$sHora:0"+mMinuto else "$sHora:"+mMinuto}"
        findViewById<TextView>(R.id.hora_sinal).text = horaMinuto

        findViewById<EditText>(R.id.contexto).setText(mapeamento.contexto)
        findViewById<EditText>(R.id.mentalsoma).setText(mapeamento.mentalsoma)
        findViewById<EditText>(R.id.informacoes).setText(mapeamento.informacoes)
        findViewById<EditText>(R.id.sincronicidades).setText(mapeamento.sincronicidades)
        // A record without this value stops the prefill with a NullPointerException, as does a
        // null list in any of the loops below.
        findViewById<Switch>(R.id.hipotese_comprovada).isChecked = mapeamento.hipotese_comprovada!!
        findViewById<EditText>(R.id.explicacao_comprovacao).setText(mapeamento.explicacao_comprovacao)

        // lista de locais
        for(l in mapeamento.local!!) {
            listaLocais.add(l)
        }

        lista_locais.layoutManager = LinearLayoutManager(applicationContext);
        locaisAdapter = ItemLocalAdapter(this, applicationContext, R.layout.item_listas, listaLocais)
        lista_locais.adapter = locaisAdapter
        lista_locais.visibility = View.VISIBLE

        locaisAdapter.notifyDataSetChanged()

        // lista de sinais
        for(l in mapeamento.sinal!!) {
            listaSinais.add(l)
        }

        lista_sinais.layoutManager = LinearLayoutManager(applicationContext);
        sinaisAdapter = ItemSinalAdapter(this, applicationContext, R.layout.item_listas, listaSinais)
        lista_sinais.adapter = sinaisAdapter
        lista_sinais.visibility = View.VISIBLE

        sinaisAdapter.notifyDataSetChanged()

        //lista de companhias
        for(l in mapeamento.companhia!!) {
            listaCompanhias.add(l)
        }

        lista_companhias.layoutManager = LinearLayoutManager(applicationContext);
        companhiasAdapter = ItemCompanhiaAdapter(this, applicationContext, R.layout.item_listas, listaCompanhias)
        lista_companhias.adapter = companhiasAdapter
        lista_companhias.visibility = View.VISIBLE

        companhiasAdapter.notifyDataSetChanged()

        //lista de somas
        for(l in mapeamento.soma!!) {
            listaSoma.add(l)
        }

        lista_soma.layoutManager = LinearLayoutManager(applicationContext);
        somaAdapter = ItemSomaAdapter(this, applicationContext, R.layout.item_listas, listaSoma)
        lista_soma.adapter = somaAdapter
        lista_soma.visibility = View.VISIBLE

        somaAdapter.notifyDataSetChanged()

        //lista de energossomas
        for(l in mapeamento.energossoma!!) {
            listaEnergossoma.add(l)
        }

        lista_energossoma.layoutManager = LinearLayoutManager(applicationContext);
        energossomaAdapter = ItemEnergossomaAdapter(
            this,
            applicationContext,
            R.layout.item_listas,
            listaEnergossoma
        )
        lista_energossoma.adapter = energossomaAdapter
        lista_energossoma.visibility = View.VISIBLE

        energossomaAdapter.notifyDataSetChanged()

        //lista de psicossoma
        for(l in mapeamento.psicossoma!!) {
            listaPsicossoma.add(l)
        }

        lista_psicossoma.layoutManager = LinearLayoutManager(applicationContext);
        psicossomaAdapter = ItemPsicossomaAdapter(
            this,
            applicationContext,
            R.layout.item_listas,
            listaPsicossoma
        )
        lista_psicossoma.adapter = psicossomaAdapter
        lista_psicossoma.visibility = View.VISIBLE

        psicossomaAdapter.notifyDataSetChanged()

        //lista de hipotese
        for(l in mapeamento.hipotese!!) {
            listaHipoteses.add(l)
        }

        lista_hipoteses.layoutManager = LinearLayoutManager(applicationContext);
        hipotesesAdapter = ItemHipoteseAdapter(
            this,
            applicationContext,
            R.layout.item_listas,
            listaHipoteses
        )
        lista_hipoteses.adapter = hipotesesAdapter
        lista_hipoteses.visibility = View.VISIBLE

        hipotesesAdapter.notifyDataSetChanged()

        //lista de categoria
        for(l in mapeamento.categoria!!) {
            listaCategorias.add(l)
        }

        lista_categorias.layoutManager = LinearLayoutManager(applicationContext);
        categoriasAdapter = ItemCategoriaAdapter(
            this,
            applicationContext,
            R.layout.item_listas,
            listaCategorias
        )
        lista_categorias.adapter = categoriasAdapter
        lista_categorias.visibility = View.VISIBLE

        categoriasAdapter.notifyDataSetChanged()
    }

    /**
     * Extension declared inside the class, so it can only be called from code in this activity;
     * the pattern is any SimpleDateFormat pattern, formatted in the given locale.
     */
    fun Date.toString(format: String, locale: Locale = Locale.getDefault()): String {
        val formatter = SimpleDateFormat(format, locale)
        return formatter.format(this)
    }

    fun getCurrentDateTime(): Date {
        // A new Calendar starts at the current moment, so this returns now.
        return Calendar.getInstance().time
    }

    /**
     * Used in onCreate when the intent has no extras.
     */
    fun dataHoraPadrao() {
        // preenche data e hora com os valores atuais

        val mcurrentTime = Calendar.getInstance(Locale.getDefault())
        val mAno = mcurrentTime.get(Calendar.YEAR)
        val mMes = mcurrentTime.get(Calendar.MONTH)
        val mDia = mcurrentTime.get(Calendar.DAY_OF_MONTH)

        val fDia = if(mDia < 10) {"0$mDia"}else{mDia.toString()}
        val fMes = if(mMes+1 < 10) {"0${(mMes+1)}"}else{(mMes+1).toString()}

        val fdata = "$fDia/$fMes/$mAno"
        // Same dd/MM/yyyy padding as the date picker, so a new record passes the non-empty date
        // check without opening the picker.
        findViewById<TextView>(R.id.data_sinal).text = fdata

        val mHora = mcurrentTime.get(Calendar.HOUR_OF_DAY)
        val mMinuto = mcurrentTime.get(Calendar.MINUTE)

        val fHora = "${if(mHora < 10) "0"+mHora else mHora}"
        val horaMinuto = "${if(mMinuto < 10) "$fHora:0"+mMinuto else "$fHora:"+mMinuto}"
        // Same HH:mm padding as the time picker, so the time check also passes by default.
        findViewById<TextView>(R.id.hora_sinal).text = horaMinuto
    }
}
