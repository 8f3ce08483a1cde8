package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * Four positional String parameters; swapping arguments compiles silently because all share one
 * type.
 */
public interface FourStringView extends Presenter {
    /** Same as setEncryptionPassword, in its argument order. */
    default void setFourStrings(String string1, String string2, String string3, String string4) {
        setEncryptionPassword(string1, string2, string3, string4);
    }

    /**
     * Sets the video-encryption password of deviceId; passwordType is a DeviceConstant.PasswordType
     * name and accessToken the token the screen was opened with.
     */
    void setEncryptionPassword(String deviceId, String password, String passwordType, String accessToken);
}
