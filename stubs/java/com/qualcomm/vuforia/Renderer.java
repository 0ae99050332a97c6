/*
 * Stand-in for the Vuforia AR SDK (com.qualcomm.vuforia), which is not served as a library. It
 * simulates the engine and its camera device: the camera sees the image target named by the system
 * property vuforia.target (for example 003). The README names it.
 */
package com.qualcomm.vuforia;

import java.util.ArrayList;
import java.util.List;

public final class Renderer {
    private static final Renderer INSTANCE = new Renderer();

    /**
     * The seen target stands 300 units in front of the camera, facing it.
     */
    private static final float[] POSE_IN_FRONT = {
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 300};

    private volatile VideoBackgroundConfig mVideoBackgroundConfig = new VideoBackgroundConfig();

    public static Renderer getInstance() {
        return INSTANCE;
    }

    /**
     * The state of this frame: one result for the seen target while the camera and the image
     * tracker run and the active data set holds it, else none. The update callback gets it too.
     */
    public State begin() {
        List<TrackableResult> results = new ArrayList<TrackableResult>();
        String target = CameraDevice.getInstance().seenTarget();
        ImageTracker tracker = (ImageTracker) TrackerManager.getInstance().getTracker(ImageTracker.getClassType());
        if (target != null && tracker != null && tracker.isStarted() && tracker.getActiveDataSet() != null) {
            Trackable trackable = tracker.getActiveDataSet().find(target);
            if (trackable != null) {
                results.add(new TrackableResult(trackable, new Matrix34F(POSE_IN_FRONT.clone())));
            }
        }
        State state = new State(results);
        Vuforia.update(state);
        return state;
    }

    // No camera image to draw in the stand-in.
    public void drawVideoBackground() {
    }

    public void end() {
    }

    public VideoBackgroundConfig getVideoBackgroundConfig() {
        return mVideoBackgroundConfig;
    }

    public void setVideoBackgroundConfig(VideoBackgroundConfig config) {
        mVideoBackgroundConfig = config;
    }
}
