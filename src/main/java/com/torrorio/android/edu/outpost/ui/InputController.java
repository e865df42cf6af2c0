/*
 * Turns multi-touch events into button presses for the level manager. Three on-screen rectangles
 * are laid out from the screen size. A down event inside one activates its action and records
 * which pointer owns it, and the matching up event looks that pointer up to release the same
 * action. The tracker map is the only state kept between events, and draw paints the same
 * rectangles as translucent overlays.
 */
package com.torrorio.android.edu.outpost.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.torrorio.android.edu.outpost.level.GameFSM;
import com.torrorio.android.edu.outpost.level.LevelManager;

import java.util.HashMap;

public class InputController {
    /**
     * UI buttons Rects
     */
    private HashMap<BUTTONS, Rect> uiButton;

    /**
     * Map pointer ID to button ID
     */
    private HashMap<Integer, BUTTONS> pointerTracker;

    private int screenX;

    private int screenY;

    public enum BUTTONS {
        LEFT,
        RIGHT,
        FIRE
    }

    public InputController(int screenX, int screenY) {
        this.screenX = screenX;
        this.screenY = screenY;

        // With a 2874x1440 screen, integer division gives width 359, height 205 and padding 35.
        // LEFT then spans x 35 to 359 and y 1200 to 1405, and FIRE spans x 2480 to 2839.
        final int buttonWidth = screenX / 8;
        final int buttonHeight = screenY / 7;
        final int buttonPadding = screenX / 80;

        uiButton = new HashMap<>();
        pointerTracker = new HashMap<>();

        uiButton.put(BUTTONS.LEFT, new Rect(
                buttonPadding,
                screenY - buttonPadding - buttonHeight,
                 buttonWidth,
                 screenY - buttonPadding
        ));
        // RIGHT starts one padding after the LEFT button's width: x 394 to 753 in the example
        // above.
        uiButton.put(BUTTONS.RIGHT, new Rect(
                buttonWidth + buttonPadding,
                screenY - buttonPadding - buttonHeight,
                buttonWidth * 2 + buttonPadding,
                screenY - buttonPadding
        ));
        uiButton.put(BUTTONS.FIRE, new Rect(
                screenX - buttonPadding - buttonWidth,
                screenY - (buttonPadding + buttonHeight),
                screenX - buttonPadding,
                 screenY - buttonPadding
        ));
    }

    public void handleInput(MotionEvent event, LevelManager levelManager,
                             GameFSM gameFSM, SoundManager soundManager) {
        int pointerCount = event.getPointerCount();

        for (int i = 0; i < pointerCount; i++) {
            // The action belongs to one pointer only, so it is handled once, for that pointer.
            if (i != event.getActionIndex()) continue;
            // State is checked per event, so touches arriving outside PLAYING or WAVE_START do
            // nothing.
            switch (gameFSM.getCurrentState()) {
                case PLAYING:
                case WAVE_START:
                    handlePlaying(event, levelManager, soundManager);
                    break;
                default:
                    break;
            }
        }
    }

    private void handlePlaying(MotionEvent event, LevelManager levelManager, SoundManager soundManager) {
        //if pressed inside the button Rect - activate particular action
        int pointerIndex = event.getActionIndex();
        int pointerId = event.getPointerId(pointerIndex);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                uiButton.forEach((button, rect) -> {
                    if (rect.contains(
                            (int) event.getX(pointerIndex),
                            (int) event.getY(pointerIndex))
                    ) {
                        // Storing the owner lets the release work even if the finger has slid off
                        // the rectangle, since move events are ignored.
                        pointerTracker.put(pointerId, button);
                        activate(button, levelManager, soundManager);
                    }
                });
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // remove returns null for pointers that never hit a button, and those release
                // nothing.
                final BUTTONS btnToDeactivate = pointerTracker.remove(pointerId);
                if (btnToDeactivate != null) {
                    deactivate(btnToDeactivate, levelManager);
                }
                break;
        }
    }

    private void deactivate(final BUTTONS button, final LevelManager levelManager) {
        switch (button) {
            case LEFT:
                levelManager.pressedLeft(false);
                break;
            case RIGHT:
                levelManager.pressedRight(false);
                break;
            case FIRE:
                levelManager.pressedFire(false);
                break;
        }
    }

    private void activate(BUTTONS button, LevelManager levelManager, SoundManager soundManager) {
        switch (button) {
            case LEFT:
                levelManager.pressedLeft(true);
                break;
            case RIGHT:
                levelManager.pressedRight(true);
                break;
            case FIRE:
                // The fire sound plays only when the level manager reports the press as accepted.
                if (levelManager.pressedFire(true)) {
                    soundManager.playSound(SoundManager.SOUNDS.FIRED);
                }
                break;
        }
    }

    public void draw(Paint paint, Canvas canvas) {
        // Alpha 50 of 255 keeps the buttons faint over the level.
        paint.setARGB(50, 255, 255, 255);
        uiButton.values().stream().forEach(rect -> canvas.drawRect(rect, paint));
    }
}
