/*
 * Shows a checkable list of GeofenceDeviceItem rows and keeps each item's checked flag in step
 * with its checkbox. setDevices copies the given items into the adapter's own list and redraws. A
 * user toggle writes the new state back into that list, marks the adapter as changed and hands the
 * whole list to the registered OnSelectionChangedListener. Callers read isChanged to learn whether
 * the user touched any box since the adapter was made.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.yale.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceSelectAdapter extends RecyclerView.Adapter<DeviceSelectAdapter.DeviceViewHolder> {

    private List<GeofenceDeviceItem> devices = new ArrayList<>();
    /**
     * Turns true on the first user toggle and is never cleared in this class, so it reports any
     * edit for the adapter's whole lifetime.
     */
    private boolean changed = false;
    public boolean isChanged() {
        return changed;
    }

    /**
     * Copies the entries, so later changes to the caller's list do not reach the adapter; passing
     * null makes addAll throw NullPointerException.
     */
    public void setDevices(List<GeofenceDeviceItem> devices) {
        this.devices.clear();
        this.devices.addAll(devices);
        notifyDataSetChanged();
    }


    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        CheckBox checkBox;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_device_name);
            checkBox = itemView.findViewById(R.id.iv_device_check_switch);
        }
    }

    @NonNull
    @Override
    public DeviceSelectAdapter.DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.geofence_notification_setting_item, parent, false);
        DeviceSelectAdapter.DeviceViewHolder viewHolder = new DeviceSelectAdapter.DeviceViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceSelectAdapter.DeviceViewHolder holder, int position) {
        holder.nameText.setText(devices.get(position).getName());
        holder.checkBox.setVisibility(View.VISIBLE);
        // detach the recycled holder's listener so setChecked does not write into another item
        holder.checkBox.setOnCheckedChangeListener(null);
        // Runs while no listener is attached, so restoring the saved state neither sets changed
        // nor calls the selection listener.
        holder.checkBox.setChecked(devices.get(position).getChecked());

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changed = true;
                devices.get(position).setChecked(isChecked);
                if (listener != null) {
                    // Passes the adapter's own list, not a copy, so the receiver sees every item's
                    // current checked state.
                    listener.onSelectionChanged(devices);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        if (devices != null) {
            return devices.size();
        }
        return 0;
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(List<GeofenceDeviceItem> devices);
    }

    private DeviceSelectAdapter.OnSelectionChangedListener listener;

    public void setOnSelectionChangedListener(DeviceSelectAdapter.OnSelectionChangedListener listener) {
        this.listener = listener;
    }
}
