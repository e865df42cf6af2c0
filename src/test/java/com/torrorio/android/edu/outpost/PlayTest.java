/*
 * Checks LevelManager's rules, the touch controls and the end screens' buttons on a stopped game
 * whose frames run through Game.step. Cases a player would reach only slowly, such as a chosen
 * wave, score, screen or a plane's position, are set up directly through reflection or public
 * setters.
 */
package com.torrorio.android.edu.outpost;

import android.view.MotionEvent;

import com.torrorio.android.edu.outpost.level.GameFSM.STATES;
import com.torrorio.android.edu.outpost.objects.EnemyAircraft;
import com.torrorio.android.edu.outpost.objects.EnemyTrooper;
import com.torrorio.android.edu.outpost.objects.GameObject;
import com.torrorio.android.edu.outpost.objects.PlayerGun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules of a running game: LevelManager, the on-screen controls and the screens' buttons. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    @Test
    public void offScreenPlaneTurnsBackWhileItCarriesTroopersAndLeavesWhenEmpty() throws Exception {
        Game game = new Game().stopped();
        game.play();
        EnemyAircraft plane = game.planes().peek();
        plane.setFacing(GameObject.RIGHT);
        // A plane far off the right edge turns to face left within one frame while it still
        // carries troopers, and one far off the left edge turns right.
        plane.setLocation(1280 + 300, 300, 0);
        game.step(1);
        assertEquals(GameObject.LEFT, plane.getFacing());
        plane.setLocation(-300, 300, 0);
        game.step(1);
        assertEquals(GameObject.RIGHT, plane.getFacing());
        while (plane.hasMoreTroopers()) {
            plane.dropTrooper();
        }
        // Once emptied, the same plane off screen is hidden after one frame instead of turning
        // back.
        game.step(1);
        assertFalse(plane.isVisible());
    }

    @Test
    public void aPlaneScoresOnceAndTheScoreResetsOnlyOnWaveOne() throws Exception {
        Game game = new Game().stopped();
        game.play();
        int score = game.shootDownThePlane();
        assertEquals(score, game.level().getScore());
        game.fire();
        // Firing again after the kill adds nothing, so each plane scores only once.
        assertEquals(score, game.level().getScore());
        game.level().loadLevel(2);
        assertEquals(score, game.level().getScore());
        game.level().loadLevel(1);
        // loadLevel(2) keeps the score and loadLevel(1) resets it to 0, so only a new game from
        // wave 1 clears it.
        assertEquals(0, game.level().getScore());
    }

    @Test
    public void afterTheTowerFallsTheLeftTroopersBlowUpOnceThePlanesAreGoneThenGameOver() throws Exception {
        Game game = new Game().stopped();
        game.play();
        game.until(() -> !game.troopers().isEmpty());
        EnemyAircraft plane = game.planes().peek();
        for (int life = 0; life < 5; life++) {
            game.tower().inflictDamage();
        }
        // Five inflictDamage calls use up every life; one frame later the plane still flies and
        // the trooper is still dropping.
        game.step(1);
        assertTrue(plane.isVisible());
        assertEquals(EnemyTrooper.Status.DROPPING, game.troopers().peek().getCurrentStatus());
        plane.setLocation(-300, 300, 0);
        game.step(1);
        assertFalse(plane.isVisible());
        // Once the plane leaves, every trooper left turns SUICIDE, and the game stays in PLAYING
        // until they are done.
        assertTrue(game.troopers().stream().allMatch(t -> t.getCurrentStatus() == EnemyTrooper.Status.SUICIDE));
        assertEquals(STATES.PLAYING, game.state());
        game.until(() -> game.state() == STATES.GAME_OVER);
        // GAME_OVER comes only after every trooper has been hidden.
        assertTrue(game.troopers().stream().noneMatch(EnemyTrooper::isVisible));
    }

    @Test
    public void eachButtonDrivesItsActionAndAReleaseOffTheButtonStillReleasesIt() throws Exception {
        Game game = new Game().stopped();
        game.play();
        PlayerGun gun = game.tower().getGun();
        game.touch(MotionEvent.ACTION_DOWN, Game.LEFT);
        assertTrue(gun.getRotationSpeed() < 0);
        // Releasing over MISS, away from the LEFT button, still stops the turn, so a finger that
        // slides off a button cannot leave the gun turning.
        game.touch(MotionEvent.ACTION_UP, Game.MISS);
        assertEquals(0, gun.getRotationSpeed(), 0);
        game.touch(MotionEvent.ACTION_DOWN, Game.RIGHT);
        assertTrue(gun.getRotationSpeed() > 0);
        game.touch(MotionEvent.ACTION_UP, Game.RIGHT);
        assertEquals(0, gun.getRotationSpeed(), 0);
        game.tap(Game.MISS);
        assertTrue(game.bullets().isEmpty());
        // A tap on empty play area neither fires nor turns the gun.
        assertEquals(0, gun.getRotationSpeed(), 0);
    }

    @Test
    public void waveEndAndGameOverButtonsGoToMainWithWaveOneAndIgnoreMisses() throws Exception {
        Game game = new Game().stopped();
        // Both end screens get the same checks; each round replays from the start screen.
        for (STATES screen : new STATES[] {STATES.WAVE_END, STATES.GAME_OVER}) {
            game.play();
            game.level().loadLevel(3);
            ReflectionHelpers.setField(game.level(), "score", 50);
            // The wave is set to 3, the score to 50 and the screen forced, so the reset to wave 1
            // and score 0 can be seen.
            game.fsm().setCurrentState(screen);
            game.tap(Game.MISS);
            // A tap away from the buttons leaves the end screen in place.
            assertEquals(screen, game.state());
            game.tap(Game.MAIN);
            assertEquals(STATES.START, game.state());
            assertEquals(1, game.level().getLevelData().getCurrentWave());
            assertEquals(0, game.level().getScore());
        }
    }
}
