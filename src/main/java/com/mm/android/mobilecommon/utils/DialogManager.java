/*
 * Keeps two process-wide lists guarded by the class lock: string tags, and open popup windows
 * whose last entry is the current one. Both lists reject duplicates when adding. dismissAllDialogs
 * closes every window and sets the window list to null, and addDialog recreates it, so callers of
 * getDialogs must handle null.
 */
package com.mm.android.mobilecommon.utils;

import com.mm.android.mobilecommon.base.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class DialogManager {
    private static List<String> tags = new ArrayList();
    private static List<BasePopupWindow> dialogs = new ArrayList();

    public static synchronized void addTag(String tag) {
        if (tags.contains(tag)) {
            return;
        }
        tags.add(tag);
    }

    public static synchronized void addDialog(BasePopupWindow basePopupWindow) {
        if (dialogs == null) {
            dialogs = new ArrayList();
        }
        if (dialogs.contains(basePopupWindow)) {
            return;
        }
        dialogs.add(basePopupWindow);
    }

    public static synchronized void dismissAllDialogs() {
        if (dialogs != null) {
            for (BasePopupWindow basePopupWindow : dialogs) {
                basePopupWindow.dismiss();
            }
            dialogs.clear();
            dialogs = null;
        }
    }

    /**
     * Returns the live list itself, so any reading or changing done through it happens outside the
     * class lock.
     */
    public static synchronized List<String> getTags() {
        return tags;
    }

    public static synchronized List<BasePopupWindow> getDialogs() {
        return dialogs;
    }

    public static synchronized void removeTag(String tag) {
        if (tags.contains(tag)) {
            tags.remove(tag);
        }
    }

    public static synchronized void removeDialog(BasePopupWindow basePopupWindow) {
        if (dialogs != null && dialogs.contains(basePopupWindow)) {
            dialogs.remove(basePopupWindow);
        }
    }

    /** The window registered last, or null when there is none. */
    public static synchronized BasePopupWindow getCurrentDialog() {
        return dialogs == null || dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
    }

    /** Dismisses the window registered last and drops it from the list. */
    public static synchronized void dismissCurrentDialog() {
        BasePopupWindow current = getCurrentDialog();
        if (current != null) {
            current.dismiss();
            // dismiss runs before removal. Because addDialog rejects duplicates, removing the
            // first equal entry takes the window out of the list entirely.
            dialogs.remove(current);
        }
    }
}
