package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;

/**
 * Status arrives as UpgradeStatusInfo, upgrade details as UpgradeInfo, and failures as a reason
 * string.
 */
public interface UpgradeView extends MvpView {
    void setUpgradeEnabled(boolean enabled);

    void showVersion(String version);

    void showUpgradeStatus(UpgradeStatusInfo upgradeStatusInfo);

    void onUpgradeStart();

    void showUpgradeError(String reason);

    void showUpgradeInfo(UpgradeInfo upgradeInfo);

    /**
     * The only member here that removes upgrade progress.
     */
    void hideUpgradeProgress();
}
