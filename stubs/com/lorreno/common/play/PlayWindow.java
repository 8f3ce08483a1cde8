/*
 * Stand-in for the native media SDK's play window (the video renderer). It renders no video: it
 * keeps what a renderer keeps (stream open, paused, sound, recording, speed, zoom and pan) and
 * reports to its listener, on the main thread, what a player reports; a recorded stream reports its
 * play time (the clock time of the frame shown, in ms) each second as it plays, from its start at
 * the play speed, until its end. A snapshot is the picture the window shows, which is black.
 */
package com.lorreno.common.play;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.lorreno.lcsdk.LCSDK_PlayListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PlayWindow extends FrameLayout {
    private static int nextIndex = 0;

    protected final int index;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected LCSDK_PlayListener listener;

    protected boolean streamOpen;
    private boolean paused;
    private boolean audioOn;
    private boolean recording;
    private float playSpeed = 1.0f;
    private float scale = 1.0f;
    private float translateX;
    private float translateY;
    private boolean translating;
    /** The recorded stream's play time (ms) and end (ms, 0: not known); -1: no recorded stream. */
    private long playTime = -1;
    private long playEnd;
    private final Runnable playClock = new Runnable() {
        @Override
        public void run() {
            if (!streamOpen || playTime < 0 || (playEnd > 0 && playTime > playEnd)) {
                return;
            }
            if (!paused) {
                if (listener != null) {
                    listener.onPlayerTime(index, playTime);
                }
                playTime += (long) (1000 * playSpeed);
            }
            handler.postDelayed(this, 1000);
        }
    };

    public PlayWindow(Context context) {
        super(context);
        synchronized (PlayWindow.class) {
            index = nextIndex++;
        }
        setBackgroundColor(Color.BLACK);
    }

    public void setListener(LCSDK_PlayListener listener) {
        this.listener = listener;
    }

    /**
     * The stream opened: the player reports that play began.
     */
    protected void reportPlayBegan() {
        streamOpen = true;
        paused = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && streamOpen) {
                    listener.onPlayBegan(index);
                }
            }
        });
    }

    /**
     * A recorded stream opened at start (ms): the player reports its play time as it plays, till end
     * (ms; 0 when not known).
     */
    protected void reportPlayTime(long start, long end) {
        playTime = start;
        playEnd = end;
        handler.removeCallbacks(playClock);
        handler.post(playClock);
    }

    /**
     * The stream could not be opened: the player reports the error code and its type.
     */
    protected void reportResult(final String code, final int type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPlayerResult(index, code, type, "");
                }
            }
        });
    }

    public int pause() {
        if (!streamOpen) {
            return -1;
        }
        paused = true;
        return 0;
    }

    public void pauseAsync() {
        pause();
    }

    /**
     * A paused stream plays on: the player reports that play began again.
     */
    public int resume() {
        if (!streamOpen) {
            return -1;
        }
        if (paused) {
            reportPlayBegan();
        }
        return 0;
    }

    public void resumeAsync() {
        resume();
    }

    public int stop() {
        closeStream();
        return 0;
    }

    public void stopAsyncEx(boolean keepLastFrame) {
        closeStream();
    }

    protected void closeStream() {
        handler.removeCallbacks(playClock);
        playTime = -1;
        streamOpen = false;
        paused = false;
        audioOn = false;
        recording = false;
    }

    /**
     * A seek on an open stream succeeds; the player reports it as result code "3" of type 1.
     */
    public void seekAsync(long time) {
        if (!streamOpen) {
            return;
        }
        paused = false;
        reportResult("3", 1);
    }

    public float getPlaySpeed() {
        return playSpeed;
    }

    public void setPlaySpeed(int speed) {
        playSpeed = speed;
    }

    public int playAudio() {
        if (!streamOpen) {
            return -1;
        }
        audioOn = true;
        return 0;
    }

    public int stopAudio() {
        if (!audioOn) {
            return -1;
        }
        audioOn = false;
        return 0;
    }

    /**
     * Writes what the window shows (black, at its size) to fileName as a JPEG.
     */
    public int snapPic(String fileName) {
        if (!streamOpen || fileName == null) {
            return -1;
        }
        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        File file = new File(fileName);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? 0 : -1;
        } catch (IOException e) {
            return -1;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Opens the record file; the stream's data would go into it (here the stream carries none).
     */
    public int startRecord(String fileName, int type) {
        if (!streamOpen || fileName == null) {
            return -1;
        }
        File file = new File(fileName);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            new FileOutputStream(file).close();
        } catch (IOException e) {
            return -1;
        }
        recording = true;
        return 0;
    }

    public int stopRecord() {
        if (!recording) {
            return -1;
        }
        recording = false;
        return 0;
    }

    public boolean isRecording() {
        return recording;
    }

    public float getScale() {
        return scale;
    }

    public void setIdentity() {
        scale = 1.0f;
        translateX = 0;
        translateY = 0;
    }

    public void doEZoomBegin() {
    }

    /**
     * Zooms to the given scale; the picture is never smaller than the window.
     */
    public void doEZooming(float newScale) {
        scale = Math.max(1.0f, newScale);
        clampTranslate();
    }

    public void doEZoomEnd() {
        clampTranslate();
    }

    /**
     * Panning needs a picture larger than the window.
     */
    public boolean doTranslateBegin() {
        translating = scale > 1.0f;
        return translating;
    }

    public void doTranslating(float offsetX, float offsetY) {
        translateX += offsetX;
        translateY += offsetY;
        clampTranslate();
    }

    public boolean doTranslateEnd() {
        boolean wasTranslating = translating;
        translating = false;
        return wasTranslating;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    private void clampTranslate() {
        float room = scale - 1.0f;
        translateX = Math.max(-room, Math.min(room, translateX));
        translateY = Math.max(-room, Math.min(room, translateY));
    }

    public void uninit() {
        closeStream();
        listener = null;
    }
}
