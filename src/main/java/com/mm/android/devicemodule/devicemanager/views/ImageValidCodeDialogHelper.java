/*
 * Shows and dismisses the captcha dialog under one fixed fragment tag. Showing reuses a fragment
 * already registered under that tag, sets the new request token and shows it. Dismissing looks up
 * the same tag and uses `dismissAllowingStateLoss`, logging any `IllegalStateException` instead of
 * throwing it.
 */
package com.mm.android.devicemodule.devicemanager.views;

import androidx.fragment.app.FragmentActivity;

import com.mm.android.mobilecommon.base.BaseDialogFragment;

public class ImageValidCodeDialogHelper {
    private static void dismissDialogByTag(FragmentActivity activity, String dialogFragment) {
        if (activity == null) {
            return;
        }

        // A missing fragment or a null activity makes this a no-op.
        BaseDialogFragment dialog = (BaseDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(dialogFragment);
        if (dialog != null) {
            try {
                dialog.dismissAllowingStateLoss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public static void dismissImageValidCode(FragmentActivity activity) {
        dismissDialogByTag(activity, "IMAGE_VALID_CODE_DIALOG");
    }

    public static void showImageValidCode(FragmentActivity activity, String requestToken) {
        if (activity == null) {
            return;
        }

        // Because an existing instance is reused, the latest token replaces the earlier one.
        ImageValidCodeDialog dialog = (ImageValidCodeDialog) activity.getSupportFragmentManager().findFragmentByTag("IMAGE_VALID_CODE_DIALOG");
        if (dialog == null) {
            dialog = new ImageValidCodeDialog();
        }
        dialog.setRequestToken(requestToken);
        dialog.show(activity.getSupportFragmentManager(), "IMAGE_VALID_CODE_DIALOG");
    }
}
