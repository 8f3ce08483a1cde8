package com.mm.android.playmodule.loader;

import android.content.Context;
import android.text.TextUtils;

import app.login.FileImageApi;
import app.provider.ProviderLocator;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.playmodule.utils.PlayUrlUtils;
import com.mm.android.playmodule.utils.ThumbnailLoadListener;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * Supplies ThumbnailLoadListener decoders to the image loader; init has nothing to set up.
 */
@Route(path = "/playModule/provider/DecodeProvider")
public class DecoderFactory implements FileImageApi {
    @Override
    public void init(Context context) {

    }

    /**
     * Nothing is held between calls, so there is nothing to release.
     */
    @Override
    public void release() {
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

    /**
     * The key that unlocks a device's pictures: the password the user gave for it, or else the
     * device serial number, which is the default key.
     */
    @Override
    public String getDecodeKey(String deviceSn) {
        String password = ProviderLocator.getDeviceProvider().getPassword(deviceSn);
        return TextUtils.isEmpty(password) ? PlayUrlUtils.getDevice(deviceSn) : PlayUrlUtils.formatPassword(password);
    }

    /**
     * deviceName names the picture's device for the caller's own use; the key comes from deviceSn.
     */
    @Override
    public ImageLoadingListener createLoadingListener(String deviceName, String deviceSn) {
        return new ThumbnailLoadListener(getDecodeKey(deviceSn), deviceSn);
    }

    @Override
    public ImageLoadingListener getCoverDecoder(String deviceSn) {
        return new ThumbnailLoadListener(getDecodeKey(deviceSn), deviceSn);
    }

    @Override
    public ImageLoadingProgressListener getThumbDecoder(String deviceName, String deviceSn) {
        return new ThumbnailLoadListener(getDecodeKey(deviceSn), deviceSn);
    }

    @Override
    public ImageLoadingListener getImageLoadingListener(String deviceSn) {
        return new ThumbnailLoadListener(getDecodeKey(deviceSn), deviceSn);
    }

    @Override
    public ImageLoadingListener getDecoder(String deviceSn) {
        return new ThumbnailLoadListener(getDecodeKey(deviceSn), deviceSn);
    }
}
