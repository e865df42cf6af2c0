/*
 * Plays short effects through a SoundPool and one looping background track through a MediaPlayer.
 * loadSound must run before effects are played, since it builds the effect index by loading one
 * asset per enum value. Background tracks come from raw resources. Starting a track first stops
 * and releases any current one, so at most one MediaPlayer is held.
 */
package com.torrorio.android.edu.outpost.ui;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import com.torrorio.android.edu.outpost.R;

import java.io.IOException;
import java.util.HashMap;

/**
 * Sound manager for sound effects and background music
 */
public class SoundManager {

    /**
     * Separated effect player
     */
    private SoundPool effectPlayer;
    /**
     * Effect IDs
     */
    private HashMap<SOUNDS, Integer> effectIndex;

    /**
     * Separated background music player
     */
    private MediaPlayer backgroundPlayer;
    /**
     * Background IDs
     */
    private HashMap<BACKGROUND, Integer> musicIndex;

    private Context context;

    public enum SOUNDS {
        EXPLOSION,
        HIT,
        FIRED;

        @Override
        public String toString() {
            // Lower-case names give the asset file names: FIRED loads "fired.ogg".
            return super.toString().toLowerCase();
        }
    }

    public enum BACKGROUND {
        BACKGROUND_1(R.raw.wandering);

        private final int resId;

        BACKGROUND(int resId) {
            this.resId = resId;
        }

        private int getRes() {
            return resId;
        }
    }

    private static final String OGG = ".ogg";

    /**
     * @param context current context used to create the background music player
     */
    public SoundManager(Context context) {
        this.context = context;
    }

    public void loadSound(Context context) {
        effectIndex = new HashMap<>();
        // Up to 10 effect streams can play at once on the music stream.
        effectPlayer = new SoundPool(
                10,
                AudioManager.STREAM_MUSIC,
                0);

        try {
            AssetFileDescriptor assetFileDesc;
            AssetManager assetManager = context.getAssets();

            for (SOUNDS sound : SOUNDS.values()) {
                assetFileDesc = assetManager.openFd(sound + OGG);
                effectIndex.put(sound, effectPlayer.load(assetFileDesc, 0));
                assetFileDesc.close();
            }

        } catch (IOException e) {
            // An IO failure stops the loop, so later effects get no index and playing them is
            // silently skipped.
            Log.e("ERROR", "Failed to load sound files");
        }
    }

    public void playSound(BACKGROUND sound) {
        stopBackground();

        backgroundPlayer = MediaPlayer.create(context, sound.getRes());
        backgroundPlayer.setLooping(true);
        backgroundPlayer.start();
    }

    public void playSound(SOUNDS sound) {
        Integer index = effectIndex.getOrDefault(sound, -1);

        if (index == null || index == -1) {
            return;
        }
        // Full volume on both channels, priority 0, no loop, normal rate.
        effectPlayer.play(index, 1, 1, 0, 0, 1);
    }

    void stopBackground() {
        if (backgroundPlayer != null) {
            backgroundPlayer.stop();
            // Releasing frees the native player; the reference is cleared so a second stop is a
            // no-op.
            backgroundPlayer.release();
            backgroundPlayer = null;
        }
    }
}
