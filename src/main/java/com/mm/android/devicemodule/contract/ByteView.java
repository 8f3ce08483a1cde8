package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * Presenter contract for uploading a ringtone as a byte array and supplying the title resource
 * ids. The byte setter does nothing by default, and the length and offset getters return 0.
 */
public interface ByteView extends Presenter {
    default void setBytes(byte[] bytes) {
    }

    default int getByteLength() {
        return 0;
    }

    default int getByteOffset() {
        return 0;
    }

    void uploadRingtone(byte[] bytes);

    int getSubmitTitleResId();

    int getTitleResId();

    // The ring-recording screen's names.
}
