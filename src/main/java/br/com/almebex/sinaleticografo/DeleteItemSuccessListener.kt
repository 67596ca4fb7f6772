/*
 * Shows a long toast made of the given tipo followed by "excluído!" once a delete task succeeds,
 * ignoring the Void result.
 */
package br.com.almebex.sinaleticografo

import android.content.Context
import android.widget.Toast
import android.widget.Toast.LENGTH_LONG
import com.google.android.gms.tasks.OnSuccessListener

internal class DeleteItemSuccessListener(
    private val ctx: Context,
    private val tipo: String
) : OnSuccessListener<Void?> {

    override fun onSuccess(aVoid: Void?) {
        Toast.makeText(ctx, "$tipo excluído!", LENGTH_LONG).show()
    }
}
