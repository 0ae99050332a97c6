/*
 * Stand-in for the Vuforia AR SDK (com.qualcomm.vuforia), which is not served as a library. It
 * simulates the engine and its camera device: the camera sees the image target named by the system
 * property vuforia.target (for example 003). The README names it.
 */
package com.qualcomm.vuforia;

public class TrackableResult {
    private final Trackable mTrackable;
    private final Matrix34F mPose;

    TrackableResult(Trackable trackable, Matrix34F pose) {
        mTrackable = trackable;
        mPose = pose;
    }

    public Trackable getTrackable() {
        return mTrackable;
    }

    public Matrix34F getPose() {
        return mPose;
    }
}
