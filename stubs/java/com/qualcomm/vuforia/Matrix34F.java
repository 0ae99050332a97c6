/*
 * Stand-in for the Vuforia AR SDK (com.qualcomm.vuforia), which is not served as a library. It
 * simulates the engine and its camera device: the camera sees the image target named by the system
 * property vuforia.target (for example 003). The README names it.
 */
package com.qualcomm.vuforia;

/**
 * A pose: 3 rows of rotation and translation, row by row.
 */
public class Matrix34F {
    private final float[] mData;

    Matrix34F(float[] data) {
        mData = data;
    }

    public float[] getData() {
        return mData;
    }
}
