package com.torrorio.android.edu.outpost.level;

/** Class which holds the data relating to the current wave. */
public class WaveData {

    /**
     * Wave n has n planes with 5 + 2*(n-1) troopers each; wave 3 has 3 planes of 9.
     */
    private final int PLANES_MULTIPLIER = 1;
    private final int TROOPERS_MULTIPLIER = 2;
    public static final int TROOPERS_INIT_COUNT = 5;

    public static final int SCORE_AIRCRAFT_KILL = 100;
    public static final int SCORE_PREEMPTIVE_KILL = 20;
    public static final int SCORE_TROOPER_KILL = 10;


    /** Number of the current wave
     * <p>Wave difficulty varies as the wave no. increases <p>
     * <p>Number of troopers will initially be 5 and increase by 2 every wave<p> */
    private int currentWave;

    /** Constructor for the wave data */
    public WaveData(){
        currentWave = 0;
    }

    /** Switches to the given wave */
    public void nextWave(int waveNum) {
        // The wave number is not checked; LevelManager needs it to be at least 1.
        currentWave = waveNum;
    }

    /** Method for calculating the number of planes in the wave */
    public int getPlanesNum(){ return currentWave * PLANES_MULTIPLIER; }

    /** Method for calculating the number of troopers per plane in the wave */
    public int getTroopersNum() { return  TROOPERS_INIT_COUNT + TROOPERS_MULTIPLIER * (currentWave - 1); }

    private int getAbsoluteMaxScore() {
        return getPlanesNum() * SCORE_AIRCRAFT_KILL + getTroopersNum() * getTroopersNum() * SCORE_PREEMPTIVE_KILL;
    }

    /**
     * For wave 2: 2*100 + 2*7*10 = 340.
     */
    public int getAllStarsScore() {
        return getPlanesNum() * SCORE_AIRCRAFT_KILL + getPlanesNum() * getTroopersNum() * SCORE_TROOPER_KILL;
    }

    public int getCurrentWave() {
        return currentWave;
    }

    /**
     * A plane shot down with 4 troopers still on board gives 100 + 4*20 = 180.
     */
    public int planeKill(int numTroopers) {
        return SCORE_AIRCRAFT_KILL + SCORE_PREEMPTIVE_KILL * numTroopers;
    }
}
