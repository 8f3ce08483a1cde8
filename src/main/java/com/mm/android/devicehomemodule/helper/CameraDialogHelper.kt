/*
 * Gates the start of adding a device. When the account provider reports that adding is restricted,
 * it shows an account dialog instead; otherwise it asks for the camera permission and, once that
 * is granted, routes to the device-add screen. A separate options dialog offers a help link and
 * passes its confirm click to the caller. Every dialog is shown through the wrapped fragment's
 * fragment manager, so the fragment must be attached when any of these methods is called.
 */
package com.mm.android.devicehomemodule.helper

import android.Manifest
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import app.shared.core.R
import app.provider.ProviderLocator
import com.alibaba.android.arouter.launcher.ARouter
import com.mm.android.mobilecommon.base.TaskBase
import com.mm.android.mobilecommon.common.PermissionHelper
import com.mm.android.mobilecommon.dialog.MessageDialog

/**
 *  相机权限处理工具类
 */
class CameraDialogHelper(private val fragment: Fragment) {

    /**
     * Built once from the same fragment, so every camera request made by this helper goes through
     * this one PermissionHelper.
     */
    private val permissionHelper: PermissionHelper = PermissionHelper(fragment)

    /**
     * 检测相机权限
     */
    fun checkCameraPermission(deviceParam: String?, confirm: Boolean) {
        // While adding is restricted, the camera permission is never requested. A true confirm
        // picks the account-permission dialog and a false one picks the login dialog.
        if (ProviderLocator.getAccountProvider().isAddDeviceRestricted()) {
            if (confirm) {
                showConfirmDialog()
            } else {
                showSetupDialog()
            }
        } else {
            // The callback carries deviceParam, so the device-add screen receives it only after
            // the permission is granted.
            permissionHelper.requestPermissions(arrayOf(Manifest.permission.CAMERA),
                DeviceAddRouteCallback(deviceParam))
        }
    }

    fun showOptionsDialog(listener: View.OnClickListener) {
        val dialog = MessageDialog.Builder(fragment.activity)
            .setTitle(R.string.options_dialog_title)
            .setMessage(R.string.options_dialog_message)
            .setLinkText(R.string.options_dialog_link) { _, _, _ ->
                val bundle = Bundle()
                // The link opens the provider's help URL in the app's web page, with the share
                // flag set.
                bundle.putString("url", ProviderLocator.getAppProvider().getHelpUrl())
                bundle.putBoolean("IS_SUPORT_SHARE", true)
                ProviderLocator.getAppProvider().openWebPage(fragment.activity, bundle)
            }
            .setLeftButton(R.string.dialog_cancel) { dialog, _, _ ->
                dialog.dismiss()
            }
            .setRightButton(R.string.options_dialog_confirm) { dialog, _, _ ->
                listener.onClick(dialog.view)
            }
            .build()

        // The !! throws if the fragment has no fragment manager, for example when it is not
        // attached. The dialog's class name is used as the tag.
        dialog.show(fragment.fragmentManager!!, dialog.javaClass.name)
    }

    /**
     * OK starts account login from the fragment's activity, and cancel has no listener.
     */
    private fun showSetupDialog() {
        val dialog = MessageDialog.Builder(fragment.activity)
            .setTitle(R.string.setup_dialog_title)
            .setLeftButton(R.string.dialog_cancel, null)
            .setRightButton(R.string.dialog_ok) { _, _, _ ->
                ProviderLocator.getAccountProvider().startAccountLogin(fragment.activity, 3000);
            }
            .build()

        dialog.show(fragment.fragmentManager!!, dialog.javaClass.name)
    }

    /**
     * Same shape as the setup dialog, but OK asks the account provider for account permission
     * instead of starting login.
     */
    private fun showConfirmDialog() {
        val dialog = MessageDialog.Builder(fragment.activity)
            .setTitle(R.string.confirm_dialog_title)
            .setLeftButton(R.string.dialog_cancel, null)
            .setRightButton(R.string.dialog_ok) { _, _, _ ->
                ProviderLocator.getAccountProvider().requestAccountPermission(fragment.activity, 3001);
            }
            .build()

        dialog.show(fragment.fragmentManager!!, dialog.javaClass.name)
    }

    /**
     * Navigates only on grant, and leaves other outcomes to TaskBase. A null or empty deviceParam
     * opens the device-add screen with no extras; otherwise it passes device_param and sets
     * hub_pair_param to false.
     */
    class DeviceAddRouteCallback(private val deviceParam: String?) : TaskBase() {
        override fun onGranted() {
            if (TextUtils.isEmpty(deviceParam)) {
                ARouter.getInstance().build("/DeviceAddModule/activity/DeviceAddActivity").navigation()
            } else {
                ARouter.getInstance().build("/DeviceAddModule/activity/DeviceAddActivity")
                    .withString("device_param", deviceParam)
                    .withBoolean("hub_pair_param", false)
                    .navigation()
            }
        }
    }
}
