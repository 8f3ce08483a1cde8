/*
 * Turns each device-settings request into an asynchronous provider call and hands the answer back
 * through an Android Handler. Most methods wrap one provider call in a BusinessTask and submit it
 * to a background runner that getTaskQueue() creates on first use and destroy() shuts down. The
 * finished task sends message what 1 to the caller's Handler, with the provider's result as obj; a
 * few methods also update the device cache or post an EventBus event first. A shared polling flag
 * drives three upgrade-status loops: starting a loop sets it to true, and clearCache() sets it to
 * false to stop them. The find, get and preference methods run synchronously on the caller's
 * thread and read the device cache, account provider or preferences directly.
 */
package com.mm.android.devicemodule.devicemanager.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.ApGuardPlanInfo;
import com.mm.android.mobilecommon.entity.ChannelRequest;
import com.mm.android.mobilecommon.entity.CloudStorageInfo;
import com.mm.android.mobilecommon.entity.CollectionPointInfo;
import com.mm.android.mobilecommon.entity.DeviceLabelInfo;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;
import com.mm.android.mobilecommon.entity.RingsInfo;
import com.mm.android.mobilecommon.entity.SIMInfo;
import com.mm.android.mobilecommon.entity.SignalStrengthInfo;
import com.mm.android.mobilecommon.entity.TimeSettingInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.ring.UploadRingRequest;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.HoverAlarmInfo;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.mm.android.mobilecommon.eventbus.event.EncryptKeyEvent;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.takephoto.uitl.TImageFiles;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.oemconfigmodule.config.OemConfigManager;

import app.provider.ProviderLocator;
import app.device.util2.DeviceHelper;
import app.common.base.util.task.BackgroundTask;
import app.common.base.util.task.BackgroundTaskRunner;
import app.common.base.util.task.BusinessTask;
import app.common.base.util.task.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Callers receive results as message what 1. The obj is a Boolean for modify calls and the queried
 * entity, list or String for query calls, while setChannelPermissions answers in a data Bundle
 * instead. A null Handler means the work still runs but nothing is reported back.
 */
public class DeviceManagerImpl implements DeviceModel {
    private final int timeout;

    /**
     * Only the timeout value is set here. No task runner exists yet; the first asynchronous call
     * creates it through getTaskQueue().
     */
    public DeviceManagerImpl() {
        timeout = 45000;
    }

    /**
     * Sends the SIM details to the SaaS provider with a 45 second timeout and reports its Boolean
     * answer. Unlike most methods, it posts to the captured handler parameter rather than to the
     * task's getHandler().
     */
    public void updateSimInfo(final String deviceId, final SIMInfo sim, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean value = ProviderLocator.getSaasProvider().modifySimInfo(deviceId, sim, 45000);
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(value)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void setDeviceRecordLimit(final String deviceId, final String type, final int day, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean value = ProviderLocator.getSaasProvider().modifyRecordLimit(deviceId, type, day, 45000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(value)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public boolean isFeatureAvailable(Context context) {
        long userId = ProviderLocator.getUserProvider().getUserId();
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
        return preferenceHelper.getBoolean("NOT_SHOW_NOTIFICATION_DIALOG_" + userId, false);
    }

    @Override
    public void bindContext(Context context) {
        long userId = ProviderLocator.getUserProvider().getUserId();
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
        preferenceHelper.putBoolean("NOT_SHOW_NOTIFICATION_DIALOG_" + userId, true);
    }

    /**
     * Volatile so the double-checked creation in getTaskQueue publishes a fully built runner to
     * other threads, and so the null written by destroy() is seen by them.
     */
    private volatile BackgroundTaskRunner taskQueue;

    /**
     * Double-checked lazy creation. The outer null test avoids taking the lock on every call, and
     * the inner test stops two threads that both passed the outer test from building two runners.
     * The lock is the BaseProvider class object, so any other code synchronizing on that class
     * contends with this method.
     */
    protected TaskExecutor getTaskQueue() {
        if (taskQueue == null) {
            synchronized (BaseProvider.class) {
                if (taskQueue == null) {
                    taskQueue = new BackgroundTaskRunner();
                }
            }
        }
        return taskQueue;
    }

    @Override
    public void destroy() {
        if (taskQueue != null) {
            taskQueue.shutdown();
            taskQueue = null;
        }
    }

    @Override
    public void modifyDeviceName(final String deviceId, final String deviceName, final String devicePassword, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean value = ProviderLocator.getSaasProvider().modifyName(deviceId, deviceName, devicePassword, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(value)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void updateDeviceAccount(final String deviceId, final String account, final String password, final String authorizationSign, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean value = ProviderLocator.getSaasProvider().modifyAccount(deviceId, account, password, authorizationSign, 15000);
                if (value) {
                    ProviderLocator.getDeviceCacheManager().updateAccount(deviceId, authorizationSign);
                }
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(value)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void clearAlarmCount(final String deviceId, final int category, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean value = ProviderLocator.getSaasProvider().clearAlarmMessageCount(deviceId, category, 45000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(value)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    // Keeps the status polling loops running until clearCache() is called
    private volatile boolean polling = true;


    @Override
    public void deleteChannelGroup(final String groupId, final String srcDeviceId, final Handler handler) {

        polling = true;
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Latches to true the first time the status is upgrading or downloading, and is
                // never reset inside the loop.
                boolean isDownloading = false;
                // Re-read on every pass, so clearCache() from another thread ends the loop at the
                // next check.
                while (polling) {
                    UpgradeStatusInfo status = ProviderLocator.getSaasProvider().queryChannelUpgradeStatus(groupId, srcDeviceId, 15000);
                    if (UpgradeStatusInfo.UpgradeStatus.upgrading.name().equalsIgnoreCase(status.getStatus()) || UpgradeStatusInfo.UpgradeStatus.downloading.name().equalsIgnoreCase(status.getStatus())) {
                        isDownloading = true;
                    }
                    if(UpgradeStatusInfo.UpgradeStatus.upgrading.name().equalsIgnoreCase(status.getStatus()) || UpgradeStatusInfo.UpgradeStatus.downloading.name().equalsIgnoreCase(status.getStatus())){
                        isDownloading = true;
                    }
                    // Nothing is sent until the latch is set, so a leading idle status is silent
                    // and the loop keeps polling. For example, the sequence idle, downloading,
                    // upgrading 40, idle sends three messages: downloading, upgrading 40 and the
                    // final idle.
                    Handler handler = getHandler();
                    if (handler != null) {
                        if (isDownloading) {
                            handler.obtainMessage(1, status).sendToTarget();
                        }
                    }
                    // Stops either on idle after activity was seen, or on upgrading with percent
                    // exactly "100". An idle status before any activity does not end the loop. The
                    // status is reported before the break, so the final idle or "100" reaches the
                    // Handler.
                    if ((UpgradeStatusInfo.UpgradeStatus.idle.name().equalsIgnoreCase(status.getStatus()) && isDownloading ) ||
                        (UpgradeStatusInfo.UpgradeStatus.upgrading.name().equalsIgnoreCase(status.getStatus()) && "100".equalsIgnoreCase(status.getPercent()))) {
                        break;
                    }

                    // An interrupt is only printed and the loop goes on, so only the polling flag
                    // or a finishing status ends it.
                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void clearCache() {
        polling = false;
    }

    @Override
    public void renameChannel(final String deviceId, final String channelId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                List<TimeSlice> timeSlices = ProviderLocator.getSaasProvider().queryAlarmPlan(deviceId, channelId, 45000);

                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, timeSlices).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void saveCruiseConfig(final String deviceId, final String channelId, final List<CruiseConfig> maps, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean isSuccess = ProviderLocator.getSaasProvider().modifyCruiseConfig(deviceId, channelId, maps, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, isSuccess ? maps : null).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void setRecordEnabled(final String deviceId, final String recordMode, final String channelId, final boolean isStart, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The accessory's cached name is updated even when the modify call returns false.
                boolean isRecording = ProviderLocator.getSaasProvider().modifyRecordState(deviceId, recordMode, channelId, isStart, 15000);
                ProviderLocator.getDeviceCacheManager().updateDeviceName(deviceId, recordMode, channelId);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(isRecording)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void removeDeviceShare(final String deviceId, final String channelId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // the channel's push switch (its only caller, the notifications page, shows it)
                boolean value = ProviderLocator.getSaasProvider().unbindDevice(deviceId, channelId, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(value)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void resetEncryptMode(final String deviceId, final String accessToken, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean value = ProviderLocator.getSaasProvider().resetEncryptMode(deviceId, accessToken, 15000);
                // The cache is reset to the lower-case default mode name with an empty key,
                // whatever the server answered. The cache can therefore show the default mode even
                // when the reset call returned false.
                ProviderLocator.getDeviceCacheManager().updateEncryptMode(deviceId, DHDevice.EncryptMode.DEFAULT.name().toLowerCase());
                ProviderLocator.getDeviceCacheManager().updateEncryptKey(deviceId, "");
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(value)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void saveDeviceConfig(final String deviceId, final TimeSettingInfo deviceConfig, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean value = ProviderLocator.getSaasProvider().modifyTimeSetting(deviceId, deviceConfig.getTimeZone(), deviceConfig.getOffset() + "", deviceConfig.getBeginTime(), deviceConfig.getEndTime(), deviceConfig.getMode(), 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(value)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void loadDeviceDetail(final String deviceId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                TimeSettingInfo result = ProviderLocator.getSaasProvider().queryTimeSetting(deviceId, 15000);

                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void getChannelSnapshot(final String groupId, final String deviceId, final Handler handler) {

        polling = true;
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Unlike the other two loops, every poll is reported and idle ends the loop even
                // on the first query. A device that is not upgrading therefore produces exactly
                // one idle message and the loop stops.
                while (polling) {
                    UpgradeStatusInfo data = ProviderLocator.getSaasProvider().queryUpgradeStatus(groupId, deviceId, 45000);
                    Handler handler = getHandler();
                    if (handler != null) {
                        handler.obtainMessage(1, data).sendToTarget();
                    }
                    // The same "100" percent test as the other loops ends it while the status
                    // still reads upgrading. The status is reported before this check, so the
                    // final status is always delivered.
                    if (UpgradeStatusInfo.UpgradeStatus.idle.name().equalsIgnoreCase(data.getStatus()) || 
                        (UpgradeStatusInfo.UpgradeStatus.upgrading.name().equalsIgnoreCase(data.getStatus()) && "100".equalsIgnoreCase(data.getPercent()))) {
                        break;
                    }

                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void queryDeviceState(final String deviceId, final String channelId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean value = ProviderLocator.getSaasProvider().checkChannelState(deviceId, channelId, 45000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(value)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void setMotionDetect(final String deviceId, final boolean isEnable, final String type, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean value = ProviderLocator.getSaasProvider().modifyDetectSwitch(deviceId, isEnable, type, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(value)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void saveTimeSlices(final String deviceId, final String channelId, final List<TimeSlice> timeSlices, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean value = ProviderLocator.getSaasProvider().modifyTimePlan(deviceId, channelId, timeSlices, 45000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(value)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void fetchDeviceAbility(final String deviceId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                int flag = ProviderLocator.getSaasProvider().queryAbility(deviceId, 45000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Integer.valueOf(flag)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void setAccountInfo(final boolean isChecked, final UniAccountUniversalInfo accountRelateInfo, final Handler handler) {
        if (isChecked) {
            BusinessTask task = new BusinessTask(handler) {
                @Override
                public void doBusiness() throws BusinessException {
                    // The checked path reports the code when the custom provider accepts it and an
                    // empty string otherwise, so the receiver tests for an empty String rather
                    // than a Boolean.
                    String value = ProviderLocator.getDHDeviceCustomProvider().checkValidCode(accountRelateInfo.getAccount(), accountRelateInfo.getValideCode()) ? accountRelateInfo.getValideCode() : "";
                    Handler handler = getHandler();
                    if (handler != null) {
                        handler.obtainMessage(1, value).sendToTarget();
                    }
                }
            };
            getTaskQueue().submitTask(task);
        } else {
            // The unchecked path has the account provider check the code; as on the checked path,
            // the Handler receives the code when the check passes, and the provider's failure as is.
            ProviderLocator.getAccountProvider().verifyValidCode(accountRelateInfo, new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (handler != null) {
                        handler.sendMessage(msg.what == 1 ? handler.obtainMessage(1, accountRelateInfo.getValideCode()) : Message.obtain(msg));
                    }
                }
            });
        }
    }

    @Override
    public DHChannel findChannel(String deviceId, String channelId) {
        return ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);
    }

    @Override
    public void unbindDevice(final String deviceId, final String channelId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                String result = ProviderLocator.getSaasProvider().queryChannelInfo(deviceId, channelId, 45000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void deleteDevice(final String deviceId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                CurWifiInfo info = ProviderLocator.getSaasProvider().queryCurrentWifi(deviceId, 45000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, info).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void setSoundVolume(final String deviceId, final DHDevice.SoundVolumeType type, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                int value = ProviderLocator.getSaasProvider().querySoundVolume(deviceId, type, 45000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Integer.valueOf(value)).sendToTarget();
                }
            }
        };
    }

    @Override
    public void setChannelVolume(final String groupId, final String deviceId, final int volume, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean value = ProviderLocator.getSaasProvider().modifyChannelVolume(groupId, deviceId, volume, 45000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(value)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void refreshDeviceList(final String deviceId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                String data = ProviderLocator.getSaasProvider().queryDeviceData(deviceId, 45000);

                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void deleteChannels(final String groupId, final List<Integer> channelIds, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                SparseBooleanArray result = ProviderLocator.getSaasProvider().queryChannelStates(groupId, channelIds, 45000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public DHDevice findDevice(String deviceId) {
        return ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
    }

    @Override
    public void syncDevice(final String groupId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                List<RelateChimeInfo> data = ProviderLocator.getSaasProvider().queryRelateChimes(groupId, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void resetDevice(final String groupId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                PIRAreaInfo data = ProviderLocator.getSaasProvider().queryPirArea(groupId, 45000);

                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void logoutDevice(final String deviceId, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean value = ProviderLocator.getSaasProvider().queryDeviceSwitch(deviceId, 45000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(value)).sendToTarget();
                }
            }
        };
    }

    @Override
    public void clearDeviceAlarms(final String deviceId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean value = ProviderLocator.getDHDeviceCustomProvider().queryAbilitySwitch(deviceId, "LogDebug");
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(value)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void setDeviceNickname(final String deviceId, final String alias, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                String result = ProviderLocator.getSaasProvider().modifyAlias(deviceId, alias, 45000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void setChannelStatus(final String groudId, final String channelId, final int status, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean value = ProviderLocator.getDHDeviceCustomProvider().modifySpeechState(groudId,channelId,status);
                if (value) {
                    ProviderLocator.getDeviceCacheManager().updateSpeechState(groudId, status == 1 ? DHDevice.SpeechState.Open.name() : DHDevice.SpeechState.Close.name());
                }
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(value)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void setDeviceLock(final String groupId, final int status, final boolean isChecked, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean data = ProviderLocator.getSaasProvider().modifyLockState(groupId, status, isChecked, 45000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(data)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void fetchApList(final String recordId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                String data = ProviderLocator.getSaasProvider().modifySceneMode(recordId, DHDevice.SceneMode.Disarm.name(), 45000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void setRelateType(final String groupId, final int resultType, final DHDevice.RelateType relateType, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean data = ProviderLocator.getSaasProvider().modifyRelateConfig(groupId, "", resultType, relateType.name(), 45000);
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(data)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public DHAp findAp(String deviceId, String apId) {
        return ProviderLocator.getDeviceCacheManager().getAp(deviceId, apId);
    }

    @Override
    public void bindChannel(final String deviceId, final String channelId, final String authorizationSign, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean data = ProviderLocator.getSaasProvider().bindChannelDevice(deviceId, channelId, authorizationSign, 45000);
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(data)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void getDeviceShare(final String fathingDeviceId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                List<RingsInfo> data = ProviderLocator.getSaasProvider().queryRings(fathingDeviceId, 45000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void saveGuardPlan(final String deviceId, final String recordId, final ApGuardPlanInfo gPlanInfo, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean data = ProviderLocator.getSaasProvider().modifyGuardPlan(deviceId, recordId, gPlanInfo, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(data)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void setGuardEnabled(final String deviceId, final String recordId, final boolean isGuard, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean result = ProviderLocator.getSaasProvider().modifyRemindStatus(deviceId, recordId, isGuard, 15000);
                if (result) {
                    ProviderLocator.getDeviceCacheManager().updateRemindStatus(deviceId, recordId, (isGuard ? DHChannel.RemindStatus.on : DHChannel.RemindStatus.off).name());
                }
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void deleteDevices(final String logMsg, final List<String> fathingDeviceIds, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean data = ProviderLocator.getSaasProvider().removeBatch(logMsg, fathingDeviceIds, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(data)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void loadDeviceStatus(final String recordId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                UpgradeInfo data = ProviderLocator.getSaasProvider().queryUpgradeInfo(recordId, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void addDevice(final String name, final String uuid, final String deviceAddress, final String method, final String userName, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean data = ProviderLocator.getSaasProvider().addDeviceInfo(name, uuid, deviceAddress, method, userName, 45000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(data)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void fetchDeviceList(final String deviceId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                List<String> data = ProviderLocator.getSaasProvider().queryList(deviceId, 15000);

                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void fetchStorageSizes(final String deviceId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                List<Long> data = ProviderLocator.getSaasProvider().queryIdList(deviceId, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void updateDeviceInfo(final String deviceId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                WifiConfig data = ProviderLocator.getSaasProvider().queryWifiConfig(deviceId, 45000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void modifyDevicePassword(final String deviceId, final String devicePassword, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                int data = ProviderLocator.getSaasProvider().queryChannelValue(deviceId, devicePassword, 45000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Integer.valueOf(data)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);

    }

    @Override
    public void setChannelRelate(final DHDevice.RelateType relateType, final String deviceId, final int channelId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean data = ProviderLocator.getSaasProvider().modifyRelateState(relateType, deviceId, "", channelId, 45000);
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(data)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void setDeviceOwner(final String deviceId, final String userName, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                DeviceShareInfo info = ProviderLocator.getSaasProvider().queryShareInfo(deviceId, userName, 15000);
                // The flag is true for any share count other than exactly "0". For example "0"
                // gives false, while "3" or a null count gives true, because
                // TextUtils.equals(null, "0") is false.
                boolean isUsed = !TextUtils.equals(info.getShareCount(), "0");
                ProviderLocator.getDeviceCacheManager().updateShareState(deviceId, userName, isUsed);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, info).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void checkDeviceOnline(final String deviceId,final  String channelId,final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                int result = -1;
                // The channel id must be a decimal number. Integer.valueOf throws
                // NumberFormatException for text such as "a1", and that is an unchecked exception,
                // not a BusinessException.
                DeviceEletricInfo data = ProviderLocator.getSaasProvider().queryChannelElectric(deviceId, Integer.valueOf(channelId), 45000);
                if (data != null) {
                    result = Integer.valueOf(data.getElectric());
                    // All the battery fields go to the cache together, so the cached type and the
                    // alkaline and lithium levels stay consistent with the value that is posted.
                    ProviderLocator.getDeviceCacheManager().updateElectric(deviceId,channelId,data.getType(),data.getElectric(),data.getAlkElec(),data.getLitElec());
                }
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void setChannelSelection(final String id, final int selectState, final SparseBooleanArray selectedArray, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean data = ProviderLocator.getSaasProvider().modifyChannelStates(id, selectState, selectedArray, 45000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(data)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void getDeviceConfig(final String id, final String uuid, final Handler handler) {
        ProviderLocator.getDHDeviceCustomProvider().fetchDeviceConfig(id, uuid, handler);
    }

    @Override
    public void getDeviceCount(final String deviceId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                DeviceEletricInfo data = ProviderLocator.getSaasProvider().queryBatteryInfo(deviceId, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void queryChannelList(final String deviceId, final String srcId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                String result = ProviderLocator.getSaasProvider().queryFrameDirection(deviceId, srcId, 45000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf("reverse".equalsIgnoreCase(result))).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public List<DHChannel> getChannels(String recordId) {
        if (TextUtils.isEmpty(recordId)) {
            return null;
        }
        DHDevice info = ProviderLocator.getDeviceCacheManager().getDevice(recordId);
        if (info != null) {
            return info.getChannels();
        }
        return null;
    }



    @Override
    public void fetchChannelInfo(final String deviceId, final int channelId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean data = ProviderLocator.getSaasProvider().modifyDeviceValue(deviceId, channelId, 45000);

                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(data)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void setChannelIds(final String recordId, final List<String> maps, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                List<GearInfo> data = ProviderLocator.getSaasProvider().queryGears(recordId, maps, 45000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void saveDeviceSettings(final String deviceId, final String channelId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                SparseArray<List<TimeSlice>> slicesInfos = ProviderLocator.getSaasProvider().queryWeekPlan(deviceId, channelId, 45000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, slicesInfos).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void setDeviceTimeZone(final String deviceId, final int timeZone, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean flag = ProviderLocator.getSaasProvider().modifyTimeValue(deviceId, timeZone, 15000);

                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(flag)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public UniUserInfo getCurrentUser() {
        return ProviderLocator.getAccountProvider().getUserInfo();
    }

    @Override
    public void setDeviceNotify(final String deviceId, final String recordId, final String type, final boolean isChecked, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                String value = isChecked ? DHAp.ApEnable.on.name() : DHAp.ApEnable.off.name();
                boolean flag = ProviderLocator.getSaasProvider().modifyEnableState(deviceId, recordId, type, value, 15000);
                // Only type "accessories" is mirrored into the cached AP enable state, and only on
                // success. For any other type only the server changes.
                if ("accessories".equalsIgnoreCase(type) && flag) {
                    ProviderLocator.getDeviceCacheManager().updateApEnable(deviceId, recordId, value);
                }
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(flag)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void uploadRing(final String deviceId, final UploadRingRequest request, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean data = ProviderLocator.getSaasProvider().uploadRingtone(deviceId, "", request, 60000);
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(data)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void fetchDeviceSettings(final String channelFathingId, final String channelId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // A channel or device that is not cached makes the task fail with
                // BusinessException code 9, and no what 1 message is sent.
                DHChannel channel = findChannel(channelFathingId, channelId);
                if (channel == null) {
                    throw new BusinessException(9);
                }
                // The device is looked up by the channel's own device id, not by channelFathingId.
                DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
                if (device == null) {
                    throw new BusinessException(9);
                }
                boolean result;
                int devChnNum = device.getChannelNum();
                AbilityStatusInfo asi;
                List<String> abilitys;
                Map<String, List<String>> abilityMap;

                // Single-channel devices ask for the device ability, others for the channel ability
                if (devChnNum == 1) {
                    // A single-channel device sends a device-level ability list and a null map;
                    // any other device sends a null list and a map with one entry for the channel.
                    // Exactly one of the two is non-null.
                    abilitys = new ArrayList<>();
                    abilitys.add(DHDevice.AbilitysSwitch.regularCruise.name());
                    abilityMap = null;
                } else {
                    abilitys = null;
                    abilityMap = new HashMap<>();
                    List<String> channelAbilitys = new ArrayList<>();
                    channelAbilitys.add(DHDevice.AbilitysSwitch.regularCruise.name());
                    abilityMap.put(channelId, channelAbilitys);
                }

                // The query always goes to channelFathingId.
                asi = ProviderLocator.getSaasProvider().queryAbilityStatus(channelFathingId, abilitys, abilityMap, 15000);
                // The reply is read at the same level as the request. A missing reply, missing map
                // or missing channel entry counts as off, and only the text "on" (any case) counts
                // as enabled.
                if (device.getChannelNum() == 1) {
                    if (asi != null && asi.getDeviceMap() != null) {
                        result = "on".equalsIgnoreCase(asi.getDeviceMap().get(DHDevice.AbilitysSwitch.regularCruise.name()));
                    } else {
                        result = false;
                    }
                } else {
                    if (asi != null && asi.getChannelArray() != null) {
                        // The channel id is parsed as a decimal int to index the channel array, so
                        // a non-numeric id throws NumberFormatException here.
                        HashMap<String, String> asiMap = asi.getChannelArray().get(Integer.valueOf(channelId));
                        if (asiMap != null) {
                            result = "on".equalsIgnoreCase(asiMap.get(DHDevice.AbilitysSwitch.regularCruise.name()));
                        } else {
                            result = false;
                        }
                    } else {
                        result = false;
                    }
                }

                List<String> currentName = new ArrayList<>();
                // Collection point names are fetched only when the channel's device has the
                // "CollectionPoint" ability; otherwise the list stays empty.
                if (channel.hasAbilityInDevice("CollectionPoint")) {
                    List<CollectionPointInfo> colList = ProviderLocator.getSaasProvider().queryCollectionPoints(channel.getDeviceId(), channel.getChannelId(), 15000);
                    if (colList != null && !colList.isEmpty()) {
                        for (CollectionPointInfo poi : colList) {
                            currentName.add(poi.getName());
                        }
                    }
                }

                // configList is changed in place, so the custom provider must return a non-null
                // list that allows add.
                List<CruiseConfig> configList = ProviderLocator.getDHDeviceCustomProvider().getCruiseConfigs(channel.getDeviceId(), channel.getChannelId());
                // With no stored config, one default entry is added with mode -1, path "default"
                // and an empty cruise list. The receiver therefore always gets at least one entry
                // carrying the switch state and the names.
                if (configList.size() == 0) {
                    CruiseConfig config = new CruiseConfig();
                    config.setMode(-1);
                    config.setCruiseEnable(result);
                    config.setCurrentCollectionName(currentName);
                    configList.add(config);
                    config.setCruises(new ArrayList<>());
                    config.setCruisePath("default");
                } else {
                    // Only the first config receives the switch state and the collection names;
                    // later entries pass through unchanged.
                    configList.get(0).setCruiseEnable(result);
                    configList.get(0).setCurrentCollectionName(currentName);
                }
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, configList).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void setDeviceAlias(final String deviceId, final String alias, final String authorizationSign, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Everything from here to the event runs only when the server accepted the
                // change. The cache is then switched to custom mode and the derived key is stored
                // and broadcast.
                boolean data = ProviderLocator.getSaasProvider().modifyEncryptKey(deviceId, alias, authorizationSign, 15000);
                if (data) {
                    ProviderLocator.getDeviceCacheManager().updateEncryptMode(deviceId, DHDevice.EncryptMode.custom.name());

                    // The stored key is derived from the OEM key seed, the alias and the device
                    // id; the alias itself is not stored. The same derived value goes to the cache
                    // field, to the saved key store and to the event, so the three agree.
                    String deviceSecret = CryptoUtils.encryptKey(OemConfigManager.getInstance().getKeySeed(), alias, deviceId);
                    ProviderLocator.getDeviceCacheManager().updateEncryptKey(deviceId, deviceSecret);
                    ProviderLocator.getDeviceCacheManager().saveEncryptKey(deviceId, deviceSecret);
                    EventBus.getDefault().post(new EncryptKeyEvent(deviceSecret));

                    // The device's cached channels are re-saved too, with 0L as the second
                    // argument.
                    DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
                    if (dhDevice != null) {
                        List<DHChannel> channels = dhDevice.getChannels();
                        if (channels != null) {
                            ProviderLocator.getDeviceCacheManager().updateChannels(channels, 0L);
                        }
                    }
                }

                // The server's Boolean is reported in both cases; the cache and event steps above
                // run only when it is true.
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(data)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void setDetectDistance(final String deviceId, final DHDevice.Distance distance, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean data = ProviderLocator.getSaasProvider().modifyDistance(deviceId, distance, 45000);
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(data)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void getDeviceStatus(final String deviceId, final Handler handler) {
        polling = true;
        new BackgroundTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean isDownloading = false;
                while (polling) {
                    // The sleep comes before the query, so the first status arrives about two
                    // seconds after the call. clearCache() during that wait still lets one more
                    // query run before the loop condition is checked again.
                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    UpgradeStatusInfo data = ProviderLocator.getSaasProvider().queryDeviceUpgradeStatus(deviceId, 45000);
                    if (UpgradeStatusInfo.UpgradeStatus.upgrading.name().equalsIgnoreCase(data.getStatus()) || UpgradeStatusInfo.UpgradeStatus.downloading.name().equalsIgnoreCase(data.getStatus())) {
                        isDownloading = true;
                    }
                    Handler handler = getHandler();
                    if (handler != null) {
                        if (isDownloading) {
                            handler.obtainMessage(1, data).sendToTarget();
                        }

                    }
                    // As in the other latching loop, an idle status before any upgrading or
                    // downloading does not stop the polling.
                    if ((UpgradeStatusInfo.UpgradeStatus.idle.name().equalsIgnoreCase(data.getStatus()) && isDownloading) ||
                        (UpgradeStatusInfo.UpgradeStatus.upgrading.name().equalsIgnoreCase(data.getStatus()) && "100".equalsIgnoreCase(data.getPercent()))) {
                        break;
                    }
                }
            }
        };
    }

    @Override
    public void loadChannelList(final String uuid, final String devId, final Handler handler) {
        ProviderLocator.getDHDeviceCustomProvider().fetchChannels(uuid, devId, handler);
    }

    @Override
    public void setDeviceRegion(final String oldDevId, final String newId, final String deviceName, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean result = ProviderLocator.getSaasProvider().modifyRegion(oldDevId, newId, deviceName, 45000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void updateChannelIds(final String deviceId, final List<String> channelId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean flag = ProviderLocator.getSaasProvider().modifyIdList(deviceId, channelId, 15000);

                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, flag).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void clearDeviceRecord(final String deviceId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                DeviceEletricInfo data = ProviderLocator.getSaasProvider().queryElectric(deviceId, 15000);

                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void setDeviceVolumeLevel(final String deviceId, final int level, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean result = ProviderLocator.getSaasProvider().modifyLevel(deviceId, level, 45000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void fetchChannelConfig(final String deviceId, final String channelId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                String data = ProviderLocator.getSaasProvider().queryChannelConfig(deviceId, channelId, 45000);
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void setChannelEnabled(final String channelId, final String deviceId, final boolean isChecked, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                String value = isChecked ? "reverse" : "normal";
                boolean result = ProviderLocator.getSaasProvider().modifyFrameDirection(channelId, deviceId, value, 45000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void requestChannel(final ChannelRequest request, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                List<CloudStorageInfo> data = ProviderLocator.getSaasProvider().queryCloudStorage(request, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void setChannelStream(final String deviceId, final String policyId, final int channel, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean result = ProviderLocator.getSaasProvider().modifyStreamValue(deviceId, policyId, channel, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void refreshDeviceInfo(final String deviceId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                UpgradeInfo data = ProviderLocator.getSaasProvider().queryDeviceUpgradeInfo(deviceId, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void fetchDeviceInfo(final String deviceId, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                int result = ProviderLocator.getSaasProvider().queryDeviceValue(deviceId, 45000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void setAccountEnabled(final boolean isChecked, final UniAccountUniversalInfo accountRelateInfo, final Handler handler) {
        // The checked path checks the account with the custom provider, the unchecked path verifies
        // it with the server; both answer what=1 with a Boolean.
        if (isChecked) {
            BusinessTask task = new BusinessTask(handler) {
                @Override
                public void doBusiness() throws BusinessException {
                    boolean value = ProviderLocator.getDHDeviceCustomProvider().checkAccount(accountRelateInfo.getAccount());

                    Handler handler = getHandler();
                    if (handler != null) {
                        handler.obtainMessage(1, Boolean.valueOf(value)).sendToTarget();
                    }
                }
            };
            getTaskQueue().submitTask(task);
        } else {
            BusinessTask task = new BusinessTask(handler) {
                @Override
                public void doBusiness() throws BusinessException {
                    boolean value = ProviderLocator.getSaasProvider().verifyAccount(accountRelateInfo, 15000);

                    Handler handler = getHandler();
                    if (handler != null) {
                        handler.obtainMessage(1, Boolean.valueOf(value)).sendToTarget();
                    }
                }
            };
            getTaskQueue().submitTask(task);
        }
    }

    @Override
    public void setChannelPermissions(final String devId, final String channelId, final List<String> maps, final boolean isChecked, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                AbilityStatusInfo asi = new AbilityStatusInfo();
                // Only one channel entry is built. With maps ["a","b"] and isChecked true it holds
                // {a:on, b:on}; an empty maps list sends an empty ability map.
                SparseArray<HashMap<String, String>> channleMap = new SparseArray<>();
                HashMap<String, String> abilityMap = new HashMap<String, String>();

                for (String s : maps) {
                    abilityMap.put(s, isChecked ? "on" : "off");
                }

                // The channel id is parsed as a decimal int to key the array, so a non-numeric id
                // throws NumberFormatException before any request is sent.
                channleMap.put(Integer.valueOf(channelId), abilityMap);
                asi.setChannelArray(channleMap);
                boolean b = ProviderLocator.getSaasProvider().modifyAbilityStatus(devId, channelId, asi, 15000);

                boolean isShowDefaultSetDialog = false;
                // Enabling without an existing plan installs an all-day plan for every period
                if(b && isChecked){
                    // A BusinessException while reading or writing the plan is only printed. The
                    // ability result b is still reported, with the dialog flag left false.
                    try {
                        List<TimeSlice> timeSlicek = ProviderLocator.getSaasProvider().queryAlarmPlan(devId, channelId, 45000);
                        if(timeSlicek == null || timeSlicek.size() == 0){
                        	
                        	// A null plan is replaced with an empty list so the defaults below can
                        	// be added to it.
                        	if(timeSlicek ==null){
                        		timeSlicek = new ArrayList<>();
                        	}
                            // Adds one slice per Period value, each covering T000000 to T235959,
                            // so every period is active for the whole day.
                            for(InterfaceConstant.Period period : InterfaceConstant.Period.values()){
                            	timeSlicek.add(new TimeSlice(period.name(),"T000000","T235959"));
                            }
                            boolean setParamResult = ProviderLocator.getSaasProvider().modifyAlarmPlan(devId, channelId, timeSlicek, 45_000);
                            // The flag is true only when a default plan was actually written and
                            // accepted. An existing non-empty plan is left as it is, and the flag
                            // stays false.
                            isShowDefaultSetDialog = setParamResult;
                        }
					} catch (BusinessException e1) {
						e1.printStackTrace();
					}
                }
           
                Handler handler = getHandler();
                if (handler != null) {
                	// This reply carries no obj. The receiver reads both Booleans from the data
                	// Bundle under the two keys below.
                	Message msg = handler.obtainMessage(1);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("SET_ALARM_ENABLE_RESULT", b);
                    bundle.putBoolean("IS_SHOW_DEFAULT_SETTING_DIALOG", isShowDefaultSetDialog);
                    msg.setData(bundle);
                    msg.sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void resetDeviceConfig(final String deviceId, final String channelId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                ApGuardPlanInfo data = ProviderLocator.getSaasProvider().queryGuardPlan(deviceId, channelId, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void saveDeviceDetail(final String deviceId, final TimeSettingInfo deviceConfig, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean value = ProviderLocator.getSaasProvider().modifyDeviceTimeSetting(deviceId, deviceConfig.getTimeZone(), deviceConfig.getOffset() + "", deviceConfig.getBeginTime(), deviceConfig.getEndTime(), deviceConfig.getMode(), 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(value)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void updateDeviceNickname(final String deviceId, final String channelId, final String nickname, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean data = ProviderLocator.getSaasProvider().modifyChannelName(deviceId, channelId, nickname, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(data)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void fetchCruiseConfig(final String deviceId, final String channelId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                UpgradeInfo result = ProviderLocator.getSaasProvider().queryChannelUpgradeInfo(deviceId, channelId, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void deleteCruise(final String deviceId, final String channelId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                MotionRegionInfo result = ProviderLocator.getSaasProvider().queryMotionRegion(deviceId, channelId, 45000);
                Handler handler = getHandler();
                // A null region sends no message at all, so the receiver gets neither a result nor
                // a null.
                if (handler != null && result != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }

            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void setDeviceNotifyEnabled(final String deviceId, final boolean isChecked, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                String value = isChecked ? "on" : "off";
                boolean result = ProviderLocator.getSaasProvider().modifySwitch(deviceId, value, 45000);
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void setDeviceSwitch(final String deviceId, final boolean isChecked, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean result = ProviderLocator.getDHDeviceCustomProvider().modifyAbilitySwitch(deviceId, "LogDebug", isChecked);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }
    
    /**
     * Synchronous cache read of all APs under the device.
     */
    public List<DHAp> getApList(String deviceId){
    	return ProviderLocator.getDeviceCacheManager().getAps(deviceId);
    }

    @Override
    public void setDeviceMode(final String deviceId, final int mode, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean result = ProviderLocator.getSaasProvider().modifyDeviceMode(deviceId, mode, 45000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };
    }

    @Override
    public void setDeviceRelateType(final String deviceId, final DHDevice.RelateType relateType, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                RingstoneConfig result = ProviderLocator.getSaasProvider().queryRingtoneConfig(deviceId, "", relateType.name(), 45000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    /**
     * Reads the list of sub-device strings with a 45 second timeout and posts it to the captured
     * handler.
     */
    public void getSubDeviceList(final String deviceId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                List<String> result = ProviderLocator.getSaasProvider().querySubList(deviceId, 45000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

    /**
     * Reads the device's SIM information with a 45 second timeout. updateSimInfo writes the same
     * data.
     */
    public void getSimInfo(final String deviceId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                SIMInfo data = ProviderLocator.getSaasProvider().querySimInfo(deviceId, 45000);
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

	@Override
	public void verifyDevicePassword(String deviceId,String encryptedPassword,Handler handler) {
		ProviderLocator.getDHChannelNetProvider().submitChannelName(deviceId,encryptedPassword,handler);
	}

	@Override
	public void deleteDeviceAccount(String uuid,Handler handler) {
		BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
            	DeviceLabelInfo deviceLabelInfo = ProviderLocator.getSaasProvider().queryDeviceLabel(uuid, 15000);
                if (handler != null) {
                    handler.obtainMessage(1, deviceLabelInfo).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
	}

	@Override
	public void setDeviceLocation(final String deviceId, final String channelId,String location, Handler handler) {
		BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
            	boolean re = ProviderLocator.getSaasProvider().modifyDisplayName(deviceId, channelId, location, 15000);
				// The cache is updated whatever re says. An empty channel id renames the device;
				// otherwise the channel is renamed.
				if (TextUtils.isEmpty(channelId)) {
					ProviderLocator.getDeviceCacheManager().updateDeviceName(deviceId, location);
				} else {
					ProviderLocator.getDeviceCacheManager().updateChannelName(deviceId, channelId, location);
					DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
					// The device name follows the channel name only when the capability check is
					// off, the device is cached and the helper says it is not multi-channel. For
					// example, a single-channel camera shows the new name at both levels.
					if (!DeviceCapability.isSupported()) {
						if (dhDevice != null) {
							if (!DeviceHelper.isMultiChannel(dhDevice)) {
								ProviderLocator.getDeviceCacheManager().updateDeviceName(deviceId, location);
							}
						}
					}
				}
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, re).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
	}

	@Override
	public void fetchDeviceLogs(final String deviceId, final Handler handler) {
		BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
            	String result = ProviderLocator.getSaasProvider().querySwitchState(deviceId, 45000);
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf("on".equalsIgnoreCase(result))).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
	}

	@Override
	public void saveTimeSliceConfig(final String deviceId, final String channelId, final List<TimeSlice> timeSliceList, final Handler handler) {
		BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
	            boolean data = ProviderLocator.getSaasProvider().modifyAlarmPlan(deviceId, channelId, timeSliceList, 45000);
	            Handler handler = getHandler();
	            if (handler != null) {
	                handler.obtainMessage(1, Boolean.valueOf(data)).sendToTarget();
	            }
            }
        };
        getTaskQueue().submitTask(task);
	}

	@Override
	public void setSoundVolumeLevel(final String deviceId, final DHDevice.SoundVolumeType type, final int index, final Handler handler) {
		new BackgroundTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
            	boolean result = ProviderLocator.getSaasProvider().modifySoundVolume(deviceId, type, String.valueOf(index), 45000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };
	}

	public void setDeviceCover(final String deviceId, final String channelId, final String coverPath, final String coverType, final Handler handler) {
		// Uploads a custom cover image or switches the cover mode, then updates the cache and
		// announces the new address.
		BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
            	// An empty path sends an empty image string. Otherwise the image bytes are
            	// Base64-encoded, and a null encoding also falls back to an empty string.
            	boolean isEmpty = TextUtils.isEmpty(coverPath);
				String uploadResultUrl = "";
				if (!isEmpty) {
					String result = Base64Utils.encode(TImageFiles.readImage(coverPath));
					uploadResultUrl = result != null ? result : "";
				}

				String resultUrl = ProviderLocator.getSaasProvider().modifyCover(deviceId,
						channelId, uploadResultUrl, coverType, 15000);

				// In auto mode the server's reply is replaced by the address that the custom
				// provider returns, whatever the server sent.
				if (DHChannel.CoverMode.auto.name().equalsIgnoreCase(coverType)) {
					resultUrl = ProviderLocator.getDHDeviceCustomProvider().getCoverUrl(deviceId, channelId);
				}

				// The cache is written even when the address is null.
				ProviderLocator.getDeviceCacheManager().updateCover(deviceId, channelId, coverType, resultUrl);

				// The modify-info event is posted only when an address exists, carrying the cover
				// type and the address. The Handler receives the address, or null, in either case.
				if (resultUrl != null) {
					Bundle bundle = new Bundle();
					bundle.putString("DEVICE_COVER_TYPE", coverType);
					bundle.putString("DEVICE_COVER_PICURL", resultUrl);
					EventBus.getDefault().post(new FinishCallEvent("MODIFY_DEVICE_INFO", bundle));
				}

                if (handler != null) {
                    handler.obtainMessage(1, resultUrl).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
	}

	@Override
	public void deleteRecords(final int recordType, final List<String> idList) {
		BusinessTask task = new BusinessTask(null) {
            @Override
            public void doBusiness() throws BusinessException {
            	ProviderLocator.getSaasProvider().deleteRecordList(recordType, idList, 15000);
            }
        };
        getTaskQueue().submitTask(task);
	}

    @Override
    public void updateDeviceSecret(final String deviceId, final String channelId, final String oe, final String newp, final String encryMode, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean result = ProviderLocator.getDHDeviceCustomProvider().changeSecret(deviceId, channelId, oe, newp, encryMode);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
    }

	public void deleteItems(final String deviceId, final List<String> items, final Handler handler) {
		// Removes all the listed items in one call with a 45 second timeout and posts one Boolean
		// to the captured handler.
		BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean result = ProviderLocator.getSaasProvider().removeItems(deviceId, items, 45000);
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
	}

	@Override
	public void setDeviceTime(final String id,final String deviceId, final Handler handler) {
		BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                List<String> deviceIdList = new ArrayList<>();
				deviceIdList.add(deviceId);
				List<SignalStrengthInfo> data = ProviderLocator.getSaasProvider().querySignalStrength(id, deviceIdList, 45000);

                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
	}

	@Override
	public void setDeviceAutoLock(final String deviceId, final boolean isChecked, final Handler handler) {
		BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
            	HoverAlarmInfo alarmInfo = ProviderLocator.getSaasProvider().queryHoverAlarm(deviceId, 15000);
                if (isChecked) {
                	alarmInfo.setDistance(ProviderLocator.getSaasProvider().queryHoverDistance(deviceId, 15000));
                }

                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, alarmInfo).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
	}

	@Override
	public void setDeviceEnabled(final String deviceId, final boolean isChecked, final Handler handler) {
		BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
            	boolean result = ProviderLocator.getSaasProvider().modifyEnableState(deviceId, "", "alarm", isChecked ? "on" : "off", 15000);

                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
	}

	@Override
	public void setChannelOwner(final String recordId, final String targetRecordId, final Handler handler) {
		BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
            	// the device's event switch of that type (callEvent, offlineEvent), as the notifications page reads it
            	boolean result = ProviderLocator.getSaasProvider().removeItem(recordId, targetRecordId, 15000);

                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
	}

	@Override
	public void checkChannelStatus(final String deviceId, final String channelId, final Handler handler) {
		BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
            	DeviceShareInfo shareInfo = ProviderLocator.getSaasProvider().queryChannelShareInfo(deviceId, channelId, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, shareInfo).sendToTarget();
                }
            }
        };
        getTaskQueue().submitTask(task);
	}
}
