/*
 * Shows the channel settings screen for one DHChannel. newInstance stores the channel in the
 * arguments, and onCreateView inflates the layout and keeps its root. initListeners reads the
 * channel back and binds a SmartLocatePresenter to the smart-locate row through data binding.
 * findAnchorView sets up the title bar, whose index-0 click sends the host back. initListeners
 * relies on rootView having already been set by onCreateView.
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
import com.mm.android.devicemodule.databinding.SettingBindingBase;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.BasePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.SmartLocatePresenter;
import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class ChannelSubpageFragment<T extends Presenter> extends BaseManagerFragment<T> implements MvpView, CommonTitle.OnTitleClickListener {

    /**
     * Title bar found in findAnchorView; this fragment is its click listener.
     */
    protected CommonTitle titleBar;

    /**
     * Root of the inflated layout, kept so initListeners can find the smart-locate row inside it.
     */
    protected View rootView;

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
     * Stores the channel under "DHCHANNEL_INFO", the key initListeners reads it back from.
     */
    public static ChannelSubpageFragment newInstance(DHChannel targetEntity) {
        ChannelSubpageFragment channelSetFragment = new ChannelSubpageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHCHANNEL_INFO", targetEntity);
        channelSetFragment.setArguments(bundle);
        return channelSetFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.setting_channel_layout,container,false);
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {

    }

    @Override
    protected void initListeners() {
        // Without arguments there is no channel, so the row is left unbound and no presenter is
        // created.
        if (getArguments() == null) {
            return;
        }
        DHChannel channel = (DHChannel) getArguments().getSerializable("DHCHANNEL_INFO");
        // The presenter gets this fragment as its view and the channel from the arguments.
        BasePresenter presenter = new SmartLocatePresenter<>(this, channel);
        ViewDataBinding dataBinding = DataBindingUtil.bind(rootView.findViewById(IdRes.settingSmartLocate));
        ((SettingBindingBase)dataBinding).setSetting(presenter);
        // refresh is only called once the binding already holds the presenter.
        presenter.refresh();
    }

    @Override
    protected View findAnchorView(View rootView) {
        titleBar = rootView.findViewById(IdRes.common_title);
        titleBar.initView(DrawableRes.common_title_back , 0 , StringRes.channel_setting_title);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

}
