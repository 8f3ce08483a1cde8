package lib.image.core.support.ext.stream.decoder;

import java.io.InputStream;

/**
 * Turns an encrypted image stream into the plain stream an image decoder can read.
 */
public interface StreamDecoder {

    InputStream decodeStream(InputStream stream, StreamDecoder decoder);
}
