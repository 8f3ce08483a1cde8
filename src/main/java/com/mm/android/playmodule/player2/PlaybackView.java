/*
 * Marker for playback screens; it adds nothing to PlayerBase.
 */
package com.mm.android.playmodule.player2;

public interface PlaybackView extends PlayerBase {
}
