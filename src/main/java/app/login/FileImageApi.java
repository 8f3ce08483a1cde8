package app.login;

import com.mm.android.mobilecommon.base.Provider;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * Both lookups return a FileImageDecoder for a file path. The second also takes a mode name.
 */
public interface FileImageApi extends Provider {
    FileImageDecoder getImageDecoder(String path);
    FileImageDecoder getImageDecoderForPath(String path, String modeName);

    // Called by the modules.
    ImageLoadingListener createLoadingListener(String p0, String p1);
    String getDecodeKey(String p0);
    ImageLoadingListener getCoverDecoder(String p0);
    ImageLoadingProgressListener getThumbDecoder(String p0, String p1);
    ImageLoadingListener getImageLoadingListener(String p0);
    ImageLoadingListener getDecoder(String p0);
}
