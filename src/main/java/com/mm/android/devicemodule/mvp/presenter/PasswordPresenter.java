package com.mm.android.devicemodule.mvp.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.FourStringView;
import com.mm.android.devicemodule.contract.SimpleActionView;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;


/**
 * Sets (or changes) the video-encryption password of a device: the password, already encrypted
 * with the OEM secret key, is sent as the device's stream secret key (things.media.SecretKeyAdd)
 * with the access token the screen was opened with, and the cached device is then in custom
 * encryption mode (DeviceModel.setDeviceAlias). The view is told onPasswordSaved on success.
 */
public class PasswordPresenter<T extends SimpleActionView> extends BasePresenter<T> implements FourStringView {

    public PasswordPresenter(T view) {
        super(view);
    }

    private T getView() {
        T v = view.get();
        return v != null && v.isActive() ? v : null;
    }

    @Override
    public void setEncryptionPassword(final String deviceId, final String password, final String passwordType,
                                      final String accessToken) {
        new DeviceManagerImpl().setDeviceAlias(deviceId, password, accessToken, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                T v = getView();
                if (v == null) {
                    return;
                }
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    v.onPasswordSaved();
                } else {
                    v.showToastById(StringRes.SAVE_FAILED);
                }
            }
        });
    }
}
