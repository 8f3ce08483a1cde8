/*
 * Stand-in for an image loader class that no served version of the library has: the decoder the
 * app hands out for image files (see app.login.FileImageApi). It decodes like the loader's own
 * BaseImageDecoder; subclasses change how the file's bytes are read (for example to unlock an
 * encrypted picture with a key).
 */
package com.nostra13.universalimageloader.core.decode;

public abstract class FileImageDecoder extends BaseImageDecoder {

    protected FileImageDecoder() {
        super(false);
    }
}
