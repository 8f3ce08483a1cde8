/*
 * Shows one cell of a multi-window video view. The cell holds an LCSDK_PlayWindow, which exists
 * only when the constructor gets useOpenGL true, and an overlay ImageView that is visible while no
 * player is attached. The play methods cast the attached player's source to its concrete type and
 * start the matching playWindow stream. The SDK calls back through the LCSDK_PlayListener methods,
 * most of which post their work to uiHandler, update properties on the attached PlayerControl and
 * send events up with dispatchEventToRoot. Those player properties are the shared state: play
 * state, speed, electronic zoom scale and offset, and record and audio flags; getPlayState and the
 * gesture handlers read them back. Zoom gestures must run in order: onZoomStart, then scaleBy,
 * then zoomTo, which stores the final scale. Translate gestures follow the same pattern with
 * canTranslate, translateBy and isTranslateHandled.
 */
package com.lorreno.videoview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorreno.common.play.PlayWindow;
import com.lorreno.common.rest.client.ProxySeverParameter;
import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.LCSDK_PlayListener;
import com.lorreno.lcsdk.LCSDK_PlayWindow;
import com.lorreno.lcsdk.LCSDK_StatusCode;
import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.videoview.command.BasePlaySource;
import com.lorreno.videoview.command.CloudRecordCamera;
import com.lorreno.videoview.command.CloudRecordPublicedCamera;
import com.lorreno.videoview.command.CommandRequest;
import com.lorreno.videoview.command.DevRecordCamera;
import com.lorreno.videoview.command.LiveCamera;
import com.lorreno.videoview.command.LocalFileCamera;
import com.lorreno.videoview.action.Command;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.AndroidPlayBegin;
import com.mm.android.mobilecommon.jjevent.bean.AndroidPlayStart;
import com.mm.android.mobilecommon.jjevent.bean.AndroidPlayerResult;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

import app.provider.ProviderLocator;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;

import org.json.JSONObject;

public class LCCellWindow extends AbstractCellWindow implements LCSDK_PlayListener
{
    /**
     * Set by adjustMinimizeByHeight from the cell height. setPlayer(null) reads it to pick the
     * overlay icon when the cell is emptied.
     */
    private boolean minimized = false;
    
    /**
     * Side length in dp of the square hit area around the cell centre. isTouchOnOpenIcon converts
     * it with dp2px before testing a tap against it.
     */
    private float touchRadius = 60.0f;
    
    /**
     * Created lazily by obtainProgressEvent and then reused for every later progress callback of
     * this window.
     */
    PlayerDataEvent playProgressEvent;
    
    /**
     * Created lazily by getPtzLimitEvent and reused for every PTZ limit report.
     */
    WindowEvent ptzLimitEvent;
    
    /**
     * Last touch position seen by translateBy. When both lastX and lastY are 0, translateBy treats
     * the call as the start of a gesture. A real touch at exactly (0, 0) is therefore also read as
     * a start point.
     */
    float lastX = 0.0F;
    
    float lastY = 0.0F;
    
    /**
     * Null unless the constructor got useOpenGL true. Most methods check it with NullChecks.isNull
     * and return early with -1, "" or false when it is null.
     */
    private LCSDK_PlayWindow playWindow;
    
    /**
     * Field initialisers run after super(context), so getContext() already returns the context.
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * window, and every posted Runnable runs on that thread.
     */
    private final Handler uiHandler = new ContextHandler(getContext());
    
    /**
     * Adds only a weak reference to the context. It overrides no message handling, so it serves
     * here only to run Runnables posted with post().
     */
    static class ContextHandler extends Handler
    {
        Reference<Context> contextRef;
        
        ContextHandler(Context context)
        {
            this.contextRef = new WeakReference<Context>(context);
        }
    }
    
    /**
     * Centred overlay icon. setPlayer shows it when the cell has no player and hides it when a
     * player is attached. A tap on its central area requests a new camera.
     */
    private final ImageView openView;
    
    /**
     * Wall-clock time of the first onReceiveData after a stream start. 0 means no data yet. Only
     * playDeviceRTStream and playDeviceRecordStream reset it to 0, and onPlayBegan subtracts it to
     * get the first-data-to-begin cost.
     */
    private long firstDataTime = 0L;
    
    public LCCellWindow(Context context, boolean useOpenGL)
    {
        super(context);
        // Without OpenGL no play window is created, and every stream, audio, record and zoom call
        // below falls into its null branch.
        if (useOpenGL)
        {
            playWindow = new LCSDK_PlayWindow(context, true);
            // Registers this cell as the SDK listener, so play events arrive at the on* callbacks
            // further down.
            playWindow.setListener(this);
            // The play window is added before openView, so the overlay is drawn above the video.
            addView(playWindow);
        }
        openView = new ImageView(context);
        openView.setContentDescription("open_channel");
        // The overlay fills the cell. CENTER_INSIDE keeps the icon at its own size in the middle,
        // which is where isTouchOnOpenIcon expects it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        openView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        lp.gravity = Gravity.CENTER;
        openView.setLayoutParams(lp);
        addView(openView);
        // Starts with the same icon that showOpenIcon sets.
        openView.setImageResource(DialogResIds.firstResId);

        // A failure to set the background colour is only printed, and the constructor still
        // finishes.
        try {
            openView.setBackgroundColor(BorderColors.borderColor);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
    
    /*
     * 根据窗口大小，设置tile行标识
     */
    private void adjustMinimizeByHeight(int newH)
    {
        // Worked example: on a 1080 x 1920 screen the shorter side is 1080, and integer division
        // gives 1080 / 2 - 50 = 490. A cell lower than 490 px counts as minimized and gets the
        // first icon; a taller cell gets the second icon.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

        if (newH < (Math.min(dm.heightPixels, dm.widthPixels) / 2 - 50))
        {
            minimized = true;
        }
        else
        {
            minimized = false;
        }
        if (minimized)
        {
            showOpenIcon();
        }
        else
        {
            showCloseIcon();
        }
    }
    
    /**
     * 获取代理
     */
    private ProxySeverParameter parseProxyParameter(String streamEntryAddr) {
        // Returns null for an empty address. playRTStream and playDevRecordStream then receive a
        // null proxy parameter.
        if (TextUtils.isEmpty(streamEntryAddr)) {
            return null;
        }

        String[] addressarray = streamEntryAddr.split(":");
        // Only a "host:port" form with exactly one colon is accepted. Anything with more colons,
        // or with none, returns null.
        if (addressarray.length != 2) {
            return null;
        }
        ProxySeverParameter proxyParam = new ProxySeverParameter();
        proxyParam.setHost(addressarray[0]);

        // A port that does not parse is only printed. The object is still returned, with the port
        // left unset and the host and protocol filled in.
        try {
            proxyParam.setPort(Integer.valueOf(addressarray[1]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 1 for TLS on port 443, otherwise 0
        proxyParam
                .setProtocol(streamEntryAddr.endsWith(":443") ? 1 : 0);
        Logger2.debug("jdoe----", proxyParam.toString());
        return proxyParam;
    }
    
    /**
     * Converts dp to pixels and rounds to the nearest pixel. For example, 60 dp at density 3.0
     * gives 60 * 3 + 0.5 = 180.5, which becomes 180. With the 1.5 fallback it gives 90.
     */
    private int dp2px(float dpValue)
    {
        final float scale;
        if (!NullChecks.isNull(getResources()) && !NullChecks.isNull(getResources().getDisplayMetrics()))
        {
            scale = getResources().getDisplayMetrics().density;
        }
        else
        {
            Logger2.debug("apptest.LCCellWindow", "dp2px: default value scale = 1.5f");
            scale = 1.5f;
        }
        return (int) (dpValue * scale + 0.5f);
    }
    
    private String getP2pLinkTypeName(BasePlaySource playerSource)
    {
    	// Called only from onPlayBegan, and only when the window's stream mode is 0. The returned
    	// name becomes the protocol reported in AndroidPlayBegin.
    	String devSN = playerSource.getDeviceSn();
    	
    	int type = LCSDK_Login.getInstance().getP2PLinkType(devSN, "");
        
        switch (type)
        {
            // -1 and 2 both map to P2P_RELAY, but only -1 is logged. Any value not listed here
            // maps to P2P_NULL.
            case -1:
                Logger2.logParts("cacheLog", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "getPlayLinkType ", type);
                return "P2P_RELAY";
            case 0:
                return "P2P_LOCAL";
            case 1:
                return "P2P_P2P";
            case 2:
                return "P2P_RELAY";
            default:
                return "P2P_NULL";
        }
    }
    
    /**
     * One PlayerDataEvent is reused for file-time, player-time and receive-data events. Each call
     * overwrites only id, player id and window id, so fields set by an earlier use (duration, times,
     * frame count) stay set. A listener that keeps the object past dispatch sees later values.
     */
    private PlayerDataEvent obtainProgressEvent(EventID id)
    {
        if (playProgressEvent == null)
        {
            // getPlayer() is dereferenced without a check. Every caller (onFileTime, onPlayerTime,
            // onReceiveData) runs this only after hasPlayer() returned true.
            playProgressEvent = new PlayerDataEvent(id, getPlayer().getPlayerId(), getWinID());
        }
        else
        {
            playProgressEvent.setEventId(id);
            playProgressEvent.setPlayerId(getPlayer().getPlayerId());
            playProgressEvent.setWinID(getWinID());
        }
        return playProgressEvent;
    }
    
    /**
     * The player id is captured only when the event is first created. Later calls refresh only the
     * id and the window id.
     */
    private WindowEvent getPtzLimitEvent()
    {
        if (ptzLimitEvent == null)
        {
            // Reached only from the onIVSInfo runnable, after its hasPlayer() check.
            ptzLimitEvent = new WindowEvent(EventID.PLAYER_ON_PTZ_LIMIT_STATUS, getPlayer().getPlayerId(), Integer.valueOf(getWinID()));
        }
        else
        {
            ptzLimitEvent.setEventId(EventID.PLAYER_ON_PTZ_LIMIT_STATUS);
            ptzLimitEvent.setWindowId(getWinID());
        }
        return ptzLimitEvent;
    }
    
    private boolean isPtzOpened()
    {
        // With no player the mechanical PTZ counts as closed. onZoomStart may then open electronic
        // zoom, and zoomTo skips its PTZ branch.
        if (!hasPlayer())
        {
            Logger2.debug("apptest.LCCellWindow", "isPTZOpened() returned: mPlayer == null");
            return false;
        }
        return getPlayer().getBooleanValue("lc.player.property.PTZ_STATE_IS_OPENED");
    }
    
    private boolean isPlayingOrPaused()
    {
        // getPlayState() is null without a player, so the result is false in that case.
        return (getPlayState() == PlayState.PLAYING) || (getPlayState() == PlayState.PAUSE);
    }
    
    private boolean processTranslate(float changeInX, float changeInY)
    {
        // Pans the zoomed picture by deltas that translateBy has already scaled to view size. The
        // result is false on every path, so translateBy also returns false.
        if (NullChecks.isNull(playWindow))
        {
            Logger2.debug("apptest.LCCellWindow", "processTranslate returned: mPlayWindow == null");
            return false;
        }
        
        // Room left to pan is the scale above 1. At scale 2.0 the room is 1.0; at scale 1.0 there
        // is nothing to pan and the method returns before moving the picture.
        float scale = playWindow.getScale() - 1.0f;
        if (scale < 0.0001)
        {
            Logger2.debug("apptest.LCCellWindow", "processTranslate returned: scale-1.0f<0.0001");
            
            return false;
        }
        
        playWindow.doTranslating(changeInX, changeInY);
        
        // Share of the remaining translate room in percent; the values are not used further
        float offsetX = playWindow.getTranslateX();
        float offsetY = playWindow.getTranslateY();
        
        float offsetXSign = offsetX;
        float offsetYSign = offsetY;
        offsetX = Math.abs(offsetX);
        offsetY = Math.abs(offsetY);
        
        if (offsetX > scale)
        {
            offsetX = scale;
        }
        float xP = (offsetX / scale) * 100;
        
        if (offsetY > scale)
        {
            offsetY = scale;
        }
        float yP = (offsetY / scale) * 100;
        
        offsetX = offsetX > 0 ? xP : xP * -1;
        offsetY = offsetY > 0 ? yP : yP * -1;
        
        
        if (offsetX > 100)
        {
            offsetX = 100;
        }
        if (offsetX < -100)
        {
            offsetX = -100;
        }
        if (offsetY > 100)
        {
            offsetY = 100;
        }
        if (offsetY < -100)
        {
            offsetY = -100;
        }
        
        final float offsetXP = offsetXSign < 0 ? -1 * offsetX : offsetX;
        final float offsetYP = offsetYSign < 0 ? -1 * offsetY : offsetY;
        
        return false;
    }
    
    /**
     * Stops unless the state is FINISHED, STOPPED or null. byUser is stored as STOP_BY_USER; stop()
     * passes false.
     */
    @Override
    public void stop(boolean byUser)
    {
        if (!hasPlayer())
        {
            Logger2.debug("apptest.LCCellWindow", "onPlayBegan run returned: mPlayer == null");
            return;
        }
        // FINISHED and STOPPED windows are left alone, so calling stop twice, or after
        // onPlayFinished, does nothing.
        if ((getPlayState() != PlayState.FINISHED) && (getPlayState() != PlayState.STOPPED))
        {
            if (getPlayState() != null)
            {
                Logger2.debug("apptest.LCCellWindow", " stop()");
                // The stream stops first. The flags and the STOPPED state are written before
                // PLAYER_STOPPED is sent, so listeners that read the state during the event
                // already see STOPPED and STOP_BY_USER.
                stopInside();
                
                // Clears electronic zoom, so isEPTZOpened is false after a stop. The stored
                // SCALE_RATIO is kept, and onPlayBegan applies it again on the next start.
                getPlayer().putBooleanValue("lc.player.property.EPTZ_IS_OPENED", false);
                getPlayer().putBooleanValue("lc.player.property.STOP_BY_USER", byUser);
                getPlayer().putSerializableValue("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                dispatchEventToRoot(new PlayerWinEvent(EventID.PLAYER_STOPPED, getPlayer().getPlayerId(), getWinID()));
                
            }
        }
    }
    
    @Override
    public boolean isFlingHandled(Direction dir)
    {
        // The direction is not consulted. A fling is claimed only while electronic zoom is open.
        if (isEPTZOpened())
        {
            Logger2.debug("apptest.LCCellWindow", "onFlingBegin: isEPTZOpened() == true");

            return true;
        }
        
        return false;
    }

    @Override
    public boolean isSoundOpened()
    {
        if (!hasPlayer())
        {
            Logger2.debug("apptest.LCCellWindow", "isSoundOpened returned: mPlayer == null");
            return false;
        }

        // Reads the stored audio flag, not the play window. stopAudio and playAudio do not change
        // it, so it keeps the user's sound setting.
        return getPlayer().getBooleanValue("lc.player.property.PLAYER_AUDIO");
    }
    
    @Override
    public void scaleBy(float scale)
    {
        // Zoom is applied only while electronic zoom is open and the stream is playing or paused.
        // onZoomStart opens it for a playing cell without PTZ. The scale value goes to doEZooming
        // unchanged.
        if (isEPTZOpened() && isPlayingOrPaused())
        {
            Logger2.debug("apptest.LCCellWindow", "doDoingZoom: isEPTZOpened() == true");
            
            if (NullChecks.isNull(playWindow))
            {
                Logger2.debug("apptest.LCCellWindow", "doDoingZoom returned: mPlayWindow == null");
                return;
            }
            
            playWindow.doEZooming(scale);
        }
    }
    
    @Override
    public boolean dispatchEvent(Event2 event)
    {
        // Play commands are tried here first. A command that is not a Command, or that returns
        // false from execute, falls through to the parent dispatch.
        if (event instanceof PlayCommand && processPlayCommand((PlayCommand) event))
        {
            return true;
        }
        
        return super.dispatchEvent(event);
    }
    
    @Override
    public void restore()
    {
        super.restore();
    }
    
    @Override
    public void dispatchEventToRoot(Event2 event)
    {
    	// Receive-data events are left out of the log because onReceiveData sends one for every
    	// data callback.
    	if(event.getEventId() != EventID.PLAYER_ON_RECEIVE_DATA)
    	{
    		Logger2.debug("apptest.LCCellWindow", "sendEvent: " + event.getEventId() + "winID" + getWinID());
    	}
        super.dispatchEventToRoot(event);
    }

    @Override
    public String playDiscoveryRecord()
    {
    
        // Returns an empty string when there is no play window or no source. A non-empty return is
        // whatever playCloudStreamEx produced.
        if (NullChecks.isNull(this.playWindow))
        {
            Logger2.debug("apptest.LCCellWindow", "playDiscoveryRecord returned: mPlayWindow == null");
            return "";
        }
        
        // Precondition: the attached source must be a CloudRecordPublicedCamera, or the cast
        // throws a ClassCastException. getPlayerSource returns null without a player, and the
        // check below handles that case.
        CloudRecordPublicedCamera channel = (CloudRecordPublicedCamera) getPlayerSource();
        if (channel == null)
        {
            return "";
        }
        
        java.lang.String result = "";
        Logger2.debug("apptest.LCCellWindow", "playDiscoveryRecord:\n--" + channel.toString());
        
        result =
                playWindow.playCloudStreamEx(channel.getUrl(),
                    channel.getStartTime(),
                    channel.getHlsType(),
                    "",
                    channel.getSliceprefixST(),
                    channel.getTimeOut());
        Logger2.debug("apptest.LCCellWindow", "playDiscoveryRecord result == " + result);
        return result;
    }
    
    @Override
    public void attachPlayer(PlayerControl player)
    {
        super.attachPlayer(player);
    }
    
    @Override
    public int snapPic(String fileName)
    {
        // -1 signals that there is no play window. Otherwise the SDK code is returned unchanged,
        // and startRecord treats 0 as success.
        if (NullChecks.isNull(this.playWindow))
        {
            Logger2.debug("apptest.LCCellWindow", "snapPic returned: mPlayWindow == null");
            return -1;
        }
        return playWindow.snapPic(fileName);
    }
    
    @Override
    public String playDiscoveryRTStream()
    {
        if (NullChecks.isNull(this.playWindow))
        {
            Logger2.debug("apptest.LCCellWindow",
                "playDiscoveryRTStream returned: mPlayWindow == null");
            return "";
        }
        
        // Precondition: the source must be a LiveCamera for this cast. A null source, for example
        // with no player attached, returns "".
        LiveCamera channel = (LiveCamera) getPlayerSource();
        if (channel == null)
        {
            return "";
        }
        
        java.lang.String result = "";
        Logger2.debug("apptest.LCCellWindow", "playDiscoveryRTStream:\n--" + channel.toString());
        
        result =
                playWindow.playLiveStream(channel.getUrl(),
                    channel.getHlsType());
        Logger2.debug("apptest.LCCellWindow", "playDiscoveryRTStream result == " + result);
        return result;
    }
    
    @Override
    public int stopAudio()
    {
        // Only the window's audio output stops. The PLAYER_AUDIO property is left as it was, so
        // isSoundOpened still reports the user's choice.
        if (NullChecks.isNull(playWindow))
        {
            
            Logger2.debug("apptest.LCCellWindow", "stopAudio returned: mPlayWindow == null");
            
            return -1;
        }
        
        int bRet = playWindow.stopAudio();
        Logger2.debug("testSound", "stopAudio bRet=" + bRet + "; winID = "
            + getWinID());
        
        return bRet;
    }
    
    @Override
    public boolean canTranslate()
    {
    
        // Starts a new translate gesture. Zeroing the last point makes the first translateBy call
        // only record where the finger is.
        lastX = 0.0f;
        lastY = 0.0f;
        
        if (!isEPTZOpened())
        {
            Logger2.debug("apptest.LCCellWindow", "onTranslateBegin: isPTZOpened() == false && isEPTZOpened() == false");
            return false;
        }
        
        if (NullChecks.isNull(playWindow))
        {
            Logger2.debug("apptest.LCCellWindow", "onTranslateBegin returned: mPlayWindow == null");
            return false;
        }
        
        // The play window can refuse to start a translation. In that case the window is not
        // selected and the gesture is not claimed.
        if (!playWindow.doTranslateBegin())
        {
            return false;
        }

        sendWindowEvents(EventID.WINDOW_SELECTED);
        return true;
    }
    
    @Override
    public boolean isRunP2p()
    {
        if (!hasPlayer())
        {
            Logger2.debug("apptest.LCCellWindow", "isRunP2p returned: mPlayer == null");
            return false;
        }
        if (NullChecks.isNull(playWindow))
        {
            Logger2.debug("apptest.LCCellWindow", "isRunP2p returned: mPlayWindow == null");
            return false;
        }
        // Stream mode 0 is the one onPlayBegan reports with a P2P link type name rather than
        // "MTS". The result is true only while playing in that mode.
        return getPlayState() == PlayState.PLAYING && playWindow.getCurStreamMode() == 0;
    }
    
    public void openEPTZ()
    {
        if (!hasPlayer())
        {
            Logger2.debug("apptest.LCCellWindow", "openEPTZ returned: mPlayer == null");
            return;
        }
        // Sets only the electronic zoom flag. isEPTZOpened still returns false while
        // PTZ_STATE_IS_OPENED is true.
        getPlayer().putBooleanValue("lc.player.property.EPTZ_IS_OPENED", true);
    }
    
    /**
     * A window that is not selected plays without sound; its sound setting is kept for when it is
     * selected again.
     */
    public void handleUnselectedPlay()
    {
        stopAudio();
    }
    
    public boolean processPlayCommand(PlayCommand cmd)
    {
        // A command needs both an attached player and a play window. Otherwise it is declined, and
        // dispatchEvent passes it to the parent.
        if (!hasPlayer())
        {
            Logger2.debug("apptest.LCCellWindow", "processPlayCommand returned: mPlayer == null");
            
            return false;
        }
        if (NullChecks.isNull(playWindow))
        {
            Logger2.debug("apptest.LCCellWindow", "processTranslate returned: mPlayWindow == null");
            return false;
        }
        
        if (cmd instanceof Command)
        {
            // The command runs against the attached player and this cell, and its result decides
            // whether dispatchEvent treats the event as handled.
            boolean result = ((Command) cmd).execute(getPlayer(), this);
            return result;
        }
        
        return false;
    }
    
    @Override
    public boolean isRecording()
    {
        if (!hasPlayer())
        {
            Logger2.debug("apptest.LCCellWindow", "isRecording returned: mPlayer == null");
            return false;
        }
        // Reflects the flag that startRecord sets and stopRecord clears. It is not queried from
        // the play window.
        return getPlayer().getBooleanValue("lc.player.property.PLAYER_RECORD");
    }
    
    @Override
    public boolean onDoubleTapAction()
    {
        if (NullChecks.isNull(playWindow))
        {
            // With no play window the double tap is still reported as handled, so the parent's
            // double-tap action does not run.
            Logger2.debug("apptest.LCCellWindow", "onDoubleClick returned: mPlayWindow == null");
            
            return true;
        }
        
        // 处于当前缩放状态，double点击还原
        if ((playWindow.getScale() - 1.0f) > 0.0001)
        {
            
            // 还原
            playWindow.setIdentity();
            
            if (!hasPlayer())
            {
                Logger2.debug("apptest.LCCellWindow", "onDoubleClick returned: mPlayer == null");
                return true;
            }
            getPlayer().putFloatValue("lc.player.property.SCALE_RATIO", 1.0f);
            getPlayer().putIntValue("lc.player.property.TRANSLATE_X", 0);
            getPlayer().putIntValue("lc.player.property.TRANSLATE_Y", 0);
            return true;
        }
        
        // Only an unzoomed picture passes the double tap to the parent's handling.
        return super.onDoubleTapAction();
    }
    
    @Override
    public boolean onDownAction(MotionEvent e)
    {
        
        // Never consumes the down event.
        return false;
    }
    
    @Override
    public boolean isEPTZOpened()
    {
        if (!hasPlayer())
        {
            Logger2.debug("apptest.LCCellWindow", "isPTZOpened() returned: mPlayer == null");
            return false;
        }
        // Electronic zoom counts as open only when its flag is set and the mechanical PTZ flag is
        // not. An open PTZ therefore disables every EPTZ gesture path.
        return !getPlayer().getBooleanValue("lc.player.property.PTZ_STATE_IS_OPENED")
            && getPlayer().getBooleanValue("lc.player.property.EPTZ_IS_OPENED");
    }
    
    @Override
    public void release()
    {
        // Without a play window the method returns before setPlayer(null), so the player stays
        // attached.
        if (NullChecks.isNull(playWindow))
        {
            Logger2.debug("apptest.LCCellWindow", "uninit returned: mPlayWindow == null");
            return;
        }
        
        // With PLAY_FINISH_NOT_STOP set, stopInside does nothing, so the stream is stopped here
        // and the flag is cleared before the window is uninitialised.
        if (getPlayer() != null && getPlayer().getBooleanValue("PLAY_FINISH_NOT_STOP"))
        {
            playWindow.stop();
            getPlayer().putBooleanValue("PLAY_FINISH_NOT_STOP", false);
        }
        
        playWindow.uninit();
        // Detaching the player also sends REMOVE_CAMERA_SUCCESS and brings the overlay icon back
        // through setPlayer(null).
        setPlayer(null);
    }
    
    @Override
    public void bringToFront()
    {
        
        super.bringToFront();
    }
    
    @Override
    public void clearWindow()
    {
        if (NullChecks.isNull(playWindow))
        {
            Logger2.debug("apptest.LCCellWindow", "uninit returned: mPlayWindow == null");
            return;
        }
        

        // Same stop-and-uninit sequence as release, but the player stays attached and no removal
        // event is sent.
        if (getPlayer() != null && getPlayer().getBooleanValue("PLAY_FINISH_NOT_STOP"))
        {
            playWindow.stop();
            getPlayer().putBooleanValue("PLAY_FINISH_NOT_STOP", false);
        }
        
        playWindow.uninit();
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // While the parent video view is recording, every touch is consumed here, and no gesture
        // of this cell starts.
        if(!NullChecks.isNull(getVideoView()) && getVideoView().isRecording())
        {
            return true;
        }
        else
        {
            return super.dispatchTouchEvent(ev);
        }
        
    }
    
    @Override
    public boolean isTranslateHandled(Direction dir)
    {
    
        if (NullChecks.isNull(playWindow))
        {
            Logger2.debug("apptest.LCCellWindow", "processTranslate returned: mPlayWindow == null");
            return false;
        }
        
        // Ends the translation and stores the final offset, so onPlayBegan can pan back to it
        // after a restart. The direction is not used.
        boolean success = playWindow.doTranslateEnd();
        
        float translateX = playWindow.getTranslateX();
        float translateY = playWindow.getTranslateY();
        
        if (hasPlayer())
        {
            getPlayer().putFloatValue("lc.player.property.TRANSLATE_X", translateX);
            getPlayer().putFloatValue("lc.player.property.TRANSLATE_Y", translateY);
        }
        
        return success;
    }

    /**
     * Returns a speed that is always one of 1, 4, 8, 16 or 32. It is 1 when there is no player or
     * when PROPERTY_HLS_EXTRACT_FAILED is set.
     */
    @Override
    public int getPlaySpeed()
    {
        if (!hasPlayer())
        {
            Logger2.debug("apptest.LCCellWindow", "getPlayerSource returned: mPlayer == null");
            return 1;
        }
        int playSpeed;

        PlayerControl player = getPlayer();
        playSpeed = player.getIntValue("lc.player.property.PLAYER_SPEED");

        // 快放
        if (player.getBooleanValue("lc.player.property.PROPERTY_HLS_EXTRACT_FAILED"))
        {
            playSpeed = 1;
        }
        else
        {
            // Any stored speed outside the supported set falls back to 1. For example, a stored 2
            // gives 1 and a stored 16 gives 16.
            if (playSpeed != 1
                    && playSpeed != 4
                    && playSpeed != 8
                    && playSpeed != 16
                    && playSpeed != 32)
            {
                playSpeed = 1;
            }
        }

        Logger2.debug("apptest.LCCellWindow", "getPlaySpeed  " + playSpeed);

        return playSpeed;
    }
    
    @Override
    public PlayState getPlayState()
    {
        if (!hasPlayer())
        {
            Logger2.debug("apptest.LCCellWindow", "getPlayState returned: mPlayer == null");
            return null;
        }
        // Returns null without a player. Callers compare the result with ==, so a null state never
        // equals PLAYING or PAUSE.
        return (PlayState) getPlayer().getSerializableValue("lc.player.property.PLAY_STATE");
    }
    
    @Override
    public Object getPlayWindow()
    {
        
        // May be null when the constructor got useOpenGL false.
        return playWindow;
    }
    
    @Override
    public PlaySource getPlayerSource()
    {
        if (!hasPlayer())
        {
            Logger2.debug("apptest.LCCellWindow", "getPlayerSource returned: mPlayer == null");
            return null;
        }
        return getPlayer().getPlayerSource();
    }
    
    @Override
    public PlayerWindowControl getVideoView()
    {
        // The parent must implement PlayerWindowControl for this cast. A cell with no parent gets
        // null.
        return (PlayerWindowControl) getParent();
    }

    @Override
    public String playCloudRecordStream()
    {
        if (NullChecks.isNull(this.playWindow))
        {
            Logger2.debug("apptest.LCCellWindow", "playCloudRecordStream returned: mPlayWindow == null");
            return "";
        }

        // Precondition: the source must be a CloudRecordCamera. A null source is reached only
        // without a player, so getPlayer() below is non-null.
        CloudRecordCamera channel = (CloudRecordCamera) getPlayerSource();
        if (channel == null)
        {
            return "";
        }

        java.lang.String result = "";
        Logger2.debug("apptest.LCCellWindow", "playCloudRecordStream:\n--" + channel.toString());

        // A stream kept alive after an earlier finish is stopped before the new one starts, and
        // the flag is cleared.
        if (getPlayer().getBooleanValue("PLAY_FINISH_NOT_STOP"))
        {
            playWindow.stop();
            getPlayer().putBooleanValue("PLAY_FINISH_NOT_STOP", false);
        }

        // An empty device user name becomes "admin". The channel password is passed twice, once
        // after the encrypt mode and once last.
        String username = TextUtils.isEmpty(channel.getDeviceUsername()) ? "admin" : channel.getDeviceUsername();

        result =
                playWindow.playCloudRecordStream(channel.getDeviceSn(),
                    channel.getChannelId(),
                    channel.getRecordId(),
                    channel.getRecordType(),
                    channel.getRegion(),
                    channel.getRecordPath(), channel.getHlsType(),
                    channel.getStartTime(), channel.getEncryptMode(),
                    channel.getPassword(), channel.getTimeOut(), getPlaySpeed(), username,
                    channel.getPassword());
        Logger2.debug("apptest.LCCellWindow", "playCloudRecordStream result == " + result);
        return result;
    }
    
    @Override
    public void startPlayback()
    {
        if (NullChecks.isNull(playWindow))
        {
            Logger2.debug("apptest.LCCellWindow", "resumeAsync returned: mPlayWindow == null");
            return;
        }

        if (!hasPlayer())
        {
            Logger2.debug("apptest.LCCellWindow", "pauseAsync returned: mPlayer == null");
            return;
        }

        PlayerControl player = getPlayer();

        // Local files resume synchronously; every other source uses resumeAsync. This method does
        // not write PLAY_STATE itself.
        if (player.getPlayerSource() instanceof LocalFileCamera) {
            playWindow.resume();
        } else {
            playWindow.resumeAsync();
        }

        if (player.getPlayerSource() != null) {
            // syncPlaySpeed changes the window's speed only while the state is PLAYING, so right
            // after resuming from PAUSE it may do nothing.
            syncPlaySpeed();
        }
    }
    
    @Override
    public int playAudio()
    {
        if (NullChecks.isNull(playWindow))
        {
            
            Logger2.debug("apptest.LCCellWindow", "playAudio returned: mPlayWindow == null");
            
            return -1;
        }
        
        // Like stopAudio, this leaves PLAYER_AUDIO untouched and returns the SDK code, or -1 when
        // there is no play window.
        int bRet = playWindow.playAudio();
        Logger2.debug("testSound", "playAudio bRet=" + bRet + " winID = "
            + getWinID());
        
        return bRet;
    }
    
    @Override
    public String playLocalFile()
    {
        if (NullChecks.isNull(this.playWindow))
        {
            Logger2.debug("apptest.LCCellWindow", "playLocalFile returned: mPlayWindow == null");
            return "";
        }
        
        // Precondition: the source must be a LocalFileCamera. The path and file type go to the SDK
        // unchanged.
        LocalFileCamera channel = (LocalFileCamera) getPlayerSource();
        if (channel == null)
        {
            return "";
        }
        
        java.lang.String result = "";
        Logger2.debug("apptest.LCCellWindow", "playLocalFile:\n--" + channel.toString());
        
        result =
                playWindow.playLocalFile(channel.getFilePath(),
                    channel.getFileType());
        Logger2.debug("apptest.LCCellWindow", "playLocalFile result == " + result);
        return result;
    }
    
    @Override
    public boolean isShown()
    {
        return super.isShown();
    }
    
    @Override
    public boolean isTalkEnabled()
    {
        if (!hasPlayer())
        {
            Logger2.debug("apptest.LCCellWindow", "isTalkEnabled returned: mPlayer == null");
            return false;
        }
        // When IS_TALK_TO_CHANNEL is set, the stored talk state decides. Otherwise the source's
        // own isTalkEnabled decides, and a missing source gives false.
        if (getPlayer().getBooleanValue("lc.player.property.IS_TALK_TO_CHANNEL"))
        {
            return getPlayer().getBooleanValue("lc.player.property.TALK_STATE");
        }
        else
        {
            PlaySource playerSource = getPlayer().getPlayerSource();
            if (playerSource == null)
            {
                return false;
            }
            return playerSource.isTalkEnabled();
        }
        
    }
    
    @Override
    public void onZoomStart()
    {

        // A pinch on a playing or paused cell without mechanical PTZ always switches electronic
        // zoom on first. The check further down then passes, and doEZoomBegin starts the zoom.
        if (!isPtzOpened() && isPlayingOrPaused())
        {
            Logger2.debug("apptest.LCCellWindow", "onFlingBegin: isPTZOpened() == false");
            openEPTZ();
        }

        // The cell is selected on every zoom start, even when no zoom follows.
        sendWindowEvents(EventID.WINDOW_SELECTED);

        /* 处于放大状态 */
        if (isEPTZOpened())
        {
            Logger2.debug("apptest.LCCellWindow", "onFlingBegin: isEPTZOpened() == true");

            if (NullChecks.isNull(playWindow))
            {
                Logger2.debug("apptest.LCCellWindow", "doZoomBegin returned: mPlayWindow == null");
                return;
            }

            playWindow.doEZoomBegin();
        }
    }
    
    @Override
    public void onSingleTap(MotionEvent event)
    {
            // A tap on the central square while the overlay is shown selects the cell and asks for
            // a camera to be added. The two event ids are passed in that order.
            if (!NullChecks.isNull(openView) && openView.isShown() && isTouchOnOpenIcon(touchRadius, event.getX(), event.getY()))
            {
                sendWindowEvents(EventID.WINDOW_SELECTED, EventID.ADD_CAMERA);
            }else if(getVideoView().isNeedSelectedPoint()){
                 Bundle bundle = new Bundle();
                 float[] sPoint = new float[]
                {
                    event.getX(), event.getY()
                };
                 bundle.putSerializable("SELECTED_POINT", sPoint);
                 dispatchEventToRoot(new WindowEvent(EventID.WINDOW_SELECTED, getWinID(),bundle));
            }
            else
                {
                sendWindowEvents(EventID.WINDOW_SELECTED);
            }

    }
    
    /**
     * 触点是否落在窗口中央的打开图标上
     */
    private boolean isTouchOnOpenIcon(float iconSize, float x, float y)
    {
        // Worked example: at density 3.0, 60 dp is 180 px and half is 90. In a 1080 x 600 cell a
        // hit needs x from 450 to 630 and y from 210 to 390. Integer division is used throughout.
        int half = dp2px(iconSize) / 2;
        return x >= getWidth() / 2 - half && x <= getWidth() / 2 + half
                && y >= getHeight() / 2 - half && y <= getHeight() / 2 + half;
    }
    
    @Override
    public boolean translateBy(float translatingX, float translatingY)
    {
        // Panning works only on a playing or paused stream. A stopped cell ignores the gesture and
        // does not update lastX or lastY.
        if (!isPlayingOrPaused())
        {
            return false;
        }

        // The first call of a gesture, after canTranslate cleared both values, only stores the
        // start point.
        if (lastX == 0.0f && lastY == 0.0f) {
            lastX = translatingX;
            lastY = translatingY;
            return false;
        }

        // Pixel deltas are scaled so that a full-width drag is 2.0. The y axis is flipped, so a
        // downward drag is negative. Example: width 1000 and a 250 px move right give 0.5; height
        // 500 and a 100 px move down give -0.4.
        float scale1 = 2 * (translatingX - lastX) / getWidth();

        float scaleY1 = -2 * (translatingY - lastY) / getHeight();


        boolean result = processTranslate(scale1, scaleY1);

        // The stored point advances on every call, so each call passes only the movement since the
        // previous one.
        lastX = translatingX;
        lastY = translatingY;

        return result;
    }
    
    @Override
    public void stopRecord()
    {

        if (NullChecks.isNull(this.playWindow))
        {
            Logger2.debug("apptest.LCCellWindow", "stopRecord returned: mPlayWindow == null");
            return;
        }
        PlayWindow playWindow = this.playWindow;

        if (!hasPlayer())
        {
            Logger2.debug("apptest.LCCellWindow", "isTalkEnabled returned: mPlayer == null");

            return;
        }

        int stopRecordResult = playWindow.stopRecord();
        // The record flag is cleared if the SDK reports success or the window is no longer
        // recording. The state-change event is sent in both cases, so listeners read isRecording
        // again.
        if (stopRecordResult == 0 || !playWindow.isRecording())
        {
            getPlayer().putBooleanValue("lc.player.property.PLAYER_RECORD", false);
        }
        dispatchEventToRoot(new PlayerWinEvent(EventID.PLAYER_RECORD_STATE_CHANGED,
            getPlayer().getPlayerId(), getWinID()));

    }
    
    @Override
    public void onBadFile(int playerId)
    {
        Logger2.debug("lcsdk.playerResult",
            "onBadFile PlayerID = " + (hasPlayer() ? getPlayer().getPlayerId() : -1));
        // Posted to uiHandler, so the stop and the events run on the handler's thread. The player
        // is checked again there because it may have been detached in the meantime.
        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!hasPlayer())
                {
                    Logger2.debug("apptest.LCCellWindow", "onBadFile run returned: mPlayer == null");
                    return;
                }
                stopInside();
                
                getPlayer().putBooleanValue("lc.player.property.EPTZ_IS_OPENED", false);
                
                // STOPPED and BAD_FILE are sent before PLAY_STATE is set to STOPPED. A listener
                // that reads getPlayState during these events still sees the earlier state.
                dispatchEventToRoot(new PlayerWinEvent(EventID.PLAYER_STOPPED,
                    getPlayer().getPlayerId(),
                    getWinID()));

                dispatchEventToRoot(new PlayerWinEvent(EventID.PLAYER_BAD_FILE,
                    getPlayer().getPlayerId(),
                    getWinID()));
                
                getPlayer().putSerializableValue("lc.player.property.PLAY_STATE", PlayState.STOPPED);
            }
        });
        
    }
    
    @Override
    public void onDataAnalysis(int playerId, String data)
    {
        // Turns the SDK's JSON analysis into a key=value list joined by "&", with the play kind
        // and network type appended. Any failure, such as invalid JSON, is only printed.
        Logger2.debug("225650", "=====>" + data);


        try
        {
            PlaySource playerSource = getPlayerSource();
            String deviceType = "other";

            // Play kind: LCChannel gives "real", cloud record gives "playcloudrecord". Device
            // record with plat below 2 gives "playbackbydhnopaas"; otherwise it is
            // "playbackbyfile" with a file name and "playbackbytime" without one. Any other source
            // gives "other".
            if (playerSource instanceof LCChannel)//实时直播
            {
                deviceType = "real";

            }
            else if (playerSource instanceof CloudRecordCamera)//云录像回放
            {
                deviceType="playcloudrecord";
            }
            else if (playerSource instanceof DevRecordCamera)//设备录像回放
            {
                DevRecordCamera devRecordCamera=(DevRecordCamera) playerSource;
                if (devRecordCamera.getPlat()<2) {
                    deviceType = "playbackbydhnopaas";
                }else
                {
                    if (TextUtils.isEmpty(devRecordCamera.getFileName())) {
                        deviceType = "playbackbytime";
                    }else
                    {
                        deviceType = "playbackbyfile";
                    }
                }
            }

            // Every connection other than Wi-Fi, including none, is reported as "4g".
            String netModel = NetworkUtils.isWifiConnected(getContext()) ? "wifi" : "4g";



            StringBuffer sb = new StringBuffer();
            // Example: {"a":"1"} from a live channel on Wi-Fi gives "a=1&id=real&net=wifi". The
            // key order is whatever JSONObject iteration yields.
            JSONObject object = new JSONObject(data);
            Iterator<String> iterator=object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = object.getString(key);
                sb.append(key);
                sb.append("=");
                sb.append(value);
                sb.append("&");
            }
            sb.append("id");
            sb.append("=");
            sb.append(deviceType);
            sb.append("&");
            sb.append("net");
            sb.append("=");
            sb.append(netModel);
            Logger2.debug("225650", "=====>" + sb.toString());

            // The same current time is passed as both the start and end arguments, and the play
            // kind is also passed as the first argument.
            EventReporter.reportStatistics(deviceType, System.currentTimeMillis(), System.currentTimeMillis(), sb.toString());

        }catch (Exception e)
        {
            e.printStackTrace();
        }


    }


    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }

    @Override
    public void onFileTime(int playerId, final long beginTime, final long endTime)
    {
        Logger2.debug("lcsdk.playerResult",
            "onFileTime PlayerID = " + (hasPlayer() ? getPlayer().getPlayerId() : -1)
                + " beginTime = "
                + beginTime
                + "endTime = "
                + endTime);
        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!hasPlayer())
                {
                    Logger2.debug("apptest.LCCellWindow", "onFileTime run returned: mPlayer == null");
                    return;
                }
                // The shared progress event receives the new start and end times. A duration or
                // frame count left from an earlier callback stays on it.
                final PlayerDataEvent event = obtainProgressEvent(EventID.PLAYER_ON_FILE_TIME);
                event.setStartTime(beginTime);
                event.setEndTime(endTime);
                dispatchEventToRoot(event);
            }
        });
        
    }
    
    @Override
    public void onFrameLost(int playerId)
    {
        // Only logged. No state changes and no event is sent.
        Logger2.debug("lcsdk.playerResult",
            "onFrameLost PlayerID = " + (hasPlayer() ? getPlayer().getPlayerId() : -1));
        
    }
    
    @Override
    public void onIVSInfo(int id, String info, long pictureTime, long frameId, long timeStamp)
    {
        Logger2.logParts("cacheLog ptzMove", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "onIVSInfo "
            + info);
        // PTZ limit reports are handled only while playing. The state is read on the callback's
        // own thread, before any posting.
        if (getPlayState() != PlayState.PLAYING)
        {
            return;
        }
        try
        {
            if (info != null && info.contains("PtzLimitStatus"))
            {
                // Takes the text between the last "[" and the last "]". Example:
                // "...PtzLimitStatus[1, 0]" becomes "1,0" once spaces are removed.
                int start = info.lastIndexOf("[") + 1;
                int end = info.lastIndexOf("]");
                String nameValue = info.substring(start, end);
                
                nameValue = nameValue.replace(" ", "");
                String[] values = nameValue.split(",");
                
                // Exactly two comma-separated values are required. Any other count is ignored
                // without an event.
                if (values != null && values.length == 2)
                {
                    final String name = values[0];
                    final String value = values[1];
                    final String limitStatus = nameValue;
                    
                    // An event is sent only if either value is 1 or -1. "1,0" is sent, but "0,0"
                    // is dropped.
                    if (name.equals("1") || name.equals("-1") || value.equals("1") || value.equals("-1"))
                    {
                        uiHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (!hasPlayer())
                                {
                                    Logger2.debug("apptest.LCCellWindow", "onPlayerResult run returned: mPlayer == null");
                                    return;
                                }

                                WindowEvent winEvent = getPtzLimitEvent();
                                // The event value is the whole pair with spaces removed, such as
                                // "1,0", not the two parts separately.
                                winEvent.setValue(limitStatus);

                                dispatchEventToRoot(winEvent);
                            }
                        });
                    }
                }
            }
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onIVSRawInfo(int playerId, String info, long pictureTime, long frameId, long timeStamp)
    {
        
    }
    
    @Override
    public void onNetworkDisconnected(int playerId)
    {
        Logger2.debug("lcsdk.playerResult",
            "onNetworkDisconnected PlayerID = " + (hasPlayer() ? getPlayer().getPlayerId() : -1));
        
    }
    
    @Override
    public void onPlayBegan(int playerId)
    {
        Logger2.debug("lcsdk.playerResult",
            "onPlayBegan PlayerID = " + (hasPlayer() ? getPlayer().getPlayerId() : -1));
        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (NullChecks.isNull(playWindow))
                {
                    Logger2.debug("apptest.LCCellWindow", "onPlayBegan run returned: mPlayWindow == null");
                    return;
                }
                
                if (!hasPlayer())
                {
                    Logger2.debug("apptest.LCCellWindow", "onPlayBegan run returned: mPlayer == null");
                    return;
                }
                // A stream start is ignored while CAN_PLAY is false. The state then stays as it
                // was, and no BEGIN event is sent.
                if (!getPlayer().getBooleanValue("lc.player.property.CAN_PLAY"))
                {
                    return;
                }

                PlaySource playerSource = getPlayerSource();

                // Precondition: the source must be an LCPlaySource, because the statistics
                // properties are read and written on it.
                LCPlaySource lcChannel = (LCPlaySource) playerSource;
                // A request id exists only when playDeviceRTStream or playDeviceRecordStream started statistics for
                // this source. Both store the start time under this key plus "time" at the same
                // moment, so the unboxing below finds a value whenever the id is non-empty.
                String requestId = lcChannel.getStringProperty(AndroidPlayStart.class.getSimpleName());
                if (!TextUtils.isEmpty(requestId))
                {
                    AndroidPlayBegin result = new AndroidPlayBegin();
                    long timeStart = (Long) lcChannel.getSerializableProperty(AndroidPlayStart.class.getSimpleName()
                            + "time");
                    result.requestid = requestId;
                    // Worked example: a start stored at 1000 ms, data first seen at 3000 and a
                    // begin at 3500 give a cost of 2500 and a first-data-to-begin time of 500.
                    result.playProtocolOnBegin = playWindow.getCurStreamMode() != 0 ? "MTS" : getP2pLinkTypeName(((BasePlaySource) playerSource));
                    result.time = System.currentTimeMillis();
                    result.channelInfo = playerSource;
                    result.cost = result.time - timeStart;
                    lcChannel.putProperty(AndroidPlayStart.class.getSimpleName() + "costOfFirstDataToIFrame", result.time - firstDataTime);
                    lcChannel.putProperty(AndroidPlayStart.class.getSimpleName() + "totalTime", result.cost);
                    lcChannel.putProperty(AndroidPlayerResult.class.getSimpleName(), "success");
                    EventReporter.reportEvent(EventBean.EventType.AndroidPlayBegin.type, result.toString());
                }

                // The speed is synced while the state is still the earlier one, so syncPlaySpeed
                // sets a speed only if the state was already PLAYING.
                syncPlaySpeed();
                // A successful start clears the RTSP auth and video key error flags.
                getPlayer().putBooleanValue("lc.player.property.RTSP_AUTH_FAILED", false);
                getPlayer().putBooleanValue("lc.player.property.VIDEO_KEY_ERROR", false);
                Logger2.debug("performance test",
                    "playing-time--->LCCellWindow:onPlayBegan PlayerID = "
                        + (hasPlayer() ? getPlayer().getPlayerId() : -1));
                // PLAYING is stored before the BEGIN event, so listeners see the new state.
                getPlayer().putSerializableValue("lc.player.property.PLAY_STATE", PlayState.PLAYING);

                dispatchEventToRoot(new PlayerWinEvent(EventID.PLAYER_BEGIN,
                    getPlayer().getPlayerId(),
                    getWinID()));

                // The zoom and pan saved by zoomTo, isTranslateHandled or onDoubleTapAction are
                // applied again. That way a restarted stream keeps the view the user left.
                float scale = getPlayer().getFloatValue("lc.player.property.SCALE_RATIO");
                if (NullChecks.isNull(playWindow))
                {
                    Logger2.debug("apptest.LCCellWindow", "onPlayBegan run returned: mPlayWindow == null");
                }
                else if (scale - 1.0f > 0.0001)
                {
                    playWindow.doEZooming(scale);
                }

                float translateX =
                        getPlayer().getFloatValue("lc.player.property.TRANSLATE_X");
                float translateY =
                        getPlayer().getFloatValue("lc.player.property.TRANSLATE_Y");
                if (NullChecks.isNull(playWindow))
                {
                    Logger2.debug("apptest.LCCellWindow", "onPlayBegan run returned: mPlayWindow == null");
                }
                else if (translateX != 0.0f || translateY != 0.0f)
                {
                    playWindow.doTranslating(translateX, translateY);
                }
            }
        });
    }
    
    @Override
    public void onPlayFinished(int playerId)
    {
        Logger2.debug("lcsdk.playerResult",
            "onPlayFinished PlayerID = " + (hasPlayer() ? getPlayer().getPlayerId() : -1));
        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!hasPlayer())
                {
                    Logger2.debug("apptest.LCCellWindow", "onPlayFinished run returned: mPlayer == null");
                    return;
                }

                // FINISHED_BEGIN goes out before the stream is stopped, and STOPPED and FINISHED
                // follow it. PLAY_STATE becomes FINISHED only after all three events, and from
                // then on stop() ignores the window.
                dispatchEventToRoot(new PlayerWinEvent(EventID.PLAYER_FINISHED_BEGIN,
                    getPlayer().getPlayerId(),
                    getWinID()));
                
                stopInside();
                
                getPlayer().putBooleanValue("lc.player.property.EPTZ_IS_OPENED", false);
                
                dispatchEventToRoot(new PlayerWinEvent(EventID.PLAYER_STOPPED,
                    getPlayer().getPlayerId(),
                    getWinID()));
                
                dispatchEventToRoot(new PlayerWinEvent(EventID.PLAYER_FINISHED,
                    getPlayer().getPlayerId(),
                    getWinID()));
                
                getPlayer().putSerializableValue("lc.player.property.PLAY_STATE", PlayState.FINISHED);
                
            }
        });
        
    }
    
    @Override
    public void  onPlayerResult(int playerID, String code, int type, String info)
    {
        Logger2.debug("lcsdk.playerResult",
            "onPlayerResult mPlayer.getPlayerID() = "
                + (hasPlayer() ? getPlayer().getPlayerId() : -1)
                + " code = "
                + code
                + "type = "
                + type);
        Logger2.debug("performance test", 
          "playing-time--->LCCellWindow:onPlayerResult PlayerID = " + (hasPlayer() ? getPlayer().getPlayerId() : -1));
        
        final String back_code = code;
        final int back_type = type;
        
        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!hasPlayer())
                {
                    Logger2.debug("apptest.LCCellWindow", "onPlayerResult run returned: mPlayer == null");
                    return;
                }

                PlaySource playerSource = getPlayerSource();

                LCPlaySource lcPlaySource = (LCPlaySource) playerSource;
                // A result is reported only when a request id was stored by playDeviceRTStream or
                // playDeviceRecordStream. The cost is the time since that play start.
                String requestId = lcPlaySource.getStringProperty(AndroidPlayStart.class.getSimpleName());
                if (!TextUtils.isEmpty(requestId))
                {
                    long timeStart = (Long) lcPlaySource.getSerializableProperty(AndroidPlayStart.class.getSimpleName() + "time");
                    AndroidPlayerResult result = new AndroidPlayerResult();
                    result.requestid = requestId;
                    result.time = System.currentTimeMillis();
                    result.code = back_code;
                    result.type = back_type;
                    result.cost = result.time - timeStart;
                    result.channelInfo = playerSource;
                    EventReporter.reportEvent(EventBean.EventType.AndroidPlayerResult.type, result.toString());
                }
                // The raw SDK code and type are always sent to the root as a TextValueItem, with
                // or without a request id.
                dispatchEventToRoot(new TextValueItem(getPlayer().getPlayerId(), getWinID(),
                    back_code, back_type));
            }
        });
        
    }
    
    @Override
    public void onPlayerTime(int playerID, final long seconds)
    {
        Logger2.debug("lcsdk.playerResult",
            "onPlayerTime PlayerID = " + (hasPlayer() ? getPlayer().getPlayerId() : -1) + " time = "
               + seconds);
        
        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!hasPlayer())
                {
                    Logger2.debug("apptest.LCCellWindow", "onPlayerTime run returned: mPlayer == null");
                    return;
                }
                
                // Only the duration is set. Start and end times from an earlier onFileTime stay on
                // the shared event.
                final PlayerDataEvent event = obtainProgressEvent(EventID.PLAYER_TIME);
                event.setDuration(seconds);
                dispatchEventToRoot(event);
            }
        });
        
    }

    @Override
    public void onProgressStatus(int playerId, String status) {
        // Empty status strings are dropped. Any other string is logged and reported unchanged.
        if (TextUtils.isEmpty(status)) {
            return;
        }

        Logger2.logParts("cacheLog", "_", getClass().getSimpleName(), Thread.currentThread().getId(),
                "onProgressStatus ", status);
        EventReporter.reportEvent("_LCSDKLogInfo", status);

    }

    @Override
    public void onReceiveData(int playerId, final int frameCount)
    {
        // Every data callback is posted, and each one sends a receive-data event with the frame
        // count.
        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!hasPlayer())
                {
                    Logger2.debug("apptest.LCCellWindow", "onReceiveData run returned: mPlayer == null");
                    return;
                } else {
                    // Only the first data after a reset is timed. Later callbacks leave
                    // firstDataTime alone until a playDevice method sets it back to 0.
                    if (firstDataTime == 0L) {
                        firstDataTime = System.currentTimeMillis();
                    }
                }
                
                final PlayerDataEvent event = obtainProgressEvent(EventID.PLAYER_ON_RECEIVE_DATA);
                event.setFrameCount(frameCount);
                dispatchEventToRoot(event);
            }
        });
    }
    
    @Override
    public void onRecordStop(int playerID, int code)
    {

    }
    
    @Override
    public void onResolutionChanged(int playerId, int width, int height)
    {
        // Only logged. The layout is not adjusted.
        Logger2.debug("lcsdk.playerResult", "onResolutionChanged PlayerID = "
            + (hasPlayer() ? getPlayer().getPlayerId() : -1) + " width = " + width + "height = " + height);
        
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // Listeners get the new pixel size under cell_window_width and cell_window_height before
        // the icon choice is updated for the new height.
        Bundle bundle = new Bundle();
        bundle.putInt("cell_window_width", w);
        bundle.putInt("cell_window_height", h);
        dispatchEventToRoot(new WindowEvent(EventID.WINDOW_SIZE_CHANGED, getWinID(), bundle));
        
        adjustMinimizeByHeight(h);
    }

    @Override
    public void onStreamLogInfo(int playerId, String logInfo) {
        if (TextUtils.isEmpty(logInfo)) {
            return;
        }

        Logger2.logParts("cacheLog", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "onStreamLogInfo ", logInfo);
        // Like onProgressStatus: empty text is dropped, and anything else is reported as it is.
        EventReporter.reportEvent("StreamAppLogInfo", logInfo);

    }

    @Override
    public void zoomTo(ZoomType type)
    {

        /* 处于放大状态 */
        if (isEPTZOpened() && isPlayingOrPaused())
        {
            Logger2.debug("apptest.LCCellWindow", "doZoomEnd: isEPTZOpened() == true");
            
            if (NullChecks.isNull(playWindow))
            {
                Logger2.debug("apptest.LCCellWindow", "doZoomEnd returned: mPlayWindow == null");
                return;
            }
            
            playWindow.doEZoomEnd();
            
            float scale = playWindow.getScale();
            if (hasPlayer())
            {
                getPlayer().putFloatValue("lc.player.property.SCALE_RATIO", scale);
            }
            
            float translateX = playWindow.getTranslateX();
            float translateY = playWindow.getTranslateY();
            if (hasPlayer())
            {
                getPlayer().putFloatValue("lc.player.property.TRANSLATE_X", translateX);
                getPlayer().putFloatValue("lc.player.property.TRANSLATE_Y", translateY);
            }
        }
        else if (isPtzOpened() && getPlayState() == PlayState.PLAYING)
        {
            Logger2.debug("apptest.LCCellWindow", "doZoomEnd: isPTZOpened() == true");
            // ZOOM_IN is sent as "small"; any other type is sent as "large".
            dispatchEventToRoot(new WindowEvent(EventID.PTZ_ZOOM_END, getWinID(), (type == ZoomType.ZOOM_IN) ? "small" : "large"));
        }
    }
    
    @Override
    public void startRecord(CommandRequest cmd)
    {
        // Precondition: a player must be attached, because getPlayer() is used below without a
        // check.
        if (NullChecks.isNull(playWindow))
        {
            Logger2.debug("apptest.LCCellWindow", "startRecord returned: mPlayWindow == null");
            return;
        }

        // A recording starts only after a snapshot to getSnapPath succeeds with 0. A failed
        // snapshot sends RECORD_FAILED and no recording is tried.
        if (playWindow.snapPic(cmd.getSnapPath()) == 0)
        {
            getPlayer().putStringValue("lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH", cmd.getSnapPath());
            int startRecordResult = playWindow.startRecord(cmd.getRecordPath(), cmd.getRecordType());

            // The flag and the path are stored if the SDK reports 0 or the window says it is
            // recording. The state-change event is sent either way once the snapshot succeeded.
            if (startRecordResult == 0 || playWindow.isRecording())
            {
                getPlayer().putBooleanValue("lc.player.property.PLAYER_RECORD", true);
                getPlayer().putStringValue("lc.player.property.PLAYER_RECORD_PATH", cmd.getRecordPath());
            }
            dispatchEventToRoot(new PlayerWinEvent(EventID.PLAYER_RECORD_STATE_CHANGED,
                getPlayer().getPlayerId(), getWinID()));
        }
        else
        {
            dispatchEventToRoot(new PlayerWinEvent(EventID.PLAYER_RECORD_FAILED,
                getPlayer().getPlayerId(), getWinID()));
        }
    }
    
    /**
     * byUser marks the pause as the user's and also resets the stored speed to the default.
     */
    @Override
    public void pausePlay(boolean byUser)
    {
        if (NullChecks.isNull(playWindow))
        {
            Logger2.debug("apptest.LCCellWindow", "pauseAsync returned: mPlayWindow == null");
            
            return;
        }
        
        if (!hasPlayer())
        {
            Logger2.debug("apptest.LCCellWindow", "pauseAsync returned: mPlayer == null");
            
            return;
        }
        
        PlayerControl player = getPlayer();
        
        PlayWindow playWindow = this.playWindow;

        // Local files pause synchronously; other sources pause asynchronously, the same split that
        // startPlayback uses.
        if (player.getPlayerSource() instanceof LocalFileCamera) {
            playWindow.pause();
        } else {
            playWindow.pauseAsync();
        }
        
        PlaySource source = player.getPlayerSource();
        if (byUser && source != null)
        {
            resumeSpeedWhenPause();
        }
        // PAUSE and the pause origin are stored before PLAYER_PAUSE_OR_RESUME is sent.
        player.putSerializableValue("lc.player.property.PLAY_STATE", PlayState.PAUSE);
        player.putBooleanValue("lc.player.property.PAUSE_BY_USER", byUser);
        
        dispatchEventToRoot(new PlayerWinEvent(EventID.PLAYER_PAUSE_OR_RESUME,
            player.getPlayerId(),
            getWinID()));
        
    }
    
    @Override
    public String playDeviceRTStream()
    {
        if (NullChecks.isNull(this.playWindow))
        {
            Logger2.debug("apptest.LCCellWindow", "playDeviceRTStream returned: mPlayWindow == null");
            return "";
        }

        // Precondition: the source must be an LCChannel. A null source, for example with no
        // player, returns "".
        LCChannel channel = (LCChannel) getPlayerSource();
        if (channel == null)
        {
            return "";
        }

        java.lang.String result = "";
        Logger2.debug("apptest.LCCellWindow", "playDeviceRTStream:\n--" + channel.toString());

        // Statistics start only for a channel without a backup id. They store the request id and
        // start time on the channel, which onPlayBegan and onPlayerResult later read, and they
        // reset firstDataTime.
        if (TextUtils.isEmpty(channel.getBackupDid())) {
            String requestId = ProviderLocator.getStatisticsProvider().getRequestId();
            channel.putProperty(AndroidPlayStart.class.getSimpleName(), requestId);
            AndroidPlayStart playStart = new AndroidPlayStart();
            playStart.requestid = requestId;
            firstDataTime = 0L;
            // The start is tagged "MTS" only when the channel forces MTS and is not a P2P device.
            // Every other case is tagged "P2P".
            playStart.playProtocolOnStart = ((channel.isForceMts() && !channel.isP2PDevice())) ? "MTS" : "P2P";
            playStart.time = System.currentTimeMillis();
            playStart.channelInfo = channel;
            Logger2.logParts("cacheLog", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "play ", requestId);
            channel.putProperty(AndroidPlayStart.class.getSimpleName() + "time", playStart.time);
            EventReporter.reportEvent(EventBean.EventType.AndroidPlayStart.type, playStart.toString());
            playWindow.setRequestId(requestId);
        }

        if (channel.isP2PDevice())
        {
            // The backup id, when present, replaces the device id. Stream type 0 selects the main
            // stream; any other value selects sub stream 1.
            String did = TextUtils.isEmpty(channel.getBackupDid()) ? channel.getDeviceId() : channel.getBackupDid();
            result =
                    playWindow.playDHRTStream(did,
                        channel.getChannelId(),
                        channel.getStreamType() == 0
                                ? LCSDK_StatusCode.STREAMMODE.STREAM_MAIN
                                : LCSDK_StatusCode.STREAMMODE.STREAM_SUB1,
                        channel.getRTSPAuthUserName(),
                        channel.getRTSPAuthPassword());
        }
        else
        {
            
            String authPassword;
            // If Md5Utils.isEqualOrEmpty holds for the password and serial number, the password is
            // used as it is. Otherwise its lower-case MD5 is used.
            if (Md5Utils.isEqualOrEmpty(channel.getPassword(),
                channel.getDeviceSn()))
            {
                authPassword = channel.getPassword();
            }
            else
            {
                authPassword = Md5Utils.md5Lower(channel.getPassword());
            }
            // Defaults when a preference is not set: authSkip true, isForceRTSP false and forceMts
            // false.
            boolean authSkip = PreferenceHelper.getInstance(getContext()).getBoolean(
                    LCConfiguration.authSkip, true);
            
            boolean isForceRTSP = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).getBoolean("isForceRTSP", false);
            
            boolean forceMTS = PreferenceHelper.getInstance(ProviderLocator.getAppProvider()
                .getAppContext()).getBoolean(LCConfiguration.forceMts,
                    false);
            
            // The isForceRTSP preference turns the value to 0. Otherwise the channel's
            // isHttpPlaySupport value is passed.
            int forceRTSP = isForceRTSP ? 0 : channel.isHttpPlaySupport();
            
            // Easy4ip channels replace either password form with buildSaltedKey.
            if (channel.isEasy4ip())
            {
                authPassword = Md5Utils.buildSaltedKey(channel.getPassword());
            }

            // If LCSDK_Talk accepts the device-channel key, the stream starts from that handle.
            // result then stays "", so the method returns an empty string on this path.
            if (LCSDK_Talk.isOptHandleOK(NullChecks.buildKey(channel.getDeviceId(), channel.getChannelId()))) {
                playWindow.playRTStreamByHandleKey(NullChecks.buildKey(channel.getDeviceId(), channel.getChannelId()));
            }else {
                result =
                        playWindow.playRTStream(channel.getDeviceId(),
                        channel.getChannelId(),
                        channel.getRTSPAuthUserName(),
                        channel.getRTSPAuthPassword(),
                        channel.getStreamType() == 0
                                ? LCSDK_StatusCode.STREAMMODE.STREAM_MAIN
                                : LCSDK_StatusCode.STREAMMODE.STREAM_SUB1, channel.getEncryptMode(),
                        authPassword,
                        forceRTSP,
                        forceMTS ? true : channel.isForceMts(),
                        channel.isReuseSupport(),
                        authSkip,
                        channel.isTlsEnable(),
                        !channel.isNonPassDevice(),
                        parseProxyParameter(channel.getStreamEntryAddr()),
                        "");
            }
        }
        Logger2.debug("apptest.LCCellWindow", "playDeviceRTStream result == " + result);
        return result;
    }
    
    @Override
    public void setPlayer(PlayerControl player)
    {
        // Clearing the player also reports REMOVE_CAMERA_SUCCESS. The overlay comes back on top
        // with the icon that matches the current height.
        if (player == null)
        {
            super.setPlayer(null);
            dispatchEventToRoot(new WindowEvent(EventID.REMOVE_CAMERA_SUCCESS, getWinID()));

            openView.setVisibility(View.VISIBLE);
            bringChildToFront(openView);
            if (minimized)
            {
                showOpenIcon();
            }
            else
            {
                showCloseIcon();
            }
            
        }
        else
        {
            // The overlay is hidden before the parent attaches the new player.
            openView.setVisibility(View.GONE);
            
            super.setPlayer(player);
        }
    }
    
    private void showOpenIcon()
    {
        if (NullChecks.isNull(openView))
        {
            Logger2.debug("apptest.LCCellWindow", "setMinimizedIcon() returned: mOpenView == null");
            return;
        }
        // Same icon as the constructor sets. adjustMinimizeByHeight picks it for minimized cells.
        openView.setImageResource(DialogResIds.firstResId);
    }
    
    private void showCloseIcon()
    {
        if (NullChecks.isNull(openView))
        {
            Logger2.debug("apptest.LCCellWindow", "setMinimizedIcon() returned: mOpenView == null");
            return;
        }
        // Picked for cells that are not minimized.
        openView.setImageResource(DialogResIds.secondResId);
    }
    
    @Override
    public void setWinPos(int winPos)
    {
        super.setWinPos(winPos);
    }
    
    @Override
    public void setWindowRect(Rect rect)
    {
        super.setWindowRect(rect);
    }
    
    @Override
    public void changePlaySpeed(int playSpeed, boolean playSpeedSuppottSoundChange)
    {
        Logger2.debug("apptest.LCCellWindow", "changePlaySpeed  " + playSpeed + playSpeedSuppottSoundChange);
        
        if (!hasPlayer())
        {
            Logger2.debug("apptest.LCCellWindow", "getPlayerSource returned: mPlayer == null");
            return;
        }
        PlayerControl player = getPlayer();
        PlaySource source = player.getPlayerSource();
        
        if (source == null)
        {
            return;
        }
        
        PlayState playstate = getPlayState();
        // The window's speed changes only while playing, and only for sources that support speed
        // change. The property and event below are updated either way.
        if (playstate == PlayState.PLAYING)
        {
            if (source.isSupportSpeedChange())
            {
                playWindow.setPlaySpeed(playSpeed);
            }
        }
        
        // A false flag leaves PLAYER_SPEED alone and sets HLS_EXTRACT_FAILED. getPlaySpeed then
        // reports 1, so a later syncPlaySpeed while playing sets the window back to 1.
        if (playSpeedSuppottSoundChange)
        {
            player.putIntValue("lc.player.property.PLAYER_SPEED", playSpeed);
            player.putBooleanValue("lc.player.property.PROPERTY_HLS_EXTRACT_FAILED", false);
        }
        else
        {
            player.putBooleanValue("lc.player.property.PROPERTY_HLS_EXTRACT_FAILED", true);
        }
        dispatchEventToRoot(new PlayerWinEvent(EventID.PLAYER_SPEED_CHANGED,
            player.getPlayerId(),
            getWinID()));
    }
    
    private void stopInside()
    {
        // getPlayer() is used below without a check. Every caller (stop, onBadFile,
        // onPlayFinished) checks hasPlayer first.
        if (NullChecks.isNull(playWindow))
        {
            Logger2.debug("apptest.LCCellWindow", "stopInside returned: mPlayWindow == null");
            return;
        }

        // With PLAY_FINISH_NOT_STOP set nothing is stopped here. release, clearWindow and
        // playCloudRecordStream stop the window themselves in that case and clear the flag.
        if (getPlayer().getBooleanValue("PLAY_FINISH_NOT_STOP"))
        {
            return;
        }

        boolean cloudRecord = false;
        if (!NullChecks.isNull(getPlayer().getPlayerSource()))
        {
            cloudRecord = (getPlayer().getPlayerSource() instanceof CloudRecordCamera)
                    || (getPlayer().getPlayerSource() instanceof DevRecordCamera);
        }
        // Cloud and device record playback stop through stopAsyncEx(true); live, local and other
        // sources use a plain stop().
        if (cloudRecord)
        {
            playWindow.stopAsyncEx(true);
        }
        else
        {
            playWindow.stop();
        }
    }
    
    @Override
    public String toString()
    {
        // Shows the window id and position.
        return "<mWinID> : " + getWinID() + ";<mWinPos> : " + getWinPos();
    }
    
    @Override
    public String playDeviceRecordStream()
    {
        
        if (NullChecks.isNull(this.playWindow))
        {
            Logger2.debug("apptest.LCCellWindow",
                "playDeviceRecordStream returned: mPlayWindow == null");
            return "";
        }
        
        // Precondition: the source must be a DevRecordCamera.
        DevRecordCamera channel = (DevRecordCamera) getPlayerSource();
        
        if (channel == null)
        {
            return "";
        }
        
        java.lang.String result = "";
        Logger2.debug("apptest.LCCellWindow",
            "playDeviceRecordStream:\n--" + channel.toString());

        // The forceMts preference, false by default, feeds both the statistics tag and the stream
        // calls below.
        boolean forceMTS = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).getBoolean(LCConfiguration.forceMts, false);

        if (TextUtils.isEmpty(channel.getBackupDid())) {
            
            String requestId = ProviderLocator.getStatisticsProvider().getRequestId();
            channel.putProperty(AndroidPlayStart.class.getSimpleName(), requestId);
            AndroidPlayStart playStart = new AndroidPlayStart();
            playStart.requestid = requestId;
            firstDataTime = 0L;
            // The start is tagged "MTS" only when MTS is forced and plat is at least 2.
            playStart.playProtocolOnStart = forceMTS && channel.getPlat() >= 2 ? "MTS" : "P2P";
            playStart.time = System.currentTimeMillis();
            playStart.channelInfo = channel;
            Logger2.logParts("cacheLog", "_", getClass().getSimpleName(), Thread.currentThread().getId(), "play requestid", requestId);
            channel.putProperty(AndroidPlayStart.class.getSimpleName() + "time", playStart.time);
            EventReporter.reportEvent(EventBean.EventType.AndroidPlayStart.type, playStart.toString());
            playWindow.setRequestId(requestId);
        }

        // A plat of 2 or more takes the path with a password, proxy and force flags. A lower plat
        // takes the playDHDevRecordStream path.
        if (channel.getPlat() >= 2)
        {
            
            // The password is chosen by the same rules as in playDeviceRTStream: raw, lower-case
            // MD5, or the salted key.
            String authPassword = "";
            if (Md5Utils.isEqualOrEmpty(channel.getPassword(),
                channel.getDeviceSn()))
            {
                authPassword = channel.getPassword();
            }
            else
            {
                authPassword = Md5Utils.md5Lower(channel.getPassword());
            }
            
            if (channel.isEasy4ip())
            {
                authPassword = Md5Utils.buildSaltedKey(channel.getPassword());
            }
            
            boolean isForceRTSP = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).getBoolean("isForceRTSP", false);
            
            int forceRTSP = isForceRTSP ? 0 : channel.isHttpPlaySupport();
            
            // Without a file name, playback goes by time range; with one, it goes by file.
            if (TextUtils.isEmpty(channel.getFileName()))
            {
                
                result =
                        playWindow.playDevRecordStream(channel.getDeviceSn(),
                        channel.getChannelId(),
                        channel.getStreamType(),
                        channel.getUsername(),
                        channel.getPwd(),
                        channel.getStartTime() + channel.getOffsetTimeForNvrRecord() * 1000,
                        channel.getEndTime(),
                        channel.getEncryptMode(),
                        authPassword,
                        0,
                        forceRTSP,
                        forceMTS,
                        channel.isTlsEnable(),
                        !channel.isNonPassDevice(),
                        1,
                        parseProxyParameter(channel.getStreamEntryAddr()),
                        ""
                );
            }
            else
            {
                result =
                        playWindow.playDevRecordStreamEx(channel.getDeviceSn(),
                        channel.getChannelId(),
                        channel.getFileName(),
                        channel.getUsername(),
                        channel.getPwd(),
                        channel.getEncryptMode(),
                        authPassword,
                        channel.getOffsetTime()
                                + channel.getOffsetTimeForNvrRecord(),
                        forceRTSP,
                        forceMTS,
                        0L,
                        channel.isTlsEnable(),
                        !channel.isNonPassDevice(),
                        1, parseProxyParameter(channel.getStreamEntryAddr()),
                        "");
            }
        }
        else
        {
            // Here the start is sent in seconds: with start 5000 ms and offset 3, the value is 3 +
            // 5 = 8, the same moment as in the time path. The string stream type is parsed as an
            // int: 0 selects the main stream, anything else sub stream 1.
            String did = TextUtils.isEmpty(channel.getBackupDid()) ? channel.getDeviceSn() : channel.getBackupDid();
            result =
                    playWindow.playDHDevRecordStream(did,
                    channel.getChannelId(),
                    Integer.parseInt(channel.getStreamType()) == 0
                            ? LCSDK_StatusCode.STREAMMODE.STREAM_MAIN
                            : LCSDK_StatusCode.STREAMMODE.STREAM_SUB1,
                    channel.getOffsetTimeForNvrRecord() + channel.getStartTime() / 1000L,
                    channel.getEndTime() / 1000L,
                    0,
                    channel.getUsername(),
                    channel.getPwd());
        }
        Logger2.debug("apptest.LCCellWindow", "playDeviceRecordStream result == " + result);
        return result;
    }
    
    @Override
    public void seekTo(long second)
    {
        if (NullChecks.isNull(playWindow))
        {
            Logger2.debug("apptest.LCCellWindow", "seekAsync returned: mPlayWindow == null");
            
            return;
        }
        // Seeks asynchronously whatever the play state. Only a missing play window stops it.
        playWindow.seekAsync(second);
    }
    
    @Override
    public void stop()
    {
        // A stop through this overload is recorded as not started by the user.
        stop(false);
    }
    
    /**
     * Applies the stored speed to the window when it differs from the window's speed. It acts only
     * for a source that supports speed change and only while PLAYING.
     */
    private void syncPlaySpeed()
    {
        if (NullChecks.isNull(playWindow))
        {
            Logger2.debug("apptest.LCCellWindow", "syncPlaySpeed run returned: mPlayWindow == null");
            return;
        }
        // getPlayer() is not checked here. The callers, startPlayback and the onPlayBegan
        // runnable, have already checked for a player.
        PlayerControl player = getPlayer();
        PlaySource source = player.getPlayerSource();
        
        if (source == null)
        {
            return;
        }
        if (!source.isSupportSpeedChange())
        {
            return;
        }
        
        int playSpeed = getPlaySpeed();
        
        // The window speed is cut to an int, so a fractional speed such as 0.5 becomes 0 and never
        // matches the stored value.
        int currentPlaySpeed = (int) playWindow.getPlaySpeed();
        
        Logger2.debug("apptest.LCCellWindow", "syncPlaySpeed  playSpeed : " + playSpeed + " currentPlaySpeed : " + currentPlaySpeed);
        
        if (currentPlaySpeed != playSpeed && getPlayState() == PlayState.PLAYING)
        {
            playWindow.setPlaySpeed(playSpeed);
        }
    }

    @Override
    public boolean endGesture(MotionEvent e1, MotionEvent e, float velocityX, float velocityY, Direction dir, boolean isFling)
    {
            // A slide is handled only with a video view, outside the mode its isFreezeMode reports,
            // with a direction, and in full screen. Only a slide returns false.
            if(NullChecks.isNull(getVideoView()))
            {
                // In every case except the slide the gesture ends with true.
                Logger2.debug("apptest.LCCellWindow", "onCellMoveEnd() returned: getVideoView() == " + getVideoView());
                return true;
            }

            if(getVideoView().isFreezeMode())
            {
                Logger2.debug("apptest.LCCellWindow", "onCellMoveEnd() returned: getVideoView().isFreezeMode() == " + getVideoView().isFreezeMode());
                return true;
            }

            if(NullChecks.isNull(dir))
            {
                Logger2.debug("apptest.LCCellWindow", "onCellMoveEnd() returned: dir == null");
                return true;
            }
            if(getVideoView().isSupportSlide()) // 全屏滑动显示上一个或下一个画面
            {
                handleSlide(dir);
                return false;
            }

            return true;
    }
    
    /**
     * 向右滑动翻到上一页，向左滑动翻到下一页
     */
    private void handleSlide(Direction dir)
    {
        // The three rightward directions go back a page and the three leftward directions go
        // forward a page. Pure up or down sends nothing.
        if (dir == Direction.Right || dir == Direction.Right_up || dir == Direction.Right_down)
        {
            dispatchEventToRoot(new WindowEvent(EventID.SLIDE_LAST_PAGE, getWinID(), PageChange.PrePage));
        }
        else if (dir == Direction.Left || dir == Direction.Left_up || dir == Direction.Left_down)
        {
            dispatchEventToRoot(new WindowEvent(EventID.SLIDE_NEXT_PAGE, getWinID(), PageChange.NextPage));
        }
    }


    @Override
    public void onLongPress2()
    {
        // The cell is selected on every long press, even without a player.
        sendWindowEvents(EventID.WINDOW_SELECTED);
        if (!hasPlayer())
        {
            Logger2.debug("apptest.LCCellWindow", "onLongClick returned: mPlayer == null");
            return;
        }
        
        // A drag starts only with a player, with PTZ enabled on the parent, and outside freeze
        // mode.
        if (!getVideoView().isPtzEnabled())
        {
            Logger2.debug("apptest.LCCellWindow", "getVideoView().isSupportDragging() == false");
            return;
        }
        
        if (getVideoView().isFreezeMode())
        {

            Logger2.debug("apptest.LCCellWindow", "onLongClick: getVideoView().isFreezeMode() == true");
            
            return;
        }
        
        dispatchEventToRoot(new WindowEvent(EventID.WINDOW_DRAGING_START, getWinID()));
    }
    
    private void resumeSpeedWhenPause()
    {
        Logger2.debug("apptest.LCCellWindow", "resumeSpeedWhenPause  ");
        if (!hasPlayer())
        {
            Logger2.debug("apptest.LCCellWindow", "getPlayerSource returned: mPlayer == null");
            return;
        }
        
        PlayerControl player = getPlayer();
        
        // Only 1 or 4 survive as the default speed; any other stored default becomes 1, so 8 gives
        // 1. The window's speed is not set here; syncPlaySpeed applies the stored value later
        // while the state is PLAYING.
        int playerSpeed = player.getIntValue("lc.player.property.PROPERTY_PLAYER_SPEED_DEFAULT");
        
        playerSpeed =
                (playerSpeed == 1
                        || playerSpeed == 4)
                        ? playerSpeed
                        : 1;
        
        player.putIntValue("lc.player.property.PLAYER_SPEED", playerSpeed);
        dispatchEventToRoot(new PlayerWinEvent(EventID.PLAYER_SPEED_CHANGED,
            player.getPlayerId(),
            getWinID()));
    }
    
    @Override
    public boolean scrollView(MotionEvent e1, MotionEvent e, float velocityX, float velocityY, Direction dir)
    {
        // Never consumes a scroll.
        return false;
    }
    
}
