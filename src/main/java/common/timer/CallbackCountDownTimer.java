/*
 * A CountDownTimer that reports only its finish, passing it to a listener given at construction.
 * Ticks are ignored.
 */
package common.timer;

import android.os.CountDownTimer;

/**
 * A CountDownTimer that tells a listener when it runs out.
 */
public class CallbackCountDownTimer extends CountDownTimer {
    private final OnFinishListener listener;

    public CallbackCountDownTimer(long millisInFuture, long countDownInterval, OnFinishListener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    /**
     * Ticks are left empty on purpose: only the end of the countdown is reported.
     */
    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // A null listener is allowed. The timer then runs out without doing anything.
        if (listener != null) {
            listener.onFinish();
        }
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
