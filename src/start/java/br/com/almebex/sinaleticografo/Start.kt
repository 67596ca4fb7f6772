package br.com.almebex.sinaleticografo

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start: does the host's part under Robolectric. It launches SplashActivity, follows the
 * activities that the app starts as Android would, and prints the screen it ends on and the texts
 * that screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    @Test
    fun start() {
        var tela: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // An intent with no component (the sign-in) is not one of the app's screens.
            val classe = shadowOf(tela).nextStartedActivity?.component?.className ?: break
            @Suppress("UNCHECKED_CAST")
            tela = Robolectric.buildActivity(Class.forName(classe) as Class<Activity>).setup().get()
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
