/*
 * Changes a device's record encryption password, either opened directly or pushed from
 * ForgetPasswordFragment after the emailed code is verified. It reuses BasePasswordFragment's form
 * and checks. onConfirm sends the serial and trimmed password to the device SDK and caches the key
 * locally when that succeeds. Unlike SetPasswordFragment, it returns no activity result, shows
 * reset messages, and cancel steps back through the fragment back stack.
 */
package com.mm.android.olddevicemodule.view.encryption;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources.StringRes;

import app.provider.ProviderLocator;

import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.olddevicemodule.base.ResultSubscriber;
import com.mm.android.olddevicemodule.share.utils.CryptResultUtils;
import com.mm.android.olddevicemodule.share.utils.RxUtils;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import rx.Observable;
import rx.Subscriber;

public class UpdatePasswordFragment extends BasePasswordFragment {

    /**
     * The layout comes from BasePasswordFragment.onCreateView, and this hook supplies no view.
     */
    @Override protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override public int getTitleResId() {
        return StringRes.title_password_set;
    }

    @Override public void onCancel() {
        // More than one entry means this screen sits above the first one, as after
        // ForgetPasswordFragment's push, and popping returns there; as the only entry it closes
        // the activity.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    @Override public void onConfirm() {
        showLoadingDialog(StringRes.common_msg_loading, false);
        final String devSN = getDeviceSn();
        // Serial and password are captured before the request so the emitter uses the values that
        // passed the check.
        final String code = getPassword();
        RxUtils.subscribe(new ResultSubscriber<Integer>() {
            @Override public void onResult(Integer result) {
                dismissProgress();
                // Success finishes the activity even when this screen was reached through
                // ForgetPasswordFragment, so both steps close together.
                if (result == 20000) {
                    handleCode(StringRes.common_reset_password_success);
                    getActivity().finish();
                } else {
                    showStatus(StringRes.common_reset_password_failed, result);
                }
            }
        }, new Observable.OnSubscribe<Integer>() {
            @Override public void call(Subscriber<? super Integer> subscriber) {
                int result = CryptResultUtils.convertResult(Easy4IpComponentApi.instance()
                        .SetRecordCryptKey(devSN, code));
                // The cache changes only on success with a non-empty password, setting the mode to
                // custom and storing the new key.
                if (result == 20000 && !TextUtils.isEmpty(code)) {
                    ProviderLocator.getDeviceCacheManager().setEncryptMode(devSN, DHDevice.EncryptMode.custom.name());
                    ProviderLocator.getDeviceCacheManager().setEncryptKey(devSN, code);
                }
                subscriber.onNext(result);
            }
        });
    }
}
