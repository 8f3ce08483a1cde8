/*
 * Handles the confirm tap of the rename input dialog for one favorite point. It checks the entered
 * name against the fragment's point list and then asks the play provider to rename the point on
 * the device channel. It reaches the fragment through nameDialogCallback, renameClickListener and
 * adapter. It hands itself and the new name to a RenameResponseCallback, which finishes the flow
 * when the provider answers.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.text.TextUtils;
import android.view.View;

import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds2;
import com.mm.android.playmodule.liveplaybackmix.dialog.InputNameDialog;
import com.mm.android.playmodule.liveplaybackmix.entity.FavAdapterItemBean;

import app.provider.ProviderLocator;

class ConfirmNameClickListener implements View.OnClickListener {
    final NameDialogCallback nameDialogCallback;
    final InputNameDialog dialog;

    ConfirmNameClickListener(NameDialogCallback nameDialogCallback, InputNameDialog dialog) {
        this.nameDialogCallback = nameDialogCallback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The new name is carried as the clicked view's tag; a null or empty tag only shows an
        // error toast.
        String name = (String) v.getTag();
        if (TextUtils.isEmpty(name)) {
            nameDialogCallback.renameClickListener.adapter.fragment.showErrorToast(PlayModuleResourceIds2.fav_point_name_empty);
        } else {
            if (nameDialogCallback.renameClickListener.adapter.fragment.points != null && nameDialogCallback.renameClickListener.adapter.fragment.points.size() > 0) {
                // Every point is checked, including the one being renamed, so confirming the
                // unchanged name is rejected as already existing.
                for (FavAdapterItemBean point : nameDialogCallback.renameClickListener.adapter.fragment.points) {
                    if (name.equals(point.getName())) {
                        nameDialogCallback.renameClickListener.adapter.fragment.showErrorToast(PlayModuleResourceIds2.fav_point_name_exists);
                        return;
                    }
                }
            }
            // The progress shown here is cleared by RenameResponseCallback through onComplete.
            nameDialogCallback.renameClickListener.adapter.fragment.onProgress(LayoutIds.loading_progress);
            ProviderLocator.getPlayProvider().renameCollectionPoint(nameDialogCallback.renameClickListener.adapter.fragment.deviceSnCode, nameDialogCallback.renameClickListener.adapter.fragment.channelIndex,
                    nameDialogCallback.renameClickListener.bean.getName(), name, new RenameResponseCallback(this, name));
        }
    }
}
