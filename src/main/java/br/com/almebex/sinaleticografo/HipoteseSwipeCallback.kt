/*
 * Swipe handler for the hypothesis list, reading the activity, database and user id from its
 * ListaHipotesesListener owner. Moving rows always reports false. A completed swipe deletes the
 * row through the activity's hipotesesAdapter. While a row is dragged sideways, onChildDraw paints
 * the activity's swipe background and delete icon on the uncovered side, then lets the base class
 * slide the row.
 */
package br.com.almebex.sinaleticografo

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

internal class HipoteseSwipeCallback(private val owner: ListaHipotesesListener, dragDirs: Int, swipeDirs: Int) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    /**
     * Any swipe direction passed in deletes the item, naming the "hipotese" collection.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        owner.listaActivity.hipotesesAdapter.deleteItem(viewHolder, owner.listaActivity.applicationContext, owner.db, owner.userId, "hipotese")
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val itemView = viewHolder.itemView

        // Vertical gap that centres the icon; it also serves as the inset from the row's edge.
        val iconMarginVertical = (itemView.height - owner.listaActivity.deleteIcon.intrinsicHeight) / 2

        when {
            // Rightward swipe: background spans from the left edge to dX, with the icon pinned
            // near the left.
            dX > 0 -> {
                owner.listaActivity.swipeBackground.setBounds(
                    itemView.left, itemView.top,
                    dX.toInt(), itemView.bottom
                )
                owner.listaActivity.deleteIcon.setBounds(
                    itemView.left + iconMarginVertical, itemView.top + iconMarginVertical,
                    itemView.left + iconMarginVertical + owner.listaActivity.deleteIcon.intrinsicWidth, itemView.bottom - iconMarginVertical
                )
            }
            else -> {
                // Zero or negative dX: the strip runs from right + dX to the right edge, and the
                // icon sits near the right.
                owner.listaActivity.swipeBackground.setBounds(
                    itemView.right + dX.toInt(), itemView.top,
                    itemView.right, itemView.bottom
                )
                owner.listaActivity.deleteIcon.setBounds(
                    itemView.right - iconMarginVertical - owner.listaActivity.deleteIcon.intrinsicWidth, itemView.top + iconMarginVertical,
                    itemView.right - iconMarginVertical, itemView.bottom - iconMarginVertical
                )
            }
        }
        owner.listaActivity.swipeBackground.draw(c)
        owner.listaActivity.deleteIcon.draw(c)
        // The base call applies the translation, so the row slides aside and uncovers the
        // background and icon.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
