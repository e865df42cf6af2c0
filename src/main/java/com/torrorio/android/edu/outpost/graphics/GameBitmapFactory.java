/*
 * Decodes drawable resources, scales them by a factor and keeps the results in a map keyed by an
 * integer built from resource id, frame index and scale, so a repeated request returns the stored
 * Bitmap instead of decoding again. The public method returns the whole scaled image, while the
 * package-level one also cuts a rectangle out of the scaled image, which is how a single frame of
 * a sprite sheet is obtained. Sprite uses the whole image to measure its frames and the cut
 * version to fetch each frame.
 */
package com.torrorio.android.edu.outpost.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.util.HashMap;

public class GameBitmapFactory {
    private final Context context;

    /**
     * Entries are only ever added, so every bitmap requested stays held for as long as this
     * factory lives.
     */
    private final HashMap<Integer, Bitmap> bitmapCache;
    private int displayWidth, displayHeight;
    private float scaleX, scaleY;


    public GameBitmapFactory(Context context, int screenWidth, int screenHeight) {
        this.context = context;
        bitmapCache = new HashMap<>();
        this.displayWidth = screenWidth;
        this.displayHeight = screenHeight;
    }

    Bitmap getBitmap(int resId, Rect boundaries, int frame, double scale) {
        // Example: resource R, frame 2, scale 0.5 gives R*1000 + 200 + 5; the scale counts only in
        // tenths because of the int cast.
        int bitmapId = resId * 1000 + frame * 100 + (int) (scale * 10);
        Bitmap bitmap = bitmapCache.get(bitmapId);
        if (bitmap == null) {
            Bitmap tmp = BitmapFactory.decodeResource(context.getResources(), resId);
            // Scaling happens before the crop, so boundaries are in scaled pixels and must fit
            // inside the scaled image, or Bitmap.createBitmap throws IllegalArgumentException.
            tmp = Bitmap.createScaledBitmap(tmp, (int)(tmp.getWidth() * scale), (int)(tmp.getHeight() * scale), false);
            bitmap = Bitmap.createBitmap(tmp, boundaries.left, boundaries.top, boundaries.width(), boundaries.height());
            bitmapCache.put(bitmapId, bitmap);
        }
        return bitmap;
    }

    public Bitmap getBitmap(int resId, double scale) {
        // Key example: scale 0.5 gives resId*1000 - 100 + 5, the slot of frame -1, so no frame of a
        // sheet cut by the method above shares it.
        int bitmapId = resId * 1000 - 100 + (int) (scale * 10);
        Bitmap bitmap = bitmapCache.get(bitmapId);
        if (bitmap == null) {
            Bitmap tmp = BitmapFactory.decodeResource(context.getResources(), resId);
            bitmap = Bitmap.createScaledBitmap(tmp, (int)(tmp.getWidth() * scale), (int)(tmp.getHeight() * scale), false);
            bitmapCache.put(bitmapId, bitmap);
        }
        return bitmap;
    }


}
