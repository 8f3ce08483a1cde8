/*
 * Shows a device's time-zone and daylight-saving settings and saves changes to them, reporting
 * progress and outcomes to a RecordListView. Reading and saving each have two routes. loadDevice
 * and saveSettingsJson go through the DeviceInterfaceManager and report through the shared
 * Subscriber fields. fetchDeviceInfo and saveSettings go through the device provider and report
 * through ErrorHandler messages. The manager exists only when the constructor gets a non-empty
 * serial, so the manager routes depend on that. onClick maps title and row clicks onto view calls.
 */
package app.device.settings;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import app.device.R;
import app.provider.ProviderLocator;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.TimeSettingInfo;
import com.mm.android.olddevicemodule.base.DeviceBaseController;
import com.mm.android.olddevicemodule.model.DeviceInterfaceManager;
import com.mm.android.olddevicemodule.model.result.DeviceTimeResult;
import com.mm.android.olddevicemodule.share.utils.CryptResultUtils;
import com.mm.android.olddevicemodule.view.callback.RecordListView;

import org.json.JSONException;

import rx.Subscriber;

public class DeviceInfoPresenter extends DeviceBaseController {

    private Context context;
    private RecordListView view;

    /**
     * Built only in the constructor, and only when deviceSN is non-empty; otherwise it stays null.
     * loadDevice, saveSettingsJson and the onNext of deviceInfoSubscriber all call through it, so
     * they need a presenter created with a serial.
     */
    private DeviceInterfaceManager manager;

    /**
     * Holds the handler of the latest saveSettings request; saveSettings calls cancel() on the
     * previous one and replaces it before sending a new save.
     */
    private ErrorHandler pendingCallback;

    public DeviceInfoPresenter(Context context, RecordListView view, String deviceSN) {
        this.context = context;
        this.view = view;
        if (!TextUtils.isEmpty(deviceSN)) {
            Device device = DeviceManager.getInstance().getDeviceBySN(deviceSN);
            manager = new DeviceInterfaceManager(device);
        }
    }

    /**
     * onNext and onError update the view. onCompleted does nothing.
     */
    Subscriber<DeviceTimeResult> deviceInfoSubscriber =
            new Subscriber<DeviceTimeResult>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    view.hideProgress();
                    view.showChannel(R.string.common_query_fail_tip);
                    view.onFinish();
                }

                @Override
                public void onNext(DeviceTimeResult result) {
                    view.hideProgress();
                    int error = result.getCode();
                    // Results are shown only for SDK_TYPE and PAAS_TYPE managers; for any other
                    // type onNext just hides progress and nothing else reaches the view.
                    switch (manager.getDeviceType()) {
                        case SDK_TYPE:
                        case PAAS_TYPE:
                            // 20000 is the success code on this route: the result is converted by
                            // toDeviceInfo and shown. Any other code shows the query-failed tip
                            // together with the code and finishes the view.
                            if ( 20000 == error ) {
                                TimeSettingInfo info =
                                        toDeviceInfo(result);
                                view.showDeviceInfo(info);
                            } else {
                                view.showResultCode(R.string.common_query_fail_tip, error);
                                view.onFinish();
                            }
                            break;
                        default:
                            break;
                    }
                }
            };

    /**
     * Copies the area index (converted to a String), time zone, and daylight-saving begin and end
     * times from the result's Device into a new TimeSettingInfo. A null result or a null Device
     * yields an empty TimeSettingInfo rather than null, so showDeviceInfo never receives null from
     * this path.
     */
    private TimeSettingInfo toDeviceInfo(DeviceTimeResult result) {
        TimeSettingInfo device = new TimeSettingInfo();
        if (null != result) {
            Device timeZone = result.getDevice();
            if ( null != timeZone) {
                device.setAreaIndex(String.valueOf(timeZone.getAreaIndex()));
                device.setTimeZone(timeZone.getTimeZone());
                device.setBeginSunTime(timeZone.getBeginSunTime());
                device.setEndSunTime(timeZone.getEndSumTime());
            }
        }
        return device;
    }

    public void loadDevice(String deviceSN) {
        view.showStatus("", false);
        // The reply arrives in deviceInfoSubscriber; addSubscription registers the request with
        // the base controller.
        addSubscription(manager.queryDeviceTime(deviceSN, deviceInfoSubscriber));
    }

    public void fetchDeviceInfo(String deviceSN) {
        view.showStatus("", false);
        // msg.what 1 means success, with the TimeSettingInfo in msg.obj; a null obj only hides
        // progress. Any other what value shows the query-failed tip and finishes the view.
        ProviderLocator.getDeviceProvider().queryTimeSetting(deviceSN, new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                view.hideProgress();
                if (1 == msg.what) {
                    TimeSettingInfo obj = (TimeSettingInfo) msg.obj;
                    if (null != obj) {
                        view.showDeviceInfo(obj);
                    }
                } else {
                    view.showChannel(R.string.common_query_fail_tip);
                    view.onFinish();
                }
            }
        });
    }

    Subscriber<Integer> saveSubscriber =
            new Subscriber<Integer>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    view.hideProgress();
                    view.showChannel(R.string.common_time_conversion_setting_failed);
                }

                @Override
                public void onNext(Integer error) {
                    view.hideProgress();
                    // 20000 shows the success tip and calls onRefresh so the view reloads. Other
                    // codes show the failure tip with the code, while onError shows the failure
                    // tip without a code.
                    if (20000 == error) {
                        view.showChannel(R.string.common_time_conversion_setting_success);
                        view.onRefresh();
                    } else {
                        view.showResultCode(R.string.common_time_conversion_setting_failed, error);
                    }
                }
            };

    /**
     * Serializes newInfo to JSON with CryptResultUtils and sends it through the manager, and the
     * reply goes to saveSubscriber. If serialization throws JSONException, the stack trace is
     * printed and no request is sent.
     */
    public void saveSettingsJson(String sn, TimeSettingInfo newInfo) {
        view.showStatus("", false);
        try {
            String protocol = CryptResultUtils.toJson(newInfo);
            addSubscription(manager.setTimeInfo(sn, protocol, saveSubscriber));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveSettings(String deviceSN, TimeSettingInfo newInfo) {
        if (null != pendingCallback) {
            pendingCallback.cancel();
            pendingCallback = null;
        }
        pendingCallback = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                view.hideProgress();
                if (msg.what == 1) {
                    boolean ret = (Boolean) msg.obj;
                    if (ret) {
                        view.showChannel(R.string.common_time_conversion_setting_success);
                        view.onRefresh();
                    }
                } else {
                    view.showChannel(R.string.common_time_conversion_setting_failed);
                }
            }
        };
        view.showStatus("", false);
        // The time zone is turned into a String by concatenating it with "". When what is 1, a
        // true obj shows success and refreshes, while a false obj only hides progress; any other
        // what shows the failure tip.
        ProviderLocator.getDeviceProvider().saveTimeSetting(deviceSN, newInfo.getAreaIndex(),
                ""+newInfo.getTimeZone(), newInfo.getBeginSunTime(), newInfo.getEndSunTime(), pendingCallback);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // title_left shows progress and title_right retries. The two dialog rows pass 150 or 151
        // to showDialog, and text_switch sets loading to the inverse of hasPermission.
        int id = view.getId();
        if (id == R.id.title_left) {
            this.view.showProgress();
        } else if (id == R.id.title_right) {
            this.view.onRetry();
        } else if (id == R.id.holder_reset_add) {
            this.view.showDialog(context, 150);
        } else if (id == R.id.text_switch) {
            this.view.setLoading(!this.view.hasPermission());
        } else if (id == R.id.holder_device_debug) {
            this.view.showDialog(context, 151);
        }
    }
}
