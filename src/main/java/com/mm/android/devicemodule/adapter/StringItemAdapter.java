/*
 * Binds plain string rows for BaseListAdapter, each shown in one text view with a white list
 * background.
 */
package com.mm.android.devicemodule.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;

import java.util.List;

public class StringItemAdapter extends BaseListAdapter<String> {

    public StringItemAdapter(int layoutId, List<String> data, Context mContext) {
        super(layoutId, data, mContext);
    }

    @Override
    public void convert(ViewHolder helper, String item, int position, ViewGroup parent) {
        TextView textView = (TextView) helper.findView(IdRes.item_tetx_content);
        // The background is set on every bind so that reused views get it too.
        textView.setBackgroundResource(DrawableRes.device_item_white_list_background);
        // A null entry is shown as empty text.
        textView.setText(item == null ? "" : item);
    }

}
