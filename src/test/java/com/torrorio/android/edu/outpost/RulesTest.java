/*
 * Checks the game's classes one by one, without a running view: hitbox geometry, wave sizes and
 * prices, the stored high score, sprite timing, the gun's limits, and the state changes of planes
 * and troopers. Objects are built directly on a bitmap factory for a 1280 by 640 screen, and time
 * is passed in as numbers. The gun's lastFireTime is reset through reflection to skip its firing
 * interval.
 */
package com.torrorio.android.edu.outpost;

import com.torrorio.android.edu.outpost.graphics.GameBitmapFactory;
import com.torrorio.android.edu.outpost.graphics.Sprite;
import com.torrorio.android.edu.outpost.level.WaveData;
import com.torrorio.android.edu.outpost.objects.EnemyAircraft;
import com.torrorio.android.edu.outpost.objects.EnemyTrooper;
import com.torrorio.android.edu.outpost.objects.GameObject;
import com.torrorio.android.edu.outpost.objects.PlayerGun;
import com.torrorio.android.edu.outpost.objects.PlayerTower;
import com.torrorio.android.edu.outpost.storage.GameUserData;
import com.torrorio.android.edu.outpost.struct.RectHitbox;
import com.torrorio.android.edu.outpost.struct.Vector3D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the game rests on, class by class. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final GameBitmapFactory bitmaps = new GameBitmapFactory(RuntimeEnvironment.getApplication(), 1280, 640);
    /**
     * The tower's x 640 and base y 600 are where troopers land and what they run toward in the
     * trooper tests.
     */
    private final PlayerTower tower = new PlayerTower(bitmaps, 640, 600, 1f);
    /**
     * Spans 5000 units each way from the origin, so every object on the 1280 by 640 screen
     * overlaps it.
     */
    private final RectHitbox everywhere = new RectHitbox(-5000, -5000, 5000, 5000);

    @Test
    public void hitboxesSharingAnEdgeDoNotIntersectAndWithInIsStrict() {
        RectHitbox box = new RectHitbox(0, 0, 10, 10);
        // Sharing only the edge at 10 is no overlap, while (9, 9, 20, 20) overlaps by one unit
        // each way.
        assertFalse(box.intersects(new RectHitbox(10, 0, 20, 10)));
        assertFalse(box.intersects(new RectHitbox(0, 10, 10, 20)));
        assertTrue(box.intersects(new RectHitbox(9, 9, 20, 20)));
        // withIn needs every side strictly inside, so a side equal to the outer box's side fails.
        assertTrue(new RectHitbox(1, 1, 9, 9).withIn(box));
        assertFalse(new RectHitbox(0, 1, 9, 9).withIn(box));
        assertFalse(new RectHitbox(1, 1, 9, 10).withIn(box));
        // rightOf ignores vertical position: (5, 50, 11, 60) lies below the box yet counts, while
        // (-5, 0, 10, 5), whose right side only reaches 10, does not.
        assertTrue(new RectHitbox(5, 50, 11, 60).rightOf(box));
        assertFalse(new RectHitbox(-5, 0, 10, 5).rightOf(box));
    }

    @Test
    public void waveDataGrowsByOnePlaneAndTwoTroopersAndPricesAPlaneKill() {
        WaveData wave = new WaveData();
        wave.nextWave(1);
        // Wave n has n planes and 3 + 2n troopers: 5 for wave 1 and 9 for wave 3.
        assertEquals(1, wave.getPlanesNum());
        assertEquals(5, wave.getTroopersNum());
        wave.nextWave(3);
        assertEquals(3, wave.getPlanesNum());
        assertEquals(9, wave.getTroopersNum());
        // planeKill(4) is 100 + 20 × 4 = 180.
        assertEquals(180, wave.planeKill(4));
    }

    @Test
    public void onlyAStrictlyHigherScoreIsStoredAndClearForgetsIt() {
        GameUserData data = new GameUserData(RuntimeEnvironment.getApplication());
        assertEquals(0, data.getHighScore());
        data.saveHighScore(50);
        // 40 after 50 is ignored, since only a strictly higher score is stored.
        data.saveHighScore(40);
        assertEquals(50, data.getHighScore());
        data.saveHighScore(60);
        // A new GameUserData reads 60 back, so the score is persisted and not only held in the
        // object.
        assertEquals(60, new GameUserData(RuntimeEnvironment.getApplication()).getHighScore());
        data.clearScore();
        assertEquals(0, data.getHighScore());
    }

    @Test
    public void spriteAdvancesOneFramePerPeriodAndLoopsOrHoldsItsLastFrame() {
        Sprite looping = new Sprite(bitmaps, R.drawable.explosion_sprite, 5, 10, true, 1f);
        Sprite once = new Sprite(bitmaps, R.drawable.explosion_sprite, 5, 10, false, 1f);
        // The updates at 101 and 150 leave frame 0. The following calls each come 101 ms after the
        // last, and each advances one of the five frames.
        looping.update(101);
        assertEquals(0, frame(looping));
        looping.update(150);
        assertEquals(0, frame(looping));
        for (long time = 202; time <= 606; time += 101) {
            looping.update(time);
            once.update(time - 101);
        }
        // looping gets five advances from 202 to 606 and wraps back to frame 0; once gets four and
        // stops at 4, its last frame.
        assertEquals(0, frame(looping));
        assertTrue(looping.isPlaying());
        assertEquals(4, frame(once));
        once.update(1000);
        assertEquals(4, frame(once));
        // A later update keeps once on frame 4 with playing over.
        assertFalse(once.isPlaying());
        assertEquals(160, once.getBitmap().getWidth());
    }

    private static int frame(Sprite sprite) {
        return ReflectionHelpers.getField(sprite, "currentFrame");
    }

    @Test
    public void gunStopsAt115DegreesFiresOnlyEvery100MillisUntilItsClipIsEmpty() {
        PlayerGun gun = new PlayerGun(new Vector3D(640, 400, 0), 0, bitmaps, 1f);
        gun.setRotationLeft(true);
        for (int i = 0; i < 60; i++) {
            gun.update(0);
        }
        // Sixty frames of left turn overshoot the limit; the angle stays at -115, within one
        // frame's turn.
        assertEquals(-115, gun.getLocation().z, 4);
        assertNotNull(gun.fire());
        // An immediate second fire falls inside the interval and returns null.
        assertNull(gun.fire());
        for (int shot = 1; shot < 100; shot++) {
            ReflectionHelpers.setField(gun, "lastFireTime", 0L);
            assertNotNull(gun.fire());
        }
        ReflectionHelpers.setField(gun, "lastFireTime", 0L);
        // The first shot and 99 more make 100 and empty the clip, so the 101st returns null even
        // though the interval has passed.
        assertNull(gun.fire());
    }

    @Test
    public void destroyedGunNeitherTurnsNorFires() {
        PlayerGun gun = new PlayerGun(new Vector3D(640, 400, 0), 0, bitmaps, 1f);
        gun.setDestroyed(true);
        gun.setRotationRight(true);
        gun.update(0);
        // A destroyed gun ignores the turn, returns no bullet and is hidden.
        assertEquals(0, gun.getLocation().z, 0);
        assertNull(gun.fire());
        assertFalse(gun.isVisible());
    }

    @Test
    public void fifthHitStartsOnePlaneExplosion() {
        EnemyAircraft plane = new EnemyAircraft(3, tower, bitmaps, 1f);
        for (int hit = 1; hit < 5; hit++) {
            // Hits 1 to 4 count as hits but leave the plane ALIVE; the fifth starts EXPLODING.
            assertTrue(plane.checkCollision(everywhere));
        }
        assertEquals(EnemyAircraft.STATUS.ALIVE, plane.getCurrentStatus());
        plane.checkCollision(everywhere);
        assertEquals(EnemyAircraft.STATUS.EXPLODING, plane.getCurrentStatus());
        plane.setCurrentStatus(EnemyAircraft.STATUS.EXPLODING_OUT);
        plane.checkCollision(everywhere);
        // A hit during EXPLODING_OUT keeps that status, and a box the plane does not overlap is no
        // hit.
        assertEquals(EnemyAircraft.STATUS.EXPLODING_OUT, plane.getCurrentStatus());
        assertFalse(plane.checkCollision(new RectHitbox(-200, -200, -150, -150)));
    }

    @Test
    public void planeDropsEachTrooperOnceFromWhereItIsAndThenNone() {
        EnemyAircraft plane = new EnemyAircraft(2, tower, bitmaps, 1f);
        plane.setLocation(300, 200, 0);
        for (int left = 1; left >= 0; left--) {
            EnemyTrooper trooper = null;
            while (trooper == null) {
                // dropTrooper can return null on a given call, so it is called until a trooper
                // comes out.
                trooper = plane.dropTrooper();
            }
            assertEquals(left, plane.troopersInside());
            assertEquals(EnemyTrooper.Status.DROPPING, trooper.getCurrentStatus());
            assertTrue(trooper.isVisible());
            // Each trooper starts DROPPING at the plane's own (300, 200).
            assertEquals(300, trooper.getLocation().x, 0);
            assertEquals(200, trooper.getLocation().y, 0);
        }
        assertFalse(plane.hasMoreTroopers());
        // After both troopers are out, 3000 further calls all give null.
        for (int i = 0; i < 3000; i++) {
            assertNull(plane.dropTrooper());
        }
    }

    @Test
    public void trooperLandsOnTheTowersBaseLineAndRunsAtIt() {
        for (float x : new float[] {200, 1000}) {
            EnemyTrooper trooper = new EnemyTrooper(tower, bitmaps, 1f);
            trooper.setLocation(x, 500, 0);
            trooper.setObjectSpeed(0, EnemyAircraft.TROOPER_FALL_SPEED, 0);
            trooper.setCurrentStatus(EnemyTrooper.Status.DROPPING);
            while (trooper.getCurrentStatus() == EnemyTrooper.Status.DROPPING) {
                trooper.update(0);
            }
            assertEquals(EnemyTrooper.Status.ATTACKING, trooper.getCurrentStatus());
            // Falling stops exactly on the tower's base line y 600, with status ATTACKING.
            assertEquals(600, trooper.getLocation().y, 0);
            trooper.update(0);
            assertEquals(x < 640 ? GameObject.RIGHT : GameObject.LEFT, trooper.getFacing());
            // One more update turns the trooper toward the tower's x 640 and moves it 5 along that
            // line: 200 becomes 205, 1000 becomes 995.
            assertEquals(x < 640 ? x + 5 : x - 5, trooper.getLocation().x, 0);
            assertEquals(600, trooper.getLocation().y, 0);
        }
    }

    @Test
    public void hitTrooperBlowsUpOnceAndASuicideTurnsIntoAHit() {
        EnemyTrooper trooper = new EnemyTrooper(tower, bitmaps, 1f);
        trooper.setLocation(300, 300, 0);
        trooper.setCurrentStatus(EnemyTrooper.Status.SUICIDE);
        assertTrue(trooper.checkCollision(everywhere));
        // A hit turns a SUICIDE trooper into BLOWING and counts as a hit.
        assertEquals(EnemyTrooper.Status.BLOWING, trooper.getCurrentStatus());
        trooper.setCurrentStatus(EnemyTrooper.Status.BLOWING_OUT);
        assertTrue(trooper.checkCollision(everywhere));
        // In BLOWING_OUT a hit still returns true but the status stays; the box at (0, 0, 10, 10)
        // misses the trooper at (300, 300).
        assertEquals(EnemyTrooper.Status.BLOWING_OUT, trooper.getCurrentStatus());
        assertFalse(trooper.checkCollision(new RectHitbox(0, 0, 10, 10)));
    }
}
