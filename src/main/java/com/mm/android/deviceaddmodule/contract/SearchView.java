package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Search result view; showDevice takes three strings in declared order.
 */
public interface SearchView extends BaseView<ResultCallback> {
    void clearList();

    void showDevice(String first, String second, String third);
}
