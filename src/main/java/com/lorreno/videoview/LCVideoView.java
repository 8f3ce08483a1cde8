/*
 * Hosts a grid of video cell windows in an AbsoluteLayout and forwards almost every public play,
 * record, snapshot, sound, talk and property call to a PageManager after a null check. Events
 * enter dispatchEvent, where handleWindowEvent and handlePlayerEvent turn them into PlayerListener
 * callbacks. Anything they leave unconsumed goes on to the EventDispatcherGroup and its children,
 * the page manager among them. While the page manager reports a drag, dispatchTouchEvent moves the
 * focused window; on release it deletes the window, swaps it with a target or puts it back. Cell
 * sizes come from display metrics, orientation and the styled attributes that initAttrs reads
 * before initViews builds the manager.
 */
package com.lorreno.videoview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import app.provider.ProviderLocator;
import com.lorreno.common.rest.client.ProxySeverParameter;
import com.lorreno.lcsdk.LCSDK_PlayWindow;
import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.videoview.command.BasePlaySource;
import com.lorreno.videoview.command.CommandRequest;
import com.lorreno.videoview.command.CommandSink;
import com.lorreno.videoview.command.DevRecordCamera;
import com.lorreno.videoview.command.LocalFileCamera;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.AndroidTalkStart;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The EventDispatcher methods delegate to an EventDispatcherGroup built with this view.
 * getWindowAt is the hook through which new LCCellWindow children are created and added to this
 * layout.
 */
public class LCVideoView extends AbsoluteLayout implements PlayerWindowControl, PageProvider, EventDispatcher {

    /**
     * Assigned once in initViews and never reassigned or cleared, not even by uninit. Every public
     * delegate checks it for null first, logs, and returns a neutral default: false, 0, -1, null,
     * or 1 for play speed.
     */
    private PlayerPageList pageWindowManager;

    /**
     * Bordered copy shown over the dragged window's slot while a drag runs, and hidden at creation
     * and after each drag. uninit sets it to null, after which every method that touches it
     * returns early.
     */
    private View cellDragView;

    /**
     * Receivers of all callbacks; addWindowListener refuses duplicates. onDetachedFromWindow sets
     * it to null, and only initViews (run from the constructors) creates it. So after detaching,
     * no callback reaches any listener and handleWindowEvent and handlePlayerEvent return false.
     */
    private List<PlayerListener> windowListeners;

    /**
     * Holds this view's parent and children in the event tree. It is created before the page
     * manager so that addChildDispatcher can register the manager instead of only logging.
     */
    private EventDispatcherGroup dispatcher;

    /**
     * When true, WINDOW_SELECTED events pass the tapped point from the event's bundle to
     * onZoomChanged; otherwise (-1, -1) is passed.
     */
    private boolean needSelectedPoint = false;

    /**
     * While true, maximizeOrResume, resumeMaximizedWindow and onLongClickMoveEnd return without
     * acting.
     */
    private boolean freezeMode = false;

    /**
     * Read from AUTO_PLAY_ENABLED and reported by isPtzEnabled.
     */
    private boolean autoPlayEnabled = true;

    /**
     * Read from DRAG_SUPPORTED and reported by isDragSupported.
     */
    private boolean dragSupported = true;

    /**
     * Only setSupportSlide changes it; no styled attribute feeds it.
     */
    private boolean supportSlide = true;

    /**
     * Reported by isLive. It starts true for a view built in code, but an inflated view without
     * SOUND_SUPPORTED gets false, the attribute's default.
     */
    private boolean soundSupported = true;

    /**
     * Height-to-width ratio of the portrait grid. getWindowHeight multiplies the usable width by
     * it, so a width of 1080 px gives (int)(1080 × 0.5625) = 607 px.
     */
    private float aspectRatio = 0.5625f;

    /**
     * Distance in dp from this view's top edge on screen within which releasing a drag deletes the
     * window instead of swapping it; see isPointerBeyondThreshold.
     */
    private int dragThresholdDp = 35;

    /**
     * Pixels taken off the display width in portrait, both for the grid width and for the width
     * that the aspect ratio scales into a height.
     */
    private int sidePadding = 0;

    /**
     * Cached configuration whose orientation chooses landscape or portrait sizing.
     * onConfigurationChanged replaces it, and onLayout reloads it under the conditions tested
     * there.
     */
    private Configuration configuration;

    /**
     * Cached display metrics; getDisplayMetrics fills the field lazily when it is null.
     */
    private DisplayMetrics displayMetrics;

    /**
     * Reused buffer for getLocationOnScreen, so each drag move avoids an allocation; index 1 holds
     * this view's top on screen.
     */
    int[] location = new int[2];

    /**
     * 按压坐标点
     */
    private int dragStartX = -1, dragStartY = -1;

    /**
     * 拖动开始时，点击点到窗口左上角的偏移量
     */
    private int dragOffsetX = -1, dragOffsetY = -1;

    /**
     * Gates the portrait refresh in onConfigurationChanged. While it is false, onLayout reloads
     * configuration and metrics when the framework hands out a new Configuration object.
     * initWindows sets it back to true.
     */
    private boolean needRefreshAllCellWindowLayout = true;

    /**
     * Orientation at the last configuration change, used to tell a rotation apart from other
     * configuration changes.
     */
    private int lastOrientation = -1;

    /**
     * From FULL_SCREEN_LAYOUT. It makes onLayout refresh in any orientation, and it makes portrait
     * height follow the root view instead of the aspect ratio.
     */
    private boolean fullScreenLayout = false;

    /**
     * Read from SUPPORT_SWIPE and reported by isSeeking.
     */
    private boolean supportSwipe = true;

    /**
     * Makes getDefaultMaxPageCellCounts return PageCellConfig.maxCellCount instead of the
     * four-window count. The field starts false but the attribute default is true, so inflated and
     * code-built views differ unless the attribute is set.
     */
    private boolean useDefaultSplit = false;

    public LCVideoView(Context context) {
        super(context);
        // initAttrs returns at once for a null AttributeSet. The fields keep their initializers,
        // and the static BorderColors keep whatever an earlier inflated instance stored.
        initAttrs(context, null);
        initViews();
    }

    public LCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initAttrs must run before initViews, because initViews paints the background from
        // BorderColors.backgroundColor, which initAttrs sets.
        initAttrs(context, attrs);
        initViews();
    }

    public LCVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
        initViews();
    }

    /**
     * Compares the last recorded raw pointer Y with this view's top edge on screen. It is true
     * when the pointer is at most the threshold below that edge, or anywhere above it. With 35 dp
     * at density 2 (70 px) and a top of 200, a pointer Y of 250 gives 270 ≥ 250, true; a Y of 300
     * gives false.
     */
    private boolean isPointerBeyondThreshold() {
        getLocationOnScreen(location);
        int curY = location[1];
        return curY + dp2px(dragThresholdDp) >= dragStartY;
    }

    /**
     * Turns "host:port" text into proxy parameters. It returns null for empty text or any text
     * that does not split on ':' into exactly two parts, so "h" or "a:b:c" give null. A
     * non-numeric port is caught and printed, leaving the port unset while host and protocol are
     * still filled. "h:443" gives host h, port 443, protocol 1; "h:80" gives protocol 0.
     */
    private ProxySeverParameter parseProxyServer(String proxyServer) {
        if (TextUtils.isEmpty(proxyServer)) {
            return null;
        }

        String[] splits = proxyServer.split(":");

        if (splits.length != 2) {
            return null;
        }

        ProxySeverParameter proxySeverParameter = new ProxySeverParameter();
        proxySeverParameter.setHost(splits[0]);
        try {
            proxySeverParameter.setPort(Integer.valueOf(splits[1]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        proxySeverParameter.setProtocol(proxyServer.endsWith(":443") ? 1 : 0);

        Logger2.debug("chenchen----", proxySeverParameter.toString());

        return proxySeverParameter;

    }

    /**
     * Ends a drag at release. With no move recorded (start still -1), it sends the end event only
     * if listeners exist and restores the window. Otherwise a release inside the top zone removes
     * the window's player, and a grid window is swapped with the manager's chosen target, if any.
     * A maximized window just returns to its slot. In this path the end event is always sent.
     */
    private void finishWindowDrag(PlayWindow2 win) {
        int fromWinID = win.getWinID();
        int toWinID = -1;

        if (dragStartX == -1 && dragStartY == -1) {
            if (!ObjectUtils.isNull(windowListeners)) {
                dispatchEventToRoot(new WindowEvent(EventID.WINDOW_DRAGING_END, -1));
            }
            resetWindowAfterDrag(win, false);
            return;
        }

        if (isPointerBeyondThreshold()) {
            onDeleteWindow(fromWinID);
        } else if (!win.isMaximized()) {
            toWinID = trySwapWindow(win);
        }
        dispatchEventToRoot(new WindowEvent(EventID.WINDOW_DRAGING_END, -1));
        // The second argument is true only after a successful swap, which has already laid the
        // window out in its new slot. Otherwise, including a delete or a maximized window,
        // resetWindowAfterDrag puts the window back to its slot rectangle.
        resetWindowAfterDrag(win, toWinID != -1);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 35 dp at density 3.0 gives
     * 105.5, so 105; at density 2.625 it gives 92.375, so 92. Falls back to a density of 1.5 when
     * resources or metrics are missing.
     */
    private int dp2px(float dpValue) {
        float scale;
        if (ObjectUtils.isNull(getResources()) || ObjectUtils.isNull(getResources().getDisplayMetrics())) {
            Logger2.debug("apptest.VideoView", "dp2px: default value scale = 1.5f");
            scale = 1.5f;
        } else {
            scale = getResources().getDisplayMetrics().density;
        }
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Each attribute read falls back to a default when the attribute is absent. If a color
     * resource is missing, the NotFoundException stops the color block at that point, leaving that
     * color and all later ones at their previous values. The finally block recycles the TypedArray
     * either way.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray array = context.obtainStyledAttributes(attrs, VideoViewStyleable.LC_VIDEO_VIEW);
        fullScreenLayout = array.getBoolean(VideoViewStyleable.FULL_SCREEN_LAYOUT, false);
        supportSwipe = array.getBoolean(VideoViewStyleable.SUPPORT_SWIPE, true);
        useDefaultSplit = array.getBoolean(VideoViewStyleable.USE_DEFAULT_SPLIT, true);
        aspectRatio = array.getFloat(VideoViewStyleable.ASPECT_RATIO, 0.5625f);
        sidePadding = array.getDimensionPixelSize(VideoViewStyleable.SIDE_PADDING, 0);
        soundSupported = array.getBoolean(VideoViewStyleable.SOUND_SUPPORTED, false);
        autoPlayEnabled = array.getBoolean(VideoViewStyleable.AUTO_PLAY_ENABLED, true);
        dragSupported = array.getBoolean(VideoViewStyleable.DRAG_SUPPORTED, true);
        try {
            // BorderColors fields are static, so the colors read by the most recently inflated
            // view apply to every instance, including views built without attributes.
            BorderColors.backgroundColor = getResources().getColor(
                    array.getResourceId(VideoViewStyleable.BACKGROUND_COLOR, VideoViewColorRes.DEFAULT_BACKGROUND));
            BorderColors.borderColor = getResources().getColor(
                    array.getResourceId(VideoViewStyleable.BORDER_COLOR, VideoViewColorRes.DEFAULT_BORDER));
            BorderColors.swapBorderColor = getResources().getColor(
                    array.getResourceId(VideoViewStyleable.SWAP_BORDER_COLOR, VideoViewColorRes.DEFAULT_HIGHLIGHT));
            BorderColors.maximizedBorderColor = getResources().getColor(
                    array.getResourceId(VideoViewStyleable.MAXIMIZED_BORDER_COLOR, VideoViewColorRes.DEFAULT_HIGHLIGHT));
            BorderColors.alternateBorderColor = getResources().getColor(
                    array.getResourceId(VideoViewStyleable.ALTERNATE_BORDER_COLOR, VideoViewColorRes.DEFAULT_BORDER));
            BorderColors.dragBorderColor = getResources().getColor(
                    array.getResourceId(VideoViewStyleable.DRAG_BORDER_COLOR, VideoViewColorRes.DEFAULT_HIGHLIGHT));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } finally {
            array.recycle();
        }
    }

    /**
     * Order matters here. The window-id creator is reset before the page manager is built. The
     * drag view is added first, so cell windows added later draw above it by default. The
     * dispatcher exists before addChildDispatcher and dispatchEventToRoot run, since both would
     * otherwise only log. Window 0 is selected once the manager is registered.
     */
    private void initViews() {
        AbstractCellWindow.resetWinIdCreator();
        windowListeners = new ArrayList<PlayerListener>();

        cellDragView = new View(getContext());
        addView(cellDragView);
        hideDragView();

        // Orientation is captured here so that the first onConfigurationChanged can tell a
        // rotation from any other change.
        configuration = getResources().getConfiguration();//获得设置对象
        lastOrientation = configuration.orientation;
        displayMetrics = getResources().getDisplayMetrics();

        dispatcher = new EventDispatcherGroup(this);
        pageWindowManager = new PageManager(this);
        addChildDispatcher(pageWindowManager);
        dispatchEventToRoot(new WindowEvent(EventID.WINDOW_SELECTED, 0));
        try {
            setBackgroundColor(BorderColors.backgroundColor);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when a player begins. Only a window with sound opened is touched: an unselected one
     * gets handleUnselectedPlay, and the selected one tries playAudio. Only a playAudio result of
     * -1 becomes a PLAYER_SOUND_CHANGED event for the same player and window. A missing window,
     * closed sound or any other result ends quietly.
     */
    private void handlePlayerWindowEvent(PlayerWinEvent _cellWineEvent) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "processCellWindowEvent: mPageWindowManager == null");
            return;
        }

        LCCellWindow _cellWin = (LCCellWindow) pageWindowManager.getPaneAt(_cellWineEvent.getWinId());
        if (_cellWin == null || !_cellWin.isSoundOpened()) {
            return;
        }

        if (_cellWin.getWinID() != pageWindowManager.getSelectedWinID()) {
            _cellWin.handleUnselectedPlay();
            return;
        }
        if (-1 != _cellWin.playAudio()) {
            return;
        }

        dispatchEventToRoot(
                new PlayerWinEvent(EventID.PLAYER_SOUND_CHANGED, _cellWineEvent.getPlayerId(), _cellWineEvent.getWinId()));
    }

    /**
     * 窗口移动完毕
     */
    private void onWindowMoved(int winID) {
        // Each listener's onStreamStopped receives the moved window's id before the drag view is
        // hidden. Listeners are notified even after uninit, when the missing drag view makes the
        // rest of the method return early.
        if (!ObjectUtils.isNull(windowListeners)) {
            for (PlayerListener listener : windowListeners) {
                listener.onStreamStopped(winID);
            }
        }

        if (cellDragView == null) {
            return;
        }

        cellDragView.setVisibility(View.GONE);

        if (isMaximized()) {
            return;
        }

        // In grid mode the window gets back the 2 px padding that onStartDragging also sets; a
        // maximized window is left as it is.
        View win = (View) pageWindowManager.getPaneAt(winID);
        if (win != null) {
            win.setPadding(2, 2, 2, 2);
        }

    }

    /**
     * This view's handlers get the first look. A true result stops the event; false passes it on
     * to the group, and with no group the event counts as consumed. An event that is acted on here
     * but answered false, such as WINDOW_SELECTED, is therefore both handled locally and
     * forwarded.
     */
    @Override
    public boolean dispatchEvent(Event2 e) {

        // 如果是本类消息,在此处理
        if (e instanceof WindowEvent) {
            if (handleWindowEvent((WindowEvent) e)) {
                return true;
            }
        } else if (e instanceof PlayerWinEvent) {
            if (handlePlayerEvent((PlayerWinEvent) e)) {
                return true;
            }
        }

        if (ObjectUtils.isNull(dispatcher)) {
            Logger2.error("apptest.VideoView", "dispatchEvent returned: mDispatcher == null");
            return true;
        }

        // 如果组件自己不处理,向子分发
        return dispatcher.dispatchEvent(e);
    }

    /**
     * Without a group, the event is logged and dropped.
     */
    @Override
    public void dispatchEventToRoot(Event2 e) {
        if (ObjectUtils.isNull(dispatcher)) {
            Logger2.error("apptest.VideoView", "sendEvent returned: mDispatcher == null");
            return;
        }
        dispatcher.dispatchEventToRoot(e);
    }

    /**
     * Ignores a listener that is already present by equals and, once the view has been detached,
     * every listener.
     */
    public void addWindowListener(PlayerListener listener) {
        if (ObjectUtils.isNull(windowListeners)) {
            Logger2.error("apptest.VideoView", "addWindowListener: mWindowListeners == null");
            return;
        }
        if (!windowListeners.contains(listener)) {
            windowListeners.add(listener);
        }
    }

    /**
     * Like most public methods below, this checks the page manager, logs and returns when it is
     * missing, and otherwise passes the argument through unchanged.
     */
    public void play(int position) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "play: mPageWindowManager == null");
            return;
        }
        pageWindowManager.play(position);
    }

    public void resume(int position) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "resume: mPageWindowManager == null");
            return;
        }

        pageWindowManager.resumePlay(position);
    }

    /**
     * When clearUserPause is true, the user-pause flag is cleared before the window is resumed.
     */
    public void resumeWindow(int pos, boolean clearUserPause) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "resume: mPageWindowManager == null");
            return;
        }

        if (clearUserPause) {
            setBooleanProperty(pos, "lc.player.property.PAUSE_BY_USER", false);
        }

        pageWindowManager.resumePlay(pos);
    }

    public void pausePlaying(int position) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "pause: mPageWindowManager == null");
            return;
        }

        pageWindowManager.pausePlayByUser(position);

    }

    /**
     * Drops the drag view before the manager releases. The manager stays assigned, so later calls
     * still reach it, while drag visuals no longer appear.
     */
    public void uninit() {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "uninit: mPageWindowManager == null");
            return;
        }

        cellDragView = null;

        pageWindowManager.release();
    }

    /**
     * Calls playCurPage on the page manager, the same call that playCurPage() makes.
     */
    public void release() {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "uninit: mPageWindowManager == null");
            return;
        }

        pageWindowManager.playCurPage();
    }

    /**
     * 释放View中所有静态的资源
     */
    public static void releaseResources() {
        // Static and touches no instance field, so it affects whatever LCPlayer keeps for every
        // view, not just this one.
        LCPlayer.resetPlayerIndex();
    }

    public void seek(int position, int value) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "seek: mPageWindowManager == null");
            return;
        }
        pageWindowManager.seek(position, value);
    }

    public void startRecord(int position, CommandRequest request) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "startRecord: mPageWindowManager == null");
            return;
        }

        pageWindowManager.startRecord(position, request);
    }

    public void stopRecord(int position) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "stopRecord: mPageWindowManager == null");
            return;
        }

        pageWindowManager.stopRecord(position);
    }

    public void snapPic(int position, DeviceCommand snapshot) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "snapPic: mPageWindowManager == null");
            return;
        }
        pageWindowManager.snapPic(position, snapshot);
    }

    /**
     * Takes a snapshot of the window to the command's file.
     */
    public void snapshot(int position, DeviceCommand snapshot) {
        snapPic(position, snapshot);
    }

    /**
     * Takes a snapshot of the window to the file the command names (a channel's cover picture);
     * only the command's callback hears the result.
     */
    public void sendDeviceCommand(int position, DeviceCommand command) {
        snapPic(position, command);
    }

    /**
     * The methods from closeSound(int) through stopPlay are aliases: each passes its arguments to
     * the method it calls, so behavior and defaults match that method.
     */
    public void closeSound(int position) {
        closeSoundByWinId(position);
    }

    public boolean isSoundOn(int position) {
        return isSoundOpened(position);
    }

    public void resume(int position, boolean change) {
        resumeWindow(position, change);
    }

    public void stopRecording(int position) {
        stopRecord(position);
    }

    public void stopPlay(int position) {
        stop(position);
    }

    /**
     * A pause the user asked for.
     */
    public void pause(int position) {
        pausePlaying(position);
    }

    /**
     * False when no page manager exists, since getPlayState then returns null.
     */
    public boolean isStreamPlaying(int position) {
        return getPlayState(position) == PlayState.PLAYING;
    }

    public boolean isWindowMaximized() {
        return isMaximized();
    }

    public int getWindowPosition(int winID) {
        return getWindowPosByWinID(winID);
    }

    /**
     * Whether a talk is open on the window.
     */
    public boolean isTalkOpened(int position) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "isTalkOpened: mPageWindowManager == null");
            return false;
        }
        // A missing pane reads as no talk.
        PlayWindow2 cellWindow = pageWindowManager.getPaneAt(position);
        return cellWindow != null && cellWindow.isTalkEnabled();
    }

    /**
     * Lays the windows out anew and selects the first one.
     */
    public void initWindows() {
        // Turning the refresh flag back on lets the next portrait configuration change redo all
        // cell layouts. requestLayout then runs onLayout, which refreshes only in landscape or
        // full-screen layout when the bounds changed.
        needRefreshAllCellWindowLayout = true;
        dispatchEventToRoot(new WindowEvent(EventID.WINDOW_SELECTED, 0));
        requestLayout();
    }

    public void resetWindows() {
        initWindows();
    }

    /**
     * The methods from getPlayerSourcesByState through putIntProperty only rename the methods they
     * call.
     */
    public ArrayList<PlaySource> getPlayerSourcesByState(String property, String value) {
        return getPlaySourcesByState(property, value);
    }

    public Serializable getWindowProperty(int position, String property) {
        return getSerializableProperty(position, property);
    }

    public void setWindowProperty(int position, String property, Serializable value) {
        setSerializableProperty(position, property, value);
    }

    public void setWindowFlag(int position, String property, boolean value) {
        setBooleanProperty(position, property, value);
    }

    public void setProperty(int position, String property, boolean value) {
        setBooleanProperty(position, property, value);
    }

    public void putStringProperty(int position, String property, String value) {
        setStringProperty(position, property, value);
    }

    public void putIntProperty(int position, String property, int value) {
        setIntProperty(position, property, value);
    }

    /**
     * Collects the sources of all players whose stored property value, turned into a string,
     * equals value. A null value selects players that hold no value for the property. It returns
     * null, not an empty list, when the manager is missing or has no players, and an empty list
     * when none match. For a property holding Boolean.TRUE, "true" matches but "TRUE" does not.
     */
    public ArrayList<PlaySource> getPlaySourcesByState(String property, String value) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "isStateTrue: mPageWindowManager == null");
            return null;
        }

        List<PlayerControl> players = pageWindowManager.getPlayers();
        if (ObjectUtils.isNull(players) || players.size() == 0) {
            Logger2.error("apptest.VideoView", "isStateTrue: players == null");
            return null;
        }

        ArrayList<PlaySource> sources = new ArrayList<PlaySource>();

        Logger2.debug("apptest.VideoView", "isStateTrue: for begin ");
        for (PlayerControl playerControl : players) {

            if (playerControl.getSerializableValue(property) == null) {
                if (value == null) {
                    sources.add(playerControl.getPlayerSource());
                }
            } else if (playerControl.getSerializableValue(property).toString().equals(value)) {
                Logger2.debug("apptest.VideoView",
                        "isStateTrue: value.toString == " + playerControl.getSerializableValue(property).toString());
                sources.add(playerControl.getPlayerSource());
            }
        }

        Logger2.debug("apptest.VideoView", "isStateTrue: for end");
        return sources;
    }

    /**
     * Each dispatcher method below forwards to the group; when the group is missing, it logs and
     * returns null or does nothing.
     */
    public List<EventDispatcher> getChildDispatchers() {
        if (ObjectUtils.isNull(dispatcher)) {
            Logger2.error("apptest.VideoView", "getChildDispatchers returned: mDispatcher == null");
            return null;
        }
        return dispatcher.getChildDispatchers();
    }

    @Override
    public EventDispatcher getParentDispatcher() {
        if (ObjectUtils.isNull(dispatcher)) {
            Logger2.error("apptest.VideoView", "getParentDispatcher returned: mDispatcher == null");
            return null;
        }
        return dispatcher.getParentDispatcher();
    }

    @Override
    public void addChildDispatcher(EventDispatcher child) {
        if (ObjectUtils.isNull(dispatcher)) {
            Logger2.error("apptest.VideoView", "addChildDispatcher returned: mDispatcher == null");
            return;
        }

        dispatcher.addChildDispatcher(child);
    }

    @Override
    public void removeChildDispatcher(EventDispatcher child) {
        if (ObjectUtils.isNull(dispatcher)) {
            Logger2.error("apptest.VideoView", "removeChildDispatcher returned: mDispatcher == null");
            return;
        }

        dispatcher.removeChildDispatcher(child);
    }

    @Override
    public void setParentDispatcher(EventDispatcher parent) {
        if (ObjectUtils.isNull(dispatcher)) {
            Logger2.error("apptest.VideoView", "setParentDispatcher returned: mDispatcher == null");
            return;
        }

        dispatcher.setParentDispatcher(parent);
    }

    /**
     * Refreshes every cell layout only when refreshing is enabled, the new orientation is
     * portrait, and the view is shown or the orientation actually changed. Landscape to portrait
     * while hidden refreshes; a portrait-to-portrait change such as a locale switch refreshes only
     * if the view is shown. Any drag is cancelled first, so the dragged window returns to its slot
     * before sizes change.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {

        Logger2.debug("apptest.VideoView", "onConfigurationChanged: newConfig" + newConfig);
        // Metrics and configuration are stored before the refresh, so getWindowWidth and
        // getWindowHeight size the cells from the new display.
        displayMetrics = getResources().getDisplayMetrics();
        configuration = newConfig;
        boolean isCallEnabled = false;
        if (lastOrientation != newConfig.orientation) {
            isCallEnabled = true;
        }

        if (needRefreshAllCellWindowLayout && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
                && (isShown() || isCallEnabled)) {
            if (ObjectUtils.isNull(pageWindowManager)) {
                Logger2.error("apptest.VideoView", "onConfigurationChanged: mPageWindowManager == null");
            } else {
                cancelDragging();

                pageWindowManager.refreshAllCellWindowLayout(false);
            }
        }

        lastOrientation = newConfig.orientation;
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        windowListeners = null;
    }

    /**
     * The first move of a drag records the pointer and its offset from the window's top-left; each
     * later move lays the window out at the pointer minus that offset. Since newX = left0 + (x −
     * x0), the window follows the pointer's displacement. Example: left 100 and top 300, a first
     * touch at (150, 320) gives an offset of (50, 20), and a move to (200, 400) places the window
     * at (150, 380).
     */
    private void moveCellWindow(LCCellWindow win, float x, float y) {

        if (dragStartX != -1 && dragStartY != -1) {
            int newX = (int) x - dragOffsetX;
            int newY = (int) y - dragOffsetY;

            win.layout(newX, newY, newX + win.getWidth(), newY + win.getHeight());

            dragStartX = (int) x;
            dragStartY = (int) y;
        } else {
            dragStartX = (int) x;
            dragStartY = (int) y;

            dragOffsetX = dragStartX - win.getLeft();
            dragOffsetY = dragStartY - win.getTop();
        }

        // After every move, the target border is recomputed and each listener's
        // onFullScreenChanged is told whether the pointer is in the delete zone.
        boolean beyondThreshold = isPointerBeyondThreshold();

        showDesSwapWindowBorder(beyondThreshold);

        if (ObjectUtils.isNull(windowListeners)) {
            Logger2.error("apptest.VideoView", "doingMoveCellWinEvent: mWindowListeners == null");
            return;
        }

        for (PlayerListener listener : windowListeners) {
            listener.onFullScreenChanged(win.getWinID(), beyondThreshold);
        }
    }

    /**
     * Runs for WINDOW_DRAGING_START. Listeners get onSnapshotTaken with the window id first, even
     * when the manager or drag view is missing. The drag view is then shown with a 2 px border in
     * the normal border color. It is placed over the slot of the selected pane, which comes from
     * the manager rather than from vinID.
     */
    private void onStartDragging(int vinID) {
        if (!ObjectUtils.isNull(windowListeners)) {
            for (PlayerListener listener : windowListeners) {
                listener.onSnapshotTaken(vinID);
            }
        }

        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "onStartDragging: mPageWindowManager == null");
            return;
        }

        if (cellDragView == null) {
            return;
        }

        cellDragView.setVisibility(View.VISIBLE);

        try {

            if (!isMaximized()) {
                View win = (View) pageWindowManager.getPaneAt(vinID);
                if (win != null) {
                    win.setPadding(2, 2, 2, 2);
                }
            }
            cellDragView.setPadding(2, 2, 2, 2);

            GradientDrawable borderDrawable = new GradientDrawable();
            borderDrawable.setStroke(2, BorderColors.borderColor); // 窗口的边框宽度
            cellDragView.setBackgroundDrawable(borderDrawable);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // AbsoluteLayout.LayoutParams x and y position the drag view inside this layout; if no
        // rectangle comes back, the view keeps its previous placement.
        int winPos = pageWindowManager.getSelectedPane().getWinPos();
        LayoutParams lp = (LayoutParams) cellDragView.getLayoutParams();
        Rect windowRect = getWindowRectByPos(winPos);
        if (windowRect != null) {
            lp.x = windowRect.left;
            lp.y = windowRect.top;
            lp.width = windowRect.right - windowRect.left;
            lp.height = windowRect.bottom - windowRect.top;
        }

        cellDragView.setLayoutParams(lp);
    }

    /**
     * Clears all drag coordinates to -1 so the next ACTION_MOVE starts a new drag in
     * moveCellWindow. It then restores the normal or maximized border and puts the window back in
     * its current slot's rectangle unless skipRestore is set, before finishing with onWindowMoved.
     */
    private void resetWindowAfterDrag(PlayWindow2 win, boolean skipRestore) {
        dragStartX = -1;
        dragStartY = -1;
        dragOffsetX = -1;
        dragOffsetY = -1;

        win.setWindowBorder(win.isMaximized() ? BorderColors.maximizedBorderColor : BorderColors.borderColor);

        Rect rect = getWindowRectByPos(win.getWinPos());

        // skipRestore leaves the slot rectangle unrestored; see finishWindowDrag for when the
        // caller passes it.
        if (rect != null && !skipRestore) {
            win.setWindowRect(rect);
        }

        onWindowMoved(win.getWinID());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Reloads the cached configuration and metrics only when refreshing is off, the API level
        // is above 21, and the framework's Configuration object differs by reference from the
        // cached one.
        if (!needRefreshAllCellWindowLayout && Build.VERSION.SDK_INT > 21
                && configuration != getResources().getConfiguration()) {
            displayMetrics = getResources().getDisplayMetrics();
            configuration = getResources().getConfiguration();//获得设置对象
        }

        if (changed) {
            // The two size alternatives together cover every b and r. So once changed is true in
            // landscape or full-screen layout, a shown view with a manager cancels any drag and
            // refreshes all cell layouts; portrait grid layouts are refreshed from
            // onConfigurationChanged instead.
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE || isFullScreenLayout()) {
                if ((b == getDisplayMetrics().heightPixels && r == getDisplayMetrics().widthPixels)
                        || (b != getDisplayMetrics().heightPixels || r != getDisplayMetrics().widthPixels)) {
                    if (!isShown()) {
                        return;
                    }

                    if (ObjectUtils.isNull(pageWindowManager)) {
                        Logger2.error("apptest.VideoView", "onLayout: mPageWindowManager == null");
                        return;
                    }

                    cancelDragging();

                    pageWindowManager.refreshAllCellWindowLayout(false);
                }
            }
        }

    }

    /**
     * Acts only while isRecording() is true; here that returns the page manager's isDragging(),
     * which also guarantees the manager exists. The selected pane is reset to its slot, and
     * WINDOW_DRAGING_END is sent only if listeners still exist.
     */
    private void cancelDragging() {

        if (isRecording()) {
            if (!ObjectUtils.isNull(windowListeners)) {
                dispatchEventToRoot(new WindowEvent(EventID.WINDOW_DRAGING_END, -1));
            }
            resetWindowAfterDrag(pageWindowManager.getSelectedPane(), false);
            return;
        }

    }

    /**
     * Starts from the whole grid area (0, 0, getWindowWidth(), getWindowHeight()) and lets
     * PageCellConfig cut out either the maximized rectangle or the rectangle for winPos. In
     * portrait with a 1080 px display, no side padding and no full-screen layout, the area is 1080
     * × 607. winPos is ignored while maximized.
     */
    private Rect getWindowRectByPos(int winPos) {
        Rect rect = new Rect(0, 0, getWindowWidth(), getWindowHeight());
        if (isMaximized()) {
            rect = PageCellConfig.getMaximizedRect(rect);
        } else {
            rect = PageCellConfig.getCellRect(winPos, rect);
        }

        return rect;
    }

    /**
     * Repaints the drag copy's 2 px stroke in the given color; showDesSwapWindowBorder calls it on
     * every move.
     */
    private void setDraggingCopyWindowBorderColor(int color) {
        if (cellDragView == null) {
            return;
        }
        cellDragView.setPadding(2, 2, 2, 2);
        GradientDrawable borderDrawable = new GradientDrawable();
        try {
            borderDrawable.setStroke(2, color); // 窗口的边框宽度
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        cellDragView.setBackgroundDrawable(borderDrawable);
    }

    /**
     * The property accessors below read and write the player at position. Getters return null,
     * false or 0 when the manager or player is missing, and setters then do nothing.
     */
    @Override
    public Serializable getSerializableProperty(int position, String property) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "getSerializableProperty: mPageWindowManager == null");
            return null;
        }
        PlayerControl playCtrl = pageWindowManager.getPlayer(position);
        if (playCtrl != null) {
            return playCtrl.getSerializableValue(property);
        }
        return null;
    }

    @Override
    public void setSerializableProperty(int position, String property, Serializable value) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "putSerializableProperty: mPageWindowManager == null");
            return;
        }
        PlayerControl playCtrl = pageWindowManager.getPlayer(position);
        if (playCtrl != null) {
            playCtrl.putSerializableValue(property, value);
        }
    }

    /**
     * Whether the boolean property is set on the window's player.
     */
    @Override
    public boolean hasProperty(int position, String property) {
        return getBooleanProperty(position, property);
    }

    @Override
    public boolean getBooleanProperty(int position, String property) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "getBooleanProperty: mPageWindowManager == null");
            return false;
        }
        PlayerControl playCtrl = pageWindowManager.getPlayer(position);
        if (playCtrl != null) {
            return playCtrl.getBooleanValue(property);
        }
        return false;
    }

    @Override
    public void setBooleanProperty(int position, String property, boolean value) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "putBooleanProperty: mPageWindowManager == null");
            return;
        }
        PlayerControl playCtrl = pageWindowManager.getPlayer(position);
        if (playCtrl != null) {
            playCtrl.putBooleanValue(property, value);
        }
    }

    public int getIntProperty(int position, String property) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "getIntProperty: mPageWindowManager == null");
            return 0;
        }
        PlayerControl playCtrl = pageWindowManager.getPlayer(position);
        if (playCtrl != null) {
            return playCtrl.getIntValue(property);
        }
        return 0;
    }

    public void setIntProperty(int position, String property, int value) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "putIntProperty: mPageWindowManager == null");
            return;
        }
        PlayerControl playCtrl = pageWindowManager.getPlayer(position);
        if (playCtrl != null) {
            playCtrl.putIntValue(property, value);
        }
    }

    public String getStringProperty(int position, String property) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "getStringProperty: mPageWindowManager == null");
            return null;
        }
        PlayerControl playCtrl = pageWindowManager.getPlayer(position);
        if (playCtrl != null) {
            return playCtrl.getStringValue(property);
        }
        return null;
    }

    public void setStringProperty(int position, String property, String value) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "putStringProperty: mPageWindowManager == null");
            return;
        }
        PlayerControl playCtrl = pageWindowManager.getPlayer(position);
        if (playCtrl != null) {
            playCtrl.putStringValue(property, value);
        }
    }

    /**
     * Stores the password the window's stream is opened with.
     */
    @Override
    public void setPlayPassword(int position, String password) {
        // Calls the two-argument setStringProperty, which treats its second argument as a password
        // rather than a property name.
        setStringProperty(position, password);
    }

    /**
     * Sets the RTSP auth password on an LCChannel source, or the password on a DevRecordCamera
     * source. Other source types and an empty window are ignored.
     */
    @Override
    public void setStringProperty(int position, String property) {

        PlaySource playerInfo = getPlaySource(position);
        if (playerInfo == null) return;
        if (playerInfo instanceof LCChannel) {
            LCChannel lcChannel = ((LCChannel) playerInfo);
            lcChannel.setRTSPAuthPassword(property);
        } else if (playerInfo instanceof DevRecordCamera) {
            ((DevRecordCamera) playerInfo).setPwd(property);
        }
    }

    /**
     * Starts a talk for an LCChannel window only. The request id is fetched and stored on the
     * channel, then the start event is built, logged, timed and reported, and the same id is
     * handed to LCSDK_Talk before any talk call, so the report and the SDK share it. P2P devices
     * start through startDHTalk with serial and channel and return; others derive a key and start
     * by handle key or with full parameters.
     */
    public void startTalk(int position, boolean isMultiChannel, boolean isChannel, boolean canChangeChannel) {

        PlaySource playerInfo = getPlaySource(position);
        if (!(playerInfo instanceof LCChannel))
            return;

        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "startTalk: mPageWindowManager == null");
            return;
        }

        LCCellWindow cellWindow = (LCCellWindow) pageWindowManager.getPaneAt(position);

        if (ObjectUtils.isNull(cellWindow)) {
            Logger2.error("apptest.VideoView", "startTalk: window == null");
            return;
        }

        LCSDK_PlayWindow lcsdk_playWindow = (LCSDK_PlayWindow) cellWindow.getPlayWindow();

        if (ObjectUtils.isNull(lcsdk_playWindow)) {
            Logger2.error("apptest.VideoView", "startTalk: lcsdk_playWindow == null");
            return;
        }

        LCChannel _channel = (LCChannel) playerInfo;
        // handleOK is computed once and used both in the report and to choose the start call at
        // the end.
        boolean handleOK = LCSDK_PlayWindow.isOptHandleOK(
                ObjectUtils.buildHandleKey(_channel.getDeviceId(), _channel.getChannelId()));

        String requestid = ProviderLocator.getStatisticsProvider().getRequestId();
        _channel.putProperty(AndroidTalkStart.class.getSimpleName(), requestid);

        AndroidTalkStart androidTalkStart = new AndroidTalkStart();
        androidTalkStart.requestid = requestid;
        androidTalkStart.networkType = NetworkUtils.isWifiConnected(getContext()) ? "WIFI" : "WWAN";
        androidTalkStart.talkProtocolOnStart = _channel.isP2PDevice() ? "P2P" : "MTS";
        androidTalkStart.time = System.currentTimeMillis();
        androidTalkStart.channelInfo = playerInfo;
        androidTalkStart.isOptHandleOk = handleOK;
        androidTalkStart.talkToChannel = isChannel ? "channel" : "device";
        // "call" when the source supports talk types and canChangeChannel is set, "talk" when it
        // supports them but cannot change, and empty otherwise. talkType below is built the same
        // way.
        androidTalkStart.call = playerInfo.isTalkTypeSupport() ? (canChangeChannel ? "call" : "talk") : "";
        androidTalkStart.isMultiChannel = isMultiChannel;
        Logger2.writeLog("cacheLog", "_",
                getClass().getSimpleName(), Thread.currentThread().getId(), "startTalk requestid = ", requestid);
        _channel.putProperty(AndroidTalkStart.class.getSimpleName() + "time", androidTalkStart.time);
        EventReporter.report(EventBean.EventType.AndroidTalkStart.type, androidTalkStart.toString());
        LCSDK_Talk.setRequestId(requestid);

        if (_channel.isP2PDevice()) {
            LCSDK_Talk.startDHTalk(_channel.getDeviceSn(), _channel.getChannelId(), false, true);

            return;
        }

        // talkKey starts as the plain password and becomes its lowercase MD5 unless
        // Md5Utils.isEqualOrEmpty reports true for the password and serial. Easy4ip channels
        // replace it with the salted key and take forceMts from the channel. A true forceMts
        // preference then forces forceMts to true in every case.
        String talkKey = _channel.getPassword();

        if (!Md5Utils.isEqualOrEmpty(_channel.getPassword(), _channel.getDeviceSn())) {
            talkKey = Md5Utils.md5Lower(_channel.getPassword());
        }

        boolean forceMts = true;

        if (_channel.isEasy4ip()) {
            forceMts = _channel.isForceMts();
            talkKey = Md5Utils.buildSaltedKey(_channel.getPassword());
        }

        PreferenceHelper sp = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext());
        boolean forceMtsDev = sp.getBoolean(LCConfiguration.forceMts, false);
        if (forceMtsDev) {
            forceMts = true;
        }

        String talkToChannel = isChannel ? "channel" : "device";
        String talkType = playerInfo.isTalkTypeSupport() ? (canChangeChannel ? "call" : "talk") : "";

        // With a usable handle, only the handle key and talk type are passed. Otherwise a device
        // talk uses channel 0, and the fifth argument is 5 for multi-channel or V2 audio-encode
        // channels and 0 otherwise. The V2 flag is passed only for single-channel talks, and the
        // proxy comes from parseProxyServer, which may be null.
        if (handleOK) {
            LCSDK_Talk.startTalkByHandleKey(ObjectUtils.buildHandleKey(_channel.getDeviceId(), _channel.getChannelId()),
                    talkType);
        } else {
            LCSDK_Talk.startTalk(_channel.getDeviceId(), isChannel ? _channel.getChannelId() : 0,
                    _channel.getRTSPAuthUserName(), _channel.getRTSPAuthPassword(), isMultiChannel
                            || _channel.isSupportAudioEncodeControlV2() ? 5 : 0, _channel.getEncryptMode(), talkKey,
                    forceMts, talkToChannel, talkType, playerInfo.isHttpTalkSupport(), playerInfo.isReuseSupport(),
                    _channel.isSupportAudioEncodeControlV2() && !isMultiChannel, _channel.isTlsEnable(),
                    parseProxyServer(playerInfo.getStreamEntryAddr()), _channel.getSalt(), false);
        }

    }

    /**
     * Records whether the talk targets the channel, then stores the open state there: on the
     * window's player for a channel talk, or on the channel's device for a device talk. addChannel
     * lets channels of one device share a device object, so a device-level state can be seen from
     * every such window.
     */
    public void setTalkState(int position, boolean isChannel, boolean opened) {

        PlaySource playerInfo = getPlaySource(position);
        if (!(playerInfo instanceof LCChannel))
            return;
        LCChannel channel = (LCChannel) playerInfo;
        setBooleanProperty(position, "lc.player.property.IS_TALK_TO_CHANNEL", isChannel);

        if (isChannel) {
            setBooleanProperty(position, "lc.player.property.TALK_STATE", opened);
        } else {
            channel.getDevice().putProperty("lc.player.property.TALK_STATE", opened);
        }
    }

    /**
     * Stops sound, audio sampling and the talk in LCSDK_Talk regardless of position. It then
     * clears the talk state at the scope that setTalkState recorded for that position.
     */
    public void closeTalk(int position) {
        Log.i("info", "closeTalk=" + position);
        LCSDK_Talk.stopSound();
        LCSDK_Talk.stopSampleAudio();
        LCSDK_Talk.stopTalk();

        boolean isChannel = getBooleanProperty(position, "lc.player.property.IS_TALK_TO_CHANNEL");
        setTalkState(position, isChannel, false);
    }

    /**
     * Passes the property argument to setPassword on a CommandSink source; other sources are left
     * alone.
     */
    @Override
    public void clearProperty(int position, String property) {

        PlaySource playerInfo = getPlaySource(position);
        if (!(playerInfo instanceof CommandSink))
            return;

        ((CommandSink) playerInfo).setPassword(property);
    }

    /**
     * Asks the page manager for the current swap target (-1 for none) and lets it draw or clear
     * that target's border. The drag copy gets the swap color when a grid window has a target or
     * when the pointer is in the delete zone, and the drag color otherwise.
     */
    private void showDesSwapWindowBorder(boolean show) {

        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "showDesSwapWindowBorder: mPageWindowManager == null");
            return;
        }

        int column = pageWindowManager.getDesSwapWindowID();

        pageWindowManager.showDesSwapWindowBorder(column, show);

        if ((!isMaximized() && column != -1) || show) {
            setDraggingCopyWindowBorderColor(BorderColors.swapBorderColor);
        } else {
            setDraggingCopyWindowBorderColor(BorderColors.dragBorderColor);
        }
    }

    /**
     * The no-argument form calls resetLayout on the manager; closeSound(int) and closeSoundByWinId
     * close a single window's sound instead.
     */
    public void closeSound() {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "closeSound: mPageWindowManager == null");
            return;
        }

        pageWindowManager.resetLayout();
    }

    /**
     * Returns the target id the page manager chose, swapping the dragged window with it when there
     * is one, or -1 with no swap. finishWindowDrag uses the result to skip restoring the dragged
     * window's slot.
     */
    int trySwapWindow(PlayWindow2 winWin) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "trySwapWindow: mPageWindowManager == null");
            return -1;
        }

        int winID = pageWindowManager.getDesSwapWindowID();

        if (winID != -1) {
            pageWindowManager.swapCellWindow(winWin.getWinID(), winID);
        }

        return winID;
    }

    public void setSupportSlide(boolean support) {
        this.supportSlide = support;
    }

    /**
     * Cancels any drag before the freeze check, so a drag ends even in freeze mode.
     * resumeMaximizedWindow checks freeze first, so there a drag keeps running in freeze mode.
     */
    public void maximizeOrResume() {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "maximizeOrResume: mPageWindowManager == null");
            return;
        }

        cancelDragging();

        if (isFreezeMode()) {
            Logger2.debug("apptest.VideoView", "maximizeOrResume: isFreezeMode = true");
            return;
        }

        pageWindowManager.maximizeSelectedCellWindow();

    }

    public void resumeMaximizedWindow() {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "maximizeOrResume: mPageWindowManager == null");
            return;
        }

        if (isFreezeMode()) {
            Logger2.debug("apptest.VideoView", "maximizeOrResume: isFreezeMode = true");
            return;
        }

        cancelDragging();

        pageWindowManager.maximizeOrResumeWindow();

    }

    private void hideDragView() {
        if (cellDragView != null) {
            cellDragView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true at the first window on the current page that can start, and false for a count
     * of 0. A window qualifies if it is neither playing nor loading and either of two holds. It
     * may be online with its camera open, with a CommandSink source that has a password or no
     * encryption; this also stores CAN_PLAY true. Or it may already be flagged CAN_PLAY.
     */
    public boolean isCurPageNeedToPlay() {

        int count = getCurPageCellCount();

        for (int i = 0; i < count; i++) {

            if (ObjectUtils.isNull(pageWindowManager)) {
                Logger2.error("apptest.VideoView", "isCurPageNeedToPlay returned: mPageWindowManager == null");
                return false;
            }

            // When only one cell shows (maximized), i jumps to the selected window id. For a
            // selected id of 0 or more, the following i++ ends the loop after that single check.
            if (count == 1) {
                i = getSelectedWinID();
            }

            PlayerControl playerControl = pageWindowManager.getPlayer(i);

            if (ObjectUtils.isNull(playerControl)) {
                Logger2.error("apptest.VideoView", "isCurPageNeedToPlay returned: player == null");
                continue;
            }

            PlaySource source = playerControl.getPlayerSource();

            if (ObjectUtils.isNull(source)) {
                Logger2.error("apptest.VideoView", "isCurPageNeedToPlay returned: source == null");
                continue;
            }

            PlayState state = (PlayState) playerControl.getSerializableValue("lc.player.property.PLAY_STATE");

            if (state == PlayState.PLAYING || state == PlayState.LOADING) {
                continue;
            }

            if (playerControl.getBooleanValue("lc.player.property.PROPERTY_CHANNEL_ONLINE") && !playerControl
                    .getBooleanValue("lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE")
                    && (source instanceof CommandSink)) {
                CommandSink sink = (CommandSink) source;

                if (!TextUtils.isEmpty(sink.getPassword()) || !sink.isEncrypt()) {
                    playerControl.putBooleanValue("lc.player.property.CAN_PLAY", true);
                    return true;
                }
            }

            if (getBooleanProperty(i, "lc.player.property.CAN_PLAY")) {
                return true;
            }
        }

        return false;

    }

    /**
     * Same test as isCurPageNeedToPlay, for one window. The CAN_PLAY flag it stores persists, so a
     * later call on a window that is not playing can return true through the flag alone.
     */
    public boolean isWindowNeedToPlay(int winID) {

        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "isCurPageNeedToPlay returned: mPageWindowManager == null");
            return false;
        }

        PlayerControl playerControl = pageWindowManager.getPlayer(winID);

        if (ObjectUtils.isNull(playerControl)) {
            Logger2.error("apptest.VideoView", "isCurPageNeedToPlay returned: player == null");
            return false;
        }

        PlaySource source = playerControl.getPlayerSource();

        if (ObjectUtils.isNull(source)) {
            Logger2.error("apptest.VideoView", "isCurPageNeedToPlay returned: source == null");
            return false;
        }

        PlayState state = (PlayState) playerControl.getSerializableValue("lc.player.property.PLAY_STATE");

        if (state == PlayState.PLAYING || state == PlayState.LOADING) {
            return false;
        }

        if (playerControl.getBooleanValue("lc.player.property.PROPERTY_CHANNEL_ONLINE") && !playerControl
                .getBooleanValue("lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE")
                && (source instanceof CommandSink)) {
            CommandSink sink = (CommandSink) source;

            if (!TextUtils.isEmpty(sink.getPassword()) || !sink.isEncrypt()) {
                playerControl.putBooleanValue("lc.player.property.CAN_PLAY", true);
                return true;
            }
        }

        if (getBooleanProperty(winID, "lc.player.property.CAN_PLAY")) {
            return true;
        }

        return false;

    }

    public boolean isFullScreenLayout() {
        return fullScreenLayout;
    }

    public void setFreezeMode(boolean freezMode) {
        this.freezeMode = freezMode;
    }

    public void setNeedRefreshAllCellWindowLayout(boolean needRefresh) {
        this.needRefreshAllCellWindowLayout = needRefresh;
    }

    /**
     * Consumes touch only during a page-manager drag: ACTION_MOVE moves the focused pane, and
     * ACTION_UP or ACTION_CANCEL ends the drag. Any other action returns false so normal dispatch
     * runs. Coordinates are raw screen values.
     */
    boolean processMoveCellWinEvent(MotionEvent ev) {

        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "processMoveCellWinEvent: mPageWindowManager == null");
            return false;
        }

        if (!isRecording()) {
            return false;
        }

        LCCellWindow win = (LCCellWindow) pageWindowManager.getFocusedPane();

        if (ObjectUtils.isNull(win)) {
            Logger2.error("apptest.VideoView", "processMoveCellWinEvent: win == null");
            return false;
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            moveCellWindow(win, ev.getRawX(), ev.getRawY());
            return true;
        }

        if (ev.getAction() != MotionEvent.ACTION_UP && ev.getAction() != MotionEvent.ACTION_CANCEL) {
            return false;
        }

        onLongClickMoveEnd(win, ev.getRawX(), ev.getRawY());
        return true;
    }

    /**
     * Always returns false; processMoveCellWinEvent ignores the result and reports the event
     * consumed. In freeze mode the drag is not finished here.
     */
    private boolean onLongClickMoveEnd(PlayWindow2 win, float x, float y) {

        if (win == null) {
            Logger2.debug("apptest.VideoView", "onLongClickMoveEnd returned: win == null");
            return false;
        }

        if (isFreezeMode() || !isRecording()) {
            Logger2.debug("apptest.VideoView", "onLongClickMoveEnd returned: isFreezeMode == true && isDragging == false");
            return false;
        }

        finishWindowDrag(win);

        return false;
    }

    /**
     * Only single-pointer events may drive a drag. Returning true even when no child consumed the
     * event keeps the whole gesture coming to this view, so later MOVE and UP events reach
     * processMoveCellWinEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getPointerCount() == 1) {
            if (processMoveCellWinEvent(ev)) {
                return true;
            }
        }

        super.dispatchTouchEvent(ev);
        return true;
    }

    public void stop(int position) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "stop: mPageWindowManager == null");
            return;
        }
        pageWindowManager.stop(position);
    }

    @Override
    public PlayState getPlayState(int position) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "getPlayState: mPageWindowManager == null");
            return null;
        }
        return pageWindowManager.getPlayState(position);
    }

    public boolean isMaximized() {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "isMaximized: mPageWindowManager == null");
            return
                    false;
        }
        return pageWindowManager.isMaximized();
    }

    public void setCoverViewAdapter(CoverViewAdapter cCVA) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "setCoverViewAdapter: mPageWindowManager == null");
            return;
        }
        pageWindowManager.setCoverViewAdapter(cCVA);
    }

    public void resumeSound() {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "resumeSound: mPageWindowManager == null");
            return;
        }
        pageWindowManager.resumeSound();
    }

    /**
     * 删除选取的窗口
     *
     * @param position 选取的窗口的id
     */
    public void onDeleteWindow(int position) {

        // Listeners' onRecordStarted receives the position before the player is removed, and is
        // called even when the manager is missing.
        if (!ObjectUtils.isNull(windowListeners)) {
            for (PlayerListener listener : windowListeners) {
                listener.onRecordStarted(position);
            }
        }

        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "onDelete: mPageWindowManager == null");
            return;
        }
        pageWindowManager.removePlayer(position);
    }

    @Override
    public PlaySource getPlaySource(int position) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "getPlayerSource: mPageWindowManager == null");
            return null;
        }

        PlaySource source = pageWindowManager.getPlayerSource(position);
        return source;
    }

    /**
     * Finds another window showing the same device channel; the key joins serial and channel index
     * as a string, so serial "ABC" with index 1 gives "ABC1". It scans ids from 0 up to the cell
     * count, skipping winID and windows without a player or source, and returns the first match or
     * -1. Sources not derived from BasePlaySource never match.
     */
    public int getTheOtherSameSourceWinID(int winID) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "getTheOtherSameSourceWinID returned: mPageWindowManager == null");
            return -1;
        }

        int count = pageWindowManager.getCellWindowSize();

        PlaySource _source = getPlaySource(winID);

        if (ObjectUtils.isNull(_source)) {
            Logger2.error("apptest.VideoView", "getTheOtherSameSourceWinID returned: source == null");
            return -1;
        }

        for (int i = 0; i < count; i++) {
            if (i == winID) {
                continue;
            }

            if (ObjectUtils.isNull(pageWindowManager)) {
                Logger2.error("apptest.VideoView", "getTheOtherSameSourceWinID returned: mPageWindowManager == null");
                return -1;
            }

            PlayerControl player = pageWindowManager.getPlayer(i);

            if (ObjectUtils.isNull(player)) {
                Logger2.error("apptest.VideoView", "getTheOtherSameSourceWinID returned: player == null");
                continue;
            }

            PlaySource theOtherSource = player.getPlayerSource();

            if (theOtherSource == null) {
                Logger2.error("apptest.VideoView", "getTheOtherSameSourceWinID returned: theOtherSource == null");
                continue;
            }

            if (_source instanceof BasePlaySource && theOtherSource instanceof BasePlaySource) {
                String id = ((BasePlaySource) _source).getDeviceSn() + ((BasePlaySource) _source)
                        .getChannelIndex();
                String theOtherId =
                        ((BasePlaySource) theOtherSource).getDeviceSn() + ((BasePlaySource) theOtherSource)
                                .getChannelIndex();

                if (TextUtils.equals(id, theOtherId)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Reports the manager's isTalkEnabled for the position.
     */
    @Override
    public boolean isWindowOpened(int position) {

        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "isTalkEnabled: mPageWindowManager == null");
            return false;
        }

        return pageWindowManager.isTalkEnabled(position);
    }

    public boolean isCameraExist(int position) {

        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "isCameraExist: mPageWindowManager == null");
            return false;
        }

        return pageWindowManager.hasPlayer(position);
    }

    @Override
    public boolean isSupportSlide() {
        return supportSlide;
    }

    @Override
    public boolean isDragSupported() {
        return dragSupported;
    }

    /**
     * isSeeking, isLive and isPtzEnabled report the SUPPORT_SWIPE, SOUND_SUPPORTED and
     * AUTO_PLAY_ENABLED settings respectively.
     */
    @Override
    public boolean isSeeking() {
        return supportSwipe;
    }

    @Override
    public boolean isLive() {
        return soundSupported;
    }

    @Override
    public boolean isPtzEnabled() {
        return autoPlayEnabled;
    }

    /**
     * Returns whether the page manager is in a drag; every drag path in this view uses it as its
     * gate.
     */
    @Override
    public boolean isRecording() {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "isDragging: mPageWindowManager == null");
            return false;
        }
        return pageWindowManager.isDragging();
    }

    /**
     * This overload asks the manager about recording on one window, unlike the no-argument form.
     */
    public boolean isRecording(int postion) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "isRecording: mPageWindowManager == null");
            return false;
        }

        return pageWindowManager.isRecording(postion);
    }

    /**
     * Whether the window's stream runs over a direct device link.
     */
    @Override
    public boolean isWindowAttached(int position) {
        return isRunP2p(position);
    }

    /**
     * True only when getDefaultMaxPageCellCounts gives 1.
     */
    @Override
    public boolean isSingleWindowMode() {
        return getDefaultMaxPageCellCounts() == 1;
    }

    @Override
    public boolean isRunP2p(int position) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "isRunP2p: mPageWindowManager == null");
            return false;
        }

        PlayWindow2 cellWindow = pageWindowManager.getPaneAt(position);
        if (ObjectUtils.isNull(cellWindow)) {
            Logger2.error("apptest.VideoView", "isRunP2p returned: cellWindow == null");
            return false;
        }
        return cellWindow.isRunP2p();
    }

    @Override
    public boolean isNeedSelectedPoint() {
        return needSelectedPoint;
    }

    @Override
    public boolean isFreezeMode() {
        return freezeMode;
    }

    public boolean isSoundOpened(int id) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "isSoundOpened: mPageWindowManager == null");
            return false;
        }

        return pageWindowManager.isSoundOpened(id);
    }

    public boolean hasOtherWindowTalk(int currentWinID) {

        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "hasOtherWindowTalk: mPageWindowManager == null");
            return false;
        }

        return pageWindowManager.hasOtherWindowTalk(currentWinID);
    }

    public int getCurTalkWinID() {

        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "getCurTalkWinID: mPageWindowManager == null");
            return -1;
        }

        return pageWindowManager.getCurTalkWinID();
    }

    /**
     * useDefaultSplit picks the shared PageCellConfig.maxCellCount; otherwise the count of the
     * four-window split mode is used.
     */
    @Override
    public int getDefaultMaxPageCellCounts() {
        if (useDefaultSplit) {
            return PageCellConfig.maxCellCount;
        }
        return SpliteMode.FOUR_WINDOW.getCount();
    }

    public int getPageSize() {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "getPageSize: mPageWindowManager == null");
            return 0;
        }

        return pageWindowManager.getPageSize();
    }

    /**
     * Loads metrics lazily, so sizing works even when the cached field has not been filled.
     */
    private DisplayMetrics getDisplayMetrics() {
        if (displayMetrics == null) {
            displayMetrics = getResources().getDisplayMetrics();
        }
        return displayMetrics;
    }

    /**
     * Landscape: display height minus vertical padding. Portrait with full-screen layout: root
     * view bottom minus vertical padding. Portrait otherwise: (display width − sidePadding) ×
     * aspectRatio, so a 1080 px width with 40 px padding gives (int)(1040 × 0.5625) = 585.
     */
    @Override
    public int getWindowHeight() {
        if (configuration == null) {
            configuration = getResources().getConfiguration();//获得设置对象
        }
        DisplayMetrics dm = getDisplayMetrics();

        int width = dm.widthPixels - sidePadding;
        int height = dm.heightPixels;

        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            height = height - (getPaddingBottom() + getPaddingTop());
        } else {
            if (fullScreenLayout) {
                height = getRootView().getBottom() - (getPaddingBottom() + getPaddingTop());
            } else {
                height = (int) (width * aspectRatio);
            }
        }

        return height;
    }

    /**
     * Landscape uses the root view's right edge minus horizontal padding. Portrait uses display
     * width minus sidePadding, the same width that getWindowHeight scales. It relies on the
     * configuration that initViews stores.
     */
    @Override
    public int getWindowWidth() {
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return getRootView().getRight() - (getPaddingLeft() + getPaddingRight());
        } else {
            return getDisplayMetrics().widthPixels - sidePadding;
        }
    }

    @Override
    public int getSelectedWinID() {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "getSelectedWinID: mPageWindowManager == null");
            return -1;
        }

        return pageWindowManager.getSelectedWinID();
    }

    public LCDevice getDevice(String deviceId) {

        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "snapPic: mPageWindowManager == null");
            return null;
        }

        return pageWindowManager.getDevice(deviceId);
    }

    public void setNeedSelectedPoint(boolean need) {
        needSelectedPoint = need;
    }

    /**
     * The add methods reuse a player the manager already holds for the source, and otherwise wrap
     * the source in a new player. This one uses LivePlaySession; addRecordCamera uses
     * PlaySourceDispatcher, addLocalCamera PlaySourceCommand, and addChannel PlaybackSession.
     */
    public void addCloudRecordCamera(int position, LCPlaySource source) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "addCloudRecordCamera: mPageWindowManager == null");
            return;
        }

        PlayerControl instance = pageWindowManager.getPlayerForSource(source);
        if (instance == null) {
            pageWindowManager.setWindow(position, new LivePlaySession(source));
        } else {
            pageWindowManager.setWindow(position, instance);
        }

    }

    /**
     * Hands the manager the window's current player, possibly null, together with the new source,
     * instead of looking a player up by source.
     */
    public void addCloudRecordCameraToWin(int position, LCPlaySource source) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "addCloudRecordCamera: mPageWindowManager == null");
            return;
        }

        PlayerControl playerControl = pageWindowManager.getPlayer(position);

        pageWindowManager.insertPlayer(position, playerControl, source);

    }

    public void addRecordCamera(int position, LCPlaySource source) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "addRecordCamera: mPageWindowManager == null");
            return;
        }

        PlayerControl instance = pageWindowManager.getPlayerForSource(source);
        if (instance == null) {
            pageWindowManager.setWindow(position, new PlaySourceDispatcher(source));
        } else {
            pageWindowManager.setWindow(position, instance);
        }
    }

    public void addLocalCamera(int position, LocalFileCamera source) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "addLocalCamera: mPageWindowManager == null");
            return;
        }

        PlayerControl instance = pageWindowManager.getPlayerForSource(source);
        if (instance == null) {
            pageWindowManager.setWindow(position, new PlaySourceCommand(source));
        } else {
            pageWindowManager.setWindow(position, instance);
        }
    }

    /**
     * Before a new session is created, the channel's device is replaced by the device object of
     * any existing player on the same device, so device-level properties are shared. Players
     * whose source is not an LCChannel (records, local files, or none) are skipped.
     */
    public void addChannel(int position, LCChannel channel) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "addChannel: mPageWindowManager == null");
            return;
        }

        PlayerControl instance = pageWindowManager.getPlayerForSource(channel);
        if (instance == null) {
            List<PlayerControl> players = pageWindowManager.getPlayers();

            if (players != null) {
                for (PlayerControl playerControl : players) {
                    if (!(playerControl.getPlayerSource() instanceof LCChannel)) {
                        continue;
                    }
                    LCChannel tmpChannel = (LCChannel) playerControl.getPlayerSource();

                    // isSame decides device identity; only the first matching player's device is
                    // adopted.
                    if (tmpChannel.getDevice().isSame(channel.getDevice())) {
                        channel.setDevice(tmpChannel.getDevice());
                        break;
                    }
                }
            }

            pageWindowManager.setWindow(position, new PlaybackSession(channel));
        } else {
            pageWindowManager.setWindow(position, instance);
        }
    }

    public void playCurPage() {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "playCurPage: mPageWindowManager == null");
            return;
        }

        pageWindowManager.playCurPage();
    }

    public void stopCurPage() {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "stopCurPage: mPageWindowManager == null");
            return;
        }

        pageWindowManager.stopCurPage();
    }

    /**
     * Plays nothing itself. When maximized it calls onSeekStarted for the selected window only;
     * otherwise it calls it for each pane of the page. Only windows that have a player are
     * reported, and nothing is sent once listeners are gone.
     */
    public void refreshCurPagePlayersAndPlay() {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "refreshCurPagePlayersAndPlay: mPageWindowManager == null");
            return;
        }

        if (ObjectUtils.isNull(windowListeners)) {
            Logger2.error("apptest.VideoView", "refreshCurPagePlayersAndPlay: mWindowListeners == null");
            return;
        }

        if (isMaximized()) {
            for (PlayerListener listener : windowListeners) {
                if (pageWindowManager.hasPlayer(pageWindowManager.getSelectedWinID())) {
                    listener.onSeekStarted(pageWindowManager.getSelectedWinID());
                }
            }
        } else {
            for (PlayWindow2 win : pageWindowManager.getPanes()) {
                for (PlayerListener listener : windowListeners) {
                    if (pageWindowManager.hasPlayer(win.getWinID())) {
                        listener.onSeekStarted(win.getWinID());
                    }
                }
            }
        }
    }

    /**
     * Builds a fresh PlaybackSession for each channel, with none of addChannel's player reuse or
     * device sharing. It replaces the manager's players with these sessions and selects window 0.
     */
    public void addChannels(List<LCChannel> channels) {

        List<PlayerControl> players = new ArrayList<PlayerControl>();
        for (LCChannel channel : channels) {
            PlaybackSession dispatcher = new PlaybackSession(channel);
            players.add(dispatcher);
        }

        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "addChannels: mPageWindowManager == null");
            return;
        }

        pageWindowManager.setPlayers(players);

        dispatchEventToRoot(new WindowEvent(EventID.WINDOW_SELECTED, 0));
    }

    /**
     * Adds one new session after the existing players, with no reuse or device sharing.
     */
    public void appendChannel(LCChannel channel) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "addChannels: mPageWindowManager == null");
            return;
        }

        pageWindowManager.addPlayer(new PlaybackSession(channel));

    }

    public boolean isCurPageTalkOpened() {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "isCurPageTalkOpened: mPageWindowManager == null");
            return false;
        }
        return pageWindowManager.isCurPageTalkOpened();
    }

    /**
     * isCurPageRecording returns the manager's isZoomed, and isPageRecording returns its isLive.
     */
    public boolean isCurPageRecording() {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "isCurPageRecording: mPageWindowManager == null");
            return false;
        }
        return pageWindowManager.isZoomed();
    }

    public boolean isPageRecording() {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "isCurPageRecording: mPageWindowManager == null");
            return false;
        }
        return pageWindowManager.isLive();
    }

    public int getCellWindowSize() {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "isMaximized: mPageWindowManager == null");
            return 0;
        }
        return pageWindowManager.getCellWindowSize();
    }

    /**
     * A maximized grid counts as a one-cell page; isCurPageNeedToPlay relies on this count.
     */
    public int getCurPageCellCount() {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "isMaximized: mPageWindowManager == null");
            return 0;
        }

        return isMaximized() ? 1 : pageWindowManager.getCellWindowSize();

    }

    /**
     * Each call builds a new LCCellWindow, tags it with index and adds it as a child of this
     * layout, above the drag view. The caller receives the window to manage.
     */
    @Override
    public PlayWindow2 getWindowAt(int index) {

        LCCellWindow win = new LCCellWindow(getContext(), true);
        win.setTag(index);
        addView(win);
        return win;
    }

    public void pauseWindow(int winID) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "pause: mPageWindowManager == null");
            return;
        }

        pageWindowManager.pausePlay(winID);
    }

    public void playOtherWindowsOfCurPage(int winID) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "playOtherWindowsOfCurPage: mPageWindowManager == null");
            return;
        }
        pageWindowManager.playOtherWindowsOfCurPage(winID);
    }

    public int getWindowPosByWinID(int winID) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "getWindowPosByWinID: mPageWindowManager == null");
            return -1;
        }

        if (pageWindowManager.getPaneAt(winID) != null) {
            return pageWindowManager.getPaneAt(winID).getWinPos();
        }

        return -1;
    }

    public void openSound(int listNum) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "openSound: mPageWindowManager == null");
            return;
        }

        pageWindowManager.openSound(listNum);
    }

    public void closeSoundByWinId(int listNum) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "closeSound: mPageWindowManager == null");
            return;
        }

        pageWindowManager.closeSound(listNum);
    }

    public int getPlayerId(int position) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "getPlayerID: mPageWindowManager == null");
            return -1;
        }
        return pageWindowManager.getPlayerId(position);
    }

    /**
     * Returns 1 when the manager or the pane is missing.
     */
    public int getPlaySpeedByWinId(int position) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "getIntProperty: mPageWindowManager == null");
            return 1;
        }

        PlayWindow2 cellWin = pageWindowManager.getPaneAt(position);
        if (cellWin != null) {
            return cellWin.getPlaySpeed();
        }
        return 1;
    }

    /**
     * Passes speed on through the manager's setPosition.
     */
    public void setPaused(int position, int speed) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "pause: mPageWindowManager == null");
            return;
        }

        pageWindowManager.setPosition(position, speed);
    }

    /**
     * Calls the manager's stopByUser, whereas stop(int) calls its stop.
     */
    public void stopPlayer(int pos) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "stop: mPageWindowManager == null");
            return;
        }
        pageWindowManager.stopByUser(pos);

    }

    /**
     * Returns true only for events fully handled here. WINDOW_SELECTED and WINDOW_DRAGING_START
     * act and then return false, so dispatchEvent also forwards them to child dispatchers. With no
     * listeners nothing is handled, not even the selection change.
     */
    boolean handleWindowEvent(WindowEvent event) {

        if (ObjectUtils.isNull(windowListeners)) {
            Logger2.error("apptest.VideoView", "processCellWindowEvent: mWindowListeners == null");
            return false;
        }

        if (event.getEventId() == EventID.WINDOW_SELECTED) {
            if (ObjectUtils.isNull(pageWindowManager)) {
                Logger2.error("apptest.VideoView", "processCellWindowEvent: mPageWindowManager == null");
                return false;
            }

            // The selection is applied before listeners hear of it.
            pageWindowManager.setSelectedCellWindow(event.getWinId());

            if (isNeedSelectedPoint()) {

                Bundle bundle = (Bundle) event.getTag();

                // The tapped point comes from the bundle's SELECTED_POINT float array; a missing
                // bundle or array gives (0, 0).
                float[] points = bundle == null ? new float[]{0, 0} : (float[]) bundle.getSerializable("SELECTED_POINT");

                if (points == null) {
                    points = new float[]{0, 0};
                }

                for (PlayerListener listener : windowListeners) {
                    listener.onZoomChanged(event.getWinId(), points[0], points[1]);
                }

            } else {

                for (PlayerListener listener : windowListeners) {
                    listener.onZoomChanged(event.getWinId(), -1, -1);
                }
            }

            return false;
        }

        if (event.getEventId() == EventID.PTZ_ZOOM_END) {
            for (PlayerListener listener : windowListeners) {
                listener.onErrorMessage(event.getWinId(), (String) event.getTag());
            }

            return true;
        }

        if (event.getEventId() == EventID.PLAYER_ON_PTZ_LIMIT_STATUS) {
            for (PlayerListener listener : windowListeners) {
                listener.onEventOccurred(event.getEventId(), event.getWinId(), 0, event.getTag());
            }

            return true;
        }

        if (event.getEventId() == EventID.WINDOW_DRAGING_START) {
            onStartDragging(event.getWinId());
            return false;
        }

        if (event.getEventId() == EventID.PAGE_CHANGE_END) {
            Logger2.debug("apptest.VideoView", "processCellWindowEvent:  == " + event.toString());
            for (PlayerListener listener : windowListeners) {
                Bundle bundle = (Bundle) event.getTag();
                // Page change events carry the page index, page count and direction in the event's
                // bundle under cur_page_index, page_size and page_change_dir.
                listener.onPageSwitched(event.getWinId(), bundle.getInt("cur_page_index"), bundle.getInt("page_size"),
                        (PageChange) bundle.getSerializable("page_change_dir"));
            }

            return true;
        }

        if (event.getEventId() == EventID.PAGE_CHANGE_START) {
            Logger2.debug("apptest.VideoView", "processCellWindowEvent:  == " + event.toString());
            for (PlayerListener listener : windowListeners) {
                Bundle bundle = (Bundle) event.getTag();
                listener.onPageChanged(event.getWinId(), bundle.getInt("cur_page_index"), bundle.getInt("page_size"),
                        (PageChange) bundle.getSerializable("page_change_dir"));
            }

            return true;
        }

        if (event.getEventId() == EventID.ADD_CAMERA) {
            for (PlayerListener listener : windowListeners) {
                listener.onAddCamera(event.getWinId());
            }

            return true;
        }

        if (event.getEventId() == EventID.WINDOW_SIZE_CHANGED) {
            for (PlayerListener listener : windowListeners) {
                Bundle bundle = (Bundle) event.getTag();
                listener.onResolutionChanged(event.getWinId(), bundle.getInt("cell_window_width"),
                        bundle.getInt("cell_window_height"));
            }

            return true;
        }

        if (event.getEventId() == EventID.ADD_CAMERA_SUCCESS) {

            for (PlayerListener listener : windowListeners) {
                listener.onSeekStarted(event.getWinId());
            }

            return true;
        }

        if (event.getEventId() == EventID.REMOVE_CAMERA_SUCCESS) {
            for (PlayerListener listener : windowListeners) {
                listener.onPtzStarted(event.getWinId());
            }

            return true;
        }

        return false;
    }

    /**
     * Maps each player event id to one listener callback and returns true once mapped.
     * SOUND_CHANGED, SPEED_CHANGED, PAUSE_OR_RESUME and SEEK_START reach listeners only for the
     * selected window's player; for any other player they return false, so the event is forwarded.
     * A missing manager makes those four return true, consuming the event without a report.
     */
    private boolean handlePlayerEvent(PlayerWinEvent event) {
        if (ObjectUtils.isNull(windowListeners)) {
            Logger2.error("apptest.VideoView", "processPlayerEvent: mWindowListeners == null");
            return false;
        }

        if (event.getEventId() == EventID.PLAYER_LOADING) {

            for (PlayerListener listener : windowListeners) {

                listener.onBufferingEnded(event.getWinId());
            }

        } else if (event.getEventId() == EventID.PLAYER_BEGIN) {

            // PLAYER_BEGIN first handles sound, which may itself dispatch PLAYER_SOUND_CHANGED,
            // and only then reports the resume.
            handlePlayerWindowEvent(event);

            for (PlayerListener listener : windowListeners) {
                listener.onPlayResumed(event.getWinId());
            }

        } else if (event.getEventId() == EventID.PLAYER_ERROR) {
            for (PlayerListener listener : windowListeners) {
                listener.onErrorCodeReported(event.getWinId(), event.getTag(), event.getPriority());
            }
        } else if (event.getEventId() == EventID.PLAYER_ERROR_CALL_BACK) {
            for (PlayerListener listener : windowListeners) {
                listener.onEventOccurred(event.getEventId(), event.getWinId(), event.getPriority(), event.getTag());
            }
        } else if (event.getEventId() == EventID.PLAYER_FINISHED) {

            for (PlayerListener listener : windowListeners) {
                listener.onPlayFinished(event.getWinId());
            }

        } else if (event.getEventId() == EventID.PLAYER_FINISHED_BEGIN) {

            for (PlayerListener listener : windowListeners) {

                listener.onWindowClosed(event.getWinId());
            }

        } else if (event.getEventId() == EventID.PLAYER_STOPPED) {

            for (PlayerListener listener : windowListeners) {

                listener.onAudioStarted(event.getWinId());
            }

        } else if (event.getEventId() == EventID.PLAYER_BAD_FILE) {

            for (PlayerListener listener : windowListeners) {

                listener.onBadFile(event.getWinId());
            }

        } else if (event.getEventId() == EventID.PLAYER_KEY_MISMATCH) {

            for (PlayerListener listener : windowListeners) {

                listener.onSoundChanged(event.getWinId(), false);
            }

        } else if (event.getEventId() == EventID.PLAYER_RTSP_AUTHORIZATION_FAIL) {

            for (PlayerListener listener : windowListeners) {

                listener.onSoundChanged(event.getWinId(), true);
            }

        } else if (event.getEventId() == EventID.PLAYER_SEEK_FAILED) {

            for (PlayerListener listener : windowListeners) {

                listener.onWindowSelected(event.getWinId());
            }

        } else if (event.getEventId() == EventID.PLAYER_SEEK_SUCCESS) {

            for (PlayerListener listener : windowListeners) {

                listener.onPlayStopped(event.getWinId());
            }

        } else if (event.getEventId() == EventID.PLAYER_SOUND_CHANGED) {

            if (ObjectUtils.isNull(pageWindowManager)) {
                Logger2.error("apptest.VideoView", "processCellWindowEvent: mPageWindowManager == null");
                return true;
            }

            if (event.getPlayerId() != getPlayerId(pageWindowManager.getSelectedWinID())) {
                return false;
            }

            for (PlayerListener listener : windowListeners) {
                listener.onPlayerSoundChanged(event.getWinId());
            }

        } else if (event.getEventId() == EventID.PLAYER_SPEED_CHANGED) {
            if (ObjectUtils.isNull(pageWindowManager)) {
                Logger2.error("apptest.VideoView", "processCellWindowEvent: mPageWindowManager == null");
                return true;
            }

            if (event.getPlayerId() != getPlayerId(pageWindowManager.getSelectedWinID())) {
                return false;
            }

            for (PlayerListener listener : windowListeners) {
                listener.onPlayerReady(event.getWinId());
            }

        } else if (event.getEventId() == EventID.PLAYER_RECORD_STATE_CHANGED) {

            for (PlayerListener listener : windowListeners) {

                listener.onRecordStopped(event.getWinId());
            }

        } else if (event.getEventId() == EventID.PLAYER_RECORD_FAILED) {

            for (PlayerListener listener : windowListeners) {

                listener.onVideoDecodeError(event.getWinId());

            }

        } else if (event.getEventId() == EventID.PLAYER_SNAP_PIC_SUCCESS) {

            for (PlayerListener listener : windowListeners) {
                listener.onStreamConnected(event.getWinId());
            }

        } else if (event.getEventId() == EventID.PLAYER_SNAP_PIC_FAILED) {

            for (PlayerListener listener : windowListeners) {
                listener.onStreamReconnecting(event.getWinId());
            }

        } else if (event.getEventId() == EventID.PLAYER_PAUSE_OR_RESUME) {

            if (ObjectUtils.isNull(pageWindowManager)) {
                Logger2.error("apptest.VideoView", "processCellWindowEvent: mPageWindowManager == null");
                return true;
            }

            if (event.getPlayerId() != getPlayerId(pageWindowManager.getSelectedWinID())) {
                return false;
            }

            for (PlayerListener listener : windowListeners) {
                listener.onBufferingStarted(event.getWinId());
            }

        } else if (event.getEventId() == EventID.PLAYER_SEEK_START) {

            if (ObjectUtils.isNull(pageWindowManager)) {
                Logger2.error("apptest.VideoView", "processCellWindowEvent: mPageWindowManager == null");
                return true;
            }

            if (event.getPlayerId() != getPlayerId(pageWindowManager.getSelectedWinID())) {
                return false;
            }

            for (PlayerListener listener : windowListeners) {
                listener.onWindowReleased(event.getWinId());
            }
        } else if (event instanceof PlayerDataEvent) {

            // Data events are tested after the specific ids, so a PlayerDataEvent carrying one of
            // those ids is handled by that id's branch instead.
            PlayerDataEvent dataEvent = (PlayerDataEvent) event;

            return handleDataEvent(dataEvent);
        }

        else {
            return false;
        }

        return true;
    }

    /**
     * Received-data counts go out for every window. Play time and file time go out only for the
     * selected window's player; other players return false so the event is forwarded. The listener
     * list is not rechecked here, because handlePlayerEvent has already confirmed it.
     */
    private boolean handleDataEvent(PlayerDataEvent dataEvent) {
        if (ObjectUtils.isNull(pageWindowManager)) {
            Logger2.error("apptest.VideoView", "processCellWindowEvent: mPageWindowManager == null");
            return false;
        }

        if (dataEvent.getEventId() == EventID.PLAYER_ON_RECEIVE_DATA) {
            for (PlayerListener listener : windowListeners) {
                listener.onReceiveData(dataEvent.getWinId(), dataEvent.getFrameCount());
            }
        } else if (dataEvent.getEventId() == EventID.PLAYER_TIME) {
            if (dataEvent.getPlayerId() != getPlayerId(pageWindowManager.getSelectedWinID())) {
                return false;
            }
            for (PlayerListener listener : windowListeners) {
                listener.onPlayerTime(dataEvent.getWinId(), dataEvent.getDuration());
            }
        } else if (dataEvent.getEventId() == EventID.PLAYER_ON_FILE_TIME) {
            if (dataEvent.getPlayerId() != getPlayerId(pageWindowManager.getSelectedWinID())) {
                return false;
            }
            for (PlayerListener listener : windowListeners) {
                listener.onFileTime(dataEvent.getWinId(), dataEvent.getStartTime(), dataEvent.getEndTime());
            }
        } else {
            return false;
        }

        return true;
    }
}
