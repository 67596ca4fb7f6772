/*
 * Dialog button handler that does nothing for any button clicked.
 */
package br.com.almebex.sinaleticografo

import android.content.DialogInterface

internal object OptionsDialogClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {}
}
