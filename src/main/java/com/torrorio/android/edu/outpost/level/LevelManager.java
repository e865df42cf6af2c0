/*
 * Runs one wave of play. loadLevel builds the player tower and the wave's aircraft, and update
 * moves aircraft, troopers, gun and bullets, resolves bullet hits and tower contact, adds score
 * and moves GameFSM to WAVE_END or GAME_OVER. draw paints the background, the score display and
 * all visible objects, while the pressed methods steer and fire the tower's gun. loadLevel must
 * run before the other methods, since it creates playerTower. Objects are kept in
 * ConcurrentLinkedQueues, whose weakly consistent iterators allow recycleBullet to remove bullets
 * while the bullet queue is being walked.
 */
package com.torrorio.android.edu.outpost.level;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.torrorio.android.edu.outpost.R;
import com.torrorio.android.edu.outpost.graphics.GameBitmapFactory;
import com.torrorio.android.edu.outpost.objects.EnemyAircraft;
import com.torrorio.android.edu.outpost.objects.EnemyTrooper;
import com.torrorio.android.edu.outpost.objects.GameObject;
import com.torrorio.android.edu.outpost.objects.GunBullets;
import com.torrorio.android.edu.outpost.objects.PlayerTower;
import com.torrorio.android.edu.outpost.struct.RectHitbox;
import com.torrorio.android.edu.outpost.ui.SoundManager;

import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LevelManager {
    private int screenWidth;
    private int screenHeight;
    private float scaleX;
    private float scaleY;
    private float scaleOmni;

    /**
     * Aircraft and troopers are only ever added here and are retired with setVisible(false), so
     * every pass filters on isVisible.
     */
    private ConcurrentLinkedQueue<EnemyAircraft> enemyAircraft = new ConcurrentLinkedQueue<>();
    private ConcurrentLinkedQueue<EnemyTrooper> enemyTroopers = new ConcurrentLinkedQueue<>();
    private ConcurrentLinkedQueue<GunBullets> firedBullets = new ConcurrentLinkedQueue<>();

    private PlayerTower playerTower;
    private GameBitmapFactory gameBitmapFactory;
    private SoundManager soundManager;
    private GameFSM gameFSM;

    private RectHitbox visibleWorld;

    private String scoreStr;

    private int score;
    private WaveData waveData;
    private Bitmap background;

    private Random rnd;

    public LevelManager(int screenWidth, int screenHeight,
                        float scaleX, float scaleY, float scaleOmni,
                        Context context,
                        SoundManager soundManager,
                        GameFSM gameFSM, GameBitmapFactory gameBitmapFactory) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.scaleOmni = scaleOmni;
        this.gameBitmapFactory = gameBitmapFactory;
        this.soundManager = soundManager;
        this.gameFSM = gameFSM;
        // This screen rectangle is what decides whether aircraft have left the screen and whether
        // bullets are discarded.
        visibleWorld = new RectHitbox(0, 0, screenWidth, screenHeight);
        scoreStr = context.getString(R.string.score);
        waveData = new WaveData();
        background = BitmapFactory.decodeResource(context.getResources(), R.drawable.level_1_bg);
        // The background is stretched to exactly the screen size, whatever its aspect ratio.
        background = Bitmap.createScaledBitmap(background, screenWidth, screenHeight, false);
        rnd = new Random();
    }


    public void loadLevel() {
        // Loads the wave after the current one, so the first call, made from wave 0, loads wave 1.
        loadLevel(waveData.getCurrentWave() + 1);
    }

    public void loadLevel(int waveNum) {
        waveData.nextWave(waveNum);
        // The tower is centred horizontally, 90 scaled pixels above the bottom edge.
        playerTower = new PlayerTower(gameBitmapFactory, screenWidth / 2, screenHeight - (int) (90 * scaleY), scaleOmni);

        for (int i = 0; i < waveData.getPlanesNum(); i++) {
            // Example: wave 3 gives 3 planes, each carrying 5 + 2*2 = 9 troopers.
            EnemyAircraft tmp = new EnemyAircraft(waveData.getTroopersNum(), playerTower, gameBitmapFactory, scaleY);
            tmp.setFacing(rnd.nextInt(2) == 0 ? GameObject.LEFT : GameObject.RIGHT);
            // x is random in [0, screenWidth - 100*scaleX), shifted by screenWidth times the
            // facing value; Random.nextInt needs that bound to be positive.
            int x = rnd.nextInt(screenWidth - (int) (100 * scaleX)) - screenWidth * tmp.getFacing();
            // y lies in the upper half of the screen, pushed down by the plane's height plus 5
            // scaled pixels.
            int y = rnd.nextInt(screenHeight / 2) + tmp.getHeight() + (int) (5 * scaleY);
            // Speed is 10 plus a random value in [0, wave-1], so wave 3 gives 10 to 12 times
            // scaleOmni; the loop runs only when the wave is at least 1, so nextInt never gets 0.
            tmp.setObjectSpeed((rnd.nextInt(waveData.getCurrentWave()) + 10) * scaleOmni, 0, 0);
            tmp.setLocation(x, y, 0);
            enemyAircraft.add(tmp);
        }
        // Score resets only on wave 1, so later waves add to it.
        if (waveNum == 1)
            score = 0;
    }


    public void draw(Paint paint, Canvas canvas){
        canvas.drawBitmap(background, 0, 0, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setARGB(255, 255, 255, 255);
        paint.setTextSize(50 * scaleOmni);
        // Score and life icons appear only while PLAYING; the icons are 30% size and spaced
        // 80*scaleY apart horizontally.
        if (gameFSM.getCurrentState() == GameFSM.STATES.PLAYING) {
            canvas.drawText(scoreStr + score, (int) (10 * scaleX), (int) (50 * scaleY), paint);
            for (int i = 0; i < playerTower.getLifeCount(); i++) {
                Bitmap tmp = playerTower.getIcon(0.3);
                canvas.drawBitmap(tmp, i * 80 * scaleY, 100 * scaleY, paint);
            }
        }

        // Drawing order sets layering: bullets, then the tower, then aircraft, then troopers on
        // top.
        firedBullets.forEach(b -> {
            b.draw(paint, canvas);
        });

        playerTower.draw(paint, canvas);

        enemyAircraft.stream().filter(GameObject::isVisible).forEach(g -> {
            g.draw(paint, canvas);
        });

        enemyTroopers.stream().filter(GameObject::isVisible).forEach(t -> {
            t.draw(paint, canvas);
        });
    }

    public void update(long fps) {
        enemyAircraft.stream().filter(GameObject::isVisible).forEach(g -> {
            g.update(fps);
            // An aircraft fully off screen turns back toward it while it still has troopers and
            // the tower stands, facing LEFT if it left past the right edge; otherwise it is
            // hidden.
            if (!g.getBoundaries().intersects(visibleWorld)) {
                if (g.hasMoreTroopers() && !playerTower.isDestroyed())
                    g.setFacing(g.getBoundaries().rightOf(visibleWorld) ? GameObject.LEFT : GameObject.RIGHT);
                else
                    g.setVisible(false);
            } else {
                // Troopers are dropped only while the plane lies entirely on screen, and
                // dropTrooper may return null.
                if (g.getBoundaries().withIn(visibleWorld)) {
                    EnemyTrooper et = g.dropTrooper();
                    if (et != null)
                        enemyTroopers.add(et);
                }
            }
        });

        enemyTroopers.stream().filter(GameObject::isVisible).forEach(g -> {
            g.update(fps);
            // Switching to SUICIDE makes the ATTACKING check fail afterwards, so each trooper
            // damages the tower once.
            if (g.getCurrentStatus() == EnemyTrooper.Status.ATTACKING &&
                g.getBoundaries().intersects(playerTower.getBoundaries())) {
                g.setCurrentStatus(EnemyTrooper.Status.SUICIDE);
                soundManager.playSound(SoundManager.SOUNDS.EXPLOSION);
                playerTower.inflictDamage();
            }

        });

        playerTower.update(fps);
        playerTower.getGun().update(fps);

        firedBullets.forEach(b -> {
            b.update(fps);
            // A bullet that no longer touches the screen is recycled before any hit test.
            if (!visibleWorld.intersects(b.getBoundaries())) {
                recycleBullet(b);
            } else {
                enemyTroopers.stream().filter(GameObject::isVisible).forEach(e -> {
                    if (e.checkCollision(b.getBoundaries())) {
                        recycleBullet(b);
                        // Points are awarded only if the hit left the trooper BLOWING; moving it
                        // to BLOWING_OUT stops it from scoring twice, 10 points each.
                        if (e.getCurrentStatus() == EnemyTrooper.Status.BLOWING) {
                            score += WaveData.SCORE_TROOPER_KILL;
                            e.setCurrentStatus(EnemyTrooper.Status.BLOWING_OUT);
                        }
                        soundManager.playSound(SoundManager.SOUNDS.HIT);
                    }
                });
                enemyAircraft.stream().filter(GameObject::isVisible).forEach(ea -> {
                    if (ea.checkCollision(b.getBoundaries())) {
                        recycleBullet(b);
                            // A hit that leaves the aircraft ALIVE only sounds a hit; any other
                            // status sounds an explosion.
                            if (ea.getCurrentStatus() == EnemyAircraft.STATUS.ALIVE)
                                soundManager.playSound(SoundManager.SOUNDS.HIT);
                            else {
                                soundManager.playSound(SoundManager.SOUNDS.EXPLOSION);
                                if (ea.getCurrentStatus() == EnemyAircraft.STATUS.EXPLODING) {
                                    // Example: a plane with 3 troopers still inside scores 100 +
                                    // 20*3 = 160, and moving it to EXPLODING_OUT prevents scoring
                                    // it again.
                                    score += waveData.planeKill(ea.troopersInside());
                                    ea.setCurrentStatus(EnemyAircraft.STATUS.EXPLODING_OUT);
                                }
                            }
                    }
                });

            }
        });

        // Once the tower is destroyed and no aircraft remain, every remaining trooper is sent to
        // SUICIDE, and game over waits until none is visible; with the tower standing, the wave
        // ends when both groups are hidden.
        if (playerTower.isDestroyed()) {
            if (enemyAircraft.stream().noneMatch(GameObject::isVisible) &&
                enemyTroopers.stream().anyMatch(GameObject::isVisible)) {
                enemyTroopers.stream().filter(GameObject::isVisible).filter(et -> et.getCurrentStatus() != EnemyTrooper.Status.SUICIDE).forEach(e -> {
                    e.setCurrentStatus(EnemyTrooper.Status.SUICIDE);
                    soundManager.playSound(SoundManager.SOUNDS.EXPLOSION);
                });
            } else if (enemyTroopers.stream().noneMatch(GameObject::isVisible)) {
                gameFSM.setCurrentState(GameFSM.STATES.GAME_OVER);
            }
        } else {
            if (enemyAircraft.stream().noneMatch(GameObject::isVisible) &&
                    enemyTroopers.stream().noneMatch(GameObject::isVisible)) {
                gameFSM.setCurrentState(GameFSM.STATES.WAVE_END);
            }
        }

    }

    /**
     * Hides the bullet, returns it to the gun for reuse and removes it from the fired queue.
     */
    private void recycleBullet(GunBullets b) {
        b.setVisible(false);
        playerTower.getGun().recycle(b);
        firedBullets.remove(b);
    }

    boolean firing = false;
    /**
     * Returns true only when a press actually produces a bullet from the gun; a release or a null
     * from fire returns false.
     */
    public boolean pressedFire(boolean isPressed) {
        firing = isPressed;
        if (isPressed) {
            GunBullets bullet = playerTower.getGun().fire();
            if (bullet != null) {
                firedBullets.add(bullet);
                return true;
            }
        }
        return false;
    }

    /**
     * Passes the button state straight to the gun's rotation flag; the same holds for the right
     * button below.
     */
    public void pressedLeft(boolean isPressed) {
        playerTower.getGun().setRotationLeft(isPressed);
    }

    public void pressedRight(boolean isPressed) {
        playerTower.getGun().setRotationRight(isPressed);
    }

    public WaveData getLevelData() {
        return waveData;
    }

    /**
     * GameFSM reads this value to save the high score.
     */
    public int getScore() {
        return score;
    }
}
