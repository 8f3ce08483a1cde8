/*
 * Sets the record encryption password for a device for the first time. BasePasswordFragment
 * gathers and checks the entry, then onConfirm sends the serial and trimmed password to the device
 * SDK. On success it caches the key locally and closes the activity with RESULT_OK, which lets the
 * caller tell that the password was set.
 */
package com.mm.android.olddevicemodule.view.encryption;

import android.app.Activity;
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

public class SetPasswordFragment extends BasePasswordFragment {
    /**
     * The layout comes from BasePasswordFragment.onCreateView, and this hook supplies no view.
     */
    @Override protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override public int getTitleResId() {
        return StringRes.title_password_set;
    }

    /**
     * Cancel closes the whole activity, since this screen is the first fragment.
     */
    @Override public void onCancel() {
        getActivity().finish();
    }

    @Override public void onConfirm() {
        showLoadingDialog(StringRes.common_msg_loading, false);
        // Serial and password are read once, before the request, and captured for the emitter
        // below.
        final String devSN = getDeviceSn();
        final String code = getPassword();
        RxUtils.subscribe(new ResultSubscriber<Integer>() {
            @Override public void onResult(Integer result) {
                dismissProgress();
                // 20000 is the only result treated as success; any other converted result is shown
                // with the failure text.
                if (result == 20000) {
                    handleCode(StringRes.common_set_password_success);
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    showStatus(StringRes.common_set_password_failed, result);
                }
            }
        }, new Observable.OnSubscribe<Integer>() {
            @Override public void call(Subscriber<? super Integer> subscriber) {
                int result = CryptResultUtils.convertResult(Easy4IpComponentApi.instance().SetRecordCryptKey(devSN
                        , code));
                // The cache changes only for that same success value with a non-empty password,
                // marking the device's mode as custom and storing the key.
                if (result == 20000 && !TextUtils.isEmpty(code)) {
                    ProviderLocator.getDeviceCacheManager().setEncryptMode(devSN, DHDevice.EncryptMode.custom.name());
                    ProviderLocator.getDeviceCacheManager().setEncryptKey(devSN, code);
                }
                // Emitted after caching, so onResult runs once the local state already matches the
                // device.
                subscriber.onNext(result);
            }
        });
    }
}
