/*
 * Inflates the advertise layout with no parent and forwards clicks on its image and close button
 * to the owning AdvertisePlugin, which decides what each one does.
 */
package com.mm.android.devicehomemodule.p_home.advertise

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.mm.android.devicehomemodule.R

class AdvertiseView(private val plugin: AdvertisePlugin) : View.OnClickListener {
    private val closeButton: ImageView
    val advImage: ImageView

    fun detach() {
        val rootViewParent = rootView.parent as? ViewGroup
        rootViewParent?.removeView(rootView)
    }

    /**
     * Must stay above init: Kotlin runs initializers in source order, so init needs rootView
     * already inflated.
     */
    val rootView: View = LayoutInflater.from(plugin.context).inflate(R.layout.device_home_advertise_view, null, false)

    init {
        closeButton = rootView.findViewById(R.id.close_btn)
        closeButton.setOnClickListener(this)
        advImage = rootView.findViewById(R.id.adv_img)
        advImage.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        plugin.onClick(v)
    }
}
