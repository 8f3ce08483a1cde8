/*
 * Shows devices as a plain list of names: the adapter starts with an empty list, and each row's
 * text view is set to its device's name.
 */
package com.mm.android.devicemodule.devicemainpage.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.ArrayList;

public class DeviceNameAdapter extends BaseListAdapter<DHDevice> {

    public DeviceNameAdapter(Context context) {
        // The backing list starts empty, so rows appear only after data is supplied through the
        // base adapter.
        super(LayoutRes.device_name_item, new ArrayList<DHDevice>(), context);
    }

    @Override
    public void bindView(ViewHolder holder,DHDevice device, int position, ViewGroup parent) {
        TextView tvName = (TextView) holder.findView(IdRes.device_name_tv);
        tvName.setText(device.getName());
    }
}
