/*
 * Stand-in for the native audio capture: it records the microphone as PCM through the platform's
 * AudioRecord and hands each chunk to the listener, on its own thread, until stopped. Nothing is
 * encoded, whatever encoding create names.
 */
package com.lorreno.common;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioCapture {
    private static int sampleRate = 8000;
    private static int bitsPerSample = 16;
    private static int encodeType;
    private static AudioCaptureListener listener;
    private static volatile boolean running;

    public static synchronized void create(int rate, int bits, int encode) {
        sampleRate = rate;
        bitsPerSample = bits;
        encodeType = encode;
    }

    public static synchronized void setListener(AudioCaptureListener captureListener) {
        listener = captureListener;
    }

    public static synchronized void start() {
        if (running) {
            return;
        }
        final int format = bitsPerSample == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        final int minSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, format);
        if (minSize <= 0) {
            return;
        }
        final AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, format, minSize * 2);
        } catch (RuntimeException e) {
            return;
        }
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            return;
        }
        running = true;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    record.startRecording();
                    while (running) {
                        byte[] buffer = new byte[minSize];
                        int read = record.read(buffer, 0, buffer.length);
                        if (read <= 0) {
                            break;
                        }
                        AudioCaptureListener current = listener;
                        if (current != null) {
                            current.onAudioCapture(buffer, read);
                        }
                    }
                } catch (RuntimeException e) {
                    // the microphone went away: capture ends
                } finally {
                    record.release();
                    running = false;
                }
            }
        }, "AudioCapture");
        worker.start();
    }

    public static void stop() {
        running = false;
    }
}
