/*
 * Plays short sound effects through one SoundPool of up to ten streams on the music stream.
 * Callers load each resource under their own id with loadSound, play it by that id with playSound,
 * and call release when done. After release the pool and the id map are null, and later load or
 * play calls fail.
 */
package com.mm.android.playmodule.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * 音频播放器,需要调用loadSound 和 release 函数
 */
public class SoundEffectPlayer {

    // 最多同时播放的音频数量
    private static final int MAX_PLAY_SOUND_NUM = 10;

    private SoundPool soundPool;
    private int soundId;
    private int streamId;
    /**
     * Maps the caller's sound id to the id the pool returned from load.
     */
    private HashMap<Integer, Integer> soundIdMap;
    private boolean isPlaying;
    private final Context context;

    public SoundEffectPlayer(Context context) {
        this.soundId = -1;
        this.isPlaying = false;
        this.context = context;
        initSoundPool(this.context);
    }

    private void initSoundPool(Context context) {
        // 第一个参数：同时播放数量
        // 第二个参数，音频流类型
        // 第三个参数：指定声音品质
        soundPool = new SoundPool(MAX_PLAY_SOUND_NUM, AudioManager.STREAM_MUSIC, 5);
        soundIdMap = new HashMap<>();
    }

    public void loadSound(int sourceSoundId, int resId) {
        // SoundPool loads asynchronously, so playing right after this call may be silent until
        // decoding finishes. Loading a second resource under the same caller id replaces the
        // mapping.
        soundId = soundPool.load(this.context, resId, 1);
        soundIdMap.put(sourceSoundId, soundId);
    }

    public void release() {

        if (soundPool != null) {

            // Only the most recently loaded id is unloaded here; releasing the pool then frees
            // everything it holds.
            if (soundId != -1) {
                soundPool.unload(soundId);
            }
            soundPool.release();
            soundPool = null;
            soundIdMap.clear();
            soundIdMap = null;
        }
    }

    public void playSound(int sourceSoundId, int loopSign) {
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);

        float audioMaxVolumn = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // 音量比率
        float volumnRatio = audioMaxVolumn / audioMaxVolumn;

        // An id never passed to loadSound gives null from the map and fails on unboxing. loopSign
        // follows SoundPool: 0 plays once and -1 loops forever.
        streamId = soundPool.play(soundIdMap.get(sourceSoundId), volumnRatio, volumnRatio, 1, loopSign, 1f);
        isPlaying = true;
    }

    /** Plays the sound loaded under this id (0 is the snapshot sound); see playSound. */
    public void update(int sourceSoundId, int loopSign) {
        playSound(sourceSoundId, loopSign);
    }

    public void refresh(int sourceSoundId, int loopSign) {
        playSound(sourceSoundId, loopSign);
    }

    public void updateCaptureState(int sourceSoundId, int loopSign) {
        playSound(sourceSoundId, loopSign);
    }
}
