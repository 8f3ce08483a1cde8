/*
 * Holds one literal int constant and three aliases of R.style entries.
 */
package app.resource;

import com.mm.android.yale.R;

public final class StyleIds {
    public static final int ID_2131886080 = 2131886080;

    // Named ids read by the code.
    public static final int CommonDialog = R.style.CommonDialog;
    public static final int EditDialog = R.style.EditDialog;
    /**
     * Reads the same R.style entry as ColorIds.common_dialog, so the two fields always hold one
     * value.
     */
    public static final int common_dialog = R.style.common_dialog;
}
