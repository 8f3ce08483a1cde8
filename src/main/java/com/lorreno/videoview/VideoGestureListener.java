/*
 * Turns Android gesture-detector callbacks and raw multi-touch events on a PlayWindow2 into
 * GestureCallback calls for scrolling, translating, zooming and tapping. Single-finger scrolls get
 * a Direction latched in currentDirection on the first movement large enough to classify. They go
 * to scrollView, or through doTranslate when the view reports EPTZ open. handleTouch turns
 * two-finger pinches into incremental scaleBy calls bracketed by onZoomStart and zoomTo. onDown
 * resets per-gesture flags and detects double taps with its own timer, and finishGesture closes a
 * gesture by reporting endGesture and clearing the latched direction.
 */
package com.lorreno.videoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The listener forwards every decision to the GestureCallback given at construction; the
 * PlayWindow2 is only asked whether EPTZ is opened.
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
class VideoGestureListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
	
	/**
	 * The boolean results of scrollView, endGesture, translateBy, onDownAction and
	 * onDoubleTapAction are ignored by the listener, while canTranslate, isFlingHandled and
	 * isTranslateHandled steer its behaviour.
	 */
	interface GestureCallback {
		boolean scrollView(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, Direction gesture);
		boolean endGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, Direction gesture, boolean success);
		void onZoomStart();
		void zoomTo(ZoomType zoomType);
		void scaleBy(float ratio);
		void onSingleTap(MotionEvent e);
		boolean isFlingHandled(Direction gesture);
		boolean isTranslateHandled(Direction gesture);
		boolean translateBy(float x, float y);
		boolean canTranslate();
		boolean onDownAction(MotionEvent e);
		boolean onDoubleTapAction();
	}
	
	/**
	 * Finger spacing in pixels from pointerDistance: initialSpan when the second finger lands,
	 * currentSpan on each zooming move; the last currentSpan decides the final zoomTo type.
	 */
	private float currentSpan, initialSpan;
	
	/**
	 * Only handleTouch reads or changes zoomState, and it holds one of these two values.
	 */
	private final static int ZOOM_STATE_NONE = 0;
	private final static int ZOOM_STATE_ZOOMING = 2;
	
	private final PlayWindow2 view;

	private GestureCallback callback;
	/**
	 * Every onDown clears these flags; endFling and endTranslate each act only when both of their
	 * flags are set.
	 */
	private boolean flinging = false;
	private boolean flingPending = false;
	private boolean translateBegun = false;
	private boolean translating = false;
	private int zoomState = ZOOM_STATE_NONE;
	/**
	 * Latched on the first scroll that detectDirection can classify and reused even if the finger
	 * turns, until finishGesture or a double tap clears it.
	 */
	private Direction currentDirection = null;
	/**
	 * Cumulative pinch ratio already passed to scaleBy, so each move reports only the change since
	 * the last one; it resets to 1 when the pinch ends.
	 */
	private float zoomRatio = 1.0f;
	/**
	 * Time in milliseconds of the previous onDown; 0 means no first tap is pending.
	 */
	private long lastTapTime = 0;
	
	VideoGestureListener(PlayWindow2 view, GestureCallback callback) {
		this.view = view;
		this.callback = callback;
	}

	/**
	 * Reports the fling through a successful endGesture unless the callback handled that direction
	 * itself, then clears both fling flags.
	 */
	private void endFling(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, Direction gesture) {
		if (flinging && flingPending) {
			Logger2.log("apptest", "translate:onFlingEnd"); //$NON-NLS-1$
			if (!this.callback.isFlingHandled(gesture)) {
				this.callback.endGesture(e1, e2, distanceX, distanceY, gesture, true);
			}
			flinging = false;
			flingPending = false;
		}
	}
	
	/**
	 * Works like endFling, but endGesture receives currentDirection rather than the gesture
	 * argument.
	 */
	private void endTranslate(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, Direction gesture) {
		if (translateBegun && translating) {
			Logger2.log("apptest", "onTranslateEnd"); //$NON-NLS-1$ //$NON-NLS-2$
			if (!this.callback.isTranslateHandled(gesture)) {
				this.callback.endGesture(e1, e2, distanceX, distanceY, currentDirection, true);
			}
			
			translating = false;
			translateBegun = false;
		}
	}
	
	/**
	 * On the first scroll, canTranslate is asked: if it allows translation, that scroll only marks
	 * it begun; if not, the scroll goes to scrollView and translateBegun stays false, so the next
	 * scroll asks again. Later scrolls of an approved translation pass e2's raw screen coordinates
	 * to translateBy.
	 */
	private boolean doTranslate(Direction gesture, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (!translateBegun) {
			if (translating = this.callback.canTranslate()) {
				Logger2.log("apptest", "translate:onTranslateBegin"); //$NON-NLS-1$ //$NON-NLS-2$
				translateBegun = true;
			} else {
				this.callback.scrollView(e1, e2, distanceX, distanceY, gesture);
			}
		} else if (translating) {
			this.callback.translateBy(e2.getRawX(),
					e2.getRawY());
		}
		return translating;
	}

	/**
	 * Returns true only when this down completes a double tap.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		flinging = false;
		translateBegun = false;
		flingPending = false;
		translating = false;
		callback.onDownAction(e);
		// Two downs less than 300 ms apart with one pointer fire onDoubleTapAction, e.g. downs at
		// 1000 and 1250 ms give 250 < 300. The timer is then zeroed so a third quick tap starts a
		// new pair; otherwise this down becomes the first tap.
		if (lastTapTime == 0) {
			lastTapTime = System.currentTimeMillis();
		} else {
			long current = System.currentTimeMillis();
			if (current - lastTapTime < 300 && e.getPointerCount() == 1) {
				callback.onDoubleTapAction();
				lastTapTime = 0;
				currentDirection = null;
				return true;
			}
			lastTapTime = current;
		}

		return false;
	}

	/**
	 * Flings are only logged, never acted on, and false is returned either way.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
			return false;
		}

		Logger2.log("apptest", "onFling:" + currentDirection);
		return false;
	}

	/**
	 * Euclidean distance between pointers 0 and 1; the event must carry at least two pointers.
	 */
	private float pointerDistance(MotionEvent e) {
		float x1 = e.getX(0) - e.getX(1);
		float y1 = e.getY(0) - e.getY(1);
		return (float) Math.sqrt((x1 * x1) + (y1 * y1));
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Only single-finger scrolls with both events present are handled, and false is returned
		// in every case.
		if (e1 == null || e2 == null || e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
			return false;
		}
		
		// Any scroll cancels a pending first tap, so tap, drag, tap is not a double tap.
		lastTapTime = 0;
		Direction gesture = detectDirection(e1, e2, distanceX, distanceY);
		// Until a direction is latched, gesture stays null and is passed on as null.
		if (currentDirection == null && gesture != null) {
			currentDirection = gesture;
		}

		gesture = currentDirection;
		if (view.isEPTZOpened()) {
			doTranslate(gesture, e1, e2, distanceX, distanceY);
		} else {
			this.callback.scrollView(e1, e2, distanceX, distanceY, gesture);
		}
		return false;
	}
	

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	/**
	 * Every single tap up is forwarded and reported as consumed.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		callback.onSingleTap(e);
		return true;
	}
	
	// Tracks two-finger pinch gestures and reports them as zoom steps
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	public boolean handleTouch(MotionEvent e) {
		// ACTION_MASK strips the pointer index bits so pointer down and up match for any finger.
		switch (e.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends a pinch: a final span larger than the initial one reports
			// ZOOM_OUT, otherwise ZOOM_IN.
			if (zoomState == ZOOM_STATE_ZOOMING) {
				if (currentSpan > initialSpan) {
					callback.zoomTo(ZoomType.ZOOM_OUT);
				} else {
					callback.zoomTo(ZoomType.ZOOM_IN);
				}
				zoomRatio = 1.0f;
				zoomState = ZOOM_STATE_NONE;
				return true;
			}
			return false;

		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_DOWN:
			// A down carrying two or more pointers starts a pinch and records its starting span.
			if (e.getPointerCount() > 1) {
				// two-finger is pointer down
				zoomState = ZOOM_STATE_ZOOMING;
				initialSpan = pointerDistance(e);
				callback.onZoomStart();
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			// If one pointer is left mid-pinch, the pinch ends with ZOOM_IN and no final scaleBy.
			if (e.getPointerCount() == 1 && zoomState == ZOOM_STATE_ZOOMING) {
				//move two-finger to one
				zoomState = ZOOM_STATE_NONE;
				callback.zoomTo(ZoomType.ZOOM_IN);
				return true;
			} else if (zoomState == ZOOM_STATE_ZOOMING) {
				// Example: initialSpan 200, a move to 240 gives ratio 1.2 and scaleBy(1.2); a move
				// to 300 gives ratio 1.5 and scaleBy(1.5 / 1.2 = 1.25), so the reported steps
				// multiply to the total ratio.
				currentSpan = pointerDistance(e);
                float ratio = currentSpan / initialSpan;
                float scaledRatio = ratio / this.zoomRatio;
                callback.scaleBy(scaledRatio);

				this.zoomRatio = ratio;
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}


	/**
	 * Needs more than 35 px total travel and more than 15 px in this scroll step on each involved
	 * axis; diagonals are tested first, and straight directions also need under 70 px drift on the
	 * other axis. Example: e1 (100,100), e2 (40,90), distanceX 20 gives 60 px left with only 10 px
	 * vertical, so Left. Returns null when nothing matches.
	 */
	private Direction detectDirection(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		Direction direction = null;

		if (e1.getX() - e2.getX() > 35 && Math.abs(distanceX) > 15 && e1.getY() - e2.getY() > 35 && Math.abs(distanceY) > 15) {
			direction = Direction.Left_up;
		} else if (e2.getX() - e1.getX() > 35 && Math.abs(distanceX) > 15 && e1.getY() - e2.getY() > 35 && Math.abs(distanceY) > 15) {
			direction = Direction.Right_up;
		} else if (e1.getX() - e2.getX() > 35 && Math.abs(distanceX) > 15 && e2.getY() - e1.getY() > 35 && Math.abs(distanceY) > 15) {
			direction = Direction.Left_down;
		} else if (e2.getX() - e1.getX() > 35 && Math.abs(distanceX) > 15 && e2.getY() - e1.getY() > 35 && Math.abs(distanceY) > 15) {
			direction = Direction.Right_down;
		} else if (e1.getX() - e2.getX() > 35 && Math.abs(distanceX) > 15 && Math.abs(e1.getY() - e2.getY()) < 70) {
			direction = Direction.Left;
		} else if (e2.getX() - e1.getX() > 35 && Math.abs(distanceX) > 15 && Math.abs(e1.getY() - e2.getY()) < 70) {
			direction = Direction.Right;
		} else if (e1.getY() - e2.getY() > 35 && Math.abs(distanceY) > 15 && Math.abs(e1.getX() - e2.getX()) < 70) {
			direction = Direction.Up;
		} else if (e2.getY() - e1.getY() > 35 && Math.abs(distanceY) > 15 && Math.abs(e1.getX() - e2.getX()) < 70) {
			direction = Direction.Down;
		}
		return direction;
	}
	
	/**
	 * Without EPTZ, reports an unsuccessful endGesture and returns true. With EPTZ and a latched
	 * direction or active translation, it routes to endFling, endTranslate or endGesture and
	 * returns false. Otherwise endGesture gets a null direction.
	 */
	boolean finishGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		Logger2.log("apptest", "doEndTask");
		if (!view.isEPTZOpened()) {
			callback.endGesture(e1, e2, distanceX, distanceY, currentDirection, false);
			currentDirection = null;
			return true;
		} else if (currentDirection != null || translating) {
			Logger2.log("apptest", "doEndTask:" + currentDirection);
			if (flingPending) {
				endFling(e1, e2, distanceX, distanceY, currentDirection);
				flingPending = false;
			} else if (translating) {
				endTranslate(e1, e2, distanceX, distanceY, currentDirection);
				translating = false;
			} else {
				callback.endGesture(e1, e2, distanceX, distanceY, currentDirection, false);
			}
			currentDirection = null;
			return false;
		}
		callback.endGesture(e1, e2, distanceX, distanceY, null, false);
		return false;

	}
}
