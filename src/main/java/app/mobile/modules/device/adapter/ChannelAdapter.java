package app.mobile.modules.device.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.logic.db.Channel;
import com.mm.android.yale.R;

import java.util.List;

/**
 * The channels of a device on the cloud storage screen: the channel name.
 */
public class ChannelAdapter extends BaseListAdapter<Channel> {
    public ChannelAdapter(int layoutId, List<Channel> data, Context context) {
        super(layoutId, data, context);
    }


    @Override
    public void convert(ViewHolder holder, Channel item, int position, ViewGroup parent) {
        setText(holder, R.id.channel_name, item.getName());
    }

    /** Shows the text in the view of the given id, when the row's layout has one. */
    static void setText(ViewHolder holder, int id, CharSequence text) {
        View view = holder.findView(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
