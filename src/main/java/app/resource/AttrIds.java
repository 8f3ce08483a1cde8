/*
 * Holds four literal int constants plus four named aliases that take their values from R.anim
 * entries.
 */
package app.resource;

import com.mm.android.yale.R;

public final class AttrIds {
    /**
     * Each ID_ name spells out its own value, and nothing checks that the two stay equal.
     */
    public static final int ID_2130772014 = 2130772014;

    public static final int ID_2130772015 = 2130772015;

    public static final int ID_2130772016 = 2130772016;

    public static final int ID_2130772017 = 2130772017;

    // Named ids read by the code.
    public static final int closeEnter = R.anim.close_enter;
    public static final int closeExit = R.anim.close_exit;
    public static final int openEnter = R.anim.open_enter;
    public static final int openExit = R.anim.open_exit;
}
