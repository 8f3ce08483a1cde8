package com.mm.android.mobilecommon.takephoto.app;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.mobilecommon.takephoto.model.CropOptions;
import com.mm.android.mobilecommon.takephoto.model.TResult;

/**
 * Takes a photo with the camera or picks one from the gallery, cuts it as the CropOptions say
 * and writes it to outPath (a file, a folder to put it in, or a bare name kept in the cache).
 * The host forwards its onCreate, onSaveInstanceState and onActivityResult here.
 */
public interface TakePhoto {
    void pickFromGalleryWithCrop(String outPath, CropOptions options);

    void pickFromCaptureWithCrop(String outPath, CropOptions options);

    /**
     * Same as pickFromCaptureWithCrop.
     */
    void takePhotoWithCrop(String outPath, CropOptions options);

    /**
     * Same as pickFromGalleryWithCrop.
     */
    void pickPhotoWithCrop(String outPath, CropOptions options);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
