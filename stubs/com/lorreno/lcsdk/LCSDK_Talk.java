/*
 * Stand-in for the native media SDK's two-way audio (talk) with a device. It keeps the session
 * state the callers read back (talking, playing the device's sound, sampling the microphone, the
 * stream mode) and reports the start of a talk to its listener as the SDK does: result "4" of type
 * 0 when the talk opened, "-1" of type 0 when there was no device to talk to. No audio is sent or
 * received.
 */
package com.lorreno.lcsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorreno.common.rest.client.ProxySeverParameter;

public class LCSDK_Talk {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static LCSDK_TalkerListener listener;
    private static String requestId;
    private static boolean talking;
    private static boolean soundPlaying;
    private static boolean sampling;
    private static int streamMode;

    public static synchronized LCSDK_TalkerListener getListener() {
        return listener;
    }

    public static synchronized void setListener(LCSDK_TalkerListener talkerListener) {
        listener = talkerListener;
    }

    public static synchronized void setRequestId(String id) {
        requestId = id;
    }

    /**
     * 0 when the talk runs over a direct device link, 1 when it runs through the media server.
     */
    public static synchronized int getCurStreamMode() {
        return streamMode;
    }

    public static boolean isOptHandleOK(String handleKey) {
        return LCSDK_PlayWindow.isOptHandleOK(handleKey);
    }

    public static void startTalk(String deviceId, int channelId, String userName,
            String authPassword, int audioType, int encryptMode, String encryptKey,
            boolean forceMts, String talkTo, String talkType, int httpTalk, int reuse,
            boolean audioEncodeControl, boolean tls, ProxySeverParameter proxy, String salt,
            boolean extra) {
        begin(!TextUtils.isEmpty(deviceId), forceMts ? 1 : 0);
    }

    public static void startDHTalk(String deviceSn, int channelId, boolean isChannel,
            boolean extra) {
        begin(!TextUtils.isEmpty(deviceSn), 0);
    }

    public static void startTalkByHandleKey(String handleKey, String talkType) {
        begin(isOptHandleOK(handleKey), streamMode);
    }

    private static void begin(final boolean deviceNamed, int mode) {
        final LCSDK_TalkerListener current;
        synchronized (LCSDK_Talk.class) {
            streamMode = mode;
            talking = deviceNamed;
            current = listener;
        }
        if (current == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (deviceNamed) {
                    current.onTalkResult("4", 0);
                    current.onTalkBegan();
                } else {
                    current.onTalkResult("-1", 0);
                }
            }
        });
    }

    public static synchronized void stopTalk() {
        talking = false;
        soundPlaying = false;
        sampling = false;
    }

    public static synchronized void playSound() {
        soundPlaying = talking;
    }

    public static synchronized void stopSound() {
        soundPlaying = false;
    }

    public static synchronized void startSampleAudio() {
        sampling = talking;
    }

    public static synchronized void stopSampleAudio() {
        sampling = false;
    }
}
