/*
 * Shows a device's channels as checkable rows, each checked when its position is marked flipped.
 * The constructor copies the given channels into a list of its own, so later adds or removals on
 * the caller's list do not show here. setFlipState records a state by position, and tapping a row
 * only passes that position to the listener. The listener has to call setFlipState and refresh the
 * list before the check mark changes.
 */
package app.device.settings.ui.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.mm.android.logic.db.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of a device with their picture flip state; tapping a row asks the listener to
 * switch that channel.
 */
public class VideoFlipAdapter extends BaseAdapter {

    public interface FlipListener {
        void onChannelSelected(int index);
    }

    private final Context context;
    private final List<Channel> channels = new ArrayList<>();
    /**
     * Keyed by row position. A position that was never set reads as not flipped.
     */
    private final SparseBooleanArray flipped = new SparseBooleanArray();
    private FlipListener listener;

    public VideoFlipAdapter(Context context, List<Channel> channels) {
        this.context = context;
        // A null list gives an adapter with no rows.
        if (channels != null) {
            this.channels.addAll(channels);
        }
    }

    public void setListener(FlipListener listener) {
        this.listener = listener;
    }

    public void setFlipState(int index, boolean isFlipped) {
        flipped.put(index, isFlipped);
    }

    public boolean isFlipped(int index) {
        return flipped.get(index, false);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Only the platform multiple-choice layout is inflated,
        // and its root is a CheckedTextView, so the cast holds.
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
        row.setText(getItem(position).getName());
        row.setChecked(isFlipped(position));
        // Set again on every bind, so a recycled row reports its current position rather than the
        // one it was first built for.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChannelSelected(position);
                }
            }
        });
        return row;
    }
}
