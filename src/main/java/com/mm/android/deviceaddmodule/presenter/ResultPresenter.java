package com.mm.android.deviceaddmodule.presenter;

import com.mm.android.deviceaddmodule.DeviceAddStrings;
import com.mm.android.deviceaddmodule.contract.ConnectStatePresenter;
import com.mm.android.deviceaddmodule.contract.ConnectStateView;

import java.lang.ref.WeakReference;

/**
 * Presenter of the result page. The code the page was opened with says what went wrong: it
 * picks the title and how back behaves (a timeout returns to the step before it, a locked device
 * ends the flow).
 */
public class ResultPresenter implements ConnectStatePresenter {

    /** Camera or other permission missing, and the permission page. */
    public static final int PERMISSION_CAMERA = 1001;
    public static final int PERMISSION_REQUEST = 1002;
    public static final int SEARCH_ERROR = 1003;
    public static final int DEVICE_NOT_FOUND = 1004;
    /** The device was not found on the local network. */
    public static final int DEVICE_SEARCH_FAILED = 5001;
    public static final int DEVICE_INIT_FAILED = 5002;
    public static final int CLOUD_CONNECT_TIMEOUT = 6002;
    /** Too many wrong device passwords: the device is locked. */
    public static final int DEVICE_LOCKED = 7005;
    public static final int AP_CONNECT_TIMEOUT = 8002;

    private final WeakReference<ConnectStateView> viewRef;
    private int code;

    public ResultPresenter(ConnectStateView view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void init(int code) {
        this.code = code;
        ConnectStateView view = viewRef.get();
        if (view == null) {
            return;
        }
        switch (code) {
            case PERMISSION_CAMERA:
            case PERMISSION_REQUEST:
                view.hideTitles();
                view.hideFooter();
                break;
            case DEVICE_SEARCH_FAILED:
            case DEVICE_INIT_FAILED:
                view.showError(DeviceAddStrings.dev_add_tip_can_not_get_network_info, 0, null, false);
                break;
            case CLOUD_CONNECT_TIMEOUT:
            case AP_CONNECT_TIMEOUT:
                view.showError(DeviceAddStrings.cloud_connect_timeout, 0, null, false);
                break;
            case DEVICE_LOCKED:
                view.showError(DeviceAddStrings.DEVICE_LOGIN_FAILED, 0, null, false);
                break;
            case SEARCH_ERROR:
                view.showError(DeviceAddStrings.requestFailedTip, 0, null, false);
                break;
            case DEVICE_NOT_FOUND:
                view.showError(DeviceAddStrings.deviceNotFound, 0, null, false);
                break;
            default:
                view.showError(DeviceAddStrings.ADD_DEVICE_FAILED, 0, null, false);
                break;
        }
    }

    @Override
    public boolean isTitleBlank() {
        return code == PERMISSION_CAMERA || code == PERMISSION_REQUEST;
    }

    @Override
    public boolean shouldFinish() {
        return code == DEVICE_LOCKED;
    }

    @Override
    public boolean shouldIntercept() {
        return code == CLOUD_CONNECT_TIMEOUT || code == AP_CONNECT_TIMEOUT || code == DEVICE_SEARCH_FAILED;
    }
}
