/*
 * Static helpers for checking connectivity and whether any activity can handle an intent.
 * hasActiveInternetConnection first calls isNetworkAvailable and makes an HTTP request only when
 * that passes. The request blocks, so on Android's main thread it throws, and the catch turns that
 * into false.
 */
package br.com.almebex.sinaleticografo

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL

class Utility {
    companion object {
        /**
         * Returns true only if an active network exists and reports itself connected, which does
         * not prove the internet is reachable.
         */
        fun isNetworkAvailable(context: Context): Boolean {
            //Verificando se há rede disponível
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            //Rede do celular ou do WiFi; sem rede ativa não há conexão
            val networkInfo = cm.getActiveNetworkInfo() ?: return false

            Log.v("NETWORK", networkInfo.toString())
            Log.v("NETWORK", networkInfo.isConnected.toString())

            //Retorna se está conectado à internet
            return networkInfo.isConnected
        }

        /**
         * Any exception, from building the URL or from connecting, is logged and ends at the final
         * false.
         */
        fun hasActiveInternetConnection(context: Context): Boolean {
            if (isNetworkAvailable(context)) {
                try {
                    val url = URL("http://clients3.google.com/generate_204")

                    try {
                        //Tempo de conexão
                        val TIME_OUT = 1500

                        val urlc = url.openConnection() as HttpURLConnection
                        urlc.setRequestProperty("User-Agente", "Test")
                        urlc.setRequestProperty("Connection", "close")
                        // The 1500 ms limit applies only to opening the connection.
                        urlc.connectTimeout = TIME_OUT
                        urlc.connect()

                        // Success needs both status 204 and an empty body, so a reply of 200 with
                        // a page, or of 204 with content, gives false.
                        return (urlc.responseCode == 204 && urlc.contentLength == 0)
                    } catch (e: Exception) {
                        Log.v("INTERNET CONNECTION: ", e.toString())
                    }
                } catch (e: Exception) {
                    Log.v("URL PROBLEM: ", e.toString())
                }
            } else {
                Log.v("INTERNET CONNECTION: ", "Sem conexão com a internet")
            }
            
            return false
        }

        fun isIntentAvailable(ctx: Context, intent: Intent): Boolean {
            val packageManager = ctx.getPackageManager()

            val list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)

            // True when at least one activity matches the intent under MATCH_DEFAULT_ONLY, so
            // starting it should not fail for lack of a handler.
            return list.size > 0
        }
    }
}
