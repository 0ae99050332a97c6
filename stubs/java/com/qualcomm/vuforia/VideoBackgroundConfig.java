/*
 * Stand-in for the Vuforia AR SDK (com.qualcomm.vuforia), which is not served as a library. It
 * simulates the engine and its camera device: the camera sees the image target named by the system
 * property vuforia.target (for example 003). The README names it.
 */
package com.qualcomm.vuforia;

public class VideoBackgroundConfig {
    public static final int REFLECTION_OFF = 0;
    public static final int REFLECTION_ON = 1;

    private int mReflection = REFLECTION_OFF;

    public int getReflection() {
        return mReflection;
    }

    public void setReflection(int reflection) {
        mReflection = reflection;
    }
}
