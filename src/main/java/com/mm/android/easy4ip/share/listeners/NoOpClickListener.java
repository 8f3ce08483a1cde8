/*
 * Implements both click interfaces with a handler that does nothing, so it can fill any slot that
 * needs a listener.
 */
package com.mm.android.easy4ip.share.listeners;

import android.view.View;

import com.mm.android.common.title.TitleClickListener;

/**
 * 无操作类<br>
 * 同时实现 OnClickListener 与标题栏点击接口的空实现
 */
public class NoOpClickListener implements View.OnClickListener, TitleClickListener {
    @Override
    public void onClick(View v) {
    }
}
