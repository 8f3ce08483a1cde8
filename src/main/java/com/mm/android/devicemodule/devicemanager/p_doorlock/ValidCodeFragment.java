package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.os.Bundle;
import android.view.View;

import com.mm.android.devicemodule.AnimRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.ListPresenter;
import com.mm.android.devicemodule.devicemanager.base.BaseValidCodeFragment;
import com.mm.android.mobilecommon.entity.GenerateSnapKeyParam;

public class ValidCodeFragment<T extends ListPresenter> extends BaseValidCodeFragment<T> {

    /**
     * The param is stored under "SNAP_KEY_REQUEST_PARAM", and showSubtitle reads it back under the
     * same key, so the two strings must stay equal.
     */
    public static ValidCodeFragment newInstance(GenerateSnapKeyParam param) {
        ValidCodeFragment fragment = new ValidCodeFragment();
        Bundle args = new Bundle();
        args.putSerializable("SNAP_KEY_REQUEST_PARAM", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showSubtitle(String subTitle) {
        // The subtitle is taken as the entered code. It is written into the request param, which
        // is passed on to the generate screen. Without a stored param nothing happens.
        GenerateSnapKeyParam param = (GenerateSnapKeyParam) getArguments().getSerializable(
                "SNAP_KEY_REQUEST_PARAM");
        if (param == null) {
            return;
        }
        param.setValidCode(subTitle);
        SnapKeyGenerateFragment2 fragment2 = SnapKeyGenerateFragment2.newInstance(param);
        getFragmentManager().beginTransaction()
                .setCustomAnimations(AnimRes.fragment_enter, AnimRes.fragment_exit,
                        AnimRes.fragment_pop_enter, AnimRes.fragment_pop_exit)
                .hide(this)
                .replace(IdRes.fragment_container, fragment2)
                .commitAllowingStateLoss();
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        setTitle(StringRes.valid_code_title);
    }

}
