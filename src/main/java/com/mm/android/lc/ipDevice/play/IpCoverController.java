package com.mm.android.lc.ipDevice.play;

/**
 * The covers of the live play windows of a local device, as the play page hears from them.
 */
public final class IpCoverController {

    private IpCoverController() {
    }

    /**
     * Told when the play button on a window's cover is pressed.
     */
    public interface CoverListener {
        void onFirstFrameCallback(int winID);
    }
}
