/*
 * Holds the crop settings that TakePhotoImpl.crop applies. TakePhotoImpl stores them in a Bundle
 * across recreation, which is why the class is Serializable; instances come only from the Builder.
 */
package com.mm.android.mobilecommon.takephoto.model;

import java.io.Serializable;

/**
 * How a taken or picked picture is cut: to the aspect ratio aspectX:aspectY, then scaled to
 * outputX x outputY pixels (0 keeps the cut size).
 */
public class CropOptions implements Serializable {
    private int aspectX;
    private int aspectY;
    private int outputX;
    private int outputY;

    /**
     * Unset values stay 0, and crop skips the aspect cut or the scaling when either side of that
     * pair is not positive.
     */
    private CropOptions() {
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    /**
     * Each setter changes the options in place and returns the builder for chaining, e.g. new
     * Builder().setAspectX(1).setAspectY(1).setOutputX(200).setOutputY(200).build().
     */
    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public Builder setOutputX(int outputX) {
            options.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            options.outputY = outputY;
            return this;
        }

        public CropOptions build() {
            return options;
        }
    }
}
