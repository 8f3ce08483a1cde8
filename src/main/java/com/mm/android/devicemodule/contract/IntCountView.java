package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * getMinCount, getMaxCount and getStep describe the range; setMaxCount can change the upper bound.
 */
public interface IntCountView extends Presenter {
    void clearCount();

    void setCountText(int value, String reason);

    int getCount();

    boolean isCountValid();

    int getMaxCount();

    void setMaxCount(int maxCount);

    boolean isCountEnabled();

    int getMinCount();

    int getStep();
}
