package app.device.legacy.module;

import com.mm.android.yale.R;

/**
 * Resource ids (animations) read by this part of the app, each the matching R value.
 */
public final class AnimRes {

    private AnimRes() {
    }

    public static final int enterAnim = R.anim.enter_anim;
    public static final int exitAnim = R.anim.exit_anim;
}
