package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * getByteOffset and getByteLength are reported separately from the array passed to setBytes.
 */
public interface ByteView extends Presenter {
    void setBytes(byte[] bytes);

    int getByteLength();

    int getByteOffset();
}
