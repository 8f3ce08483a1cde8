/*
 * View contract for editing one key: its name, phone, location, selected PeriodView periods,
 * hijack-alarm flag and editability, and finishing with a changed flag and a DevKeyInfo. Two
 * defaults route to abstract methods; the other defaults return null or false, or do nothing.
 */
package com.mm.android.devicemodule.contract;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager.views.PeriodView;
import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;

import java.util.List;

public interface KeyView extends MvpView {
    default void showPeriods(List<PeriodView.Period> periods) {
        // Delegates to showSelectedPeriods, so both names draw the same periods.
        showSelectedPeriods(periods);
    }

    default void showSecretKey(SecretKeyInfo secretKeyInfo) {
        // Passes the SecretKeyInfo unchanged to showKeyInfo.
        showKeyInfo(secretKeyInfo);
    }

    /**
     * Returns null rather than calling getSelectedPeriods; callers that need the edited periods
     * must use the abstract getter.
     */
    default List<PeriodView.Period> getPeriods() {
        return null;
    }

    default void onPeriodsChanged() {
    }

    String getKeyName();

    default String getKeyValue() {
        return null;
    }

    default String getKeyType() {
        return null;
    }

    default void setKeyEnabled(boolean enabled) {
    }

    default void refreshKey() {
    }

    default boolean isKeyValid() {
        return false;
    }

    default void showDevKey(boolean enabled, DevKeyInfo devKeyInfo) {
    }

    default void showKeyName(String name) {
    }

    void bindListeners();

    void showKeyInfo(SecretKeyInfo keyInfo);

    void hideHijackTip();

    String getPhone();

    void finishWithResult(boolean keyInfoChanged, DevKeyInfo keyInfo);

    String getLocation();

    void showSelectedPeriods(List<PeriodView.Period> periods);

    List<PeriodView.Period> getSelectedPeriods();

    boolean isHijackAlarmEnabled();

    void setLocationText(String detailAddress);

    void setEditable(boolean enable);

    Context getViewContext();

    // The key-edit presenter's names.
}
