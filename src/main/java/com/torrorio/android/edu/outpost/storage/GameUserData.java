/*
 * Persists one best score in private shared preferences under a single key. saveHighScore compares
 * against the stored value and writes only a strictly larger score, while saveScore and clearScore
 * write or remove it unconditionally.
 */
package com.torrorio.android.edu.outpost.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class GameUserData {
    private static final String PREF_STORAGE_NAME = "outpost_prefs";
    private static final String PREF_SCORE = "score";

    private final SharedPreferences gamePreferences;

    public GameUserData(Context context) {
        this.gamePreferences = context.getSharedPreferences(PREF_STORAGE_NAME, Context.MODE_PRIVATE);
    }

    public void saveHighScore(int currentScore) {
        if (currentScore > getHighScore()) {
            saveScore(currentScore);
        }
    }

    public void saveScore(int score) {
        SharedPreferences.Editor editor = gamePreferences.edit();
        editor.putInt(PREF_SCORE, score);
        editor.apply();
    }

    public int getHighScore() {
        // Returns 0 when nothing is stored, so after clearScore any positive score becomes the new
        // high score.
        return gamePreferences.getInt(PREF_SCORE, 0);
    }

    public void clearScore() {
        SharedPreferences.Editor editor = gamePreferences.edit();
        editor.remove(PREF_SCORE);
        editor.apply();
    }
}
