/*
 * Shows the account info page, whose two sections are shown or hidden from two boolean arguments
 * and whose back button pops the fragment back stack or finishes the host activity. newInstance
 * stores the flags under "hasBindDev" and "isOpenPlatformUser", and initViews reads them back
 * after onCreateView inflates the layout. The fragment needs to be built through newInstance for
 * those flags to apply; without arguments the layout's own visibility and tip text stay as they
 * are.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.widget.CommonTitle;

/**
 * 账号信息页，根据参数显示设备绑定及开放平台用户相关内容
 */
public class AccountInfoFragment extends BaseFragment {
    private RelativeLayout bindDevLayout;
    private RelativeLayout openPlatformLayout;
    private TextView tipText;

    private CommonTitle titleBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's XML layout params are not resolved against
        // the container.
        View contentView = inflater.inflate(LayoutRes.accountInfoFragment, null);
        initViews(contentView);
        return contentView;
    }

    /**
     * Sets only the back icon and the title text, and handles clicks on the back position.
     */
    private void initTitle(View rootView) {
        titleBar = rootView.findViewById(ViewIds.accountInfoTitle);
        titleBar.initView(DrawableRes.titleBackIcon, 0, StringRes.accountInfoTitle);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int position) {
                // Only position 0 is handled; a click at any other title position does nothing.
                if (position == 0) {
                    // When the back stack holds more than one entry, popBackStack() is called and the activity stays
                    // open. Otherwise the host activity finishes. Both null checks cover a
                    // fragment that is no longer attached.
                    if (AccountInfoFragment.this.getFragmentManager() != null && AccountInfoFragment.this.getFragmentManager().getBackStackEntryCount() > 1) {
                        AccountInfoFragment.this.getFragmentManager().popBackStack();
                    } else if (AccountInfoFragment.this.getActivity() != null) {
                        AccountInfoFragment.this.getActivity().finish();
                    }
                }
            }
        });
    }

    /**
     * Runs from onCreateView on the freshly inflated root, so every lookup here searches that view
     * tree.
     */
    private void initViews(View rootView) {
        initTitle(rootView);
        bindDevLayout = rootView.findViewById(ViewIds.bindDevLayout);
        openPlatformLayout = rootView.findViewById(ViewIds.openPlatformLayout);
        tipText = rootView.findViewById(ViewIds.accountTipText);

        Bundle bundle = getArguments();
        // With no argument bundle, both sections keep the visibility the layout gives them and the
        // tip text is untouched.
        if (bundle != null) {
            // A missing key reads as false, so an absent flag hides its section.
            boolean isBindDev = bundle.getBoolean("hasBindDev", false);
            boolean isOpen = bundle.getBoolean("isOpenPlatformUser", false);
            bindDevLayout.setVisibility(isBindDev ? View.VISIBLE : View.GONE);
            openPlatformLayout.setVisibility(isOpen ? View.VISIBLE : View.GONE);
            // The tip text is replaced in just one of the four flag combinations: not bound but an
            // open platform user.
            if (!isBindDev && isOpen) {
                tipText.setText("1.");
            }
        }
    }

    /**
     * The keys written here must match the ones initViews reads, or both flags fall back to false.
     */
    public static AccountInfoFragment newInstance(boolean isBindDev, boolean isOpen) {
        AccountInfoFragment fragment = new AccountInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasBindDev", isBindDev);
        bundle.putBoolean("isOpenPlatformUser", isOpen);
        fragment.setArguments(bundle);
        return fragment;
    }
}
