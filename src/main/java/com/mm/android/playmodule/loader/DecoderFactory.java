package com.mm.android.playmodule.loader;

import android.content.Context;

import app.login.FileImageApi;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.playmodule.utils.PlayUrlUtils;
import com.mm.android.playmodule.utils.ThumbnailLoadListener;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

/**
 * Supplies ThumbnailLoadListener decoders to the image loader; init has nothing to set up.
 */
@Route(path = "/playModule/provider/DecodeProvider")
public class DecoderFactory implements FileImageApi {
    @Override
    public void init(Context context) {

    }

    @Override
    public FileImageDecoder getImageDecoder(String backupPath) {
        return new ThumbnailLoadListener(backupPath);
    }

    @Override
    public FileImageDecoder getImageDecoderForPath(String path, String backupPath) {
        // The primary path goes through PlayUrlUtils.convertPath first; the backup path is passed
        // as given.
        return new ThumbnailLoadListener(PlayUrlUtils.convertPath(path), backupPath);
    }
}
