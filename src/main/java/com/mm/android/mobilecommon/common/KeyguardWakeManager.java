/*
 * Holds one process-wide keyguard lock and wake lock, both created from the application's system
 * services on the first getInstance call. disableKeyguardAndWake dismisses the keyguard and turns
 * the screen on, and reenableKeyguard is the call that restores the keyguard afterwards.
 */
package com.mm.android.mobilecommon.common;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

public class KeyguardWakeManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile KeyguardWakeManager instance = null;

    private KeyguardManager.KeyguardLock keyguardLock;

    private PowerManager.WakeLock wakeLock;

    private KeyguardWakeManager(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        this.keyguardLock = keyguardManager.newKeyguardLock("unLock");
        PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, instead of only
        // keeping a screen that is already on from dimming off.
        this.wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
    }

    /**
     * Only the first caller's context is used; later contexts are ignored once the instance
     * exists.
     */
    public static KeyguardWakeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (KeyguardWakeManager.class) {
                if (instance == null) {
                    instance = new KeyguardWakeManager(context);
                }
            }
        }

        return instance;
    }

    public void reenableKeyguard() {
        this.keyguardLock.reenableKeyguard();
    }

    public void disableKeyguardAndWake() {
        this.keyguardLock.disableKeyguard();
        // The timed acquire releases itself after 3000 ms, so no matching release call is needed.
        this.wakeLock.acquire(3000L);
    }

    /** Wakes the screen past the keyguard, as disableKeyguardAndWake does. */
    public void wakeUp() {
        disableKeyguardAndWake();
    }
}
