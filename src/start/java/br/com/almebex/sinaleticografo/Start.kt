package br.com.almebex.sinaleticografo

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start: does the host's part under Robolectric. It first fills the Firestore stand-in with the
 * public catalog through BancoDadosBasico, as the server holds it in the field. It then launches
 * SplashActivity, follows the activities that the app starts as Android would, with the intents
 * that started them, and prints the screen it ends on and the texts that screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    @Test
    fun start() {
        val db = FirebaseFirestore.getInstance()
        BancoDadosBasico().run {
            addLocais(db); addSinais(db); addSomas(db); addEnergossomas(db); addPsicossomas(db); addHiposteses(db); addCategorias(db)
        }
        shadowOf(Looper.getMainLooper()).idle()
        var tela: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // An intent with no component (the sign-in) is not one of the app's screens.
            val intent = shadowOf(tela).nextStartedActivity ?: break
            val classe = intent.component?.className ?: break
            @Suppress("UNCHECKED_CAST")
            tela = Robolectric.buildActivity(Class.forName(classe) as Class<Activity>, intent).setup().get()
        }
        println("Tela: " + tela.javaClass.simpleName)
        textos(tela.window.decorView).forEach { println(it) }
    }

    private fun textos(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { textos(view.getChildAt(it)) }
        else -> emptyList()
    }
}
