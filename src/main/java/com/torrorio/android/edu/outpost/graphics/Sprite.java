/*
 * Plays a sprite sheet laid out as one row of equal-width frames. The sheet is scaled once through
 * GameBitmapFactory and split into frameCount columns. update advances the frame index from the
 * game time and computes the source rectangle, and getBitmap then asks the factory for that
 * cropped frame, so update must run before getBitmap because src is only set there. A non-looping
 * sprite halts on its last frame and reports isPlaying false.
 */
package com.torrorio.android.edu.outpost.graphics;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class Sprite {
    private GameBitmapFactory gameBitmapFactory;

    private int bitmapResId;
    private int frameWidth, frameHeight;

    private Bitmap bitmap; // the animation sequence
    private boolean isLooping;
    private int frameCount, currentFrame = 0;
    private long frameTicker;
    private int framePeriod;
    private Rect src;

    private boolean isPlaying = true;

    private double scale;

    public boolean isPlaying() {
        return isPlaying;
    }


    public Sprite(GameBitmapFactory gameBitmapFactory, int resId, int frameCount, int framesPerSecond, boolean looping, float scaleOmni) {
        this.gameBitmapFactory = gameBitmapFactory;
        this.bitmapResId = resId;
        this.scale = scaleOmni;
        this.frameCount = frameCount;
        bitmap = gameBitmapFactory.getBitmap(resId, scale);
        // Integer division, for example a 400 px wide sheet with 4 frames gives 100 px frames.
        frameWidth = bitmap.getWidth() / frameCount;
        frameHeight = bitmap.getHeight();
        // For example 10 frames per second gives 100 ms per frame; a value of 0 throws
        // ArithmeticException.
        this.framePeriod = 1_000 / framesPerSecond;
        frameTicker = 0L;
        isLooping = looping;
        // Starting at -1 makes the first advance land on frame 0.
        currentFrame = -1;
    }


    /** Method to update the Sprite frame based on the gameTime */
    public void update(long gameTime) {
        if (isPlaying) {
            // At most one frame is advanced per call, even if several periods have passed; with
            // frameTicker at 0 the first advance comes once gameTime exceeds framePeriod.
            if (gameTime > frameTicker + framePeriod) {
                frameTicker = gameTime;
                currentFrame++;
                if (currentFrame >= frameCount) {
                    if (isLooping) {
                        currentFrame = 0;
                    } else {
                        // Stepping back keeps the index on the last frame, frameCount - 1, and
                        // since isLooping is false here, playback stops.
                        currentFrame--;
                        isPlaying = isLooping;
                    }
                }
            }
        }
        // define the area on the sprite sheet
        int srcX = currentFrame * frameWidth;
        // Example: frame 2 with 100 px frames selects x from 200 to 300.
        src = new Rect(srcX, 0, srcX + frameWidth, frameHeight);
    }

    public Bitmap getBitmap() {
        // Passing the frame index and scale makes each frame a separate cache entry, so each is
        // cut only once.
        return gameBitmapFactory.getBitmap(bitmapResId, src, currentFrame, scale);
    }
}
