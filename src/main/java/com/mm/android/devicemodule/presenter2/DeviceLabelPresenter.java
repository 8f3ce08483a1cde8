/*
 * Backs a device label screen: it takes a DeviceLabelInfo and a DHDevice from the intent and
 * passes their fields, decrypted where needed, to the view through the ConnectionPresenter
 * getters. dispatchIntentData must run first, because the getters read mLabelInfo or mDevice
 * without null checks. The same getters feed buildQrCodeText, whose text getSnapshot turns into an
 * image.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import app.provider.ProviderLocator;

import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.contract.ConnectionPresenter;
import com.mm.android.devicemodule.contract.EmptyView2;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.DeviceLabelInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.oemconfigmodule.config.OemConfigManager;

public class DeviceLabelPresenter<T extends EmptyView2, F extends DeviceModel>
        extends BasePresenter<T> implements ConnectionPresenter {

    private DeviceLabelInfo mLabelInfo;
    private DHDevice        mDevice;
    private F               mModel = (F)new DeviceManagerImpl();

    public DeviceLabelPresenter(T view) {
        super(view);
    }

    /**
     * Builds brace-wrapped, comma-separated key:value text. SN is the label's device id and DT its
     * type. For PaaS devices the decrypted code follows under SC or RC, and since isRecording
     * returns false it is always RC; an empty code is skipped. IMEI is added when the decrypted
     * IMEI is non-empty. Example: id "A1", type "T", a PaaS device, code "c" and no IMEI give
     * {SN:A1,DT:T,RC:c}.
     */
    private String buildQrCodeText() {
        StringBuffer qrCodeText = new StringBuffer();
        qrCodeText.append("{");
        qrCodeText.append("SN:" + getChannelName());
        qrCodeText.append(",DT:" + getSerialNumber());

        if (!mDevice.isNonPaasDevice()) {
            if (isRecording()) {
                if (!TextUtils.isEmpty(getDeviceName())) {
                    qrCodeText.append(",SC:" + getDeviceName());
                }
            } else {
                if (!TextUtils.isEmpty(getDeviceName())) {
                    qrCodeText.append(",RC:" + getDeviceName());
                }
            }
        }

        if (!TextUtils.isEmpty(getUsername())) {
            qrCodeText.append(",IMEI:" + getUsername());
        }
        qrCodeText.append("}");
        return qrCodeText.toString();
    }

    @Override
    public boolean isOnline() {
        if (!mDevice.isNonPaasDevice()) {
            return true;
        }
        return false;
    }

    /**
     * Reads PARAM and DEVICE_INFO as serialized extras. If either is missing it asks the view to
     * finish, because the getters dereference both.
     */
    @Override
    public void dispatchIntentData(Intent intent) {
        super.handleIntent(intent);
        Bundle data = intent.getExtras();
        if (data != null) {
            if (data.containsKey("PARAM")) {
                mLabelInfo = (DeviceLabelInfo)data.getSerializable("PARAM");
            }
            if (data.containsKey("DEVICE_INFO")) {
                mDevice = (DHDevice)data.getSerializable("DEVICE_INFO");
            }
        }

        if (mLabelInfo == null || mDevice == null) {
            view.get()
                 .finish();
        }
    }

    @Override
    public String getSerialNumber() {
        return TextUtils.isEmpty(mLabelInfo.getType()) ? ""
                : mLabelInfo.getType();
    }

    /**
     * Decrypts the stored IMEI with the OEM config key and the label's device id; a null or empty
     * result becomes "".
     */
    @Override
    public String getUsername() {
        String username = CryptoUtils.decrypt(
                OemConfigManager.getInstance()
                                .getEncryptKey(), mLabelInfo.getImei(), mLabelInfo.getDeviceId());
        return TextUtils.isEmpty(username) ? "" : username;
    }

    /**
     * Renders the QR text into a 160 dp square, converted to pixels with the view's context.
     */
    @Override
    public Bitmap getSnapshot() {
        return ProviderLocator.getDeviceAddProvider()
                              .getThumbnail(buildQrCodeText(), ClickUtils.dp2px(view.get()
                                                                   .getViewContext(), 160F), ClickUtils
                                      .dp2px(view.get()
                                              .getViewContext(), 160f));
    }

    @Override
    public boolean isLocked() {
        return mDevice.hasAbility("RegCode");
    }

    @Override
    public String getDeviceName() {
        // Same decryption as getUsername, applied to the label's code.
        String pass = CryptoUtils.decrypt(
                OemConfigManager.getInstance()
                                .getEncryptKey(), mLabelInfo.getCode(), mLabelInfo.getDeviceId());
        return TextUtils.isEmpty(pass) ? "" : pass;
    }

    @Override
    public String getChannelName() {
        return TextUtils.isEmpty(mLabelInfo.getDeviceId()) ? "" : mLabelInfo.getDeviceId();
    }

    /**
     * Ids shorter than four characters are returned unchanged. Otherwise the result joins, with
     * dashes, a prefix picked by app type, the label type and the id's last four characters: id
     * "AB12345", type "T" and app type 1 give "Im-T-2345".
     */
    @Override
    public String getPassword() {
        if (getChannelName().length() < 4) {
            return getChannelName();
        }
        return (ProviderLocator.getAppProvider()
                               .getAppType() == 1 ? "Im" : "lc") + "-" + getSerialNumber() + "-"
                + getChannelName().substring(
                getChannelName().length() - 4, getChannelName().length());
    }

    @Override
    public boolean isRecording() {
        return false;
    }
}
