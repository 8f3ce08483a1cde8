package app.resources;

import com.mm.android.yale.R;

/**
 * Resource ids (view ids) read by this part of the app, each the matching R value.
 */
public final class IdRes {

    private IdRes() {
    }

    public static final int commit_security_btn = R.id.commit_security_btn;
    public static final int confirm_input = R.id.confirm_input;
    public static final int forget_password_title_bar = R.id.forget_password_title_bar;
    public static final int fragment_container = R.id.fragment_container;
    public static final int inputSecurityCode = R.id.inputSecurityCode;
    public static final int mailAddress = R.id.mailAddress;
    public static final int password_input = R.id.password_input;
    public static final int password_titlebar = R.id.password_titlebar;
    public static final int send_security_btn = R.id.send_security_btn;
}
