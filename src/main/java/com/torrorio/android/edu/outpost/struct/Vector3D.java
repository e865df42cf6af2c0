package com.torrorio.android.edu.outpost.struct;

/**
 * Plain holder of three coordinates; game objects keep a position or a speed in x and y and an
 * angle in z.
 */
public class Vector3D {
    public float x;
    public float y;
    public float z;

    public Vector3D() {
    }

    public Vector3D(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
