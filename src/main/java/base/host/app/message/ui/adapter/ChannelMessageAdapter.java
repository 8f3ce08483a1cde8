package base.host.app.message.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.SwipeListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.yale.R;

import java.util.List;

/**
 * The latest message of each channel: the channel name, the latest alarm and its time, and the unread count; a row can be swiped.
 */
public class ChannelMessageAdapter extends SwipeListAdapter<UniChannelLatestMessageInfo> {
    public ChannelMessageAdapter(int layoutId, List<UniChannelLatestMessageInfo> data, Context context, OnItemChildClickListener listener) {
        super(layoutId, data, context, listener);
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        return true;
    }


    @Override
    public void convert(ViewHolder holder, UniChannelLatestMessageInfo item, int position, ViewGroup parent) {
        setText(holder, R.id.channel_name, item.getName());
        // the latest alarm: its title (or type) and time
        setText(holder, R.id.alarm_content, !TextUtils.isEmpty(item.getTitle()) ? item.getTitle() : item.getAlarmMessageType());
        setText(holder, R.id.alarm_time, item.getTime() > 0 ? DateUtils.formatTime(item.getTime(), "yyyy-MM-dd HH:mm:ss") : "");
        setText(holder, R.id.new_message_count, item.getUnReadCount() > 0 ? String.valueOf(item.getUnReadCount()) : "");
    }

    /** Shows the text in the view of the given id, when the row's layout has one. */
    static void setText(ViewHolder holder, int id, CharSequence text) {
        View view = holder.findView(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
