/*
 * Wraps one native player object behind a Java facade: the constructor obtains a long handle from
 * createObject, and the public methods pass their arguments plus that handle to a matching static
 * native function. The handle is the only state, and every call shares it. destroyObject releases
 * and zeroes it, after which each wrapper returns a fallback value (FAIL, -1, 0, false, an empty
 * string or nothing) instead of reaching native code. setSurfaceView, setPlayerListener and
 * createPlayer hand the native side its view, its callback object and a URL, and the other calls
 * then act on that same native player.
 */
package com.lorreno.common.play;

import com.lorreno.common.log.Logger;

public class PlayManager {
    public enum PLAY_STATUS{
        STATUS_PLAYING,
        STATUS_STOPED,
        STATUS_PAUSE,
        STATUS_REQUESING,
        STATUS_FAILED,
    }

    public enum RECORD_TYPE{
        RECORDER_TYPE_DAV,
        RECORDER_TYPE_MP4,
    }

    /**
     * Native object handle, where 0 means none exists, either because createObject returned 0 or
     * because destroyObject already ran. Each wrapper tests it before any native call, so a zero
     * handle never reaches native code through this class.
     */
    private long mHandle = 0l;

    public PlayManager()
    {
        // Allocates the native object at construction, so each PlayManager holds one handle from
        // here until destroyObject runs; a failed allocation leaves 0 and turns every later call
        // into a fallback.
        this.mHandle = createObject();
    }

    /**
     * FAIL is what the int-returning wrappers give back when no handle exists; at -1 it matches
     * the -1 that getCurTime, getLiveCountDown, getReqStreamCost and getEncryptMode use for the
     * same case.
     */
    public static final int OK = 1;
    public static final int FAIL = -1;

    /**
     * Releases the native object at most once: zeroing the field afterwards makes a repeated call
     * a no-op and keeps every later wrapper from passing the released handle to native code.
     */
    public void destroyObject(){
        if (0 != mHandle){
            destroyObject(mHandle);
            mHandle = 0;
        }
    }

    public void setSurfaceView(Object surface){
        if (0 == mHandle){
            return;
        }
        setSurfaceView(surface, mHandle);
    }

    public void setPlayerListener(Object listener){
        if (0 == mHandle){
            return;
        }
        setPlayerListener(listener, mHandle);
    }

    /**
     * Returns silently without a handle, so a URL passed after destroyObject is dropped with no
     * error code or log.
     */
    public void createPlayer(String url){
        if (0 == mHandle){
            return;
        }
        createPlayer(url, mHandle);
    }

    public int getPlayerStatus(){
        if (0 == mHandle){
            return FAIL;
        }
        return getPlayerStatus(mHandle);
    }

    /**
     * The synchronous calls play, pause, stop, resume and seek return the native int result, while
     * their Async counterparts return nothing, so a caller gets no result code from those.
     */
    public int play(){
        if (0 == mHandle){
            return FAIL;
        }
        return play(mHandle);
    }

    public void playAsync(){
        if (0 == mHandle){
            return;
        }
        playAsync(mHandle);
    }

    public int pause(){
        if (0 == mHandle){
            return FAIL;
        }
        return pause(mHandle);
    }

    public void pauseAsync(){
        if (0 == mHandle){
            return;
        }
        pauseAsync(mHandle);
    }

    public int stop(){
        if (0 == mHandle){
            return FAIL;
        }
        return stop(mHandle);
    }

    public void stopAsync(){
        if (0 == mHandle){
            return;
        }
        stopAsync(mHandle);
    }

    public int resume(){
        if (0 == mHandle){
            return FAIL;
        }
        return resume(mHandle);
    }

    public void resumeAsync(){
        if (0 == mHandle){
            return;
        }
        resumeAsync(mHandle);
    }

    /**
     * time is forwarded as given, with no range check on the Java side; FAIL comes back only when
     * no handle exists.
     */
    public int seek(long time){
        if (0 == mHandle){
            return FAIL;
        }
        return seek(time, mHandle);
    }

    public void seekAsync(long time){
        if (0 == mHandle){
            return;
        }
        seekAsync(time, mHandle);
    }

    /**
     * Returns -1 without a handle, so a caller must treat -1 apart from a real position value.
     */
    public long getCurTime(){
        if (0 == mHandle){
            return -1;
        }
        return getCurTime(mHandle);
    }

    public int playContinuousFrame(){
        if (0 == mHandle){
            return FAIL;
        }
        return playContinuousFrame(mHandle);
    }

    public void continuePlayAsync(){
        if (0 == mHandle){
            return;
        }
        continuePlayAsync(mHandle);
    }

    public void keepLastFrameAsync(){
        if (0 == mHandle){
            return;
        }
        keepLastFrameAsync(mHandle);
    }

    public int playNextFrame(){
        if (0 == mHandle){
            return FAIL;
        }
        return playNextFrame(mHandle);
    }

    /**
     * fileName, flag and limitSize go straight to native code unvalidated; without a handle the
     * result is FAIL and nothing is recorded.
     */
    public int startRecord(String fileName, int flag, long limitSize){
        if (0 == mHandle){
            return FAIL;
        }
        return startRecord(fileName, flag, limitSize, mHandle);
    }

    public int stopRecord(){
        if (0 == mHandle){
            return FAIL;
        }
        return stopRecord(mHandle);
    }

    /**
     * false here covers both no handle and a native answer of not recording, so the two cases
     * can't be told apart.
     */
    public boolean isRecording(){
        if (0 == mHandle){
            return false;
        }
        return isRecording(mHandle);
    }

    public int snapPic(String fileName){
        if (0 == mHandle){
            return FAIL;
        }
        return snapPic(fileName, mHandle);
    }

    /**
     * Unlike most wrappers, this one logs an error when the handle is missing, and it returns 0
     * then, so callers should treat 0 as no stream handle. The bufferState array reference is
     * passed through to native code.
     */
    public long getStreamHandle(long[] bufferState){
        if (0 == mHandle){
            Logger.e("LCSDK", "mHandle == 0  is not right");
            return 0;
        }
        return getStreamHandle(bufferState, mHandle);
    }

    /**
     * Returns 0 without a handle, which a caller can't tell apart from a native speed of 0;
     * getScale behaves the same way.
     */
    public float getPlaySpeed(){
        if (0 == mHandle){
            return 0;
        }
        return getPlaySpeed(mHandle);
    }

    public void setPlaySpeed(float nSpeed){
        if (0 == mHandle){
            return;
        }
        setPlaySpeed(nSpeed, mHandle);
    }

    public boolean isStreamPlayed(){
        if (0 == mHandle){
            return false;
        }
        return isStreamPlayed(mHandle);
    }

    /**
     * All four settings go to native code in one call; the int parameters are not checked or
     * converted here.
     */
    public void setPlayMethod(int nBufNum, int bKeepAspectRatio, int nThreadNum, int bLowDelay){
        if (0 == mHandle){
            return;
        }
        setPlayMethod(nBufNum, bKeepAspectRatio, nThreadNum, bLowDelay, mHandle);
    }

    public boolean setSEnhanceMode(int nMode){
        if (0 == mHandle){
            return false;
        }
        return setSEnhanceMode(nMode, mHandle);
    }

    public void setStreamType(int nType){
        if (0 == mHandle){
            return;
        }
        setStreamType(nType, mHandle);
    }

    /**
     * flag is passed to setEngine, which returns nothing, so the result is true whenever a handle
     * exists and false, after an error log, when it does not.
     */
    public boolean setEnableHWDecode(boolean bEnable , int flag){
        if (0 == mHandle){
            Logger.e("LCSDK", "mHandle is invalid");
            return false;
        }
        setEngine(flag, mHandle);
        return true;
    }

    public void setViewProportion(boolean enable){
        if (0 == mHandle){
            Logger.e("LCSDK", "mHandle is invalid");
            return;
        }
        setViewProportion(enable, mHandle);
    }

    public void setNetWaitTime(int time){
        if (0 == mHandle){
            return;
        }
        setNetWaitTime(time, mHandle);
    }

    public int getStreamType(){
        if (0 == mHandle){
            return FAIL;
        }
        return getStreamType(mHandle);
    }

    public void scale(float scale){
        if (0 == mHandle){
            return;
        }
        scale(scale, mHandle);
    }

    public float getScale(){
        if (0 == mHandle){
            return 0;
        }
        return getScale(mHandle);
    }

    /**
     * The missing-handle log includes the requested bEnable value, so the dropped request can
     * still be seen in the log.
     */
    public void renderVideo(boolean bEnable){
        if (0 == mHandle){
            Logger.e("LCSDK", "renderVideo bEnable"+bEnable);
            return;
        }
        renderVideo(bEnable, mHandle);
    }

    public int stopAudio(){
        if (0 == mHandle){
            return FAIL;
        }
        return stopAudio(mHandle);
    }

    /**
     * The width and height are forwarded unchanged; with no handle the change is logged as an
     * error and dropped.
     */
    public void onViewSizeChange(int w, int h){
        if (0 == mHandle){
            Logger.e("LCSDK", "mHandle is invalid");
            return;
        }
        onViewSizeChange(w, h, mHandle);
    }

    public void setRenderPrivateData(boolean bEnable){
        if (0 == mHandle){
            Logger.e("LCSDK", "mHandle is invalid");
            return;
        }
        setRenderPrivateData(bEnable, mHandle);
    }

    /**
     * Logs and returns false without a handle; otherwise the native verdict for nStreamId is
     * returned unchanged.
     */
    public boolean isOptHandleOK(String nStreamId){
        if (0 == mHandle){
            Logger.e("LCSDK", "mHandle == 0  is not right");
            return false;
        }
        return isOptHandleOK(nStreamId, mHandle);
    }

    public void refreshPlayView() {
        if (0 == mHandle){
            Logger.e("LCSDK", "mHandle == 0  is not right");
            return;
        }
        refreshPlayView(mHandle);
    }

    public void setMaxScale(float scale){
        if (0 == mHandle){
            return;
        }
        setMaxScale(scale, mHandle);
    }

    /**
     * The four channel values go to native code in r, g, b, a order with no clamping to any range
     * here.
     */
    public void setCleanScreenColor(int r,int g,int b,int a){
        if (0 == mHandle){
            return;
        }
        setCleanScreenColor(r, g, b, a, mHandle);
    }

    public void setIdentity(){
        if (0 == mHandle){
            return;
        }
        setIdentity(mHandle);
    }

    /**
     * The zoom wrappers doEZoomBegin, doEZooming and doEZoomEnd each forward on their own, and
     * this class does not enforce the begin, zooming, end order their names suggest.
     */
    public void doEZoomBegin() {
        if (0 == mHandle)
        {
            return;
        }
        doEZoomBegin(mHandle);
    }

    public void doEZooming(float nScale) {
        if (0 == mHandle)
        {
            return;
        }
        doEZooming(nScale, mHandle);
    }

    public void doEZoomEnd() {
        if (0 == mHandle)
        {
            return;
        }
        doEZoomEnd(mHandle);
    }

    /**
     * false means either no handle or a native refusal; doTranslateEnd reports the same two cases
     * the same way.
     */
    public boolean doTranslateBegin() {
        if (0 == mHandle)
        {
            return false;
        }
        return doTranslateBegin(mHandle);
    }

    public void doTranslating(float offsetX, float offsetY) {
        if (0 == mHandle)
        {
            return;
        }
        doTranslating(offsetX, offsetY, mHandle);
    }

    public boolean doTranslateEnd() {
        if (0 == mHandle)
        {
            return false;
        }
        return doTranslateEnd(mHandle);
    }

    public void translate(float offsetX, float offsetY) {
        if (0 == mHandle)
        {
            return;
        }
        translate(offsetX, offsetY, mHandle);
    }

    /**
     * getTranslateX and getTranslateY return 0 without a handle, the same value an unmoved view
     * could report.
     */
    public float getTranslateX() {
        if (0 == mHandle)
        {
            return 0;
        }
        return getTranslateX(mHandle);
    }

    public float getTranslateY() {
        if (0 == mHandle)
        {
            return 0;
        }
        return getTranslateY(mHandle);
    }

    /**
     * Logs an error and drops the request when the handle is missing; otherwise enable is passed
     * to native code unchanged.
     */
    public void stopAsyncEx(boolean enable){
        if (0 == mHandle){ 
            Logger.e("LCSDK", "mHandle == 0  is not right");
            return;
        }
        stopAsyncEx(enable, mHandle);
    }


    /**
     * Returns -1 without a handle, else the native value, which is logged at debug level before
     * being returned unchanged.
     */
    public int getLiveCountDown(){
        if (0 == mHandle){
            Logger.e("LCSDK", "getLiveCountDown mHandle == 0");
            return -1;
        }
        int lastCount = getLiveCountDown(mHandle);
        Logger.d("LCSDK", "getLiveCountDown = "+lastCount);
        return lastCount;
    }

    /**
     * Same pattern as getLiveCountDown: -1 without a handle, otherwise the native cost, logged and
     * returned as is.
     */
    public int getReqStreamCost(){
        if (0 == mHandle){
            Logger.e("LCSDK", "getReqStreamCost mHandle == 0");
            return -1;
        }
        int cost = getReqStreamCost(mHandle);
        Logger.d("LCSDK", "getReqStreamCost = "+cost);
        return cost;
    }

    /**
     * -1 without a handle; otherwise the native mode is logged and returned unchanged.
     */
    public int getEncryptMode(){
        if (0 == mHandle){
            Logger.e("LCSDK", "getCurrentEncryptMode mHandle == 0");
            return -1;
        }
        int mode = getEncryptMode(mHandle);
        Logger.e("LCSDK", "getCurrentEncryptMode == "+mode);
        return mode;
    }

    /**
     * Returns an empty string without a handle; otherwise the native string is logged and returned
     * as it came back.
     */
    public String getUrlDigest(){
        if (0 == mHandle){
            Logger.e("LCSDK", "getUrlDigest mHandle == 0");
            return "";
        }
        String md5 = getUrlDigest(mHandle);
        Logger.d("LCSDK", "getUrlDigest = "+md5);
        return md5;
    }


    public int playAudio(){
        if (0 == mHandle){
            return FAIL;
        }
        return playAudio(mHandle);
    }


    /**
     * Collapses the raw mode to two outcomes: 0 only when getStreamMode returns 0, and FAIL (-1)
     * for -1 or any other value. For example, a native mode of 2 yields -1, as does a missing
     * handle, which already makes getStreamMode return FAIL.
     */
    public int getStreamMode_2(){
        int curType = getStreamMode();
        if (curType == -1){
            return FAIL;
        }else if(curType == 0){
            return 0;
        }else{
            return FAIL;
        }
    }

    /**
     * Logs an error and returns FAIL without a handle; otherwise the native mode is returned
     * unchanged.
     */
    public int getStreamMode(){
        if (0 == mHandle){
            Logger.e("LCSDK", "getStreamMode");
            return FAIL;
        }
        return getStreamMode(mHandle);
    }

    /**
     * These static natives hold no per-object state on the Java side; every one except
     * createObject and setPlaySDKLogLevel takes the handle as its last argument, so native code
     * can locate the player it acts on.
     */
    private static native long createObject();
    private static native void destroyObject(long mHandle);
    private static native void setSurfaceView(Object surface, long mHandle);
    private static native void setPlayerListener(Object listener, long mHandle);
    private static native void createPlayer(String url, long mHandle);
    private static native int getPlayerStatus(long mHandle);
    private static native int play(long mHandle);
    private static native void playAsync(long mHandle);
    private static native int pause(long mHandle);
    private static native void pauseAsync(long mHandle);
    private static native int stop(long mHandle);
    private static native void stopAsync(long mHandle);
    private static native int resume(long nHandle);
    private static native void resumeAsync(long mHandle);
    private static native int seek(long time, long mHandle);
    private static native void seekAsync(long time, long mHandle);
    private static native long getCurTime(long mHandle);

    private static native int playContinuousFrame(long mHandle);
    private static native void continuePlayAsync(long mHandle);
    private static native void keepLastFrameAsync(long mHandle);
    private static native int playNextFrame(long mHandle);

    private static native int startRecord(String fileName,int flag,long limitSize, long mHandle);
    private static native int stopRecord(long mHandle);
    private static native boolean isRecording(long mHandle);

    private static native int snapPic(String fileName, long mHandle);

    private static native long getStreamHandle(long[] bufferState, long mHandle);

    private static native float getPlaySpeed(long mHandle);
    private static native void setPlaySpeed(float nSpeed, long mHandle);

    private static native boolean isStreamPlayed(long mHandle);
    private static native void setPlayMethod(int nBufNum,
                                                   int bKeepAspectRatio, int nThreadNum, int bLowDelay, long mHandle);
    private static native boolean setSEnhanceMode(int nMode, long mHandle);
    private static native void setStreamType(int nType, long mHandle);
    private static native void setEngine(int engine, long mHandle);
    private static native void setViewProportion(boolean bEnable, long mHandle);
    private static native void setNetWaitTime(int nTime, long mHandle);
    private static native int getStreamType(long mHandle);
    private static native void scale(float scale,long mHandle);
    private static native float getScale(long mHandle);
    private static native void renderVideo(boolean bEnable,long mHandle);
    private static native int playAudio(long mHandle);
    private static native int stopAudio(long mHandle);


    private static native void onViewSizeChange(int w,int h,long mHandle);
    private static native void setRenderPrivateData(boolean bEnable,long mHandle);
    private static native boolean isOptHandleOK(String nStreamId,long mHandle);
	private static native void refreshPlayView(long mHandle);
    private static native void setMaxScale(float scale,long mHandle);

    private static native void setCleanScreenColor(int r,int g,int b,int a,long mHandle);

    /**
     * Protected and handle-free, so it can be called from subclasses or this package without an
     * instance and outside any handle check.
     */
    protected static native void setPlaySDKLogLevel(int level);

    private static native void setIdentity(long mHandle);

    private static native void doEZoomBegin(long mHandle);
    private static native void doEZooming(float nScale, long mHandle);
    private static native void doEZoomEnd(long mHandle);

    private static native boolean doTranslateBegin(long mHandle);
    private static native void doTranslating(float offsetX, float offsetY, long mHandle);
    private static native boolean doTranslateEnd(long mHandle);

    private static native void translate(float offsetX, float offsetY, long mHandle);
    private static native float getTranslateX(long mHandle);
    private static native float getTranslateY(long mHandle);

    private static native void stopAsyncEx(boolean enable,long mHandle);
    private static native int stopEx(boolean enable,long mHandle);

    private static native int getLiveCountDown(long handle);
    private static native int getReqStreamCost(long handle);

    private static native int getEncryptMode(long handle);
    private static native String getUrlDigest(long handle);

    private static native int getStreamMode(long handle);




}
