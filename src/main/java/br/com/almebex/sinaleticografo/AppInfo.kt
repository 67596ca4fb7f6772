package br.com.almebex.sinaleticografo

import android.content.Context

/**
 * Name and version of the installed app, read from the package manager.
 */
object AppInfo {

    fun getApplicationName(context: Context): String {
        val packageManager = context.packageManager
        return packageManager.getApplicationLabel(context.applicationInfo).toString()
    }

    fun getApplicationVersionName(context: Context): String {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        // versionName is null when the manifest or build sets none.
        return packageInfo.versionName ?: ""
    }
}
