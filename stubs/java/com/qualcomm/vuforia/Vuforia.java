/*
 * Stand-in for the Vuforia AR SDK (com.qualcomm.vuforia), which is not served as a library. It
 * simulates the engine and its camera device: the camera sees the image target named by the system
 * property vuforia.target (for example 003). The README names it.
 */
package com.qualcomm.vuforia;

import android.app.Activity;
import android.content.Context;

public final class Vuforia {
    public static final int GL_20 = 1;

    public interface UpdateCallbackInterface {
        void QCAR_onUpdate(State state);
    }

    private static Context sContext;
    private static UpdateCallbackInterface sCallback;

    private Vuforia() {
    }

    public static void setInitParameters(Activity activity, int flags) {
        sContext = activity.getApplicationContext();
    }

    /**
     * Returns the progress of the initialisation, 100 when done, or -1 without init parameters.
     */
    public static int init() {
        return sContext == null ? -1 : 100;
    }

    public static void deinit() {
        sCallback = null;
        sContext = null;
    }

    public static void registerCallback(UpdateCallbackInterface callback) {
        sCallback = callback;
    }

    public static boolean requiresAlpha() {
        return false;
    }

    // The stand-in renders no camera image, so the surface calls have nothing to set up.
    public static void onSurfaceCreated() {
    }

    public static void onSurfaceChanged(int width, int height) {
    }

    static Context getContext() {
        return sContext;
    }

    static void update(State state) {
        UpdateCallbackInterface callback = sCallback;
        if (callback != null) {
            callback.QCAR_onUpdate(state);
        }
    }
}
