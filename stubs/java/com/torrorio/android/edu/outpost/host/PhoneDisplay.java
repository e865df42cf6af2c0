package com.torrorio.android.edu.outpost.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the phone's display behind a SurfaceView, which the host does not have. Its holder
 * gives a valid Surface and a Canvas on a screen-sized Bitmap, makes lockCanvas wait for the next
 * frame of a 60 Hz display as a phone does, and keeps the last posted frame to look at.
 */
@Implements(SurfaceView.class)
public class PhoneDisplay extends ShadowSurfaceView {
    private static final long FRAME_MILLIS = 1000 / 60;

    private final Holder holder = new Holder();

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    /** A copy of the last frame the view posted, or null before the first. */
    public Bitmap lastFrame() {
        synchronized (holder) {
            return holder.postedBitmap == null ? null : holder.postedBitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    /** The canvas the last posted frame was drawn with, or null before the first. */
    public Canvas lastCanvas() {
        return holder.postedCanvas;
    }

    private class Holder extends FakeSurfaceHolder {
        private final Bitmap[] buffers = new Bitmap[2];
        private int drawing;
        private Surface surface;
        private long nextFrameTime;
        private Bitmap postedBitmap;
        private volatile Canvas postedCanvas;

        @Override
        public Surface getSurface() {
            if (surface == null) {
                DisplayMetrics metrics = realView.getResources().getDisplayMetrics();
                surface = ImageReader.newInstance(metrics.widthPixels, metrics.heightPixels,
                        PixelFormat.RGBA_8888, 2).getSurface();
                for (int i = 0; i < buffers.length; i++) {
                    buffers[i] = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels,
                            Bitmap.Config.ARGB_8888);
                }
            }
            return surface;
        }

        @Override
        public Canvas lockCanvas() {
            long now = System.currentTimeMillis();
            if (nextFrameTime > now) {
                try {
                    Thread.sleep(nextFrameTime - now);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            nextFrameTime = Math.max(now, nextFrameTime) + FRAME_MILLIS;
            getSurface();
            buffers[drawing].eraseColor(0);
            return new Canvas(buffers[drawing]);
        }

        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            postedBitmap = buffers[drawing];
            postedCanvas = canvas;
            drawing = 1 - drawing;
        }
    }
}
