package app.bridge;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.things.GroupListPageInfo;
import com.mm.android.mobilecommon.entity.device.DHGroupDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.GroupChannelInfo;
import java.util.Map;
import androidx.fragment.app.FragmentActivity;
import android.content.Intent;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import app.hub.core.async.executor.AsyncExecutor;
import app.p2p.P2pLoginManager;
import app.core.module.common.user.rights.UserRightsChecker;
import app.provider.ProviderLocator;
import app.device.manage.DeviceOperator;
import app.common.base.util.task.BackgroundTaskRunner;
import base.common.app.task.worker.BusinessTask;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.common.baseclass.EventMessage;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.olddevicemodule.entity.CoverParam;
import com.mm.android.logic.params.CoverRequest;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.entity.CollectionPointInfo;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.TimeSettingInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.p2pDevice.entity.P2PDeviceRequest;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.ErrorReporter;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;

/**
 * 设备控制-实现DeviceOperator
 */
@Route(path = "/apiModule/provider/DeviceProvider")
public class DeviceControl implements DeviceOperator<DHDevice> {

    /**
     * Handler replies in this class use what = 1 for success, with the result in obj, and what = 2
     * for failure, with the error code in arg1. A failure that is not a BusinessException sends
     * arg1 = 1 and arg2 = 1. taskRunner is created only in initialize, so setEnabled and
     * setAlarmEnabled need initialize to have run first.
     */
    private BackgroundTaskRunner taskRunner;

    @Override
    public void initialize(Context ctx) {
        taskRunner = new BackgroundTaskRunner();
    }

    @Override
    public void deleteDevice(String deviceId) throws BusinessException {
        // The cached device wins. The remote lookup, with timeout 15 * 1000 = 15000, runs only on
        // a cache miss, and its result is then cached.
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        if (device == null) {
            device = ProviderLocator.getSaasProvider().getDeviceInfo(deviceId, 15 * 1000);
            ProviderLocator.getDeviceCacheManager().cacheDevice(device);
        }
    }


    @Override
    public void bindDevice(String deviceId, String password, String name, Handler resultHandler) {
        // Binding runs off the caller's thread. A null resultHandler means the outcome is dropped;
        // updateFlag relies on this by passing null.
        AsyncExecutor.submit(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    boolean result = ProviderLocator.getSaasProvider().bind(deviceId, password, name, 15 * 1000);
                    if (resultHandler != null) {
                        resultHandler.obtainMessage(1, result).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (resultHandler != null) {
                        // A BusinessException's errorCode goes in arg1. Any other exception sends
                        // arg1 = 1, so code 1 is also what an unexpected exception reports.
                        resultHandler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void bindLinkage(String deviceId, String sn, LinkageInfo period, Handler resultHandler) {
        AsyncExecutor.submit(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // A device not found in the cache for this id and sn is reported as failure
                    // (arg1 = 1, arg2 = 1) without contacting the server.
                    boolean timeout = ProviderLocator.getDeviceCacheManager().findDevice(deviceId, sn) == null;
                    if (timeout) {
                        Handler rh = resultHandler;
                        if (rh != null) {
                            rh.obtainMessage(2, 1, 1).sendToTarget();
                        }
                        return;
                    }
                    // Linkage binding uses a longer timeout, 30 * 1000 = 30000.
                    boolean result = ProviderLocator.getSaasProvider().bindLinkage(deviceId, sn, period, 30 * 1000);
                    Handler rh = resultHandler;
                    if (rh != null) {
                        rh.obtainMessage(1, result).sendToTarget();
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    Handler rh = resultHandler;
                    if (rh != null) {
                        rh.obtainMessage(2, e.errorCode, e.expandCode, e.errorDescription).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void queryChannel(String deviceId, int index, Handler resultHandler) {
        AsyncExecutor.submit(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    List<CollectionPointInfo> result = ProviderLocator.getSaasProvider().queryChannels(deviceId, String.valueOf(index), 15 * 1000);
                    // resultHandler is used without a null check, so it must be non-null for this
                    // method.
                    resultHandler.obtainMessage(1, result).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    resultHandler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                }
            }
        });
    }

    // 最近一次查询的设备，按序列号复用
    Device cachedDevice;

    @Override
    public void connectP2p(P2PDeviceRequest req, Handler resultHandler) {
        AsyncExecutor.submit(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    String sn = req.sn;
                    // The last looked-up device is reused only when its SN matches; a different sn
                    // replaces it. If the lookup returns null, the next line throws and the catch
                    // replies with what = 2, arg1 = 1.
                    if (cachedDevice == null || !cachedDevice.getSN().equals(sn)) {
                        cachedDevice = DeviceManager.getInstance().getDevice(sn);
                    }

                    CoverRequest request = new CoverRequest();
                    request.userName = cachedDevice.getUserName();
                    request.module = "MPTZ";
                    request.function = "AuthManuCtr";
                    CoverParam param = new CoverParam();

                    // If login returns null, the rights check is skipped and the reply is built
                    // from param as constructed.
                    LoginResult result = P2pLoginManager.getInstance().loginSecure(cachedDevice, true);
                    if (result != null) {
                        UserRightsChecker.getInstance().checkUserRight(result.userId, request, param);
                    }

                    // A resultCode of 0 sends allowed as a Boolean in obj. Any other code goes in
                    // obj, not arg1, unlike the catch branch.
                    int code = param.resultCode;
                    if (code == 0) {
                        if (param.allowed) {
                            resultHandler.obtainMessage(1, true).sendToTarget();
                        } else {
                            resultHandler.obtainMessage(1, false).sendToTarget();
                        }
                    } else {
                        resultHandler.obtainMessage(2, code).sendToTarget();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    resultHandler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                }
            }
        });
    }

    @Override
    public void startChannel(String deviceId, int duration, Handler resultHandler) {
        // duration is sent as the search light time value.
        Logger2.debug("32752", "setSearchLightTimeAsync request params->deviceId: " + deviceId + " value: " + duration);
        AsyncExecutor.submit(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    boolean result = ProviderLocator.getSaasProvider().setSearchLightTime(deviceId, duration, 15 * 1000);
                    Logger2.debug("32752", "setSearchLightTimeAsync response result->" + result);
                    Handler handler = resultHandler;
                    if (handler != null) {
                        handler.obtainMessage(1, result).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Handler handler = resultHandler;
                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void setEnabled(String deviceId, boolean enabled, Handler resultHandler) {
        BusinessTask task = new BusinessTask(resultHandler) {
            @Override
            public void execute() throws BusinessException {
                // Replies with whatever the cache holds for deviceId, which can be null.
                DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
                resultHandler.obtainMessage(1, device).sendToTarget();
            }
        };
        taskRunner.submitTask(task);
    }

    @Override
    public void updateFlag(String deviceId, String password, boolean skipIfSameAsId) {
        // An empty password is ignored. When skipIfSameAsId is set, a password equal to deviceId
        // is also ignored.
        if (TextUtils.isEmpty(password)) {
            return;
        }
        if (skipIfSameAsId && TextUtils.equals(deviceId, password)) {
            return;
        }
        // Nothing is stored for a device that is not in the cache.
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        if (device != null) {
            boolean bv = device.hasAbility("TCM");
            // 密码与本地保存的不同时才更新
            if (!TextUtils.equals(password, ProviderLocator.getDeviceProvider().getDeviceStatus(deviceId))) {
                // Devices with the TCM ability also get the password encrypted with deviceId. It
                // is written to the cache and sent via bindDevice with no result handler.
                if (bv) {
                    String password1 = CryptoUtils.encrypt(OemConfigManager.getInstance().getEncryptKey(), password, deviceId);
                    String name = device.getDeviceUsername();
                    ProviderLocator.getDeviceCacheManager().updatePassword(deviceId, password1);
                    this.bindDevice(deviceId, password1, name, null);
                }
                // The plain password is saved whether or not the device has TCM.
                this.saveDevicePassword(deviceId, password);
            }
        }
    }

    public void saveDevicePassword(String deviceId, String password) {
        ProviderLocator.getDeviceCacheManager().savePassword(deviceId, password);
    }

    @Override
    public void refreshDevice(String deviceId, Handler resultHandler) {
        AsyncExecutor.submit(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // Timeout 30 * 1000 = 30000. Only BusinessException is caught; with a handler,
                    // failure carries errorCode, expandCode and errorDescription.
                    UpgradeInfo result = ProviderLocator.getSaasProvider().getUpgradeInfo(deviceId, ((30 * 1000)));
                    Handler handler = resultHandler;
                    if (handler != null) {
                        handler.obtainMessage(1, result).sendToTarget();
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    Handler handler = resultHandler;
                    if (handler != null) {
                        handler.obtainMessage(2, e.errorCode, e.expandCode, e.errorDescription).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void resetDevice(String deviceId, Handler resultHandler) {
        Logger2.debug("32752", "getSearchLightTimeAsync request params->deviceId: " + deviceId);
        AsyncExecutor.submit(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // result.toString() runs before the handler check. A null result therefore
                    // throws and is reported as what = 2, arg1 = 1.
                    ResponseMapInfo result = ProviderLocator.getSaasProvider().getSearchLightTime(deviceId, ((15 * 1000)));
                    Logger2.debug("32752", "getSearchLightTimeAsync  response result->" + result.toString());
                    Handler handler = resultHandler;
                    if (handler != null) {
                        handler.obtainMessage(1, result).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Handler handler = resultHandler;
                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void renameDevice(String deviceId, String name, Handler resultHandler) {

    }

    @Override
    public boolean canOperate(DHDevice device) {
        if (device == null) {
            return false;
        }
        boolean canControlAp = false;
        List<DHAp> aps = ProviderLocator.getDeviceCacheManager().getAps(device.getDeviceId());
        for (DHAp ap : aps) {
            if (DHAp.ApType.AlarmBell.name().equalsIgnoreCase(ap.getApType()) || DHAp.ApType.SoundLight.name().equalsIgnoreCase(ap.getApType())) {
                canControlAp = true;
                break;
            }
        }
        return canControlAp;
    }

    @Override
    public void syncDevice(String deviceId, Handler resultHandler) {
        AsyncExecutor.submit(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
                    // A device cached as offline is not woken; it is answered as a false check.
                    if (device != null && "offline".equalsIgnoreCase(device.getStatus())) {
                        if (resultHandler != null) {
                            resultHandler.obtainMessage(1, false).sendToTarget();
                        }
                        return;
                    }
                    boolean result = ProviderLocator.getSaasProvider().checkOnline(deviceId, 15 * 1000);
                    // Only a true check sets the cache to online and posts the status change
                    // event. A false result is still sent as message 1.
                    if (result) {
                        ProviderLocator.getDeviceCacheManager().updateStatus(deviceId, "online");
                        Bundle dataBundle = new Bundle();
                        dataBundle.putString(LCConfiguration.deviceStatusChanged, "online");
                        // devSN carries the deviceId, so subscribers learn which device changed
                        // from this key.
                        dataBundle.putString("devSN", deviceId);
                        // The empty braces make an anonymous subclass of EventMessage.
                        EventMessage<Bundle> event = new EventMessage<Bundle>(dataBundle) {
                        };
                        String message = LCConfiguration.deviceStatusChanged;
                        event.setText(message);
                        EventBus.getDefault().post(event);
                    }
                    if (resultHandler != null) {
                        resultHandler.obtainMessage(1, result).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (resultHandler != null) {
                        resultHandler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void updateChannels(String deviceId, int index, ArrayList<String> items, Handler resultHandler) {
        AsyncExecutor.submit(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    boolean result = ProviderLocator.getSaasProvider().updateChannels(deviceId, String.valueOf(index), items, 15 * 1000);
                    // resultHandler must be non-null, because both branches dereference it.
                    resultHandler.obtainMessage(1, result).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    resultHandler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                }
            }
        });
    }

    @Override
    public void loadDetail(String deviceId, Handler resultHandler) {
        AsyncExecutor.submit(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // Same reply shape as refreshDevice, but the result comes from
                    // fetchUpgradeInfo.
                    UpgradeInfo result = ProviderLocator.getSaasProvider().fetchUpgradeInfo(deviceId, 30 * 1000);
                    Handler handler = resultHandler;
                    if (handler != null) {
                        handler.obtainMessage(1, result).sendToTarget();
                    }
                } catch (BusinessException ex) {
                    ex.printStackTrace();
                    Handler handler = resultHandler;
                    if (handler != null) {
                        handler.obtainMessage(2, ex.errorCode, ex.expandCode, ex.errorDescription).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void addCollectionPoint(String deviceId, int index, CollectionPointInfo point, Handler resultHandler) {
        AsyncExecutor.submit(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // index is sent as a string, and the remaining fixed arguments are 0, false
                    // and "", with timeout 15000. On success, obj holds the returned string.
                    String result = ProviderLocator.getSaasProvider().addCollectionPoint(deviceId, String.valueOf(index), point, 0, false, "", 15 * 1000);
                    resultHandler.obtainMessage(1, result).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    resultHandler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                }
            }
        });
    }

    //*******************************获取云密码*****************************//
    @Override
    public String getDeviceToken(String deviceId) {
        DHDeviceExtra deviceExtra = ProviderLocator.getDeviceCacheManager().getExtra(deviceId);
        if (deviceExtra != null) {
            // Uses the cloud password first and the preview password when the cloud one is empty.
            // Returns "" when no extra is cached. getDeviceStatus uses the opposite order.
            String password = TextUtils.isEmpty(deviceExtra.getCloudEncryptPassword()) ? deviceExtra.getPreviewEncryptPassword() : deviceExtra.getCloudEncryptPassword();
            return password;
        }
        return "";
    }

    @Override
    public void storeCredential(String uuid, String credential) {
        ProviderLocator.getDeviceCacheManager().saveCredential(uuid, credential);
    }

    @Override
    public void setAlarmEnabled(String uuid, String channelId, boolean enabled, Handler resultHandler) {
        BusinessTask task = new BusinessTask(resultHandler) {
            @Override
            public void execute() throws BusinessException {
                try {
                    // enabled maps to "on" or "off" for the "alarm" setting.
                    boolean result = ProviderLocator.getSaasProvider().modifyAccess(uuid, channelId, "alarm", enabled, 15 * 1000);
                    resultHandler.obtainMessage(1, result).sendToTarget();
                } catch (BusinessException e) {
                    e.printStackTrace();
                    resultHandler.obtainMessage(2, e.errorCode, e.expandCode, e.errorDescription).sendToTarget();
                }
            }
        };
        taskRunner.submitTask(task);
    }

    @Override
    public void removeChannel(String deviceId, int duration, Handler resultHandler) {
        Logger2.debug("32752", "setSearchLightModeAsync request params->deviceId: " + deviceId + " value: " + duration);
        AsyncExecutor.submit(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // duration is passed as the search light mode value.
                    boolean result = ProviderLocator.getSaasProvider().setSearchLightMode(deviceId, duration, ((15 * 1000)));
                    Logger2.debug("32752", "setSearchLightModeAsync response result->" + result);
                    Handler handler = resultHandler;
                    if (handler != null) {
                        handler.obtainMessage(1, result).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Handler handler = resultHandler;
                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void requestStatus(String deviceId, Handler resultHandler) {
        AsyncExecutor.submit(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // On success, obj is the TimeSettingInfo.
                    TimeSettingInfo timeSettingInfo = ProviderLocator.getSaasProvider().queryTimeSettings(deviceId, 15 * 1000);
                    Handler handler = resultHandler;
                    if (handler != null) {
                        handler.obtainMessage(1, timeSettingInfo).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Handler handler = resultHandler;
                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void configureChannel(String sn, int index, String filename, String createTime, Handler resultHandler) {
        AsyncExecutor.submit(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // sn and index select the channel, with index sent as a string.
                    boolean result = ProviderLocator.getSaasProvider().configureChannel(sn, String.valueOf(index), filename, createTime, 15 * 1000);
                    resultHandler.obtainMessage(1, result).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    resultHandler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                }
            }
        });
    }

    @Override
    public void fetchConfig(String deviceId, Handler resultHandler) {
        Logger2.debug("32752", "getSearchLightModeAsync request params->deviceId: " + deviceId);
        AsyncExecutor.submit(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    ResponseMapInfo result = ProviderLocator.getSaasProvider().getSearchLightMode(deviceId, ((15 * 1000)));
                    Logger2.debug("32752", "getSearchLightModeAsync  response result->" + result.toString());
                    Handler handler = resultHandler;
                    if (handler != null) {
                        handler.obtainMessage(1, result).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Handler handler = resultHandler;
                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void setChannelName(String deviceId, int index, String name, Handler resultHandler) {
        AsyncExecutor.submit(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    boolean result = ProviderLocator.getSaasProvider().setChannelName(deviceId, String.valueOf(index), name, 15 * 1000);
                    resultHandler.obtainMessage(1, result).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    resultHandler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                }
            }
        });
    }

    @Override
    public void registerDevice(String deviceId, String username, String password, String param, String value, Handler resultHandler) {
        AsyncExecutor.submit(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    boolean result = ProviderLocator.getSaasProvider().registerDevice(deviceId, username, password, param, value, "", 15 * 1000);
                    Handler handler = resultHandler;
                    if (handler != null) {
                        handler.obtainMessage(1, result).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Handler handler = resultHandler;
                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void modifyAccess(String deviceId, String channelId, String ability, boolean enabled, Handler resultHandler) {
        AsyncExecutor.submit(new BusinessTask(resultHandler) {
            @Override
            public void execute() throws BusinessException {
                // Nothing here catches failures; they are left to BusinessTask.
                boolean result = ProviderLocator.getSaasProvider().modifyAccess(deviceId, channelId, ability, enabled, 15 * 1000);
                // 关闭摄像头能力切换成功后同步本地通道状态
                if (DHDevice.AbilitysSwitch.closeCamera.name().equals(ability) && result) {
                    ProviderLocator.getDeviceCacheManager().updateCameraStatus(deviceId, TextUtils.isEmpty(channelId) ? "0" : channelId, enabled ? DHChannel.CameraStatus.on.name() : DHChannel.CameraStatus.off.name());
                    ErrorReporter.reportCameraStatus(deviceId, TextUtils.isEmpty(channelId) ? 0 : Integer.parseInt(channelId), enabled, ProviderLocator.getAppProvider().getToken());
                }
                // The reply goes to the task's own handler.
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        });
    }

    @Override
    public boolean isRegistered(String deviceId) {
        return false;
    }

    @Override
    public void unbindDevice(String uuid, String password, Handler resultHandler) {

        new BusinessRunnable(resultHandler) {
            @Override
            public void execute() throws BusinessException {
                try {
                    // Both values are encrypted with uuid. The fixed "admin" value goes in the
                    // second argument to unbind, and the caller's password goes in the third.
                    String user = CryptoUtils.encrypt(OemConfigManager.getInstance().getEncryptKey(), password, uuid);
                    String pass = CryptoUtils.encrypt(OemConfigManager.getInstance().getEncryptKey(), "admin", uuid);
                    boolean result = ProviderLocator.getSaasProvider().unbind(uuid, pass, user, (15 * 1000));
                    Handler handler = resultHandler;
                    if (handler != null) {
                        handler.obtainMessage(1, result).sendToTarget();
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    Handler handler = resultHandler;
                    if (handler != null) {
                        // arg2 is always 1 here; expandCode is not forwarded.
                        handler.obtainMessage(2, e.errorCode, 1).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public String getDeviceStatus(String uuid) {
        DHDeviceExtra deviceExtra = ProviderLocator.getDeviceCacheManager().getExtra(uuid);
        if (deviceExtra != null) {
            // Uses the preview password first and the cloud one when preview is empty. Returns ""
            // when nothing is cached. updateFlag compares new passwords against this value.
            String password = TextUtils.isEmpty(deviceExtra.getPreviewEncryptPassword()) ? deviceExtra.getCloudEncryptPassword() : deviceExtra.getPreviewEncryptPassword();
            return password;
        }
        return "";
    }

    @Override
    public void pushSetting(String deviceId, String param, String value, Handler resultHandler) {

    }

    @Override
    public void sendCommand(String deviceId, String command, Handler resultHandler) {

    }

    @Override
    public boolean hasPermission() throws BusinessException {
        return true;
    }

    @Override
    public void sendRequest(String deviceId, String request, Handler resultHandler) {

    }


    @Override
    public void release() {
        if (taskRunner != null) {
            taskRunner.shutdown();
        }
    }

    // The device calls of the modules, under their names. Where a method above does the job, the
    // member hands over to it; the others read or write the device cache or send one cloud
    // request, posting the result as message 1 (a failure as message 2 with the error code).

    /** A cloud or cache call whose result goes to the handler as message 1. */
    private interface DeviceCall {
        Object run() throws BusinessException;
    }

    private void post(final Handler handler, final DeviceCall call) {
        taskRunner.submitTask(new BusinessTask(handler) {
            @Override
            public void execute() throws BusinessException {
                Object result = call.run();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        });
    }

    @Override
    public DHDevice getDevice(String deviceId) {
        return ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
    }

    @Override
    public DHChannel getChannel(String deviceId, String channelId) {
        return ProviderLocator.getDeviceCacheManager().getChannelByIndex(deviceId, channelId);
    }

    /** The device's name as cached, "" for an unknown device. */
    @Override
    public String getDeviceName(String deviceId) {
        DHDevice device = getDevice(deviceId);
        return device != null ? device.getName() : "";
    }

    @Override
    public DHDeviceExtra getDeviceExtra(String deviceId) {
        return ProviderLocator.getDeviceCacheManager().getExtra(deviceId);
    }

    /** The device as the cloud has it now. */
    @Override
    public DHDevice loadDevice(String deviceId) throws BusinessException {
        return ProviderLocator.getSaasProvider().getDeviceInfo(deviceId, 15 * 1000);
    }

    @Override
    public void saveDeviceInfo(DHDevice device) {
        ProviderLocator.getDeviceCacheManager().updateDevice(device);
    }

    /** The cached device is posted as message 1 (see setEnabled). */
    @Override
    public void loadDevice(String deviceId, boolean refresh, Handler handler) {
        setEnabled(deviceId, refresh, handler);
    }

    @Override
    public void queryDeviceInfo(String deviceId, boolean refresh, Handler handler) {
        setEnabled(deviceId, refresh, handler);
    }

    @Override
    public void queryDeviceByUuid(String deviceId, boolean refresh, Handler handler) {
        setEnabled(deviceId, refresh, handler);
    }

    @Override
    public boolean isDeviceMuted(DHDevice device) {
        return canOperate(device);
    }

    /** Whether the phone has no network connection. */
    @Override
    public boolean isOffline() {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) ProviderLocator.getAppProvider().getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info == null || !info.isConnected();
    }

    @Override
    public boolean isDeviceListLoaded() {
        List<DHDevice> devices = ProviderLocator.getDeviceCacheManager().getDevices();
        return devices != null && !devices.isEmpty();
    }

    // Passwords and keys kept for a device.

    @Override
    public void savePassword(String deviceId, String password) {
        saveDevicePassword(deviceId, password);
    }

    @Override
    public void savePassword(String deviceId, String password, boolean skipIfSameAsId) {
        updateFlag(deviceId, password, skipIfSameAsId);
    }

    @Override
    public void saveDevicePassword(String deviceId, String password, boolean skipIfSameAsId) {
        updateFlag(deviceId, password, skipIfSameAsId);
    }

    @Override
    public void refreshDeviceInfo(String deviceId, String password, boolean skipIfSameAsId) {
        updateFlag(deviceId, password, skipIfSameAsId);
    }

    @Override
    public String getPassword(String deviceId) {
        return getDeviceStatus(deviceId);
    }

    @Override
    public String getSavedPassword(String deviceId) {
        return getDeviceStatus(deviceId);
    }

    @Override
    public String getStoredPassword(String deviceId) {
        return getDeviceStatus(deviceId);
    }

    @Override
    public String getDeviceRecordPassword(String deviceId) {
        return getDeviceStatus(deviceId);
    }

    @Override
    public String getCloudPassword(String deviceId) {
        return getDeviceToken(deviceId);
    }

    @Override
    public String getEncryptKey(String deviceId) {
        return getDeviceToken(deviceId);
    }

    @Override
    public void saveCloudPassword(String deviceId, String password) {
        storeCredential(deviceId, password);
    }

    @Override
    public void saveStoredPassword(String deviceId, String password) {
        storeCredential(deviceId, password);
    }

    /** Device ids, file paths and names are used as they are. */
    @Override
    public String getDeviceKey(String deviceId) {
        return deviceId;
    }

    @Override
    public String resolveSnCode(String snCode) {
        return snCode;
    }

    @Override
    public String getMappedDeviceName(String name) {
        return name;
    }

    @Override
    public String getEncryptFilePath(String filePath) {
        return filePath;
    }

    private static final String PANORAMA_URL = "panorama_url_";

    /** The panorama picture of a device, kept for the next start. */
    @Override
    public void saveDeviceKey(String deviceId, String filePath, boolean replace) {
        savePanoramaUrl(deviceId, filePath, replace);
    }

    @Override
    public void savePanoramaUrl(String deviceId, String url, boolean replace) {
        com.mm.android.mobilecommon.utils.PreferenceHelper prefs = com.mm.android.mobilecommon.utils.PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext());
        if (replace || !prefs.contains(PANORAMA_URL + deviceId)) {
            prefs.putString(PANORAMA_URL + deviceId, url);
        }
    }

    @Override
    public void updateDeviceKey(String deviceId, String value) {
        savePanoramaUrl(deviceId, value, true);
    }

    @Override
    public void saveRingtone(String channelId, String tone) {
        com.mm.android.mobilecommon.utils.PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putString("ringtone_" + channelId, tone);
    }

    /** Changes the device password under the admin user (see bindDevice). */
    @Override
    public void updatePassword(String deviceId, String password, Handler handler) {
        bindDevice(deviceId, password, "admin", handler);
    }

    @Override
    public void saveDevice(String deviceId, String password, Handler handler) {
        bindDevice(deviceId, password, "admin", handler);
    }

    /** Checks the device's password with the cloud (see unbindDevice). */
    @Override
    public void checkDevicePassword(String deviceId, String userName, String password, Handler handler) {
        unbindDevice(deviceId, password, handler);
    }

    @Override
    public void verifyPassword(String deviceId, String userName, String password, Handler handler) {
        unbindDevice(deviceId, password, handler);
    }

    // Device state written into the cache from pushes and screens.

    @Override
    public void updateSdcardStatus(String deviceId, String status) {
        ProviderLocator.getDeviceCacheManager().setDeviceLocation(deviceId, status);
    }

    @Override
    public void setSdcardStatus(String deviceId, String status) {
        ProviderLocator.getDeviceCacheManager().setDeviceLocation(deviceId, status);
    }

    @Override
    public void setCameraStatus(String deviceId, String channelId, String status) {
        ProviderLocator.getDeviceCacheManager().updateCameraStatus(deviceId, channelId, status);
    }

    @Override
    public void setBatteryStatus(String deviceId, String electricType, String electric, String alkElec, String litElec) {
        ProviderLocator.getDeviceCacheManager().saveElectricState(deviceId, electricType, electric, alkElec, litElec);
    }

    @Override
    public void setDoorStatus(String deviceId, String apId, String status) {
        ProviderLocator.getDeviceCacheManager().setChannelInfo(deviceId, apId, status);
    }

    @Override
    public void setApChannelStatus(String deviceId, String apId, String status) {
        ProviderLocator.getDeviceCacheManager().setDeviceOwner(deviceId, apId, status);
    }

    @Override
    public void setDeviceStatus(String deviceId, String status) {
        ProviderLocator.getDeviceCacheManager().updateStatus(deviceId, status);
    }

    @Override
    public void refreshDeviceStatus(String deviceId, String status) {
        ProviderLocator.getDeviceCacheManager().updateStatus(deviceId, status);
    }

    @Override
    public void setDeviceListStatus(String deviceId, String status) {
        ProviderLocator.getDeviceCacheManager().updateStatus(deviceId, status);
    }

    @Override
    public void setChannelStatus(String deviceId, String channelId, String status) {
        ProviderLocator.getDeviceCacheManager().setChannelState(deviceId, channelId, status);
    }

    @Override
    public void updateDeviceName(String deviceId, String name) {
        ProviderLocator.getDeviceCacheManager().updateDeviceName(deviceId, name);
    }

    @Override
    public void clearCache() {
        ProviderLocator.getDeviceCacheManager().clearCaches(true);
    }

    @Override
    public void removeDeviceCache(String deviceId) {
        ProviderLocator.getDeviceCacheManager().removeDevice(deviceId);
    }

    /** The alarm of the given id leaves the message cache. */
    @Override
    public void deleteAlarmId(String alarmId) {
        ProviderLocator.getMessageProvider().removeAlarm(Long.parseLong(alarmId));
    }

    // Cloud requests of the device screens.

    @Override
    public void wakeDevice(String deviceId, Handler handler) {
        syncDevice(deviceId, handler);
    }

    @Override
    public void wakeUpDevice(String deviceId, Handler handler) {
        syncDevice(deviceId, handler);
    }

    @Override
    public void requestUpgradeInfo(String deviceId, Handler handler) {
        refreshDevice(deviceId, handler);
    }

    @Override
    public void queryTimeSetting(String deviceId, Handler handler) {
        requestStatus(deviceId, handler);
    }

    /** The time zone of the device: area, zone, summer time begin and end, and offset. */
    @Override
    public void saveTimeSetting(final String deviceId, final String areaIndex, final String timeZone, final String beginTime, final String endTime, Handler handler) {
        post(handler, new DeviceCall() {
            @Override
            public Object run() throws BusinessException {
                return ProviderLocator.getSaasProvider().setTimeSetting(deviceId, areaIndex, timeZone, beginTime, endTime, "", 15 * 1000);
            }
        });
    }

    @Override
    public void getWorkMode(String deviceId, Handler handler) {
        fetchConfig(deviceId, handler);
    }

    @Override
    public void setWorkMode(String deviceId, int mode, Handler handler) {
        removeChannel(deviceId, mode, handler);
    }

    @Override
    public void getPirValue(String deviceId, Handler handler) {
        resetDevice(deviceId, handler);
    }

    @Override
    public void setPirValue(String deviceId, int value, Handler handler) {
        startChannel(deviceId, value, handler);
    }

    @Override
    public void getCollectionPoints(String deviceId, int channel, Handler handler) {
        queryChannel(deviceId, channel, handler);
    }

    @Override
    public void turnToCollectionPoint(final String deviceId, final int channel, final String name, Handler handler) {
        post(handler, new DeviceCall() {
            @Override
            public Object run() throws BusinessException {
                return ProviderLocator.getSaasProvider().changePassword(deviceId, String.valueOf(channel), name, 15 * 1000);
            }
        });
    }

    @Override
    public void setAbilitySwitch(String deviceId, String channelId, String ability, boolean enabled, Handler handler) {
        modifyAccess(deviceId, channelId, ability, enabled, handler);
    }

    @Override
    public void setAbilityStatus(String deviceId, String channelId, String ability, boolean enabled, Handler handler) {
        modifyAccess(deviceId, channelId, ability, enabled, handler);
    }

    /** Switches the alarm reminder of a channel on or off. */
    @Override
    public void queryChannelState(final String deviceId, final String channelId, final boolean enabled, Handler handler) {
        post(handler, new DeviceCall() {
            @Override
            public Object run() throws BusinessException {
                return ProviderLocator.getSaasProvider().setBooleanOption(deviceId, channelId, enabled, 15 * 1000);
            }
        });
    }

    /** Silences the device (see the door lock provider's muteDevice). */
    @Override
    public void requestDeviceInfo(String deviceId, String deviceModel, String imei, Handler handler) {
        ProviderLocator.getDeviceControlProvider().muteDevice(deviceId, deviceModel, imei, handler);
    }

    /** The cached weather of the device's region. */
    @Override
    public void queryWeather(final String deviceId, String region, Handler handler) {
        post(handler, new DeviceCall() {
            @Override
            public Object run() throws BusinessException {
                return ProviderLocator.getDeviceCacheManager().getExtra(deviceId);
            }
        });
    }

    @Override
    public void queryRegion(final String deviceId, String unused, Handler handler) {
        post(handler, new DeviceCall() {
            @Override
            public Object run() throws BusinessException {
                DHDeviceExtra extra = ProviderLocator.getDeviceCacheManager().getExtra(deviceId);
                return extra != null ? extra.getRegion() : "";
            }
        });
    }

    @Override
    public void querySpeechState(final String deviceId, String unused, Handler handler) {
        post(handler, new DeviceCall() {
            @Override
            public Object run() throws BusinessException {
                DHDeviceExtra extra = ProviderLocator.getDeviceCacheManager().getExtra(deviceId);
                return extra != null ? extra.getSpeechState() : "";
            }
        });
    }

    // The device list and groups.

    /** Every bound device, saved into the cache, posted as message 1. */
    @Override
    public void loadDeviceList(int type, String startHost, Handler handler) {
        post(handler, new DeviceCall() {
            @Override
            public Object run() throws BusinessException {
                List<DHDevice> devices = ProviderLocator.getSaasProvider().listAllDevices(20 * 1000);
                ProviderLocator.getDeviceCacheManager().saveDevices(app.device.util.DeviceUtils.noValue, devices);
                return devices;
            }
        });
    }

    /** The cached groups, posted as message 1. */
    @Override
    public void loadDeviceModes(Handler handler) {
        post(handler, new DeviceCall() {
            @Override
            public Object run() throws BusinessException {
                return ProviderLocator.getDeviceCacheManager().getGroups();
            }
        });
    }

    @Override
    public List<DHDevice> queryDeviceDetails(List<BaseDeviceLite> devices, int timeout) throws BusinessException {
        return ProviderLocator.getSaasProvider().fetchDevices(devices, timeout);
    }

    @Override
    public List<DHDevice> queryGroupDeviceDetails(List<BaseDeviceLite> devices, int timeout) throws BusinessException {
        return ProviderLocator.getSaasProvider().getDevicesByLite(devices, timeout);
    }

    @Override
    public List<DHDeviceLite> getDeviceLiteList(long bindId, int limit, String type, String needApInfo, int timeout) throws BusinessException {
        return ProviderLocator.getSaasProvider().listDevices(bindId, limit, type, needApInfo, timeout);
    }

    @Override
    public List<DHGroupDeviceLite> getGroupDeviceLites(long groupId, long bindId, int limit, int timeout) throws BusinessException {
        return ProviderLocator.getSaasProvider().listGroupDevices(groupId, bindId, limit, timeout);
    }

    @Override
    public List<GroupChannelInfo> getGroupChannelList(long bindId, int limit, int timeout) throws BusinessException {
        return ProviderLocator.getSaasProvider().listGroupChannels(bindId, limit, timeout);
    }

    @Override
    public List<DHGroup> getGroupList(int timeout) throws BusinessException {
        return ProviderLocator.getSaasProvider().listGroups(timeout);
    }

    @Override
    public GroupListPageInfo getGroupListPage(int pageSize, int timeout) throws BusinessException {
        return ProviderLocator.getSaasProvider().getGroupPage(pageSize, timeout);
    }

    @Override
    public boolean deleteGroups(List<Long> groupIds, int timeout) throws BusinessException {
        return ProviderLocator.getSaasProvider().deleteEntries(groupIds, timeout);
    }

    @Override
    public DHGroup saveGroup(long groupId, String name, List<BaseDeviceLite> added, List<BaseDeviceLite> removed, int timeout) throws BusinessException {
        return ProviderLocator.getSaasProvider().createGroup(groupId, name, added, removed, timeout);
    }

    /** The latest alarms of each device, by device id. */
    @Override
    public Map<String, List<UniAlarmMessageInfo>> getAlarmMessages(List<BaseDeviceLite> devices, int count, int timeout) throws BusinessException {
        return ProviderLocator.getSaasProvider().getAlarmMessagesByDevice(devices, count > 0, timeout);
    }

    // Pages opened from the device screens.

    /** The page that resets the device password; its result comes back under requestCode. */
    @Override
    public void startResetActivity(FragmentActivity activity, int requestCode, String deviceId, String catalog, boolean shared) {
        Intent intent = new Intent(activity, com.mm.android.easy4ip.me.settings.ResetPwdCaptureActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("catalog", catalog);
        intent.putExtra("shared", shared);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void openUserProtocol(FragmentActivity activity) {
        activity.startActivity(com.mm.android.mobilecommon.webview.CommonWebViewActivity.createIntent(activity, "",
                ProviderLocator.getWebViewUrlProvider().getPrivacyPolicyUrl()));
    }

    @Override
    public void openCloudStorage(FragmentActivity activity, Bundle bundle) {
        ProviderLocator.getAppProvider().openCloudStorage(activity, bundle);
    }

    @Override
    public String getDevicePassword(String deviceId) {
        return getDeviceStatus(deviceId);
    }

    /**
     * Unbinds the device from the account on the server and drops it from the device cache;
     * the server's answer is posted as message 1.
     */
    @Override
    public void deleteDevice(final String deviceId, String deviceModel, String imei, Handler handler) {
        post(handler, new DeviceCall() {
            @Override
            public Object run() throws BusinessException {
                boolean result = ProviderLocator.getSaasProvider().unbindChannel(deviceId, 15 * 1000);
                if (result) {
                    ProviderLocator.getDeviceCacheManager().removeDevice(deviceId);
                }
                return result;
            }
        });
    }
}
