/*
 * Presents a card that, on tap, sends the user to the store page of the package named below,
 * falling back to a toast when the device has no app for that link.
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

class EnergossometroActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_energossometro)
        setSupportActionBar(findViewById(R.id.toolbar))
        // setSupportActionBar must run first; otherwise supportActionBar is null and the up arrow
        // is never shown.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<CardView>(R.id.card_view_energossometro).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {


                val appPackageName = "br.com.autorexemplo.energossometro"
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                } catch (anfe: android.content.ActivityNotFoundException) {
                    // The literal 1 is the value of Toast.LENGTH_LONG.
                    Toast.makeText(this@EnergossometroActivity, resources.getString(R.string.semGooglePlayStore), 1).show()
                }

            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }
}
