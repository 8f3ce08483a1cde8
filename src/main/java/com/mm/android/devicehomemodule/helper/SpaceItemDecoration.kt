/*
 * Adds a fixed right gap of spacing pixels after every item in a RecyclerView, including the last
 * item, and leaves the other edges unset.
 */
package com.mm.android.devicehomemodule.helper

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpaceItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.right = spacing
    }
}
