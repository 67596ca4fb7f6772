/*
 * Shows an "about" screen as a vertical RecyclerView of five fixed Sobre entries, whose titles and
 * texts are read from string resources in onCreate and handed to SobreAdapter. Tapping the
 * developer-search panel slides it far down while fading it out over one second. launchMarket
 * opens this app's store page by package name and falls back to a long toast when nothing can
 * handle the market link.
 */
package br.com.almebex.sinaleticografo

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_sobre.*

class SobreActivity : AppCompatActivity() {

    // Set only in onCreate, so touching it earlier throws UninitializedPropertyAccessException.
    private lateinit var sobreAdapter: SobreAdapter

    // Backing list shared with the adapter; entries stay in the order they are added.
    private val sobreArray: ArrayList<Sobre> = arrayListOf()

    private var activityPrincipioDescrenca: RelativeLayout? = null

    lateinit var activitySearchDeveloper: RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sobre)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Clearing first keeps the list at exactly the five entries added below.
        sobreArray.clear()

        // Ids are the strings "0" to "4" in display order; each entry takes its title from one
        // string resource and its body from another.
        sobreArray.add(Sobre("0", resources.getString(R.string.tituloSobreDesenvolvidoVersao), resources.getString(R.string.sobreDesenvolvidoVersao)))
        sobreArray.add(Sobre("1", resources.getString(R.string.tituloSobreDesenvolvido), resources.getString(R.string.sobreDesenvolvidoCompleto)))
        sobreArray.add(Sobre("2", resources.getString(R.string.tituloSobreDesenvolvidoContato), resources.getString(R.string.sobreDesenvolvidoContato)))

        sobreArray.add(Sobre("3", resources.getString(R.string.tituloIntro), resources.getString(R.string.sobreIntro)))
        sobreArray.add(Sobre("4", resources.getString(R.string.tituloMarket), resources.getString(R.string.sobreMarket)))

        lista_sobre.layoutManager = LinearLayoutManager(applicationContext)
        // Each row is inflated from item_sobre.
        sobreAdapter = SobreAdapter(this, R.layout.item_sobre, sobreArray)
        lista_sobre.adapter = sobreAdapter
        ViewCompat.setNestedScrollingEnabled(lista_sobre, true)

        // Assigned before the click listener below reads it, as the lateinit requires.
        activitySearchDeveloper = findViewById(R.id.activity_search_developer)
        activitySearchDeveloper.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The animator starts on its own at the next frame, so the one-second duration set
                // right after still applies to the move and fade.
                val mAnimation: ViewPropertyAnimator = activitySearchDeveloper.animate().translationY(10000f).alpha(0f)
                mAnimation.duration = 1000
                activitySearchDeveloper.clearAnimation()
            }
        })

    }

    fun launchMarket() {
        // The market scheme plus the package name points a store app at this app's own listing.
        val uri = Uri.parse("market://details?id=" + getPackageName())
        val myAppLinkToMarket = Intent(Intent.ACTION_VIEW, uri)
        try {
            startActivity(myAppLinkToMarket)
        } catch (e: ActivityNotFoundException) {
            // Reached when no installed app handles the market link.
            Toast.makeText(this, resources.getString(R.string.semGooglePlayStore), Toast.LENGTH_LONG).show()
        }

    }

}
