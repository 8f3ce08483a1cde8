/*
 * Opens the per-row action dialog when the settings icon is tapped. One instance is made for each
 * bound row and keeps that row's bean, which NameDialogCallback reads to rename or delete the
 * point.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.view.View;

import com.mm.android.playmodule.liveplaybackmix.dialog.ActionDialog;
import com.mm.android.playmodule.liveplaybackmix.entity.FavAdapterItemBean;

class RenameClickListener implements View.OnClickListener {
    final FavoritePointAdapter adapter;
    final FavAdapterItemBean bean;

    RenameClickListener(FavoritePointAdapter adapter, FavAdapterItemBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {
        ActionDialog dialog = new ActionDialog();
        dialog.setActionListener(new NameDialogCallback(this));
        dialog.show(adapter.fragment.getFragmentManager(), "CollectionPointNameDialog");
    }
}
