package com.mm.android.mobilecommon.takephoto.model;

import java.io.Serializable;

/**
 * A picture the photo taker produced: the file it wrote and, when the picture was compressed
 * afterwards, the compressed file.
 */
public class TImage implements Serializable {
    private String originalPath;
    private String compressPath;
    private boolean compressed;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public boolean isCompressed() {
        return compressed;
    }
}
