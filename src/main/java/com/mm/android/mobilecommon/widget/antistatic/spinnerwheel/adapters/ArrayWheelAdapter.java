/*
 * Adapts a generic array to the wheel adapter, with one item per element. Each item's text is the
 * element's toString(). A null array counts as zero items.
 */
package com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters;

import android.content.Context;

/**
 * Wheel items from an array, shown by their text.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    public ArrayWheelAdapter(Context context, T[] items, int itemResource, int itemTextResource) {
        super(context, itemResource, itemTextResource);
        this.items = items;
    }

    public T getItem(int index) {
        // Out-of-range indexes and a null array give null instead of throwing. getItemText then
        // returns null, which the base adapter shows as an empty text.
        return items != null && index >= 0 && index < items.length ? items[index] : null;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        T item = getItem(index);
        return item == null ? null : item.toString();
    }
}
