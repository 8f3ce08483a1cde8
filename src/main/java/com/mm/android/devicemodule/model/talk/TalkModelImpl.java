/*
 * Implements the talk model by delegating to ProviderLocator providers and the static LCSDK_Talk
 * API. Only loadDevice runs on this class's own lazily built BackgroundTaskRunner. The detail,
 * setting, status and AP calls hand their Handler straight to the channel or AP net provider.
 * startTalk sets the static talker listener and starts one of two talk paths, and stopTalk shuts
 * audio and talk down and clears that listener, so the two are meant to be called as a pair.
 */
package com.mm.android.devicemodule.model.talk;

import android.os.Handler;

import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.lcsdk.LCSDK_TalkerListener;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.model.devicelist.DeviceListModelImpl;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.Md5Utils;

import app.provider.ProviderLocator;
import app.common.base.util.task.BackgroundTaskRunner;
import app.common.base.util.task.BusinessTask;
import app.common.base.util.task.TaskExecutor;

public class TalkModelImpl implements TalkModel {
    /**
     * volatile for the double-checked creation in getExecutor; null until first use.
     */
    private volatile BackgroundTaskRunner executor;

    @Override
    public void loadDevice(final String deviceId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // A found device is moved: cached in the cache manager, then removed from the net
                // provider. A null result skips both and is still posted as what = 1, so the
                // receiver must handle a null device.
                DHDevice device = ProviderLocator.getDeviceNetProvider().findDevice(deviceId);
                if (device != null) {
                    ProviderLocator.getDeviceCacheManager().cacheDevice(device);
                    ProviderLocator.getDeviceNetProvider().removeDevice(device);
                }
                handler.obtainMessage(1, device).sendToTarget();
            }
        };
        getExecutor().submitTask(task);
    }

    @Override
    public void renameDevice(String deviceId, String newName) {
        // The rename is skipped when the new name equals the device id, ignoring case; deviceId
        // must be non-null or equalsIgnoreCase throws NullPointerException.
        if (deviceId.equalsIgnoreCase(newName)) {
            return;
        }
        ProviderLocator.getDeviceCacheManager().renameDevice(deviceId, newName);
    }

    @Override
    public DHDevice queryDevice(String deviceId) {
        return ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
    }

    @Override
    public void checkDeviceState(String deviceId, String channelId, Handler handler) {
        ProviderLocator.getApNetProvider().checkDeviceState(deviceId, channelId, handler);
    }

    @Override
    public void startTalk(boolean hasVoice, String deviceId, String channelId, String url, int port, String key, boolean isMute,
                          boolean mIsLowVoice, boolean mChooseAlways,
                          LCSDK_TalkerListener listener, String ability) {
        // The listener is set before either start path, so it receives callbacks from the start
        // itself.
        LCSDK_Talk.setListener(listener);

        // App type 1 with voice takes startDHTalk, which uses only deviceId; url, port, key,
        // channel and the mute and voice flags are not used on that path.
        if(ProviderLocator.getAppProvider().getAppType() == 1 && hasVoice) {
            LCSDK_Talk.startDHTalk(deviceId,0, false, true);
        } else {
            // key is used as is when Md5Utils.isEqualOrEmpty(key, deviceId) is true, otherwise its
            // lowercase MD5 from Md5Utils.md5Lower.
            String pass = Md5Utils.isEqualOrEmpty(key, deviceId) ? key : Md5Utils.md5Lower(key);
            // Special mode replaces that password with buildSaltedKey(key). Any other mode forces
            // isMute to true, whatever the caller passed.
            if(DeviceCapability.isSpecialMode()) {
                pass = Md5Utils.buildSaltedKey(key);
            } else {
                isMute = true;
            }
            // Two values are derived from the voice flags: the fifth argument is 5 when either
            // mIsLowVoice or mChooseAlways is set, else 0; the low-voice flag sent is true only
            // for low voice without choose-always. Example: true, true gives 5 and false; true,
            // false gives 5 and true; false, false gives 0 and false.
            LCSDK_Talk.startTalk(deviceId, 0, channelId, url,
                    ( mIsLowVoice || mChooseAlways ) ? 5 : 0,
                    port, pass, isMute, "device", "talk", 0, 0,
                    mIsLowVoice && !mChooseAlways,
                    false, null, ability, false);
        }
    }

    @Override
    public void stopTalk() {
        // Sound playback and audio sampling stop before the talk itself, and the listener is
        // cleared last, so it stays attached while the three stop calls run.
        LCSDK_Talk.stopSound();
        LCSDK_Talk.stopSampleAudio();
        LCSDK_Talk.stopTalk();
        LCSDK_Talk.setListener(null);
    }

    public TaskExecutor getExecutor() {
        // Same lock object as DeviceListModelImpl.getTaskQueue, so executor creation in either
        // class waits on one shared monitor.
        if ( executor == null ) {
            synchronized ( DeviceListModelImpl.class ) {
                if ( executor == null ) {
                    executor = new BackgroundTaskRunner();
                }
            }
        }
        return executor;
    }

    @Override
    public void fetchDetail(String deviceId, Handler handler) {
        // The three fetch methods pass the handler on unchanged; this class adds no task or
        // caching around them.
        ProviderLocator.getChannelNetProvider().fetchDetail(deviceId, handler);
    }

    @Override
    public void fetchSetting(String deviceId, String channelId, Handler handler) {
        ProviderLocator.getChannelNetProvider().fetchSetting(deviceId, channelId, handler);
    }

    @Override
    public void fetchStatus(String deviceId, String channelId, Handler handler) {
        ProviderLocator.getChannelNetProvider().fetchStatus(deviceId, channelId, handler);
    }

    @Override
    public void setDeviceOption(String deviceId, String channelId, boolean hadOpenAp, Handler handler) {
        ProviderLocator.getApNetProvider().setDeviceOption(deviceId, channelId, hadOpenAp, handler);
    }

    @Override
    public void setDeviceSwitch(String deviceId, boolean enable, Handler handler) {
        // The device-level switch passes an empty string as the channel argument of
        // setDeviceSwitch.
        ProviderLocator.getApNetProvider().setDeviceSwitch(deviceId, "", enable, handler);
    }
}
