/*
 * Checks and requests Android runtime permissions for one activity, asking through RxPermissions
 * only for the ones not yet granted and reporting back through a PermissionCallback.
 * requestPermissions is the core path: when everything is already granted it calls onGranted at
 * once, and otherwise it requests the rest as one combined result. On a denial, the callback's
 * interceptDenied decides whether the helper shows its own dialog, which explains the first denied
 * permission and offers the app's system settings page. The location helpers add background
 * location to the request whenever AppUtils says it is required.
 */
package com.mm.android.mobilecommon.common;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.resource.StringIds;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.utils.AppUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * interceptDenied returns true when the caller handles a denial itself, in which case the
     * rationale dialog is not shown; onGranted and onCancel report the outcome.
     */
    public interface PermissionCallback {

        void onCancel();

        void onGranted();

        boolean interceptDenied();

    }

    private FragmentActivity activity;

    private RxPermissions permissionRequester;

    public PermissionHelper(FragmentActivity activity) {
        this.activity = activity;
        this.permissionRequester = new RxPermissions(activity);
    }

    /**
     * The activity is taken from the fragment at construction, so the fragment must already be
     * attached; the RxPermissions instance is tied to the fragment itself.
     */
    public PermissionHelper(Fragment fragment) {
        this.activity = fragment.getActivity();
        this.permissionRequester = new RxPermissions(fragment);
    }

    private void showRationaleDialog(final Permission permission, final PermissionCallback callback) {
        MessageDialog.Builder dialogBuilder = new MessageDialog.Builder(this.activity);
        // A combined result names all denied permissions separated by commas, so only the first is
        // explained; a request for fine plus background location that is denied shows the location
        // tip.
        dialogBuilder.setTitle(StringIds.permission_dialog_title).setCancelable(false).setMessage(getPermissionRationale(permission.name.split(",")[0])).setLeftButton(StringIds.permission_cancel, new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog dialog, int button, boolean checked) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        }).setRightButton(StringIds.permission_go_settings, new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog dialog, int button, boolean checked) {
                // The right button opens this app's details page in system settings; the result
                // returns to the activity under request code 291, and nothing here calls the
                // callback for it.
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", PermissionHelper.this.activity.getPackageName(), null));
                PermissionHelper.this.activity.startActivityForResult(intent, 291);
                dialog.dismiss();
            }
        });
        MessageDialog dialog = dialogBuilder.build();
        dialog.setCancelableOnTouchOutside(false);
        dialog.show(this.activity.getSupportFragmentManager(), null);
    }

    public String getPermissionRationale(String permission) {
        // Any permission not matched below keeps this default tip; the fine and coarse location
        // permissions share one tip.
        String message = this.activity.getString(StringIds.permission_default_tip);
        switch (permission) {
            case "android.permission.ACCESS_FINE_LOCATION":
                message = this.activity.getString(StringIds.permission_location_tip);
                break;
            case "android.permission.ACCESS_COARSE_LOCATION":
                message = this.activity.getString(StringIds.permission_location_tip);
                break;
            case "android.permission.CALL_PHONE":
                message = this.activity.getString(StringIds.permission_call_phone_tip);
                break;
            case "android.permission.WRITE_CONTACTS":
                message = this.activity.getString(StringIds.permission_write_contacts_tip);
                break;
            case "android.permission.CAMERA":
                message = this.activity.getString(StringIds.permission_camera_tip);
                break;
            case "android.permission.WRITE_EXTERNAL_STORAGE":
                message = this.activity.getString(StringIds.permission_storage_tip);
                break;
            case "android.permission.RECORD_AUDIO":
                message = this.activity.getString(StringIds.permission_record_audio_tip);
                break;
            case "android.permission.READ_CONTACTS":
                message = this.activity.getString(StringIds.permission_read_contacts_tip);
                break;
            case "android.permission.ACCESS_BACKGROUND_LOCATION":
                message = this.activity.getString(StringIds.permission_background_location_tip);
        }
        return message;
    }

    public boolean hasLocationPermission() {
        // When background location is required, fine and background location must both be held;
        // fine alone returns false.
        if (AppUtils.isBackgroundLocationRequired()) {
            return isPermissionGranted("android.permission.ACCESS_FINE_LOCATION") && isPermissionGranted("android.permission.ACCESS_BACKGROUND_LOCATION");
        }
        return isPermissionGranted("android.permission.ACCESS_FINE_LOCATION");
    }

    /** Whether the location permission geofencing needs is held. */
    public boolean hasPermission() {
        return hasLocationPermission();
    }

    public boolean hasPermission(String permission) {
        return isPermissionGranted(permission);
    }

    /** Asks for the location permission geofencing needs. */
    public void requestPermission(PermissionCallback callback) {
        requestLocationPermission(callback);
    }

    /**
     * checkPermission and checkPermissions both send a request at once, the same as
     * requestPermissions, instead of only checking.
     */
    public void checkPermission(String[] permissions, PermissionCallback callback) {
        requestPermissions(permissions, callback);
    }

    public void checkPermissions(String[] permissions, PermissionCallback callback) {
        requestPermissions(permissions, callback);
    }

    public boolean isPermissionGranted(String permission) {
        // 0 is PackageManager.PERMISSION_GRANTED; a null or empty name counts as not granted
        // without asking the system.
        return !TextUtils.isEmpty(permission) && androidx.core.content.ContextCompat.checkSelfPermission(this.activity, permission) == 0;
    }

    public void requestLocationPermission(PermissionCallback callback) {
        if (AppUtils.isBackgroundLocationRequired()) {
            // The wrapper forwards granted and cancelled results unchanged and only adds its own
            // handling for denials.
            requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION"}, new PermissionCallback() {
                @Override
                public void onGranted() {
                    if (callback != null)
                        callback.onGranted();
                }

                @Override
                public void onCancel() {
                    if (callback != null)
                        callback.onCancel();
                }

                @Override
                public boolean interceptDenied() {
                    if (callback != null) {
                        boolean intercept = callback.interceptDenied();
                        // Foreground location granted but background denied: explain the background permission.
                        if (isPermissionGranted("android.permission.ACCESS_FINE_LOCATION") && !intercept) {
                            Permission permission = new Permission("android.permission.ACCESS_BACKGROUND_LOCATION", false);
                            showRationaleDialog(permission, callback);
                            intercept = true;
                        }

                        return intercept;
                    }

                    // With no caller callback, returning false lets requestPermissions show the
                    // general dialog for the first denied permission.
                    return false;
                }
            });
        } else {
            requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, callback);
        }

    }

    public void requestPermissions(String[] permissions, final PermissionCallback callback) {
        List<String> deniedList = new ArrayList<String>();

        // Already-granted permissions are dropped, so the system prompt lists only the missing
        // ones; an empty array goes straight to onGranted.
        for (String permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this.activity, permission) != 0)
                deniedList.add(permission);
        }

        if (deniedList.isEmpty()) {

            if (callback != null)
                callback.onGranted();

        } else {

            // requestEachCombined emits a single Permission that is granted only when every
            // requested permission was granted, so either onGranted or the denial path runs once
            // per request.
            permissionRequester
                    .requestEachCombined(deniedList.toArray(new String[deniedList.size()]))
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                if (callback != null)
                                    callback.onGranted();
                            } else {
                                // With a null callback a denial produces no dialog; otherwise the
                                // dialog appears unless interceptDenied returns true.
                                if (callback != null && !callback.interceptDenied())
                                    showRationaleDialog(permission, callback);
                            }
                        }
                    });

        }
    }
}
