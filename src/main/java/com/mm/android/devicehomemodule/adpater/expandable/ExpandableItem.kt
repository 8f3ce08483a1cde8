/*
 * Pairs one device with its child rows and an expanded flag that starts as true. addChildren
 * creates the list on first use and then appends to it.
 */
package com.mm.android.devicehomemodule.adpater.expandable

import com.mm.android.mobilecommon.entity.device.DHDeviceLite

/**
 * 可展示数据类型
 */
class ExpandableItem (val device: DHDeviceLite) {
	var expanded: Boolean
	var children: List<Any>? = null
	
	fun addChildren(childItems: ArrayList<out Any>) {
		if (children == null) {
			children = ArrayList<Any>()
		}
		(children as ArrayList<Any>).addAll(childItems)
	}

	fun hasChildren(): Boolean {
		return children?.isNotEmpty() == true
	}

	init {
		expanded = true
	}
}
