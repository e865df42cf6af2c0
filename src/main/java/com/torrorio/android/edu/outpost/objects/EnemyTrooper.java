/*
 * Runs a paratrooper's lifecycle. It is created hidden off-screen, dropped by an aircraft, and
 * falls with a jump animation until its bottom edge reaches the tower's base. It then runs
 * horizontally toward the tower, and when hit it plays a small explosion before hiding and
 * returning off-screen. setCurrentStatus applies each state's side effects (visibility, facing,
 * speed), while update only animates and detects landing.
 */
package com.torrorio.android.edu.outpost.objects;

import android.util.Log;

import com.torrorio.android.edu.outpost.R;
import com.torrorio.android.edu.outpost.graphics.GameBitmapFactory;
import com.torrorio.android.edu.outpost.graphics.Sprite;
import com.torrorio.android.edu.outpost.struct.RectHitbox;
import com.torrorio.android.edu.outpost.struct.Vector3D;

public class EnemyTrooper extends GameObject {
    /**
     * Static, so it is shared by all troopers. Each constructor overwrites it with its own
     * speedScale, which means the last trooper built sets the running speed for all of them.
     */
    private static float groundSpeed;
    private Status currentStatus;
    private int[] bitmapFiles = {R.drawable.enemy_trooper_1};
    private PlayerTower target;
    private Sprite jumpSprite;
    private Sprite explodeSprite;
    private Sprite runningSprite;

    public enum Status {HIDDEN, DROPPING, ATTACKING, SUICIDE, BLOWING, BLOWING_OUT, KILLED}

    public EnemyTrooper(PlayerTower target, GameBitmapFactory gameBitmapFactory, float speedScale) {
        setBitmap(gameBitmapFactory.getBitmap(R.drawable.enemy_trooper_1, 0.5));
        // Parked at (-100, -100) while hidden, and KILLED returns it to the same spot.
        setLocation(new Vector3D(-100, -100, 0));
        visible = false;
        setCurrentStatus(Status.HIDDEN);
        this.target = target;
        // For example, a speedScale of 2 gives a running speed of 10 units per update.
        groundSpeed = 5.0f*speedScale;

        jumpSprite = new Sprite(gameBitmapFactory, R.drawable.enemy_trooper_sprite_jumping1, 2, 1, false, 0.5f);
        explodeSprite = new Sprite(gameBitmapFactory, R.drawable.explosion_sprite_small, 5, 10, false, 1.0f);
        runningSprite = new Sprite(gameBitmapFactory, R.drawable.enemy_trooper_1_run, 5, 10, true, 0.5f);
    }

    @Override
    public void update(long fps) {
        // Hidden troopers neither move nor animate.
        if (!visible) return;
        //If the trooper is "visible" we needs animations or movement updates
        super.update(fps);
        switch (currentStatus) {
            case DROPPING:
                // The jump sprite does not loop, so once it finishes the last frame shown stays as
                // the bitmap.
                if(jumpSprite.isPlaying()) {
                    jumpSprite.update(System.currentTimeMillis());
                    setBitmap(jumpSprite.getBitmap());
                }
                // Both bottoms equal each object's location.y, so the trooper lands when its y
                // reaches the tower's y.
                if(getBoundaries().bottom >= target.getBoundaries().bottom) {
                    setCurrentStatus(Status.ATTACKING);
                }
                break;
            case ATTACKING:
                runningSprite.update(System.currentTimeMillis());
                setBitmap(runningSprite.getBitmap());
                break;
            // SUICIDE shares the explosion path. The sprite plays once, and when it stops the
            // trooper is KILLED.
            case SUICIDE:
            case BLOWING:
            case BLOWING_OUT:
                if(explodeSprite.isPlaying()) {
                    explodeSprite.update(System.currentTimeMillis());
                    setBitmap(explodeSprite.getBitmap());
                } else {
                    setCurrentStatus(Status.KILLED);
                }
                break;
        }
    }

    public boolean checkCollision(RectHitbox rectHitbox) {
        if(getBoundaries().intersects(rectHitbox)) {
            // The hit is reported as true on every intersection, but the explosion is only started
            // if it is not already blowing.
            if((getCurrentStatus()!=Status.BLOWING) && (getCurrentStatus() != Status.BLOWING_OUT)){
                setCurrentStatus(Status.BLOWING);
            }
            return true;
        }
        return false;
    }

    public Status getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(Status currentStatus) {
        Log.d("TROOPER", "New status "+currentStatus);
        this.currentStatus = currentStatus;
        switch (currentStatus) {
            case DROPPING:
                visible = true;
                // A trooper left of the tower's left edge faces RIGHT, otherwise LEFT.
                // GameObject.update applies the x speed along the facing, so it always moves
                // toward the tower.
                if (location.x < target.getBoundaries().left) setFacing(GameObject.RIGHT);
                else setFacing(GameObject.LEFT);
                break;
            case ATTACKING:
                // Falling stops. groundSpeed is a positive magnitude, and the facing chosen on the
                // next line gives its direction.
                speedVector.y = 0;
                if (location.x < target.getBoundaries().left) setFacing(GameObject.RIGHT);
                else setFacing(GameObject.LEFT);
                speedVector.x = groundSpeed;
                break;
            case SUICIDE:
            case BLOWING:
            case BLOWING_OUT:
                // All motion is stopped so the explosion stays where the hit happened.
                speedVector.x = 0;
                speedVector.y = 0;
                break;
            case KILLED:
                setVisible(false);
                setLocation(-100, -100, 0);
                break;
        }
    }
}
