/*
 * View contract for an AP list page, typed by ValidateCallback, whose list and state methods
 * default to no-ops. Implementers must provide the default and reset guides, the guide image and
 * text, and both gotoConnectPage and gotoConnectPageForO.
 */
package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

public interface ApListView extends BaseView<ValidateCallback> {
    default void addItem(String item) {
    }

    default void clearList() {
    }

    default void onItemClick(String item) {
    }

    default void removeItem(String item) {
    }

    default void showLoading() {
    }

    default void showEmpty() {
    }

    void showDefaultGuide();

    void showResetGuide(String introduction);

    void showGuideImage(String imageUrl);

    void showGuideText(String text);

    void gotoConnectPage();

    void gotoConnectPageForO();
}
