/*
 * Stand-in for the Vuforia AR SDK (com.qualcomm.vuforia), which is not served as a library. It
 * simulates the engine and its camera device: the camera sees the image target named by the system
 * property vuforia.target (for example 003). The README names it.
 */
package com.qualcomm.vuforia;

public final class CameraDevice {
    public static final class CAMERA_DIRECTION {
        public static final int CAMERA_DIRECTION_DEFAULT = 0;
        public static final int CAMERA_DIRECTION_FRONT = 2;
    }

    public static final class FOCUS_MODE {
        public static final int FOCUS_MODE_TRIGGERAUTO = 1;
        public static final int FOCUS_MODE_CONTINUOUSAUTO = 2;
    }

    private static final CameraDevice INSTANCE = new CameraDevice();

    private volatile boolean mOpen;
    private volatile boolean mStarted;

    public static CameraDevice getInstance() {
        return INSTANCE;
    }

    public boolean init(int direction) {
        if (mOpen) {
            return false;
        }
        mOpen = true;
        return true;
    }

    public boolean start() {
        if (!mOpen || mStarted) {
            return false;
        }
        mStarted = true;
        return true;
    }

    public boolean stop() {
        if (!mStarted) {
            return false;
        }
        mStarted = false;
        return true;
    }

    public boolean deinit() {
        if (!mOpen || mStarted) {
            return false;
        }
        mOpen = false;
        return true;
    }

    public boolean setFocusMode(int focusMode) {
        return mOpen;
    }

    boolean isStarted() {
        return mStarted;
    }

    /**
     * The name of the image target in front of the simulated camera, or null.
     */
    String seenTarget() {
        return mStarted ? System.getProperty("vuforia.target") : null;
    }
}
