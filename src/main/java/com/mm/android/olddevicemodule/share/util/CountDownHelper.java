package com.mm.android.olddevicemodule.share.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on a "send code" button: while running the button is disabled and shows the seconds
 * left; when done it is enabled again with its original text.
 */
public class CountDownHelper {
    private final TextView button;
    private final CharSequence originalText;
    private final CountDownTimer timer;

    public CountDownHelper(Context context, final TextView button, long millisInFuture, long countDownInterval) {
        this.button = button;
        this.originalText = button.getText();
        this.timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                CountDownHelper.this.button.setText(String.valueOf((millisUntilFinished + 999) / 1000) + "s");
            }

            @Override
            public void onFinish() {
                reset();
            }
        };
    }

    private void reset() {
        button.setEnabled(true);
        button.setText(originalText);
    }

    public void start() {
        button.setEnabled(false);
        timer.start();
    }

    public void cancel() {
        timer.cancel();
        reset();
    }
}
