/*
 * Turns a Firestore query result into the psicossoma list shown by ListaActivity. Each returned
 * document becomes a Psicossoma appended to the activity's list, which is then sorted by nome. The
 * list is bound to a new PsicossomaAdapter on the activity's RecyclerView. A swipe handler is
 * attached that paints a background and delete icon under the sliding row and deletes the item
 * through the adapter. All state lives on the activity, so deleteIcon and swipeBackground must be
 * set up before this runs.
 */
package br.com.almebex.sinaleticografo

import android.graphics.Canvas
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot

internal class CarregaPsicossomaCallback(private val listaActivity: ListaActivity, private val db: FirebaseFirestore, private val userId: String) : Function2<QuerySnapshot?, Exception?, Unit> {
    override fun invoke(
        value: QuerySnapshot?,
        error: Exception?
    ) {
        if (value != null) {
            // Pending writes mean the snapshot holds local changes not yet confirmed by the
            // server, so it is labelled Local.
            val source = if (value.metadata.hasPendingWrites()) "Local" else "Server"
            Log.d(listaActivity.TAG, "$source data: $value")
            Log.v(listaActivity.TAG, "user psicossoma cache: ${value.metadata.isFromCache()}")
            for (psicossoma in value) {
                Log.d(listaActivity.TAG, "${psicossoma.id} => ${psicossoma.data}")
                // The string templates turn a missing user_id or nome field into the text "null"
                // rather than a null value.
                listaActivity.listaPsicossoma.add(Psicossoma(psicossoma.id, "${psicossoma.get("user_id")}", "${psicossoma.get("nome")}"))
            }
            // With zero or one item there is nothing to order, so sorting is skipped.
            if (listaActivity.listaPsicossoma.size > 1) {
                listaActivity.listaPsicossoma.sortWith(PsicossomaNomeComparator11())
            }
            // Both properties now point to the same list object, so a later change through either
            // name shows in the other.
            listaActivity.listaPsicossomaFull = listaActivity.listaPsicossoma
            listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView).layoutManager = LinearLayoutManager(listaActivity.applicationContext)
            listaActivity.psicossomaAdapter = PsicossomaAdapter(listaActivity, listaActivity.applicationContext, R.layout.item_lista, listaActivity.listaPsicossoma)
            // The off-screen view cache is sized to the whole list, so every row's view can be
            // kept instead of being recycled.
            listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView).setItemViewCacheSize(listaActivity.listaPsicossoma.size)
            listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView).adapter = listaActivity.psicossomaAdapter
            listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView).visibility = View.VISIBLE
            // A vertical divider is drawn between stacked rows.
            if (listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView).itemDecorationCount == 0) listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView).addItemDecoration(
                DividerItemDecoration(
                    listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView).context,
                    DividerItemDecoration.VERTICAL
                )
            )
            // Drag directions are 0, so rows cannot be moved; only left and right swipes are
            // handled.
            ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
                override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                    return false
                }

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    // A finished swipe in either direction deletes the row through the adapter,
                    // naming the "psicossoma" collection.
                    listaActivity.psicossomaAdapter.deleteItem(viewHolder, listaActivity.applicationContext, db, userId, "psicossoma")
                }

                override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
                    val itemView = viewHolder.itemView
                    // Centres the icon vertically; the same gap is reused as the horizontal inset,
                    // e.g. a 120 px row and 48 px icon give 36.
                    val iconMarginVertical = (itemView.height - listaActivity.deleteIcon.intrinsicHeight) / 2
                    // Positive dX means a rightward swipe, so the background grows from the left
                    // edge and the icon sits near it.
                    if (dX > 0) {
                        listaActivity.swipeBackground.setBounds(itemView.left, itemView.top, dX.toInt(), itemView.bottom)
                        listaActivity.deleteIcon.setBounds(itemView.left + iconMarginVertical, itemView.top + iconMarginVertical, itemView.left + iconMarginVertical + listaActivity.deleteIcon.intrinsicWidth, itemView.bottom - iconMarginVertical)
                    } else {
                        // For a leftward swipe dX is negative, so right + dX is where the
                        // uncovered strip begins.
                        listaActivity.swipeBackground.setBounds(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)
                        listaActivity.deleteIcon.setBounds(itemView.right - iconMarginVertical - listaActivity.deleteIcon.intrinsicWidth, itemView.top + iconMarginVertical, itemView.right - iconMarginVertical, itemView.bottom - iconMarginVertical)
                    }
                    listaActivity.swipeBackground.draw(c)
                    listaActivity.deleteIcon.draw(c)
                    // Called after the custom drawing; the base call applies the row's
                    // translation, so the row slides aside and uncovers what was drawn.
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                }
            }).attachToRecyclerView(listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView))
            listaActivity.psicossomaAdapter.notifyDataSetChanged()
            Log.v(listaActivity.TAG, listaActivity.listaPsicossoma.size.toString())
        } else {
            // Reached only when no snapshot arrived; the error message is logged.
            Log.d(listaActivity.TAG, "psicossoma data: null ${error!!.message}")
        }
    }
}
