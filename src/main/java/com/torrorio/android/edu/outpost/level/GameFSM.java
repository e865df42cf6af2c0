/*
 * Holds the current game state and saves the level's score as the high score through GameUserData
 * whenever WAVE_END or GAME_OVER is entered. setLevelManager must be called before either of those
 * states is set, because the save reads the score from it.
 */
package com.torrorio.android.edu.outpost.level;

import com.torrorio.android.edu.outpost.storage.GameUserData;

public class GameFSM {

    private STATES currentState = STATES.START;

    public enum STATES {START, WAVE_START, PLAYING, WAVE_END, GAME_OVER, EXIT};

    private GameUserData userData;

    private LevelManager levelManager;

    public GameFSM(GameUserData userData) {
        this.userData = userData;
    }

    public void setLevelManager(LevelManager levelManager) {
        this.levelManager = levelManager;
    }

    public STATES getCurrentState() {
        return currentState;
    }

    public void setCurrentState(STATES currentState) {
        this.currentState = currentState;
        // The state is stored before the switch, so it changes even if saving the score throws.
        switch (this.currentState) {
            case WAVE_END:
            case GAME_OVER:
                userData.saveHighScore(levelManager.getScore());
                break;
            case START:
            case WAVE_START:
            case PLAYING:
            case EXIT:
                break;
        }
    }
}
