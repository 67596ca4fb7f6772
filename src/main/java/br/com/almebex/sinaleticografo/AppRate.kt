/*
 * Decides on each init() call whether to show the rating prompt, keeping its counters in
 * SharedPreferences. The setters configure thresholds and must run before init(). init() installs
 * a crash recorder, optionally resets counters on a new version code, counts this launch, then
 * checks the stop flags and the launch and day thresholds. The first dialog leads to
 * mostraAvaliar() or to SendFeedback. Every final answer except "later" sets the don't-show-again
 * flag, after which init() only counts.
 */
package br.com.almebex.sinaleticografo

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

/**
 * Asks, after enough launches and days, whether the user likes the app: "Sim" asks for a rating
 * in the store, "Não" opens a feedback email. Its state lives in PrefManager's apprate keys.
 */
class AppRate(private val activity: Activity, private val context: Context) {

    private val prefManager = PrefManager(context)
    private val prefs: SharedPreferences =
        context.getSharedPreferences(prefManager.SHARED_PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * With these defaults the prompt may show after a crash, counters survive upgrades, and with
     * both thresholds at 0 the first init() call already passes the launch and day checks.
     */
    private var showIfAppHasCrashed = true
    private var resetOnAppUpgrade = false
    private var minDaysUntilPrompt = 0
    private var minLaunchesUntilPrompt = 0
    /**
     * Stays null unless showDoYouLikeTheAppFlow() is called; then "Não" only stops the prompts
     * without opening an email.
     */
    private var feedbackEmail: String? = null

    fun setShowIfAppHasCrashed(show: Boolean): AppRate {
        showIfAppHasCrashed = show
        return this
    }

    fun setResetOnAppUpgrade(reset: Boolean): AppRate {
        resetOnAppUpgrade = reset
        return this
    }

    fun setMinDaysUntilPrompt(dias: Int): AppRate {
        minDaysUntilPrompt = dias
        return this
    }

    fun setMinLaunchesUntilPrompt(lancamentos: Int): AppRate {
        minLaunchesUntilPrompt = lancamentos
        return this
    }

    fun showDoYouLikeTheAppFlow(email: String): AppRate {
        feedbackEmail = email
        return this
    }

    fun init() {
        // Installed first so a crash anywhere later in this process is recorded for the next
        // launch.
        instalaGuardaFalha()
        val editor = prefs.edit()

        @Suppress("DEPRECATION")
        val versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        // A stored code of -1 means none was ever saved, so the first run with reset on also
        // clears and stores the code. The crash flag is not among the removed keys, so it outlives
        // an upgrade.
        if (resetOnAppUpgrade && prefs.getInt(prefManager.PREF_APP_VERSION_CODE, -1) != versionCode) {
            editor.remove(prefManager.PREF_LAUNCH_COUNT)
            editor.remove(prefManager.PREF_DATE_FIRST_LAUNCH)
            editor.remove(prefManager.PREF_DONT_SHOW_AGAIN)
            editor.putInt(prefManager.PREF_APP_VERSION_CODE, versionCode)
        }
        editor.putBoolean(prefManager.PREF_DONT_SHOW_IF_CRASHED, !showIfAppHasCrashed)
        // commit() writes synchronously, so the removals are in place before the counts are read
        // below and a reset restarts at launch 1.
        editor.commit()

        // Counts this launch: a stored 4 becomes 5, and a missing key gives 1.
        val lancamentos = prefs.getInt(prefManager.PREF_LAUNCH_COUNT, 0) + 1
        var primeiroLancamento = prefs.getLong(prefManager.PREF_DATE_FIRST_LAUNCH, 0L)
        // 0 means no first-launch time is stored, so this launch starts the day count.
        if (primeiroLancamento == 0L) {
            primeiroLancamento = System.currentTimeMillis()
        }
        prefs.edit()
            .putInt(prefManager.PREF_LAUNCH_COUNT, lancamentos)
            .putLong(prefManager.PREF_DATE_FIRST_LAUNCH, primeiroLancamento)
            .apply()

        // The counters above are updated even when the prompt is off, so launch counting never
        // stops.
        if (prefs.getBoolean(prefManager.PREF_DONT_SHOW_AGAIN, false)) return
        if (prefs.getBoolean(prefManager.PREF_APP_HAS_CRASHED, false)
            && prefs.getBoolean(prefManager.PREF_DONT_SHOW_IF_CRASHED, false)) return
        // 24L makes the product Long, so large day counts do not overflow Int; 3 days adds
        // 259,200,000 ms to the first-launch time.
        val prazo = primeiroLancamento + minDaysUntilPrompt * 24L * 60 * 60 * 1000
        // Both thresholds must hold: with 5 launches and 3 days set, launch 5 on day 2 shows
        // nothing, and the next launch after day 3 shows the dialog.
        if (lancamentos >= minLaunchesUntilPrompt && System.currentTimeMillis() >= prazo) {
            mostraGostaDoApp()
        }
    }

    private fun mostraGostaDoApp() {
        // A finishing activity has no usable window for the dialog, so the prompt is skipped this
        // launch and may show on a later one.
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setMessage(activity.getString(R.string.apprate_gosta_mensagem, AppInfo.getApplicationName(context)))
            .setPositiveButton(R.string.apprate_sim) { _, _ -> mostraAvaliar() }
            .setNegativeButton(R.string.apprate_nao) { _, _ ->
                val email = feedbackEmail
                if (email != null) {
                    SendFeedback(activity, context).promptForFeedback(email, null, null)
                }
                // Runs whether or not an email was offered, so "Não" always ends the prompts.
                naoMostrarMais()
            }
            .show()
    }

    private fun mostraAvaliar() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.apprate_avaliar_titulo)
            .setMessage(activity.getString(R.string.apprate_avaliar_mensagem, AppInfo.getApplicationName(context)))
            .setPositiveButton(R.string.apprate_avaliar_agora) { _, _ ->
                val uri = Uri.parse("market://details?id=" + context.packageName)
                // If no app handles the market URI, a toast is shown instead; the prompt is turned
                // off in both cases.
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(activity, activity.resources.getString(R.string.semGooglePlayStore), Toast.LENGTH_LONG).show()
                }
                naoMostrarMais()
            }
            .setNeutralButton(R.string.apprate_mais_tarde) { _, _ ->
                // Counting starts over, so it asks again after the same launches and days.
                prefs.edit()
                    .putInt(prefManager.PREF_LAUNCH_COUNT, 0)
                    .putLong(prefManager.PREF_DATE_FIRST_LAUNCH, System.currentTimeMillis())
                    .apply()
            }
            .setNegativeButton(R.string.apprate_nunca) { _, _ -> naoMostrarMais() }
            .show()
    }

    /**
     * After this, init() returns before any dialog until the flag is removed, which only an
     * upgrade reset with resetOnAppUpgrade does.
     */
    private fun naoMostrarMais() {
        prefs.edit().putBoolean(prefManager.PREF_DONT_SHOW_AGAIN, true).apply()
    }

    private fun instalaGuardaFalha() {
        val anterior = Thread.getDefaultUncaughtExceptionHandler()
        // Installed once per process, even when the calling activity is created again.
        if (anterior !is GuardaFalha) {
            // The previous handler is kept so the crash still goes on to it after the flag is
            // saved.
            Thread.setDefaultUncaughtExceptionHandler(GuardaFalha(prefs, prefManager.PREF_APP_HAS_CRASHED, anterior))
        }
    }

    /**
     * Default uncaught-exception handler that marks a crash under chave, then passes the exception
     * on.
     */
    private class GuardaFalha(
        private val prefs: SharedPreferences,
        private val chave: String,
        private val anterior: Thread.UncaughtExceptionHandler?
    ) : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(thread: Thread, e: Throwable) {
            // commit() writes before the process dies; apply() might not.
            prefs.edit().putBoolean(chave, true).commit()
            anterior?.uncaughtException(thread, e)
        }
    }
}
