/*
 * Makes smooth scrolling stop with the target item in the middle of the list rather than at an
 * edge. It uses a scroller whose speed depends on screen density.
 */
package com.mm.android.devicehomemodule.helper

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class CenterLayoutManager(private val context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        val smoothScroller: LinearSmoothScroller = CenterSmoothScroller(context)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }

    private inner class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {

        /**
         * Returns the distance from the view's center to the box's center and ignores
         * snapPreference. For a box of 0..1000 and a view of 100..300 it gives 500 - 200 = 300.
         */
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
        }

        /**
         * Gives milliseconds per pixel. At 480 dpi this is 100/480, about 0.21 ms; null metrics
         * divide by 1, which gives 100 ms.
         */
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
            return 100f / if (displayMetrics == null) {
                1
            } else {
                displayMetrics.densityDpi
            }
        }
    }
}
