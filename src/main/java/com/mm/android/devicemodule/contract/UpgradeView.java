package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;

/**
 * View contract for an upgrade screen. Abstract calls show the UpgradeInfo and current version,
 * track status changes and the upgrading flag, open cancel and retry dialogs, handle dialog
 * buttons by request code, and set the result text. Six defaults do nothing, and createPresenter
 * sits on the view.
 */
public interface UpgradeView extends MvpView {
    default void setUpgradeEnabled(boolean enabled) {
    }

    default void showVersion(String version) {
    }

    default void showUpgradeStatus(UpgradeStatusInfo upgradeStatusInfo) {
    }

    default void onUpgradeStart() {
    }

    default void showUpgradeError(String reason) {
    }

    void showUpgradeInfo(UpgradeInfo upgradeInfo);

    default void hideUpgradeProgress() {
    }

    void setUpgrading(boolean bUpgrading);

    void onDialogButtonClick(int requestCode);

    void setCurrentVersion(String currentVersion);

    void onUpgradeStatusChanged(UpgradeStatusInfo info);

    void showCancelUpgradeDialog();

    void setResultUpgradeInfo(String info);

    void createPresenter();

    void showRetryDialog();
}
