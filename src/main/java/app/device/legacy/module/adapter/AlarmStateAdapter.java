package app.device.legacy.module.adapter;

import android.content.Context;

import java.util.List;

/**
 * The alarm state of each channel of a device: one checkable row per channel number, checked
 * while the channel's alarm is on. The rows are those of AlarmChannelAdapter.
 */
public class AlarmStateAdapter extends AlarmChannelAdapter {
    public AlarmStateAdapter(Context context, List<Integer> channels) {
        super(context, null);
        setData(channels);
    }
}
