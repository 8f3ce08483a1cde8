package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * Four positional String parameters; swapping arguments compiles silently because all share one
 * type.
 */
public interface FourStringView extends Presenter {
    void setFourStrings(String string1, String string2, String string3, String string4);
}
