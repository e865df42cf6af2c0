/*
 * Draws the game-over overlay: the title, the loss message and the final score. Taps on two
 * invisible boxes either restart play or return to the start screen. Both paths set the next state
 * on the shared state machine and then reload level 1 through the level manager, so play resumes
 * from the first level. The box rectangles are built once from the screen size and scale.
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

public class GameOverScreen extends AbstractScreen {
    /**
     * These initializers run after the super constructor has stored context, so the strings can be
     * read here.
     */
    private String gameOverStr = context.getString(R.string.game_over);
    private String scoreStr = context.getString(R.string.score);
    private String lostMsg = context.getString(R.string.game_over_msg);
    private String nextStr = context.getString(R.string.play_again);
    private String mainStr = context.getString(R.string.to_main);

    private Rect nextWave;
    private Rect exitToMain;

    private LevelManager levelManager;

    public GameOverScreen(Context context, GameUserData userData, GameFSM gameFSM,
                          int screenX, int screenY, float scaleX, float scaleY, float scaleFont,
                          LevelManager levelManager) {
        super(context, userData, gameFSM, screenX, screenY, scaleX, scaleY, scaleFont);
        // Tap box centred on the "play again" text, 1000 by 200 base units. On a 2874x1440 screen
        // at scale 1 the centre is (2155, 1080), giving (1655, 980, 2655, 1180).
        this.nextWave = new Rect((int) (screenX * 0.75) - (int) (500 * scaleX),
                (int) (screenY * 0.75) - (int) (100 * scaleY),
                (int) (screenX * 0.75) + (int) (500 * scaleX),
                (int) (screenY * 0.75) + (int) (100 * scaleY));
        // Same size box centred at a quarter of the width, under the "to main" text; at 2874x1440
        // it spans x 218 to 1218.
        this.exitToMain = new Rect((int) (screenX * 0.25) - (int) (500 * scaleX),
                (int) (screenY * 0.75) - (int) (100 * scaleY),
                (int) (screenX * 0.25) + (int) (500 * scaleX),
                (int) (screenY * 0.75) + (int) (100 * scaleY));
        this.levelManager = levelManager;
    }

    /**
     * Draw the game over message, the final score and the menu options
     *
     * @param paint  context paint
     * @param canvas context canvas
     */
    public void draw(Paint paint, Canvas canvas, int waveNum, int score) {
        super.draw(paint, canvas);
        paint.setARGB(255, 255, 255, 255);

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(200 * scaleFont);
        canvas.drawText(gameOverStr, screenX / 2, screenY / 2 - (int) (200 * scaleY), paint);

        paint.setTextSize(130 * scaleFont);
        canvas.drawText(lostMsg, screenX / 2, (screenY / 2) - (int) (70 * scaleY), paint);

        paint.setTextSize(100 * scaleFont);
        // The score line sits at 60% of the height, between the message and the two options at
        // 75%.
        canvas.drawText(scoreStr + " " + score, screenX / 2, (int) (screenY * 0.6), paint);

        canvas.drawText(nextStr, (int) (screenX * 0.75), (int) (screenY * 0.75), paint);
        canvas.drawText(mainStr, (int) (screenX * 0.25), (int) (screenY * 0.75), paint);
    }

    @Override
    public void update(long fps) {
        // no-op
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        if (nextWave.contains((int) event.getX(), (int) event.getY())) {
            gameFSM.setCurrentState(GameFSM.STATES.WAVE_START);
            levelManager.loadLevel(1);
        } else if (exitToMain.contains((int) event.getX(), (int) event.getY())) {
            gameFSM.setCurrentState(GameFSM.STATES.START);
            levelManager.loadLevel(1);
        }
    }
}
