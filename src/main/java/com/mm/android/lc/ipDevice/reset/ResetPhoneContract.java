/*
 * Phone-screen presenter actions: decide tip visibility and submit the number.
 */
package com.mm.android.lc.ipDevice.reset;

import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface ResetPhoneContract extends Presenter {

    void checkResetType();

    void submitPhone();

}
