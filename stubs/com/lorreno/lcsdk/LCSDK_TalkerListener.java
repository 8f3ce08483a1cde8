/*
 * Stand-in for the native media SDK's talk listener: what the two-way audio session reports.
 */
package com.lorreno.lcsdk;

public interface LCSDK_TalkerListener {
    void onTalkResult(String code, int type);

    void onTalkBegan();

    void onTalkPlayReady();

    void onDataLength(int length);

    void onTalkLogMessage(String log);

    void onTalkStreamLogInfo(String log);

    void onIVSInfo(String info, long pictureTime, long frameId, long timeStamp);

    void onAudioRecord(byte[] data, int offset, int length, int read, int encodeType);

    void onAudioReceive(byte[] data, int offset, int length, int read, int encodeType);

    void onDataAnalysis(String data);
}
