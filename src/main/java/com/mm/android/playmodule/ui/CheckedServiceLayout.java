/*
 * Linear layout whose onClick posts a ChargeServiceEvent carrying the clicked view to the default
 * EventBus. initView is empty and no listener is registered here, so clicks reach onClick only if
 * other code sets this layout as some view's OnClickListener.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mm.android.mobilecommon.eventbus.event.ChargeServiceEvent;

import org.greenrobot.eventbus.EventBus;

public class CheckedServiceLayout extends LinearLayout implements View.OnClickListener {

    public CheckedServiceLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new ChargeServiceEvent(v));
    }

    public CheckedServiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CheckedServiceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

}
