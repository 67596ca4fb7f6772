package br.com.almebex.sinaleticografo

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.firebase.ui.auth.SignInStandIn
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs what is posted to the main looper: the stand-ins answer there. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Signs uid in at the sign-in screen and lets SplashActivity route it, past the introduction.
 * Returns the intent SplashActivity started (SinaleticografoActivity).
 */
fun entrar(uid: String): Intent {
    PrefManager(RuntimeEnvironment.getApplication()).setIsFirstTimeLaunch(false)
    SignInStandIn.signIn(uid, "Usuário $uid", "$uid@example.com")
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    return shadowOf(splash).nextStartedActivity
}

/** Opens the screen as Android would, and lets its first reads answer. */
inline fun <reified T : Activity> abrir(intent: Intent? = null): T =
    Robolectric.buildActivity(T::class.java, intent).setup().get().also { idle() }
