/*
 * Shows a screen whose card, when tapped, opens the store listing of another app by its package
 * name, or shows a message string when nothing on the device can open that link.
 */
package br.com.almebex.sinaleticografo

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

class ConscienciometroActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conscienciometro)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<CardView>(R.id.card_view_conscienciometro).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                val appPackageName = "br.com.estudioexemplo.conscienciometro"
                try {
                    // Only an installed store app handles the market scheme; with none,
                    // startActivity throws ActivityNotFoundException, which is caught below.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                } catch (anfe: android.content.ActivityNotFoundException) {
                    // Duration 1 equals Toast.LENGTH_LONG.
                    Toast.makeText(this@ConscienciometroActivity, resources.getString(R.string.semGooglePlayStore), 1).show()
                }

            }
        })
    }

    /**
     * Returns true without adding items, so the menu stays empty.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }
}
