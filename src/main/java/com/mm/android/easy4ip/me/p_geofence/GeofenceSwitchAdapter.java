/*
 * Lists devices with one switch per row, and the mode decides what the switch means. In mode 1 it
 * shows and toggles each item's arrive flag, in mode 2 its leave flag, and any other mode sets
 * only the name. A tap flips the ImageView's selected state, writes it into the item and raises
 * arriveChanged or leaveChanged, which callers read through isArriveChanged and isLeaveChanged.
 * These dirty flags stay set until a caller clears them through the setters.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.yale.R;

import java.util.ArrayList;
import java.util.List;

public class GeofenceSwitchAdapter extends RecyclerView.Adapter<GeofenceSwitchAdapter.SwitchViewHolder> {


    private List<GeofenceDeviceItem> devices = new ArrayList<>();
    /**
     * Set by the constructor and replaced by each setDevices call, so the last type given decides
     * how rows bind.
     */
    private int mode = 0;
    private boolean arriveChanged = false;
    private boolean leaveChanged = false;

    public boolean isArriveChanged() {
        return arriveChanged;
    }

    public boolean isLeaveChanged() {
        return leaveChanged;
    }

    public GeofenceSwitchAdapter(int type) {
        this.mode = type;
    }

    public void setDevices(List<GeofenceDeviceItem> devices, int type) {
        this.mode = type;
        this.devices.clear();
        // Copies the list, but the items themselves are shared, so a toggle also changes the
        // caller's GeofenceDeviceItem objects.
        this.devices.addAll(devices);
        notifyDataSetChanged();
    }


    public class SwitchViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        CheckBox checkBox;
        /**
         * Used in modes 1 and 2, where checkBox is hidden.
         */
        ImageView alarmSwitch;

        public SwitchViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_device_name);
            alarmSwitch = itemView.findViewById(R.id.iv_device_alarm_switch);
            checkBox = itemView.findViewById(R.id.iv_device_check_switch);
        }
    }

    @NonNull
    @Override
    public GeofenceSwitchAdapter.SwitchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.geofence_notification_setting_item, parent, false);
        SwitchViewHolder viewHolder = new SwitchViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull SwitchViewHolder holder, int position) {
        holder.nameText.setText(devices.get(position).getName());
        if (mode == 1) {
            holder.checkBox.setVisibility(View.GONE);
            holder.alarmSwitch.setVisibility(View.VISIBLE);
            // Restoring selected from the item makes a recycled row show this item's state rather
            // than the previous one's.
            holder.alarmSwitch.setSelected(devices.get(position).getArrive());
            holder.alarmSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setArriveChanged(true);
                    // Flip first, then store: for an item with arrive false, the switch becomes
                    // selected and setArrive(true) is written.
                    view.setSelected(!view.isSelected());
                    devices.get(position).setArrive(view.isSelected());
                }
            });
        } else if (mode == 2) {
            holder.checkBox.setVisibility(View.GONE);
            holder.alarmSwitch.setVisibility(View.VISIBLE);
            holder.alarmSwitch.setSelected(devices.get(position).getLeave());
            holder.alarmSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setLeaveChanged(true);
                    view.setSelected(!view.isSelected());
                    devices.get(position).setLeave(view.isSelected());
                }
            });
        }
    }

    public void setArriveChanged(boolean arriveChanged) {
        this.arriveChanged = arriveChanged;
    }

    @Override
    public int getItemCount() {
        if (devices != null) {
            return devices.size();
        }
        return 0;
    }

    public void setLeaveChanged(boolean leaveChanged) {
        this.leaveChanged = leaveChanged;
    }
}
