/*
 * Implements swipe-to-delete for soma rows. Any left or right swipe hands the row to the
 * activity's somaAdapter.deleteItem with the label "soma". While the row moves, onChildDraw paints
 * the activity's swipeBackground and deleteIcon under it. All state is reached through the
 * ListaSomaSnapshotListener passed in, which supplies the activity, db and userId.
 */
package br.com.almebex.sinaleticografo

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import android.view.View

internal class SomaSwipeCallback(private val listener: ListaSomaSnapshotListener, dragDirs: Int, swipeDirs: Int): ItemTouchHelper
.SimpleCallback(dragDirs, swipeDirs) {
    override fun onSwiped(
        viewHolder: RecyclerView.ViewHolder,
        direction: Int
    ) {
        listener.listaActivity.somaAdapter.deleteItem(
            viewHolder,
            listener.listaActivity.applicationContext,
            listener.db,
            listener.userId,
            "soma"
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
        val itemView: View =
            viewHolder.itemView
        // Margin that centers the delete icon vertically in the item
        val iconMargin: Int =
            (itemView.height - listener.listaActivity.deleteIcon.intrinsicHeight) / 2
        // Swiping right (dX > 0) colours from itemView.left to x = dX. Swiping left with dX = -150
        // and a right edge of 1080 colours 930 to 1080.
        if (dX > 0) {
            listener.listaActivity.swipeBackground.setBounds(
                itemView.left, itemView.top,
                dX.toInt(), itemView.bottom
            )
        }
        else {
            listener.listaActivity.swipeBackground.setBounds(
                itemView.right + dX.toInt(), itemView.top,
                itemView.right, itemView.bottom
            )
        }
        // The icon is inset by iconMargin from the uncovered edge and from the top and bottom; a
        // 100 px row with a 40 px icon gives an iconMargin of 30.
        if (dX > 0) {
            listener.listaActivity.deleteIcon.setBounds(
                itemView.left + iconMargin, itemView.top + iconMargin, itemView.left + iconMargin +
                        listener.listaActivity.deleteIcon.intrinsicWidth, itemView.bottom - iconMargin
            )
        }
        else {
            listener.listaActivity.deleteIcon.setBounds(
                itemView.right - iconMargin - listener.listaActivity.deleteIcon.intrinsicWidth, itemView.top + iconMargin, itemView
                    .right - iconMargin, itemView.bottom - iconMargin
            )
        }
        listener.listaActivity.swipeBackground.draw(c)
        listener.listaActivity.deleteIcon.draw(c)
        // This is called last, so the row's default translated drawing comes after the background
        // and icon.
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

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Returning false means no move is applied; drag directions come from the constructor's
        // dragDirs.
        return false
    }
}
