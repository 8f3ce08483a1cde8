/*
 * A FrameLayout cell in a grid of video windows that handles its own maximize and restore, touch
 * gestures and event routing. Touch input enters dispatchTouchEvent, which first offers it to a
 * VideoGestureListener. If that listener consumes a down, the rest of the gesture up to ACTION_UP
 * is swallowed. Otherwise the event arms or cancels a delayed long-press message, then goes to the
 * GestureDetector and the children. Maximize and restore work in two phases:
 * requestMaximize/requestRestore set a flag and send an event to the root dispatcher, and the next
 * onSizeChanged sends the matching END event. Geometry is written into
 * AbsoluteLayout.LayoutParams, and getVideoView casts the parent to PlayerWindowControl, so the
 * window must sit in such a parent.
 */
package com.lorreno.videoview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

public abstract class AbstractCellWindow extends FrameLayout implements PlayWindow2, VideoGestureListener.GestureCallback {

    private static final String TAG = "apptest.AbstractCellWin";

    /**
     * Minimum gap in milliseconds between two accepted double taps in onDoubleTapAction; it is
     * measured from the last accepted one.
     */
    private static final long DOUBLE_CLICK_INTERVAL = 1000L;

    /**
     * How long a press must last, with one pointer and no move past MIN_DISTANCE_SQUARED, before
     * the LONG_PRESS message reaches onLongPress2.
     */
    private static final long LONG_PRESS_TIMEOUT_DELAY = 450L;

    // 移动距离的平方超过此值即视为拖动
    private static final float MIN_DISTANCE_SQUARED = 300.0F;

    /**
     * Message code for the long-press timer; every post, check and removal on handler uses only
     * this code.
     */
    private static final int LONG_PRESS = 6;

    /**
     * Static counter shared by all instances; each new window takes the current value and bumps
     * it, until resetWinIdCreator sets it back to 0.
     */
    private static int winIdCreator = 0;

    /**
     * Field initializers run before the constructor body, so the constructor's log already shows
     * the bumped counter: the first window after a reset logs creator 1 and winID 0.
     */
    private int winID = nextWinId();

    /**
     * Grid slot index set by setWinPos; restore passes it to PageCellConfig.calculateRect.
     */
    private int winPos;

    /**
     * This flag and notifyResumeFlag are set by the request methods and cleared by onSizeChanged;
     * while either is set, onDoubleTapAction ignores taps.
     */
    private boolean notifyMaxFlag = false;

    private boolean notifyResumeFlag = false;

    private final VideoGestureListener gestureHandler;

    private final GestureDetector gestureDetector;

    /**
     * The single cover child; attachView removes the old one before adding a new one.
     */
    private View coverView;

    /**
     * True from a down or pointer-down that the gesture listener consumed until the next
     * ACTION_UP; while it is true, events skip the long-press timer, the detector and the
     * children.
     */
    private boolean touchConsumed = false;

    /**
     * Only maximize() and restore() change this, not the request methods, so it reflects the
     * layout actually applied.
     */
    private boolean maximized = false;

    /**
     * WindowHandler holds the window only weakly, so a queued delayed message does not keep the
     * window reachable.
     */
    private final Handler handler = new WindowHandler(this);

    /**
     * Raw screen coordinates of the down that armed the pending long press; isTouchMoved measures
     * from here.
     */
    private float downX;
    private float downY;

    /**
     * Zero means no double tap has been accepted yet.
     */
    private long lastClickTime = 0L;

    /**
     * Every EventDispatcher method of this window delegates to this group.
     */
    private EventDispatcherGroup dispatcher = new EventDispatcherGroup(this);

    private PlayerControl player;

    /**
     * Runs the long-press message on the looper the window was created on and forwards it to
     * onLongPress2 if the window still exists.
     */
    static class WindowHandler extends Handler {

        Reference<AbstractCellWindow> windowRef;

        WindowHandler(AbstractCellWindow window) {
            this.windowRef = new WeakReference<AbstractCellWindow>(window);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LONG_PRESS:
                    // Guards the reference itself; get() can still return null once the window is
                    // collected, and that case is checked next.
                    if (ObjectUtils.isNull(windowRef)) {
                        return;
                    }
                    AbstractCellWindow window = windowRef.get();
                    if (window != null) {
                        window.onLongPress2();
                    }
                    break;
            }
        }
    }

    /**
     * Empty hook; subclasses override it to react to a held, unmoved, single-pointer press.
     */
    public void onLongPress2() {

    }

    /**
     * Called for every event, even swallowed ones, so a second finger always cancels a pending
     * long press.
     */
    private void cancelOnMultiTouch(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            if (!ObjectUtils.isNull(handler) && handler.hasMessages(LONG_PRESS)) {
                handler.removeMessages(LONG_PRESS);
            }
        }
    }

    /**
     * Restarts numbering so the next window gets ID 0; windows that already exist keep their IDs,
     * so IDs can repeat after a reset.
     */
    static void resetWinIdCreator() {
        winIdCreator = 0;
    }

    private static int nextWinId() {
        return winIdCreator++;
    }

    @SuppressWarnings("deprecation")
    public AbstractCellWindow(Context context) {
        super(context);
        Logger2.log(TAG, "resetWinID: mWinIDCreator == " + winIdCreator + " , mWinID == " + winID);
        // The same listener instance serves handleTouch in dispatchTouchEvent and the platform
        // GestureDetector.
        gestureHandler = new VideoGestureListener(this, this);
        gestureDetector = new GestureDetector(context, gestureHandler);
    }

    /**
     * 封面View(截图或闲置画面)
     */
    @Override
    public void attachView(View view) {
        // Only one cover child is kept at a time. It stays visible only in freeze mode, and
        // reading that mode needs the window to be attached to its parent already.
        if (coverView != null) {
            this.removeView(coverView);
        }
        view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
        this.addView(view);
        coverView = view;
        if (!this.getVideoView().isFreezeMode()) {
            coverView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isTranslateHandled(Direction type) {
        return false;
    }

    @Override
    public boolean canTranslate() {
        return true;
    }

    /**
     * Each ID becomes a separate WindowEvent tagged with this window's ID, sent toward the root in
     * argument order.
     */
    protected void sendWindowEvents(EventID... id) {
        for (EventID eventID : id) {
            dispatchEventToRoot(new WindowEvent(eventID, winID));
        }
    }

    @Override
    public boolean dispatchEvent(Event2 evt) {
        // With no dispatcher the event is reported as handled, so callers stop there.
        if (ObjectUtils.isNull(dispatcher)) {
            Logger2.log(TAG, "dispatchEvent returned: mDispatcher == null");
            return true;
        }
        return dispatcher.dispatchEvent(evt);
    }

    @Override
    public void dispatchEventToRoot(Event2 evt) {
        if (ObjectUtils.isNull(dispatcher)) {
            Logger2.log(TAG, "sendEvent returned: mDispatcher == null");
            return;
        }
        dispatcher.dispatchEventToRoot(evt);
    }

    /**
     * 窗口大小改变结束
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // requestMaximize() and requestRestore() set the flags before their events go out. The
        // next size change is taken as the end of that maximize or restore, and the matching *_END
        // event is sent. Both flags are cleared either way, so only one END event is sent each.
        super.onSizeChanged(w, h, oldw, oldh);
        if (notifyMaxFlag) {
            sendWindowEvents(EventID.WINDOW_MAX_END);
            notifyMaxFlag = false;
            notifyResumeFlag = false;
        } else if (notifyResumeFlag) {
            sendWindowEvents(EventID.WINDOW_RESUME_END);
            notifyResumeFlag = false;
            notifyMaxFlag = false;
        }
    }

    /**
     * 恢复窗口
     */
    @Override
    public void restore() {
        // The source rectangle covers the whole parent area; calculateRect maps it to the slot for
        // winPos. The window is made visible only outside freeze mode.
        int vdx = getVideoView().getWindowWidth();
        int vdy = getVideoView().getWindowHeight();
        Rect srcRect = new Rect(0, 0, vdx, vdy);
        maximized = false;
        if (!getVideoView().isFreezeMode()) {
            this.setVisibility(View.VISIBLE);
        }
        Rect videoRect = PageCellConfig.calculateRect(getWinPos(), srcRect);
        this.setWindowRect(videoRect);
        Logger2.log(TAG, "resume: videoRect = " + (videoRect == null ? "" : videoRect.toString() + "winID = " + getWinID()));
        // The 2 px padding keeps child content inside the 2 px border drawn by setWindowBorder();
        // maximize() sets it back to 0.
        this.setPadding(2, 2, 2, 2);
    }

    /**
     * 最大化窗口
     */
    @Override
    public void maximize() {
        // Fills the whole parent area from its origin, and bringToFront draws it above the sibling
        // cells; unlike restore, it becomes visible even in freeze mode.
        int vdx = getVideoView().getWindowWidth();
        int vdy = getVideoView().getWindowHeight();
        Rect destRect = new Rect(0, 0, vdx, vdy);
        maximized = true;
        this.bringToFront();
        this.setVisibility(View.VISIBLE);
        this.setWindowRect(destRect);
        Logger2.log(TAG, "maximize: videoRect = " + destRect.toString() + "winID = " + getWinID());
        // maximized is already true here, so setWindowBorder draws a stroke only while recording.
        this.setWindowBorder(BorderColors.SELECTED);
        this.setPadding(0, 0, 0, 0);
    }

    /**
     * 隐藏窗口
     */
    @Override
    public void hideWindow() {
        // INVISIBLE keeps the window's layout space, unlike GONE.
        this.setVisibility(INVISIBLE);
        this.setWindowBorder(BorderColors.NORMAL);
    }

    /**
     * 请求从最大化恢复
     */
    @Override
    public void requestRestore() {
        // Only acts when the state would change, and the flag arms onSizeChanged to send
        // WINDOW_RESUME_END.
        if (isMaximized()) {
            notifyResumeFlag = true;
            sendWindowEvents(EventID.WINDOW_RESUME);
        }
    }

    @Override
    public void showWindow() {
        this.setVisibility(View.VISIBLE);
    }

    /***
     * 最大化窗口
     */
    @Override
    public void requestMaximize() {
        // Only acts when not already maximized; the flag makes the next size change send
        // WINDOW_MAX_END.
        if (!isMaximized()) {
            notifyMaxFlag = true;
            sendWindowEvents(EventID.WINDOW_MAX);
        }
    }

    @Override
    public boolean isMaximized() {
        return maximized;
    }

    @Override
    public PlayerWindowControl getVideoView() {
        // Unchecked cast, so the parent must implement PlayerWindowControl; callers before
        // attachment get null.
        return (PlayerWindowControl) getParent();
    }

    @Override
    public void attachPlayer(PlayerControl player) {
        // Unlike setPlayer, this only stores the player and leaves the cover untouched.
        this.player = player;
    }

    @Override
    public void setPlayer(PlayerControl player) {
        this.player = player;
        // Clearing the player also hides the cover view if there is one.
        if (player == null) {
            if (ObjectUtils.isNull(coverView)) {
                Logger2.log(TAG, "setPlayer returned: mCoverView == null");
                return;
            }
            coverView.setVisibility(View.GONE);
        }
    }

    @Override
    public PlayerControl getPlayer() {
        return player;
    }

    protected boolean hasPlayer() {
        return player != null;
    }

    @Override
    public void setWinPos(int pos) {
        winPos = pos;
    }

    /**
     * Returns null, not an empty list, when there is no dispatcher.
     */
    public List<EventDispatcher> getChildDispatchers() {
        if (ObjectUtils.isNull(dispatcher)) {
            Logger2.log(TAG, "getChildDispatchers returned: mDispatcher == null");
            return null;
        }
        return dispatcher.getChildDispatchers();
    }

    @Override
    public EventDispatcher getParentDispatcher() {
        if (ObjectUtils.isNull(dispatcher)) {
            Logger2.log(TAG, "getParentDispatcher returned: mDispatcher == null");
            return null;
        }
        return dispatcher.getParentDispatcher();
    }

    @Override
    public void setParentDispatcher(EventDispatcher parent) {
        if (ObjectUtils.isNull(dispatcher)) {
            Logger2.log(TAG, "setParentDispatcher returned: mDispatcher == null");
            return;
        }
        dispatcher.setParentDispatcher(parent);
    }

    @Override
    public void addChildDispatcher(EventDispatcher child) {
        if (ObjectUtils.isNull(dispatcher)) {
            Logger2.log(TAG, "addChildDispatcher returned: mDispatcher == null");
            return;
        }
        dispatcher.addChildDispatcher(child);
    }

    @Override
    public void removeChildDispatcher(EventDispatcher child) {
        if (ObjectUtils.isNull(dispatcher)) {
            Logger2.log(TAG, "removeChildDispatcher returned: mDispatcher == null");
            return;
        }
        dispatcher.removeChildDispatcher(child);
    }

    @Override
    public int getWinID() {
        return winID;
    }

    @Override
    public int getWinPos() {
        return winPos;
    }

    /**
     * 设置窗口Rectangle
     */
    @Override
    public void setWindowRect(Rect videoRect) {
        // The window must be laid out with AbsoluteLayout.LayoutParams. A Rect(0, 0, 1920, 1080)
        // gives x 0, y 0, width 1920, height 1080.
        AbsoluteLayout.LayoutParams st = (AbsoluteLayout.LayoutParams) this.getLayoutParams();
        if (ObjectUtils.isNull(st)) {
            Logger2.log(TAG, "setWindowRect: st == null");
            return;
        }
        // Params are reapplied only when a value differs, so identical geometry triggers no
        // relayout and no onSizeChanged.
        if ((st.x != videoRect.left) || (st.y != videoRect.top)
                || (st.width != (videoRect.right - videoRect.left))
                || (st.height != (videoRect.bottom - videoRect.top))) {
            st.x = videoRect.left;
            st.y = videoRect.top;
            st.width = videoRect.right - videoRect.left;
            st.height = videoRect.bottom - videoRect.top;
            this.setLayoutParams(st);
        }
    }

    @Override
    public void setWindowBorder(int color) {
        // A 2 px stroke shows while recording, or while seeking when not maximized. A maximized
        // window that is seeking but not recording gets width 0.
        boolean showBorder = ((!this.isMaximized() && getVideoView().isSeeking()) || getVideoView()
                .isRecording());
        int strokeWidth = showBorder ? 2 : 0;
        try {
            GradientDrawable gd = new GradientDrawable();
            gd.setStroke(strokeWidth, color);
            this.setBackgroundDrawable(gd);
        } catch (IllegalArgumentException exception) {
            exception.printStackTrace();
        }

    }

    @Override
    public String toString() {
        return "<mWinID> : " + winID + ";<mWinPos> : " + winPos;
    }

    @Override
    public void onZoomStart() {
    }

    @Override
    public boolean onDoubleTapAction() {
        // Every path returns true, so a double tap is always reported consumed. The checks run in
        // order: no parent, no drag support, freeze mode, transition pending.
        if (ObjectUtils.isNull(getVideoView())) {
            Logger2.log(TAG, "onDoubleClick returned: getVideoView == null");
            return true;
        }
        if (!getVideoView().isDragSupported()) {
            Logger2.log(TAG, "getVideoView().isSupportSpilt() == false");
            return true;
        }
        if (getVideoView().isFreezeMode()) {
            Logger2.log(TAG, "getVideoView().isFreezeMode() == true");
            return true;
        }
        if (notifyMaxFlag || notifyResumeFlag) {
            Logger2.log(TAG, "onDoubleClick: mNotifyMaxFlag == true || mNotifyResumeFlag == true");
            return true;
        }
        // Example: a tap accepted at t=5000 ms rejects one at 5600 (gap 600 < 1000) and leaves
        // lastClickTime at 5000, so a tap at 6100 is accepted.
        if (lastClickTime == 0L) {
            lastClickTime = System.currentTimeMillis();
        } else {
            long time = System.currentTimeMillis() - lastClickTime;
            if (time < DOUBLE_CLICK_INTERVAL) {
                Logger2.log(TAG, "onDBCLick is too quick");
                return true;
            }
            lastClickTime = System.currentTimeMillis();
        }
        // The animation starts before the request, whichever direction is chosen.
        WindowAnimations.animateWindowZoom(this);
        if (isMaximized()) {
            requestRestore();
        } else {
            requestMaximize();
        }
        return true;
    }

    @Override
    public boolean onDownAction(MotionEvent evt) {
        return false;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void scaleBy(float factor) {
    }

    @Override
    public boolean translateBy(float dx, float dy) {
        return false;
    }

    @Override
    public void zoomTo(ZoomType type) {
    }

    @Override
    public boolean isEPTZOpened() {
        return false;
    }

    private void handleTouchPress(MotionEvent ev) {
        // Masking drops the pointer index so that multi-touch codes compare against the base
        // actions.
        int touchValue = MotionEvent.ACTION_MASK & ev.getAction();
        switch (touchValue) {
            case MotionEvent.ACTION_DOWN:
                // A pending message is not replaced, so a repeated down keeps the original start
                // point.
                if (!handler.hasMessages(LONG_PRESS)) {
                    Message msg = new Message();
                    msg.what = LONG_PRESS;
                    handler.sendMessageDelayed(msg, LONG_PRESS_TIMEOUT_DELAY);
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!ObjectUtils.isNull(handler) && handler.hasMessages(LONG_PRESS)) {
                    handler.removeMessages(LONG_PRESS);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!ObjectUtils.isNull(handler)) {
                    // Comparing squares avoids a square root. A move of 10 by 12 px gives 244,
                    // which is at most 300 and keeps the timer; 15 by 12 gives 369 and cancels it.
                    if (isTouchMoved(ev)) {
                        if (handler.hasMessages(LONG_PRESS)) {
                            handler.removeMessages(LONG_PRESS);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private boolean isTouchMoved(MotionEvent ev) {
        float x = (ev.getRawX() - downX);
        float y = (ev.getRawY() - downY);
        float distanceSqr = x * x + y * y;
        if (distanceSqr > MIN_DISTANCE_SQUARED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Always returns true, so this window claims every touch sequence it receives. The children's
     * result from super is ignored.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gesture listener sees every event first, including the ones swallowed afterwards.
        boolean consumed = ObjectUtils.isNull(gestureHandler) ? false : gestureHandler
                .handleTouch(ev);
        cancelOnMultiTouch(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (consumed) {
                    touchConsumed = true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (consumed) {
                    touchConsumed = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The up ends the swallowed gesture and resets the flag without reaching the
                // children.
                if (touchConsumed) {
                    touchConsumed = false;
                    return true;
                }
                break;
        }
        if (touchConsumed) {
            return true;
        } else {
            handleTouchPress(ev);
            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(ev);
            }
            // The raw action is compared unmasked, so only a plain single-pointer up ends the
            // gesture here, with zero velocity and the same event as both ends.
            if (!ObjectUtils.isNull(gestureHandler) && ev.getAction() == MotionEvent.ACTION_UP && ev.getPointerCount() == 1) {
                gestureHandler.finishGesture(ev, ev, 0.0f, 0.0f);
            }
            super.dispatchTouchEvent(ev);
        }
        return true;
    }

    @Override
    public boolean isPlayerAttached() {
        return !ObjectUtils.isNull(getPlayer());
    }

    @Override
    public void onSingleTap(MotionEvent e) {
        // A single tap only announces selection; the handler further up decides what selection
        // means.
        sendWindowEvents(EventID.WINDOW_SELECTED);
    }

    @Override
    public boolean scrollView(MotionEvent e1, MotionEvent e2, float dx, float dy, Direction direction) {
        return false;
    }

    @Override
    public boolean endGesture(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY,
                              Direction direction, boolean consumedScroll) {
        return false;
    }

    @Override
    public boolean isFlingHandled(Direction direction) {
        return false;
    }

    /**
     * Subclasses report these values from their own player implementation.
     */
    @Override
    public abstract int getPlaySpeed();

    @Override
    public abstract PlayState getPlayState();

    @Override
    public abstract Object getPlayWindow();

    @Override
    public abstract PlaySource getPlayerSource();
}
