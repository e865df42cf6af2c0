/*
 * Shows the screen that follows a finished wave, with the wave number, a win line, the score and
 * two tappable choices. The caller passes the wave count and score to draw, since the screen keeps
 * no game progress itself. A touch inside the right-hand rectangle sets the state machine to
 * WAVE_START and calls loadLevel() on the shared LevelManager. A touch inside the left-hand
 * rectangle sets it to START and calls loadLevel(1).
 */
package com.torrorio.android.edu.outpost.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.torrorio.android.edu.outpost.R;
import com.torrorio.android.edu.outpost.level.GameFSM;
import com.torrorio.android.edu.outpost.level.LevelManager;
import com.torrorio.android.edu.outpost.storage.GameUserData;

/**
 * Represents end of wave screen
 *
 */
public class WaveEndScreen extends AbstractScreen {
    /**
     * Hit area for the "next wave" label, centred on the point where that label is drawn.
     */
    private Rect nextWave;
    /**
     * Hit area for the "to main" label, mirroring nextWave on the left quarter of the screen.
     */
    private Rect exitToMain;

    private LevelManager levelManager;

    private String waveStr = context.getString(R.string.wave);
    private String scoreStr = context.getString(R.string.score);
    private String endStr = context.getString(R.string.ended);
    private String wonStr = context.getString(R.string.you_won);
    private String nextStr = context.getString(R.string.next_wave);
    private String mainStr = context.getString(R.string.to_main);


    public WaveEndScreen(Context context, GameUserData gameUserData,
                         GameFSM gameFSM, int screenX, int screenY,
                         float scaleX, float scaleY, float scaleFont,
                         LevelManager levelManager) {
        super(context, gameUserData, gameFSM, screenX, screenY, scaleX, scaleY, scaleFont);
        // Box of half-width 500*scaleX and half-height 100*scaleY around (0.75*screenX,
        // 0.75*screenY); with screenX 1920, screenY 1080 and scales of 1 it spans x 940 to 1940
        // and y 710 to 910.
        nextWave = new Rect(
                (int) (screenX * .75) - (int) (500 * scaleX),
                (int) (screenY * .75) - (int) (100 * scaleY),
                (int) (screenX * .75) + (int) (500 * scaleX),
                (int) (screenY * .75) + (int) (100 * scaleY));

        exitToMain = new Rect(
                (int) (screenX * .25) - (int) (500 * scaleX),
                (int) (screenY * .75) - (int) (100 * scaleY),
                (int) (screenX * .25) + (int) (500 * scaleX),
                (int) (screenY * .75) + (int) (100 * scaleY));
        this.levelManager = levelManager;
    }

    public void draw(Paint paint, Canvas canvas, int waveCount, int score) {
        super.draw(paint, canvas);
        paint.setARGB(255, 255, 255, 255);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(scaleFont * 200);
        canvas.drawText(waveStr + " " + waveCount + " " + endStr, screenX / 2, screenY / 2 - (int) (scaleY * 200), paint);
        paint.setTextSize(scaleFont * 130);
        canvas.drawText(wonStr, screenX / 2, screenY / 2 - (int) (scaleY * 70), paint);
        paint.setTextSize(scaleFont * 100);
        canvas.drawText(scoreStr + " " + score, screenX / 2, (int) (screenY * .6), paint);

        // Both labels use the rectangle centres as their baseline, so the text lies in the upper
        // half of each hit box.
        canvas.drawText(nextStr,(int) (screenX * .75), (int) (screenY * .75),paint);
        canvas.drawText(mainStr,(int) (screenX * .25), (int) (screenY * .75),paint);
    }


    @Override
    public void update(long fps) {

    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // Touch coordinates are truncated to ints for Rect.contains; a touch outside both boxes
        // does nothing.
        if (nextWave.contains((int) event.getX(), (int) event.getY())) {
            gameFSM.setCurrentState(GameFSM.STATES.WAVE_START);
            // The state changes before the level loads, and the level loads with no argument,
            // unlike the reset to level 1 below.
            levelManager.loadLevel();
        } else if (exitToMain.contains((int) event.getX(), (int) event.getY())) {
            gameFSM.setCurrentState(GameFSM.STATES.START);
            levelManager.loadLevel(1);
        }
    }
}
