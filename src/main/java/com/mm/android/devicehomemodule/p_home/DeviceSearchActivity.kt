/*
 * Searches the user's devices by typed text, shows the matches as a flat expandable list and opens
 * the right screen for whatever is tapped. A search action or a device-deleted event asks the
 * presenter to filter by the current input, and updateResultList then refills the items list the
 * adapter was built with. A device tap loads the full device in a main-thread coroutine, then
 * picks device detail, live play, device settings or a toast based on device type and sharing.
 * Channel and AP taps load their record and open play or AP settings, with navigation going
 * through ARouter or the app provider using string keys.
 */
package com.mm.android.devicehomemodule.p_home

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.shared.core.R
import app.device.util.DeviceUtils
import app.device.util2.DeviceHelper
import app.provider.ProviderLocator
import com.alibaba.android.arouter.launcher.ARouter
import com.mm.android.devicehomemodule.adpater.expandable.ChildItem
import com.mm.android.devicehomemodule.adpater.expandable.ExpandableAdapter
import com.mm.android.devicehomemodule.adpater.expandable.ExpandableItem
import com.mm.android.devicehomemodule.constract.GroupEditView
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper
import com.mm.android.devicehomemodule.presenter.DeviceSearchPresenter
import com.mm.android.mobilecommon.base.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.common.Constants
import com.mm.android.mobilecommon.entity.device.DHAp
import com.mm.android.mobilecommon.entity.device.DHApLite
import com.mm.android.mobilecommon.entity.device.DHChannel
import com.mm.android.mobilecommon.entity.device.DHChannelLite
import com.mm.android.mobilecommon.entity.device.DHDevice
import com.mm.android.mobilecommon.entity.device.DHDeviceLite
import com.mm.android.mobilecommon.eventbus.event.MessageEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DeviceSearchActivity : BaseMvpActivity<DeviceSearchPresenter<GroupEditView>>(),
    GroupEditView, View.OnClickListener, ExpandableAdapter.ItemClickListener {

    companion object

    /**
     * A flat list in which each ExpandableItem parent is followed by its ChildItem entries. It is
     * only cleared and refilled, never reassigned, so it stays the list that was handed to the
     * adapter below.
     */
    private var items: ArrayList<Any> = arrayListOf()
    private var adapter = ExpandableAdapter(items)
    /**
     * Assigned in onCreate. The search action reads it, and reading a lateinit before it is set
     * throws.
     */
    private lateinit var mInputMethodManager: InputMethodManager

    override fun initListeners() {
        // The presenter created here is read by the search, tap and event handlers.
        presenter = DeviceSearchPresenter(this)
    }

    override fun initViews() {
        findViewById<TextView>(R.id.cancel_text_btn).setOnClickListener(this)
        adapter.setListener(this)
        findViewById<RecyclerView>(R.id.devcie_search_result_list).apply {
            layoutManager = LinearLayoutManager(this@DeviceSearchActivity)
            adapter = this@DeviceSearchActivity.adapter
        }
        // Only the search IME action triggers filtering. Returning false leaves the event
        // unconsumed, so the editor's default handling still runs.
        findViewById<EditText>(R.id.search_input_et).setOnEditorActionListener{
                textView, i, keyEvent->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                // Hides the keyboard before filtering the current text.
                mInputMethodManager.hideSoftInputFromWindow(textView.windowToken, 0)
                updateResultList(presenter.filterDevicesByInput(findViewById<EditText>(R.id.search_input_et).text.toString()))
            }
            false
        }
    }

    override fun initData() {

    }

    override fun onClick(v: View?) {
        // Only the cancel button is handled, and it acts like back.
        val viewId = v?.id
        when (viewId) {
            R.id.cancel_text_btn -> {
                onBackPressed()
            }
            else -> {

            }
        }
    }

    override fun onDeviceClick(deviceLite: DHDeviceLite) {
        // The lookup runs in a coroutine on the main thread, so the navigation and toasts that
        // follow it run on the UI thread. A null device does nothing.
        GlobalScope.launch(Dispatchers.Main) {
            val device = presenter.getDeviceById(deviceLite.deviceId)
            device?.let {
                // Multi-channel devices go to device detail, unless they are shared while PaaS is
                // off, in which case only a toast is shown.
                if (DeviceHelper.isMultiChannel(it)) {
                    if (it.isShare && !DeviceUtils.isPaasEnabled()) {
                        // 共享设备，并且又不支持paas，需提示
                        this@DeviceSearchActivity.showToastById(R.string.shared_device_unsupported_tip)
                    } else {
                        launchDeviceDetail(it)
                    }
                } else {
                    // Devices that are not multi-channel are checked in this order: AR with
                    // channels, AX, empty AR, then everything else.
                    if (DeviceUtils.isArcWithChannels(it)) {
                        // AR设备，有通道
                        if (it.channels.size == 1) {
                            // 只有1个通道，大图进入播放
                            launchChannelPlayer(it.channels[0])
                        } else {
                            // A single-channel AR device plays at once without the sharing check.
                            // With several channels, the shared, no-PaaS case shows the toast.
                            if (it.isShare && !DeviceUtils.isPaasEnabled()) {
                                // AR设备多通道，并且是共享设备，需提示
                                this@DeviceSearchActivity.showToastById(R.string.shared_device_unsupported_tip)
                            }
                        }
                    } else if (DeviceUtils.isAxDevice(it)) {
                        // AX设备，不管包含不包含通道都进设备详情
                        if (it.isShare && !DeviceUtils.isPaasEnabled()) {
                            // 共享设备，并且又不支持paas，需提示
                            this@DeviceSearchActivity.showToastById(R.string.shared_device_unsupported_tip)
                        } else {
                            launchDeviceDetail(it)
                        }
                    } else if (DeviceUtils.isEmptyArcDevice(it)) {
                        // 空的AR设备，进设备详情
                        if (it.isShare && !DeviceUtils.isPaasEnabled()) {
                            // 共享设备，并且又不支持paas，需提示
                            this@DeviceSearchActivity.showToastById(R.string.shared_device_unsupported_tip)
                        } else {
                            launchDeviceDetail(it)
                        }
                    } else {
                        // AS设备，单通道设备，可以直接进播放，hy的除外
                        if (DeviceHelper.isHy(it) ||
                            DeviceHelper.isChime(it)) {
                            // Hy and chime devices skip playback and open settings with channel id
                            // "-1" and the CHANNEL child type.
                            DeviceHomeHelper.openDeviceSettings(
                                this@DeviceSearchActivity,
                                it.deviceId,
                                "-1",
                                DeviceHomeHelper.ChildType.CHANNEL,
                                Constants.DeviceSettingType.DEV_SETTING
                            )
                        } else {
                            // 既然点了，判断是否有通道
                            if (it.channels.size == 1) {
                                // Playback opens only when there is exactly one channel; with zero
                                // or several channels nothing happens here.
                                launchChannelPlayer(it.channels[0])
                            }
                        }
                    }
                }
            }
        }

    }

    override fun onChildClick(dataInfo: Any) {
        // Channel children open the player and AP children open AP settings, while any other child
        // type is ignored. Each lookup runs in its own main-thread coroutine, and the launch
        // methods skip a null result.
        if (dataInfo is DHChannelLite) {
            GlobalScope.launch(Dispatchers.Main) {
                val channel = presenter.getChannelByDeviceId(dataInfo.deviceId, dataInfo.channelId)
                launchChannelPlayer(channel)
            }
        } else if (dataInfo is DHApLite) {
            GlobalScope.launch(Dispatchers.Main) {
                val ap = presenter.getApByDeviceId(dataInfo.deviceId, dataInfo.apId)
                launchApSettings(ap)
            }
        }
    }

    /**
     * 打开Ap设置
     */
    private fun launchApSettings(ap: DHAp?) {
        ap?.let {
            val param = Bundle()
            param.putString("device_id", it.deviceId)
            // ap_id is added only for a non-empty id other than "-1" (compared
            // case-insensitively). Otherwise settings open with device_id alone.
            if (!TextUtils.isEmpty(it.apId) && !"-1".equals(it.apId, ignoreCase = true)) {
                param.putString("ap_id", it.apId)
            }
            // 进入ap详情
            param.putInt(
                "DEVICE_SETTING_TYPE_PARAM",
                Constants.DeviceSettingType.DEV_SETTING.ordinal
            )
            param.putInt("request_code", 0)
            ProviderLocator.getAppProvider().goDeviceSettingActivity(this, param)
        }
    }

    /**
     * 打开设备详情
     */
    private fun launchDeviceDetail(
        it: DHDevice
    ) {
        ARouter.getInstance().build("/DHDeviceModule/activity/DeviceDetailActivity")
            .withString("device_id", it.deviceId).navigation()
    }

    /**
     * 打开播放视频页
     */
    private fun launchChannelPlayer(
        channelItem: DHChannel?
    ) {
        channelItem?.let {
            val param = Bundle()
            // The key is built from the device id, the channel id and 1 for a shared channel or 0
            // otherwise.
            param.putString(
                "CHANNEL_UUID", DeviceHelper.buildKey(
                    channelItem.deviceId, channelItem.channelId,
                    if (channelItem.isShared) 1 else 0
                )
            )
            param.putBoolean("IS_VIDEO_ONLINE", true)
            param.putBoolean("is_go_live_share", false)
            // greenChannel skips ARouter interceptors for this navigation.
            ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(param).greenChannel()
                .navigation()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout and the input manager are both set before the base onCreate runs, so they are
        // ready before any base-class setup.
        setContentView(R.layout.devcie_search_activity)
        mInputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        super.onCreate(savedInstanceState)
    }

    override fun onMessageEvent(event: MessageEvent?) {
        super.onMessageEvent(event)
        // 接收事件,这个位置的搜索也应该更新数据
        if (event?.getCode() == "event_message_device_deleted") {
            // Re-runs the filter with the current input, so a deleted device drops out of the
            // visible results. Other events get only the base handling.
            updateResultList(presenter.filterDevicesByInput(findViewById<EditText>(R.id.search_input_et).text.toString()))
        }
    }

    private fun updateResultList(deviceResultList: List<DHDeviceLite>) {
        // Rebuilds from scratch on every call. For a multi-channel device with two channels and
        // one AP, items gets four entries: the device, both channels, then the AP.
        items.clear()
        if(!deviceResultList.isEmpty()) {
            deviceResultList.forEach {
                val expandableItem = ExpandableItem(it)
                items.add(expandableItem)
                // Channel children are added only for multi-channel devices that have channels,
                // and they are assigned as the item's children.
                if (!it.channelLites.isEmpty() && DeviceHelper.isMultiChannelLite(it)) {
                    val childs = arrayListOf<ChildItem>()
                    it.channelLites.forEach {
                        val childItem = ChildItem(it)
                        childs.add(childItem)
                        items.add(childItem)
                    }
                    expandableItem.children = childs
                }
                if (!it.apLites.isEmpty()) {
                    val childs = arrayListOf<ChildItem>()
                    it.apLites.forEach {
                        val childItem = ChildItem(it)
                        childs.add(childItem)
                        items.add(childItem)
                    }
                    // AP children go to addChildren after any channel children were assigned, and
                    // they are listed after those children in items.
                    expandableItem.addChildren(childs)
                }
            }
            // The empty indicator shows only when the filter returns nothing. In that case the
            // list is still cleared and the adapter is still notified.
            findViewById<TextView>(R.id.devcie_search_result_empty_indicate).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.devcie_search_result_empty_indicate).visibility = View.VISIBLE
        }
        adapter.notifyDataSetChanged()
    }

}
