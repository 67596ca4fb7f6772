/*
 * Shows a screen with a toolbar whose up button is enabled and a card that, when tapped, opens an
 * app's store page through a market URI.
 */
package br.com.almebex.sinaleticografo

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView

class TraforografoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_traforografo)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<CardView>(R.id.card_view_traforografo).setOnClickListener {
            val uri = Uri.parse("market://details?id=com.example.traforografo")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            try {
                // If no app can handle the market URI, startActivity throws
                // ActivityNotFoundException, and a long toast shows the missing-store message
                // instead of crashing.
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this@TraforografoActivity, this@TraforografoActivity.resources.getString(R.string.semGooglePlayStore), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Returning true lets the menu be shown, but nothing is inflated, so the toolbar gets no
     * items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Do nothing
        return true
    }
}
