/*
 * Acts as the Firestore callback for the place list and adds one Local per document, with id,
 * user_id, nome and area, to the activity's listaLocais. Items from earlier calls stay in the
 * list. Each call sorts by name and gives the shared listaRecyclerView a new LocalAdapter. It adds
 * a single divider and attaches LocalSwipeCallback, which reaches the activity, db and userId
 * through this listener.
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

class ListaLocaisListener(val listaActivity: ListaActivity, val db: FirebaseFirestore, val userId: String) : (QuerySnapshot?, Exception?) -> Unit {

    override fun invoke(snapshot: QuerySnapshot?, e: Exception?) {
        if (snapshot != null) {
            // Pending writes mark data changed on the device but not yet acknowledged by the
            // server.
            val source = if (snapshot.metadata.hasPendingWrites()) "Local" else "Server"
            Log.d(listaActivity.TAG, "$source data: $snapshot")

            Log.v(listaActivity.TAG, "user local cache: ${snapshot.metadata.isFromCache}")

            for (doc in snapshot) {
                Log.d(listaActivity.TAG, doc.id + " => " + doc.data)
                // Absent fields are stored as the literal text "null", because Kotlin's toString
                // on null yields it.
                listaActivity.listaLocais.add(Local(doc.id, doc["user_id"].toString(), doc["nome"].toString(), doc["area"].toString()))
            }
            // Sorting is only needed once there are at least two places.
            if(listaActivity.listaLocais.size > 1) {
                listaActivity.listaLocais.sortWith(LocalNomeComparator())
            }
            // This assignment shares the list rather than copying it, so both fields track the
            // same places.
            listaActivity.listaLocaisFull= listaActivity.listaLocais

            listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView).layoutManager = LinearLayoutManager(listaActivity.applicationContext)
            listaActivity.locaisAdapter = LocalAdapter(
                listaActivity,
                listaActivity.applicationContext,
                R.layout.item_lista,
                listaActivity.listaLocais
            )
            // With the cache as large as the list, every row view is kept once built.
            listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView).setItemViewCacheSize(listaActivity.listaLocais.size)
            listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView).adapter = listaActivity.locaisAdapter
            listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView).visibility = View.VISIBLE

            val mDividerItemDecoration = DividerItemDecoration(
                listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView).context,
                DividerItemDecoration.VERTICAL
            )
            // The divider is added only when none exists, since this runs on every snapshot.
            if (listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView).itemDecorationCount == 0) listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView).addItemDecoration(mDividerItemDecoration)

            //add swipe para deletar
            ItemTouchHelper(LocalSwipeCallback(this, 0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)).attachToRecyclerView(listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView))

            // This forces all rows to bind against the freshly sorted list.
            listaActivity.locaisAdapter.notifyDataSetChanged()
            Log.v(listaActivity.TAG, listaActivity.listaLocais.size.toString())
        } else {
            // When no snapshot is delivered, the error message is logged.
            Log.d(
                listaActivity.TAG,
                "local data: null " + e!!.message
            )
        }
    }
}
