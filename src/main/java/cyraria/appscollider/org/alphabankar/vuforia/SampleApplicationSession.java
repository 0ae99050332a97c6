/*
 * Drives one AR session's life cycle. initAR starts a background task that initialises Vuforia and
 * has the control init and load its trackers. The task reports the result on the UI thread through
 * onInitARDone and, on success, registers this object for updates that it forwards to the control.
 * startAR must follow a successful init: it opens and starts the camera, builds the projection
 * matrix and starts the trackers. stopAR undoes all of this and cancels an init that is still
 * running. The video background and projection are rebuilt on a configuration change.
 */
package cyraria.appscollider.org.alphabankar.vuforia;

import android.app.Activity;
import android.opengl.Matrix;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.qualcomm.vuforia.CameraDevice;
import com.qualcomm.vuforia.Matrix44F;
import com.qualcomm.vuforia.Renderer;
import com.qualcomm.vuforia.State;
import com.qualcomm.vuforia.VideoBackgroundConfig;
import com.qualcomm.vuforia.Vuforia;

/**
 * Runs the AR engine for one screen: initialisation off the UI thread, the camera, and the
 * trackers that the screen's SampleApplicationControl manages.
 */
public class SampleApplicationSession implements Vuforia.UpdateCallbackInterface {
    /**
     * These are the perspective parameters: a 45 degree vertical field of view and the near and
     * far clip distances.
     */
    private static final float FIELD_OF_VIEW_Y = 45.0f;
    private static final float NEAR_PLANE = 10.0f;
    private static final float FAR_PLANE = 5000.0f;

    private final SampleApplicationControl mSessionControl;
    private Activity mActivity;
    private InitARTask mInitARTask;
    /**
     * This is true only between a completed startAR and stopAR, and it guards both the camera
     * teardown and the configuration refresh.
     */
    private boolean mStarted = false;
    /**
     * Holds the camera direction passed to startAR, which decides whether the video background is
     * mirrored.
     */
    private int mCamera;
    private Matrix44F mProjectionMatrix;

    public SampleApplicationSession(SampleApplicationControl sessionControl) {
        mSessionControl = sessionControl;
    }

    /**
     * Sets the orientation and initialises the engine and the trackers; the control hears of it
     * in onInitARDone on the UI thread.
     */
    public void initAR(Activity activity, int screenOrientation) {
        mActivity = activity;
        mActivity.setRequestedOrientation(screenOrientation);
        // This must precede Vuforia.init in the task. GL_20 selects OpenGL ES 2.0 rendering.
        Vuforia.setInitParameters(mActivity, Vuforia.GL_20);
        mInitARTask = new InitARTask();
        mInitARTask.execute();
    }

    public void startAR(int camera) throws SampleApplicationException {
        mCamera = camera;
        // A false return throws before mStarted is set, so stopAR later skips stopping the
        // trackers and the camera.
        if (!CameraDevice.getInstance().init(camera)) {
            throw new SampleApplicationException("Unable to open camera device: " + camera);
        }
        configureVideoBackground();
        if (!CameraDevice.getInstance().start()) {
            throw new SampleApplicationException("Unable to start camera device: " + camera);
        }
        setProjectionMatrix();
        mSessionControl.doStartTrackers();
        mStarted = true;
    }

    /**
     * Stops and unloads the trackers, closes the camera and deinitialises the engine, so that
     * initAR can start again.
     */
    public void stopAR() throws SampleApplicationException {
        if (mInitARTask != null) {
            // cancel(false) does not interrupt a running Vuforia.init call. The loop checks
            // isCancelled between calls, and once the task is cancelled AsyncTask skips
            // onPostExecute, so onInitARDone is not called.
            mInitARTask.cancel(false);
            mInitARTask = null;
        }
        boolean unloaded = true;
        if (mStarted) {
            mStarted = false;
            mSessionControl.doStopTrackers();
            CameraDevice.getInstance().stop();
            CameraDevice.getInstance().deinit();
        }
        // The &= operator is not short-circuiting, so doDeinitTrackers and Vuforia.deinit still
        // run after an unload failure, and the exception is thrown only once everything has been
        // torn down.
        unloaded &= mSessionControl.doUnloadTrackersData();
        unloaded &= mSessionControl.doDeinitTrackers();
        Vuforia.deinit();
        if (!unloaded) {
            throw new SampleApplicationException("Failed to unload and deinitialize the trackers");
        }
    }

    public void onConfigurationChanged() {
        // When the session has not started, there is no camera or matrix to refresh, so a rotation
        // before startAR leaves the renderer untouched.
        if (mStarted) {
            configureVideoBackground();
            setProjectionMatrix();
        }
    }

    public void onSurfaceCreated() {
        Vuforia.onSurfaceCreated();
    }

    public void onSurfaceChanged(int width, int height) {
        Vuforia.onSurfaceChanged(width, height);
    }

    public Matrix44F getProjectionMatrix() {
        return mProjectionMatrix;
    }

    @Override
    public void QCAR_onUpdate(State state) {
        // Vuforia calls this only after registerCallback in onPostExecute, and it hands every
        // update straight to the control.
        mSessionControl.onQCARUpdate(state);
    }

    private void configureVideoBackground() {
        VideoBackgroundConfig config = new VideoBackgroundConfig();
        // The front camera's image is mirrored so the preview behaves like a mirror; the back
        // camera's image is not.
        config.setReflection(mCamera == CameraDevice.CAMERA_DIRECTION.CAMERA_DIRECTION_FRONT
                ? VideoBackgroundConfig.REFLECTION_ON : VideoBackgroundConfig.REFLECTION_OFF);
        Renderer.getInstance().setVideoBackgroundConfig(config);
    }

    private void setProjectionMatrix() {
        DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
        float[] projection = new float[16];
        // The float cast avoids integer division. For example, 1080x1920 portrait gives an aspect
        // ratio of 0.5625.
        Matrix.perspectiveM(projection, 0, FIELD_OF_VIEW_Y,
                (float) metrics.widthPixels / metrics.heightPixels, NEAR_PLANE, FAR_PLANE);
        mProjectionMatrix = new Matrix44F();
        mProjectionMatrix.setData(projection);
    }

    private class InitARTask extends AsyncTask<Void, Void, SampleApplicationException> {
        @Override
        protected SampleApplicationException doInBackground(Void... params) {
            int progress;
            do {
                // Each call advances initialisation and returns its progress. The loop ends at
                // 100, on a negative error value, or on cancellation.
                progress = Vuforia.init();
            } while (progress >= 0 && progress < 100 && !isCancelled());
            if (progress < 0) {
                return new SampleApplicationException("Failed to initialize Vuforia");
            }
            // Tracker init and data loading run on this background thread, so the control's
            // implementations of them must not touch views.
            if (!mSessionControl.doInitTrackers()) {
                return new SampleApplicationException("Failed to initialize the trackers");
            }
            if (!mSessionControl.doLoadTrackersData()) {
                return new SampleApplicationException("Failed to load the trackers' data");
            }
            return null;
        }

        @Override
        protected void onPostExecute(SampleApplicationException exception) {
            if (exception == null) {
                // Update callbacks begin only here, after the trackers have loaded.
                Vuforia.registerCallback(SampleApplicationSession.this);
            }
            // This is called for both outcomes, and a null argument means success.
            mSessionControl.onInitARDone(exception);
        }
    }
}
