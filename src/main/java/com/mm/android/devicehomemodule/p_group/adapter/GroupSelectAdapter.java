/*
 * Shows one checkbox row per DHGroup and writes each toggle back into that group's checked flag in
 * the list passed to setGroups, then calls OnGroupCheckedListener. The listener receives no
 * arguments, so it has to read the checked state from that same shared list.
 */
package com.mm.android.devicehomemodule.p_group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;
import app.resources.StringIds;

import com.mm.android.mobilecommon.entity.device.DHGroup;

import java.util.List;

public class GroupSelectAdapter extends RecyclerView.Adapter<GroupSelectAdapter.GroupViewHolder> {


    private List<DHGroup> groups;
    private Context context;
    private OnGroupCheckedListener listener;


    public GroupSelectAdapter(Context context){
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final GroupViewHolder holder, final int position) {

        // groups must be set before rows are bound; only getItemCount tolerates a null list.
        holder.title.setText(groups.get(position).getGroupName());
        // A recycled holder still carries the listener of its previous position
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(groups.get(position).isChecked());

        // The handler writes to the element at the position this row was bound with, then notifies
        // the listener only if one was set.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                groups.get(position).setChecked(isChecked);
                if(listener != null){
                    listener.onGroupChecked();
                }
            }
        });

    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.item_group_check, parent, false);
        GroupViewHolder viewHolder = new GroupViewHolder(view);
        return viewHolder;
    }

    public void setListener(OnGroupCheckedListener listener){
        this.listener = listener;
    }

    public void setGroups(List<DHGroup> groups){
        this.groups = groups;
    }

    @Override
    public int getItemCount() {
        // With no list set yet, the adapter reports zero rows instead of failing.
        if(groups != null) {
            return groups.size();
        }else{
            return 0;
        }
    }

    /**
     * Holds the title and checkbox, looked up once for each inflated row so that binding only sets
     * their values.
     */
    static class GroupViewHolder extends RecyclerView.ViewHolder{

        TextView title;
        CheckBox checkBox;


        GroupViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(StringIds.check_group_name);
            checkBox = itemView.findViewById(StringIds.check_group_box);

        }
    }

    public interface OnGroupCheckedListener{
        public void onGroupChecked();
    }
}
