package com.mm.android.devicemodule.model.talk;

import android.os.Handler;

import com.lorreno.lcsdk.LCSDK_TalkerListener;
import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * Data access for the talk screen: device lookup, starting and stopping a talk session, detail
 * fetches and switches. Handler arguments receive their results asynchronously.
 */
public interface TalkModel {

    // ==========================================
    //          Device
    // ==========================================

    DHDevice queryDevice(String deviceId);

    void renameDevice(String deviceId, String newName);

    void loadDevice(String deviceId, Handler handler);

    void checkDeviceState(String deviceId, String channelId, Handler handler);



    // ==========================================
    //          Talk
    // ==========================================

    void startTalk(boolean hasVoice, String deviceId, String channelId, String url, int port, String key, boolean isMute,
                   boolean mIsLowVoice, boolean mChooseAlways, LCSDK_TalkerListener listener, String sessionId);


    /**
     * Ends the session begun by startTalk.
     */
    void stopTalk();


    // ==========================================
    //          Detail + Setting + Status
    // ==========================================

    void fetchDetail(String deviceId, Handler handler);

    void fetchSetting(String deviceId, String channelId, Handler handler);

    void fetchStatus(String deviceId, String channelId, Handler handler);


    // ==========================================
    //          Operation
    // ==========================================

    void setDeviceOption(String deviceId, String channelId, boolean hadOpenAp, Handler handler);

    void setDeviceSwitch(String deviceId, boolean enable, Handler handler);
}
