/*
 * Builds a prefilled email that asks for deletion of the user's account and hands it to an
 * installed mail app. promptForRequest puts the user's id, name and email into the body, then adds
 * the device name, Android release and app version. It formats the subject with the app name and
 * sends an ACTION_SENDTO mailto intent. When no app can take the intent, a long toast is shown
 * instead. getDeviceName and capitalize only serve the device line.
 */
package br.com.almebex.sinaleticografo

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast

class RequestAccountDeletion(activity: Activity, context: Context) {

    private var mActivity: Activity?
    private var mContext: Context?

    init
    {
        mActivity = activity
        mContext = context
    }

    fun promptForRequest(feedbackEmailAddress: String,
                         userId: String?,
                         userName: String?, //opcional, pode ser null
                         userEmail: String?) //opcional, pode ser null
    {
        // this cannot be executed unless we have an activity
        if ( mActivity == null ) {
            return
        }

        var emailMessage : String = "Envie este email com os dados de usuário abaixo para solicitar exclusão da sua conta do app Sinaleticógrafo:"

        // A null id, name or email is written into the body as the text null rather than being
        // left out.
        emailMessage += "\n" + "\n Id: $userId"
        emailMessage += "\n Nome: $userName"
        emailMessage += "\n Email: $userEmail"
        emailMessage += "\n" + mActivity!!.getString(R.string.email_heading_android_device, getDeviceName())
        emailMessage += "\n" + mActivity!!.getString(R.string.email_heading_android_version, Build.VERSION.RELEASE)
        emailMessage += "\n" + mActivity!!.getString(R.string.email_heading_app_version,
            AppInfo.getApplicationVersionName(mActivity!!))

        var subjectFormat : String = mActivity!!.getString(R.string.request_account_deletion_email_subject, AppInfo.getApplicationName(mActivity!!))
        val subject : String = subjectFormat

        // SENDTO with a mailto URI limits the handlers to email apps, and the recipient address
        // travels in the URI rather than in an extra.
        val intent = Intent(Intent.ACTION_SENDTO,
            Uri.fromParts("mailto", feedbackEmailAddress, null))

        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, emailMessage)
        // The availability check and the catch end in the same toast, and the catch covers a start
        // that still fails after the check passes.
        if ( Utility.isIntentAvailable(mContext!!, intent) ) {
            try {
                mActivity!!.startActivity(intent)
            } catch ( e: ActivityNotFoundException ) {
                Toast.makeText(mActivity!!,
                    mActivity!!.resources.getString(R.string.semEmailApps),
                    Toast.LENGTH_LONG).show()
            }
        } else {
            Toast.makeText(mActivity!!,
                mActivity!!.resources.getString(R.string.semEmailApps),
                Toast.LENGTH_LONG).show()
        }

    }

    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // The case-sensitive prefix test keeps the maker from appearing twice: maker samsung with
        // model SM-G960F fails the test and yields Samsung SM-G960F.
        return if (model.startsWith(manufacturer)) {
            capitalize(model)
        } else {
            capitalize(manufacturer) + " " + model
        }
    }

    /**
     * Only the first character is upper-cased and the rest is kept as is, while null or empty
     * input gives an empty string.
     */
    private fun capitalize(s: String?): String {
        if (s == null || s.isEmpty()) {
            return ""
        }
        val first = s.get(0)
        return if (Character.isUpperCase(first)) {
            s
        } else {
            Character.toUpperCase(first).toString() + s.substring(1)
        }
    }

}
