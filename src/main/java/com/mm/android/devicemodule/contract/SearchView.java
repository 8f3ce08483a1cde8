package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;

/**
 * View contract that turns search support and refresh support on or off independently.
 */
public interface SearchView extends MvpView {
    /**
     * 是否支持搜索
     *
     * @param searchable is searchable
     */
    void setSearchEnabled(boolean searchable);

    /**
     * 是否支持刷新
     *
     * @param refreshable is refreshable
     */
    void setRefreshEnabled(boolean refreshable);

    void onTitleBack(int animaResId);
}
