package com.mm.android.mobilecommon.takephoto.app;

import com.mm.android.mobilecommon.takephoto.model.TResult;

/**
 * The photo-taking activity of the common base classes, with its results passed on to the
 * onTake* callbacks that subclasses override.
 */
public class TakePhotoFragmentActivity extends com.mm.android.common.baseclass.TakePhotoFragmentActivity {

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        onTakeSuccess(result);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        onTakeFail(result, msg);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
        onTakeCancel();
    }

    public void onTakeSuccess(TResult result) {
    }

    public void onTakeFail(TResult result, String msg) {
    }

    public void onTakeCancel() {
    }
}
