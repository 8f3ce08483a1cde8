/*
 * Adapter that shows saved login accounts, one row per entry, with the user name and a delete
 * icon. A tap on delete is forwarded with the row's data and position to the listener set through
 * setOnAccountDeleteListener, and that listener is responsible for removing the entry.
 */
package com.mm.android.usermodule.login;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.LayoutRes;
import app.res.ViewIds;

import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;

import java.util.List;

public class LoginAccountAdapter extends BaseListAdapter<LoginAccountInfo> {
    /**
     * Null until a listener is set; taps on delete are ignored while it is null.
     */
    private OnAccountDeleteListener deleteListener;

    public LoginAccountAdapter(List<LoginAccountInfo> list, Context context) {
        super(LayoutRes.loginAccountItem, list, context);
    }

    @Override
    public void convert(ViewHolder vh, final LoginAccountInfo info, final int position, ViewGroup parent) {
        TextView accountName = (TextView) vh.getView(ViewIds.accountName);
        ImageView deleteImage = (ImageView) vh.getView(ViewIds.accountDelete);
        accountName.setText(info.userName);
        // A new click listener is attached each time a row is bound, so a recycled view always
        // reports the info and position of the row it currently shows.
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDelete(info, position);
                }
            }
        });
    }

    public void setOnAccountDeleteListener(OnAccountDeleteListener l) {
        this.deleteListener = l;
    }

    public interface OnAccountDeleteListener {
        void onDelete(LoginAccountInfo info, int position);
    }
}
