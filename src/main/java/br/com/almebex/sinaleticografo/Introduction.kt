package br.com.almebex.sinaleticografo

import android.content.Intent
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

/**
 * Introduction screen. On the first launch, leaving it marks the introduction as seen and starts
 * SplashActivity again, so it routes to the sign-in. Opened with "intro" = "rever" it only closes.
 */
class Introduction : AppCompatActivity() {

    private var rever = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_introduction)

        rever = intent.getStringExtra("intro") == "rever"

        val btnConcluir = findViewById<Button>(R.id.btn_intro_concluir)
        btnConcluir.setText(if (rever) R.string.intro_concluir else R.string.intro_comecar)
        btnConcluir.setOnClickListener { concluir() }
    }

    override fun onBackPressed() {
        concluir()
    }

    private fun concluir() {
        if (!rever) {
            PrefManager(this).setIsFirstTimeLaunch(false)
            // The SplashActivity beneath only routes in onCreate, so CLEAR_TOP replaces it with a
            // new one.
            val intent = Intent(this, SplashActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }
        finish()
    }
}
