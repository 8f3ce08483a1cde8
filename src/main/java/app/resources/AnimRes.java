package app.resources;

import com.mm.android.yale.R;

/**
 * Resource ids (animations) read by this part of the app, each the matching R value.
 */
public final class AnimRes {

    private AnimRes() {
    }

    public static final int common_slide_in_right = R.anim.common_slide_in_right;
    public static final int common_slide_out_left = R.anim.common_slide_out_left;
}
