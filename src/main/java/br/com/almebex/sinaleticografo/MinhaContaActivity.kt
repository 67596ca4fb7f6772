/*
 * Shows the signed-in user's id, name, e-mail, account creation time and last sign-in time, all
 * read from the app's private SharedPreferences rather than fetched live, and offers two actions.
 * Sign-out goes through FirebaseUI's AuthUI and then returns to SplashActivity. Account deletion
 * is handed to RequestAccountDeletion, together with a contact message from the string resources
 * and the stored user fields. Both timestamps are stored as epoch milliseconds and pass through
 * getDateTime before display.
 */
package br.com.almebex.sinaleticografo

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.firebase.ui.auth.AuthUI
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FirebaseFirestore

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/* Lê das SharedPreferences: user uid, user displayName, user e-mail e solicita a exclusão de conta */

class MinhaContaActivity : AppCompatActivity() {

    private lateinit var db: FirebaseFirestore
    private lateinit var dbUser: CollectionReference
    private val TAG = MinhaContaActivity::class.java.simpleName
    private val PREF_NAME = "sinaleticografo_preferences"
    private var PRIVATE_MODE = 0 // Context.MODE_PRIVATE
    private var user_id: String? = null
    private var user_name: String? = null
    private var user_email: String? = null
    private var user_creation: Long? = null
    private var user_last_sign_in: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_minha_conta)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        // Missing keys fall back to an empty string and 0, so a user with no saved values sees
        // blank text fields and a creation time at the epoch.
        val sp = getSharedPreferences(PREF_NAME, PRIVATE_MODE)
        user_id = sp.getString("firebasekey", "")
        user_name = sp.getString("firebasename", "")
        user_email = sp.getString("firebasemail", "")
        user_creation = sp.getLong("firebasecreation", 0)
        user_last_sign_in = sp.getLong("firebaselastsignin", 0)

        Log.d(TAG, "user_id: $user_id")

        val tv_user_id = findViewById<TextView>(R.id.userId)
        tv_user_id.text = user_id


        val tv_user_name = findViewById<TextView>(R.id.userName)
        tv_user_name.text = user_name

        val tv_user_email = findViewById<TextView>(R.id.userEmail)
        tv_user_email.text = user_email

        // ler a data de criação do utilizador - converter de epoch para dd/mm/aaaa hh:mm:ss e colocar no TextView
        val tv_user_creation = findViewById<TextView>(R.id.userCreation)
        // getLong never yields null here, so the string passed is always a number; a stored 0 is
        // shown as the epoch in the device's time zone.
        tv_user_creation.text = getDateTime(user_creation?.toString())

        // ler a data do último acesso do utilizador - converter de epoch para dd/mm/aaaa hh:mm:ss e colocar no TextView
        val tv_user_last_sign_in = findViewById<TextView>(R.id.userLastSignIn)
        tv_user_last_sign_in.text = getDateTime(user_last_sign_in?.toString())

        db = FirebaseFirestore.getInstance()
        dbUser = db.collection("users")

        findViewById<Button>(R.id.btnSair).setOnClickListener {
            sair()
        }
        findViewById<Button>(R.id.btnExcluirConta).setOnClickListener {
            solicitarExclusao()
        }

    }

    private fun sair() {
        showToast("Saindo...")
        // sair da conta do utilizador
        AuthUI.getInstance()
            .signOut(this)
            .addOnCompleteListener {
                val intent = Intent(this, SplashActivity::class.java)
                startActivity(intent)
                finish()
            }
    }

    private fun solicitarExclusao() {
        val requestDeletion = RequestAccountDeletion(this, this)
        val resources = this.resources
        val textoMensagem = resources.getString(R.string.sobreDesenvolvidoContato)
        requestDeletion.promptForRequest(textoMensagem,user_id, user_name, user_email)

    }

    /* Helper functions */

    private fun showToast(textoMensagem: String) {
        Toast.makeText(applicationContext, textoMensagem, Toast.LENGTH_LONG).show()
    }

    /**
     * Converts a string of epoch milliseconds, such as "1000" for one second past the epoch, to
     * dd/MM/yyyy - HH:mm:ss in the default locale and time zone. A null or non-numeric input is
     * caught, and the exception's text is returned in place of a date.
     */
    private fun getDateTime(s: String?): String? {
        return try {
            val sdf = SimpleDateFormat("dd/MM/yyyy - HH:mm:ss", Locale.getDefault())
            val netDate = Date(s!!.toLong())
            sdf.format(netDate)
        } catch (e: Exception) {
            e.toString()
        }
    }
}
