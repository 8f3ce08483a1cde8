package app.device.legacy.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The channels of a device whose alarm messages can be switched on, one checkable row per
 * channel number.
 */
public class AlarmChannelAdapter extends BaseAdapter {
    private final Context context;
    private final List<Integer> channels = new ArrayList<>();
    private final Set<Integer> checked = new HashSet<>();

    /** The rows are the same for every device; the serial number is not needed to show them. */
    public AlarmChannelAdapter(Context context, String deviceSn) {
        this.context = context;
    }

    public void setData(List<Integer> channels) {
        this.channels.clear();
        if (channels != null) {
            this.channels.addAll(channels);
        }
        notifyDataSetChanged();
    }

    public void setChecked(int channel, boolean isChecked) {
        if (isChecked) {
            checked.add(channel);
        } else {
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
        row.setText(String.valueOf(channel + 1));
        row.setChecked(isChecked(channel));
        return row;
    }
}
