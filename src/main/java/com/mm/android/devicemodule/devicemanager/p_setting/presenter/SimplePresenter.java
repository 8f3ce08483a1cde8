/*
 * Presents a caller-built item state unchanged. refresh and release do nothing, so it holds no
 * handlers or model.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import com.mm.android.devicemodule.contract.BaseActionView;

public class SimplePresenter <T extends BaseActionView> extends BasePresenter<T> {

    public SimplePresenter(T view, ApItemBuilder state) {
        super(view);
        this.state = state;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void release() {
    }

}
