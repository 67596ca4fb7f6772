/*
 * Handles swipes on the sign list. A swipe either way passes the row to the activity's
 * sinaisAdapter.deleteItem with the listener's db, userId and the kind "sinal". During the
 * gesture, the activity's shared swipeBackground and deleteIcon fill the revealed space.
 * Everything is reached through ListaSinaisListener.
 */
package br.com.almebex.sinaleticografo

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Swipe-to-delete for the sign list. dragDirs and swipeDirs are the directions given
 * to SimpleCallback.
 */
internal class SinalSwipeCallback(private val sinaisSnapHandler: ListaSinaisListener, dragDirs: Int, swipeDirs: Int) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {


    /**
     * Drag moves always return false, so the order of signs cannot change by dragging.
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return false
    }

    /**
     * The direction argument is ignored, so both swipe directions delete the sign.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, position: Int) {
        sinaisSnapHandler.listaActivity.sinaisAdapter.deleteItem(
            viewHolder,
            sinaisSnapHandler.listaActivity.applicationContext,
            sinaisSnapHandler.db,
            sinaisSnapHandler.userId,
            "sinal"
        )
    }


    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        val itemView = viewHolder.itemView
        // The margin centers the icon. For example, a height of 100 with a 40-tall icon gives 30
        // above and 30 below.
        val iconMargin = (itemView.height - sinaisSnapHandler.listaActivity.deleteIcon.intrinsicHeight) / 2

        // For a rightward swipe, the background spans from the left edge to dX.
        if (dX > 0) {
            sinaisSnapHandler.listaActivity.swipeBackground.setBounds(
                itemView.left,
                itemView.top,
                dX.toInt(),
                itemView.bottom
            )
            // The icon is placed near the left edge, inset by the margin.
            sinaisSnapHandler.listaActivity.deleteIcon.setBounds(
                itemView.left + iconMargin, itemView.top + iconMargin, itemView.left + iconMargin + sinaisSnapHandler.listaActivity.deleteIcon.intrinsicWidth
                , itemView.bottom - iconMargin
            )
        } else {
            // For a leftward swipe, with right 720 and dX -150, the background covers 570 to 720.
            sinaisSnapHandler.listaActivity.swipeBackground.setBounds(
                itemView.right + dX.toInt(), itemView.top,
                itemView.right, itemView.bottom
            )
            // The icon is mirrored to the right edge.
            sinaisSnapHandler.listaActivity.deleteIcon.setBounds(
                itemView.right - iconMargin - sinaisSnapHandler.listaActivity.deleteIcon.intrinsicWidth, itemView.top + iconMargin,
                itemView.right - iconMargin, itemView.bottom - iconMargin
            )
        }
        // Painting happens before super, which then shifts the row by dX/dY.
        sinaisSnapHandler.listaActivity.swipeBackground.draw(c)

        sinaisSnapHandler.listaActivity.deleteIcon.draw(c)
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }


}
