/*
 * Robolectric tests of the app's entry path: how SplashActivity routes through Introduction and
 * the FirebaseUI sign-in, how it stores the signed-in user, the toasts shown when sign-in fails,
 * and the rating prompt shown on SinaleticografoActivity launches. Before each test, sair signs
 * out, so every splash starts with no current user. Each test builds activities with Robolectric
 * and reads the outcome from shadows: the intents started, the dialogs and toasts, and two
 * preference files. Order matters. The first-launch flag must be set before a splash is built, and
 * the launch date must be moved back before the launch that should show the rating dialog.
 */
package br.com.almebex.sinaleticografo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.ErrorCodes
import com.firebase.ui.auth.SignInStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EntradaTest {

    /**
     * The Robolectric application; both preference files and the PrefManager below are reached
     * through it.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use constructs a new PrefManager over the same application and reads
     * whatever is stored at that moment.
     */
    private val prefManager get() = PrefManager(app)
    /**
     * The user store. After a successful sign-in the splash writes firebasekey, firebasename,
     * firebasemail and the two timestamps here.
     */
    private val usuario get() = app.getSharedPreferences("sinaleticografo_preferences", Context.MODE_PRIVATE)
    /**
     * The rating store, named by PrefManager's own constant; the tests write the first-launch date
     * and the crash flag into it directly.
     */
    private val avaliacao get() = app.getSharedPreferences(prefManager.SHARED_PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Runs before every test, so each splash built later finds no current user unless the test
     * signs one in.
     */
    @Before
    fun sair() {
        AuthUI.getInstance().signOut(app)
        // Lets the sign-out's posted work finish before the test builds its first activity.
        idle()
    }

    /**
     * setup() runs create, start and resume, so the splash has already made its routing decision
     * when this returns.
     */
    private fun splash(intent: Intent? = null) = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()

    /**
     * Checks that the splash asked FirebaseUI to sign in with request code 510. Reading
     * nextStartedActivity pops the same intent from the second shadow queue, so a later null check
     * on that queue means nothing else was started.
     */
    private fun pedidoDeEntrada(splash: Activity): Intent {
        val pedido = shadowOf(splash).nextStartedActivityForResult
        assertEquals(510, pedido.requestCode)
        assertEquals("com.firebase.ui.auth.SIGN_IN", pedido.intent.action)
        assertEquals(pedido.intent, shadowOf(splash).nextStartedActivity)
        return pedido.intent
    }

    /**
     * Null when no dialog has been shown since the last ShadowDialog.reset().
     */
    private fun dialogo() = ShadowDialog.getLatestDialog() as AlertDialog?

    private fun lancar(vezes: Int = 1) = repeat(vezes) { abrir<SinaleticografoActivity>() }

    /**
     * Moves the first launch back 3 days and 1 minute, that is now minus 259,260,000 ms, just past
     * the three-day wait the rating tests expect.
     */
    private fun recuarPrimeiroLancamento() = avaliacao.edit()
        .putLong(prefManager.PREF_DATE_FIRST_LAUNCH, System.currentTimeMillis() - Duration.ofDays(3).plusMinutes(1).toMillis())
        .commit()

    /** The first launch passes through Introduction, then sign-in; later launches skip it; intro=rever only closes. */
    @Test
    fun primeiroLancamentoPassaPelaIntroducao() {
        // This test sets no first-launch flag before the splash, and the splash starts
        // Introduction.
        val intro = shadowOf(splash()).nextStartedActivity
        assertEquals(Introduction::class.java.name, intro.component?.className)
        // Building Introduction with the started intent delivers it as Android would.
        val introducao = Robolectric.buildActivity(Introduction::class.java, intro).setup().get()
        introducao.findViewById<Button>(R.id.btn_intro_concluir).performClick()
        // Concluding clears the first-launch flag, finishes Introduction and starts a new splash.
        assertFalse(prefManager.isFirstTimeLaunch())
        assertTrue(introducao.isFinishing)
        val novaSplash = shadowOf(introducao).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, novaSplash.component?.className)
        // The new splash goes to sign-in, because @Before left no user signed in.
        pedidoDeEntrada(splash(novaSplash))
        // A later splash, with the flag now false, asks for sign-in and starts nothing else, so
        // Introduction is skipped.
        val depois = splash()
        pedidoDeEntrada(depois)
        assertNull(shadowOf(depois).nextStartedActivity)

        // The flag is set back to true to show that the rever path neither clears it nor starts a
        // splash.
        prefManager.setIsFirstTimeLaunch(true)
        val rever = Intent(app, Introduction::class.java).putExtra("intro", "rever")
        val revisao = Robolectric.buildActivity(Introduction::class.java, rever).setup().get()
        revisao.findViewById<Button>(R.id.btn_intro_concluir).performClick()
        assertTrue(revisao.isFinishing)
        assertNull(shadowOf(revisao).nextStartedActivity)
        assertTrue(prefManager.isFirstTimeLaunch())
    }

    /** RESULT_OK stores the user and opens the main screen, once though the splash was recreated (rotated) while
     *  sign-in was shown; a signed-in user goes straight there. */
    @Test
    fun entrarGuardaUsuarioEAbreOMapa() {
        // Skips Introduction so the splash goes straight to sign-in.
        prefManager.setIsFirstTimeLaunch(false)
        val controle = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val pedido = pedidoDeEntrada(controle.get())
        // recreate() stands in for a rotation. The new instance must not ask for sign-in a second
        // time.
        val tela = controle.recreate().get()
        assertNull(shadowOf(tela).nextStartedActivity)
        SignInStandIn.signIn("t1-entra", "Ana", "ana@example.com")
        // The result goes to the recreated instance and carries the request intent the first
        // instance sent.
        shadowOf(tela).receiveResult(pedido, Activity.RESULT_OK, null)
        // Lets the user's details be written to the user store before they are read.
        idle()
        assertEquals("t1-entra", usuario.getString("firebasekey", null))
        assertEquals("Ana", usuario.getString("firebasename", null))
        assertEquals("ana@example.com", usuario.getString("firebasemail", null))
        // Only checks that the timestamps were set: any value above zero passes.
        assertTrue(usuario.getLong("firebasecreation", 0) > 0)
        assertTrue(usuario.getLong("firebaselastsignin", 0) > 0)
        assertEquals(SinaleticografoActivity::class.java.name, shadowOf(tela).nextStartedActivity.component?.className)
        // A second read finds nothing, so the main screen was started exactly once.
        assertNull(shadowOf(tela).nextStartedActivity)
        assertTrue(tela.isFinishing)

        val direto = entrar("t1-direto")
        assertEquals(SinaleticografoActivity::class.java.name, direto.component?.className)
        assertEquals("t1-direto", usuario.getString("firebasekey", null))
        assertEquals("Usuário t1-direto", usuario.getString("firebasename", null))
    }

    /** Cancelled, no-network and other failed sign-ins give their toasts and close the splash. */
    @Test
    fun falhasDeEntradaAvisam() {
        prefManager.setIsFirstTimeLaunch(false)
        // Null data stands for a user who backed out. Each failed result carries an ErrorCodes
        // value that picks its own toast.
        listOf(
            null to R.string.sign_in_cancelled,
            SignInStandIn.failedSignInResult(ErrorCodes.NO_NETWORK) to R.string.no_internet_connection,
            SignInStandIn.failedSignInResult(ErrorCodes.UNKNOWN_ERROR) to R.string.unknown_error
        ).forEach { (dados, aviso) ->
            val tela = splash()
            shadowOf(tela).receiveResult(pedidoDeEntrada(tela), Activity.RESULT_CANCELED, dados)
            // Moves the main looper's clock forward 100 ms, so work posted with a short delay also
            // runs before the toast is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            assertEquals(app.getString(aviso), ShadowToast.getTextOfLatestToast())
            assertTrue(tela.isFinishing)
            assertNull(shadowOf(tela).nextStartedActivity)
            // A failed sign-in stores no user.
            assertNull(usuario.getString("firebasekey", null))
        }
    }

    /** Ten launches alone and a recorded crash keep it silent; after 3 days "Sim" leads to the store and never again. */
    @Test
    fun avaliacaoSimAbreALoja() {
        entrar("t1-sim")
        // Ten launches within the three days show no dialog, so the launch count alone does not
        // trigger it.
        lancar(10)
        assertNull(dialogo())
        recuarPrimeiroLancamento()
        // The crash flag keeps the prompt away even after the three days have passed.
        avaliacao.edit().putBoolean(prefManager.PREF_APP_HAS_CRASHED, true).commit()
        lancar()
        assertNull(dialogo())
        avaliacao.edit().putBoolean(prefManager.PREF_APP_HAS_CRASHED, false).commit()
        // With the crash flag cleared, this launch, the twelfth in this test, shows the first
        // dialog.
        lancar()
        val gosta = dialogo()!!
        assertTrue(gosta.isShowing)
        assertEquals(app.getString(R.string.apprate_gosta_mensagem, app.getString(R.string.app_name)),
            gosta.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Answering "Sim" to the first question opens a second dialog that offers to rate now.
        gosta.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val avaliar = dialogo()!!
        assertEquals(app.getString(R.string.apprate_avaliar_agora), avaliar.getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
        avaliar.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // The store intent is started from the application context, so it is read from the
        // application's shadow.
        val loja = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, loja.action)
        assertEquals("market://details?id=br.com.almebex.sinaleticografo", loja.dataString)
        // Forgets the dialogs shown so far, so a null from dialogo() below means the prompt did
        // not come back.
        ShadowDialog.reset()
        lancar()
        assertNull(dialogo())
    }

    /** After 3 days it waits for the 10th launch; "Não" opens the feedback e-mail and never again. */
    @Test
    fun avaliacaoNaoEnviaEmail() {
        // The contact address the feedback e-mail is expected to carry.
        val contato = app.getString(R.string.sobreDesenvolvidoContato)
        val email = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", contato, null))
        // Gives the shadow package manager an activity that answers this mailto intent, as a
        // device with a mail app would.
        shadowOf(app.packageManager).addResolveInfoForIntent(email, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.example.mail"; name = "Mail" }
        })
        entrar("t1-nao")
        // One launch before the date is moved back and eight after it, nine in all, still show no
        // dialog. The next launch, the tenth, shows it.
        lancar()
        recuarPrimeiroLancamento()
        lancar(8)
        assertNull(dialogo())
        lancar()
        // The negative button is "Não", which leads to the e-mail.
        dialogo()!!.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        val enviado = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, enviado.action)
        assertEquals("mailto", enviado.data?.scheme)
        // For a mailto URI the scheme-specific part is the address itself.
        assertEquals(contato, enviado.data?.schemeSpecificPart)
        ShadowDialog.reset()
        lancar()
        assertNull(dialogo())
    }
}
