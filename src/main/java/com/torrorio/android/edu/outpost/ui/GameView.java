/*
 * Hosts the game loop on its own thread. Each pass updates and draws according to the state held
 * by the shared state machine, then measures the frame time to derive fps. The constructor derives
 * scale factors from the real screen size, wires storage, sound, the state machine, the level
 * manager and the four overlay screens, and loads level 1. Touches are routed by the same state to
 * the matching screen or, while playing, to the input controller. resume starts a new loop thread
 * and pause stops it and waits for it to end.
 */
package com.torrorio.android.edu.outpost.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torrorio.android.edu.outpost.graphics.GameBitmapFactory;
import com.torrorio.android.edu.outpost.level.GameFSM;
import com.torrorio.android.edu.outpost.level.LevelManager;
import com.torrorio.android.edu.outpost.storage.GameUserData;

/**
 * Main game view
 */
public class GameView extends SurfaceView implements Runnable {
    /**
     * Base resolution that all layout numbers are written for; sizes in the screens are multiplied
     * by the ratio of the real screen to these values.
     */
    private static final float BASE_SCREEN_X = 2874;
    private static final float BASE_SCREEN_Y = 1440;

    private boolean debugging = true;
    /**
     * Written by pause and by the loop on EXIT, and read by the loop thread, so volatile makes the
     * change visible across threads.
     */
    private volatile boolean running;
    private Thread gameThread = null;

    private final int screenX;
    private final int screenY;
    private final float scaleX;
    private final float scaleY;
    private final float fontScaling;

    // UI
    private Context context;

    private SurfaceHolder surfaceHolder;
    private Canvas canvas;
    private Paint paint;
    private GameBitmapFactory gameBitmapFactory;

    // Audio and sound
    private SoundManager soundManager;

    // Saved data
    private GameUserData gameUserData;

    // FPS
    long fps;
    long timeThisFrame;
    long startFrameTime;

    // Game data
    private GameFSM gameFSM;
    private LevelManager levelManager;

    // Screens
    private StartScreen startScreen;
    private WaveStartScreen waveStartScreen;
    private WaveEndScreen waveEndScreen;
    private GameOverScreen gameOverScreen;


    // Misc game controls
    private InputController inputController;

    public GameView(Context context, int x, int y) {
        super(context);
        this.screenX = x;
        this.screenY = y;

        // Example: a 1440x720 screen gives scaleX about 0.501 and scaleY 0.5; fonts use the
        // smaller of the two so text fits both axes.
        scaleX = x / BASE_SCREEN_X;
        scaleY = y / BASE_SCREEN_Y;
        fontScaling = Math.min(scaleX, scaleY);

        this.context = context;
        this.surfaceHolder = getHolder();
        this.paint = new Paint();

        gameBitmapFactory = new GameBitmapFactory(context, x, y);
        soundManager = new SoundManager(context);
        soundManager.loadSound(context);

        gameUserData = new GameUserData(context);

        gameFSM = new GameFSM(gameUserData);
        levelManager = new LevelManager(
                x, y, scaleX, scaleY, fontScaling, context, soundManager, gameFSM, gameBitmapFactory);
        // The state machine and the level manager refer to each other, so the manager is handed to
        // the machine only after both exist.
        gameFSM.setLevelManager(levelManager);
        levelManager.loadLevel(1);

        startScreen = new StartScreen(context, gameUserData, gameFSM, x, y, scaleX, scaleY, fontScaling);
        waveStartScreen = new WaveStartScreen(context, gameUserData, gameFSM, x, y, scaleX, scaleY, fontScaling);
        waveEndScreen = new WaveEndScreen(context, gameUserData, gameFSM, x, y, scaleX, scaleY, fontScaling, levelManager);
        gameOverScreen = new GameOverScreen(context, gameUserData, gameFSM, x, y, scaleX, scaleY, fontScaling, levelManager);

        inputController = new InputController(x, y);
    }

    @Override
    public void run() {
        soundManager.playSound(SoundManager.BACKGROUND.BACKGROUND_1);
        while (running) {
            startFrameTime = System.currentTimeMillis();
            update(fps);
            draw();
            timeThisFrame = System.currentTimeMillis() - startFrameTime;
            // Frames faster than 1 ms keep the previous fps, avoiding a division by zero; a 16 ms
            // frame gives 1000 / 16 = 62.
            if (timeThisFrame >= 1) {
                fps = 1000 / timeThisFrame;
            }
        }

        // The loop ends either from pause or from the EXIT state. Only EXIT closes the activity,
        // which needs the view's context to be an Activity.
        if (gameFSM.getCurrentState() == GameFSM.STATES.EXIT) {
            Activity activity = (Activity) getContext();
            activity.finish();
        }
    }

    private void update(long fps) {
        switch (gameFSM.getCurrentState()) {
            case START:
                break;
            case WAVE_START:
                waveStartScreen.update(fps);
                break;
            case PLAYING:
                levelManager.update(1);
                break;
            case WAVE_END:
                break;
            case GAME_OVER:
                break;
            case EXIT:
                running = false;
                break;
        }
    }

    private void draw() {
        // Drawing is skipped while the surface is not valid, so a frame is lost rather than
        // locking a missing canvas.
        if (surfaceHolder.getSurface().isValid()) {
            canvas = surfaceHolder.lockCanvas();

            paint.setARGB(255, 0, 0, 255);
            canvas.drawColor(paint.getColor());

            // The level is drawn first on the blue fill so each state's screen or buttons render
            // on top of it.
            levelManager.draw(paint, canvas);

            switch (gameFSM.getCurrentState()) {
                case START:
                    startScreen.draw(paint, canvas);
                    break;
                case WAVE_START:
                    waveStartScreen.draw(paint, canvas, levelManager.getLevelData().getCurrentWave());
                    break;
                case PLAYING:
                    inputController.draw(paint, canvas);
                    break;
                case WAVE_END:
                    waveEndScreen.draw(paint, canvas, levelManager.getLevelData().getCurrentWave(), levelManager.getScore());
                    break;
                case GAME_OVER:
                    gameOverScreen.draw(paint, canvas, levelManager.getLevelData().getCurrentWave(), levelManager.getScore());
                    break;
                default:
                    break;
            }

            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    public void resume() {
        running = true;
        // A fresh thread is made each time because a finished thread can't be started again; run
        // also restarts the background music.
        gameThread = new Thread(this);
        gameThread.start();
    }

    public void pause() {
        // Music stops before the loop ends, and join blocks until the current frame finishes so no
        // drawing happens after pause returns.
        soundManager.stopBackground();
        running = false;
        try {
            gameThread.join();
        } catch (InterruptedException e) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (gameFSM.getCurrentState()) {
            case START:
                startScreen.onTouchEvent(event);
                break;
            case WAVE_START:
                waveStartScreen.onTouchEvent(event);
                break;
            case PLAYING:
                inputController.handleInput(event, levelManager, gameFSM, soundManager);
                break;
            case WAVE_END:
                waveEndScreen.onTouchEvent(event);
                break;
            case GAME_OVER:
                gameOverScreen.onTouchEvent(event);
                break;
        }
        // Always consume the touch event
        return true;
    }
}
