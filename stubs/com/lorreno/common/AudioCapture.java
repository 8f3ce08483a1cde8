/*
 * Stand-in for the native audio capture: it records the microphone as PCM through the platform's
 * AudioRecord from start to stop, by the phone's clock, and hands what it heard to the listener in
 * chunks when the capture stops (on the stopping thread). Nothing is encoded, whatever encoding
 * create names.
 */
package com.lorreno.common;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

public class AudioCapture {
    private static int sampleRate = 8000;
    private static int bitsPerSample = 16;
    private static int encodeType;
    private static AudioCaptureListener listener;
    /** The capture that runs, or null; its start time and chunk size. */
    private static AudioRecord record;
    private static long begin;
    private static int chunkSize;

    public static synchronized void create(int rate, int bits, int encode) {
        sampleRate = rate;
        bitsPerSample = bits;
        encodeType = encode;
    }

    public static synchronized void setListener(AudioCaptureListener captureListener) {
        listener = captureListener;
    }

    public static synchronized void start() {
        if (record != null) {
            return;
        }
        int format = bitsPerSample == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        chunkSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, format);
        if (chunkSize <= 0) {
            return;
        }
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, format, chunkSize * 2);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("no microphone");
            }
            record.startRecording();
            begin = SystemClock.uptimeMillis();
        } catch (RuntimeException e) {
            if (record != null) {
                record.release();
            }
            record = null;
        }
    }

    /** Ends the capture: the sound heard since start goes to the listener. */
    public static synchronized void stop() {
        if (record == null) {
            return;
        }
        long remaining = (SystemClock.uptimeMillis() - begin) * sampleRate * bitsPerSample / 8 / 1000;
        try {
            while (remaining > 0) {
                byte[] buffer = new byte[(int) Math.min(chunkSize, remaining)];
                int read = record.read(buffer, 0, buffer.length);
                if (read <= 0) {
                    break;
                }
                remaining -= read;
                if (listener != null) {
                    listener.onAudioCapture(buffer, read);
                }
            }
        } finally {
            record.release();
            record = null;
        }
    }
}
