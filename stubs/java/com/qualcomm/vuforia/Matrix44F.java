/*
 * Stand-in for the Vuforia AR SDK (com.qualcomm.vuforia), which is not served as a library. It
 * simulates the engine and its camera device: the camera sees the image target named by the system
 * property vuforia.target (for example 003). The README names it.
 */
package com.qualcomm.vuforia;

public class Matrix44F {
    private float[] mData = new float[16];

    public float[] getData() {
        return mData;
    }

    public void setData(float[] data) {
        mData = data;
    }
}
