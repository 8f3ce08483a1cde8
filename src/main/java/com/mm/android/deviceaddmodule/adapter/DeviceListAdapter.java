/*
 * Shows devices by name in a single-choice list and tracks one selected position, with -1 meaning
 * none. A null list counts as empty. Each row uses the platform's single-choice item layout, and
 * its check mark is set from the stored position.
 */
package com.mm.android.deviceaddmodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

/**
 * Single-choice list of devices by name; -1 means none is selected.
 */
public class DeviceListAdapter extends BaseAdapter {

    private final List<DHDevice> devices;
    private final Context context;
    private int selectedPosition = -1;

    public DeviceListAdapter(List<DHDevice> devices, Context context) {
        this.devices = devices;
        this.context = context;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * This only stores the position; rows already shown update their check when getView runs for
     * them again.
     */
    public void setSelectedPosition(int position) {
        // Positions outside the list clear the selection. With 3 devices, 2 is kept, while 3 or -5
        // become -1. With a null list getCount is 0, so every position gives -1.
        selectedPosition = position >= 0 && position < getCount() ? position : -1;
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public DHDevice getItem(int position) {
        // Reads the list directly with no bounds or null check, so callers stay within getCount.
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A recycled row is reused as is, and a new one is inflated only when none is passed
            // in.
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        CheckedTextView text = view.findViewById(android.R.id.text1);
        DHDevice device = getItem(position);
        text.setText(device.getDeviceName());
        // The check is set on every call, so a recycled row never keeps the check of the row it
        // showed before.
        text.setChecked(position == selectedPosition);
        return view;
    }
}
