/*
 * A compound view pairing a verification-code input with a send button that counts down. Input is
 * passed through a regex filter and capped at six characters. A click on the button is only
 * forwarded to the registered listener. The caller starts the countdown with startCountDown, and
 * ends it early with setValidText. While the timer runs, each tick disables the button and shows
 * the remaining seconds. At zero or on finish the button is re-enabled with its get-code text.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.mobilecommon.utils.RegexInputFilter;

public class ValidEditTextView extends RelativeLayout implements View.OnClickListener {
    private TextView validButton;
    private EditText codeInput;
    private ValidCodeClickListener clickListener;
    private CodeCountDownTimer countDownTimer;

    public ValidEditTextView(Context context) {
        this(context, null);
    }

    public ValidEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ValidEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.valid_edit_text_view, this);
        initViews();
        // A no-op default means clicks before setValidCodeOnclickListener do nothing, as long as
        // no null is set.
        clickListener = new NoOpValidCodeClickListener();
        //默认倒计时约1分钟
        countDownTimer = new CodeCountDownTimer(60500, 1000);
    }

    private void initViews() {
        codeInput = findViewById(IdRes.valid_code_input);
        // The input is limited to at most six characters by the LengthFilter. The character rules
        // come from the regex filter.
        codeInput.setFilters(new InputFilter[]{new RegexInputFilter("[^0-9A-Za-z]"), new InputFilter.LengthFilter(6)});
        validButton = findViewById(IdRes.valid_code_button);
        validButton.setOnClickListener(this);
    }

    public void addCodeTextWatcher(TextWatcher watcher) {
        codeInput.addTextChangedListener(watcher);
    }

    /**
     * The button is not disabled here. The first onTick disables it.
     */
    public void startCountDown() {
        countDownTimer.start();
    }

    public String getValidCode() {
        return codeInput.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        clickListener.onValidCodeClick();
    }

    public void setHintText(int strId) {
        codeInput.setHint(strId);
    }

    public void setValidCodeOnclickListener(ValidCodeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Cancelling stops further ticks from overwriting the text or disabling the button again.
     */
    public void setValidText(String text) {
        countDownTimer.cancel();
        validButton.setText(text);
        validButton.setEnabled(true);
        validButton.setClickable(true);
    }

    class CodeCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            validButton.setText(getResources().getString(StringRes.get_valid_code));
            validButton.setEnabled(true);
            validButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            validButton.setClickable(false);
            validButton.setEnabled(false);
            // Subtracting 650 ms before the integer division keeps the label one second behind:
            // the first tick at about 60500 gives (60500-650)/1000 = 59. Any remaining time under
            // 1650 ms gives 0, e.g. 1200 gives 0.
            long time = (millisUntilFinished - 650)/ 1000;
            validButton.setText(getResources().getString(StringRes.valid_code_countdown, time));
            // At 0 the button is restored on the tick itself, without waiting for onFinish, which
            // restores it the same way.
            if (time == 0 ) {
                validButton.setText(getResources().getString(StringRes.get_valid_code));
                validButton.setEnabled(true);
                validButton.setClickable(true);
            }
        }
    }

    static class NoOpValidCodeClickListener implements ValidCodeClickListener {

        @Override
        public void onValidCodeClick() {

        }
    }

    public interface ValidCodeClickListener{
        void onValidCodeClick();
    }
}
