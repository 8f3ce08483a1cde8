/*
 * Shows the details of one access point through data binding. The DHAp arrives serialized in the
 * arguments under "DHAP_INFO", and onCreate closes the host activity when it is absent.
 * initListeners builds an ApInfoPresenter from it, binds it to the ap_info_content view and asks
 * it to refresh. onDestroyView looks the binding up again and unbinds it.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.contract.EmptyView;
import com.mm.android.devicemodule.databinding.SettingBindingBase;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.ApInfoPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.BasePresenter;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class ApInfoFragment<T extends Presenter> extends BaseManagerFragment<T> implements EmptyView, CommonTitle.OnTitleClickListener {
    private View rootView;
    private DHAp apInfo;
    protected CommonTitle titleBar;

    public static ApInfoFragment newInstance(DHAp ap) {
        ApInfoFragment fragment = new ApInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHAP_INFO", ap);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDialogResult(int id) {
        if (id == 0 && getHostActivity() != null) {
            getHostActivity().onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // containsKey guards the lookup. A missing or null value leaves apInfo null, which
        // triggers the finish below.
        if (getArguments() != null && getArguments().containsKey("DHAP_INFO")) {
            apInfo = (DHAp) getArguments().getSerializable("DHAP_INFO");
        }
        if (apInfo == null && getHostActivity() != null) {
            getHostActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept because initListeners, findAnchorView and onDestroyView all search it
        // rather than any view passed to them.
        rootView = inflater.inflate(LayoutRes.ap_info_fragment, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is fetched from the same view that initListeners bound, so this lookup
        // depends on initListeners having run.
        SettingBindingBase bindingView = (SettingBindingBase) DataBindingUtil.getBinding(rootView.findViewById(IdRes.ap_info_content));
        bindingView.unbind();
    }

    @Override
    protected void initViews(View rootView) {

    }

    @Override
    protected void initListeners() {
        if (getArguments() == null) {
            return;
        }
        // The presenter reads the access point from the arguments again instead of using the
        // apInfo set in onCreate.
        BasePresenter settingPresenter = new ApInfoPresenter<>(this,
                (DHAp) this.getArguments().getSerializable("DHAP_INFO"));

        SettingBindingBase dataBinding = (SettingBindingBase) DataBindingUtil.bind(rootView.findViewById(IdRes.ap_info_content));
        // The presenter is placed on the binding before refresh is called, so the layout is
        // already attached to it when the refresh runs.
        dataBinding.setSetting(settingPresenter);
        settingPresenter.refresh();

    }

    @Override
    protected View findAnchorView(View target) {
        // The target argument is not used. The title is taken from rootView, so onCreateView must
        // have run first.
        titleBar = rootView.findViewById(IdRes.title);
        titleBar.initView(DrawableRes.title_back, 0, StringRes.ap_info_title);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }
}
