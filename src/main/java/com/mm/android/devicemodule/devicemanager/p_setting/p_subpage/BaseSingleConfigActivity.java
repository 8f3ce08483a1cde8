/*
 * Shows one setting as a tappable row with a description and a wheel picker; subclasses supply the
 * texts through createConfig and the data source through createPresenter. The presenter loads the
 * option list and current value, drives the row through the EmptyStateView callbacks, and receives
 * the picked index to save. Setup depends on order: the presenter from initExtra must exist before
 * initViews parses the intent, the config from initViews must exist before initListeners and
 * createAnchorView read it, and the layout from initData must be set before views are looked up.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.EmptyStateView;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.presenter2.SettingPresenter;
import com.mm.android.mobilecommon.dialog.WheelPickerDialog;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;

//单配置页面
public abstract class BaseSingleConfigActivity<T extends SettingPresenter> extends BaseManagerFragmentActivity<T> implements EmptyStateView, CommonTitle.OnTitleClickListener, View.OnClickListener {

    protected CommonTitle titleBar;
    protected CommonItem itemView;
    protected TextView valueView;
    protected WheelPickerDialog dialog;
    protected ItemConfig config;
    /**
     * Fallback with every text empty, used when createConfig returns null so the getters still
     * return empty strings rather than failing on a null config.
     */
    protected final ItemConfig defaultConfig = new ItemConfig("", "", "", "");

    @Override
    public void setEnabledState(boolean enabled) {
        itemView.setClickable(enabled);
    }

    @Override
    public void onDialogResult(int then) {
        // Only result 0 leaves the page; any other value keeps it open.
        if (then == 0) {
            onBackPressed();
        }
    }

    @Override
    public void showEmpty() {
        itemView.setName(StringRes.config_value_empty);
    }

    @Override
    public void showTitle(String title) {
        // Appends the configured unit to the value, e.g. "30" with unit "s" shows "30s".
        itemView.setName(title + config.getUnit());
    }

    @Override
    public void hideContent() {
        finish();
    }

    @Override
    public void showError() {
        // Closes a still-open picker on failure and drops the reference; showPicker creates a new
        // dialog on each use.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    @Override
    protected void initViews() {
        presenter.parseIntent(getIntent());
        config = createConfig();
        if (config == null) config = defaultConfig;
    }

    @Override
    protected void initData() {
        setContentView(LayoutRes.activity_single_config);

    }

    @Override
    public void initExtra() {
        presenter = createPresenter();
    }

    abstract T createPresenter();

    private void showPicker(int selectedIndex) {
        // Offers the presenter's option items with the row name as heading and the unit beside
        // each value, preselecting the given index.
        dialog = WheelPickerDialog.newInstance(config.getName(), config.getUnit(), presenter.getOption().getItems(), selectedIndex);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                int currentIndex = dialog.getSelectedIndex();
                presenter.saveOption(currentIndex);
            }
        });
        dialog.show(getSupportFragmentManager(), "BaseSingleConfigActivity");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.config_item) {//点击项目
            // No option list yet: request it again rather than open a picker without items.
            if (presenter.getOption() == null) {
                presenter.loadOptions();
            }
            else {
                showPicker(presenter.getCurrentIndex());
            }
        }

    }

    @Override
    protected void initListeners() {
        super.initListeners();

        itemView = findViewById(IdRes.config_item);
        itemView.setSubVisible(true);
        itemView.setLoadingVisible(true);
        itemView.setOnClickListener(this);
        // The row starts untappable with its loading indicator shown; setEnabledState is what
        // makes it clickable.
        itemView.setClickable(false);
        itemView.setTitle(config.getName());

        valueView = findViewById(IdRes.config_description);
        valueView.setText(config.getSummary());

        // The first load starts only after the row and description are set up, because the
        // presenter's callbacks write into itemView.
        presenter.loadOptions();

    }

    @Override
    protected View createAnchorView() {

        titleBar = findViewById(IdRes.config_title_bar);
        titleBar.setLeftIcon(DrawableRes.title_back, 0, 0);
        titleBar.setOnTitleClickListener(this);
        titleBar.setTitleTextCenter(config.getTitle());

        return titleBar;

    }

    abstract ItemConfig createConfig();

    @Override
    public void showItemLoading(boolean show) {
        itemView.setLoadingVisible(show);
    }

    /** The item's loading: the presenter hides it when the loaded value comes. */
    @Override
    public void setVisible(boolean visible) {
        itemView.setLoadingVisible(visible);
    }

    /**
     * Mutable text bundle for the page: title for the title bar, name for the row and picker
     * heading, unit appended to values, summary for the description text. Setters return the same
     * instance so subclasses can chain them.
     */
    protected class ItemConfig {
        String title = "", name = "", unit = "";
        String summary = "";

        protected ItemConfig() {

        }

        protected ItemConfig(String title, String name, String unit, String summary) {
            this.title = title;
            this.name = name;
            this.unit = unit;
            this.summary = summary;
        }

        protected String getSummary() {
            return summary;
        }

        protected String getName() {
            return name;
        }

        protected String getTitle() {
            return title;
        }

        protected String getUnit() {
            return unit;
        }

        protected ItemConfig setSummary(String summary) {
            this.summary = summary;
            return this;
        }

        protected ItemConfig setName(String name) {
            this.name = name;
            return this;
        }

        protected ItemConfig setTitle(String title) {
            this.title = title;
            return this;
        }

        protected ItemConfig setUnit(String unit) {
            this.unit = unit;
            return this;
        }
    }

}
