package app.device.legacy.module.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.olddevicemodule.share.AlarmLocalEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The alarm state of each channel of a device: one checkable row per channel number, checked
 * while the channel's alarm is on. The rows are those of AlarmChannelAdapter; tapping one asks
 * the alarm screen (AlarmLocalEvent) to switch that channel's local alarm push off when it is
 * checked, on when it is not.
 */
public class AlarmStateAdapter extends AlarmChannelAdapter {
    public AlarmStateAdapter(Context context, List<Integer> channels) {
        super(context, null);
        setData(channels);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        final int channel = getItem(position);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isCancelPush", isChecked(channel));
                bundle.putInt("channelNum", channel);
                EventBus.getDefault().post(new AlarmLocalEvent(bundle));
            }
        });
        return row;
    }
}
