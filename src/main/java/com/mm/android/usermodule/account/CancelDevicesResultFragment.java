/*
 * Shows the outcome of a device cancellation from a boolean argument and closes the flow. A true
 * flag picks the success icon, text and button label; anything else picks the failure set. Leaving
 * through the title always posts a cancelDevicesEnd event, while the button posts it only after
 * success. Both then finish the host activity, and CancelDevicesActivity also finishes when it
 * receives that event.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;

import org.greenrobot.eventbus.EventBus;

public class CancelDevicesResultFragment extends BaseFragment {
    private Button confirmButton;
    private ImageView resultIcon;
    private TextView resultText;
    /**
     * Defaults to failure, so missing arguments show the failure screen and make the button skip
     * the event.
     */
    private boolean succeeded = false;
    private CommonTitle titleBar;

    /**
     * Must run after initViews, since it writes into the views that method looks up; onCreateView
     * keeps that order.
     */
    private void updateResultViews() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.succeeded = arguments.getBoolean("cancelDevicesSuccess", false);
        }
        this.resultIcon.setImageDrawable(this.succeeded ? getResources().getDrawable(DrawableRes.resultSuccessIcon) : getResources().getDrawable(DrawableRes.resultFailedIcon));
        this.resultText.setText(getResources().getString(this.succeeded ? StringRes.cancelDevicesSuccess : StringRes.cancelDevicesFailed));
        this.confirmButton.setText(getResources().getString(this.succeeded ? StringRes.resultSuccessButton : StringRes.resultFailedButton));
    }

    private void initTitle(View view) {
        this.titleBar = view.findViewById(ViewIds.resultTitleBar);
        this.titleBar.initView(DrawableRes.titleBackIcon, 0, StringRes.cancelDevicesTitle);
        this.titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                if (id == 0) {
                    // Posted before finishing so that subscribers such as CancelDevicesActivity
                    // close as well, whether the cancellation succeeded or failed.
                    EventBus.getDefault().post(new MessageEvent("cancelDevicesEnd"));
                    if (CancelDevicesResultFragment.this.getActivity() != null) {
                        CancelDevicesResultFragment.this.getActivity().finish();
                    }
                }
            }
        });
    }

    private void initViews(View view) {
        initTitle(view);
        this.resultIcon = view.findViewById(ViewIds.resultIcon);
        this.resultText = view.findViewById(ViewIds.resultText);
        this.confirmButton = view.findViewById(ViewIds.resultButton);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On failure no event is posted, so only this fragment's own activity is finished.
                if (CancelDevicesResultFragment.this.succeeded) {
                    EventBus.getDefault().post(new MessageEvent("cancelDevicesEnd"));
                }
                if (CancelDevicesResultFragment.this.getActivity() != null) {
                    CancelDevicesResultFragment.this.getActivity().finish();
                }
            }
        });
    }

    /**
     * The boolean is stored under the key updateResultViews reads back.
     */
    public static CancelDevicesResultFragment newInstance(boolean success) {
        CancelDevicesResultFragment cancelDevicesResultFragment = new CancelDevicesResultFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("cancelDevicesSuccess", success);
        cancelDevicesResultFragment.setArguments(bundle);
        return cancelDevicesResultFragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(LayoutRes.fragmentCancelDevicesResult, viewGroup, false);
        initViews(inflate);
        updateResultViews();
        return inflate;
    }
}
