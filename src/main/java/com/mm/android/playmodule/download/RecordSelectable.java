/*
 * Lets an item be switched into or out of a selectable state.
 */
package com.mm.android.playmodule.download;

public interface RecordSelectable {
    void setSelectable(boolean isSelected);
}
