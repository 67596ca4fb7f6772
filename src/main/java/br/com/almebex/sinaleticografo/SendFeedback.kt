/*
 * Builds a prefilled feedback email with device, Android and app version details, then hands it to
 * an email app. A toast is shown instead when no app can take it.
 */
package br.com.almebex.sinaleticografo

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast

class SendFeedback(activity: Activity, context: Context) {

    private var mActivity: Activity = activity
    private var mContext: Context = context

    fun promptForFeedback(feedbackEmailAddress: String,
                          userName: String?, //opcional, pode ser null
                          userEmail: String?) //opcional, pode ser null
    {
        // Blank lines first, so the user writes above the device details.
        var emailMessage : String = "\n\n"

        // A null name or email adds no line; with both null the body holds only the blank lines
        // and the three detail lines.
        if (userName != null) {
            emailMessage += "\n Nome: $userName"
        }
        if (userEmail != null) {
            emailMessage += "\n Email: $userEmail"
        }
        // Only getDeviceName() is used from the RequestAccountDeletion object built here.
        emailMessage += "\n" + mActivity.getString(R.string.email_heading_android_device,
            RequestAccountDeletion(mActivity, mContext).getDeviceName())
        emailMessage += "\n" + mActivity.getString(R.string.email_heading_android_version, Build.VERSION.RELEASE)
        emailMessage += "\n" + mActivity.getString(R.string.email_heading_app_version,
            AppInfo.getApplicationVersionName(mActivity))

        val subject : String = mActivity.getString(R.string.feedback_email_subject, AppInfo.getApplicationName(mActivity))

        // SENDTO with a mailto URI limits the chooser to email apps and pre-fills the recipient.
        val intent = Intent(Intent.ACTION_SENDTO,
            Uri.fromParts("mailto", feedbackEmailAddress, null))

        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, emailMessage)
        // The availability check and the catch both lead to the same toast. The user sees one
        // message whether no handler is found beforehand or the start itself fails.
        if ( Utility.isIntentAvailable(mContext, intent) ) {
            try {
                mActivity.startActivity(intent)
            } catch ( e: ActivityNotFoundException ) {
                mostraSemEmailApps()
            }
        } else {
            mostraSemEmailApps()
        }
    }

    private fun mostraSemEmailApps() {
        Toast.makeText(mActivity,
            mActivity.resources.getString(R.string.semEmailApps),
            Toast.LENGTH_LONG).show()
    }
}
