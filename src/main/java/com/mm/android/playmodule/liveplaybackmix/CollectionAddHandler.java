/*
 * Handles the answer to an add-favorite request for one video window. On success it adds the new
 * point to that window's stored favorites list, refreshes the favorites list and selects the last
 * entry; on failure it shows a toast. All UI state is reached through the CollectionClickListener
 * that sent the request. A posted ScrollToBottomTask scrolls the enclosing view at the end.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.os.Message;

import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.PlayModuleResourceIds2;
import com.mm.android.playmodule.liveplaybackmix.entity.FavAdapterItemBean;

import java.util.ArrayList;
import java.util.Iterator;

class CollectionAddHandler extends ErrorHandler {
    final CollectionClickListener clickListener;
    /**
     * Window the request was made for; the answer is applied only while this is still the selected
     * window.
     */
    final int winId;
    /**
     * Name typed by the user, used for the duplicate check and as the new item's name.
     */
    final String name;

    CollectionAddHandler(CollectionClickListener l, int winId, String name) {
        this.clickListener = l;
        this.winId = winId;
        this.name = name;
    }

    @Override
    public void processMessage(Message msg) {
        // The answer is dropped once the fragment or its video view is gone, since every later
        // step touches them.
        if (!this.clickListener.fragment.isReady()) {
            return;
        }
        if (this.clickListener.fragment.getVideoView() == null) {
            return;
        }
        // 8 is View.GONE. The loading bar and progress dialog are cleared before the window check,
        // so they close even when the answer is then ignored.
        ClickUtils.setVisibility(this.clickListener.fragment.loadingBar, 8);
        this.clickListener.fragment.dismissProgressDialog();
        // If the user selected another window while the request ran, the list and selection are
        // left alone because they belong to the old window.
        if (this.winId != this.clickListener.fragment.getVideoView().getSelectedWinID()) {
            return;
        }
        // what == 1 marks success; msg.obj then holds the point info string stored in the new
        // item.
        if (msg.what == 1) {
            String info = (String) msg.obj;
            Logger2.debug("PTZ", info);
            ArrayList<FavAdapterItemBean> items = (ArrayList) this.clickListener.fragment.getVideoView().getWindowProperty(this.winId, "COLLECTION_POINT_INFOS");
            if (this.clickListener.inputDialog.isVisible()) {
                this.clickListener.inputDialog.dismiss();
            }
            LivePlaybackMixFragment livePlaybackMixFragment = this.clickListener.fragment;
            livePlaybackMixFragment.setEnabledWithAlpha(livePlaybackMixFragment.favoriteButton, true);
            // A window with no favorites yet has no stored list, so a new one is created and
            // stored below.
            if (items == null) {
                items = new ArrayList();
            }
            // The item is appended only when no existing item has the same name; with a duplicate
            // the list stays as it was.
            boolean containsName = false;
            if (items.size() > 0) {
                Iterator it = items.iterator();
                while (it.hasNext()) {
                    if (this.name.equals(((FavAdapterItemBean) it.next()).getName())) {
                        containsName = true;
                    }
                }
            }
            if (!containsName) {
                items.add(new FavAdapterItemBean(this.name, info, this.clickListener.fragment.getDeviceSn(this.winId)));
            }
            // Writing the list back makes a newly created list the window's property.
            this.clickListener.fragment.getVideoView().setWindowProperty(this.winId, "COLLECTION_POINT_INFOS", items);
            ClickUtils.setVisibility(this.clickListener.fragment.emptyFavText, 8);
            if (this.clickListener.fragment.favRecyclerView != null) {
                this.clickListener.fragment.favRecyclerView.setVisibility(0);
            }
            // Without an adapter the fragment builds the list itself; otherwise the adapter gets
            // the items. Either way the last index is selected, e.g. 3 items plus the new one
            // gives size 4 and selection 3.
            if (this.clickListener.adapter == null) {
                this.clickListener.fragment.showFavorites(this.clickListener.recyclerView, items);
                this.clickListener.fragment.selectFavorite(this.clickListener.fragment.favAdapter, items.size() - 1);
            } else {
                this.clickListener.adapter.setItems(items);
                this.clickListener.fragment.selectFavorite(this.clickListener.adapter, items.size() - 1);
            }
            // Posting defers the scroll to the view's message queue, after this handler returns.
            if (this.clickListener.fragment.addFavoriteButton != null) {
                this.clickListener.fragment.addFavoriteButton.post(new ScrollToBottomTask(this));
            }
        } else {
            // Any other what value is treated as a failed request.
            this.clickListener.fragment.showToastInfo(PlayModuleResourceIds2.requestFailed);
        }
    }
}
