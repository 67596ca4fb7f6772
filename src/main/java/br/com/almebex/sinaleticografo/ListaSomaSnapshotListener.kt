/*
 * Fills the activity's Soma list from a Firestore query snapshot and rebuilds the shared
 * RecyclerView with a SomaAdapter. It has the (QuerySnapshot?, Exception?) -> Unit shape that
 * CacheFirstCompleteListener calls back with. Each Soma takes the document id plus its user_id,
 * nome and classe fields, and the list is sorted by nome. A swipe in either direction deletes the
 * row through the adapter under the "soma" type, while onChildDraw paints the activity's
 * swipeBackground and deleteIcon behind the sliding row.
 */
package br.com.almebex.sinaleticografo

import android.graphics.Canvas
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.ItemTouchHelper.LEFT
import androidx.recyclerview.widget.ItemTouchHelper.RIGHT
import androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot

internal class ListaSomaSnapshotListener(val listaActivity: ListaActivity, val db: FirebaseFirestore,
                                         val userId: String) :
    Function2<QuerySnapshot?, Exception?, Unit> {

    /**
     * This is the same object as listaActivity, and every use below goes through this name.
     */
    private val activity = listaActivity

    override fun invoke(value: QuerySnapshot?, e: Exception?) {
        if (value != null) {
            // The label is "Local" when the snapshot carries writes the server has not yet
            // confirmed; it affects only the log.
            val source = if (value.metadata.hasPendingWrites()) "Local" else "Server"
            Log.d(activity.TAG, "$source data: $value")
            Log.v(activity.TAG, "user soma cache: ${value.metadata.isFromCache}")
            for (document in value) {
                Log.d(activity.TAG, "${document.id} => ${document.data}")
                // Documents are added after whatever the list already holds, because nothing
                // clears it here. An absent field such as classe turns into the text "null".
                activity.listaSoma.add(
                    Soma(
                        document.id,
                        document["user_id"].toString(),
                        document["nome"].toString(),
                        document["classe"].toString()
                    )
                )
            }
            if (activity.listaSoma.size > 1) {
                activity.listaSoma.sortBy { it.nome }
            }

            // No copy is made: listaSomaFull and listaSoma now point at one list object.
            activity.listaSomaFull = activity.listaSoma
            activity.findViewById<RecyclerView>(R.id.listaRecyclerView).layoutManager =
                LinearLayoutManager(activity.applicationContext)
            activity.somaAdapter =
                SomaAdapter(activity, activity.applicationContext, R.layout.item_lista, activity.listaSoma)
            // Sizing the view cache to the list length lets RecyclerView hold that many detached
            // row views before reusing them.
            activity.findViewById<RecyclerView>(R.id.listaRecyclerView).setItemViewCacheSize(activity.listaSoma.size)
            activity.findViewById<RecyclerView>(R.id.listaRecyclerView).adapter = activity.somaAdapter
            activity.findViewById<RecyclerView>(R.id.listaRecyclerView).visibility = View.VISIBLE
            // The count check leaves at most one divider from this code, however often the
            // snapshot arrives.
            if (activity.findViewById<RecyclerView>(R.id.listaRecyclerView).itemDecorationCount == 0) activity.findViewById<RecyclerView>(R.id.listaRecyclerView).addItemDecoration(
                DividerItemDecoration(
                    activity.findViewById<RecyclerView>(R.id.listaRecyclerView).context,
                    DividerItemDecoration.VERTICAL
                )
            )
            // With drag flags at 0 and onMove returning false, rows cannot be moved, only swiped
            // left or right.
            ItemTouchHelper(object : SimpleCallback(0, LEFT or RIGHT) {
                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ) = false

                // i is the swipe direction and is unused, so both directions delete the same way.
                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {
                    activity.somaAdapter.deleteItem(
                        viewHolder,
                        activity.applicationContext,
                        db,
                        userId,
                        "soma"
                    )
                }

                // For example, with a 100 px row, a 40 px icon and dX = -200, the margin is 30.
                // The background then spans right-200 to right, and the icon sits from right-70 to
                // right-30 and from top+30 to bottom-30.
                override fun onChildDraw(
                    c: Canvas,
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    dX: Float,
                    dY: Float,
                    actionState: Int,
                    isCurrentlyActive: Boolean
                ) {
                    val itemView = viewHolder.itemView
                    // Centers the delete icon vertically inside the swiped row
                    val deleteIconMargin = (itemView.height - activity.deleteIcon.intrinsicHeight) / 2
                    if (dX > 0) {
                        activity.swipeBackground.setBounds(itemView.left, itemView.top, dX.toInt(), itemView.bottom)
                        activity.deleteIcon.setBounds(
                            itemView.left + deleteIconMargin,
                            itemView.top + deleteIconMargin,
                            itemView.left + deleteIconMargin + activity.deleteIcon.intrinsicWidth,
                            itemView.bottom - deleteIconMargin
                        )
                    } else {
                        activity.swipeBackground.setBounds(
                            itemView.right + dX.toInt(),
                            itemView.top, itemView.right, itemView.bottom
                        )
                        activity.deleteIcon.setBounds(
                            itemView.right - deleteIconMargin - activity.deleteIcon.intrinsicWidth,
                            itemView.top + deleteIconMargin,
                            itemView.right - deleteIconMargin,
                            itemView.bottom - deleteIconMargin
                        )
                    }
                    activity.swipeBackground.draw(c)
                    activity.deleteIcon.draw(c)

                    // super is called last, so the moving row is drawn on top of the background
                    // and icon.
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                }
            }).attachToRecyclerView(activity.findViewById(R.id.listaRecyclerView))
            activity.somaAdapter.notifyDataSetChanged()

            Log.v(activity.TAG, activity.listaSoma.size.toString())
        } else {
            // This branch assumes an exception came with the null snapshot, and e!! throws if it
            // did not.
            Log.d(activity.TAG, "local data: " + "null " + e!!.message)
        }
    }
}
