/*
 * Stand-in for the native media SDK's play listener: what a play window reports about its stream.
 * The first argument of each call is the id of the reporting play window.
 */
package com.lorreno.lcsdk;

public interface LCSDK_PlayListener {
    void onPlayBegan(int index);

    void onPlayFinished(int index);

    void onPlayerResult(int index, String code, int type, String info);

    void onPlayerTime(int index, long time);

    void onFileTime(int index, long beginTime, long endTime);

    void onReceiveData(int index, int length);

    void onResolutionChanged(int index, int width, int height);

    void onRecordStop(int index, int code);

    void onBadFile(int index);

    void onFrameLost(int index);

    void onNetworkDisconnected(int index);

    void onDataAnalysis(int index, String data);

    void onIVSInfo(int index, String info, long pictureTime, long frameId, long timeStamp);

    void onIVSRawInfo(int index, String info, long pictureTime, long frameId, long timeStamp);

    void onProgressStatus(int index, String status);

    void onStreamLogInfo(int index, String logInfo);
}
