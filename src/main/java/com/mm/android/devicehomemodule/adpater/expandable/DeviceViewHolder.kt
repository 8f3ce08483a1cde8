/*
 * Holds the views of one device row: name, serial, type icon and an expand toggle image. create
 * looks the views up by id, and init gives every new row the expanded toggle image. The adapter
 * then fills in the text, picks the icon, and sets the toggle's visibility, image and click
 * handler through the setters.
 */
package com.mm.android.devicehomemodule.adpater.expandable

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.device.util2.DeviceHelper
import com.mm.android.devicehomemodule.R
import com.mm.android.mobilecommon.entity.device.DHDevice
import com.mm.android.mobilecommon.entity.device.DHDeviceLite

/**
 * 设备 ViewHolder
 */
class DeviceViewHolder(
	rootView: View,
	private val deviceNameText: TextView,
	private val expandImage: ImageView,
	private val deviceSerialText: TextView,
	private val deviceIcon: ImageView
) : RecyclerView.ViewHolder(rootView) {

	init {
		deviceNameText.isSelected = true
		// 默认展开
		expandImage.setImageResource(R.drawable.shape_node_opened)
	}

	/**
	 * The checks run in order and the first match wins. An IHG catalog, compared with case, gets
	 * the gateway icon even when the device has channels. Next comes a multichannel lite device,
	 * then ARC, compared without case, only when channelNum is 0. After that, channelNum 0 means a
	 * single channel, and anything else is multichannel. Example: catalog "arc" with channelNum 2
	 * ends up with the multichannel icon.
	 */
	fun setDeviceIcon(device: DHDeviceLite) {
		
		//网关设备
		if (device.catalog == DHDevice.DeviceCatalog.IHG.name) {
			//网关设备-一代
			deviceIcon.setImageResource(R.drawable.icon_gateway_old)
			
		} else if (DeviceHelper.isMultiChannelLite(device)) {
			deviceIcon.setImageResource(R.drawable.icon_multichannel)
			
		} else if (DHDevice.DeviceCatalog.ARC.name.equals(device.catalog, true) && device.channelNum == 0) {
			//报警主机设备
			deviceIcon.setImageResource(R.drawable.icon_arc)
			
		} else if (device.channelNum == 0) {
			//单通道设备
			deviceIcon.setImageResource(R.drawable.icon_singlechannel)
		} else {
			//多通道设备
			deviceIcon.setImageResource(R.drawable.icon_multichannel)
		}
	}

	fun setDeviceName(deviceName: String?) {
		deviceNameText.text = deviceName
	}

	fun setDeviceSerial(deviceId: String?) {
		deviceSerialText.text = deviceId
	}

	fun setExpandVisible(hasChildren: Boolean) {
		// GONE also drops the space the toggle takes, so rows without children lay out without it.
		// The toggle can only be clicked on rows that have children.
		expandImage.visibility = if (hasChildren) View.VISIBLE else View.GONE
	}

	fun setExpandClickListener(listener: View.OnClickListener) {
		expandImage.setOnClickListener(listener)
	}

	fun setExpandState(expanded: Boolean) {
		expandImage.setImageResource(
			if (expanded) R.drawable.shape_node_opened
			else R.drawable.shape_node_unopened
		)
	}

	companion object {
		fun create(view: View): DeviceViewHolder {
			val deviceNameText = view.findViewById<TextView>(R.id.tv_device_name)
			val expandImage = view.findViewById<ImageView>(R.id.iv_expand)
			val deviceSerialText = view.findViewById<TextView>(R.id.tv_device_serial)
			val deviceIcon = view.findViewById<ImageView>(R.id.iv_device_icon)
			return DeviceViewHolder(view, deviceNameText, expandImage, deviceSerialText, deviceIcon)
		}
	}
}
