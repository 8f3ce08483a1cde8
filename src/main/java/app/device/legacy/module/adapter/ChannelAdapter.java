/*
 * Turns a list of Channel objects into one-line rows, each showing the channel's name. The owner
 * can switch row picking off for every row at once, because isEnabled gives one answer for all
 * positions.
 */
package app.device.legacy.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.logic.db.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of a device by name, offline ones dimmed. Rows can be picked unless
 * setSelectable(false) was called.
 */
public class ChannelAdapter extends BaseAdapter {
    private final Context context;
    private final List<Channel> channels = new ArrayList<>();
    private boolean selectable = true;

    public ChannelAdapter(Context context, List<Channel> channels) {
        this.context = context;
        setData(channels);
    }

    /**
     * Copies the references into its own list, so later changes to the caller's list do not show.
     * It does not notify the list view, so call notifyDataSetChanged after replacing the data on
     * an adapter that is already attached.
     */
    public void setData(List<Channel> channels) {
        this.channels.clear();
        if (channels != null) {
            this.channels.addAll(channels);
        }
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public boolean isEnabled(int position) {
        return selectable;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Channel getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        Channel channel = getItem(position);
        row.setText(channel.getName());
        // An offline channel (status other than 1) is shown dimmed.
        row.setEnabled(channel.getOnlineStatus() == 1);
        return row;
    }
}
