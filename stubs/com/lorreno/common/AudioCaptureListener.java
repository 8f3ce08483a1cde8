/*
 * Stand-in for the native audio capture's listener: gets each chunk of captured sound.
 */
package com.lorreno.common;

public interface AudioCaptureListener {
    void onAudioCapture(byte[] bytes, int length);
}
