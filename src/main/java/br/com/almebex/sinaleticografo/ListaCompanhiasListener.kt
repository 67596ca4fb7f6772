/*
 * Reacts to each query snapshot of companhia documents by appending a Companhia per document to
 * listaActivity.listaCompanhias, sorting it by nome and rebuilding the shared RecyclerView around
 * a new CompanhiaAdapter. The list, the adapter and the drawables all live on ListaActivity, and
 * this class reads and writes them there. It then attaches an ItemTouchHelper. A left or right
 * swipe asks the adapter to delete the row, and a background with a vertically centred delete icon
 * is drawn beneath the moving row.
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
import android.graphics.Canvas

internal class ListaCompanhiasListener(
    private val listaActivity: ListaActivity,
    private val db: FirebaseFirestore,
    private val userId: String
) : Function2<QuerySnapshot?, Exception?, Unit> {
    override operator fun invoke(value: QuerySnapshot?, e: Exception?) {
        // A null snapshot only logs the error message, and the list and view keep their current
        // state.
        if (value == null) {
            Log.d(listaActivity.TAG, "local data: null ${e!!.message}")
            return
        }

// Determine whether the QuerySnapshot update is local (due to local writes)
// or remote.
        val source = if (value.metadata.hasPendingWrites()) "Local" else "Server"
        Log.d(listaActivity.TAG, "$source data: $value")
        Log.v(listaActivity.TAG, "user companhia cache: " + value.metadata.isFromCache)

        // Each document becomes one Companhia built from its id and its user_id and nome fields;
        // toString() turns a missing field into the text "null" instead of failing.
        for (document in value) {
            Log.d(listaActivity.TAG, "${document.id} => ${document.data}")
            listaActivity.listaCompanhias.add(
                Companhia(
                    document.id,
                    document.get("user_id").toString(),
                    document.get("nome").toString()
                )
            )
        }
// Sort list by name
        if (listaActivity.listaCompanhias.size > 1) {
            listaActivity.listaCompanhias.sortBy { it.nome }
        }
// The full list refers to the sorted list
        listaActivity.listaCompanhiasFull = listaActivity.listaCompanhias
// Show list on Recycler View
        listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView).layoutManager =
            LinearLayoutManager(listaActivity.applicationContext)
        // A new adapter is created on every snapshot and replaces listaActivity.companhiasAdapter,
        // which the swipe callback below reads when a swipe happens.
        listaActivity.companhiasAdapter = CompanhiaAdapter(
            listaActivity,
            context = listaActivity.applicationContext,
            R.layout.item_lista,
            listaActivity.listaCompanhias
        )
        // The view cache is sized to the list length, so off-screen rows are kept as built views
        // instead of being rebound when scrolled back.
        listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView)
            .setItemViewCacheSize(
                listaActivity.listaCompanhias.size
            )
        listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView).adapter =
            listaActivity.companhiasAdapter
        listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView).visibility =
            View.VISIBLE
        val divider = DividerItemDecoration(
            listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView).context,
            DividerItemDecoration.VERTICAL
        )
        // The count check stops later snapshots from adding a second divider to the same
        // RecyclerView.
        if (listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView).itemDecorationCount == 0) listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView)
            .addItemDecoration(divider)
        // Drag directions are 0 and swipe is enabled both ways, so rows can be swiped but never
        // dragged.
        val callback: ItemTouchHelper.SimpleCallback = object : ItemTouchHelper.SimpleCallback(
            0,
            ItemTouchHelper.RIGHT or ItemTouchHelper.LEFT
        ) {

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                return false
            }

            // Both directions lead to the same deletion: the swiped holder is passed with the
            // database, the user id and the label "companhia".
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                listaActivity.companhiasAdapter.deleteItem(
                    viewHolder,
                    listaActivity.applicationContext,
                    db,
                    userId,
                    "companhia"
                )

            }

            override fun onChildDraw(
                c: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {


                val itemView: View = viewHolder.itemView

                // Margin that centers the delete icon vertically in the item
                val iconMargin: Int =
                    (itemView.height - listaActivity.deleteIcon.intrinsicHeight) / 2
                // Swiping right with dX = 200 colours from itemView.left to x = 200. Swiping left
                // with dX = -200 on a row whose right edge is 1080 colours 880 to 1080, the strip
                // the row has uncovered.
                if (dX > 0) {
                    listaActivity.swipeBackground.setBounds(
                        itemView.left, itemView.top,
                        dX.toInt(), itemView.bottom
                    )
                }
                else {
                    listaActivity.swipeBackground.setBounds(
                        itemView.right + dX.toInt(), itemView.top,
                        itemView.right, itemView.bottom
                    )
                }
                // The icon is inset by iconMargin from the uncovered edge. For a 120 px row and a
                // 48 px icon, iconMargin is 36, so the icon spans top+36 to bottom-36, exactly 48
                // px.
                if (dX > 0) {
                    listaActivity.deleteIcon.setBounds(
                        itemView.left + iconMargin, itemView.top + iconMargin, itemView.left + iconMargin +
                                listaActivity.deleteIcon.intrinsicWidth, itemView.bottom - iconMargin
                    )
                }
                else {
                    listaActivity.deleteIcon.setBounds(
                        itemView.right - iconMargin - listaActivity.deleteIcon.intrinsicWidth, itemView.top + iconMargin, itemView
                            .right - iconMargin, itemView.bottom - iconMargin
                    )
                }
                // The background is drawn first and the icon on top of it, and only then the
                // default drawing that shifts the row by dX.
                listaActivity.swipeBackground.draw(c)
                listaActivity.deleteIcon.draw(c)
                super.onChildDraw(
                    c,
                    recyclerView,
                    viewHolder,
                    dX,
                    dY,
                    actionState,
                    isCurrentlyActive
                )
            }
        }
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(listaActivity.findViewById<RecyclerView>(R.id.listaRecyclerView))
        listaActivity.companhiasAdapter.notifyDataSetChanged()
        Log.v(listaActivity.TAG, listaActivity.listaCompanhias.size.toString())
    }

}
