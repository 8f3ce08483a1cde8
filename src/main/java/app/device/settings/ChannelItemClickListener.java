/*
 * Handles taps in a channel list by fetching the Channel at the tapped position. Type 202 opens
 * that channel's settings screen, 203 selects its number in the option view and shows the options,
 * and other types do nothing. setChannels must run before any tap, and setView too for type 203.
 */
package app.device.settings;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.mm.android.logic.db.Channel;
import com.mm.android.olddevicemodule.share.utils.ActivityNavigator;
import com.mm.android.olddevicemodule.view.callback.OptionListView;

import java.util.ArrayList;

public class ChannelItemClickListener implements AdapterView.OnItemClickListener {
    private Activity activity;
    private OptionListView view;
    private ArrayList<Channel> channels;
    private int channelType;

    public ChannelItemClickListener(Activity activity, int channelType) {
        this.activity = activity;
        this.channelType = channelType;
    }

    public void setView(OptionListView view) {
        this.view = view;
    }

    public void setChannels(ArrayList<Channel> channels) {
        this.channels = channels;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Channel channel = this.channels.get(position);
        switch (this.channelType) {
            case 202:
                ActivityNavigator.openChannelSettings(this.activity, channel.getDeviceSN(), channel.getName(), channel.getNum(), 202);
                break;
            case 203:
                this.view.selectOption(channel.getNum());
                this.view.showOptions();
        }

    }
}
