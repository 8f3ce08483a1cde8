/*
 * Declares callbacks for loading device information: showing it, progress, error codes, and load
 * success or failure.
 */
package com.mm.android.olddevicemodule.view.callback;

public interface DeviceInfoView {
    //显示设备信息
    void showDeviceInfo();
    //显示错误码
    void showErrorCode(int errorCode);
    //显示进度提示
    void showProgress();
    //加载成功时调用
    void onLoadComplete();
    //加载失败时调用
    void onLoadFailed();
}
