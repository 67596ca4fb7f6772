/*
 * Handles clicks on the export popup menu, first recording the chosen file type in the activity's
 * tipoArquivoExport. For CSV and TXT it calls exportarArquivo at once when write-storage
 * permission is already granted and otherwise asks for it; TXT first explains why in a dialog.
 * Every known item returns true to mark the click as consumed, and any other id returns false.
 */
package br.com.almebex.sinaleticografo

import android.Manifest
import android.content.pm.PackageManager
import android.util.Log
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

internal class SinaleticografoPopupMenuListener(private val activity: SinaleticografoActivity) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        Log.d(activity.TAG, "item popup menu export: ${item.itemId}")
        when (item.itemId) {
            R.id.export_excel -> {
                // For Excel only the type is recorded; no export call or permission request
                // follows here.
                activity.tipoArquivoExport = "xlsx"
                return true
            }
            R.id.export_csv -> {
                activity.tipoArquivoExport = "csv"
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE is the request code Android hands back
                    // with this request's result to the activity.
                    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), activity.MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE)
                } else {
                    activity.exportarArquivo()
                }
                return true
            }
            R.id.export_txt -> {
                activity.tipoArquivoExport = "txt"
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Unlike CSV, TXT shows a rationale dialog first, and only its positive button
                    // actually requests the permission.
                    val builder = AlertDialog.Builder(activity)
                    builder.apply {
                        setTitle(activity.getString(R.string.permissao_title))
                        setMessage(activity.getString(R.string.permissao_storage_sinaleticografo_activity))
                        setPositiveButton(activity.getString(R.string.permissao_positive_button)) { dialog, which ->
                            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), activity.MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE)
                        }
                        // The negative button does nothing beyond closing the dialog, so no export
                        // happens.
                        setNegativeButton(activity.getString(R.string.permissao_negative_button)) { dialog, which ->
                        }
                    }
                    builder.show()
                } else {
                    activity.exportarArquivo()
                }
                return true
            }
            else -> return false
        }
    }
}
