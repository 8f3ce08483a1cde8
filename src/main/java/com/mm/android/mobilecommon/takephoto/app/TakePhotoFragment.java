/*
 * Hosts the photo taker in a fragment. getTakePhoto wraps a TakePhotoImpl in a permission-checking
 * proxy, and the fragment's lifecycle and result callbacks are forwarded to it. This fragment is
 * both the result listener and the permission listener. A camera call made without permission is
 * parked in invokeParam by checkPermission and made again from onRequestPermissionsResult once the
 * user answers.
 */
package com.mm.android.mobilecommon.takephoto.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.takephoto.model.InvokeParam;
import com.mm.android.mobilecommon.takephoto.model.TContextWrap;
import com.mm.android.mobilecommon.takephoto.model.TResult;
import com.mm.android.mobilecommon.takephoto.permission.InvokeListener;
import com.mm.android.mobilecommon.takephoto.permission.PermissionManager;
import com.mm.android.mobilecommon.takephoto.permission.TakePhotoInvocationHandler;

/**
 * A fragment that takes or picks photos; subclasses override the take* callbacks to use the
 * result.
 */
public class TakePhotoFragment extends BaseFragment implements TakePhoto.TakeResultListener, InvokeListener {
    private static final String TAG = TakePhotoFragment.class.getName();

    private TakePhoto takePhoto;
    private InvokeParam invokeParam;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores the out path and crop options that TakePhotoImpl saved, so a result that
        // arrives after recreation is still written where asked. The call passes the proxy's check
        // as NOT_NEED because its name has no camera prefix.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of other requests pass through untouched, because TakePhotoImpl ignores every
        // request code except its own pick and capture codes.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request codes other than PermissionManager's map to NOT_NEED, which
        // handlePermissionsResult ignores; a grant makes the parked call again through the proxy.
        PermissionManager.handlePermissionsResult(getActivity(), PermissionManager.onRequestPermissionsResult(
                requestCode, permissions, grantResults), invokeParam, this);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Built once and reused, so the pending out path and crop options stay on one
            // TakePhotoImpl; every call then goes through checkPermission below before it reaches
            // that object.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public PermissionManager.TPermissionType checkPermission(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // Only a waiting call is kept, because PermissionManager has just asked the user; the call
        // is made again from onRequestPermissionsResult.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void takeSuccess(TResult result) {
        Log.i(TAG, "takeSuccess: " + result.getImage().getOriginalPath());
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Log.i(TAG, "takeFail: " + msg);
    }

    @Override
    public void takeCancel() {
        Log.i(TAG, "takeCancel");
    }
}
