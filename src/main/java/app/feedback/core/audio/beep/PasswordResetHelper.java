package app.feedback.core.audio.beep;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

/**
 * Plays a short sound (a raw resource) and optionally vibrates, e.g. when a code is scanned.
 * The sound is played only while the phone's ringer is in normal mode.
 */
public class PasswordResetHelper {
    private static final long VIBRATE_MILLIS = 200L;

    private final Context context;
    private final boolean vibrate;
    private final int soundRes;
    private boolean beepEnabled;
    private MediaPlayer player;

    public PasswordResetHelper(Context context, boolean vibrate, boolean beepEnabled, int soundRes) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.vibrate = vibrate;
        this.beepEnabled = beepEnabled;
        this.soundRes = soundRes;
    }

    /**
     * With the sound on.
     */
    public PasswordResetHelper(Context context, boolean vibrate, int soundRes) {
        this(context, vibrate, true, soundRes);
    }

    /**
     * Sets the helper up again with the sound switched on or off.
     */
    public void init(boolean beepEnabled) {
        release();
        setBeepEnabled(beepEnabled);
    }

    public void setBeepEnabled(boolean enabled) {
        this.beepEnabled = enabled;
    }

    /**
     * Plays the sound (when enabled) and vibrates when this helper or the call asks for it.
     */
    public synchronized void playBeep(boolean vibrateNow) {
        if (beepEnabled && isRingerNormal()) {
            if (player == null) {
                player = MediaPlayer.create(context, soundRes);
            }
            if (player != null) {
                player.seekTo(0);
                player.start();
            }
        }
        if (vibrate || vibrateNow) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_MILLIS);
            }
        }
    }

    private boolean isRingerNormal() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audio == null || audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
