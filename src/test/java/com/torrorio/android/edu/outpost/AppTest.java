/*
 * Plays the launched app as a player would, through the Game helper, and checks what reaches the
 * screen, the sound and the game state. Most tests call stopped() first, which pauses the activity
 * and so its game thread, and then advance frames only through Game.step; this makes positions and
 * counts repeatable. The other tests leave the thread running and poll with waitFor.
 * Thread.sleep(110) before a FIRE tap waits out the gun's 100 ms firing interval, so that press is
 * sure to fire.
 */
package com.torrorio.android.edu.outpost;

import android.media.MediaPlayer;

import com.torrorio.android.edu.outpost.graphics.GameBitmapFactory;
import com.torrorio.android.edu.outpost.level.GameFSM.STATES;
import com.torrorio.android.edu.outpost.objects.EnemyAircraft;
import com.torrorio.android.edu.outpost.objects.EnemyTrooper;
import com.torrorio.android.edu.outpost.objects.GunBullets;
import com.torrorio.android.edu.outpost.objects.PlayerGun;
import com.torrorio.android.edu.outpost.objects.PlayerTower;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** One test for each thing a player does, played through the launched app. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startFillsTheLandscapeScreenAndDrawsTheStartScreen() throws Exception {
        Game game = new Game();
        // The view takes the display metrics size that MainActivity reads, here 1280 by 640.
        assertEquals(1280, game.view.getWidth());
        assertEquals(640, game.view.getHeight());
        // The running game thread draws on its own schedule, so wait until it has posted a first
        // frame before reading its texts.
        waitFor(() -> game.display().lastCanvas() != null);
        // The start screen draws exactly these three texts in this order; X is the exit button
        // tapped in the last test.
        assertEquals(List.of("High score: 0", "START GAME", "X"), game.shown());
    }

    @Test
    public void touchOnStartTextCountsDownIntoPlay() throws Exception {
        Game game = new Game().stopped();
        // MISS lies outside the START text, so the state must stay START; only the text's area
        // starts a game.
        game.tap(Game.MISS);
        assertEquals(STATES.START, game.state());
        game.tap(Game.START);
        // The countdown number stays on screen for several frames, so repeats in a row are folded
        // and each distinct number is recorded once, in order.
        List<String> counted = new ArrayList<>();
        while (game.state() == STATES.WAVE_START) {
            List<String> texts = game.drawn();
            assertEquals("Wave 1", texts.get(0));
            if (counted.isEmpty() || !counted.get(counted.size() - 1).equals(texts.get(1))) {
                counted.add(texts.get(1));
            }
            game.step(1);
        }
        // All six values from 5 down to 0 must appear before PLAYING; a skipped or repeated number
        // fails here.
        assertEquals(List.of("5", "4", "3", "2", "1", "0"), counted);
        assertEquals(STATES.PLAYING, game.state());
    }

    @Test
    public void turnButtonsStopAt115DegreesAndFireSendsOneBulletPerPress() throws Exception {
        Game game = new Game().stopped();
        game.play();
        // The parked plane drops no troopers, so nothing gets in the way while the gun turns.
        Game.park(game.planes().peek());
        PlayerGun gun = game.tower().getGun();
        // 300 degrees is far past the stop; the angle must clamp at 115, within one frame's turn,
        // since the tolerance is gunSpeed times 1.01.
        game.turn(Game.RIGHT, 300);
        assertEquals(115, gun.getLocation().z, game.gunSpeed() * 1.01);
        game.turn(Game.LEFT, 60);
        float angle = gun.getLocation().z;
        // Turning back 60 degrees should leave about 55; turn rounds degrees divided by speed to
        // whole frames, hence the 2 degree tolerance.
        assertEquals(115 - 60, angle, 2);

        int effects = game.effects();
        Thread.sleep(110);
        game.tap(Game.FIRE);
        // This second press comes inside the 100 ms interval and fires nothing, so there is one
        // bullet and one sound effect.
        game.tap(Game.FIRE);
        assertEquals(1, game.bullets().size());
        assertEquals(effects + 1, game.effects());
        GunBullets bullet = game.bullets().peek();
        // The bullet starts at exactly the gun's angle.
        assertEquals(angle, bullet.getLocation().z, 0);
        float x = bullet.getLocation().x;
        game.step(5);
        // With the gun turned right, five frames move the bullet to a larger x.
        assertTrue(bullet.getLocation().x > x);
        Thread.sleep(110);
        game.tap(Game.FIRE);
        // After another interval a new press adds a second bullet while the first is still flying.
        assertEquals(2, game.bullets().size());
    }

    @Test
    public void droppedTroopersLandRunAtTheTowerAndTakeALife() throws Exception {
        Game game = new Game().stopped();
        game.play();
        PlayerTower tower = game.tower();
        assertEquals(5, tower.getLifeCount());
        // With nobody shooting, frames run until the first trooper reaches the tower and a life
        // drops from 5 to 4.
        game.until(() -> tower.getLifeCount() < 5);
        assertEquals(4, tower.getLifeCount());
        EnemyTrooper trooper = game.troopers().stream()
                .filter(t -> t.getCurrentStatus() == EnemyTrooper.Status.SUICIDE).findFirst().get();
        // The trooper that took the life stands on the tower's bottom line, within a pixel, and
        // overlaps the tower.
        assertEquals(tower.getBoundaries().bottom, trooper.getBoundaries().bottom, 1);
        assertTrue(trooper.getBoundaries().intersects(tower.getBoundaries()));
        EnemyAircraft plane = game.planes().peek();
        // The plane started with five troopers, so fewer inside shows it dropped at least one.
        assertTrue(plane.troopersInside() < 5);
    }

    @Test
    public void hitTrooperScoresTenOnceAndFifthHitOnAPlaneScoresItsKill() throws Exception {
        Game game = new Game().stopped();
        game.play();
        game.until(() -> !game.troopers().isEmpty());
        EnemyAircraft plane = game.planes().peek();
        Game.park(plane);
        EnemyTrooper trooper = game.troopers().peek();
        trooper.setObjectSpeed(0, 0, 0);
        // The trooper is pinned still at (1000, 370), where the test expects a gun turned 90
        // degrees right to hit it.
        trooper.setLocation(1000, 370, 0);
        game.turn(Game.RIGHT, 90);

        int effects = game.effects();
        game.fire();
        // The first hit scores 10 and starts the trooper blowing up.
        assertEquals(10, game.level().getScore());
        assertEquals(EnemyTrooper.Status.BLOWING_OUT, trooper.getCurrentStatus());
        game.fire();
        // A second hit on the trooper while it blows up adds nothing to the score.
        assertEquals(10, game.level().getScore());
        // The two shots together add four sound effects.
        assertEquals(effects + 4, game.effects());
        game.until(() -> !trooper.isVisible());

        // Once the trooper is gone, shots 1 to 4 hit the parked plane and it must stay ALIVE.
        for (int hit = 1; hit < 5; hit++) {
            game.fire();
        }
        assertEquals(EnemyAircraft.STATUS.ALIVE, plane.getCurrentStatus());
        Thread.sleep(110);
        // The fifth shot goes through tap instead of fire, so frames run until the plane leaves
        // ALIVE rather than until the bullet is gone.
        game.tap(Game.FIRE);
        game.until(() -> plane.getCurrentStatus() != EnemyAircraft.STATUS.ALIVE);
        // A plane kill is worth 100 plus 20 for each trooper still inside; with 4 left the total
        // is 10 + 100 + 80 = 190.
        int score = 10 + 100 + 20 * plane.troopersInside();
        assertEquals(score, game.level().getScore());
        // The five plane shots and what follows them add ten more effects.
        assertEquals(effects + 4 + 10, game.effects());
        // The playing screen shows the running score.
        assertTrue(game.drawn().contains("Score: " + score));
    }

    @Test
    public void waveEndsWhenNothingIsLeftAndNextWaveBringsMorePlanes() throws Exception {
        Game game = new Game().stopped();
        game.play();
        // Wave 1 has a single plane; once it is shot down and nothing is left, the wave ends.
        int score = game.shootDownThePlane();
        game.until(() -> game.state() == STATES.WAVE_END);
        // The wave-end text puts two spaces after "Score:", unlike the playing screen's "Score: ".
        assertEquals(List.of("Wave 1 ended", "You held the outpost!", "Score:  " + score, "NEXT WAVE", "TO MAIN"),
                game.drawn());
        game.tap(Game.NEXT);
        // NEXT goes straight to wave 2's countdown, starting at 5.
        assertEquals(List.of("Wave 2", "5"), game.drawn());
        assertEquals(2, game.planes().stream().filter(EnemyAircraft::isVisible).count());
        // Wave 2 brings two planes with seven troopers each, one plane and two troopers more than
        // wave 1.
        assertTrue(game.planes().stream().filter(EnemyAircraft::isVisible).allMatch(p -> p.troopersInside() == 7));
        game.until(() -> game.state() == STATES.PLAYING);
        // The score carries over into the next wave.
        assertEquals(score, game.level().getScore());
    }

    @Test
    public void towerFallsAfterFiveLivesThenGameOverAndPlayAgain() throws Exception {
        Game game = new Game().stopped();
        game.play();
        PlayerTower tower = game.tower();
        // Troopers take all five lives and the state reaches GAME_OVER.
        game.until(() -> game.state() == STATES.GAME_OVER);
        assertTrue(tower.isDestroyed());
        GameBitmapFactory bitmaps = ReflectionHelpers.getField(game.view, "gameBitmapFactory");
        // The tower shows the very Bitmap object the view's factory gives for the destroyed tower
        // at scale 1.
        assertSame(bitmaps.getBitmap(R.drawable.player_tower_1_destroyed, 1.0), tower.getBitmap());
        assertTrue(game.troopers().stream().noneMatch(EnemyTrooper::isVisible));
        assertEquals(List.of("GAME OVER", "The outpost has fallen", "Score:  0", "PLAY AGAIN", "TO MAIN"),
                game.drawn());
        // PLAY AGAIN sits where NEXT does; it restarts at wave 1's countdown with a new tower of
        // five lives.
        game.tap(Game.NEXT);
        assertEquals(STATES.WAVE_START, game.state());
        assertEquals(1, game.level().getLevelData().getCurrentWave());
        assertEquals(5, game.tower().getLifeCount());
    }

    @Test
    public void betterScoreIsStoredAndShownOnTheStartScreenAfterARestart() throws Exception {
        Game game = new Game().stopped();
        game.play();
        int score = game.shootDownThePlane();
        game.until(() -> game.state() == STATES.WAVE_END);
        // Destroying the activity and launching it again reads the best score back from storage,
        // and the start screen shows it as its first text.
        game.controller.stop().destroy();
        Game restarted = new Game().stopped();
        assertEquals("High score: " + score, restarted.drawn().get(0));
    }

    @Test
    public void musicLoopsWhileTheGameRunsAndStopsWhenTheActivityPauses() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer the app creates is collected, so the first one, the music, can be
        // checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Game game = new Game();
        waitFor(() -> !players.isEmpty() && players.get(0).isPlaying());
        assertTrue(players.get(0).isLooping());
        game.controller.pause();
        ShadowMediaPlayer music = Shadow.extract(players.get(0));
        // Pausing the activity releases the music player, which leaves it in END and not merely
        // paused.
        assertEquals(ShadowMediaPlayer.State.END, music.getState());
    }

    @Test
    public void leavingStopsTheGameAndComingBackResumesItWhereItWas() throws Exception {
        Game game = new Game();
        game.tap(Game.START);
        waitFor(() -> game.state() == STATES.PLAYING);
        game.controller.pause();
        // Here the thread runs on its own; after the pause it must be dead, so the plane's x stays
        // the same over 200 ms.
        assertFalse(ReflectionHelpers.<Thread>getField(game.view, "gameThread").isAlive());
        EnemyAircraft plane = game.planes().peek();
        float x = plane.getLocation().x;
        Thread.sleep(200);
        assertEquals(x, plane.getLocation().x, 0);
        game.controller.resume();
        // Resuming starts the thread again: the plane moves and the game is still PLAYING, not
        // back at the start screen.
        waitFor(() -> plane.getLocation().x != x);
        assertEquals(STATES.PLAYING, game.state());
    }

    @Test
    public void xOnTheStartScreenEndsTheLoopAndFinishesTheActivity() throws Exception {
        Game game = new Game();
        game.tap(Game.EXIT);
        Thread thread = ReflectionHelpers.getField(game.view, "gameThread");
        thread.join(10_000);
        assertFalse(thread.isAlive());
        // X on the start screen ends the game loop, so the thread dies within ten seconds and the
        // activity is finishing.
        assertTrue(game.controller.get().isFinishing());
    }

    /** Waits, while the game thread runs, until the condition holds; fails after ten seconds. */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // It runs no frames itself, so it only fits tests where the game thread is running.
        while (!condition.getAsBoolean()) {
            assertTrue("condition not reached", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
