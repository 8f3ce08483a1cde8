/*
 * Process-wide singleton that registers itself as the LCSDK talk listener. It relays talk events
 * to the current screen's TalkCallback on that activity's UI thread. startTalk records the
 * activity, the callback and the channel index, then sets the listener. stopTalk clears the
 * listener and the callback. Log callbacks go to the cache log and to event reporting. A talk
 * result also reports timing taken from properties stored on the play source. The callback given
 * to startTalk must also be a VideoContainer, because onTalkResult casts it.
 */
package com.mm.android.playmodule.player2;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.lcsdk.LCSDK_TalkerListener;
import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCPlaySource;
import com.lorreno.videoview.LCVideoView;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.AndroidPlayStart;
import com.mm.android.mobilecommon.jjevent.bean.AndroidTalkResult;
import com.mm.android.mobilecommon.jjevent.bean.AndroidTalkStart;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.Logger2;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class TalkManager implements LCSDK_TalkerListener {

    /**
     * Window index passed with every callback and used to find the play source. Each startTalk
     * overwrites it, so events always refer to the most recent call.
     */
    private int channelIndex;

    public interface TalkCallback {
        void onTalkFinished(int index, String code, int type);

        void onTalkDataLength(int index, int dataLength);
    }

    private Reference<FragmentActivity> activityRef;
    private TalkCallback callback;
    private long lastTalkTime = 0L;

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private volatile static TalkManager instance;

    private TalkManager() {
    }

    public static TalkManager getInstance() {
        if (instance == null) {
            synchronized (TalkManager.class) {
                if (instance == null) {
                    instance = new TalkManager();
                }
            }
        }
        return instance;
    }

    public void startTalk(FragmentActivity activity, TalkCallback callback, int channelIndex) {
        // Replaced only when unset, already collected, or holding a different activity. Holding it
        // weakly lets the activity be collected while the singleton lives on.
        if (activityRef == null || activityRef.get() == null || !activityRef.get().equals(activity)) {
            activityRef = null;
            activityRef = new WeakReference<>(activity);
        }
        if (this.callback == null || !this.callback.equals(callback)) {
            this.callback = callback;
        }
        // Uses the same class lock as getInstance. The listener is set only if the SDK does not
        // already hold this instance.
        synchronized (TalkManager.class) {
            LCSDK_TalkerListener listener = LCSDK_Talk.getListener();
            if (listener == null || !listener.equals(this)) {
                LCSDK_Talk.setListener(this);
            }
        }
        this.channelIndex = channelIndex;
    }

    public void stopTalk() {
        // Only the listener and the callback are cleared; the activity reference and channel index
        // stay until the next startTalk.
        LCSDK_Talk.setListener(null);
        callback = null;
    }

    @Override
    public void onDataLength(final int dataLength) {
        // Dropped before startTalk or once the activity is gone. The callback is checked again on
        // the UI thread, because stopTalk may clear it before the runnable runs.
        if (activityRef == null) {
            return;
        }
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onTalkDataLength(channelIndex, dataLength);
                }
            }
        });
    }

    @Override
    public void onTalkLogMessage(String sLog) {
        if (TextUtils.isEmpty(sLog)) {
            return;
        }
        Logger2.writeLog("cacheLog", "_", TalkManager.class.getSimpleName(), Thread.currentThread().getId(), "onTalkLogMessage ", sLog);
        EventReporter.report("_LCSDKLogInfo", sLog);
    }

    @Override
    public void onTalkStreamLogInfo(String sLog) {
        if (TextUtils.isEmpty(sLog)) {
            return;
        }
        // Logged with the same label as onTalkLogMessage but reported under the stream log event
        // name.
        Logger2.writeLog("cacheLog", "_", TalkManager.class.getSimpleName(), Thread.currentThread().getId(), "onTalkLogMessage ", sLog);
        EventReporter.report("StreamAppLogInfo", sLog);
    }

    @Override
    public void onTalkResult(final String code, final int type) {
        Logger2.debug("LCSDK_talkResult", "onTalkResult: code==" + code + " type == " + type);
        if (activityRef == null) {
            return;
        }
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // The time is taken on the SDK thread before the switch to the UI thread, so both the
        // recorded time and the cost reflect when the result arrived.
        final long currentTimeMillis = System.currentTimeMillis();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {

                    // A result for a screen that has no video view is dropped without calling
                    // onTalkFinished.
                    LCVideoView videoView = ((VideoContainer) callback).getVideoView();
                    if (videoView == null) {
                        return;
                    }
                    LCPlaySource playSource = (LCChannel) videoView.getPlaySource(channelIndex);
                    String requestId = playSource.getStringProperty(AndroidTalkStart.class.getSimpleName());
                    // Reports only when the play source carries a talk request id. beginTime comes
                    // from the same key with a time suffix. For example, a start at 1000 and a
                    // result at 3500 give a cost of 2500 ms.
                    if (!TextUtils.isEmpty(requestId)) {
                        long beginTime = (Long) playSource.getSerializableProperty(AndroidTalkStart.class.getSimpleName() + "time");
                        AndroidTalkResult androidTalkResult = new AndroidTalkResult();
                        androidTalkResult.requestid = requestId;
                        // Stream mode 0 is reported as P2P, and any other value as MTS.
                        androidTalkResult.talkProtocolOnBegin = (LCSDK_Talk.getCurStreamMode() == 0 ? "P2P" : "MTS");
                        androidTalkResult.time = currentTimeMillis;
                        androidTalkResult.channelInfo = playSource;
                        androidTalkResult.type = type;
                        androidTalkResult.code = code;
                        androidTalkResult.cost = currentTimeMillis - beginTime;
                        Logger2.writeLog("cacheLog", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "onTalkResult requestid = ", requestId);
                        playSource.putProperty(AndroidPlayStart.class.getSimpleName() + "time", androidTalkResult.time);
                        EventReporter.report(EventBean.EventType.AndroidTalkResult.type, androidTalkResult.toString());
                    }
                    // Runs whether or not a report was sent.
                    lastTalkTime = currentTimeMillis;
                    callback.onTalkFinished(channelIndex, code, type);
                }
            }
        });
    }

    /**
     * The remaining SDK callbacks are accepted and ignored.
     */
    @Override
    public void onTalkBegan() {

    }

    @Override
    public void onTalkPlayReady() {

    }

    @Override
    public void onIVSInfo(String jsonStr, long pictureTime, long frameId, long timeStamp) {

    }

    @Override
    public void onAudioRecord(byte[] audioData, int offset, int length, int read, int encodedAudioType) {

    }

    @Override
    public void onAudioReceive(byte[] audioData, int offset, int length, int read, int encodedAudioType) {

    }

    @Override
    public void onDataAnalysis(String data) {

    }

}
