/*
 * Fills each row of the shared-account list with the account's target name and hooks the row's
 * delete view to the presenter, which receives the row position. The rows come from
 * BaseListAdapter and are filled in convert.
 */
package app.device.module.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.olddevicemodule.entity.SharedAccount;
import com.mm.android.yale.R;

import java.util.List;

/**
 * The accounts a device is shared with.
 */
public class ShareAccountAdapter extends BaseListAdapter<SharedAccount> {
    /**
     * Receives onSwitchChanged(position, true) when a row's delete view is tapped.
     */
    private final app.device.settings.ShareAccountPresenter2 presenter;

    public ShareAccountAdapter(int layoutId, List<SharedAccount> data, Context context, app.device.settings.ShareAccountPresenter2 presenter) {
        super(layoutId, data, context);
        this.presenter = presenter;
    }

    public void clear() {
        clearData();
    }


    @Override
    public void convert(ViewHolder holder, SharedAccount item, int position, ViewGroup parent) {
        setText(holder, R.id.accountName, item.getToAccount());
        // The row's delete removes this share.
        holder.findView(R.id.accountDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onSwitchChanged(position, true);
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
