package com.mm.android.deviceaddmodule.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.mm.android.deviceaddmodule.contract.WifiPresenter;
import com.mm.android.deviceaddmodule.contract.ScanView;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.scan.model.DeviceAddResult;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;

import java.lang.ref.WeakReference;

/**
 * Presenter of the scan step: reads the device label's code, asks the server about the device
 * and moves the flow on. A label code looks like "{SN:AB12,DT:M1,RC:p}" (keys in any order; SC
 * may stand for RC, IMEI may follow); any other text is taken as a bare serial number.
 */
public class ScanPresenter implements WifiPresenter {

    /** Server answer for a serial number it does not know. */
    static final int DEVICE_NOT_EXIST = 3010;

    protected final WeakReference<ScanView> viewRef;
    private boolean running;

    public ScanPresenter(ScanView view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void release() {
        running = false;
    }

    @Override
    public DeviceAddResult parseResult(String text, String imei) {
        DeviceAddResult result = new DeviceAddResult();
        result.setImeiCode(imei);
        String content = text == null ? "" : text.trim();
        if (content.startsWith("{") && content.endsWith("}")) {
            content = content.substring(1, content.length() - 1);
        }
        if (content.contains(":")) {
            for (String field : content.split(",")) {
                int colon = field.indexOf(':');
                if (colon <= 0) {
                    continue;
                }
                String key = field.substring(0, colon).trim().toUpperCase();
                String value = field.substring(colon + 1).trim();
                if ("SN".equals(key)) {
                    result.setDeviceSn(value);
                } else if ("DT".equals(key)) {
                    result.setDeviceModel(value);
                } else if ("RC".equals(key) || "SC".equals(key)) {
                    result.setDeviceCode(value);
                } else if ("IMEI".equals(key) && TextUtils.isEmpty(imei)) {
                    result.setImeiCode(value);
                }
            }
        } else {
            result.setDeviceSn(content);
        }
        return result;
    }

    /**
     * Stores the serial and code in the flow's add info and asks the server about the device;
     * the page goes on when the server knows it.
     */
    @Override
    public DeviceAddResult addDevice(String deviceSn, String deviceCode) {
        final DeviceAddResult result = new DeviceAddResult();
        result.setDeviceSn(deviceSn);
        result.setDeviceCode(deviceCode);
        if (isSnInvalid(deviceSn)) {
            ScanView view = viewRef.get();
            if (view != null) {
                view.showSearchError();
            }
            return result;
        }
        DeviceAddInfo info = DeviceAddManager.getInstance().getDeviceAddInfo();
        info.setDeviceSn(deviceSn);
        info.setRegCode(deviceCode);
        ScanView view = viewRef.get();
        if (view != null) {
            view.setLoading(true);
        }
        DeviceAddManager.getInstance().requestDeviceInfo(deviceSn, "", "", info.getImeiCode(), new ErrorHandler() {
            @Override
            public void processMessage(Message message) {
                onDeviceInfo(message);
            }
        });
        return result;
    }

    private void onDeviceInfo(Message message) {
        ScanView view = viewRef.get();
        if (!running || view == null) {
            return;
        }
        view.setLoading(false);
        if (message.what == 1 && isOfflineWiredCamera(message.obj)) {
            view.showLoading();
        } else if (message.what == 1) {
            view.showAddBoxTip();
        } else if (message.arg1 == DEVICE_NOT_EXIST) {
            view.showDeviceNotFound();
        } else {
            view.showSearchError();
        }
    }

    /**
     * A camera the server knows but has not seen online, and that is not set up through its own
     * hotspot: it is looked for on the local network first, where it may still need initialising.
     */
    private static boolean isOfflineWiredCamera(Object answer) {
        if (!(answer instanceof DeviceAddInfo)) {
            return false;
        }
        DeviceAddInfo info = (DeviceAddInfo) answer;
        return DeviceAddInfo.Status.offline.name().equals(info.getStatus())
                && (info.getConfigMode() == null || !info.getConfigMode().contains(DeviceAddInfo.ConfigMode.SoftAP.name()));
    }

    /**
     * A serial is 8 to 32 letters and digits.
     */
    @Override
    public boolean isSnInvalid(String sn) {
        return TextUtils.isEmpty(sn) || !sn.matches("[A-Za-z0-9]{8,32}");
    }

    /**
     * The IMEI is optional; when given it is 15 digits.
     */
    @Override
    public boolean isImeiInvalid(String imei) {
        return !TextUtils.isEmpty(imei) && !imei.matches("[0-9]{15}");
    }

    public boolean isPasswordInvalid(String password) {
        return TextUtils.isEmpty(password);
    }

    public boolean isPasswordTooShort(String password) {
        return TextUtils.isEmpty(password) || password.length() < 6;
    }

    /**
     * The new password as the device will get it; the code is empty when both entries differ.
     */
    public DeviceAddResult checkPassword(String oldPassword, String newPassword) {
        DeviceAddResult result = new DeviceAddResult();
        result.setDeviceSn(DeviceAddManager.getInstance().getDeviceAddInfo().getDeviceSn());
        result.setDeviceCode(TextUtils.equals(oldPassword, newPassword) ? newPassword : "");
        return result;
    }

    public boolean canSkip() {
        return false;
    }
}
