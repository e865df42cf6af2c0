package com.torrorio.android.edu.outpost.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.torrorio.android.edu.outpost.level.GameFSM;
import com.torrorio.android.edu.outpost.storage.GameUserData;

/**
 * Common functionality for the screen
 */
public abstract class AbstractScreen implements IGameScreen {
    /**
     * Screen width in px
     */
    protected int screenX;

    /**
     * Screen height in px
     */
    protected int screenY;
    /**
     * Scale for X textSpace. Relation to the base value
     */
    protected float scaleX;

    /**
     * Scale for Y textSpace. Relation to the base value
     */
    protected float scaleY;

    /**
     * Scale for the font
     */
    protected float scaleFont;
    /**
     * Background of the screen
     */
    private Bitmap background = null;
    /**
     * Initial game context
     */
    protected Context context;
    /**
     * Access to the user's preference
     */
    protected GameUserData userData;
    /**
     * Game state machine
     */
    protected GameFSM gameFSM;

    /**
     * scaleX and scaleY are the ratio of the real screen to a base layout, so offsets written in
     * base pixels are multiplied by them.
     */
    public AbstractScreen(Context context, GameUserData userData, GameFSM gameFSM,
                          int screenX, int screenY, float scaleX, float scaleY, float scaleFont) {
        this.context = context;
        this.gameFSM = gameFSM;
        this.screenX = screenX;
        this.screenY = screenY;
        this.userData = userData;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.scaleFont = scaleFont;
    }

    public int getHighScore() {
        return userData.getHighScore();
    }

    /**
     * Draw the background as a full screen bitmap
     *
     * @param paint  context paint
     * @param canvas context canvas
     */
    @Override
    public void draw(Paint paint, Canvas canvas) {
        // With no background, only the screen's own drawing is added, and what GameView already
        // painted stays visible.
        if (background != null) {
            canvas.drawBitmap(background, 0, 0, paint);
        }
    }

    /**
     * Touch handling is declared here rather than in IGameScreen; GameView routes each event by
     * game state.
     */
    public abstract void onTouchEvent(MotionEvent event);

    @Override
    public abstract void update(long fps);
}
