/*
 * Stand-in for the Vuforia AR SDK (com.qualcomm.vuforia), which is not served as a library. It
 * simulates the engine and its camera device: the camera sees the image target named by the system
 * property vuforia.target (for example 003). The README names it.
 */
package com.qualcomm.vuforia;

public final class TrackerManager {
    private static final TrackerManager INSTANCE = new TrackerManager();

    private volatile ImageTracker mImageTracker;

    public static TrackerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null when the tracker is already initialised or the camera already started.
     */
    public Tracker initTracker(int type) {
        if (type != ImageTracker.getClassType() || mImageTracker != null
                || CameraDevice.getInstance().isStarted()) {
            return null;
        }
        mImageTracker = new ImageTracker();
        return mImageTracker;
    }

    public Tracker getTracker(int type) {
        return type == ImageTracker.getClassType() ? mImageTracker : null;
    }

    public boolean deinitTracker(int type) {
        if (getTracker(type) == null) {
            return false;
        }
        mImageTracker = null;
        return true;
    }
}
