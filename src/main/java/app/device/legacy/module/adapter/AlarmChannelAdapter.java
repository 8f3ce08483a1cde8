/*
 * Backs a multiple-choice list with one row per channel number, keeping the checked state in a set
 * keyed by channel number apart from the row list. The constructor or setData fills the rows, and
 * setChecked and isChecked drive the ticks. getView looks up each row's label in ChannelManager
 * every time the row is drawn.
 */
package app.device.legacy.module.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The channels of a device whose alarm messages can be switched on, one checkable row per
 * channel number, named as the device names the channel (else by its number from 1).
 */
public class AlarmChannelAdapter extends BaseAdapter {
    private final Context context;
    private final String deviceSn;
    private final List<Integer> channels = new ArrayList<>();
    /**
     * The set is keyed by channel number, not by row, so checks survive setData calls that reorder
     * or replace the rows. Numbers that are no longer listed stay in the set.
     */
    private final Set<Integer> checked = new HashSet<>();

    /** With a serial number, the rows start as that device's channels. */
    public AlarmChannelAdapter(Context context, String deviceSn) {
        this.context = context;
        this.deviceSn = deviceSn;
        if (deviceSn != null) {
            for (Channel channel : ChannelManager.getInstance().getChannels(deviceSn)) {
                channels.add(channel.getNum());
            }
        }
    }

    public void setData(List<Integer> channels) {
        this.channels.clear();
        if (channels != null) {
            this.channels.addAll(channels);
        }
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list, so call notifyDataSetChanged afterwards for the tick to show.
     */
    public void setChecked(int channel, boolean isChecked) {
        if (isChecked) {
            checked.add(channel);
        } else {
            // On a Set, remove(int) boxes the value to Integer and removes that value, unlike
            // List.remove(int), which would treat it as an index.
            checked.remove(channel);
        }
    }

    public boolean isChecked(int channel) {
        return checked.contains(channel);
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Integer getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
        int channel = getItem(position);
        String name = deviceSn == null ? "" : ChannelManager.getInstance().getChannelName(deviceSn, channel);
        // For example, channel 0 with no stored name reads as 1.
        row.setText(TextUtils.isEmpty(name) ? String.valueOf(channel + 1) : name);
        row.setChecked(isChecked(channel));
        return row;
    }
}
