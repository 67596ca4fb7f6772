/*
 * Each snapshot runs one pass: log the source, convert and sort the documents, then set the layout
 * manager, adapter, cache size, visibility, divider and swipe helper on the shared RecyclerView,
 * in that order. Swipe deletion and its drawing are handed to SinalSwipeCallback, which receives
 * this listener itself. db and userId are public properties here, readable through any reference
 * to the listener.
 */
package br.com.almebex.sinaleticografo

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot

/**
 * Snapshot callback for the user's sinais: it fills listaActivity.listaSinais and binds the shared
 * RecyclerView to a new SinalAdapter.
 */
internal class ListaSinaisListener(
    val listaActivity: ListaActivity,
    val db: FirebaseFirestore,
    val userId: String
) : Function2<QuerySnapshot?, Exception?, Unit> {
    override operator fun invoke(value: QuerySnapshot?, e: Exception?) {
        // Without a snapshot, only the error message is logged; the list and view stay as they
        // were.
        if (value == null) {
            Log.d(
                listaActivity.TAG, ("local data: null" +
                        e!!.message)
            )
            return
        }

// Determine whether the QuerySnapshot update is local (due to local writes)
// or remote.
        val source = if (value.metadata.hasPendingWrites()) "Local" else "Server"
        Log.d(listaActivity.TAG, "$source data: $value")
        Log.v(listaActivity.TAG, "user sinal cache: " + value.metadata.isFromCache)

        // Fields are read with get(...).toString(), so a missing user_id or nome becomes the text
        // "null" in the Sinal.
        for (document in value) {
            Log.d(listaActivity.TAG, "${document.id} => ${document.data}")
            listaActivity.listaSinais.add(
                Sinal(
                    document.id,
                    document.get("user_id").toString(),
                    document.get("nome").toString()
                )
            )
        }
// Sort list by name
        if (listaActivity.listaSinais.size > 1) {
            listaActivity.listaSinais.sortBy { it.nome }
        }
// The full list refers to the sorted list
        listaActivity.listaSinaisFull = listaActivity.listaSinais
// Show list on Recycler View
        listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView).layoutManager =
            LinearLayoutManager(listaActivity.applicationContext)
        // This adapter replaces any earlier one and is the one notified at the end of this method.
        listaActivity.sinaisAdapter = SinalAdapter(
            listaActivity,
            context = listaActivity.applicationContext,
            R.layout.item_lista,
            listaActivity.listaSinais
        )
        listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView).setItemViewCacheSize(
            listaActivity.listaSinais.size
        )
        listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView).adapter =
            listaActivity.sinaisAdapter
        listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView).visibility =
            View.VISIBLE
        val divider = DividerItemDecoration(
            listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView).context,
            DividerItemDecoration.VERTICAL
        )
        // This is skipped when any decoration is already attached, so repeated snapshots do not
        // draw doubled dividers.
        if (listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView).itemDecorationCount == 0) listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView)
            .addItemDecoration(divider)
        // Rows can be swiped in either direction but not dragged, and this listener is passed as
        // the callback's first argument.
        val callback: ItemTouchHelper.SimpleCallback = SinalSwipeCallback(
            this,
            0,
            ItemTouchHelper.RIGHT or ItemTouchHelper.LEFT
        )
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView))
        // Redraws every row from the sorted listaSinais.
        listaActivity.sinaisAdapter.notifyDataSetChanged()
        Log.v(listaActivity.TAG, listaActivity.listaSinais.size.toString())
    }

}
