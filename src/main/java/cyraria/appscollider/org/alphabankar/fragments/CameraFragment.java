/*
 * Runs an AR camera screen that recognises buildings and shows their stored votes and info texts.
 * On each resume it asks the session object to initialise AR, and the session calls back into the
 * tracker hooks here and finally into onInitARDone, which builds the GL view and renderer and
 * starts the camera. The renderer is given this fragment and reports through onBuildingDetected
 * and onModelsLoaded; those callbacks post their view changes to mUILayout so they run on the UI
 * thread. A newly seen building id causes its vote state and info texts to be read into mInfos and
 * the building to be marked unlocked in the local database. Clicks toggle the three info buttons,
 * send a vote and open or close the info panel, while drags rotate the model and taps schedule an
 * autofocus.
 */
package cyraria.appscollider.org.alphabankar.fragments;

import cyraria.appscollider.org.alphabankar.MyActivity;
import cyraria.appscollider.org.alphabankar.R;
import cyraria.appscollider.org.alphabankar.database.DatabaseHelper;
import cyraria.appscollider.org.alphabankar.interfaces.IHandler;
import cyraria.appscollider.org.alphabankar.parser.VoteJSONParser;
import cyraria.appscollider.org.alphabankar.renderer.AlphaRenderer;
import cyraria.appscollider.org.alphabankar.view.MyGLView;
import cyraria.appscollider.org.alphabankar.vuforia.SampleApplicationControl;
import cyraria.appscollider.org.alphabankar.vuforia.SampleApplicationException;
import cyraria.appscollider.org.alphabankar.vuforia.SampleApplicationSession;
import cyraria.appscollider.org.alphabankar.vuforia.Texture;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.qualcomm.vuforia.CameraDevice;
import com.qualcomm.vuforia.DataSet;
import com.qualcomm.vuforia.ImageTracker;
import com.qualcomm.vuforia.State;
import com.qualcomm.vuforia.Trackable;
import com.qualcomm.vuforia.Tracker;
import com.qualcomm.vuforia.TrackerManager;
import com.qualcomm.vuforia.Vuforia;

import java.util.ArrayList;
import java.util.Vector;

public class CameraFragment extends Fragment implements View.OnClickListener,
        SampleApplicationControl, IHandler {
    private static final String TAG = "CameraFragment";

    /**
     * Id of the last building handled by onBuildingDetected; -1 means none, and onClick refuses to
     * vote while it is -1. Changes only when a different id arrives, so re-detecting the same
     * target does not repeat the database work.
     */
    private int mId = -1;
    // Empty until a stored building is detected, so the plus buttons show nothing before that.
    private String[] mInfos = new String[0];
    /**
     * 0 while the three plus buttons are hidden and the info button shows btn_doc, 1 while they
     * are shown; only btn_open clicks switch it.
     */
    private int mBtnMode = 0;

    /**
     * Created in initApplicationAR, so it stays null until AR initialisation has succeeded;
     * onResume and onPause check for that.
     */
    public MyGLView mGlView;
    /**
     * Coordinates of the previous touch event, used to turn a drag into a per-event delta.
     */
    private float mPreviousX;
    private float mPreviousY;

    private DatabaseHelper mDbHelper;

    // The gesture detector
    private GestureDetector mGestureDetector;

    /**
     * Root of the inflated overlay; besides holding the views, its post method is how the renderer
     * callbacks reach the UI thread.
     */
    private RelativeLayout mUILayout;
    private RelativeLayout mInfoLayout;
    private ProgressBar mProgressBar;
    private ImageView mCameraShot;
    private ImageButton mBtnVote;
    private ImageButton mBtnShowTips;
    private RelativeLayout mGLLayout;

    private ImageButton mPlusOne;
    private ImageButton mPlusTwo;
    private ImageButton mPlusThree;
    private ImageButton mCloseInfo;
    private TextView mInfo;

    // The current dataset
    private DataSet mCurrentDataset;

    // The textures we will use for rendering:
    private Vector<Texture> mTextures;
    private AlphaRenderer mRenderer;

    private MyActivity mMyActivity;

    // Used to know how to toggle datasets
    private boolean mSwitchDatasetAsap = false;

    /**
     * Drives the AR lifecycle and calls back into this fragment through the
     * SampleApplicationControl methods.
     */
    private SampleApplicationSession vuforiaAppSession;

    /**
     * Dataset file names; only the entry at index 0 is ever loaded.
     */
    private ArrayList<String> mDatasetStrings = new ArrayList<String>();

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // The cast means the host activity must be a MyActivity, otherwise this throws
        // ClassCastException; it is needed to show and hide the activity's bottom layout.
        mMyActivity = (MyActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDbHelper = DatabaseHelper.getInstance();

        // The session receives this fragment as its control, which is how doInitTrackers,
        // doLoadTrackersData and onInitARDone get called.
        vuforiaAppSession = new SampleApplicationSession(this);
        mDatasetStrings.add("Buildings.xml");

        mGestureDetector = new GestureDetector(getActivity(),
                new GestureListener());

        mTextures = new Vector<Texture>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflating against a throwaway RelativeLayout with attachToRoot false lets the layout
        // parameters resolve while the view stays unattached, so the framework can add the
        // returned view itself.
        mUILayout = (RelativeLayout) inflater.inflate(R.layout.camera_overlay,
                new RelativeLayout(getActivity()), false);

        mGLLayout = (RelativeLayout) mUILayout
                .findViewById(R.id.camera_overlay_layout);

        // View with the information:
        mInfoLayout = (RelativeLayout) mUILayout.findViewById(R.id.info_layout);
        // The info panel, vote, open and plus buttons all start hidden; they appear only after a
        // detection or a click.
        mInfoLayout.setVisibility(RelativeLayout.GONE);

        // The loading spinner:
        mProgressBar = (ProgressBar) mUILayout
                .findViewById(R.id.loading_indicator);

        // ImageButton used to vote:
        mBtnVote = (ImageButton) mUILayout.findViewById(R.id.btn_vote);
        mBtnVote.setOnClickListener(this);
        mBtnVote.setVisibility(ImageButton.GONE);

        // ImageButton used to open building information.
        mBtnShowTips = (ImageButton) mUILayout.findViewById(R.id.btn_open);
        mBtnShowTips.setOnClickListener(this);
        mBtnShowTips.setVisibility(ImageButton.GONE);

        // Buttons used to show different buildings information:
        mPlusOne = (ImageButton) mUILayout.findViewById(R.id.plus_one);
        mPlusOne.setOnClickListener(this);
        mPlusOne.setVisibility(ImageButton.GONE);

        mPlusTwo = (ImageButton) mUILayout.findViewById(R.id.plus_two);
        mPlusTwo.setOnClickListener(this);
        mPlusTwo.setVisibility(ImageButton.GONE);

        mPlusThree = (ImageButton) mUILayout.findViewById(R.id.plus_three);
        mPlusThree.setOnClickListener(this);
        mPlusThree.setVisibility(ImageButton.GONE);

        mCameraShot = (ImageView) mUILayout.findViewById(R.id.camera_shot);
        mCameraShot.setVisibility(ImageView.GONE);

        mCloseInfo = (ImageButton) mUILayout.findViewById(R.id.close_info);
        mCloseInfo.setOnClickListener(this);

        mInfo = (TextView) mUILayout.findViewById(R.id.info_text);
        mInfo.setMovementMethod(new ScrollingMovementMethod());

        mUILayout.setVisibility(View.VISIBLE);
        // Black until onInitARDone adds the GL view and switches the background to transparent.
        mUILayout.setBackgroundColor(Color.BLACK);
        return mUILayout;
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
            FlurryAgent.logEvent("Отваряне на : Сканиране");
            FlurryAgent.onEndSession(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i(TAG, "ON RESUME");
        // AR is initialised again on every resume, asking for sensor landscape orientation;
        // completion is reported asynchronously through onInitARDone.
        vuforiaAppSession.initAR(getActivity(),
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        // On the first resume this is null because the GL view is only built after initialisation
        // finishes.
        if (mGlView != null) {
            mGlView.setVisibility(View.VISIBLE);
            mGlView.onResume();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        vuforiaAppSession.onConfigurationChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "ON PAUSE");
        if (mGlView != null) {
            mGlView.setVisibility(View.INVISIBLE);
            mGlView.onPause();
        }

        try {
            // A failure to stop AR is only logged, so the pause still completes.
            vuforiaAppSession.stopAR();
        } catch (SampleApplicationException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "ON DESTROY");
        mTextures.clear();
        mTextures = null;
        System.gc();
    }

    /**
     * Builds the GL surface with a 16-bit depth buffer, no stencil and a translucent surface only
     * when the AR runtime requires alpha, then attaches the renderer and touch handling. It must
     * run before anything uses mRenderer; onInitARDone calls it first.
     */
    private void initApplicationAR() {
        // Create OpenGL ES view:
        int depthSize = 16;
        int stencilSize = 0;
        boolean translucent = Vuforia.requiresAlpha();

        mGlView = new MyGLView(getActivity());
        mGlView.init(translucent, depthSize, stencilSize);

        mRenderer = new AlphaRenderer(this, vuforiaAppSession);
        mRenderer.setTextures(mTextures);
        mGlView.setRenderer(mRenderer);
        mGlView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent e) {

                float x = e.getX();
                float y = e.getY();

                switch (e.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // A drag turns into angles of minus half the pixel change: moving from
                        // x=100 to x=140 gives dx=-40, radians(-20) negated, and degrees() back to
                        // setAngleY(20); moving from y=200 to y=180 gives setAngleX(-10).
                        float dx = mPreviousX - x;
                        float dy = mPreviousY - y;

                        float angleX = radians(dy / 2);
                        float angleY = radians(dx / 2);
                        angleX *= -1.0f; // reverse this rotation
                        angleY *= -1.0f; // reverse this rotation

                        mRenderer.setAngleX(degrees(angleX));
                        mRenderer.setAngleY(degrees(angleY));
                        break;
                }

                // Stored for every action, including ACTION_DOWN, so the first MOVE measures from
                // the touch-down point instead of the end of an earlier gesture.
                mPreviousX = x;
                mPreviousY = y;

                // The event is also fed to the gesture detector, and its answer is returned so the
                // view keeps receiving the gesture.
                return mGestureDetector.onTouchEvent(e);
            }
        });

    }

    /**
     * Converts radians to degrees; radians() below does the inverse, so a value sent through both
     * comes back unchanged.
     */
    private float degrees(float radians) {
        return radians * (180 / (float) Math.PI);
    }

    private float radians(float degree) {
        return degree * ((float) Math.PI / 180);
    }

    @Override
    public boolean doInitTrackers() {
        // Indicate if the trackers were initialized correctly
        boolean result = true;

        // we initialize the image tracker
        TrackerManager tManager = TrackerManager.getInstance();
        // A null tracker is treated as a failure and reported to the session by returning false.
        Tracker tracker = tManager.initTracker(ImageTracker.getClassType());
        if (tracker == null) {
            Log.e(
                    TAG,
                    "Tracker not initialized. Tracker already initialized or the camera is already started");
            result = false;
        } else {
            Log.i(TAG, "Tracker successfully initialized");
        }

        return result;
    }

    /**
     * Reuses the current dataset or creates one, loads the first file from app resources and
     * activates it. Any failing step returns false at once without undoing the steps before it.
     */
    @Override
    public boolean doLoadTrackersData() {
        // Get the image tracker:
        TrackerManager tManager = TrackerManager.getInstance();
        ImageTracker imageTracker = (ImageTracker) tManager
                .getTracker(ImageTracker.getClassType());
        if (imageTracker == null) {
            return false;
        }

        // Create the data set if there is none yet:
        if (mCurrentDataset == null) {
            mCurrentDataset = imageTracker.createDataSet();
        }
        if (mCurrentDataset == null) {
            return false;
        }

        // Load the data sets:
        if (!mCurrentDataset.load(mDatasetStrings.get(0),
                DataSet.STORAGE_TYPE.STORAGE_APPRESOURCE)) {
            return false;
        }

        if (!imageTracker.activateDataSet(mCurrentDataset)) {
            return false;
        }

        // Tag every trackable with its own name:
        int numTrackables = mCurrentDataset.getNumTrackables();
        // Each trackable stores its own name as user data, so code that later gets a trackable can
        // recover the name from it.
        for (int count = 0; count < numTrackables; count++) {
            Trackable trackable = mCurrentDataset.getTrackable(count);
            String name = trackable.getName();
            trackable.setUserData(name);
        }
        return true;
    }

    @Override
    public boolean doStartTrackers() {
        Tracker imageTracker = TrackerManager.getInstance().getTracker(
                ImageTracker.getClassType());
        // A missing tracker is tolerated and true is still returned.
        if (imageTracker != null)
            imageTracker.start();
        return true;
    }

    @Override
    public boolean doStopTrackers() {
        // Stop the tracker
        Tracker imageTracker = TrackerManager.getInstance().getTracker(
                ImageTracker.getClassType());

        if (imageTracker != null)
            imageTracker.stop();

        return true;
    }

    @Override
    public boolean doUnloadTrackersData() {
        // Indicate if the trackers were unloaded correctly
        boolean result = true;

        TrackerManager tManager = TrackerManager.getInstance();
        ImageTracker imageTracker = (ImageTracker) tManager
                .getTracker(ImageTracker.getClassType());
        if (imageTracker == null) {
            return false;
        }
        // Deactivate and destroy the data set if it is active:
        if (mCurrentDataset != null && mCurrentDataset.isActive()) {
            if (imageTracker.getActiveDataSet().equals(mCurrentDataset)
                    && !imageTracker.deactivateDataSet(mCurrentDataset)) {
                result = false;
            } else if (!imageTracker.destroyDataSet(mCurrentDataset)) {
                result = false;
            }
            mCurrentDataset = null;
        }

        return result;
    }

    @Override
    public boolean doDeinitTrackers() {
        TrackerManager tManager = TrackerManager.getInstance();
        tManager.deinitTracker(ImageTracker.getClassType());
        return true;
    }

    @Override
    public void onInitARDone(SampleApplicationException e) {
        // A null exception means success; on failure nothing else happens and the screen stays
        // black.
        if (e == null) {
            initApplicationAR();

            // Set only after initApplicationAR has created the renderer.
            mRenderer.mIsActive = true;

            // Adds the GL view to the layout
            mGLLayout.addView(mGlView);
            // Transparent so the camera image drawn by the GL view shows through the overlay.
            mUILayout.setBackgroundColor(Color.TRANSPARENT);

            try {
                vuforiaAppSession
                        .startAR(CameraDevice.CAMERA_DIRECTION.CAMERA_DIRECTION_DEFAULT);
            } catch (SampleApplicationException ex) {
                ex.printStackTrace();
            }
            // Continuous autofocus is requested after the camera starts; whether it took effect is
            // only logged.
            boolean result = CameraDevice.getInstance().setFocusMode(
                    CameraDevice.FOCUS_MODE.FOCUS_MODE_CONTINUOUSAUTO);

            Log.i(TAG, "result: " + result);

        }

    }

    @Override
    public void onQCARUpdate(State state) {
        // Called by the session on each update. The flag is cleared first so one request causes
        // one reload, which unloads and then reloads the dataset. Nothing is reloaded while there
        // is no tracker, no dataset or no active dataset.
        if (mSwitchDatasetAsap) {
            mSwitchDatasetAsap = false;
            TrackerManager tm = TrackerManager.getInstance();
            ImageTracker it = (ImageTracker) tm.getTracker(ImageTracker
                    .getClassType());
            if (it == null || mCurrentDataset == null
                    || it.getActiveDataSet() == null) {
                return;
            }

            doUnloadTrackersData();
            doLoadTrackersData();
        }

    }

    @Override
    public void onBuildingDetected(final boolean detected, final int id) {
        if (detected) {

            // The bottom layout is hidden directly on the calling thread, while the overlay
            // changes below are posted.
            mMyActivity.hideBottomLayout();
            mUILayout.post(new Runnable() {

                @Override
                public void run() {

                    // Database work happens only on a change of id. An id of -1 is still stored,
                    // which leaves the vote button disabled in onClick.
                    if (mId != id) {

                        if (id != -1) {
                            getVoted(id);
                            unlockBuilding(id);
                        }
                        mId = id;

                    }

                    mCameraShot.setVisibility(ImageView.GONE);

                    mBtnVote.setVisibility(ImageButton.VISIBLE);
                    mBtnShowTips.setVisibility(ImageButton.VISIBLE);

                }
            });

        } else {

            mUILayout.post(new Runnable() {

                @Override
                public void run() {

                    mCameraShot.setVisibility(ImageView.VISIBLE);

                    mBtnVote.setVisibility(ImageButton.GONE);
                    mBtnShowTips.setVisibility(ImageButton.GONE);

                    mPlusOne.setVisibility(ImageButton.GONE);
                    mPlusTwo.setVisibility(ImageButton.GONE);
                    mPlusThree.setVisibility(ImageButton.GONE);

                }
            });

            // Called directly, not posted, unlike the overlay changes above.
            mMyActivity.showBottomLayout();
        }
    }

    @Override
    public void onModelsLoaded(final boolean loaded) {
        if (loaded) {
            // If the progress bar is still running, hide it
            mUILayout.post(new Runnable() {

                @Override
                public void run() {
                    // Loading finished, so the spinner is replaced by the camera shot image until
                    // a building is detected.
                    mProgressBar.setVisibility(ProgressBar.GONE);
                    mCameraShot.setVisibility(ImageView.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_open:
                // Switches between the two modes: mode 0 reveals the plus buttons and shows the
                // btn_open image, and mode 1 hides them and restores btn_doc.
                if (mBtnMode == 0) {
                    mBtnShowTips.setImageResource(R.drawable.btn_open);

                    mPlusOne.setVisibility(ImageButton.VISIBLE);
                    mPlusTwo.setVisibility(ImageButton.VISIBLE);
                    mPlusThree.setVisibility(ImageButton.VISIBLE);
                    mBtnMode = 1;
                } else if (mBtnMode == 1) {
                    mBtnShowTips.setImageResource(R.drawable.btn_doc);

                    mPlusOne.setVisibility(ImageButton.GONE);
                    mPlusTwo.setVisibility(ImageButton.GONE);
                    mPlusThree.setVisibility(ImageButton.GONE);
                    mBtnMode = 0;
                }
                break;

            case R.id.btn_vote:
                // Starts the vote request for the current building and switches the icon to voted
                // at once, without waiting for the request's result.
                if (mId != -1) {
                    new VoteJSONParser(getActivity(), mId).execute();
                    mBtnVote.setImageResource(R.drawable.btn_voted);

                    try {
                        FlurryAgent.onStartSession(getActivity(),
                                "YOUR_FLURRY_API_KEY");
                        FlurryAgent.logEvent("Гласуване за сграда с id " + mId);
                        FlurryAgent.onEndSession(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.plus_one:
                // Each plus button shows the matching entry of mInfos; the length checks make it
                // do nothing when the building has fewer texts.
                if (mInfos.length >= 1) {
                    mInfo.setText(mInfos[0]);
                    mInfoLayout.setVisibility(RelativeLayout.VISIBLE);
                }
                break;
            case R.id.plus_two:
                if (mInfos.length >= 2) {
                    mInfo.setText(mInfos[1]);
                    mInfoLayout.setVisibility(RelativeLayout.VISIBLE);
                }
                break;
            case R.id.plus_three:
                if (mInfos.length >= 3) {
                    mInfo.setText(mInfos[2]);
                    mInfoLayout.setVisibility(RelativeLayout.VISIBLE);
                }
                break;

            case R.id.close_info:
                mInfoLayout.setVisibility(RelativeLayout.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Reads the first matching row. An isVoted of 1 selects the voted icon, and buildingInfo is
     * split on " #", so "A #B #C" gives three texts for the plus buttons. When no row matches, the
     * icon and mInfos are left as they were.
     */
    private void getVoted(int id) {
        String mSql = "SELECT isVoted, buildingInfo FROM buildings WHERE buildingID=?";
        Cursor mCursor = mDbHelper.executeSelectQuery(mSql,
                new String[]{Integer.toString(id)});
        if (mCursor != null && mCursor.getCount() > 0) {

            mCursor.moveToFirst();

            int isVoted = mCursor.getInt(mCursor.getColumnIndex("isVoted"));
            if (isVoted == 1) {
                mBtnVote.setImageResource(R.drawable.btn_voted);
            } else {
                mBtnVote.setImageResource(R.drawable.btn_vote);
            }

            mInfos = mCursor.getString(mCursor.getColumnIndex("buildingInfo"))
                    .split(" #");

        }
        // The cursor is closed whether or not a row matched.
        if (mCursor != null) {
            mCursor.close();
        }

        // The analytics event is logged for every new id, including ids with no stored row.
        try {
            FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
            FlurryAgent.logEvent("Сканиране на сграда с id: " + id);
            FlurryAgent.onEndSession(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void unlockBuilding(int id) {
        // Mark the building as unlocked since the user scanned it
        ContentValues values = new ContentValues();
        // Setting isLocked to 0 marks the building as unlocked; an id with no row updates nothing.
        values.put("isLocked", 0);

        mDbHelper.updateData("buildings", values, "buildingID=?",
                new String[]{Integer.toString(id)});

        String mSql = "SELECT isLocked FROM buildings WHERE buildingID=?";
        Cursor mCursor = mDbHelper.executeSelectQuery(mSql,
                new String[]{Integer.toString(id)});
        // A target with no stored building, or a failed query, has no row to read.
        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                mCursor.getInt(mCursor.getColumnIndex("isLocked"));
            }
            mCursor.close();
        }

    }

    /**
     * Extra gesture handling for the GL view. Because it is constructed in onCreate, its Handler
     * posts to the main thread.
     */
    private class GestureListener extends
            GestureDetector.SimpleOnGestureListener {
        // Used to set autofocus one second after a manual focus is triggered
        private final Handler autofocusHandler = new Handler();

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown is what lets the detector go on to report onSingleTapUp
            // for the same gesture.
            return true;
        }

        // Process Single Tap event to trigger autofocus
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Generates a Handler to trigger autofocus
            // after 1 second
            autofocusHandler.postDelayed(new Runnable() {
                public void run() {
                    // Runs 1000 ms after the tap and asks for a single autofocus pass; a refusal
                    // is only logged.
                    boolean result = CameraDevice.getInstance().setFocusMode(
                            CameraDevice.FOCUS_MODE.FOCUS_MODE_TRIGGERAUTO);

                    if (!result)
                        Log.e("SingleTapUp", "Unable to trigger focus");
                }
            }, 1000L);

            return true;
        }
    }
}
