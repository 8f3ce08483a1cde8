/*
 * Keeps an in-memory list of advertisements from the advertise provider and a cursor into it,
 * exposed through the DeviceSelectView methods. refreshDevices fills the list and rewinds the
 * cursor, setDeviceEditable moves the cursor, the getters read the picture and link URLs of the
 * entry under the cursor, and setDeviceSelectable reports a close event for that entry.
 */
package com.mm.android.devicehomemodule.presenter

import app.provider.ProviderLocator
import com.mm.android.devicehomemodule.constract.DeviceHomeView
import com.mm.android.devicehomemodule.constract.DeviceSelectView
import com.mm.android.mobilecommon.base.mvp.BasePresenter
import com.mm.android.mobilecommon.entity.advertise.AdvertiseInfo
import com.mm.android.mobilecommon.utils.Logger2

class HomeAdvPresenter<T : DeviceHomeView>(view: T) : BasePresenter<T>(view), DeviceSelectView {

    private val advertiseList: ArrayList<AdvertiseInfo> = ArrayList()

    /**
     * Becomes true on the first setDeviceSelectable(false) call and is not reset by
     * refreshDevices.
     */
    private var userClosed = false
    /**
     * Index of the advertisement in use; every reader checks it against the list size, so an empty
     * list yields empty strings instead of an exception.
     */
    private var currentIndex = 0

    /**
     * Whether any advertisement is loaded.
     */
    override fun isDeviceSelected(): Boolean {
        return advertiseList.size > 0
    }

    /**
     * Reloads the home page advertisement list.
     */
    override fun refreshDevices() {
        // Cleared first so a null or empty provider result leaves the list empty rather than
        // stale.
        advertiseList.clear()
        val list = ProviderLocator.getAdvertiseProvider().getAdvertiseInfos()
        if (list != null && list.isNotEmpty()) {
            advertiseList.addAll(list)
        }
        Logger2.log("updateHomePageAdvList", "mAdvertiseList.size:${advertiseList.size}")
        currentIndex = 0
    }

    override fun setDeviceSelectable(selectable: Boolean) {
        if (!selectable) {
            userClosed = true
        }
        if (currentIndex < advertiseList.size) {
            val id = advertiseList[currentIndex].id
            // An id of -1 skips the report, though userClosed has already been set above.
            if (id == -1L) {
                return
            }
            ProviderLocator.getAdvertiseProvider().reportAdvertEvent(id, if (selectable) "checkedClose" else "close", null)
        }
    }

    override fun setDeviceEditable(edit: Boolean) {
        if (edit) {
            currentIndex = 0
        } else {
            if (advertiseList.isNotEmpty()) {
                // Wraps around: with three ads the cursor steps 0, 1, 2, 0.
                currentIndex = if (currentIndex == advertiseList.size - 1) {
                    0
                } else {
                    currentIndex + 1
                }
            }
        }
    }

    override fun getDeviceName(): String {
        return if (currentIndex < advertiseList.size) {
            advertiseList[currentIndex].picUrl
        } else {
            ""
        }
    }

    override fun getDeviceId(): String {
        return if (currentIndex < advertiseList.size) {
            advertiseList[currentIndex].url
        } else {
            ""
        }
    }
}
