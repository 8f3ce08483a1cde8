/*
 * Finds devices, channels and access points for a search screen. The three suspend lookups first
 * ask the device cache. On a miss they fetch the device from the SaaS provider and write it back
 * to the cache, doing that work on the IO dispatcher. Each lookup calls showErrorPage on the view
 * before that work and reload after it, skipping a call when view.get() returns null.
 * filterDevicesByInput reads only the cached lite list and does no fetch, so it finds nothing that
 * no earlier load put into the cache.
 */
package com.mm.android.devicehomemodule.presenter

import android.text.TextUtils
import app.device.util2.DeviceHelper
import app.provider.ProviderLocator
import com.mm.android.devicehomemodule.constract.GroupEditView
import com.mm.android.mobilecommon.base.mvp.BasePresenter
import com.mm.android.mobilecommon.base.mvp.Presenter
import com.mm.android.mobilecommon.entity.device.DHAp
import com.mm.android.mobilecommon.entity.device.DHChannel
import com.mm.android.mobilecommon.entity.device.DHDevice
import com.mm.android.mobilecommon.entity.device.DHDeviceLite
import com.mm.android.mobilecommon.utils.Logger2
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeviceSearchPresenter<T : GroupEditView>(view: T) : BasePresenter<T>(view), Presenter {
    /**
     * Returns the ap from the cache, or from a fresh fetch of its device. Returns null when the
     * fetch throws, returns null, has no aps or has no ap with an equal apId.
     */
    suspend fun getApByDeviceId(deviceId: String?, apId: String?): DHAp? {
        view.get()?.showErrorPage()
        val dhAp = withContext(Dispatchers.IO) {
            var dhAp = ProviderLocator.getDeviceCacheManager().getAp(deviceId, apId)
            if (dhAp == null) {
                // Not cached: fetch the device details and cache them
                try {
                    val device = ProviderLocator.getSaasProvider().getDevice(deviceId, 5000)
                    // A device with an empty ap list is not cached here, so a later lookup for it
                    // fetches again.
                    if (device != null && device.aps.isNotEmpty()) {
                        ProviderLocator.getDeviceCacheManager().cacheDevice(device)
                        for (ap in device.aps) {
                            // The first ap whose apId equals the requested one wins. If none
                            // matches, the device is still cached but null is returned.
                            if (ap.apId == apId) {
                                dhAp = ap
                                break
                            }
                        }
                    }
                } catch (ex: Exception) {
                    Logger2.c(
                        "DeviceSearchPresenter",
                        "getApByDeviceId error:" + ex.message
                    )
                }
            }
            dhAp
        }
        // Runs after the IO block on the caller's context, whether or not a value was found.
        view.get()?.reload()
        return dhAp
    }

    /**
     * Same flow as getApByDeviceId, but it looks through channels. A device is cached only when
     * its channel list is non-empty.
     */
    suspend fun getChannelByDeviceId(deviceId: String?, channelId: String?): DHChannel? {
        view.get()?.showErrorPage()
        val dhChannel = withContext(Dispatchers.IO) {
            var dhChannel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId)
            if (dhChannel == null) {
                // Not cached: fetch the device details and cache them
                try {
                    val device = ProviderLocator.getSaasProvider().getDevice(deviceId, 5000)
                    if (device != null && device.channels.isNotEmpty()) {
                        ProviderLocator.getDeviceCacheManager().cacheDevice(device)
                        for (channel in device.channels) {
                            if (channel.channelId == channelId) {
                                dhChannel = channel
                                break
                            }
                        }
                    }
                } catch (ex: Exception) {
                    Logger2.c(
                        "DeviceSearchPresenter",
                        "getChannelByDeviceId error:" + ex.message
                    )
                }
            }
            dhChannel
        }
        view.get()?.reload()
        return dhChannel
    }

    /**
     * Any non-null fetched device is cached, with no check on its aps or channels.
     */
    suspend fun getDeviceById(deviceId: String?): DHDevice? {
        view.get()?.showErrorPage()
        val dhDevice = withContext(Dispatchers.IO) {
            var device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId)
            if (device == null) {
                // Not cached: fetch the device details and cache them
                try {
                    device = ProviderLocator.getSaasProvider().getDevice(deviceId, 5000)
                    if (device != null) {
                        ProviderLocator.getDeviceCacheManager().cacheDevice(device)
                    }
                } catch (ex: Exception) {
                    Logger2.c(
                        "DeviceSearchPresenter",
                        "deviceDetailsInfoGetByDeviceId error:" + ex.message
                    )
                }
            }
            device
        }
        view.get()?.reload()
        return dhDevice
    }

    /**
     * Returns each cached device at most once, in cache order, when the input is a
     * case-insensitive substring of its name or id, or of one of its channels' or aps' names or
     * ids. For example, input "cam" keeps a device named "Front Camera", and also a device named
     * "X" that has a channel "Cam 2". Empty input matches every non-empty field, so almost all
     * devices come back.
     */
    fun filterDevicesByInput(inputText: String): List<DHDeviceLite> {
        val result = mutableListOf<DHDeviceLite>()
        val allDeviceList = ProviderLocator.getDeviceCacheManager().getDeviceLites()
        Logger2.c("DeviceSearchPresenter", "filterDevicesByInput:" + allDeviceList.size)
        for (item in allDeviceList) {
            var isAdd = false
            // The id is tested only when the name did not match, so a device whose name and id
            // both match is added once.
            if (!TextUtils.isEmpty(item.deviceName) &&
                item.deviceName.lowercase(Locale.getDefault()).contains(inputText.lowercase(Locale.getDefault()))
            ) {
                result.add(item)
                isAdd = true
            }
            if (!isAdd && !TextUtils.isEmpty(item.deviceId) &&
                item.deviceId.lowercase(Locale.getDefault()).contains(inputText.lowercase(Locale.getDefault()))
            ) {
                result.add(item)
            }

            // Channels are searched only for devices that DeviceHelper.isMultiChannelLite accepts.
            // Channel names of single-channel devices never produce a match.
            if (DeviceHelper.isMultiChannelLite(item) && item.channelLites != null) {
                for (channel in item.channelLites) {
                    var isMatch = false
                    if (!TextUtils.isEmpty(channel.channelName) &&
                        channel.channelName.lowercase(Locale.getDefault()).contains(inputText.lowercase(Locale.getDefault()))
                    ) {
                        isMatch = true
                    }
                    if (!isMatch && !TextUtils.isEmpty(channel.channelId) &&
                        channel.channelId.lowercase(Locale.getDefault()).contains(inputText.lowercase(Locale.getDefault()))
                    ) {
                        isMatch = true
                    }
                    // The device may already be in the result from its name, its id or an earlier
                    // channel. The contains check keeps it from being added twice.
                    if (isMatch && !result.contains(item)) {
                        result.add(item)
                    }
                }
            }

            // Aps are searched for every device, without the multi-channel condition used for
            // channels.
            if (item.apLites != null) {
                for (ap in item.apLites) {
                    var isMatch = false
                    if (!TextUtils.isEmpty(ap.apName) &&
                        ap.apName.lowercase(Locale.getDefault()).contains(inputText.lowercase(Locale.getDefault()))
                    ) {
                        isMatch = true
                    }
                    if (!isMatch && !TextUtils.isEmpty(ap.apId) &&
                        ap.apId.lowercase(Locale.getDefault()).contains(inputText.lowercase(Locale.getDefault()))
                    ) {
                        isMatch = true
                    }
                    if (isMatch && !result.contains(item)) {
                        result.add(item)
                    }
                }
            }
        }
        return result
    }

    companion object
}
