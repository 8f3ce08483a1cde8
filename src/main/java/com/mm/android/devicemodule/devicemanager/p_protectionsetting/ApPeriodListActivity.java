/*
 * Lists the guard periods of an accessory alongside an on/off switch, backed by an
 * ApAccessoriesPresenter. When the device reports the "NoPlan" ability, the period list and the
 * title's right button stay hidden and only the switch is used. The switch shows the state the
 * presenter reports through showSwitchState. An intent extra can lock it.
 */
package com.mm.android.devicemodule.devicemanager.p_protectionsetting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import app.provider.ProviderLocator;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.AlarmView;
import com.mm.android.devicemodule.contract.ApGuardView;
import com.mm.android.devicemodule.contract.TimeSlicePresenter;
import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodListActivity;
import com.mm.android.devicemodule.devicemanager.p_perioddetail.PeriodSettingActivity;
import com.mm.android.devicemodule.presenter2.ApAccessoriesPresenter;
import com.mm.android.mobilecommon.utils.ClickUtils;

public class ApPeriodListActivity<T extends ApGuardView> extends PeriodListActivity<T> implements AlarmView {
    protected ImageButton switchButton;


    @Override
    public TimeSlicePresenter createPresenter() {
        return new ApAccessoriesPresenter<>(this);
    }

    @Override
    protected Class<? extends PeriodSettingActivity> getSettingActivityClass(Bundle bundle) {
        // Puts the presenter's guard plan into the bundle the setting screen is launched with,
        // then names that screen.
        bundle.putSerializable("AP_GUARD_PLAN_INFO", presenter.getGuardPlan());
        return ApPeriodSettingActivity.class;
    }

    @Override
    protected void initData() {
        ProviderLocator.getStatisticsProvider().reportEvent("device_fittings_setDefence", "device_fittings_setDefence");
        setContentView(LayoutRes.activity_ap_period_list);
    }

    @Override
    protected void initListeners() {
        // Only devices without "NoPlan" get the base list setup and a visible list.
        if (!presenter.hasAbility("NoPlan")) {
            super.initListeners();
            listView.setVisibility(View.VISIBLE);
        } else {
            createAnchorView();
            titleBar.setVisibleRight(View.GONE);
        }
        switchButton = findViewById(IdRes.ap_switch);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the opposite of the current selected state; the button itself changes only
                // when the presenter calls showSwitchState.
                presenter.setEnabled(!switchButton.isSelected());
            }
        });
        // Shows the presenter's current value straight away, before loadStatus refreshes it.
        showSwitchState(presenter.isApEnabled());
        presenter.loadStatus();
        if (getIntent() != null) {
            Bundle extra = getIntent().getExtras();
            if (extra != null && extra.getBoolean("IS_DISABLE_PERIOD_SETTING", false)) {
                // Only the switch is disabled here; the period list keeps its listeners.
                ClickUtils.setViewsEnabled(false, switchButton);
            }
        }
    }

    @Override
    protected View createAnchorView() {
        super.createAnchorView();
        if (titleBar != null) {
            titleBar.setTitleCenter(StringRes.ap_period_title);
        }
        return titleBar;
    }

    @Override
    public void showSwitchState(boolean isSwitchChecked) {
        switchButton.setSelected(isSwitchChecked);
    }
}
