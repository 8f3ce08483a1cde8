/*
 * View contract for a device detail screen. It covers the list of ChildGroup items, with empty,
 * count and selection states, retry controls, loading, subtitle, pair and scene-mode text, and a
 * confirm step that gets a key code and password.
 */
package com.mm.android.devicemodule.presenter.view;

import com.mm.android.devicemodule.devicemainpage.p_detail.model.ChildGroup;
import com.mm.android.mobilecommon.base.mvp.MvpView;

import java.util.List;

public interface DeviceDetailView extends MvpView {
    void setEnabled(boolean enabled);

    void setVisible(boolean online);

    void showItems(List<ChildGroup> items);

    void showEmpty();

    void showCount(int count);

    void setSelected(int selectedItem);

    void setChecked(boolean checked);

    void resetDetail();

    void showRetry();

    void hideRetry();

    void clearItems();

    void notifyChanged();

    void showSubtitle(String subname);

    void showPair(String deviceId, String deviceId1);

    void setLoading(boolean showDetail);

    void showSceneMode(String sceneMode);

    void cancel();

    void onConfirm(int keycode, String password);
}
