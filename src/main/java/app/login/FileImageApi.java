package app.login;

import com.mm.android.mobilecommon.base.Provider;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

/**
 * Both lookups return a FileImageDecoder for a file path. The second also takes a mode name.
 */
public interface FileImageApi extends Provider {
    FileImageDecoder getImageDecoder(String path);
    FileImageDecoder getImageDecoderForPath(String path, String modeName);
}
