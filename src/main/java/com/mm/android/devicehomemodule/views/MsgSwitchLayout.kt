/*
 * A row with a switch icon, a progress spinner and an AutoTextView label, inflated from a fixed
 * layout. setLoading swaps the icon and the spinner, and setSwitchText picks the open or closed
 * label and icon.
 */
package com.mm.android.devicehomemodule.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.resources.DrawableIds
import app.resources.ErrorCode
import app.resources.LayoutIds
import app.resources.StringIds

class MsgSwitchLayout(context: Context, attr: AttributeSet) : LinearLayout(context, attr) {

    init {
        LayoutInflater.from(context).inflate(LayoutIds.layoutMsgSwitch, this)
    }

    fun setLoading(loading: Boolean) {
        findViewById<ProgressBar>(StringIds.switchProgress).visibility = if (loading) View.VISIBLE else View.GONE
        // INVISIBLE rather than GONE keeps the icon's space, so the row does not shift while
        // loading.
        findViewById<ImageView>(StringIds.switchIcon).visibility = if (loading) View.INVISIBLE else View.VISIBLE
    }

    fun setSwitchText(open: Boolean) {
        if (open) {
            // Goes through AutoTextView's setText override, so the label's width animates from the
            // old text to the new one.
            findViewById<AutoTextView>(StringIds.switchText).setText(context.getText(ErrorCode.switchOpenText), TextView.BufferType.SPANNABLE)
            findViewById<ImageView>(StringIds.switchIcon).setBackgroundResource(DrawableIds.switchOpenIcon)
        } else {
            findViewById<AutoTextView>(StringIds.switchText).setText(context.getText(ErrorCode.switchCloseText), TextView.BufferType.SPANNABLE)
            findViewById<ImageView>(StringIds.switchIcon).setBackgroundResource(DrawableIds.switchCloseIcon)
        }
    }
}
