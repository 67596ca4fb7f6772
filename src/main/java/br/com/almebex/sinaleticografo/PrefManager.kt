/*
 * Keeps app flags and a notification time in one private SharedPreferences file. Reads go through
 * pref, and writes go through one editor made when the object is built. Each setter puts its value
 * and then calls commit(), which writes at once, so a getter called right after sees the new
 * value. When a key is missing, the getters return defaults: the first-launch and first-data-load
 * flags give true, the notification and sharing flags give false, and the time gives "hh:mm". No
 * method of this class reads or writes the AppRate key strings declared at the end.
 */
package br.com.almebex.sinaleticografo

import android.content.Context
import android.content.SharedPreferences

// Classe com os valores utilizados para preferencias de settings e informações do app
class PrefManager(context: Context) {

    internal var _context: Context = context

    // shared pref mode
    internal open var PRIVATE_MODE = 0

    // nome do shared pref arquivo
    private val PREF_NAME = "sinaleticografo-sobre"
    // Shared Pref chave para checar primeira vez que o app é lançado
    private val IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch"
    private  val IS_NOTIFICATION_ON = "IsNotificationOn"
    private val NOTIFICATION_TIME = "NotificationTime"
    private val IS_SHARING = "Sharing"
    private val IS_FIRST_TIME_LOADING_DATA = "IsFirstTimeLoadingData"

    /**
     * This must stay below PREF_NAME and PRIVATE_MODE, because property initializers run from top
     * to bottom.
     */
    internal open var pref: SharedPreferences = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE)
    /**
     * Every setter shares this one editor, so each commit() also writes anything else put on it
     * since the last commit.
     */
    internal var editor: SharedPreferences.Editor = pref.edit()

    fun setIsFirstTimeLaunch(isFirstTimeLaunch: Boolean) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTimeLaunch)
        editor.commit()
    }

    fun isFirstTimeLaunch(): Boolean {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true)
    }

    fun setIsNotificationOn(isNotificationOn: Boolean) {
        editor.putBoolean(IS_NOTIFICATION_ON, isNotificationOn)
        editor.commit()
    }

    fun isNotificationOn(): Boolean {
        return pref.getBoolean(IS_NOTIFICATION_ON, false)
    }

    fun setNotificationTime(notificationTime: String) {
        editor.putString(NOTIFICATION_TIME, notificationTime)
        editor.commit()
    }

    fun notificationTime(): String? {
        // This gives the literal "hh:mm" until setNotificationTime has stored a real time.
        return pref.getString(NOTIFICATION_TIME, "hh:mm")
    }

    fun isSharing(): Boolean {
        return pref.getBoolean(IS_SHARING, false)
    }

    fun setIsSharing(isSharing: Boolean) {
        editor.putBoolean(IS_SHARING, isSharing)
        editor.commit()
    }

    fun setIsFirstTimeLoadingData(isFirstTimeLoadingData: Boolean) {
        editor.putBoolean(IS_FIRST_TIME_LOADING_DATA, isFirstTimeLoadingData)
        editor.commit()
    }

    fun isFirstTimeLoadingData(): Boolean {
        return pref.getBoolean(IS_FIRST_TIME_LOADING_DATA, true)
    }

    //    AppRate news settings
    val PREF_APP_HAS_CRASHED = "pref_app_has_crashed"
    val PREF_DATE_FIRST_LAUNCH = "date_firstlaunch"
    val PREF_LAUNCH_COUNT = "launch_count"
    val PREF_DONT_SHOW_AGAIN = "dont_show_again"
    val PREF_DONT_SHOW_IF_CRASHED = "pref_dont_show_if_crashed"
    val PREF_APP_VERSION_CODE = "pref_app_version_code"
    val SHARED_PREFS_NAME = "apprate_prefs"           // default SharedPreferences

}
