/*
 * Gates the photo taker's camera calls. checkPermission decides by method name whether the camera
 * permission is needed, asks for it when it is missing and returns WAIT. After the user answers,
 * onRequestPermissionsResult turns the grant results into GRANTED or DENIED, and
 * handlePermissionsResult then makes the parked call again or reports it as failed.
 */
package com.mm.android.mobilecommon.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mm.android.mobilecommon.takephoto.app.TakePhoto;
import com.mm.android.mobilecommon.takephoto.model.InvokeParam;
import com.mm.android.mobilecommon.takephoto.model.TContextWrap;
import com.mm.android.mobilecommon.takephoto.model.TResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The camera permission that taking a photo needs: checked before the call, asked for when
 * missing, and the held-back call made once it is granted.
 */
public class PermissionManager {
    /**
     * Ties the permission request to its answer; answers under any other code map to NOT_NEED.
     */
    public static final int REQUEST_CODE = 2000;

    public enum TPermissionType {
        GRANTED,
        DENIED,
        WAIT,
        NOT_NEED
    }

    private static boolean needsCamera(Method method) {
        String name = method.getName();
        // Matches takePhotoWithCrop and pickFromCaptureWithCrop; gallery picks and the lifecycle
        // calls that pass through the proxy get NOT_NEED.
        return name.startsWith("pickFromCapture") || name.startsWith("takePhoto");
    }

    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        if (!needsCamera(method)) {
            return TPermissionType.NOT_NEED;
        }
        Activity activity = contextWrap.getActivity();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return TPermissionType.GRANTED;
        }
        String[] permissions = {Manifest.permission.CAMERA};
        // A fragment asks through itself, so the answer arrives in its own
        // onRequestPermissionsResult, which is where TakePhotoFragment makes the call again.
        if (contextWrap.getFragment() != null) {
            contextWrap.getFragment().requestPermissions(permissions, REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        }
        return TPermissionType.WAIT;
    }

    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return TPermissionType.NOT_NEED;
        }
        // An empty result, which Android delivers when the request is interrupted, counts as
        // denied.
        if (grantResults == null || grantResults.length == 0) {
            return TPermissionType.DENIED;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return TPermissionType.DENIED;
            }
        }
        return TPermissionType.GRANTED;
    }

    /**
     * Makes the held-back call once the permission is granted, or reports the failure.
     */
    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam,
                                               TakePhoto.TakeResultListener listener) {
        // Nothing was parked if no call had to wait, so there is nothing to make again or fail.
        if (invokeParam == null) {
            return;
        }
        if (type == TPermissionType.GRANTED) {
            try {
                // Calls through the proxy, so the permission is checked again and now comes back
                // GRANTED before TakePhotoImpl runs.
                invokeParam.getMethod().invoke(invokeParam.getProxy(), invokeParam.getArgs());
            } catch (IllegalAccessException | InvocationTargetException e) {
                listener.takeFail(TResult.of(null), e.toString());
            }
        } else if (type == TPermissionType.DENIED) {
            listener.takeFail(TResult.of(null), "permission denied");
        }
    }
}
