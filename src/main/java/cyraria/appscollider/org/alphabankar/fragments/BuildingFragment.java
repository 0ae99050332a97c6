/*
 * Lists the rows of the buildings table and lets the user vote for each one. onCreate reads every
 * row once into mItems through the DatabaseHelper singleton, and onViewCreated caches the
 * ListView. onStart logs an analytics event, reports screen id 2 to the host activity, adds a
 * footer once and binds a fresh BuildingsAdapter over the same mItems. Each row's vote button
 * starts a VoteJSONParser and sets the Building's isVoted flag in memory. onAttach must succeed
 * first, because onStart and onStop both call the host listener it stores.
 */
package cyraria.appscollider.org.alphabankar.fragments;

import cyraria.appscollider.org.alphabankar.R;
import cyraria.appscollider.org.alphabankar.database.DatabaseHelper;
import cyraria.appscollider.org.alphabankar.interfaces.OnFragmentStateChangedListener;
import cyraria.appscollider.org.alphabankar.objects.Building;
import cyraria.appscollider.org.alphabankar.parser.VoteJSONParser;

import android.app.Activity;
import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class BuildingFragment extends Fragment {

    private DatabaseHelper mDbHelper;
    /**
     * Filled once in onCreate and shared by reference with every adapter built in onStart, so vote
     * flags set on its Building objects survive a stop and restart.
     */
    private ArrayList<Building> mItems;
    private BuildingsAdapter mAdapter;
    private ListView mListView;

    /**
     * Host activity, set in onAttach; onStart and onStop report id 2 to it.
     */
    private OnFragmentStateChangedListener mOnFragmentStateChangedListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time with a message naming the activity, rather than later when onStart
        // first calls the listener.
        try {
            mOnFragmentStateChangedListener = (OnFragmentStateChangedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity + " must implements OnFragmentStateChangedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDbHelper = DatabaseHelper.getInstance();
        mItems = new ArrayList<Building>();
        String mSql = "SELECT * FROM buildings";
        // Null selection arguments, since the query has no placeholders; a null or empty cursor
        // leaves mItems empty, so the list shows only the footer.
        Cursor mCursor = mDbHelper.executeSelectQuery(mSql, null);
        if (mCursor != null && mCursor.getCount() > 0) {
            // A fresh cursor sits before the first row and move(0) leaves it there, so the
            // moveToNext loop starts at the first row and visits each row once.
            mCursor.move(0);
            while (mCursor.moveToNext()) {
                int id = mCursor.getInt(mCursor.getColumnIndex("buildingID"));
                String title = mCursor.getString(mCursor.getColumnIndex("buildingName"));
                int number = mCursor.getInt(mCursor.getColumnIndex("buildingNumber"));
                String imageUrl = mCursor.getString(mCursor.getColumnIndex("buildingImageURL"));
                int isVoted = mCursor.getInt(mCursor.getColumnIndex("isVoted"));
                int isLocked = mCursor.getInt(mCursor.getColumnIndex("isLocked"));
                String info = mCursor.getString(mCursor.getColumnIndex("buildingInfo"));
                mItems.add(new Building(id, title, number, imageUrl, isVoted, isLocked, info));
                mCursor.isAfterLast();
            }
        }
        // Closed whether or not rows were read; the Building objects are built from values already
        // read out, so nothing uses the cursor after this.
        if (mCursor != null) {
            mCursor.close();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_building, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cached for onStart, which runs after this and calls methods on the list.
        mListView = (ListView) view.findViewById(R.id.buildings_list_view);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onFragmentStart(2) in onStart, so the host sees a start and a finish for this
        // screen.
        mOnFragmentStateChangedListener.onFragmentFinish(2);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Analytics errors are printed and swallowed, so the listener call and list setup below
        // still run.
        try {
            FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
            FlurryAgent.logEvent("Отваряне на : Сгради");
            FlurryAgent.onEndSession(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mOnFragmentStateChangedListener.onFragmentStart(2);
        // A new adapter on each start, but over the same mItems, so rows voted before a stop still
        // show as voted.
        mAdapter = new BuildingsAdapter(mItems);
        // onStart runs again after onStop; add the footer only once
        if (mListView.getFooterViewsCount() == 0) {
            // The two-argument inflate attaches the footer layout to a throwaway LinearLayout and
            // returns that wrapper, which is what gets added below.
            View mFooter = getActivity().getLayoutInflater().inflate(R.layout.list_footer, new LinearLayout(getActivity()));
            final TextView mFooterTxt = (TextView) mFooter.findViewById(R.id.list_footer_text);
            mFooterTxt.setText(Html.fromHtml(getString(R.string.more_buildings_txt)));
            // Without this movement method, links in the HTML footer text would not respond to
            // taps.
            mFooterTxt.setMovementMethod(LinkMovementMethod.getInstance());

            // Passing false makes the footer row itself unselectable; it is added before
            // setAdapter, which older ListView versions require.
            mListView.addFooterView(mFooter, null, false);
        }
        mListView.setAdapter(mAdapter);
    }

    private class BuildingsAdapter extends BaseAdapter {

        private ArrayList<Building> mItems;
        public BuildingsAdapter(ArrayList<Building> items) {
            mItems = items;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids follow list order rather than the building's
            // database id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            View view = convertView;
            if (view == null) {
                // Inflated only when there is no view to recycle; the two-argument inflate returns
                // the RelativeLayout wrapper, and that wrapper is tagged and reused.
                view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_buildings, new RelativeLayout(getActivity()));
                mViewHolder = new ViewHolder();
                mViewHolder.mIcon = (ImageView) view.findViewById(R.id.list_icon);
                mViewHolder.mTitle = (TextView) view.findViewById(R.id.list_title);
                mViewHolder.mVote = (Button) view.findViewById(R.id.list_vote);
                // The tag carries the looked-up child views, so recycled rows skip findViewById.
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }

            final Building mItem = mItems.get(position);

            if (mItem != null) {
                mViewHolder.mTitle.setText(mItem.getTitle());
                mViewHolder.mIcon.setImageResource(getDrawable(position));
                final int isVoted = mItem.getIsVoted();
                if (isVoted == 0) {
                    mViewHolder.mVote.setBackgroundResource(R.drawable.btn_blue_bg);
                    mViewHolder.mVote.setText("Гласувай");
                    // A final copy lets the click listener restyle this row's button after the
                    // vote.
                    final ViewHolder holder = mViewHolder;
                    mViewHolder.mVote.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the building's id from the database, not the list position.
                            new VoteJSONParser(getActivity(), mItem.getId()).execute();
                            // Kept in the list too, so the row stays voted when it is shown again.
                            mItem.setIsVoted(1);
                            holder.mVote.setBackgroundResource(R.drawable.btn_gray_bg);
                            holder.mVote.setText("Гласувано");
                        }
                    });
                } else if (isVoted == 1) {
                    mViewHolder.mVote.setBackgroundResource(R.drawable.btn_gray_bg);
                    mViewHolder.mVote.setText("Гласувано");
                    // A recycled row may still hold another building's vote listener.
                    mViewHolder.mVote.setOnClickListener(null);
                }
                // Reapplied after setBackgroundResource, since setting a background drawable can
                // replace the view's padding with the drawable's own.
                mViewHolder.mVote.setPadding(15, 0, 15, 0);
            }
            return view;
        }
    }

    private class ViewHolder {
        public ImageView mIcon;
        public TextView mTitle;
        public Button mVote;
    }

    // Numbered icon for the list position, 0 if there is none
    private int getDrawable(int position) {
        int mDrawable = 0;

        // Covers positions 0 to 11; position 4, for example, gives ic_five, while position 12 or
        // later falls through and returns 0.
        switch (position) {
            case 0:
                mDrawable = R.drawable.ic_one;
                break;
            case 1:
                mDrawable = R.drawable.ic_two;
                break;
            case 2:
                mDrawable = R.drawable.ic_three;
                break;
            case 3:
                mDrawable = R.drawable.ic_four;
                break;
            case 4:
                mDrawable = R.drawable.ic_five;
                break;
            case 5:
                mDrawable = R.drawable.ic_six;
                break;
            case 6:
                mDrawable = R.drawable.ic_seven;
                break;
            case 7:
                mDrawable = R.drawable.ic_eight;
                break;
            case 8:
                mDrawable = R.drawable.ic_nine;
                break;
            case 9:
                mDrawable = R.drawable.ic_ten;
                break;
            case 10:
                mDrawable = R.drawable.ic_eleven;
                break;
            case 11:
                mDrawable = R.drawable.ic_twelve;
                break;
        }

        return mDrawable;
    }
}
