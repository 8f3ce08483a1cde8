/*
 * Presenter for changing a device account password. loadIntent resolves the device from the cache.
 * saveSettingTriple checks the new password against its confirmation, encrypts the old and new
 * passwords with the OEM crypto key and the device id, and sends them with the device username to
 * the model. The reply handler either shows a success toast and then the progress view, or shows
 * an error toast. destroy releases the model and cancels any pending reply.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import app.provider.ProviderLocator;
import app.resource.ErrorCodeHelper;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.PermissionPresenter;
import com.mm.android.devicemodule.contract.ProgressView;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.PasswordChecker;
import com.mm.android.oemconfigmodule.data.OemDataManager;

public class PasswordPresenter<T extends ProgressView, F extends DeviceModel> extends BasePresenter<T> implements PermissionPresenter {

    private F model;
    private String deviceId;
    protected DHDevice device;
    ErrorHandler modifyCallback;

    public PasswordPresenter(T v){
        super(v);
        model = (F)new DeviceManagerImpl();
    }

    /**
     * Turns the checker's code into a result. Three codes give the invalid-input toast, 60001
     * gives the not-confirmed toast, 60005 gives the not-equal toast, and every other code passes.
     * Each failure shows its toast and returns false.
     */
    private boolean verifyPassword(String oldPassword, String newPassword) {
        int verify = PasswordChecker.checkPassword(oldPassword, newPassword, view.get().getContext2());
        if (verify != 59999 && verify != 60002 && verify != 60003) {
            if (verify == 60001) {
                view.get().showToastById(StringRes.ap_network_connect_new_pwd_notconfirm);
                return false;
            } else if (verify == 60005) {
                view.get().showToastById(StringRes.ap_network_connect_new_pwd_notequal);
                return false;
            } else {
                return true;
            }

        } else {
            view.get().showToastById(StringRes.ap_netword_connect_pwd_invalid_input);
            return false;
        }

    }
    @Override
    public boolean hasPermission() {
        // Always reports no permission.
        return false;
    }

    @Override
    public void loadIntent(Intent intent) {
        // The base class sees the intent even when it is null or has no extras.
        super.handleIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            deviceId = intent.getStringExtra("device_id");
            if (!TextUtils.isEmpty(deviceId)) {
                device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
            }
        }
    }

    @Override
    public void saveSettingTriple(String oldPwd, String newPwd, String confirmNewPwd) {
        // Only the new password and its confirmation go to the checker; the old password is not
        // checked here.
        if (!verifyPassword(newPwd, confirmNewPwd)){
            return;
        }

        modifyCallback = new WeakHandler(view) {
            @Override
            protected void onHandle(Message msg) {
                if(msg == null)
                    return;

                if (msg.what == 1) {
                    PasswordPresenter.this.view.get().showToastById(StringRes.device_module_setting_success);
                    PasswordPresenter.this.view.get().showProgress();
                } else {
                    // Error code 3036 gets its own string, and other codes use ErrorCodeHelper's
                    // text for that code.
                    if(msg.arg1 == 3036){
                        PasswordPresenter.this.view.get().showToast(PasswordPresenter.this.view.get().getContext2().getString(StringRes.device_module_upgrade_operation_fail_due_to_encry));
                    }else {
                        PasswordPresenter.this.view.get().showToast(ErrorCodeHelper.getMessage(msg.arg1, PasswordPresenter.this.view.get().getContext2()));
                    }
                }
            }

            @Override
            protected void onPrepare() {
                PasswordPresenter.this.view.get().reload();
            }

            @Override
            public void onFinish() {
                PasswordPresenter.this.view.get().showErrorPage();
            }
        };
        // Relies on loadIntent having found the device in the cache.
        String deviceName = device.getDeviceUsername();
        // Each password is encrypted with the OEM crypto key, with the device id as the third
        // argument.
        String oldPasswd = CryptoUtils.encrypt(OemDataManager.getInstance().getCryptoKey(), oldPwd, device.getDeviceId());
        String newPasswd = CryptoUtils.encrypt(OemDataManager.getInstance().getCryptoKey(), newPwd, device.getDeviceId());
        model.updateDeviceAccount(deviceId, deviceName,oldPasswd,newPasswd, modifyCallback);
    }

    @Override
    public void destroy() {
        // Releasing the model and cancelling the handler keep a late reply from reaching the view
        // after destroy.
        if (model != null) {
            model.release();
            model = null;
        }
        if (modifyCallback != null) {
            modifyCallback.cancel();
            modifyCallback = null;
        }
    }
}
