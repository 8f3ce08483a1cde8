/*
 * Reacts to the confirm dialog for stopping a panorama build by asking the channel provider to
 * cancel the build for one window's channel. The answer goes to a ConfirmResultHandler kept on the
 * fragment. The clicked button index and side are not read.
 */
package com.mm.android.playmodule.liveplaybackmix;

import app.provider.ProviderLocator;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.playmodule.LayoutIds;

class ConfirmDialogListener implements MessageDialog.ButtonClickListener {
    final LivePlaybackMixFragment fragment;
    final int winId;

    ConfirmDialogListener(LivePlaybackMixFragment fragment, int winId) {
        this.fragment = fragment;
        this.winId = winId;
    }

    @Override
    public void onButtonClick(MessageDialog dialog, int index, boolean fromRight) {
        // A pending handler from an earlier request is cancelled and replaced, so the fragment
        // holds only the newest one.
        if (this.fragment.cancelBuildHandler != null) {
            this.fragment.cancelBuildHandler.cancel();
            this.fragment.cancelBuildHandler = null;
        }
        this.fragment.cancelBuildHandler = new ConfirmResultHandler(this);
        this.fragment.showProgressDialog(LayoutIds.progressDialog);
        ProviderLocator.getChannelProvider().cancelPanoramaBuild(this.fragment.getChannelUuid(winId), this.fragment.cancelBuildHandler);
    }
}
