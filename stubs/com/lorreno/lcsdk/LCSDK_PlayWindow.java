/*
 * Stand-in for the native media SDK's play window: it opens the app's kinds of streams (live
 * device streams, device and cloud recordings, local files, stream addresses). No media server or
 * device is reached and no video is rendered: a stream whose source is named opens, and the window
 * reports that play began; a stream with nothing to open from fails with an error result. A live
 * device stream keeps its handle under "deviceId_channelId" while it is open, so a talk or a second
 * window can reuse it.
 */
package com.lorreno.lcsdk;

import android.content.Context;
import android.text.TextUtils;

import com.lorreno.common.play.PlayWindow;
import com.lorreno.common.rest.client.ProxySeverParameter;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LCSDK_PlayWindow extends PlayWindow {
    private static final Set<String> openHandles = Collections.synchronizedSet(new HashSet<String>());

    private String requestId;
    private int streamMode;
    private String handleKey;

    public LCSDK_PlayWindow(Context context, boolean useOpenGL) {
        super(context);
    }

    public static boolean isOptHandleOK(String handleKey) {
        return handleKey != null && openHandles.contains(handleKey);
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * 0 when the stream came over a direct device link, 1 when it came through the media server.
     */
    public int getCurStreamMode() {
        return streamMode;
    }

    private String open(boolean sourceNamed, int mode) {
        streamMode = mode;
        if (!sourceNamed) {
            reportResult("-1", 2);
            return "-1";
        }
        reportPlayBegan();
        return "0";
    }

    public String playRTStream(String deviceId, int channelId, String userName, String authPassword,
            int streamMode, int encryptMode, String encryptKey, int httpPlay, boolean forceMts,
            int reuse, boolean authSkip, boolean tls, boolean paas, ProxySeverParameter proxy,
            String extra) {
        String result = open(!TextUtils.isEmpty(deviceId), forceMts ? 1 : 0);
        if ("0".equals(result)) {
            handleKey = deviceId + "_" + channelId;
            openHandles.add(handleKey);
        }
        return result;
    }

    public String playRTStreamByHandleKey(String key) {
        return open(isOptHandleOK(key), streamMode);
    }

    public String playDHRTStream(String deviceId, int channelId, int streamMode, String userName,
            String password) {
        return open(!TextUtils.isEmpty(deviceId), 0);
    }

    public String playDevRecordStream(String deviceSn, int channelId, String streamType,
            String userName, String password, long startTime, long endTime, int encryptMode,
            String encryptKey, int recordType, int httpPlay, boolean forceMts, boolean tls,
            boolean paas, int speed, ProxySeverParameter proxy, String extra) {
        return openRecord(open(!TextUtils.isEmpty(deviceSn) && endTime >= startTime, forceMts ? 1 : 0), startTime, endTime);
    }

    /** A recorded stream that opened plays from start to end (ms; 0: not known), and reports its play time. */
    private String openRecord(String result, long start, long end) {
        if ("0".equals(result)) {
            reportPlayTime(start, end);
        }
        return result;
    }

    public String playDevRecordStreamEx(String deviceSn, int channelId, String fileName,
            String userName, String password, int encryptMode, String encryptKey, long offsetTime,
            int httpPlay, boolean forceMts, long fileSize, boolean tls, boolean paas, int speed,
            ProxySeverParameter proxy, String extra) {
        return open(!TextUtils.isEmpty(deviceSn) && !TextUtils.isEmpty(fileName), forceMts ? 1 : 0);
    }

    public String playDHDevRecordStream(String deviceId, int channelId, int streamMode,
            long startTime, long endTime, int recordType, String userName, String password) {
        // times in seconds here
        return openRecord(open(!TextUtils.isEmpty(deviceId) && endTime >= startTime, 0), startTime * 1000, endTime * 1000);
    }

    public String playCloudRecordStream(String deviceSn, int channelId, long recordId,
            int recordType, String region, String recordPath, int hlsType, long startTime,
            int encryptMode, String encryptKey, int timeOut, int speed, String userName,
            String password) {
        return openRecord(open(!TextUtils.isEmpty(deviceSn), 1), startTime, 0);
    }

    public String playCloudStreamEx(String url, long startTime, int hlsType, String key,
            String slicePrefix, int timeOut) {
        return openRecord(open(!TextUtils.isEmpty(url), 1), startTime, 0);
    }

    public String playLiveStream(String url, int hlsType) {
        return open(!TextUtils.isEmpty(url), 1);
    }

    public String playLocalFile(String filePath, int fileType) {
        if (filePath == null || !new File(filePath).isFile()) {
            streamMode = 0;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onBadFile(index);
                    }
                }
            });
            return "-1";
        }
        return open(true, 0);
    }

    @Override
    protected void closeStream() {
        super.closeStream();
        if (handleKey != null) {
            openHandles.remove(handleKey);
            handleKey = null;
        }
    }
}
