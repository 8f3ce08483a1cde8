/*
 * View contract for hub pairing, typed by ResultCallback. List and device display default to
 * no-ops.
 */
package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

public interface HubPairView extends BaseView<ResultCallback> {
    default void clearList() {
    }

    default void showDevice(String first, String second, String third) {
    }

    void setIntroduction(String title, String desc, String next);

    void showContent();
}
