/*
 * Turns a Firestore query snapshot into Energossoma rows on ListaActivity's list and rebuilds the
 * RecyclerView around them. It has the (QuerySnapshot?, Exception?) shape that
 * CacheFirstCompleteListener calls back with. On success it appends the documents, sorts them by
 * nome and installs a new EnergossomaAdapter. It then attaches a swipe handler that deletes
 * through that adapter and paints a delete background under the moving row. The list, the adapter
 * and the swipeBackground and deleteIcon drawables all live on the activity.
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

internal class ListaEnergossomaSnapshotListener(
    private val activity: ListaActivity,
    private val db: FirebaseFirestore,
    private val userId: String
) : Function2<QuerySnapshot?, Exception?, Unit> {

    override fun invoke(value: QuerySnapshot?, e: Exception?) {
        if (value != null) {
            // hasPendingWrites flags a snapshot that holds local writes not yet confirmed by the
            // server, and here it only picks the log label.
            val source = if (value.metadata.hasPendingWrites()) "Local" else "Server"
            Log.d(activity.TAG, "$source data: $value")
            Log.v(activity.TAG, "user energossoma cache: ${value.metadata.isFromCache}")
            for (document in value) {
                Log.d(activity.TAG, "${document.id} => ${document.data}")
                // Rows are appended without clearing the list first, so a second call adds its
                // documents after the ones already there; a missing field becomes the string
                // "null" through toString().
                activity.listaEnergossoma.add(
                    Energossoma(
                        document.id,
                        document["user_id"].toString(),
                        document["nome"].toString()
                    )
                )
            }
            if (activity.listaEnergossoma.size > 1) {
                activity.listaEnergossoma.sortBy { it.nome }
            }

            // This is a plain reference assignment, so both properties name the same list object
            // and edits through one are seen through the other.
            activity.listaEnergossomaFull = activity.listaEnergossoma
            activity.findViewById<RecyclerView>(R.id.listaRecyclerView).layoutManager =
                LinearLayoutManager(activity.applicationContext)
            activity.energossomaAdapter =
                EnergossomaAdapter(activity, activity.applicationContext, R.layout.item_lista, activity.listaEnergossoma)
            // The cache size is set to the row count, so RecyclerView keeps up to that many
            // off-screen views before recycling them.
            activity.findViewById<RecyclerView>(R.id.listaRecyclerView).setItemViewCacheSize(activity.listaEnergossoma.size)
            activity.findViewById<RecyclerView>(R.id.listaRecyclerView).adapter = activity.energossomaAdapter
            activity.findViewById<RecyclerView>(R.id.listaRecyclerView).visibility = View.VISIBLE
            // Checking the count stops repeated calls from stacking a second divider on the same
            // RecyclerView.
            if (activity.findViewById<RecyclerView>(R.id.listaRecyclerView).itemDecorationCount == 0) activity.findViewById<RecyclerView>(R.id.listaRecyclerView).addItemDecoration(
                DividerItemDecoration(
                    activity.findViewById<RecyclerView>(R.id.listaRecyclerView).context,
                    DividerItemDecoration.VERTICAL
                )
            )
            // Drag flags of 0 turn reordering off, and onMove refuses it as well; only left and
            // right swipes are accepted.
            ItemTouchHelper(object : SimpleCallback(0, LEFT or RIGHT) {
                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ) = false

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    activity.energossomaAdapter.deleteItem(
                        viewHolder,
                        activity.applicationContext,
                        db,
                        userId,
                        "energossoma"
                    )
                }

                // For example, a 120 px row with a 48 px icon gives a margin of 36. A right swipe
                // puts the icon from left+36 to left+84 and from top+36 to bottom-36, and a left
                // swipe mirrors this from the right edge.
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

                    // The drawables are painted before super, so the row that super draws at its
                    // shifted position covers them.
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                }
            }).attachToRecyclerView(activity.findViewById(R.id.listaRecyclerView))
            activity.energossomaAdapter.notifyDataSetChanged()

            Log.v(activity.TAG, activity.listaEnergossoma.size.toString())
        } else {
            // A null snapshot is treated as an error, and if e is also null, e!! throws
            // NullPointerException.
            Log.d(activity.TAG, "sinal data: " + "null " + e!!.message)
        }
    }
}
