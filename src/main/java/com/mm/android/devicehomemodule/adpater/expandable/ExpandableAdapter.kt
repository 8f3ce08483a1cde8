/*
 * Shows one flat list that mixes device rows (ExpandableItem) with child rows (ChildItem wrapping
 * a channel or an AP), and a device's children sit right after it while it is expanded.
 * getItemViewType maps ExpandableItem to type 0 and any other non-null object to type 1, and
 * onCreateViewHolder builds a device or channel holder for each type. onBindViewHolder fills the
 * holder and attaches click listeners that forward to the registered ItemClickListener. Expanding
 * or collapsing edits the list passed in to the constructor in place and reports the changed
 * range, so the caller sees rows being added and removed.
 */
package com.mm.android.devicehomemodule.adpater.expandable

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.mm.android.devicehomemodule.R
import com.mm.android.mobilecommon.entity.device.DHApLite
import com.mm.android.mobilecommon.entity.device.DHChannelLite
import com.mm.android.mobilecommon.entity.device.DHDeviceLite

/**
 * 可展开适配器
 */
class ExpandableAdapter(
	private val items: MutableList<Any>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	//接口回调
	interface ItemClickListener {
		fun onDeviceClick(deviceLite: DHDeviceLite)
		fun onChildClick(item: Any)
	}
	
	private var listener: ItemClickListener? = null
	
	fun setListener(listener: ItemClickListener) {
		this.listener = listener
	}

	override fun getItemViewType(position: Int): Int {

		// A null list never reaches this point, because getItemCount reports 0 for it.
		if (items!![position] is ExpandableItem) {
			return 0 //设备
		} else if (items[position] == null) {
			throw IllegalStateException("Null object added")
		}
		// Any other object must be a ChildItem, because onBindViewHolder casts it to one.
		return 1 //Ap、或者通道
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		
		if (items!![position] is ExpandableItem) {
			bindDevice((holder as DeviceViewHolder), position, items[position])
			(holder).itemView.setOnClickListener(
				DeviceClickListener((items[position] as ExpandableItem).device)
			)
		} else if (items[position] == null) {
			throw IllegalStateException("Incorrect ViewHolder found")
		} else {
			bindChannel((holder as ChannelViewHolder), position, items[position])
			(holder).itemView.setOnClickListener(
				ChildClickListener((items[position] as ChildItem).dataInfo)
			)
		}
	}

	private fun bindDevice(holder: DeviceViewHolder, position: Int, item: Any) {
		val expandableItem = item as ExpandableItem
		
		//名称
		holder.setDeviceName(expandableItem.device.deviceName)
		//序列号
		holder.setDeviceSerial(expandableItem.device.deviceId)
		//是否展开
		holder.setExpandVisible(expandableItem.hasChildren())
		//获取设备图标
		holder.setDeviceIcon(expandableItem.device)
		//展开状态
		holder.setExpandState(expandableItem.expanded)

		//展开点击事件
		holder.setExpandClickListener {
			// The lambda passes this adapter and the bound item to the companion function, which
			// edits items through the adapter.
			onExpandClick(expandableItem, this, it)
		}
	}

	private fun bindChannel(holder: ChannelViewHolder, position: Int, item: Any?) {
		
		val child = item as ChildItem
		
		//根据 ChildItem 类型进行处理
		val dataInfo = child.dataInfo
		// A channel shows only its name, with the serial hidden and the offline icon. An AP shows
		// its name and apId with the online icon.
		if (dataInfo is DHChannelLite) {
			
			//设置通道名称
			holder.setChannelName(dataInfo.channelName)
			
			//设置序列号显示状态
			holder.setSerialVisibility(View.GONE)
			
			//设置通道图标为离线状态
			holder.setChannelIconOffline()
			
		} else if (dataInfo is DHApLite) {

			val apLite = dataInfo
			
			//设置AP名称
			holder.setChannelName(apLite.apName)
			//设置序列号显示状态
			holder.setSerialVisibility(View.VISIBLE)
			//设置AP ID
			holder.setChannelSerial(apLite.apId)
			//设置AP图标为在线状态
			holder.setChannelIconOnline()
		}
	}

	override fun getItemCount(): Int {

		// A null list counts as empty.
		if (null == items) {
			return 0
		}

		return items.size
	}

	private fun createDeviceViewHolder(parent: ViewGroup): DeviceViewHolder {
		val view = LayoutInflater.from(parent.context)
			.inflate(R.layout.item_expandable_device, parent, false)
		
		return DeviceViewHolder.create(view)
	}

	private fun createChannelViewHolder(parent: ViewGroup): ChannelViewHolder {
		val view = LayoutInflater.from(parent.context)
			.inflate(R.layout.item_expandable_channel, parent, false)
		
		return ChannelViewHolder.create(view)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

		return when (viewType) {
			0 -> { // DEVICE
				createDeviceViewHolder(parent)
			}
			
			1 -> { // CHANNEL
				createChannelViewHolder(parent)
			}
			
			else -> {
				throw IllegalStateException("Incorrect ViewType found")
			}
		}
	}

	companion object {
		
		/**
		 * Collapsing removes the parent's children from items and reports the range that starts
		 * just after the parent. Expanding inserts them at that same index. Example: for a parent
		 * at index 2 with 3 children, collapsing removes indices 3 to 5, and expanding inserts 3
		 * items at index 3. children must be non-null here, and that holds because the toggle is
		 * hidden unless hasChildren is true.
		 */
		private fun onExpandClick(
			expandableItemParent: ExpandableItem,
			adapter: ExpandableAdapter,
			view: View
		) {
			
			if (expandableItemParent.expanded) {
				(view as ImageView).setImageResource(R.drawable.shape_node_unopened)
				val childCount = expandableItemParent.children?.size ?: 0
				adapter.items!!.removeAll(expandableItemParent.children!!)
				// The parent's index is read after the removal, and it has not changed, because
				// its children come after it.
				adapter.notifyItemRangeRemoved(adapter.items.indexOf(expandableItemParent) + 1, childCount)
			} else {
				(view as ImageView).setImageResource(R.drawable.shape_node_opened)
				val children = expandableItemParent.children
				val startPosition = adapter.items!!.indexOf(expandableItemParent) + 1
				adapter.items.addAll(startPosition, children!!)
				adapter.notifyItemRangeInserted(startPosition, children.size)
			}
			
			// The flag flips only after the list and the toggle image have been updated.
			expandableItemParent.expanded = !expandableItemParent.expanded
		}
	}

	/**
	 * This is an inner class, so it reads the adapter's listener when the click happens. A
	 * listener that is set after binding still receives the click.
	 */
	inner class DeviceClickListener(private val deviceLite: DHDeviceLite) : View.OnClickListener {
		override fun onClick(v: View) {
			listener?.onDeviceClick(deviceLite)
		}
	}
	
	inner class ChildClickListener(private val dataInfo: Any) : View.OnClickListener {
		override fun onClick(v: View) {
			listener?.onChildClick(dataInfo)
		}
	}
}
