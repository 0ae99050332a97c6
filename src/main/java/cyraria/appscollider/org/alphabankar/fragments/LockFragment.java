/*
 * Shows every building in a pager of three per page, marking which are locked, or a single
 * unlocked image when no building is locked. onCreate reads all rows of the buildings table
 * through the DatabaseHelper singleton and groups them into pages keyed 0, 1, 2 and onward in a
 * SparseArray. onViewCreated finds the views, and onStart asks the database whether any row has
 * isLocked equal to 1 to choose between the pager and the image. The host activity, cast to
 * OnFragmentStateChangedListener on attach, is told of start and stop with the value 3, and each
 * start logs an analytics event.
 */
package cyraria.appscollider.org.alphabankar.fragments;

import cyraria.appscollider.org.alphabankar.R;
import cyraria.appscollider.org.alphabankar.database.DatabaseHelper;
import cyraria.appscollider.org.alphabankar.interfaces.OnFragmentStateChangedListener;
import cyraria.appscollider.org.alphabankar.objects.Building;

import android.app.Activity;
import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class LockFragment extends Fragment {

    private OnFragmentStateChangedListener mOnFragmentStateChangedListener;
    /**
     * Page index to the buildings on that page; keys run from 0 without gaps and each list holds
     * one to three buildings, only the last possibly fewer than three.
     */
    private SparseArray<ArrayList<Building>> mItems;
    private DatabaseHelper mDbHelper;
    private ImageView mUnlocked;
    private ViewPager mViewPager;
    private CirclePageIndicator mCirclePageIndicator;
    private LockBaseAdapter mAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mOnFragmentStateChangedListener = (OnFragmentStateChangedListener) activity;
        } catch (ClassCastException e) {
            // A host that lacks the interface fails here at attach time, with the activity named
            // in the message.
            throw new ClassCastException(activity + " must implements OnFragmentStateChangedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One shared helper serves both the full read here and the locked-row check in onStart.
        mDbHelper = DatabaseHelper.getInstance();

        mItems = new SparseArray<ArrayList<Building>>();

        String mSql = "SELECT * FROM buildings";
        // Read once per fragment instance, so the lock badges on pages reflect the table as it was
        // at creation, while onStart rechecks the table on every start to pick pager or image.
        Cursor mCursor = mDbHelper.executeSelectQuery(mSql, null);

        // A null or empty result leaves mItems empty, so the adapter has no pages.
        if (mCursor != null && mCursor.getCount() > 0) {
            // mCount counts buildings in the current page list; mSize is the key the next finished
            // list is stored under.
            int mCount = 0;
            int mSize = 0;
            ArrayList<Building> items = new ArrayList<Building>();
            mCursor.move(0);

            // A new cursor sits before the first row, so moveToNext visits each row in turn and
            // returns false after the last.
            while (mCursor.moveToNext()) {
                int id = mCursor.getInt(mCursor.getColumnIndex("buildingID"));
                String title = mCursor.getString(mCursor.getColumnIndex("buildingName"));
                int number = mCursor.getInt(mCursor.getColumnIndex("buildingNumber"));
                String imageUrl = mCursor.getString(mCursor.getColumnIndex("buildingImageURL"));
                int isVoted = mCursor.getInt(mCursor.getColumnIndex("isVoted"));
                int isLocked = mCursor.getInt(mCursor.getColumnIndex("isLocked"));
                String info = mCursor.getString(mCursor.getColumnIndex("buildingInfo"));

                // A list is stored only when a fourth building arrives, so every page but the last
                // gets exactly three; with 7 rows, rows 1-3 fill page 0, row 4 stores it and
                // starts page 1, row 7 stores page 1 and starts page 2 holding one building.
                if (mCount < 3) { // 3 building for item
                    items.add(new Building(id, title, number, imageUrl, isVoted, isLocked, info));
                    mCount++;
                } else {
                    mCount = 0;
                    mItems.put(mSize, items);
                    mSize++;
                    items = new ArrayList<Building>();
                    items.add(new Building(id, title, number, imageUrl, isVoted, isLocked, info));
                    mCount++;
                }
                mCursor.isAfterLast();
            }
            // Stores the final list, which the loop never stores itself; with 6 rows this becomes
            // page 1 holding rows 4-6.
            mItems.put(mSize, items);
        }
        if (mCursor != null) {
            // Closed on both paths, after its rows have been copied into Building objects.
            mCursor.close();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_lock, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are only found here; which of them is shown is decided in onStart after the lock
        // check.
        mUnlocked = (ImageView) view.findViewById(R.id.unlocked);
        mCirclePageIndicator = (CirclePageIndicator) view.findViewById(R.id.page_indicator);
        mViewPager = (ViewPager) view.findViewById(R.id.lock_view_pager);

    }

    @Override
    public void onStart() {
        super.onStart();

        // Flurry
        try {
            // The analytics session is opened and closed around one event, and any exception is
            // printed and swallowed so it cannot stop the fragment from starting.
            FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
            FlurryAgent.logEvent("Отваряне на : Заключени/Отключени Сгради");
            FlurryAgent.onEndSession(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Flurry END

        // Callback
        mOnFragmentStateChangedListener.onFragmentStart(3);

        //    Callback END

        String mSql = "SELECT buildingID FROM buildings WHERE isLocked = ?";
        // Only the row count matters: any row with isLocked 1 selects the pager, none selects the
        // unlocked image; the value is bound to the placeholder rather than written into the SQL.
        Cursor mCursor = mDbHelper.executeSelectQuery(mSql, new String[]{"1"});

        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                Log.i("", "THERE IS LOCKED BUILDING");
                mUnlocked.setVisibility(View.GONE);
                // A new adapter over the pages built in onCreate is set on every start where
                // something is locked, and the indicator is linked after it because it reads pages
                // from the pager's adapter.
                mAdapter = new LockBaseAdapter(mItems);
                mViewPager.setAdapter(mAdapter);
                mCirclePageIndicator.setViewPager(mViewPager);

            } else {
                Log.i("", "ALL BUILDINGS ARE UNLOCKED");
                // With nothing locked, the pager and its indicator are hidden and only the
                // unlocked image is shown.
                mUnlocked.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.GONE);
                mCirclePageIndicator.setVisibility(View.GONE);

            }
            // Closed only inside the null check, since a null cursor has nothing to release.
            mCursor.close();

        }
    }

    @Override
    public void onStop() {
        // The host is told of the stop with the same value 3 passed to onFragmentStart, so the two
        // calls pair up for this fragment.
        super.onStop();

        // Callback
        mOnFragmentStateChangedListener.onFragmentFinish(3);
        // Callback END

    }


    /**
     * Pager adapter showing three buildings per page
     */
    private class LockBaseAdapter extends PagerAdapter {
        /**
         * Refers to the fragment's SparseArray itself; getCount returns its size, so pager
         * positions 0 to size-1 match its contiguous keys.
         */
        private SparseArray<ArrayList<Building>> mItems;

        public LockBaseAdapter(SparseArray<ArrayList<Building>> items) {
            super();
            this.mItems = items;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            // Inflating with a fresh RelativeLayout as root attaches the layout to it and returns
            // that RelativeLayout, which becomes the page view and its key.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.viewpager_lock_item, new RelativeLayout(getActivity()));

            TextView mCountOne = (TextView) view.findViewById(R.id.count_one);
            TextView mCountTwo = (TextView) view.findViewById(R.id.count_two);
            TextView mCountThree = (TextView) view.findViewById(R.id.count_three);

            ImageView mImageOne = (ImageView) view.findViewById(R.id.image_one);
            ImageView mImageTwo = (ImageView) view.findViewById(R.id.image_two);
            ImageView mImageThree = (ImageView) view.findViewById(R.id.image_three);

            ImageView mLockOne = (ImageView) view.findViewById(R.id.lock_one);
            ImageView mLockTwo = (ImageView) view.findViewById(R.id.lock_two);
            ImageView mLockThree = (ImageView) view.findViewById(R.id.lock_three);

            // SparseArray.get returns null for a missing key, and the page is then added with
            // empty slots. The last page may hold fewer than three buildings; its missing slots
            // stay empty too.
            ArrayList<Building> items = mItems.get(position);

            if (items != null) {

                // Any stored list holds at least one building, because a list is stored only after
                // a building has been added, so index 0 is read without a size check while slots
                // two and three are guarded by size.
                Building mOne = items.get(0);
                if (mOne != null) {
                    // The slot's text shows the building's id, not its buildingNumber column.
                    mCountOne.setText(Integer.toString(mOne.getId()));
                    String imageUrl = mOne.getImageUrl();

                    if (imageUrl != null) {
                        // Picasso loads the image into the slot asynchronously; a null URL leaves
                        // the slot's image as the layout defines it.
                        Picasso.with(getActivity()).load(imageUrl).into(mImageOne);
                    }

                    // isLocked 0 hides the lock badge and any other value shows it; both branches
                    // set visibility explicitly so the slot never keeps the layout's default.
                    if (mOne.getIsLocked() == 0) {
                        mLockOne.setVisibility(View.GONE);
                    } else {
                        mLockOne.setVisibility(View.VISIBLE);
                    }
                }

                // Guarded by size so a last page with one building leaves this slot empty instead
                // of throwing.
                Building mTwo = items.size() > 1 ? items.get(1) : null;
                if (mTwo != null) {
                    mCountTwo.setText(Integer.toString(mTwo.getId()));
                    String imageUrl = mTwo.getImageUrl();

                    if (imageUrl != null) {
                        Picasso.with(getActivity()).load(imageUrl).into(mImageTwo);
                    }

                    if (mTwo.getIsLocked() == 0) {
                        mLockTwo.setVisibility(View.GONE);
                    } else {
                        mLockTwo.setVisibility(View.VISIBLE);
                    }
                }

                // Guarded by size so a last page with one or two buildings leaves this slot empty.
                Building mThree = items.size() > 2 ? items.get(2) : null;
                if (mThree != null) {
                    mCountThree.setText(Integer.toString(mThree.getId()));
                    String imageUrl = mThree.getImageUrl();

                    if (imageUrl != null) {
                        Picasso.with(getActivity()).load(imageUrl).into(mImageThree);
                    }

                    if (mThree.getIsLocked() == 0) {
                        mLockThree.setVisibility(View.GONE);
                    } else {
                        mLockThree.setVisibility(View.VISIBLE);
                    }
                }


            }

            // The page is added to the container whether or not a list was found, so the pager
            // always gets a view for each position.
            collection.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // The key is the page view itself, so it can be cast and removed directly.
            collection.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check suffices because instantiateItem returns the page view as its own
            // key.
            return view == object;
        }
    }

}
