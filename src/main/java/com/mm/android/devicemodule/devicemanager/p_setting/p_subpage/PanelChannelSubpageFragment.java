/*
 * Shows a channel settings screen with a tracking row and a collapsible panel. newInstance puts
 * the DHChannel into the arguments, and initListeners binds a SmartTrackPresenter to the tracking
 * row. setToggleState, the ToggleView2 callback, creates an AutoZoomFocusPresenter for the panel
 * on demand and shows or hides the panel. onDestroyView unbinds both rows and clears the panel
 * presenter, so a new view builds a fresh one. The title bar's index-0 click sends the host back.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.ToggleView2;
import com.mm.android.devicemodule.databinding.SettingBindingBase;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.AutoZoomFocusPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.BasePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.SmartTrackPresenter;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class PanelChannelSubpageFragment<T extends Presenter> extends BaseManagerFragment<T> implements ToggleView2, CommonTitle.OnTitleClickListener {
    protected CommonTitle titleBar;

    protected View rootView;

    /**
     * Container for the auto zoom/focus setting. It starts hidden and is only shown by
     * setToggleState.
     */
    protected View panelView;


    @Override
    public void initExtra() {

    }

    @Override
    public void onCommonTitleClick(int index) {
        // Only index 0 acts: it forwards to the host's back handling. Any other index is ignored.
        if (0 == index) {
            if (getHostActivity() != null) {
                getHostActivity().onBackPressed();
            }
        }
    }

    /**
     * Stores the channel under "DHCHANNEL_INFO", which initListeners and setToggleState both read.
     */
    public static PanelChannelSubpageFragment newInstance(DHChannel targetEntity) {
        PanelChannelSubpageFragment channelSetFragment = new PanelChannelSubpageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHCHANNEL_INFO", targetEntity);
        channelSetFragment.setArguments(bundle);
        return channelSetFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.setting_channel_panel_layout,container,false);
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        panelView = this.rootView.findViewById(IdRes.settingPanelContainer);
        // Hidden at start, so the panel only appears after an "on" toggle whose setting item is
        // visible.
        panelView.setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {
        // Without arguments nothing is bound and no tracking presenter exists.
        if (getArguments() == null) {
            return;
        }
        DHChannel channel = (DHChannel) getArguments().getSerializable("DHCHANNEL_INFO");
        // The tracking presenter receives this fragment as its ToggleView2 view along with the
        // channel.
        BasePresenter presenter = new SmartTrackPresenter<>(this, channel);
        ViewDataBinding settingTracking = DataBindingUtil.bind(rootView.findViewById(IdRes.settingTracking));
        ((SettingBindingBase)settingTracking).setSetting(presenter);
        presenter.refresh();
    }

    /**
     * Panel presenter. It is null until the first "on" toggle and reset to null in onDestroyView.
     */
    protected AutoZoomFocusPresenter presenter3;
    /**
     * The AutoZoomFocusPresenter is created on the first "on" for each view, and reused until the view is destroyed. It is
     * bound and refreshed only if its setting item is visible at creation. Every later "on" shows
     * the panel according to that item's visibility. "Off" hides the panel but keeps the
     * presenter.
     */
    @Override
    public void setToggleState(boolean on) {
        if (on) {
            if (presenter3 == null) {
                DHChannel channel = (DHChannel) getArguments().getSerializable("DHCHANNEL_INFO");
                presenter3 = new AutoZoomFocusPresenter<>(this, channel);
                // When the item is hidden, the presenter is kept but panelView stays unbound.
                // onDestroyView's null check on the panel binding covers this case.
                if (presenter3.getSettingItem().isVisible()) {
                    ViewDataBinding panelViewBinding = DataBindingUtil.bind(panelView);
                    ((SettingBindingBase)panelViewBinding).setSetting(presenter3);
                    presenter3.refresh();
                }
            }
            panelView.setVisibility(presenter3.getSettingItem().isVisible()? View.VISIBLE : View.GONE);
        } else {
            panelView.setVisibility(View.GONE);
        }
    }

    @Override
    protected View findAnchorView(View rootView) {
        // The panel title bar uses its own view id and title string, and this fragment is its
        // listener.
        titleBar = rootView.findViewById(IdRes.common_panel_title);
        titleBar.initView(DrawableRes.common_title_back , 0 , StringRes.panel_channel_setting_title);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    /**
     * Unbinds the tracking row and, if bound, the panel when the view is destroyed, and drops the panel presenter.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewDataBinding viewDataBinding = DataBindingUtil.getBinding(rootView.findViewById(IdRes.settingTracking));
        ((SettingBindingBase)viewDataBinding).unbind();

        viewDataBinding = DataBindingUtil.getBinding(panelView);
        if (viewDataBinding != null) {
            ((SettingBindingBase)viewDataBinding).unbind();
        }
        // Clearing the presenter makes the next "on" after view re-creation bind a new presenter
        // to the new panelView.
        presenter3 = null;
    }
}
