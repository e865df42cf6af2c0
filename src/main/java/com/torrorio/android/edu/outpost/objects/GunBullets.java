/*
 * Implements a pooled bullet. It stays hidden off-screen until fire places it at the gun, turns
 * the gun's angle into a velocity and shows it. draw rotates the image about its centre by the
 * angle in location.z.
 */
package com.torrorio.android.edu.outpost.objects;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.torrorio.android.edu.outpost.R;
import com.torrorio.android.edu.outpost.graphics.GameBitmapFactory;
import com.torrorio.android.edu.outpost.struct.Vector3D;

public class GunBullets extends GameObject {

    private static final int BITMAP_RES = R.drawable.bullet;
    /**
     * Static and overwritten by every constructor, so the last bullet built sets the speed for all
     * bullets.
     */
    private static float flightSpeed;
    private int pivotX, pivotY;

    public GunBullets(GameBitmapFactory gameBitmapFactory, float speedScale) {
        super();
        this.setBitmap(gameBitmapFactory.getBitmap(BITMAP_RES, 1.0));
        this.setLocation(new Vector3D(-100, -100, 0));
        visible = false;
        pivotX = getBitmap().getWidth()/2;
        pivotY = getBitmap().getHeight()/2;
        flightSpeed = 15.0f*speedScale;
    }

    @Override
    public void draw(Paint paint, Canvas canvas) {
        // Shifting the centre to the origin, rotating, then shifting back rotates about the bitmap
        // centre, before super.draw adds the position translation.
        matrix.postTranslate(-pivotX, -pivotY);
        matrix.postRotate(location.z);
        matrix.postTranslate(pivotX, pivotY);
        super.draw(paint, canvas);

    }

    void fire(Vector3D gunPosition) {
        setLocation(gunPosition);
        // Subtracting 90 makes angle 0 point up: cos(-90°)=0 and sin(-90°)=-1 give velocity (0,
        // -flightSpeed), and angle 90 gives (flightSpeed, 0).
        double radAngle = Math.toRadians(location.z-90);
        this.speedVector.x = (float) (flightSpeed*Math.cos(radAngle));
        this.speedVector.y = (float) (flightSpeed*Math.sin(radAngle));

        this.visible = true;
    }
}
