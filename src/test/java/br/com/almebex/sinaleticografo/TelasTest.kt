/*
 * Robolectric tests for the screens that the main activity's menu opens: about, learn more, the
 * other-app cards, my account and sign out. Each test goes through menu, which opens the main
 * activity, taps one menu item and takes the Intent it started; that Intent then builds the target
 * screen. Tests tap views and check what came out: the next started Intent (a URL view or a mailto
 * e-mail), the latest toast, or the signed-in user. Several things are shared across steps and
 * must be set or reset in order: the resolvers that registraEmail adds, the checkActivities flag,
 * ShadowToast and the FirebaseAuth user.
 */
package br.com.almebex.sinaleticografo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class TelasTest {

    /**
     * Read on every access, so each test gets the application that Robolectric makes for that
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Idling the main looper after the click lets posted work, such as sign-out, finish before the
     * started Intent is taken. The main activity is returned too, so callers can check
     * isFinishing.
     */
    private fun menu(uid: String, item: Int): Pair<SinaleticografoActivity, Intent> {
        val main = abrir<SinaleticografoActivity>(entrar(uid))
        shadowOf(main).clickMenuItem(item)
        idle()
        return main to shadowOf(main).nextStartedActivity
    }

    /**
     * nextStartedActivity removes the Intent it returns, so each call gets the oldest unread one
     * and calls must follow the taps in order.
     */
    private fun proxima(a: Activity): Intent = shadowOf(a).nextStartedActivity

    /**
     * Rows are bound only after a layout pass. When the row is missing, the list is measured 1080
     * wide and at most 20000 tall, then laid out. The !! fails the test if the position still has
     * no holder, for example past the adapter's count.
     */
    private fun linha(lista: RecyclerView, pos: Int): View {
        if (lista.findViewHolderForAdapterPosition(pos) == null) {
            lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
            lista.layout(0, 0, 1080, lista.measuredHeight)
        }
        return lista.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun assertView(url: String, intent: Intent) {
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(url, intent.dataString)
    }

    private fun assertEmail(contato: String, intent: Intent) {
        assertEquals(Intent.ACTION_SENDTO, intent.action)
        // Scheme and address are compared as one pair, so a failure shows both.
        assertEquals("mailto" to contato, intent.data!!.scheme to intent.data!!.schemeSpecificPart)
    }

    /**
     * Adds an activity that answers a SENDTO mailto Intent for this address. Until this call runs,
     * nothing resolves it, which is the no-e-mail-app case the tests check first.
     */
    private fun registraEmail(contato: String) = shadowOf(app.packageManager).addResolveInfoForIntent(
        Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", contato, null)),
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.mail"; name = "com.mail.Compose" } })

    /** Saber mais opens from the menu; both lists open and close from label and arrow; every card opens its link. */
    @Test
    fun saberMais_listasAbremFechamECartoesAbremLinks() {
        val (_, intent) = menu("t4-saber", R.id.action_know_more)
        assertEquals(SaberMaisActivity::class.java.name, intent.component!!.className)
        val a = abrir<SaberMaisActivity>(intent)
        // Each triple is a list, its label and its arrow.
        for ((lista, label, seta) in listOf(Triple(R.id.listaSaberMais, R.id.labelSites, R.id.expandSites),
                Triple(R.id.listaSaberMaisVideos, R.id.labelVideos, R.id.expandVideos))) {
            val l = a.findViewById<RecyclerView>(lista)
            assertEquals(View.GONE, l.visibility)
            // Four taps, starting from GONE: label opens, label closes, arrow opens, arrow closes.
            for ((botao, esperado) in listOf(label to View.VISIBLE, label to View.GONE, seta to View.VISIBLE, seta to View.GONE)) {
                a.findViewById<View>(botao).performClick()
                assertEquals(esperado, l.visibility)
            }
            // The loop leaves each list GONE, so it is shown again before its rows are tapped
            // below.
            l.visibility = View.VISIBLE
        }
        linha(a.findViewById(R.id.listaSaberMais), 0).performClick()
        assertView("http://worldaiec.org/", proxima(a))
        linha(a.findViewById(R.id.listaSaberMaisVideos), 1).performClick()
        assertView("https://www.youtube.com/channel/UC5iHXJctIRVG8_Id_3reweg", proxima(a))
        a.findViewById<View>(R.id.cardview_saber_mais_editares).performClick()
        assertView(a.getString(R.string.url_editares), proxima(a))
        a.findViewById<View>(R.id.cardview_saber_mais_portal).performClick()
        assertView(a.getString(R.string.url_portal), proxima(a))
    }

    /** Each other-app screen opens from the menu; its card opens the store page, or toasts semGooglePlayStore with no store. */
    @Test
    fun outrosApps_cartaoAbreLojaOuAvisaSemLoja() {
        // Each triple is a menu item, the card it shows and the package id expected in the store
        // URL.
        val telas = listOf(
            Triple(R.id.action_traforografo, R.id.card_view_traforografo, "com.example.traforografo"),
            Triple(R.id.action_energossometro, R.id.card_view_energossometro, "br.com.autorexemplo.energossometro"),
            Triple(R.id.action_conscienciometro, R.id.card_view_conscienciometro, "br.com.estudioexemplo.conscienciometro"),
            Triple(R.id.action_frases_conscienciologia, R.id.card_view_frases_da_conscienciologia, "br.com.estudioexemplo.conscienciologiafrases"))
        for ((item, card, pacote) in telas) {
            val (_, intent) = menu("t4-apps-$item", item)
            // The screen class is read from the started Intent because it differs on each pass.
            val classe = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val a = Robolectric.buildActivity(classe, intent).setup().get()
            a.findViewById<View>(card).performClick()
            assertView("market://details?id=$pacote", proxima(a))
            // With checkActivities(true), Robolectric throws when no activity resolves an Intent.
            // No store is registered, so the second tap must end in the semGooglePlayStore toast.
            shadowOf(app).checkActivities(true)
            a.findViewById<View>(card).performClick()
            assertEquals(a.getString(R.string.semGooglePlayStore), ShadowToast.getTextOfLatestToast())
            // Both flags are reset so the next pass's first tap starts normally and reads only its
            // own toast.
            shadowOf(app).checkActivities(false)
            ShadowToast.reset()
        }
    }

    /** Sobre lists its five rows; the developer row shows the panel and a tap hides it; intro and rate rows start their screens. */
    @Test
    fun sobre_painelIntroducaoEAvaliar() {
        val (_, intent) = menu("t4-sobre", R.id.action_about)
        val a = abrir<SobreActivity>(intent)
        val lista = a.findViewById<RecyclerView>(R.id.lista_sobre)
        assertEquals(5, lista.adapter!!.itemCount)
        assertEquals(a.getString(R.string.tituloSobreDesenvolvido),
            linha(lista, 1).findViewById<TextView>(R.id.listItemTitulo).text.toString())
        val painel = a.activitySearchDeveloper
        linha(lista, 1).performClick()
        // Advancing the looper clock by two seconds lets the show animation end before its final
        // values are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(0f, painel.translationY)
        assertEquals(1f, painel.alpha)
        painel.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Hidden means moved 10000 down and fully transparent.
        assertEquals(10000f, painel.translationY)
        assertEquals(0f, painel.alpha)
        // Row 3 starts Introduction with the extra intro set to rever; row 4 opens this app's
        // store page.
        linha(lista, 3).performClick()
        val intro = proxima(a)
        assertEquals(Introduction::class.java.name, intro.component!!.className)
        assertEquals("rever", intro.getStringExtra("intro"))
        linha(lista, 4).performClick()
        assertView("market://details?id=br.com.almebex.sinaleticografo", proxima(a))
    }

    /** SendFeedback: the contact row toasts semEmailApps with no e-mail app, else opens the feedback e-mail. */
    @Test
    fun sobre_contatoAbreEmailOuAvisaSemApp() {
        val a = abrir<SobreActivity>(menu("t4-contato", R.id.action_about).second)
        val contato = a.getString(R.string.sobreDesenvolvidoContato)
        val lista = a.findViewById<RecyclerView>(R.id.lista_sobre)
        // No e-mail app is registered yet, so the tap toasts and starts nothing.
        linha(lista, 2).performClick()
        assertEquals(a.getString(R.string.semEmailApps), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(a).nextStartedActivity)
        registraEmail(contato)
        linha(lista, 2).performClick()
        val email = proxima(a)
        assertEmail(contato, email)
        assertEquals(a.getString(R.string.feedback_email_subject, AppInfo.getApplicationName(a)),
            email.getStringExtra(Intent.EXTRA_SUBJECT))
        // The heading is formatted with an empty string where the version goes.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT)!!.contains(a.getString(R.string.email_heading_app_version, "")))
    }

    /** Minha conta shows the stored id, name, e-mail and dates; Sair signs out and opens SplashActivity. */
    @Test
    fun minhaConta_mostraDadosESai() {
        val uid = "t4-conta"
        val (_, intent) = menu(uid, R.id.action_my_account)
        assertEquals(MinhaContaActivity::class.java.name, intent.component!!.className)
        val sp = app.getSharedPreferences("sinaleticografo_preferences", Context.MODE_PRIVATE)
        // Stored before the screen opens, because the test expects the creation date to come from
        // this preference. 86_400_000 ms is one day after the epoch.
        sp.edit().putLong("firebasecreation", 86_400_000L).commit()
        val a = abrir<MinhaContaActivity>(intent)
        // The same pattern and default locale are used, so the expected text follows the device's
        // time zone. For example, in UTC Date(86_400_000) prints 02/01/1970 - 00:00:00.
        val formato = SimpleDateFormat("dd/MM/yyyy - HH:mm:ss", Locale.getDefault())
        fun texto(id: Int) = a.findViewById<TextView>(id).text.toString()
        assertEquals(uid, texto(R.id.userId))
        assertEquals("Usuário $uid", texto(R.id.userName))
        assertEquals("$uid@example.com", texto(R.id.userEmail))
        assertEquals(formato.format(Date(86_400_000L)), texto(R.id.userCreation))
        // The last sign-in is compared with whatever the preference holds once the screen is open.
        assertEquals(formato.format(Date(sp.getLong("firebaselastsignin", -1))), texto(R.id.userLastSignIn))
        a.findViewById<View>(R.id.btnSair).performClick()
        // Idle so that the posted sign-out and the start of the next screen run before the checks.
        idle()
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertEquals(SplashActivity::class.java.name, proxima(a).component!!.className)
        assertTrue(a.isFinishing)
    }

    /** RequestAccountDeletion: Excluir conta toasts semEmailApps with no e-mail app, else opens the deletion e-mail with the user's data. */
    @Test
    fun minhaConta_excluirContaAbreEmailOuAvisa() {
        val uid = "t4-excluir"
        val a = abrir<MinhaContaActivity>(menu(uid, R.id.action_my_account).second)
        val contato = a.getString(R.string.sobreDesenvolvidoContato)
        a.findViewById<View>(R.id.btnExcluirConta).performClick()
        assertEquals(a.getString(R.string.semEmailApps), ShadowToast.getTextOfLatestToast())
        registraEmail(contato)
        a.findViewById<View>(R.id.btnExcluirConta).performClick()
        val email = proxima(a)
        assertEmail(contato, email)
        assertEquals(a.getString(R.string.request_account_deletion_email_subject, AppInfo.getApplicationName(a)),
            email.getStringExtra(Intent.EXTRA_SUBJECT))
        val texto = email.getStringExtra(Intent.EXTRA_TEXT)!!
        // The body is passed as the message, so a failed check prints it.
        for (parte in listOf("Id: $uid", "Nome: Usuário $uid", "Email: $uid@example.com")) assertTrue(texto, texto.contains(parte))
    }

    /** The main menu's sign out signs the user out, opens SplashActivity and finishes. */
    @Test
    fun sair_peloMenuVoltaAoSplash() {
        // menu has already idled, so the sign-out it triggered has run when currentUser is read.
        val (main, intent) = menu("t4-sair", R.id.action_sign_out)
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        assertTrue(main.isFinishing)
    }
}
