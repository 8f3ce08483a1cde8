/*
 * Declares what a device-adding flow asks of an implementation: opening the scanner, Wi-Fi, help,
 * result and peripheral screens, parsing a scan result Intent, carrying Wi-Fi credentials and
 * DeviceAddInfo, and reporting steps and errors as ints. The interface itself keeps no state, so
 * any link between setStep and getCurrentStep exists only in an implementation.
 */
package app.device.add;

import androidx.fragment.app.FragmentActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.mm.android.mobilecommon.base.Provider;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;

public interface AddDeviceNavigator extends Provider {
    // 打开扫描二维码
    void openScanner(Activity activity);

    // 开始设备绑定流程
    void startAddFlow(String deviceId, int addType, boolean noCrop, String linkageDeviceId, String step);

    // 获取指定步骤的标题
    String getStepTitle(int step);

    // 获取当前步骤
    int getCurrentStep();

    // 打开WiFi设置
    void openWifiSettings(Context context);

    // 提交设备信息
    void submitAddInfo(DeviceAddInfo deviceAddInfo);

    // 连接WiFi
    void connectWifi(String wifiName, String wifiPassword, Handler handler);

    // 解析二维码结果
    String parseQrResult(Intent data);

    // 打开帮助页面
    void openHelp(Context context);

    // 打开绑定结果页面
    void openResultPage(Activity activity, String linkageId, String linkageDeviceId, String resultCode);

    // 保存WiFi信息
    void saveWifi(String wifiName, String wifiPassword);

    // 设置当前步骤
    void setStep(int step);

    // 显示错误信息
    void showError(int errorCode);

    // 获取WiFi名称
    String getSsid();

    // Called by the modules.
    void openPeripheralPage(Context context);
    void onDeviceAddFinished(Context context);
    void saveDeviceInfo(DeviceAddInfo info);
    /**
     * Returns nothing, so the login outcome can reach the caller only through the Handler or some
     * other channel.
     */
    void loginDevice(String deviceSn, String password, Handler handler);
    void setLoginChannel(int channelNum);
    String getErrorMessage(int errorCode);
    void startCall(FragmentActivity activity);
    void onLoginSuccess(Context context);
}
