package app.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.yale.R;

import java.util.List;

/**
 * The messages linked to an alarm: name and time; tapping a row tells the view which one.
 */
public class LinkageMessageAdapter extends BaseListAdapter<UniLinkageMessageInfo> {
    /** The screen showing the list. */
    public interface LinkageMessageView {
        void onMessageItemClick(int index);
    }

    private final LinkageMessageView view;

    public LinkageMessageAdapter(int layoutId, List<UniLinkageMessageInfo> data, Context context, LinkageMessageView view) {
        super(layoutId, data, context);
        this.view = view;
    }

    public List<UniLinkageMessageInfo> getItems() {
        return getData();
    }


    @Override
    public void convert(ViewHolder holder, UniLinkageMessageInfo item, int position, ViewGroup parent) {
        setText(holder, R.id.alarm_content, item.getName());
        setText(holder, R.id.alarm_time, item.getTimeStr());
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view != null) {
                    view.onMessageItemClick(position);
                }
            }
        });
    }

    /** Shows the text in the view of the given id, when the row's layout has one. */
    static void setText(ViewHolder holder, int id, CharSequence text) {
        View view = holder.findView(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
