/*
 * Routes the app at startup and handles sign-in. On a first launch it opens Introduction. If a
 * Firebase user is already signed in, it caches their profile in shared preferences and opens
 * SinaleticografoActivity. Otherwise it starts the FirebaseUI sign-in flow for a result.
 * onActivityResult finishes the job: on success it caches the same profile fields, builds
 * references to shared and per-user Firestore collections, attaches listeners to them and opens
 * the main screen. On cancel or failure it shows a toast and finishes after a short delay.
 */
package br.com.almebex.sinaleticografo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.ErrorCodes
import com.firebase.ui.auth.IdpResponse
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot

class SplashActivity : AppCompatActivity() {

    /**
     * Log tag used by every Log call in onActivityResult.
     */
    val TAG = "LoginSplash"

    // Public user's ID
    val PUBLIC_USER_ID = "public"

    /**
     * Assigned only in the success branch of onActivityResult, as are the collection references
     * below; being lateinit, reading any of them before that throws.
     */
    private lateinit var db: FirebaseFirestore
    /**
     * References without the User suffix point at top-level collections; those with it point at
     * subcollections under users/{uid}. With uid "abc", dbSinalUser is users/abc/sinal.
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
    private lateinit var dbMapeamentoUser: CollectionReference

    /**
     * Created at the top of onCreate, before the early return, so it is set even in a recreated
     * instance that receives the sign-in result.
     */
    private lateinit var prefManager: PrefManager
    /**
     * Passed as the mode to getSharedPreferences; 0 is the value of Context.MODE_PRIVATE.
     */
    private var PRIVATE_MODE = 0
    private val PREF_NAME = "sinaleticografo_preferences"

    /**
     * Request code given to startActivityForResult; onActivityResult ignores results carrying any
     * other code.
     */
    val RC_SIGN_IN : Int = 510

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = this@SplashActivity

        // Must run before the savedInstanceState check: onActivityResult calls
        // prefManager.isFirstTimeLoadingData, and it would otherwise hit an uninitialized
        // lateinit.
        prefManager = PrefManager(context)
        // Recreated with saved state, e.g. after a rotation while sign-in is shown: routing was done
        // when first created, and the sign-in result still arrives in onActivityResult.
        if (savedInstanceState != null) return
        // The first-launch branch does not call finish, unlike the signed-in branch, so this
        // activity stays under Introduction in the back stack.
        if (prefManager.isFirstTimeLaunch()) {
            val intent = Intent(context, Introduction::class.java)
            startActivity(intent)
        } else {
            val sharedPreferences =
                this@SplashActivity.getSharedPreferences(PREF_NAME, PRIVATE_MODE)
            val editor = sharedPreferences.edit()

            // A non-null current user means a session persisted from an earlier sign-in, so the
            // sign-in UI is skipped.
            if (FirebaseAuth.getInstance().currentUser != null) {
                val uid = FirebaseAuth.getInstance().currentUser!!.uid
                val name = FirebaseAuth.getInstance().currentUser!!.displayName
                val mail = FirebaseAuth.getInstance().currentUser!!.email
                val creation = FirebaseAuth.getInstance().currentUser!!.metadata!!.creationTimestamp
                val lastSignIn =
                    FirebaseAuth.getInstance().currentUser!!.metadata!!.lastSignInTimestamp

                // The same five keys are written in onActivityResult, so both ways into the main
                // screen leave the same cached profile. apply commits them asynchronously.
                editor.putString("firebasekey", uid)
                editor.putString("firebasename", name)
                editor.putString("firebasemail", mail)
                editor.putLong("firebasecreation", creation)
                editor.putLong("firebaselastsignin", lastSignIn)
                editor.apply()

                val mainActivity =
                    Intent(context, SinaleticografoActivity::class.java)
                startActivity(mainActivity)
                // Finishing removes the splash screen, so pressing back in the main screen does
                // not come back here.
                finish()
            } else {
                // Choose authentication providers
                val providers = arrayListOf(
                    AuthUI.IdpConfig.EmailBuilder().build(),
                    AuthUI.IdpConfig.GoogleBuilder().build()
                )

                // Create and launch sign-in intent
                startActivityForResult(
                    AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setLogo(R.drawable.map_brain_color)
                        .setAvailableProviders(providers)
                        .setIsSmartLockEnabled(true, true)
                        .setTosAndPrivacyPolicyUrls("https://privacy-policy.example/privacy.html","https://privacy-policy.example/privacy.html")
                        .build(),
                    RC_SIGN_IN)
            }
        }
    }

    /**
     * Only reached for the sign-in intent launched in onCreate, since that is the only
     * startActivityForResult call in this class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The editor is created for every result but written only in the success branch.
        val sharedPreferences = this@SplashActivity.getSharedPreferences(PREF_NAME, PRIVATE_MODE)
        val editor = sharedPreferences.edit()

        Log.d(TAG, "Entrou na onActivityResult da SplashActivity")
        if (requestCode == RC_SIGN_IN) {
            // Parsed before the result code is checked, because the failure branches need it. A
            // null value is treated as the user backing out.
            val response = IdpResponse.fromResultIntent(data)
            Log.d(TAG, "Entrou no if RC_SIGN_IN da onActivityResult da SplashActivity")

            if (resultCode == Activity.RESULT_OK) {
                Log.d(TAG, "Entrou no if RESULT_OK da RC_SIGN_IN da onActivityResult da SplashActivity")
                // Successfully signed in
                val user = FirebaseAuth.getInstance().currentUser
                // The first point where db is initialized.
                db = FirebaseFirestore.getInstance()
                val uid = user!!.uid
                val name = user.displayName
                val mail = user.email
                val creation = user.metadata!!.creationTimestamp
                val lastSignIn = user.metadata!!.lastSignInTimestamp
                // This reference is only logged; no collection references below use it.
                var collectionRef = db.collection(uid)
                Log.d(TAG, collectionRef.toString())

                editor.putString("firebasekey", uid)
                editor.putString("firebasename", name)
                editor.putString("firebasemail", mail)
                editor.putLong("firebasecreation", creation)
                editor.putLong("firebaselastsignin", lastSignIn)
                editor.apply()

                // Each reference is rebuilt on every successful sign-in, so the user paths always
                // follow the uid just signed in.
                dbLocal = db.collection("local")
                dbLocalUser = db.collection("users").document(uid).collection("local")
                dbSinal = db.collection("sinal")
                dbSinalUser = db.collection("users").document(uid).collection("sinal")
                dbCompanhiaUser = db.collection("users").document(uid).collection("companhia")
                dbSoma = db.collection("soma")
                dbSomaUser = db.collection("users").document(uid).collection("soma")
                dbEnergossoma = db.collection("energossoma")
                dbEnergossomaUser = db.collection("users").document(uid).collection("energossoma")
                dbPsicossoma = db.collection("psicossoma")
                dbPsicossomaUser = db.collection("users").document(uid).collection("psicossoma")
                dbHipotese = db.collection("hipotese")
                dbHipoteseUser = db.collection("users").document(uid).collection("hipotese")
                dbCategoria = db.collection("categoria")
                dbMapeamentoUser = db.collection("users").document(uid).collection("mapeamento")

                // On the first data load, listeners go on all 15 collections, shared and per-user.
                // On later loads they go only on the 8 per-user ones. Each listener starts a
                // Firestore listen on its collection, and its callback discards both the snapshot
                // and any error.
                if (prefManager.isFirstTimeLoadingData()) {
                    dbLocal.addSnapshotListener { _: QuerySnapshot?, _: FirebaseFirestoreException? ->
                    }
                    dbLocalUser.addSnapshotListener { _: QuerySnapshot?, _: FirebaseFirestoreException? ->
                    }
                    dbSinal.addSnapshotListener { _: QuerySnapshot?, _: FirebaseFirestoreException? ->
                    }
                    dbSinalUser.addSnapshotListener { _: QuerySnapshot?, _: FirebaseFirestoreException? ->
                    }
                    dbCompanhiaUser.addSnapshotListener { _: QuerySnapshot?, _: FirebaseFirestoreException? ->
                    }
                    dbSoma.addSnapshotListener { _: QuerySnapshot?, _: FirebaseFirestoreException? ->
                    }
                    dbSomaUser.addSnapshotListener { _: QuerySnapshot?, _: FirebaseFirestoreException? ->
                    }
                    dbEnergossoma.addSnapshotListener { _: QuerySnapshot?, _: FirebaseFirestoreException? ->
                    }
                    dbEnergossomaUser.addSnapshotListener { _: QuerySnapshot?, _: FirebaseFirestoreException? ->
                    }
                    dbPsicossoma.addSnapshotListener { _: QuerySnapshot?, _: FirebaseFirestoreException? ->
                    }
                    dbPsicossomaUser.addSnapshotListener { _: QuerySnapshot?, _: FirebaseFirestoreException? ->
                    }
                    dbHipotese.addSnapshotListener { _: QuerySnapshot?, _: FirebaseFirestoreException? ->
                    }
                    dbHipoteseUser.addSnapshotListener { _: QuerySnapshot?, _: FirebaseFirestoreException? ->
                    }
                    dbCategoria.addSnapshotListener { _: QuerySnapshot?, _: FirebaseFirestoreException? ->
                    }
                    dbMapeamentoUser.addSnapshotListener { _: QuerySnapshot?, _: FirebaseFirestoreException? ->
                    }

                    // Cleared right after the listeners are attached, not when data arrives,
                    // because listeners deliver asynchronously. The next sign-in takes the
                    // per-user-only branch even if these fetches never complete.
                    prefManager.setIsFirstTimeLoadingData(false)
                } else {
                    dbLocalUser.addSnapshotListener { _: QuerySnapshot?, _: FirebaseFirestoreException? ->
                    }
                    dbSinalUser.addSnapshotListener { _: QuerySnapshot?, _: FirebaseFirestoreException? ->
                    }
                    dbCompanhiaUser.addSnapshotListener { _: QuerySnapshot?, _: FirebaseFirestoreException? ->
                    }
                    dbSomaUser.addSnapshotListener { _: QuerySnapshot?, _: FirebaseFirestoreException? ->
                    }
                    dbEnergossomaUser.addSnapshotListener { _: QuerySnapshot?, _: FirebaseFirestoreException? ->
                    }
                    dbPsicossomaUser.addSnapshotListener { _: QuerySnapshot?, _: FirebaseFirestoreException? ->
                    }
                    dbHipoteseUser.addSnapshotListener { _: QuerySnapshot?, _: FirebaseFirestoreException? ->
                    }
                    dbMapeamentoUser.addSnapshotListener { _: QuerySnapshot?, _: FirebaseFirestoreException? ->
                    }
                }
                // Started at once, without waiting for any listener to deliver a snapshot.
                startActivity(Intent(this, SinaleticografoActivity::class.java))
                finish()
            } else {
                // The cancel, network and unknown-error paths each show one toast and then
                // schedule finish.
                if (response == null) {
                    // User pressed back button
                    val textoMensagem =
                        applicationContext.resources.getString(R.string.sign_in_cancelled)
                    showToast(textoMensagem)
                    finalizarActivity()
                    return
                }

                // A missing network gets its own message. Every other error code falls through to
                // the generic message and is logged with its exception.
                if (response.error!!.errorCode == ErrorCodes.NO_NETWORK) {
                    val textoMensagem =
                        applicationContext.resources.getString(R.string.no_internet_connection)
                    showToast(textoMensagem)
                    finalizarActivity()
                    return
                }

                val textoMensagem = applicationContext.resources.getString(R.string.unknown_error)
                showToast(textoMensagem)
                Log.e(TAG, "Sign-in error: ", response.error)
                finalizarActivity()
            }
        }
    }

    /**
     * Uses the application context, so the toast can stay on screen after this activity finishes.
     */
    private fun showToast(textoMensagem: String) {
        Toast.makeText(applicationContext, textoMensagem, Toast.LENGTH_LONG).show()
    }

    /**
     * Called as the last step of each failure path; those paths return right after it.
     */
    private fun finalizarActivity() {
        // The no-argument Handler posts to the current thread's looper, so finish runs 100 ms
        // later on the main thread rather than during onActivityResult.
        Handler().postDelayed({
            finish()
        }, 100)
    }
}
