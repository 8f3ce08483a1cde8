/*
 * Base dialog fragment for FingerprintIdentifyActivity. onCreateView inflates the shared layout
 * and shows the subclass's getHintText in the tip view. Its cancel button posts CANCEL_IDENTIFY
 * and closes the host. The host calls shakeTip on repeated mismatches.
 */
package com.mm.android.usermodule.fingerPrint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import app.res.LayoutRes;
import app.res.ViewIds;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.eventbus.event.fingerprint.FingerprintEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 指纹验证弹窗的基础fragment
 */
public abstract class VerifyFragmentBase extends BaseFragment {
    private TextView cancelButton;
    private TextView tipView;

    abstract String getHintText();

    private void bindViews(View view) {
        cancelButton = view.findViewById(ViewIds.verifyCancel);
        tipView = view.findViewById(ViewIds.verifyTip);
        // getHintText is called during onCreateView, when the fragment is attached and
        // getResources is usable.
        tipView.setText(getHintText());

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.CANCEL_IDENTIFY));
                // The host may be gone if the fragment is detached; the cancel event is posted
                // either way.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragmentFingerprintVerify, container, false);
        bindViews((ViewGroup) view);
        return view;
    }

    /**
     * fragment控件手抖动画
     */
    public void shakeTip() {
        // Uses absolute pixels: the tip slides from +10 to -10 px in 100 ms. With two reversed
        // repeats it plays three passes (10 to -10, -10 to 10, 10 to -10), about 300 ms in all,
        // and the overshoot interpolator pushes each pass past its end. Needs onCreateView to have
        // run first, since tipView is set there.
        TranslateAnimation animation = new TranslateAnimation(10, -10, 0, 0);
        OvershootInterpolator interpolator = new OvershootInterpolator();
        animation.setInterpolator(interpolator);
        animation.setDuration(100);
        animation.setRepeatCount(2);
        animation.setRepeatMode(Animation.REVERSE);
        tipView.startAnimation(animation);
    }
}
