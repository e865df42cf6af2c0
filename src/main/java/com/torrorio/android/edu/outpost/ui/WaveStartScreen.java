/*
 * Runs a countdown before a wave, showing the wave number and a digit that grows from a small to a
 * huge font. Each update call enlarges the digit by a fixed step, so the pace follows the frame
 * rate rather than elapsed time. When the digit outgrows its limit, update resets the size and
 * shows the next lower number. After 0 has grown in turn, update switches the state machine to
 * PLAYING and resets the fields, so the screen can be reused for the next wave.
 */
package com.torrorio.android.edu.outpost.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.torrorio.android.edu.outpost.R;
import com.torrorio.android.edu.outpost.level.GameFSM;
import com.torrorio.android.edu.outpost.storage.GameUserData;

/**
 * Represents start of wave screen
 *
 */
public class WaveStartScreen extends AbstractScreen {

    /**
     * The first number shown; the digits 5 down to 0 make six growth cycles.
     */
    private static final int COUNT_FROM = 5;

    private int fontSize;
    private int startFont;
    private int endFont;
    private int countDown = COUNT_FROM;

    private String waveStr = context.getString(R.string.wave);

    public WaveStartScreen(Context context, GameUserData gameUserData,
                           GameFSM gameFSM, int screenX, int screenY,
                           float scaleX, float scaleY, float scaleFont) {
        super(context, gameUserData, gameFSM, screenX, screenY, scaleX, scaleY, scaleFont);
        startFont = (int) (50 * scaleFont);
        // With scaleFont 1 the size goes 50, 150, ... 1950, 2050, so each digit takes 20 growth
        // steps before the next one appears.
        endFont = (int) (2000 * scaleFont);
        fontSize = startFont;
    }

    public void draw(Paint paint, Canvas canvas, int waveCount) {
        super.draw(paint, canvas);
        paint.setARGB(255, 255, 255, 255);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(scaleFont * 200);
        canvas.drawText(waveStr + " " + waveCount, screenX / 2, screenY / 2 - (int) (scaleY * 100), paint);
        paint.setTextSize(fontSize);
        canvas.drawText(String.valueOf(countDown), screenX / 2, screenY - (int) (scaleY * 100), paint);
    }

    @Override
    public void update(long fps) {
        // Uses <= so the size must pass endFont, not just reach it, before the count moves on.
        if (fontSize <= endFont) {
            fontSize = (int) (fontSize + scaleFont * 100);
        } else if (countDown > 0) {
            fontSize = startFont;
            --countDown;
        } else {
            gameFSM.setCurrentState(GameFSM.STATES.PLAYING);
            fontSize = startFont;
            countDown = COUNT_FROM;
        }
    }

    @Override
    public void onTouchEvent(MotionEvent event) {

    }
}
