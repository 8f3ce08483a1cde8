package app.lib.core.user;

import com.mm.android.yale.R;

/**
 * Resource ids (animations) read by this part of the app, each the matching R value.
 */
public final class AnimRes {

    private AnimRes() {
    }

    public static final int enterAnim = R.anim.enter_anim;
    public static final int exitAnim = R.anim.exit_anim;
    public static final int popEnterAnim = R.anim.pop_enter_anim;
    public static final int popExitAnim = R.anim.pop_exit_anim;
}
