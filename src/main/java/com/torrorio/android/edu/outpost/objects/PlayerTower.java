/*
 * Represents the player's tower. It has five lives, owns the gun and draws it on top. Each
 * inflictDamage costs a life, and at zero the gun is destroyed. From then on update plays a large
 * explosion and, once it ends, shows the destroyed image.
 */
package com.torrorio.android.edu.outpost.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.torrorio.android.edu.outpost.R;
import com.torrorio.android.edu.outpost.graphics.GameBitmapFactory;
import com.torrorio.android.edu.outpost.graphics.Sprite;
import com.torrorio.android.edu.outpost.struct.Vector3D;

public class PlayerTower extends GameObject {

    private int lifeLevel = 5;
    private int[] bitmapFiles = {R.drawable.player_tower_1};
    private int[] bitmapFilesDestroyed = {R.drawable.player_tower_1_destroyed};
    private int bitmapSelector = 0;
    private final GameBitmapFactory gameBitmapFactory;
    private PlayerGun playerGun;
    private Sprite bigExplosion;

    public PlayerTower(GameBitmapFactory gameBitmapFactory, int posX, int posY, float speedScale) {
        super();
        this.gameBitmapFactory = gameBitmapFactory;
        setBitmap(gameBitmapFactory.getBitmap(bitmapFiles[0], 1.0));
        setLocation(posX, posY, 0);
        // Since location is the bottom-centre point, subtracting the tower height puts the gun's
        // base at the tower's top.
        playerGun = new PlayerGun(getLocation(), 0, gameBitmapFactory, speedScale);
        playerGun.setLocation(new Vector3D(location.x, location.y-(getBitmap().getHeight()), 0));
        lifeLevel = 5;
        bigExplosion = new Sprite(gameBitmapFactory, R.drawable.explosion_sprite, 5, 10, false, 1.0f);
    }

    @Override
    public void draw(Paint paint, Canvas canvas) {
        // The gun is drawn after the tower so it appears on top.
        super.draw(paint, canvas);
        playerGun.draw(paint, canvas);
    }

    public PlayerGun getGun() {
        return playerGun;
    }

    @Override
    public void update(long fps) {
        if(isDestroyed()) {
            if(bigExplosion.isPlaying()) {
                bigExplosion.update(System.currentTimeMillis());
                setBitmap(bigExplosion.getBitmap());
            } else {
                // After the explosion ends, the destroyed bitmap is set again on every update.
                setBitmap(gameBitmapFactory.getBitmap(bitmapFilesDestroyed[bitmapSelector], 1.0));
            }
        } else {
            super.update(fps);
        }
    }

    public boolean inflictDamage() {
        // Lives can fall below zero, and isDestroyed tests <=0, so further hits keep returning
        // true.
        this.lifeLevel--;
        if(isDestroyed()) {
            playerGun.setDestroyed(true);
        }
        return isDestroyed();
    }

    public boolean isDestroyed() {
        return lifeLevel<=0;
    }

    public int getLifeCount() {
        return lifeLevel;
    }

    public Bitmap getIcon(double scale) {
        return gameBitmapFactory.getBitmap(bitmapFiles[bitmapSelector], scale);
    }
}
