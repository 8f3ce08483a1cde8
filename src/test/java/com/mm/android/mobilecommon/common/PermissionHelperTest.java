/*
 * Asks PermissionHelper for two storage permissions from a set-up FragmentActivity, grants both
 * through the Robolectric shadow, then feeds the activity the matching result by hand and counts
 * onGranted calls.
 */
package com.mm.android.mobilecommon.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionHelperTest {

    @Test
    public void twoPermissionsAllowedTogetherAreReportedAsOneGrant() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A one-element array, so the anonymous callback can change the count; a plain local would
        // have to be effectively final.
        final int[] grants = {0};
        new PermissionHelper(activity).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionHelper.PermissionCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onGranted() {
                grants[0]++;
            }

            @Override
            public boolean interceptDenied() {
                return false;
            }
        });
        // The helper's request is read back from the shadow so its request code and permission
        // order are reused.
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // onRequestPermissionsResult is called directly; one onGranted for both permissions is
        // expected, not one per permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, grants[0]);
    }
}
