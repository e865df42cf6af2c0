package com.torrorio.android.edu.outpost.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Common methods for screen to implement
 */
public interface IGameScreen {
    void draw(Paint paint, Canvas canvas);
    /**
     * fps is the last measured frame rate and is 0 before the first measurement.
     */
    void update(long fps);
}
