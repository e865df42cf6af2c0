/*
 * Runs the player's turret. It rotates while a direction flag is held and is clamped to ±115
 * degrees. It fires bullets from a pool of 100 preloaded GunBullets, at most one per 100 ms. fire
 * takes a bullet from the queue and recycle puts it back; an empty queue makes fire return null.
 * Once destroyed, it neither rotates nor fires and is hidden.
 */
package com.torrorio.android.edu.outpost.objects;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.torrorio.android.edu.outpost.R;
import com.torrorio.android.edu.outpost.graphics.GameBitmapFactory;
import com.torrorio.android.edu.outpost.struct.Vector3D;

import java.util.concurrent.ConcurrentLinkedQueue;

public class PlayerGun extends GameObject {

    private long lastFireTime = 0;
    /**
     * Multiplied by 100 to give the minimum gap in milliseconds, so 1 means more than 100 ms
     * between shots.
     */
    private long fireRate = 1;
    private float rotationSpeed;
    private int maxAngle = 115;
    private boolean destroyed = false;
    private int[] bitmapFiles = {R.drawable.player_gun_1};
    /**
     * A concurrent queue, so polling and adding bullets need no external locking.
     */
    private ConcurrentLinkedQueue<GunBullets> gunClip;
    private int clipSize;
    private GameBitmapFactory gameBitmapFactory;
    private float speedScale;
    private int pivotX, pivotY;

    public PlayerGun(Vector3D location, int gunType, GameBitmapFactory gameBitmapFactory, float speedScale) {
        super();
        this.gameBitmapFactory = gameBitmapFactory;
        this.speedScale = speedScale;
        // gunType indexes bitmapFiles, which has a single entry, so it must be 0.
        setBitmap(gameBitmapFactory.getBitmap(bitmapFiles[gunType], 1.3));
        setLocation(location);
        gunClip = new ConcurrentLinkedQueue<>();
        clipSize = 100;
        loadGun(clipSize);
        // For example, a speedScale of 1 turns the gun 4 degrees per update.
        rotationSpeed = 4.0f*speedScale;
        pivotX = getBitmap().getWidth()/2;
        pivotY = getBitmap().getHeight()/2;
    }

    @Override
    public void draw(Paint paint, Canvas canvas) {
        matrix.postTranslate(-pivotX, -pivotY);
        matrix.postRotate(location.z);
        matrix.postTranslate(pivotX, pivotY);
        super.draw(paint, canvas);
    }

    private void loadGun(int clipSize) {
        for(int i = 0; i< clipSize; i++) {
            gunClip.add(new GunBullets(gameBitmapFactory, speedScale));
        }
    }

    /**
     * Both directions write the same rotation speed, so releasing either key stops rotation even
     * if the other is still held.
     */
    public void setRotationRight(boolean activate) {
        if(activate) {
            setRotationSpeed(rotationSpeed);
        } else {
            setRotationSpeed(0);
        }
    }
    public void setRotationLeft(boolean activate) {
        if(activate) {
            setRotationSpeed(-rotationSpeed);
        } else {
            setRotationSpeed(0);
        }
    }

    @Override
    public void update(long fps) {
        if(isDestroyed()) {
            return;
        }
        // The gun moves, then an angle past ±115 degrees is clamped to the limit.
        super.update(fps);
        if(location.z > maxAngle) {
            location.z = maxAngle;
        } else if(location.z< -maxAngle){
            location.z = -maxAngle;
        }
    }

    public GunBullets fire() {
        if(isDestroyed()) {
            return null;
        }
        long currentTime = System.currentTimeMillis();
        long timeSinceLastFire = currentTime -lastFireTime;

        // The gap must be strictly greater than the limit, so a shot exactly 100 ms later is
        // refused.
        if(timeSinceLastFire> /*Milliseconds*/fireRate*100) {
            GunBullets b = gunClip.poll();
            if(b!=null) {
                // pivotY is half the gun height and location.y is its bottom, so the bullet starts
                // one pixel below the gun's vertical centre, carrying the gun angle in z.
                b.fire(new Vector3D(location.x, location.y - pivotY + 1, location.z));
                visible=true;
                lastFireTime = currentTime;
                return b;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public void recycle(GunBullets b) {
        // The bullet is parked off-screen before joining the back of the queue; fire repositions
        // it when it is reused.
        b.setLocation(-100,-100,0);
        gunClip.add(b);
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
        visible = !destroyed;
    }
}
