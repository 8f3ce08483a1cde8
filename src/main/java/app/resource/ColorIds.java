/*
 * Holds four literal int constants and four named aliases. Despite the class name, three of the
 * aliases come from R.style.
 */
package app.resource;

import com.mm.android.yale.R;

public final class ColorIds {
    public static final int ID_2131755604 = 2131755604;

    public static final int ID_2131755606 = 2131755606;

    public static final int ID_2131755611 = 2131755611;

    public static final int ID_2131755612 = 2131755612;

    // Named ids read by the code.
    public static final int common_dialog = R.style.common_dialog;
    /**
     * This is the only alias taken from R.color. common_dialog reads the same R.style entry as
     * StyleIds.common_dialog, so the two fields are equal.
     */
    public static final int link_text = R.color.link_text;
    public static final int progressDialogAnimation = R.style.progressDialogAnimation;
    public static final int progressDialogTheme = R.style.progressDialogTheme;
}
