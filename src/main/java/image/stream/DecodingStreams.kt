/*
 * Hands the stream to decodeStream with the decoder itself as the second argument, and returns the
 * stream it gives back.
 */
package image.stream

import lib.image.core.support.ext.stream.decoder.StreamDecoder
import java.io.InputStream

object DecodingStreams {
    fun decode(stream: InputStream, decoder: StreamDecoder): InputStream {
        return decoder.decodeStream(stream, decoder)
    }
}
