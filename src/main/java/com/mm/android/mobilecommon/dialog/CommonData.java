package com.mm.android.mobilecommon.dialog;

import java.io.Serializable;

/**
 * One choice of MultiSelectDialog: its text, icon, check icon, the key it stands for, and
 * whether it is selected. Serializable, so the list travels in the dialog's arguments.
 */
public class CommonData<T> implements Serializable {
    private final String description;
    private final int drawableResId;
    private final int selectResId;
    private final T key;
    private boolean select;

    public CommonData(String description, int drawableResId, int selectResId, T key) {
        this.description = description;
        this.drawableResId = drawableResId;
        this.selectResId = selectResId;
        this.key = key;
    }

    public CommonData<T> copy() {
        CommonData<T> copy = new CommonData<>(description, drawableResId, selectResId, key);
        copy.select = select;
        return copy;
    }

    public String getDescription() {
        return description;
    }

    public int getDrawableResId() {
        return drawableResId;
    }

    public int getSelectResId() {
        return selectResId;
    }

    public T getKey() {
        return key;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /** Whether this is the "all" choice: its key is allKey. */
    public boolean isAllItem(String allKey) {
        return key != null && String.valueOf(key).equals(allKey);
    }

    /** Whether this is an "all" choice: a key named "all...", "...All" or "all". */
    public boolean isAllItem() {
        if (key == null) {
            return false;
        }
        String name = String.valueOf(key);
        return name.equalsIgnoreCase("all") || name.startsWith("all") || name.endsWith("All");
    }
}
