/*
 * When the task it is attached to is cancelled, shows a long toast saying the mapeamento named by
 * mapeamentoSinal could not be deleted.
 */
package br.com.almebex.sinaleticografo

import android.content.Context
import android.widget.Toast
import com.google.android.gms.tasks.OnCanceledListener

internal class MapeamentoDeleteCanceledListener(val ctx: Context, val mapeamentoSinal: String) : OnCanceledListener {
    override fun onCanceled() {
        Toast.makeText(ctx, "Não foi possível excluir o mapeamento $mapeamentoSinal", Toast.LENGTH_LONG).show()
    }
}
