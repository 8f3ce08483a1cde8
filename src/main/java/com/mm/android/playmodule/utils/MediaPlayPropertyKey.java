package com.mm.android.playmodule.utils;

import java.io.Serializable;

/**
 * Values of the play window properties the play screens keep on the video view.
 */
public class MediaPlayPropertyKey {

    /** The state of the panorama picture being built for a window ("BUILD_PANORAMA_STATE"). */
    public enum BuildPanoramaState implements Serializable {
        Building, Success, Failed, KeyError, Stopped
    }
}
