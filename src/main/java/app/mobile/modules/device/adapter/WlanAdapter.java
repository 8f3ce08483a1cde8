package app.mobile.modules.device.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.olddevicemodule.entity.WlanInfo;
import com.mm.android.yale.R;

import java.util.List;

/**
 * The Wi-Fi networks a device sees: name and signal quality.
 */
public class WlanAdapter extends BaseListAdapter<WlanInfo> {
    public WlanAdapter(int layoutId, List<WlanInfo> data, Context context) {
        super(layoutId, data, context);
    }


    @Override
    public void convert(ViewHolder holder, WlanInfo item, int position, ViewGroup parent) {
        setText(holder, R.id.tv_wifi_ssid, item.getWlanSSID());
        View signal = holder.findView(R.id.iv_wifi_signal);
        if (signal != null) {
            // Quality 0..100 shown as the signal icon's level.
            if (signal instanceof android.widget.ImageView) {
                ((android.widget.ImageView) signal).setImageLevel(item.getWlanQuality());
            }
        }
    }

    /** Shows the text in the view of the given id, when the row's layout has one. */
    static void setText(ViewHolder holder, int id, CharSequence text) {
        View view = holder.findView(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
