package com.torrorio.android.edu.outpost;

import android.app.Activity;
import android.view.MotionEvent;

import com.torrorio.android.edu.outpost.host.Phone;
import com.torrorio.android.edu.outpost.host.PhoneDisplay;
import com.torrorio.android.edu.outpost.level.GameFSM;
import com.torrorio.android.edu.outpost.level.LevelManager;
import com.torrorio.android.edu.outpost.objects.EnemyAircraft;
import com.torrorio.android.edu.outpost.objects.EnemyTrooper;
import com.torrorio.android.edu.outpost.objects.GunBullets;
import com.torrorio.android.edu.outpost.objects.PlayerTower;
import com.torrorio.android.edu.outpost.ui.GameView;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * The app started from the launcher in the host, touched and looked at as a player does. Once
 * stopped, the test runs the game's frames itself, as GameView's loop runs them.
 */
final class Game {
    static final float[] START = {640, 300}, EXIT = {1215, 40}, MISS = {640, 60};
    static final float[] LEFT = {80, 580}, RIGHT = {250, 580}, FIRE = {1180, 580};
    static final float[] NEXT = {960, 480}, MAIN = {320, 480};

    final ActivityController<? extends Activity> controller;
    final GameView view;

    Game() throws Exception {
        controller = Phone.launch();
        view = (GameView) Phone.screen(controller.get());
    }

    /** Leaves the activity, which stops the game thread; frames then run only through step. */
    Game stopped() {
        controller.pause();
        return this;
    }

    void touch(int action, float[] at) {
        Phone.touch(view, action, at[0], at[1]);
    }

    void tap(float[] at) {
        touch(MotionEvent.ACTION_DOWN, at);
        touch(MotionEvent.ACTION_UP, at);
    }

    void step(int frames) {
        for (int i = 0; i < frames; i++) {
            ReflectionHelpers.callInstanceMethod(view, "update", ClassParameter.from(long.class, 0L));
        }
    }

    /** Runs frames until the condition holds; fails after a minute. */
    void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not reached", System.currentTimeMillis() < end);
            step(1);
        }
    }

    /** Touches START and runs the countdown into play. */
    void play() {
        tap(START);
        until(() -> state() == GameFSM.STATES.PLAYING);
    }

    /** Holds a turn button for as many frames as turning by the given degrees takes. */
    void turn(float[] button, float degrees) {
        int frames = Math.round(degrees / gunSpeed());
        touch(MotionEvent.ACTION_DOWN, button);
        step(frames);
        touch(MotionEvent.ACTION_UP, button);
    }

    /** Degrees the gun turns in a frame while a turn button is held. */
    float gunSpeed() {
        return ReflectionHelpers.getField(tower().getGun(), "rotationSpeed");
    }

    /** Holds the plane still at the right edge, part off screen, where it drops no trooper. */
    static void park(EnemyAircraft plane) {
        plane.setObjectSpeed(0, 0, 0);
        plane.setLocation(1330, 400, 0);
    }

    /** Presses FIRE once the gun may fire again and runs frames until its bullet is gone. */
    void fire() throws InterruptedException {
        Thread.sleep(110);
        tap(FIRE);
        until(() -> bullets().isEmpty());
    }

    /** Turns the gun to the right and shoots the wave's one plane down at the screen's edge. */
    int shootDownThePlane() throws InterruptedException {
        EnemyAircraft plane = planes().stream().filter(EnemyAircraft::isVisible).findFirst().get();
        park(plane);
        turn(RIGHT, 90);
        for (int hit = 0; hit < 5; hit++) {
            fire();
        }
        return 100 + 20 * plane.troopersInside();
    }

    /** The texts on the frame the game posted last. */
    List<String> shown() {
        ShadowCanvas canvas = Shadow.extract(display().lastCanvas());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            texts.add(canvas.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /** Draws one frame with GameView's own draw and gives the texts on it. */
    List<String> drawn() {
        ReflectionHelpers.callInstanceMethod(view, "draw");
        return shown();
    }

    PhoneDisplay display() {
        return Shadow.extract(view);
    }

    GameFSM.STATES state() {
        return fsm().getCurrentState();
    }

    GameFSM fsm() {
        return ReflectionHelpers.getField(view, "gameFSM");
    }

    LevelManager level() {
        return ReflectionHelpers.getField(view, "levelManager");
    }

    PlayerTower tower() {
        return ReflectionHelpers.getField(level(), "playerTower");
    }

    Queue<EnemyAircraft> planes() {
        return ReflectionHelpers.getField(level(), "enemyAircraft");
    }

    Queue<EnemyTrooper> troopers() {
        return ReflectionHelpers.getField(level(), "enemyTroopers");
    }

    Queue<GunBullets> bullets() {
        return ReflectionHelpers.getField(level(), "firedBullets");
    }

    /** How many sound effects the game has played. */
    int effects() {
        Object pool = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "soundManager"), "effectPlayer");
        return ReflectionHelpers.<List<?>>getField(Shadow.extract(pool), "playedSounds").size();
    }
}
