/*
 * Shows each DHGroup name as a selectable row in a RecyclerView, with one selected index kept in
 * selectedPosition. Each bind sets the row's text through truncateName and its size, colour and
 * weight through updateItemStyle, and both depend on selectedPosition. A tap on an unselected row
 * calls the registered listener with that group and index, then moves the selection and rebinds
 * every row. When no listener is set, taps do nothing.
 */
package com.mm.android.devicehomemodule.adpater

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mm.android.devicehomemodule.R
import com.mm.android.mobilecommon.entity.device.DHGroup
import com.mm.android.mobilecommon.utils.Logger2

/**
 * 分组指示器适配器
 */
class GroupIndicatorAdapter(
    private val context: Context,
    private val groups: List<DHGroup>
) : RecyclerView.Adapter<GroupIndicatorAdapter.GroupViewHolder>() {

    /**
     * Starts at 0, so the first group shows as selected before any tap; it is not checked against
     * groups.size.
     */
    private var selectedPosition = 0
    private var listener: OnGroupClickListener? = null

    interface OnGroupClickListener {
        fun onGroupClick(view: View, group: DHGroup, position: Int)
    }

    class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameText: TextView = itemView.findViewById(R.id.group_name)
    }

    fun setOnGroupClickListener(listener: OnGroupClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_device_group_indicator, parent, false)
        return GroupViewHolder(view)
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {

		Logger2.debug("GroupIndicatorAdapter", "onBindViewHolder $position")
		
        val group = groups[position]
        holder.nameText.text = truncateName(group.groupName, position, selectedPosition)

        // 更新样式
        updateItemStyle(holder, position)

        // 点击事件
        holder.itemView.setOnClickListener {
            if (listener != null) {
                val adapterPosition = holder.adapterPosition
                // Taps on the row that is already selected, or on a holder that no longer has a
                // position, are ignored, so the listener fires only on a real change.
                if (adapterPosition != RecyclerView.NO_POSITION && adapterPosition != selectedPosition) {
                    listener?.onGroupClick(it, groups[adapterPosition], adapterPosition)
                    // The listener runs before the selection moves, so inside the callback
                    // getSelectedPosition still returns the previous index.
                    setSelectedPosition(adapterPosition)
                }
            }
        }
    }

    override fun getItemCount(): Int = groups.size

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // Every row is rebound, because each row's style and its truncation both depend on the
        // selected index.
        notifyDataSetChanged()
    }

    fun getSelectedPosition(): Int = selectedPosition

    private fun updateItemStyle(holder: GroupViewHolder, position: Int) {
        val isSelected = selectedPosition == position

        if (isSelected) {
            // 选中状态
            holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.font_size_42px).toFloat())
            holder.nameText.setTextColor(context.resources.getColor(R.color.color_primary_cyan))
            holder.nameText.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            // 未选中状态
            holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.font_size_39px).toFloat())
            holder.nameText.setTextColor(context.resources.getColor(R.color.color_gray_2))
            holder.nameText.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }

    /**
     * The selected row keeps its full name. Other rows count width as 2 for each character above
     * 0xFF and 1 for any other. Copying stops before the first character that would push the count
     * past 14, and then "..." is added. Example: with eight Chinese characters, seven reach 14,
     * the eighth would make 16, so the result is seven characters plus "...". A name of 14 Latin
     * letters stays whole.
     */
    private fun truncateName(name: String, position: Int, selectedPosition: Int): String {
		//如果当前位置等于当前选中，则不进行截断
		if (position == selectedPosition) {
			return name
		}
		
		val sb = StringBuffer()
		var exceedsLimit = false
		val len = name.length
		var byteCount = 0
		var i = 0
		
		while (i < len) {
			val ch = name[i].toString()
			val nonAsciiPattern = "[^\\x00-\\xff]"
			// A character in the class becomes two asterisks, so replaced.length is 2 for it and 1
			// for anything else.
			val replaced = ch.replace(nonAsciiPattern.toRegex(), "**")
			byteCount += replaced.length
			if (byteCount > 14) {
				exceedsLimit = true
				break
			}
			sb.append(name[i])
			i++
		}
		if (exceedsLimit) {
			sb.append("...")
		}
		return sb.toString()
	}
}
