/*
 * Shows the user-experience setting as the selected state of one view. UserExperiencePresenter
 * loads the setting, handles the back button and checkbox clicks, and drives the screen through
 * the ToggleView callbacks. isChecked reports the selected state to the presenter, showEmpty and
 * refresh show and dismiss a loading indicator, and showLoading closes the screen.
 */
package com.mm.android.easy4ip.me.settings;

import android.os.Bundle;
import android.view.View;

import lib.core.android.ui.inject.BindView;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.me.settings.contract.ToggleView;
import com.mm.android.easy4ip.me.settings.presenter.UserExperiencePresenter;
import com.mm.android.yale.R;

public class ExperienceActivity extends BaseActivity implements ToggleView {

    @BindView(R.id.me_settings_user_experience_checkbox)
    private View checkbox;
    @BindView(R.id.me_settings_user_experience_title)
    private CommonTitle titleBar;
    private UserExperiencePresenter presenter;

    private void initViews() {
        presenter = new UserExperiencePresenter(this, this);
        presenter.loadExperienceSetting();
        titleBar.setLeftListener(presenter);
        checkbox.setOnClickListener(presenter);
    }

    @Override
    public void showLoading() {
        finish();
    }

    @Override
    public void setEnabledState(boolean enabled) {
        checkbox.setSelected(enabled);
    }

    @Override
    public boolean isChecked() {
        return checkbox.isSelected();
    }

    @Override
    public void setMode(int strId) {
        showToast(getString(strId));
    }

    @Override
    public void refresh() {
        dismissLoading();
    }

    @Override
    public void showEmpty() {
        showLoading("", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and initViews runs last because it uses the
        // bound views.
        setContentView(R.layout.me_settings_user_experience);
        super.onCreate(savedInstanceState);
        initViews();
    }
}
