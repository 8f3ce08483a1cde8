package app.module.core.message.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.SwipeListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.yale.R;

import java.util.List;

/**
 * The video messages of a channel: the device and its time; a row can be swiped to delete it.
 */
public class VideoMessageAdapter extends SwipeListAdapter<VideoMessageInfo> {
    public VideoMessageAdapter(int layoutId, List<VideoMessageInfo> data, Context context, OnItemChildClickListener listener) {
        super(layoutId, data, context, listener);
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        return true;
    }

    /** Closes a row left open, as before the list is reloaded. */
    public void resetState() {
        reset();
    }


    @Override
    public void convert(ViewHolder holder, VideoMessageInfo item, int position, ViewGroup parent) {
        setText(holder, R.id.push_message_title, item.getDeviceSnCode());
        setText(holder, R.id.push_message_time, item.getTimeStr());
    }

    /** Shows the text in the view of the given id, when the row's layout has one. */
    static void setText(ViewHolder holder, int id, CharSequence text) {
        View view = holder.findView(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
