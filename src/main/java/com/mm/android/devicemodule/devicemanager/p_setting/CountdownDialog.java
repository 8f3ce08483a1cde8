/*
 * Full-screen dialog that plays a progress animation and counts down from five seconds, showing
 * the seconds left as text, then dismisses itself and notifies an optional listener. The countdown
 * is started from initView inside the constructor, so it runs from construction, not from show().
 * The close button cancels the dialog, and the dismiss override stops the timer on every exit
 * path.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.ResourceStyles;

public class CountdownDialog extends Dialog {

    private CountDownTimer countdownTimer;
    public OnCountdownFinishListener finishListener;

    private TextView countdownText;
    
    public CountdownDialog(@NonNull Context context, String deviceId) {
        super(context, ResourceStyles.full_screen_dialog);
        initView();
    }

    public interface OnCountdownFinishListener {
        void onCountdownFinish();
    }

    private void startCountdown(int seconds) {
        // A count that is not positive creates no timer, so the dialog never closes by itself.
        if (seconds > 0) {
            // 200 ms of padding makes the first tick read 5. With 5 seconds the timer runs for
            // 5200 ms and the ticks show 5200/1000 = 5, then 4, 3, 2 and 1; onFinish follows the
            // last partial second.
            countdownTimer = new CountDownTimer(seconds * 1000+ 200, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    countdownText.setText(millisUntilFinished / 1000 + "S");
                }

                @Override
                public void onFinish() {
                    // The dialog is dismissed before the listener is notified, so the listener
                    // always sees a closed dialog.
                    dismiss();
                    if (finishListener != null) {
                        finishListener.onCountdownFinish();
                    }
                }
            }.start();
        }
    }

    private void initView() {
        View view = View.inflate(getContext(), LayoutRes.dialog_wake_countdown, null);
        setContentView(view);
        if (getWindow() != null) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.gravity = Gravity.CENTER;

            getWindow().setLayout(-1, -1);// 这里需要设置match_parent，否则无法撑满全屏。
        }

        ImageView progress = view.findViewById(IdRes.wake_progress);
        countdownText = view.findViewById(IdRes.wake_countdown);

        showCountdown(5);

        // The drawable of wake_progress must be an AnimationDrawable for this cast to succeed.
        AnimationDrawable animationDrawable = (AnimationDrawable) progress.getDrawable();
        animationDrawable.start();

        view.findViewById(IdRes.wake_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() runs any OnCancelListener and then dismisses, which stops the timer;
                // onFinish, and with it the finish listener, is then never called.
                cancel();
            }
        });
    }

    private void showCountdown(int countdownInSeconds) {
        countdownText.setText(countdownInSeconds + "S");
        startCountdown(countdownInSeconds);
    }

    /**
     * Stopping the timer here covers the close button, the back key and the countdown's own
     * finish, because each of these ends in dismiss.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    public void setFinishListener(OnCountdownFinishListener finishListener) {
        this.finishListener = finishListener;
    }

}
