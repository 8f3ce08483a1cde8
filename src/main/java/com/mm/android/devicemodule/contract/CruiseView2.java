/*
 * View contract a presenter drives for cruise: it shows a CruiseConfig, switches between start and
 * stop states, shows or hides loading, can block cruise actions, and resets.
 */
package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;

public interface CruiseView2 extends MvpView {
    /**
     * 显示巡航配置
     * @param cruiseConfig 巡航配置
     */
    void showCruiseConfig(CruiseConfig cruiseConfig);

    void showCruiseLoading();

    void showCruiseStop();

    void showCruiseStart();

    /**
     * 设置是否能进行巡航操作
     * @param enabled true表示能，false表示不能
     */
    void setCruiseEnabled(boolean enabled);

    void hideCruiseLoading();

    void resetCruise();
}
