/*
 * Validates and submits user feedback. A tap on the title's right button (position 2) reads the
 * feedback text and the email from the view. submitFeedback checks the email first, then the
 * text's escaped size. Only when both pass does it show progress and start the check task.
 * onResult clears the form and reports success or a network error. As a TextWatcher,
 * afterTextChanged tells the view whether the text field is empty.
 */
package com.mm.android.easy4ip.me.settings.presenter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import app.prefs.TextUtils2;
import app.core.module.common.user.tasks.CheckUserTask;
import app.core.module.common.user.tasks.TaskLauncher;

import com.mm.android.easy4ip.me.settings.contract.AccountView;
import com.mm.android.easy4ip.share.listeners.NoOpClickListener;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.yale.R;

public class FeedbackPresenter extends NoOpClickListener implements CheckUserTask.ResultCallback, TextWatcher, CommonTitle.OnTitleClickListener {
    private AccountView view;

    private Context context;

    public FeedbackPresenter(Context context, AccountView view) {
        this.view = view;
        this.context = context;
    }

    /**
     * Null or empty text fails. Otherwise the text is measured after both escapes, in
     * default-charset bytes, against 240. For example, "a/b" becomes "a\/b" and then "a\\/b": 5
     * bytes. The escaped copy is used only for this check.
     */
    private boolean isWithinLimit(String content) {
        if ((content == null) || (content.length() == 0)) {
            return false;
        }
        content = escapeJsonString(content);
        content = escapeQuotes(content);
        if (content.getBytes().length <= 240) {
            return true;
        }
        return false;
    }

    private boolean isEmailValid(String email) {
        // An empty email is accepted, so the field is optional. A non-empty one must pass isEmail.
        // The argument must not be null, because length() is called on it.
        if ((email.length() <= 0) || (TextUtils2.isEmail(email))) {
            return true;
        }
        return false;
    }

    private void submitFeedback(String content, String email) {
        // The email is checked first, so when both inputs are bad only the email error is shown.
        if (!isEmailValid(email)) {
            this.view.showAccount(this.context.getString(R.string.me_settings_feekback_error_email));
        }else if (!isWithinLimit(content)) {
            this.view.showAccount(this.context.getString(R.string.common_over_limit));
        } else {
            this.view.showError();
            // Passes the unescaped text. The task calls back onResult on this presenter.
            TaskLauncher.getInstance().startCheck(this, content, email);
        }
    }

    private String escapeJsonString(String input) {
        StringBuffer filtered = new StringBuffer();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            switch (c) {
                case '"':
                    filtered.append("\\\"");
                    break;
                case '/':
                    filtered.append("\\/");
                    break;
                case '\t':
                    filtered.append("\\t");
                    break;
                case '\r':
                    filtered.append("\\r");
                    break;
                case '\n':
                    filtered.append("\\n");
                    break;
                case '\f':
                    filtered.append("\\f");
                    break;
                case '\b':
                    filtered.append("\\b");
                    break;
                default:
                    filtered.append(c);
                    break;
            }
        }
        return filtered.toString();
    }

    private String escapeQuotes(String shortmsg) {
        if (shortmsg == null) {
            shortmsg = "";
        }
        StringBuffer strBuf = new StringBuffer(shortmsg);
        int i = 0;

        while (i < strBuf.length()) {
            // The insert shifts the matched character one place right, and i += 2 steps past both
            // characters. Each quote or backslash is therefore escaped exactly once: "it's"
            // becomes "it\'s" instead of looping forever.
            if ((strBuf.charAt(i) == '\'') || (strBuf.charAt(i) == '\\')) {
                strBuf.insert(i, '\\');
                i += 2;
            } else {
                ++i;
            }
        }
        return strBuf.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (this.view.getAccount().length() == 0) {
            this.view.setRemembered(false);
        } else {
            this.view.setRemembered(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence csq, int start, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence csq, int start, int before, int count) {
    }

    @Override
    public void onResult(boolean success) {
        // The form is cleared on both outcomes, before the branch.
        this.view.clearAccount();
        if (success) {
            this.view.onLoginSuccess();
        } else {
            this.view.showAccount(this.context.getString(R.string.common_network_exception));
        }
    }

    @Override
    public void onCommonTitleClick(int position) {
        // Position 0 is the left title button and 2 is the right one. Any other position is
        // ignored.
        switch (position) {
            case 0:
                this.view.showLoading();
                break;
            case 2:
                // getAccount supplies the feedback text and getPassword the email, in the order
                // submitFeedback expects.
                submitFeedback(this.view.getAccount(), this.view.getPassword());
                break;
        }
    }
}
