/*
 * Runs one take-or-pick round. A pick or capture call stores the out path and crop options and
 * starts the gallery or camera for a result. Later, onActivityResult decodes the returned picture,
 * cuts it with crop, writes it as a JPEG through outFile and reports to the listener. The out path
 * and options are the state shared between the start and the result, so the host must forward
 * onSaveInstanceState and onCreate for them to survive a recreated activity.
 */
package com.mm.android.mobilecommon.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.takephoto.model.CropOptions;
import com.mm.android.mobilecommon.takephoto.model.TContextWrap;
import com.mm.android.mobilecommon.takephoto.model.TImage;
import com.mm.android.mobilecommon.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Starts the gallery or the camera, then cuts the picture that comes back and writes it as a
 * JPEG.
 */
public class TakePhotoImpl implements TakePhoto {
    static final int REQUEST_PICK = 1001;
    static final int REQUEST_CAPTURE = 1002;
    private static final String KEY_OUT_PATH = "takephoto_out_path";
    private static final String KEY_CROP = "takephoto_crop";

    private final TContextWrap contextWrap;
    private final TakeResultListener listener;
    private String outPath;
    private CropOptions cropOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(activity);
        this.listener = listener;
    }

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(fragment);
        this.listener = listener;
    }

    @Override
    public void pickFromGalleryWithCrop(String outPath, CropOptions options) {
        this.outPath = outPath;
        this.cropOptions = options;
        // GET_CONTENT with an image type lets any picker app return a content URI, which
        // onActivityResult reads back.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        contextWrap.startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    public void pickFromCaptureWithCrop(String outPath, CropOptions options) {
        this.outPath = outPath;
        this.cropOptions = options;
        // No output URI is given, so the camera app returns its picture as the Bitmap extra
        // "data", which onActivityResult reads.
        contextWrap.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
    }

    @Override
    public void takePhotoWithCrop(String outPath, CropOptions options) {
        pickFromCaptureWithCrop(outPath, options);
    }

    @Override
    public void pickPhotoWithCrop(String outPath, CropOptions options) {
        pickFromGalleryWithCrop(outPath, options);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outPath = savedInstanceState.getString(KEY_OUT_PATH);
            cropOptions = (CropOptions) savedInstanceState.getSerializable(KEY_CROP);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_OUT_PATH, outPath);
        outState.putSerializable(KEY_CROP, cropOptions);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK && requestCode != REQUEST_CAPTURE) {
            return;
        }
        // Any result other than OK, including backing out of the camera or picker, is reported as
        // a cancel, not a failure.
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        Bitmap source = null;
        try {
            if (requestCode == REQUEST_PICK) {
                Uri uri = data == null ? null : data.getData();
                if (uri != null) {
                    try (InputStream in = contextWrap.getActivity().getContentResolver().openInputStream(uri)) {
                        // decodeStream gives null for data it can't decode, which ends in the "no
                        // picture" failure below.
                        source = BitmapFactory.decodeStream(in);
                    }
                }
            } else if (data != null && data.getExtras() != null) {
                Object thumbnail = data.getExtras().get("data");
                if (thumbnail instanceof Bitmap) {
                    source = (Bitmap) thumbnail;
                }
            }
            if (source == null) {
                listener.takeFail(TResult.of(null), "no picture");
                return;
            }
            // A folder that can't be created throws IOException here and ends in takeFail, as do
            // write errors.
            File out = outFile();
            Bitmap cropped = crop(source, cropOptions);
            try (OutputStream os = new FileOutputStream(out)) {
                // Quality 90 of 100; the file gets JPEG data whatever its name says.
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            listener.takeSuccess(TResult.of(new TImage(out.getAbsolutePath())));
        } catch (IOException | SecurityException e) {
            // SecurityException covers a content URI the app may not read; both exception kinds
            // become takeFail with the exception text.
            listener.takeFail(TResult.of(null), e.toString());
        }
    }

    /**
     * Resolves outPath in three ways. An existing folder gets a fresh name, e.g. /sdcard/pics
     * becomes /sdcard/pics/takephoto_<millis>.jpg. An absolute file path is used as is. A relative
     * name goes to the cache folder with .jpg added, so "avatar" becomes <cache>/avatar.jpg and
     * null becomes <cache>/takephoto.jpg.
     */
    private File outFile() throws IOException {
        File file = new File(outPath == null ? "" : outPath);
        if (file.isDirectory()) {
            file = new File(file, "takephoto_" + System.currentTimeMillis() + ".jpg");
        } else if (!file.isAbsolute()) {
            file = new File(contextWrap.getActivity().getCacheDir(), (outPath == null ? "takephoto" : outPath) + ".jpg");
        }
        File parent = file.getParentFile();
        // Missing parent folders are made here; if mkdirs fails the write can't happen, so the
        // method fails early.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        return file;
    }

    /**
     * Cuts the middle of the picture to the aspect ratio, then scales it to the output size.
     */
    static Bitmap crop(Bitmap source, CropOptions options) {
        // Without options the whole picture is written uncut and unscaled.
        if (options == null) {
            return source;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int cutWidth = width;
        int cutHeight = height;
        if (options.getAspectX() > 0 && options.getAspectY() > 0) {
            // Compares width/height with aspectX/aspectY by cross-multiplying in long, which
            // avoids division and int overflow. E.g. 4000x3000 at 1:1 gives 4000 > 3000, so
            // cutWidth becomes 3000 and 500 pixels are dropped on each side.
            if ((long) width * options.getAspectY() > (long) height * options.getAspectX()) {
                cutWidth = (int) ((long) height * options.getAspectX() / options.getAspectY());
            } else {
                cutHeight = (int) ((long) width * options.getAspectY() / options.getAspectX());
            }
        }
        // Halving the spare pixels centres the cut. Math.max keeps both sides at least 1, because
        // a tiny picture with a steep ratio can round a side down to 0: e.g. 1x1 at 1:2 gives
        // cutWidth 0.
        Bitmap cut = Bitmap.createBitmap(source, (width - cutWidth) / 2, (height - cutHeight) / 2, Math.max(1, cutWidth), Math.max(1, cutHeight));
        // Scaling needs both output sides positive; otherwise the cut size is kept, e.g. a
        // 3000x3000 cut stays 3000x3000.
        if (options.getOutputX() > 0 && options.getOutputY() > 0) {
            return Bitmap.createScaledBitmap(cut, options.getOutputX(), options.getOutputY(), true);
        }
        return cut;
    }
}
