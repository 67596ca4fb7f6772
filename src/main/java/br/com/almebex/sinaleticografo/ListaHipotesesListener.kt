/*
 * Acts as a Firestore query callback that turns each document in a snapshot into a Hipotese and
 * adds it to the activity's listaHipoteses without clearing what the list already holds. It then
 * sorts the list by name and points the activity's shared listaRecyclerView at a new
 * HipoteseAdapter over that list. It adds a divider and swipe handling through
 * HipoteseSwipeCallback, which gets this listener so it can reach the activity, db and userId.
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

class ListaHipotesesListener(val listaActivity: ListaActivity, val db: FirebaseFirestore, val userId: String) : (QuerySnapshot?, Exception?) -> Unit {

    override fun invoke(snapshot: QuerySnapshot?, e: Exception?) {
        if (snapshot != null) {
            // "Local" means the snapshot includes local writes the server has not yet confirmed.
            val source = if (snapshot.metadata.hasPendingWrites()) "Local" else "Server"
            Log.d(listaActivity.TAG, "$source data: $snapshot")

            Log.v(listaActivity.TAG, "user hipotese cache: ${snapshot.metadata.isFromCache}")

            for (doc in snapshot) {
                Log.d(listaActivity.TAG, doc.id + " => " + doc.data)
                // A missing user_id or nome field becomes the text "null", because toString on a
                // null value returns that.
                listaActivity.listaHipoteses.add(Hipotese(doc.id, doc["user_id"].toString(), doc["nome"].toString()))
            }
            // Lists of zero or one item are already in order, so sorting is skipped.
            if(listaActivity.listaHipoteses.size > 1) {
                listaActivity.listaHipoteses.sortWith(HipoteseNomeComparator12())
            }
            // Both fields now refer to the same list object, so a later change through either
            // field shows in the other.
            listaActivity.listaHipotesesFull= listaActivity.listaHipoteses

            listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView).layoutManager = LinearLayoutManager(listaActivity.applicationContext)
            listaActivity.hipotesesAdapter = HipoteseAdapter(
                listaActivity,
                listaActivity.applicationContext,
                R.layout.item_lista,
                listaActivity.listaHipoteses
            )
            // Cache size equals the item count, so no row view is rebound while scrolling.
            listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView).setItemViewCacheSize(listaActivity.listaHipoteses.size)
            listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView).adapter = listaActivity.hipotesesAdapter
            listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView).visibility = View.VISIBLE

            val mDividerItemDecoration = DividerItemDecoration(
                listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView).context,
                DividerItemDecoration.VERTICAL
            )
            // Snapshots can arrive more than once, and the zero-count check keeps dividers from
            // stacking.
            if (listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView).itemDecorationCount == 0) listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView).addItemDecoration(mDividerItemDecoration)

            //add swipe para deletar
            ItemTouchHelper(HipoteseSwipeCallback(this, 0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)).attachToRecyclerView(listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView))

            // The adapter was just created over the filled list, so this refresh redraws every
            // row.
            listaActivity.hipotesesAdapter.notifyDataSetChanged()
            Log.v(listaActivity.TAG, listaActivity.listaHipoteses.size.toString())
        } else {
            // A null snapshot comes with the error, and its message is logged.
            Log.d(
                listaActivity.TAG,
                "hipotese data: null " + e!!.message
            )
        }
    }
}
