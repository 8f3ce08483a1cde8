package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * Presenter contract that pairs a bounded count (value, min, max, step, validity, enabled) with a
 * custom-ring list: title and button text, limit and delete tips, loading the config, setting a
 * ring by index and name, and deleting one by index. clearCount, setCountText and setMaxCount do
 * nothing unless overridden.
 */
public interface IntCountView extends Presenter {
    default void clearCount() {
    }

    default void setCountText(int value, String reason) {
    }

    int getCount();

    boolean isCountValid();

    int getMaxCount();

    default void setMaxCount(int maxCount) {
    }

    boolean isCountEnabled();

    int getMinCount();

    int getStep();

    // The members the custom-ring screen calls on its presenter.

    void initIntentData(android.content.Intent intent);

    boolean isSelectable();

    boolean isCustomEnable();

    int getTitleText();

    String getCustomButtonText();

    String getCustomLimitTip();

    String getDeleteTip();

    void loadRingtoneConfig();

    void setRingtone(int index, String name);

    void deleteRing(int index);
}
