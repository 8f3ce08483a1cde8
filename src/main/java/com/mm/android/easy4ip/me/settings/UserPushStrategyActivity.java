/*
 * Lets the user choose the Google push option and save it through a PushStrategyPresenter.
 * initView reads the current state from PushUtils, marks the row, records that state in
 * initialPushState and leaves the save button disabled. It also gives both title buttons to the
 * presenter, which then uses the SelectionView methods to read the choice, show or hide loading,
 * show a message or close the screen.
 */
package com.mm.android.easy4ip.me.settings;

import android.os.Bundle;
import android.view.View;

import lib.core.android.ui.inject.BindView;
import app.device.util2.PushUtils;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.me.settings.contract.SelectionView;
import com.mm.android.easy4ip.me.settings.presenter.PushStrategyPresenter;
import com.mm.android.yale.R;

public class UserPushStrategyActivity extends BaseActivity implements SelectionView, View.OnClickListener {
    @BindView(R.id.me_settings_user_push_strategy_title)
    private CommonTitle titleBar;
    @BindView(R.id.rl_google_push)
    private View googlePushView;

    private PushStrategyPresenter presenter;
    /**
     * The selection at open; each tap compares against it to decide whether to enable saving.
     */
    private boolean initialPushState;

    private void initView() {
        presenter = new PushStrategyPresenter(this, this);
        titleBar.setRightIcon(R.drawable.selector_common_title_save);
        // Save starts disabled, and only onGooglePushSelected enables it.
        titleBar.setRightEnable(false);
        titleBar.setLeftListener(presenter);
        titleBar.setRightListener(presenter);
        googlePushView.setOnClickListener(this);
        if (PushUtils.isGooglePushEnabled(this)) {
            googlePushView.setSelected(true);
        } else {
            googlePushView.setSelected(false);
        }
        initialPushState = googlePushView.isSelected();
    }

    private void setSaveEnabled(boolean enabled) {
        titleBar.setRightEnable(enabled);
    }

    /**
     * onClick passes the row itself, so the row ends up selected. Save is enabled when that
     * differs from the state at open, e.g. when the screen opened with push off.
     */
    private void onGooglePushSelected(View view) {
        googlePushView.setSelected(false);
        view.setSelected(true);
        if (googlePushView.isSelected() != initialPushState) {
            setSaveEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate, and initView runs after it.
        setContentView(R.layout.me_settings_user_push_strategy);
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void clearSelection() {
        finish();
    }

    @Override
    public void selectItem(int mainStringId) {
        showToast(getString(mainStringId));
    }

    @Override
    public void notifyDataChanged() {
        dismissLoading();
    }

    @Override
    public boolean isAllSelected() {
        // Reports whether the Google push row is selected, which is the choice the presenter
        // saves.
        return googlePushView.isSelected();
    }

    @Override
    public void selectAll() {
        showLoading("", false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_google_push:
                onGooglePushSelected(v);
                break;
        }
    }
}
