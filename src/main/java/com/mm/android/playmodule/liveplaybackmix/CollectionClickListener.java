/*
 * Handles the click that confirms a new favorite's name. The name comes from the clicked view's
 * tag and is checked against the selected window's stored favorites. A new name is sent to the
 * device provider as a collection point for that window's device and channel. The answer goes to a
 * CollectionAddHandler, which reads this listener's fragment, dialog, adapter and list view.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorreno.videoview.command.BasePlaySource;
import com.mm.android.mobilecommon.entity.CollectionPointInfo;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds2;
import com.mm.android.playmodule.liveplaybackmix.adapter.FavoriteAdapter;
import com.mm.android.playmodule.liveplaybackmix.dialog.InputNameDialog;
import com.mm.android.playmodule.liveplaybackmix.entity.FavAdapterItemBean;

import app.provider.ProviderLocator;

import java.util.ArrayList;

class CollectionClickListener implements View.OnClickListener {
    final LivePlaybackMixFragment fragment;
    /**
     * Channel id sent with the name in the CollectionPointInfo.
     */
    final String channelUuid;
    final InputNameDialog inputDialog;
    /**
     * May be null; CollectionAddHandler then lets the fragment build the list itself.
     */
    final FavoriteAdapter adapter;
    final RecyclerView recyclerView;

    CollectionClickListener(LivePlaybackMixFragment fragment, String channelUuid, InputNameDialog dialog, FavoriteAdapter adapter, RecyclerView recyclerView) {
        this.fragment = fragment;
        this.channelUuid = channelUuid;
        this.inputDialog = dialog;
        this.adapter = adapter;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClick(View view) {
        // The name must already be stored as the view's tag; an empty or missing tag only shows a
        // toast.
        String name = (String) view.getTag();
        if (TextUtils.isEmpty(name)) {
            this.fragment.showToastInfo(PlayModuleResourceIds2.favoriteNameEmpty);
        } else if (this.fragment.getVideoView() == null) {
        } else {
            // The request targets the window selected at click time; the handler later compares
            // against this id.
            int winId = this.fragment.getVideoView().getSelectedWinID();
            BasePlaySource source = (BasePlaySource) this.fragment.getVideoView().getPlaySource(winId);
            // Without a play source there is no device serial or channel to save the point to.
            if (source == null) {
                return;
            }
            ArrayList<FavAdapterItemBean> list = (ArrayList) this.fragment.getVideoView().getWindowProperty(winId, "COLLECTION_POINT_INFOS");
            // With no stored favorites there is nothing to clash with, so the request is sent at
            // once.
            if (list == null || list.size() <= 0) {
                // 0 is View.VISIBLE; the bar and progress dialog stay up until
                // CollectionAddHandler clears them.
                if (this.fragment.loadingBar != null) {
                    this.fragment.loadingBar.setVisibility(0);
                }
                this.fragment.showProgressDialog(LayoutIds.progressDialog);
                ProviderLocator.getDeviceProvider().addCollectionPoint(source.getDeviceSn(), source.getChannelIndex(), new CollectionPointInfo((String) view.getTag(), channelUuid), new CollectionAddHandler(this, winId, name));
                return;
            }
            // Names are compared exactly, case included; a match shows a toast and sends no
            // request.
            for (FavAdapterItemBean item : list) {
                if (name.equals(item.getName())) {
                    this.fragment.showToastInfo(PlayModuleResourceIds2.favoriteNameExists);
                    return;
                }
            }
            if (this.fragment.loadingBar != null) {
                this.fragment.loadingBar.setVisibility(0);
            }
            this.fragment.showProgressDialog(LayoutIds.progressDialog);
            ProviderLocator.getDeviceProvider().addCollectionPoint(source.getDeviceSn(), source.getChannelIndex(), new CollectionPointInfo((String) view.getTag(), channelUuid), new CollectionAddHandler(this, winId, name));
        }
    }
}
