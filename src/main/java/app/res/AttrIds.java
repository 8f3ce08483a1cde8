/*
 * Holds int resource ids as constants: four fixed literals and eight animation ids read from
 * R.anim for enter, exit, fragment and pop transitions.
 */
package app.res;

import com.mm.android.yale.R;

/**
 * Attribute resource IDs.
 */
public final class AttrIds {

    /**
     * The four literals run from 2130772036 to 2130772039, one apart; as compile-time constants,
     * each reading class takes in the number when it is compiled.
     */
    public static final int attrId7f010044 = 2130772036;
    public static final int attrId7f010045 = 2130772037;
    public static final int attrId7f010046 = 2130772038;
    public static final int attrId7f010047 = 2130772039;

    // Named ids read by the code.
    public static final int enterAnim = R.anim.enter_anim;
    public static final int exitAnim = R.anim.exit_anim;
    public static final int fragmentEnter = R.anim.fragment_enter;
    public static final int fragmentExit = R.anim.fragment_exit;
    public static final int fragmentPopEnter = R.anim.fragment_pop_enter;
    public static final int fragmentPopExit = R.anim.fragment_pop_exit;
    public static final int popEnterAnim = R.anim.pop_enter_anim;
    public static final int popExitAnim = R.anim.pop_exit_anim;
}
