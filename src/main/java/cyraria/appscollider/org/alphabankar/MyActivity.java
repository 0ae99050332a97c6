/*
 * Hosts one fragment container under a bottom bar of tab buttons, and swaps the info, lock,
 * buildings and camera fragments into it on clicks, keeping at most one tab entry on the back
 * stack above the main fragment. On creation it starts a background thread that copies four binary
 * files for each of twelve model asset folders, opens the database helper, and on a fresh start
 * adds the main fragment, runs the buildings parser and, while the stored transition count is
 * below 4, schedules the transition parser after 4 seconds. The bar's visibility hinges on the
 * shared flag mIsBtnClicked: hideBottomLayout acts only while it is true and showBottomLayout only
 * while it is false, so callers set it first. Fragments call back through onMainFragmentStart,
 * onFragmentStart and onFragmentFinish (ids 1 to 3 pick the highlighted tab) and
 * onTransitionLoaded, which shows a dialog or holds the model until onPostResume.
 */
package cyraria.appscollider.org.alphabankar;

import cyraria.appscollider.org.alphabankar.crashlogger.ExceptionHandler;
import cyraria.appscollider.org.alphabankar.database.DatabaseHelper;
import cyraria.appscollider.org.alphabankar.fragments.BuildingFragment;
import cyraria.appscollider.org.alphabankar.fragments.CameraFragment;
import cyraria.appscollider.org.alphabankar.fragments.InfoFragment;
import cyraria.appscollider.org.alphabankar.fragments.LockFragment;
import cyraria.appscollider.org.alphabankar.fragments.MainFragment;
import cyraria.appscollider.org.alphabankar.fragments.TransitionDialogFragment;
import cyraria.appscollider.org.alphabankar.interfaces.OnFragmentStateChangedListener;
import cyraria.appscollider.org.alphabankar.interfaces.OnTransitionDataLoaded;
import cyraria.appscollider.org.alphabankar.models.TransitionModel;
import cyraria.appscollider.org.alphabankar.parser.BuildingsJSONParser;
import cyraria.appscollider.org.alphabankar.parser.TransitionJSONParser;
import cyraria.appscollider.org.alphabankar.utils.DisplayUtils;
import cyraria.appscollider.org.alphabankar.utils.FileIOUtils;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * One onClick serves every tab button, the scroller image and the three header images; the
 * interfaces let fragments and the transition parser report back here.
 */
public class MyActivity extends Activity implements View.OnClickListener,
        MainFragment.OnMainFragmentStart,
        OnFragmentStateChangedListener, OnTransitionDataLoaded {

    /**
     * Initialized in onCreate before any lock-state query runs, since checkLockedState reads the
     * buildings table through it.
     */
    private DatabaseHelper mDbHelper;
    private LinearLayout mBottomLayout;
    private Button mBtnInfo;
    private Button mBtnBuildings;
    private ImageButton mBtnCamera;
    private View mBottomBlueLine;
    private ImageButton mBtnLock;

    private FragmentManager mFragmentManager;

    private InfoFragment mInfoFragment;
    private LockFragment mLockFragment;
    private BuildingFragment mBuildingFragment;
    private CameraFragment mCameraFragment;

    private ImageView mScroller;
    /**
     * Left padding for the buildings button in pixels, from 65 dp in onCreate; it is applied again
     * each time the bar is shown.
     */
    private int mLeftPadding = 0;
    /**
     * Starts true, so hideBottomLayout works at once while showBottomLayout does nothing until the
     * flag is cleared.
     */
    private boolean mIsBtnClicked = true;
    // Set from the saving of the state, when no fragment transaction may be committed, until the
    // activity resumes. A transition that arrives meanwhile waits in mPendingTransition.
    private boolean mIsStateSaved = false;
    private TransitionModel mPendingTransition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView adds content, so this call
        // stays above it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my);


        ExceptionHandler.register(getApplicationContext(), "SponsorApp");

        // Copy the bundled 3D model files out of the assets in the background
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each folder gets the same four files through loadFiles. Nothing in this class
                // waits for the thread to finish.
                loadFiles("Model001");
                loadFiles("Model002");
                loadFiles("Model003");
                loadFiles("Model004");
                loadFiles("Model005");
                loadFiles("Model006");
                loadFiles("Model007");
                loadFiles("Model008");
                loadFiles("Model009");
                loadFiles("Model010");
                loadFiles("Model011");
                loadFiles("Model012");
            }
        }).start();

        mDbHelper = new DatabaseHelper(this);
        // The database must be initialized before checkLockedState first queries it, from the
        // parser callback or from onMainFragmentStart.
        mDbHelper.initialize();
        // The int cast drops any fractional pixel.
        mLeftPadding = (int) new DisplayUtils(this).convertDpToPixel(65);
        mFragmentManager = getFragmentManager();
        // The back-stack listener and the main fragment are added only on a fresh start. A
        // recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            // Runs on the UI thread, where runOnUiThread executes at once, so showBottomLayout
            // sees the cleared flag before it is set back to true.
            mFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    int mCount = mFragmentManager.getBackStackEntryCount();
                    // Zero entries means only the main fragment is left, so the bar comes back.
                    if (mCount == 0) {
                        mIsBtnClicked = false;
                        showBottomLayout();
                        mIsBtnClicked = true;
                    }
                }
            });
            MainFragment mMainFragment = new MainFragment();
            // The tag lets the main fragment be found by name later.
            mFragmentManager.beginTransaction()
                    .add(R.id.fragment_container, mMainFragment, "mMainFragment")
                    .commit();
        }

        // The views are wired on every start, a recreated activity's too.
        mBottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        mBottomBlueLine = findViewById(R.id.bottom_blue_line);
        mBtnInfo = (Button) findViewById(R.id.btn_information);
        mBtnInfo.setOnClickListener(this);

        mBtnBuildings = (Button) findViewById(R.id.btn_buildings);
        mBtnBuildings.setPadding(mLeftPadding, 0, 0, 0);
        mBtnBuildings.setOnClickListener(this);

        mScroller = (ImageView) findViewById(R.id.scroller);
        mScroller.setOnClickListener(this);

        mBtnCamera = (ImageButton) findViewById(R.id.btn_three_d);
        mBtnCamera.setOnClickListener(this);

        mBtnLock = (ImageButton) findViewById(R.id.btn_lock);
        mBtnLock.setOnClickListener(this);

        ImageView mHome = (ImageView) findViewById(R.id.home);
        mHome.setOnClickListener(this);

        ImageView mBuildingsLink = (ImageView) findViewById(R.id.buildings_link);
        mBuildingsLink.setOnClickListener(this);

        ImageView mCity = (ImageView) findViewById(R.id.city);
        mCity.setOnClickListener(this);

        // The sync and the transition dialog run only on a fresh start.
        if (savedInstanceState == null) {
            new BuildingsJSONParser(getApplicationContext()) {
                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    // The lock icon was set before the buildings arrived.
                    checkLockedState();
                }
            }.execute();
            // The count defaults to 0 when it has never been stored. For example, 3 schedules the
            // dialog and 4 skips it.
            int mCount = PreferenceManager.getDefaultSharedPreferences(this).getInt("transition_count", 0);
            Log.e("MainActivity", "COUNT: " + mCount);
            if (mCount < 4) {
                // The Handler is created on the UI thread, so the runnable runs there after 4000
                // ms. By then the activity may have saved its state, which onTransitionLoaded
                // guards against.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The activity is passed as the OnTransitionDataLoaded listener.
                        new TransitionJSONParser(MyActivity.this).execute();
                    }
                }, 4000);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Begun for every click but committed only when a tab actually changes; for the other
        // views it is simply dropped.
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        String url;
        // The three header images open their web addresses through this ACTION_VIEW intent.
        Intent i = new Intent(Intent.ACTION_VIEW);

        switch (v.getId()) {
            case R.id.home:
                url = "http://www.sponsor-home.example";
                i.setData(Uri.parse(url));
                startActivity(i);
                break;
            case R.id.buildings_link:
                url = "http://www.award-site.example";
                i.setData(Uri.parse(url));
                startActivity(i);
                break;
            case R.id.city:
                url = "http://www.media-partner.example/bg/";
                i.setData(Uri.parse(url));
                startActivity(i);
                break;
            case R.id.scroller:
                // The flag is left false, so hideBottomLayout does nothing until something sets it
                // true, and the bar stays while a marker is in view.
                mIsBtnClicked = false;
                showBottomLayout();
                break;
            case R.id.btn_information:
                // Each tab case sets all three backgrounds, so only the chosen tab looks pressed;
                // the camera case resets all three.
                mBtnBuildings.setBackgroundResource(R.drawable.btn_buildings_default);
                mBtnInfo.setBackgroundResource(R.drawable.btn_info_pressed);
                mBtnLock.setBackgroundResource(R.drawable.ic_lock_background);

                // Created once and reused, so later clicks show the same instance.
                if (mInfoFragment == null) {
                    mInfoFragment = new InfoFragment();
                }
                // A second click on the tab already on screen does nothing.
                if (!mInfoFragment.isVisible()) {
                    mFragmentTransaction.replace(R.id.fragment_container, mInfoFragment);
                    // The pop runs at once, before this commit, so the old tab stops before the
                    // new one starts. At most one tab entry stays on the back stack, and back
                    // always returns to the main fragment.
                    mFragmentManager.popBackStackImmediate();
                    mFragmentTransaction.addToBackStack("mInfoFragment");
                    mFragmentTransaction.commit();
                }

                break;
            case R.id.btn_lock:
                mBtnLock.setBackgroundResource(R.drawable.btn_gray_selected_background);
                mBtnBuildings.setBackgroundResource(R.drawable.btn_buildings_default);
                mBtnInfo.setBackgroundResource(R.drawable.btn_info_default);

                if (mLockFragment == null) {
                    mLockFragment = new LockFragment();
                }
                if (!mLockFragment.isVisible()) {
                    mFragmentTransaction.replace(R.id.fragment_container, mLockFragment);
                    // Same pop-then-commit order as the info tab, so only this entry stays above
                    // the main fragment.
                    mFragmentManager.popBackStackImmediate();
                    mFragmentTransaction.addToBackStack("mLockFragment");
                    mFragmentTransaction.commit();
                }
                break;
            case R.id.btn_buildings:
                mBtnBuildings.setBackgroundResource(R.drawable.btn_buildings_pressed);
                mBtnInfo.setBackgroundResource(R.drawable.btn_info_default);
                mBtnLock.setBackgroundResource(R.drawable.ic_lock_background);

                if (mBuildingFragment == null) {
                    mBuildingFragment = new BuildingFragment();
                }
                if (!mBuildingFragment.isVisible()) {
                    mFragmentTransaction.replace(R.id.fragment_container, mBuildingFragment);
                    // Same pop-then-commit order as the info tab.
                    mFragmentManager.popBackStackImmediate();
                    mFragmentTransaction.addToBackStack("mBuildingFragment");
                    mFragmentTransaction.commit();
                }

                break;
            case R.id.btn_three_d:
                mBtnLock.setBackgroundResource(R.drawable.ic_lock_background);
                mBtnBuildings.setBackgroundResource(R.drawable.btn_buildings_default);
                mBtnInfo.setBackgroundResource(R.drawable.btn_info_default);

                if (mCameraFragment == null) {
                    mCameraFragment = new CameraFragment();
                }
                if (!mCameraFragment.isVisible()) {
                    mFragmentTransaction.replace(R.id.fragment_container, mCameraFragment);
                    // Same pop-then-commit order as the info tab.
                    mFragmentManager.popBackStackImmediate();
                    mFragmentTransaction.addToBackStack("mCameraFragment");
                    mFragmentTransaction.commit();
                } else {
                    // A tap on the camera tab while the camera fragment is already visible hides
                    // the bar instead.
                    mIsBtnClicked = true;
                    hideBottomLayout();
                }
                break;
            default:
                break;
        }
    }

    /**
     * This has an effect only while mIsBtnClicked is true. The null checks let it work before
     * onCreate has wired the views.
     */
    public void hideBottomLayout() {
        // Posted through runOnUiThread so any thread may call it. The flag is read when the
        // runnable runs, not when it is posted, so a change a background caller makes in between
        // counts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mIsBtnClicked) {
                    // The null checks look up the views if onCreate has not wired them yet.
                    if (mBtnCamera == null) {
                        mBtnCamera = (ImageButton) findViewById(R.id.btn_three_d);
                        mBtnCamera.setOnClickListener(MyActivity.this);
                    }
                    if (mBottomLayout == null) {
                        mBottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
                        mBtnBuildings = (Button) findViewById(R.id.btn_buildings);
                    }
                    if (mBottomBlueLine == null) {
                        mBottomBlueLine = findViewById(R.id.bottom_blue_line);
                    }

                    if (mScroller == null) {
                        mScroller = (ImageView) findViewById(R.id.scroller);
                    }

                    // The camera button, bar and blue line go away, and the scroller image takes
                    // their place; tapping it brings the bar back.
                    mBtnCamera.setVisibility(View.GONE);
                    mBottomLayout.setVisibility(View.GONE);
                    mBottomBlueLine.setVisibility(View.GONE);
                    mScroller.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void showBottomLayout() {
        // Mirror of hideBottomLayout, gated on the flag being false.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mIsBtnClicked) {
                    if (mBtnCamera == null) {
                        mBtnCamera = (ImageButton) findViewById(R.id.btn_three_d);
                        mBtnCamera.setOnClickListener(MyActivity.this);
                    }
                    if (mBottomLayout == null) {
                        mBottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
                        mBtnBuildings = (Button) findViewById(R.id.btn_buildings);
                    }
                    if (mBottomBlueLine == null) {
                        mBottomBlueLine = findViewById(R.id.bottom_blue_line);
                    }

                    if (mScroller == null) {
                        mScroller = (ImageView) findViewById(R.id.scroller);
                    }

                    mBtnCamera.setVisibility(View.VISIBLE);
                    mBottomLayout.setVisibility(View.VISIBLE);
                    mBottomBlueLine.setVisibility(View.VISIBLE);
                    // The padding is set again each time the bar reappears.
                    mBtnBuildings.setPadding(mLeftPadding, 0, 0, 0);
                    mScroller.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Set before the pop, so when the back stack listener briefly clears the flag, it still
        // ends true and the next hide works.
        mIsBtnClicked = true;
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Set after the super call; from here on, fragment commits must wait until onPostResume.
        mIsStateSaved = true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Fragments have resumed by now, so commits work again and a parked transition is replayed
        // once, then dropped.
        mIsStateSaved = false;
        if (mPendingTransition != null) {
            onTransitionLoaded(mPendingTransition);
            mPendingTransition = null;
        }
    }

    private void loadFiles(String folder) {
        // The same four file names are copied from the given asset folder; where they land is up
        // to FileIOUtils.copyAssets.
        FileIOUtils.copyAssets(this, folder, "vertices.bin");
        FileIOUtils.copyAssets(this, folder, "textcoords.bin");
        FileIOUtils.copyAssets(this, folder, "normals.bin");
        FileIOUtils.copyAssets(this, folder, "indices.bin");
    }

    @Override
    public void onMainFragmentStart() {
        // The null checks cover a call that comes before onCreate has looked up these views.
        if (mBtnLock == null) {
            mBtnLock = (ImageButton) findViewById(R.id.btn_lock);
        }
        if (mBtnInfo == null) {
            mBtnInfo = (Button) findViewById(R.id.btn_information);
            mBtnInfo.setOnClickListener(this);
        }
        if (mBtnBuildings == null) {
            mBtnBuildings = (Button) findViewById(R.id.btn_buildings);
            mBtnBuildings.setPadding(mLeftPadding, 0, 0, 0);
            mBtnBuildings.setOnClickListener(this);
        }
        if (mBtnCamera == null) {
            mBtnCamera = (ImageButton) findViewById(R.id.btn_three_d);
            mBtnCamera.setOnClickListener(this);
        }
        if (mBottomLayout == null) {
            mBottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
            mBtnBuildings = (Button) findViewById(R.id.btn_buildings);
        }
        if (mBottomBlueLine == null) {
            mBottomBlueLine = findViewById(R.id.bottom_blue_line);
        }

        if (mScroller == null) {
            mScroller = (ImageView) findViewById(R.id.scroller);
        }

        mBtnCamera.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.VISIBLE);
        mBottomBlueLine.setVisibility(View.VISIBLE);
        mBtnBuildings.setPadding(mLeftPadding, 0, 0, 0);
        mScroller.setVisibility(View.GONE);
        checkLockedState();
        // Set last, so a later hideBottomLayout acts while showBottomLayout stays idle.
        mIsBtnClicked = true;
    }

    private void checkLockedState() {
        // One row comes back per locked building. The value is bound as the string "1".
        String mSql = "SELECT 1 FROM buildings WHERE isLocked = ?";
        Cursor mCursor = mDbHelper.executeSelectQuery(mSql, new String[]{"1"});
        if (mCursor != null) {
            // Any row means at least one building is locked. Zero rows shows the unlocked icon,
            // and a null cursor leaves the icon as it was.
            if (mCursor.getCount() > 0) {
                mBtnLock.setImageResource(R.drawable.ic_lock);
            } else {
                mBtnLock.setImageResource(R.drawable.ic_unlocked);
            }
            // Closed in either branch once the count is read.
            mCursor.close();
        }
    }

    @Override
    public void onFragmentStart(int id) {
        // Ids 1, 2 and 3 highlight info, buildings and lock, the same backgrounds the matching tab
        // clicks set; other ids change nothing.
        switch (id) {
            case 1:
                mBtnBuildings.setBackgroundResource(R.drawable.btn_buildings_default);
                mBtnInfo.setBackgroundResource(R.drawable.btn_info_pressed);
                mBtnLock.setBackgroundResource(R.drawable.ic_lock_background);
                break;
            case 2:
                mBtnBuildings.setBackgroundResource(R.drawable.btn_buildings_pressed);
                mBtnInfo.setBackgroundResource(R.drawable.btn_info_default);
                mBtnLock.setBackgroundResource(R.drawable.ic_lock_background);
                break;
            case 3:
                mBtnLock.setBackgroundResource(R.drawable.btn_gray_selected_background);
                mBtnBuildings.setBackgroundResource(R.drawable.btn_buildings_default);
                mBtnInfo.setBackgroundResource(R.drawable.btn_info_default);
                break;
        }
    }

    @Override
    public void onFragmentFinish(int id) {
        // Ids 1, 2 and 3 each put all three backgrounds back to their defaults; other ids change
        // nothing.
        switch (id) {
            case 1:
                mBtnBuildings.setBackgroundResource(R.drawable.btn_buildings_default);
                mBtnInfo.setBackgroundResource(R.drawable.btn_info_default);
                mBtnLock.setBackgroundResource(R.drawable.ic_lock_background);
                break;
            case 2:
                mBtnBuildings.setBackgroundResource(R.drawable.btn_buildings_default);
                mBtnInfo.setBackgroundResource(R.drawable.btn_info_default);
                mBtnLock.setBackgroundResource(R.drawable.ic_lock_background);
                break;
            case 3:
                mBtnLock.setBackgroundResource(R.drawable.ic_lock_background);
                mBtnBuildings.setBackgroundResource(R.drawable.btn_buildings_default);
                mBtnInfo.setBackgroundResource(R.drawable.btn_info_default);
                break;
        }
    }

    @Override
    public void onTransitionLoaded(TransitionModel transitionModel) {
        // While state is saved, showing a dialog would commit a transaction, so the model is kept
        // instead. Only the latest one is kept, and a null model parked here is never replayed.
        if (mIsStateSaved) {
            mPendingTransition = transitionModel;
            return;
        }
        if (transitionModel != null) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            // Any earlier transition dialog is removed in the same transaction, so at most one
            // stays open.
            Fragment prev = mFragmentManager.findFragmentByTag("mTransitionDialog");
            if (prev != null) {
                ft.remove(prev);
            }
            // Adding the dialog to the back stack lets back dismiss it. While it shows, the back
            // stack count stays above zero.
            ft.addToBackStack(null);

            final TransitionDialogFragment mTransitionDialog = new TransitionDialogFragment();

            Bundle args = new Bundle();
            args.putParcelable("transition_item", transitionModel);
            mTransitionDialog.setArguments(args);
            // show adds the dialog under its tag and commits the transaction passed in.
            mTransitionDialog.show(ft, "mTransitionDialog");
        }
    }
}
