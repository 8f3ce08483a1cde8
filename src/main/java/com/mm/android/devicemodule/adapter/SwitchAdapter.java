/*
 * Shows one enable-switch row per entry of a SparseBooleanArray whose keys number the switches and
 * whose values hold their states. A tap never changes the array: it shows loading and asks the
 * listener for the opposite state. The array changes only through setSwitchStates and
 * setSwitchState, and both reset displayMode to 0. displayMode decides whether rows show stored
 * states, a loading mark or a sync label.
 */
package com.mm.android.devicemodule.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.mobilecommon.widget.CommonItem;

public class SwitchAdapter extends BaseAdapter {
    SwitchListener listener;

    /**
     * 0: show switch state
     * 1: loading
     * other: syncing
     */
    int displayMode = 0;
    Context context;
    SparseBooleanArray switchStates;

    public SwitchAdapter(Context context, SparseBooleanArray switchStates, SwitchListener listener) {
        this.context = context;
        this.switchStates = switchStates;
        this.listener = listener;
        // A null array becomes an empty one, so getCount returns 0 instead of failing.
        if (this.switchStates == null) {
            this.switchStates = new SparseBooleanArray();
        }
    }

    /**
     * The argument must not be null, since getCount reads it. The old array is cleared first unless
     * it is the same instance, and that array is the one the caller passed in. There is no refresh here.
     */
    public void setSwitchStates(SparseBooleanArray switchStates) {
        displayMode = 0;
        if (this.switchStates != switchStates) {
            this.switchStates.clear();
        }

        this.switchStates = switchStates;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        // 更新数据
        this.notifyDataSetChanged();
    }

    /**
     * Updates only keys already present, compared by key rather than row position; e.g. with keys
     * {0,2}, setSwitchState(1,true) changes nothing and does not redraw, while
     * setSwitchState(2,true) stores it and redraws. displayMode goes back to 0 in both cases.
     */
    public void setSwitchState(int pos, boolean state) {
        displayMode = 0;
        for (int i = 0; i < switchStates.size(); i++) {
            if (pos == switchStates.keyAt(i)) {
                switchStates.put(pos, state);
                this.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return switchStates.size();
    }

    @Override
    public Object getItem(int item) {
        return switchStates.get(item);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    LayoutRes.device_list_common_item, null);
            holder.itemView = convertView.findViewById(IdRes.item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ViewHolder finalHolder = holder;
        finalHolder.itemView.setSubVisible(false);
        // A single switch gets the bare title; otherwise key plus one is appended, e.g. key 0
        // shows the title followed by 1.
        if (switchStates.size() == 1) {
            finalHolder.itemView.setTitle(context.getString(StringRes.devmgr_enable_whitelight));
        } else {
            finalHolder.itemView.setTitle(context.getString(StringRes.devmgr_enable_whitelight) + (switchStates.keyAt(position) + 1));
        }
        // Only mode 0 sets the switch from the array; in the other modes the switch value is left
        // as it was.
        if (displayMode == 0) {
            finalHolder.itemView.setSwitchSelected(switchStates.valueAt(position));
        } else if (1 == displayMode) {
            finalHolder.itemView.setLoadingVisible(true);
        } else {
            finalHolder.itemView.setName(StringRes.device_common_sync);
        }
        // A listener is set again on each bind and reports the row's key, not its position; the
        // requested state is the opposite of what the switch shows, and the switch is not toggled
        // here.
        finalHolder.itemView.setOnSwitchClickListener(new CommonItem.OnSwitchClickListener() {
            @Override
            public void onCommonSwitchClick(View view) {
                if (listener != null) {
                    finalHolder.itemView.setLoadingVisible(true);
                    listener.onSwitchChanged(switchStates.keyAt(position), !finalHolder.itemView.isSwitchSelected());
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        CommonItem itemView;
    }

    public interface SwitchListener {
        public void onSwitchChanged(int pos, boolean newState);
    }
}
