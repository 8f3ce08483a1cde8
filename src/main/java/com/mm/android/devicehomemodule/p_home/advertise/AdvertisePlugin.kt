/*
 * Builds a dismissable advertise banner for the device home screen and decides when it is shown.
 * On construction it inflates the banner through AdvertiseView and, when the OEM config enables
 * advertising, asks the presenter to refresh and loads the image named by presenter.deviceName.
 * Clicks from the banner come back through onClick: the image opens a web page at
 * presenter.deviceId, and the close button goes to the outer listener. getAdvertiseView reloads
 * and detaches the banner before returning it, so a caller can add it to a new parent.
 */
package com.mm.android.devicehomemodule.p_home.advertise

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.provider.ProviderLocator
import com.mm.android.devicehomemodule.R
import com.mm.android.devicehomemodule.constract.DeviceHomeView
import com.mm.android.devicehomemodule.constract.DeviceSelectView
import com.mm.android.devicehomemodule.presenter.HomeAdvPresenter
import com.mm.android.mobilecommon.base.BasePlugin
import com.mm.android.oemconfigmodule.config.OemConfigManager

class AdvertisePlugin(context: Activity, private val outerListener: View.OnClickListener?) : BasePlugin<DeviceSelectView>(context), View.OnClickListener, DeviceHomeView {
    private val advertiseView: AdvertiseView

    init {
        // Must run before initAdvertise, which reads advertiseView inside loadImage;
        // AdvertiseView's constructor already wires its clicks back to this plugin.
        advertiseView = AdvertiseView(this)
        initAdvertise()
    }

    override fun createPresenter(): DeviceSelectView {
        return HomeAdvPresenter(this)
    }

    override fun onClick(v: View?) {
        when {
            v?.id == R.id.adv_img -> {
                // Nothing opens when the presenter's deviceId is null or empty.
                if (!TextUtils.isEmpty(presenter.deviceId)) {
                    val bundle = Bundle()
                    bundle.putString("url", presenter.deviceId)
                    bundle.putBoolean("IS_SUPORT_SHARE", true)
                    ProviderLocator.getAppProvider().startWebActivity(context, bundle)
                }
            }
            v?.id == R.id.close_btn -> {
                outerListener?.onClick(v)
            }
        }
    }

    // Hides the whole advertise view when there is no image address
    private fun loadImage(url: String?) {
        if (url.isNullOrEmpty()) {
            advertiseView.rootView.visibility = View.GONE
        } else {
            advertiseView.rootView.visibility = View.VISIBLE
            ProviderLocator.getAdvertiseProvider().loadAdvertiseImage(advertiseView.advImage, url)
        }
    }

    fun loadAdvertise() {
        if (OemConfigManager.getInstance().isAdvertiseEnabled() && presenter.isDeviceSelected) {
            presenter.setDeviceEditable(false)
            loadImage(presenter.deviceName)
        }
    }

    fun getAdvertiseView(): View? {
        if (presenter.isDeviceSelected) {
            loadAdvertise()
            // Removing the root from any old parent avoids the error ViewGroup.addView throws for
            // a view that already has a parent.
            advertiseView.detach()
            return advertiseView.rootView
        }
        return null
    }

    fun hideAdvertise() {
        advertiseView.detach()
        presenter.setDeviceSelectable(false)
    }

    // Returns whether the OEM configuration allows the advertise to be shown
    fun initAdvertise() : Boolean {
        if (OemConfigManager.getInstance().isAdvertiseEnabled()) {
            presenter.refreshDevices()
            presenter.setDeviceEditable(true)
            loadImage(presenter.deviceName)
            return true
        }
        return false
    }

}
