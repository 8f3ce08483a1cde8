package base.module.message.res;

import com.mm.android.yale.R;

/**
 * Resource ids (animations) read by this part of the app, each the matching R value.
 */
public final class AnimRes {

    private AnimRes() {
    }

    public static final int slideIn = R.anim.slide_in;
    public static final int slideOut = R.anim.slide_out;
}
