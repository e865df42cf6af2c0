/*
 * Draws the title screen: the stored high score, a start label and an "X" mark. Taps become state
 * changes on the shared state machine: WAVE_START for the start box and EXIT for the top-right
 * corner.
 */
package com.torrorio.android.edu.outpost.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.torrorio.android.edu.outpost.R;
import com.torrorio.android.edu.outpost.level.GameFSM;
import com.torrorio.android.edu.outpost.storage.GameUserData;

public class StartScreen extends AbstractScreen {
    private String startGameStr;
    private String highScoreStr;
    private Rect startGameBox;
    private Rect exitBox;

    public StartScreen(Context context, GameUserData userData, GameFSM gameFSM,
                       int screenX, int screenY, float scaleX, float scaleY, float scaleFont) {
        super(context, userData, gameFSM, screenX, screenY, scaleX, scaleY, scaleFont);
        startGameStr = context.getString(R.string.start_game_btn);
        // The score is read once here, so the text shows the value stored when this screen was
        // built.
        highScoreStr = context.getString(R.string.high_score) + userData.getHighScore();
        // The box reaches 200 base units above the centre and 100 below, because text is drawn
        // upward from its baseline at the centre. At 2874x1440 and scale 1 it is (937, 520, 1937,
        // 820).
        startGameBox = new Rect(screenX / 2 - (int) (500 * scaleX),
                screenY / 2 - (int) (200 * scaleY),
                screenX / 2 + (int) (500 * scaleX),
                screenY / 2 + (int) (100 * scaleY));
        // Top-right corner box, 250 by 150 base units, around the drawn "X".
        exitBox = new Rect(screenX - (int) (250 * scaleX),
                0,
                screenX,
                (int) (150 * scaleY));
    }

    /**
     * Draw the high score, the start button and the exit mark
     *
     * @param paint  context paint
     * @param canvas context canvas
     */
    @Override
    public void draw(Paint paint, Canvas canvas) {
        super.draw(paint, canvas);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setARGB(255, 255, 255, 255);
        paint.setTextSize(50 * scaleFont);
        canvas.drawText(highScoreStr, 10 * scaleX, 50 * scaleY, paint);

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(200 * scaleFont);
        canvas.drawText(startGameStr, (screenX / 2), (screenY / 2), paint);
        paint.setTextSize(150 * scaleFont);
        canvas.drawText("X", screenX - (int) (150 * scaleX), (int) (150 * scaleY), paint);
    }

    @Override
    public void update(long fps) {
        // no-op
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // Taps outside both boxes are ignored.
        if (startGameBox.contains((int) event.getX(), (int) event.getY())) {
            gameFSM.setCurrentState(GameFSM.STATES.WAVE_START);
        } else if (exitBox.contains((int) event.getX(), (int) event.getY())) {
            gameFSM.setCurrentState(GameFSM.STATES.EXIT);
        }
    }
}
