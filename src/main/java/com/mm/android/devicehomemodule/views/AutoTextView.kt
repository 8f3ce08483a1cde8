/*
 * A TextView whose layout width animates over 100 ms from the width of the old text to that of the
 * new text each time text is set. setText measures both strings with the view's paint plus
 * horizontal padding and lazily builds one ValueAnimator that later calls reuse. On each frame the
 * animator's update listener writes the current value into layoutParams.width.
 */
package com.mm.android.devicehomemodule.views

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import com.mm.android.mobilecommon.utils.Logger2

class AutoTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    private var animator: ValueAnimator? = null

    private fun updateWidth(view: AutoTextView, animator: ValueAnimator) {
        // Skips the frame when the view has no layout params, as before it is added to a parent.
        val params: ViewGroup.LayoutParams = view.layoutParams ?: return
        if (animator.animatedValue !is Float) {
            return
        }

        val value: Float = animator.animatedValue as Float
        val finalWidth: Int = value.toInt()

        params.width = finalWidth
        view.layoutParams = params
    }

    // Animates the view width from the current text width to the new one.
    override fun setText(text: CharSequence?, type: BufferType?) {
        try {
            val oldTextWidth = paint.measureText(this.text.toString()) + paddingLeft + paddingRight
            val textWidth = paint.measureText(text.toString()) + paddingLeft + paddingRight
            Logger2.log("AutoTextView", "oldTextWidth:$oldTextWidth  newTextWidth:$textWidth")

            if (animator == null) {
                animator = ValueAnimator().apply {
                    addUpdateListener {
                        updateWidth(this@AutoTextView, it)
                    }
                }
            }

            // Reuses the one listener with new end points; text measuring 80 px before and 120 px
            // after moves the width from 80 to 120.
            animator!!.setFloatValues(oldTextWidth, textWidth)
            animator!!.duration = 100
            animator!!.start()
        } catch (e: Exception) {
            Logger2.log("AutoTextView", "${e.message}")
        } finally {
            // In finally so the text is applied even if measuring or animating throws; it runs
            // after measuring, so this.text above was still the old text.
            super.setText(text, type)
        }
    }
}
