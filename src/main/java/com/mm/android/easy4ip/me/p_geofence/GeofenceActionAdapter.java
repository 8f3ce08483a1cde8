/*
 * Shows, for each geofence preset device, its name and whether its action for the user's current
 * geofence state is ON or OFF. The current state is the "arrive" or "leave" string that
 * GeofenceIntentService stores in preferences under the user's email plus "GEOFENCE_STATE".
 * setItems copies the given list into the adapter's own list and redraws.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.entity.GeofencePresetInfo;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.usermodule.provider.UserManager;
import com.mm.android.yale.R;

import java.util.ArrayList;
import java.util.List;

public class GeofenceActionAdapter extends RecyclerView.Adapter<GeofenceActionAdapter.ViewHolder> {

    private Context context;
    /**
     * Owned list: setItems clears and refills it rather than keeping the caller's list.
     */
    private List<GeofencePresetInfo.PresetInfo.DeviceInfo> items = new ArrayList<>();

    public void setItems(List<GeofencePresetInfo.PresetInfo.DeviceInfo> items) {
        this.items.clear();
        // A null argument leaves the adapter empty.
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** See setItems. */
    public void setDevices(List<GeofencePresetInfo.PresetInfo.DeviceInfo> items) {
        setItems(items);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.nameView.setText(items.get(position).getDeviceName());
        // Holders are recycled, so the status is cleared first. If no action matches the stored
        // state, the row keeps an empty status.
        holder.actionView.setText("");
        for (GeofencePresetInfo.PresetInfo.ActionInfo aItem : items.get(position).getActionList()) {
            // context is set in onCreateViewHolder, which runs for a holder before that holder is
            // bound, so it is set here.
            String state = PreferenceHelper.getInstance(context).getString(UserManager.getInstance().getEmail2() + "GEOFENCE_STATE");
            // Only an action whose type equals the stored state sets the text. For example, state
            // "leave" with actions arrive (enabled) and leave (disabled) shows OFF in c42. If
            // several actions match, the last one wins.
            if (aItem.getType().equals("arrive") && state.equals("arrive")) {
                if (aItem.isEnable()) {
                    holder.actionView.setText("ON");
                    holder.actionView.setTextColor(context.getResources().getColor(R.color.c10));
                } else {
                    holder.actionView.setText("OFF");
                    holder.actionView.setTextColor(context.getResources().getColor(R.color.c42));
                }
            }
            if (aItem.getType().equals("leave") && state.equals("leave")) {
                if (aItem.isEnable()) {
                    holder.actionView.setText("ON");
                    holder.actionView.setTextColor(context.getResources().getColor(R.color.c10));
                } else {
                    holder.actionView.setText("OFF");
                    holder.actionView.setTextColor(context.getResources().getColor(R.color.c42));
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context is saved here for use in onBindViewHolder.
        this.context = parent.getContext();
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.geofence_action_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView actionView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_device_name);
            actionView = itemView.findViewById(R.id.tv_action);
        }

    }
}
