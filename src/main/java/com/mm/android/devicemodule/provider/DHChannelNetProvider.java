package com.mm.android.devicemodule.provider;

import android.os.Handler;

import app.common.base.util.task.BusinessTask;
import app.device.linkage.LinkageWriter;
import app.provider.ProviderLocator;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * Cloud calls for one device or channel: the siren of a sound camera, the cover, the share count
 * and the check of a device password. Each call runs as a BusinessTask; the handler gets what 1
 * with the result in obj, or what 2 with the error code in arg1.
 */
@Route(path = "/DHDeviceModule/provider/DHChannelNetProvider")
public class DHChannelNetProvider extends BaseProvider implements LinkageWriter {
    private static final int TIMEOUT = 15000;

    @Override
    public void writeState(String deviceId, String state, Handler handler) {
        fetchSetting(deviceId, state, handler);
    }

    @Override
    public void writeValue(String msg, Handler handler) {
        fetchDetail(msg, handler);
    }

    @Override
    public void writeSchedule(String msg, String weekRepeat, String date, String time, Handler handler) {
        setCoverMode(msg, weekRepeat, date, time, handler);
    }

    @Override
    public void writeTarget(String msg, String msg1, Handler handler) {
        submitChannelName(msg, msg1, handler);
    }

    @Override
    public void writeParam(String linkageId, String msg, Handler handler) {
        getShareInfo(linkageId, msg, handler);
    }

    @Override
    public void writeOutput(String deviceId, String msg, Handler handler) {
        fetchStatus(deviceId, msg, handler);
    }

    /**
     * Sets the channel's cover mode, with the cover image when there is one (obj: the cover URL).
     */
    @Override
    public void setCoverMode(final String deviceId, final String channelId, final String coverPath, final String coverMode, Handler handler) {
        getOrCreateInstance().submitTask(new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                send(getHandler(), ProviderLocator.getSaasProvider().modifyCover(deviceId, channelId, coverPath, coverMode, TIMEOUT));
            }
        });
    }

    /**
     * Stops the siren (obj: Boolean).
     */
    @Override
    public void fetchDetail(final String deviceId, Handler handler) {
        getOrCreateInstance().submitTask(new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                send(getHandler(), ProviderLocator.getSaasProvider().checkDevice(deviceId, TIMEOUT));
            }
        });
    }

    /**
     * The siren and light state at the given local time (obj: SoundCameraStatusInfo).
     */
    @Override
    public void fetchSetting(final String deviceId, final String localTime, Handler handler) {
        getOrCreateInstance().submitTask(new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                send(getHandler(), ProviderLocator.getSaasProvider().getSoundCameraState(deviceId, localTime, TIMEOUT));
            }
        });
    }

    /**
     * Starts the siren at the given local time (obj: SoundCameraStatusInfo with its countdown).
     */
    @Override
    public void fetchStatus(final String deviceId, final String localTime, Handler handler) {
        getOrCreateInstance().submitTask(new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                send(getHandler(), ProviderLocator.getSaasProvider().querySoundCameraState(deviceId, localTime, TIMEOUT));
            }
        });
    }

    /**
     * Checks the device password, sent encrypted (obj: VerifyEncryptInfo).
     */
    @Override
    public void submitChannelName(final String deviceId, final String password, Handler handler) {
        getOrCreateInstance().submitTask(new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                send(getHandler(), ProviderLocator.getSaasProvider().verifyEncrypt(deviceId, password, TIMEOUT));
            }
        });
    }

    /**
     * The sharing of one channel (obj: DeviceShareInfo).
     */
    @Override
    public void getShareInfo(final String deviceId, final String channelId, Handler handler) {
        getOrCreateInstance().submitTask(new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                send(getHandler(), ProviderLocator.getSaasProvider().getDeviceShare(deviceId, channelId, TIMEOUT));
            }
        });
    }

    private static void send(Handler handler, Object result) {
        if (handler != null) {
            handler.obtainMessage(1, result).sendToTarget();
        }
    }
}
