package app.module.core.message.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.SwipeListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.yale.R;

import java.util.List;

/**
 * The messages sent to the user, and (through SystemMessageAdapter) the system messages: title, text and time.
 */
public class PersonalMessageAdapter<T extends UniMessageInfo> extends SwipeListAdapter<T> {
    public PersonalMessageAdapter(int layoutId, List<T> data, Context context) {
        super(layoutId, data, context);
    }

    @Override
    public boolean isSwipeEnabled(int position) {
        return false;
    }


    @Override
    public void convert(ViewHolder holder, T item, int position, ViewGroup parent) {
        setText(holder, R.id.push_message_title, item.getTitle());
        setText(holder, R.id.push_message_content, item.getContent());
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
