/*
 * Builds a GameView sized to the display's full pixel width and height and shows it as the whole
 * content. It ties the view's game thread to the activity: resume starts or restarts it and pause
 * stops it.
 */
package com.torrorio.android.edu.outpost;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.torrorio.android.edu.outpost.ui.GameView;

/**
 * Launcher activity: shows a full-screen GameView and runs its game thread while in front.
 */
public class MainActivity extends Activity {
    private GameView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        gameView = new GameView(this, metrics.widthPixels, metrics.heightPixels);
        setContentView(gameView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch onResume runs right after onCreate, so the game thread starts here and
        // not in onCreate.
        gameView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        gameView.pause();
    }
}
