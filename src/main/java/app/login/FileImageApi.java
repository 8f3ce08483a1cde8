package app.login;

import com.mm.android.mobilecommon.base.Provider;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

/**
 * Both lookups return a FileImageDecoder for a file path. The second also takes a mode name.
 */
public interface FileImageApi extends Provider {
    FileImageDecoder getImageDecoder(String path);
    FileImageDecoder getImageDecoderForPath(String path, String modeName);

    // Called by the modules.
    Object createLoadingListener(String p0, String p1);
    String getDecodeKey(String p0);
    Object getCoverDecoder(String p0);
    Object getThumbDecoder(String p0, String p1);
    void getImageLoadingListener(String p0);
    Object getDecoder(String p0);
}
