/*
 * Supplies Universal Image Loader pieces for local files and device images. It provides file
 * decoders for a path, optionally with a mode name, and loading or progress listeners keyed by
 * device serial and sometimes by device name. It also provides a decode key string per device
 * serial.
 */
package app.login;

import com.mm.android.mobilecommon.base.Provider;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public interface FileImageApi extends Provider {
    FileImageDecoder getImageDecoder(String path);
    FileImageDecoder getImageDecoderForPath(String path, String modeName);

    // Called by the modules.
    ImageLoadingListener createLoadingListener(String deviceName, String deviceSn);
    String getDecodeKey(String deviceSn);
    ImageLoadingListener getCoverDecoder(String deviceSn);
    ImageLoadingProgressListener getThumbDecoder(String deviceName, String deviceSn);
    ImageLoadingListener getImageLoadingListener(String deviceSn);
    ImageLoadingListener getDecoder(String deviceSn);
}
