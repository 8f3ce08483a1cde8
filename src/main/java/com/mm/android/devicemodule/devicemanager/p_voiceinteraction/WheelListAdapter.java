/*
 * Base class for wheel adapters backed by a list: it supplies the item count and a bounds-checked
 * getItem, and leaves the row text to each subclass through getItemText.
 */
package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import android.content.Context;

import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.List;

public abstract class WheelListAdapter<T> extends AbstractWheelTextAdapter {

	protected List<T> items = null;

	public WheelListAdapter(Context context, List<T> items) {
        this(context, items, -1);
	}

	public WheelListAdapter(Context context, List<T> items, int currentItem) {
		super(context);
		this.items = items;
	}


	@Override
	public int getItemsCount() {
		return items.size();
	}

	public T getItem(int index) {
		// An index outside the list, such as 3 for a list of size 3, returns null instead of
		// throwing.
		if (index >= 0 && index < items.size()) {
			return items.get(index);
		}
		return null;
	}
}
