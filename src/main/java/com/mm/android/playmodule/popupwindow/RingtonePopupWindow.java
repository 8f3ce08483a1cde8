/*
 * Shows a popup list of ringtones and reports the one the user taps. The constructor inflates the
 * layout, then initViews wires the list to an adapter that starts empty, and finally the window is
 * made focusable and closable by touches outside it. setRingtones fills the adapter later. Taps on
 * a row go to the listener given to setListener.
 */
package com.mm.android.playmodule.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.provider.ProviderLocator;
import com.mm.android.mobilecommon.base.BasePopupWindow;

import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.adapter.RingtoneAdapter;

import java.util.ArrayList;
import java.util.List;

public class RingtonePopupWindow extends BasePopupWindow {

    /**
     * Callback for a tapped row. It is only called with a non-null item taken from the adapter at
     * the tapped position.
     */
    public interface OnRingtoneSelectedListener {
        void onRingtoneSelected(RingstoneConfig.RingBean ringBean);
    }

    private ListView listView;
    private RingtoneAdapter adapter;
    private RingtonePopupWindow.OnRingtoneSelectedListener ringtoneListener;

    public RingtonePopupWindow(Context context, int width, int height) {
        super(context, width, height);

        // Inflates with the application context from the provider, not the window's context. The
        // null parent means the layout root's own layout parameters are not applied.
        View view = LayoutInflater.from(ProviderLocator.getAppProvider().getAppContext()).inflate(LayoutIds.popup_ringtone_list, null);
        setContentView(view);

        initViews(view, context.getApplicationContext());

        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable so that touches outside the
        // content dismiss the window.
        setBackgroundDrawable(new BitmapDrawable());
    }

    private void initViews(View view, Context applicationContext) {
        // A tap on the root view, outside the list rows, closes the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listView = view.findViewById(PlayModuleResourceIds.ringtone_list);
        listView.setDivider(new ColorDrawable());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // With no listener set, or a null item at that position, the tap does nothing and
                // the popup stays open. Selecting a row does not itself dismiss the window.
                RingstoneConfig.RingBean ringBean = (RingstoneConfig.RingBean) adapter.getItem(position);
                if (ringtoneListener != null && ringBean != null) {
                    ringtoneListener.onRingtoneSelected(ringBean);
                }
            }
        });
        // The height is set after the drawable because setDivider resets the divider height to the
        // drawable's intrinsic height.
        listView.setDivider(applicationContext.getResources().getDrawable(DrawableIds.ringtone_divider));
        listView.setDividerHeight(1);

        // The list starts with no rows; rows appear only after setRingtones supplies data.
        adapter = new RingtoneAdapter(LayoutIds.item_ringtone, new ArrayList<>(), applicationContext);
        listView.setAdapter(adapter);

    }

    /**
     * Replaces the adapter's data and redraws the list. The call is synchronized on the window, so
     * concurrent callers apply one at a time. If no adapter exists yet, the call returns with no
     * effect.
     */
    public void setRingtones(List<RingstoneConfig.RingBean> ringtones) {
        synchronized (this) {
            if (adapter == null) {
                return;
            }
            adapter.setData(ringtones);
            adapter.notifyDataSetChanged();
        }
    }

    public void setListener(OnRingtoneSelectedListener listener) {
        ringtoneListener = listener;
    }

}
