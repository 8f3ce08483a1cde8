/*
 * Activity that wires TakePhoto into the BaseFragmentActivity lifecycle. It lazily builds one
 * TakePhoto instance and forwards creation, saved state and activity results to it. The outcome
 * arrives through the take callbacks, which only log here. When a permission check answers WAIT,
 * the invoke parameters are kept and handed back once the permission result arrives.
 */
package com.mm.android.common.baseclass;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.resource.StringIds;

import com.mm.android.mobilecommon.takephoto.app.TakePhoto;
import com.mm.android.mobilecommon.takephoto.app.TakePhotoImpl;
import com.mm.android.mobilecommon.takephoto.model.InvokeParam;
import com.mm.android.mobilecommon.takephoto.model.TContextWrap;
import com.mm.android.mobilecommon.takephoto.model.TResult;
import com.mm.android.mobilecommon.takephoto.permission.InvokeListener;
import com.mm.android.mobilecommon.takephoto.permission.PermissionManager;
import com.mm.android.mobilecommon.takephoto.permission.TakePhotoInvocationHandler;

public class TakePhotoFragmentActivity extends BaseFragmentActivity implements TakePhoto.TakeResultListener, InvokeListener{

    private static final String TAG = TakePhotoFragmentActivity.class.getName();

    private TakePhoto takePhoto;
    /**
     * Set only when checkPermission returns WAIT. onRequestPermissionsResult passes it on, and it
     * may still be null there.
     */
    private InvokeParam invokeParam;

    @Override
    public void takeSuccess(TResult result) {
        Log.i(TAG, "takeSuccess："+result.getImage().getOriginalPath());

    }

    @Override
    public void takeFail(TResult result, String msg) {
        Log.i(TAG, "takeFail:" + msg);

    }

    @Override
    public void takeCancel() {
        Log.i(TAG, getResources().getString(StringIds.take_photo_cancel));
    }

    @Override
    public PermissionManager.TPermissionType checkPermission(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if(PermissionManager.TPermissionType.WAIT.equals(type)){
            this.invokeParam = invokeParam;
        }
        return type;
    }

    public TakePhoto getTakePhoto(){
        if (takePhoto==null){
            // Built once and bound through TakePhotoInvocationHandler for this activity; the bound
            // result is cast back to TakePhoto.
            takePhoto= (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this,this));
        }
        return takePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto sees the result before the base class does.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 获取TakePhoto实例并进行绑定
        getTakePhoto().onCreate(savedInstanceState);
        // TakePhoto restores its state before the base onCreate runs injection, EventBus and
        // receiver setup.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Converts the raw grant arrays into a permission outcome and passes it, with the stored
        // invoke parameters, to handlePermissionsResult, with this activity as listener.
        PermissionManager.handlePermissionsResult(this, PermissionManager.onRequestPermissionsResult(
                requestCode, permissions, grantResults),
                this.invokeParam, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

}
