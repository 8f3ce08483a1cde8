package app.res;

import com.mm.android.yale.R;

/**
 * Resource ids (drawables) read by this part of the app, each the matching R value.
 */
public final class DrawableRes {

    private DrawableRes() {
    }

    public static final int defaultAvatar = R.drawable.default_avatar;
    public static final int emailIcon = R.drawable.email_icon;
    public static final int fingerprintIcon = R.drawable.fingerprint_icon;
    public static final int iconEmail = R.drawable.icon_email;
    public static final int iconPhone = R.drawable.icon_phone;
    public static final int menuItemBackground = R.drawable.menu_item_background;
    public static final int phoneIcon = R.drawable.phone_icon;
    public static final int resultFailedIcon = R.drawable.result_failed_icon;
    public static final int resultSuccessIcon = R.drawable.result_success_icon;
    public static final int titleBack = R.drawable.title_back;
    public static final int titleBackIcon = R.drawable.title_back_icon;
    public static final int title_back = R.drawable.title_back;
    public static final int title_confirm = R.drawable.title_confirm;
}
