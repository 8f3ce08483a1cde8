/*
 * Activity that shows the shared progress layout, stays open when touched outside, and overrides
 * onMessageEvent to ignore events.
 */
package com.mm.android.mobilecommon.base;

import android.os.Bundle;

import app.common.ui.res.LayoutIds;

import com.mm.android.mobilecommon.eventbus.event.MessageEvent;

public class ProgressActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityProgress);
        setFinishOnTouchOutside(false);
    }

    @Override
    public void onMessageEvent(MessageEvent messageEvent) {
    }
}
