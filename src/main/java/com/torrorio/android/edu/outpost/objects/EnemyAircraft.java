/*
 * Models an enemy aircraft that carries a fixed set of troopers, releases them at random, absorbs
 * hits until its life runs out, then plays an explosion before hiding. All troopers are built in
 * the constructor and handed out one at a time by dropTrooper. While the status is ALIVE, update
 * moves the aircraft. Otherwise it steps the explosion animation until the status becomes KILLED.
 * checkCollision counts damage and starts the explosion once.
 */
package com.torrorio.android.edu.outpost.objects;

import com.torrorio.android.edu.outpost.R;
import com.torrorio.android.edu.outpost.graphics.GameBitmapFactory;
import com.torrorio.android.edu.outpost.graphics.Sprite;
import com.torrorio.android.edu.outpost.struct.RectHitbox;
import com.torrorio.android.edu.outpost.struct.Vector3D;

import java.util.ArrayList;
import java.util.Random;

public class EnemyAircraft extends GameObject {

    /**
     * Used as the bound of nextInt, so each dropTrooper call has a 1 in 150 chance of releasing a
     * trooper.
     */
    public static final int DROP_PROBABILITY = 150;
    public static final int TROOPER_FALL_SPEED = 1;
    private int[] bitmapFiles = {R.drawable.enemy_1};

    private Random rnd = new Random();
    /**
     * Each intersecting checkCollision call removes one point, so the fifth hit starts the
     * explosion.
     */
    private int life = 5;
    private float speedScale;

    private GameBitmapFactory gameBitmapFactory;
    private int troopersNum;
    private PlayerTower target;
    private ArrayList<EnemyTrooper> troopers;
    private STATUS currentStatus;
    private Sprite explosion;

    public EnemyAircraft(int troopersNum, PlayerTower target, GameBitmapFactory gameBitmapFactory, float speedScale) {
        super();
        this.speedScale = speedScale;
        this.gameBitmapFactory = gameBitmapFactory;
        this.setBitmap(gameBitmapFactory.getBitmap(bitmapFiles[0], 0.4));
        this.setLocation(new Vector3D());
        this.setObjectSpeed(0, 0, 0);
        this.troopersNum = troopersNum;
        this.target = target;
        this.troopers = new ArrayList<>();
        this.currentStatus = STATUS.ALIVE;

        explosion = new Sprite(gameBitmapFactory, R.drawable.explosion_sprite, 5, 10, false, 1.0f);
        // Troopers are created up front with the target tower and speed scale, so dropping only
        // has to position and release an existing one.
        loadTroopers();
    }

    private void loadTroopers() {
        for(int i=0; i<troopersNum; i++) {
            troopers.add(new EnemyTrooper(target, gameBitmapFactory, speedScale));
        }
    }

    @Override
    public void update(long fps) {
        switch (currentStatus) {
            case ALIVE:
                super.update(fps);
                break;
            case EXPLODING:
            case EXPLODING_OUT:
                // The explosion is stepped by wall-clock milliseconds rather than fps, and
                // super.update is skipped, so the aircraft stops moving while it explodes.
                explosion.update(System.currentTimeMillis());
                setBitmap(explosion.getBitmap());
                if (!explosion.isPlaying()) {
                    setCurrentStatus(STATUS.KILLED);
                }
                break;
        }
    }

    public EnemyTrooper dropTrooper() {
        // When the roll succeeds but no troopers remain, null is returned, the same as a failed
        // roll.
        if(rnd.nextInt(DROP_PROBABILITY)==0) {
            EnemyTrooper trooper = null;
            if(troopersNum>0) {
                // The pre-decrement turns the count into the index of the last trooper: with 3
                // left, index 2 is removed and the count becomes 2, which keeps it equal to the
                // list size.
                trooper = troopers.remove(--troopersNum);
                // The trooper starts at the aircraft's bottom-centre point and falls 1 unit per
                // update. Setting DROPPING makes it visible and turns it toward the tower.
                trooper.setLocation(location.x, location.y, 0f);
                trooper.setObjectSpeed(0, TROOPER_FALL_SPEED, 0);
                trooper.setCurrentStatus(EnemyTrooper.Status.DROPPING);
            }
            return trooper;
        }
        return null;
    }

    public STATUS getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(STATUS currentStatus) {
        this.currentStatus = currentStatus;
        if(currentStatus == STATUS.KILLED) {
            setVisible(false);
        }
    }

    public boolean checkCollision(RectHitbox rectHitbox) {
        // Every intersection costs a life, even during the explosion. The status check only keeps
        // the explosion from being restarted.
        if(getBoundaries().intersects(rectHitbox)) {
            this.life--; //Receives damage
            if((life <= 0) && (getCurrentStatus() != STATUS.EXPLODING) && (getCurrentStatus() != STATUS.EXPLODING_OUT)){
                this.setCurrentStatus(STATUS.EXPLODING);
            }
            return true;
        } else {
            return false;
        }
    }



    public boolean hasMoreTroopers() {
        return (troopersNum>0);
    }

    public int troopersInside() {
        return troopersNum;
    }

    public enum STATUS {ALIVE, EXPLODING, EXPLODING_OUT, KILLED}

    /**
     * Returns the height of the current bitmap, which changes to the explosion frame size once
     * exploding.
     */
    public int getHeight() {
        return bitmapHeight;
    }
}
