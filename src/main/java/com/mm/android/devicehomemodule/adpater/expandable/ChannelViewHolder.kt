/*
 * Holds the views of one child row in the expandable device list, so the adapter can fill them
 * without looking them up again. create finds the name, serial and icon views by id once, and the
 * setters write text, visibility and icon images into those views.
 */
package com.mm.android.devicehomemodule.adpater.expandable

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mm.android.devicehomemodule.R

/**
 * 通道 ViewHolder
 */
class ChannelViewHolder(
	private val rootView: View,
	private val channelNameText: TextView,
	private val channelSerialText: TextView,
	private val channelIcon: ImageView
) : RecyclerView.ViewHolder(rootView) {

	/**
	 * ExpandableAdapter uses this icon for AP rows, while channel rows get the offline icon.
	 */
	fun setChannelIconOnline() {
		channelIcon.setImageResource(R.drawable.icon_doorall_white)
	}

	fun setChannelIconOffline() {
		channelIcon.setImageResource(R.drawable.icon_close_white)
	}
	
	fun setChannelName(channelName: String?) {
		channelNameText.text = channelName
	}

	fun setChannelSerial(apId: String?) {
		channelSerialText.text = apId
	}

	fun setSerialVisibility(visibility: Int) {
		channelSerialText.visibility = visibility
	}

	companion object {
		fun create(view: View): ChannelViewHolder {
			
			val channelNameText = view.findViewById<TextView>(R.id.tv_channel_name)
			val channelSerialText = view.findViewById<TextView>(R.id.tv_channel_serial)
			val channelIcon = view.findViewById<ImageView>(R.id.iv_channel)
			return ChannelViewHolder(view, channelNameText, channelSerialText, channelIcon)
		}
	}
}
