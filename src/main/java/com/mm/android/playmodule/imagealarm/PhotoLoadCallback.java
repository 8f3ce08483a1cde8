/*
 * Handles the result of a password-retried picture load started by ImageAlarmFragment.loadPhoto
 * for one page position. A result for a position that is no longer shown is dropped. A success
 * stores the password and hides the retry UI through HideLoadingRunnable; a failure sets
 * loadFailed and re-prompts through ShowLoadingRunnable.
 */
package com.mm.android.playmodule.imagealarm;

import app.provider.ProviderLocator;

import com.mm.android.playmodule.utils.PlayUrlUtils;

class PhotoLoadCallback implements PlayUrlUtils.PreviewResultCallback {

    final ImageAlarmFragment fragment;
    final int position;
    final String deviceSn;
    final String password;

    PhotoLoadCallback(ImageAlarmFragment fragment, int position, String deviceSn, String password) {
        this.fragment = fragment;
        this.position = position;
        this.deviceSn = deviceSn;
        this.password = password;
    }

    @Override
    public void onSuccess(String uuid) {
        // With no pager, the position check is skipped and the result always applies.
        if (fragment.viewPager != null && position != fragment.viewPager.getCurrentItem()){
            return;
        }
        // When the returned id differs from the serial used for the load, both are passed to
        // updateDeviceKey.
        if (!uuid.equals(deviceSn)) {
            ProviderLocator.getDeviceProvider().updateDeviceKey(deviceSn, uuid);
        }
        fragment.cloudPassword = password;
        fragment.loadFailed = false;
        if (fragment.isFragmentReady()){
            fragment.getActivity().runOnUiThread(new HideLoadingRunnable(this));
        }
    }

    @Override
    public void onError(int errCode) {
        if (fragment.viewPager != null && position != fragment.viewPager.getCurrentItem()){
            return;
        }
        fragment.loadFailed = true;
        if (fragment.isFragmentReady()) {
            fragment.getActivity().runOnUiThread(new ShowLoadingRunnable(this));
        }
    }
}
