/*
 * Shows a swipeable series of HTML-formatted info pages with a dot indicator beneath them.
 * onCreate fills the list of page strings, onViewCreated finds the pager and indicator, and
 * onStart binds a new adapter over that list to both, so the views must exist before onStart runs.
 * The host activity is cast to OnFragmentStateChangedListener on attach and is told, with the
 * value 1, when the fragment starts and stops; each start also logs an analytics event.
 */
package cyraria.appscollider.org.alphabankar.fragments;

import cyraria.appscollider.org.alphabankar.R;
import cyraria.appscollider.org.alphabankar.interfaces.OnFragmentStateChangedListener;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class InfoFragment extends Fragment {
    /**
     * Set in onAttach from the host activity; onStart and onStop call it without a null check, so
     * they rely on attach having happened first.
     */
    private OnFragmentStateChangedListener mOnFragmentStateChangedListener;
    /**
     * Page texts in display order; each string is HTML and becomes one pager page, so the list
     * size is the page count.
     */
    private ArrayList<String> mItems;
    private ViewPager mViewPager;
    private InfoBaseAdapter mAdapter;
    private CirclePageIndicator mCirclePageIndicator;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Casting here makes a host that lacks the interface fail at attach time rather than
            // at the first callback; the rethrown exception names the activity in its message.
            mOnFragmentStateChangedListener = (OnFragmentStateChangedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity + " must implements OnFragmentStateChangedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built once per fragment instance, so the pages survive stop and restart without being
        // rebuilt; adding a page means adding one more string here.
        mItems = new ArrayList<String>();
        mItems.add("Използвайте това приложение, за да посетите виртуално значими български културни паметници, които участват в инициативата „Емблематичните сгради на България”." +
                " Гласувайте до 30 ноември 2014 г. включително за своята любима сграда, докато научавате нови интересни факти." +
                "<br /><br />" +
                "<b>Поради големия интерес срокът за гласуване за любима Емблематична сграда за 2014 се удължава до 12:00 часа на 10 декември 2014 г.</b>");
        mItems.add("Намерете Augmented Reality маркер и натиснете синия бутон в средата, за да може приложението да го разпознае.");
        mItems.add("Насочете камерата на телефона си към маркера и вижте как пред Вас се появява триизмерно изображение на сграда от инициативата.<br /> Инициативата \"Емблематичните сгради на България\" цели популяризирането на културно-историческото наследство на България. Представените 3D визуализации са илюстративни и не претендират за изчерпателна научно-архитектурна точност.");
        mItems.add("Подробна информация за всички сгради може да намерите в сайта на инициативата <a href=\"http://www.landmark-buildings.example\">landmark-buildings.example</a>.");
        mItems.add("Augmented Reality маркерите можете да намерите в галерията на всяка една от сградите на <a href='http://www.landmark-buildings.example'>landmark-buildings.example</a>, както и на изложбените пана в Пловдив и София.<br />Тези пана са част от интерактивни изложби на 12-те сгради, които може да посетите от 7 до 22 октомври в Пловдив на ул. “Княз Александър I” (в близост до Римския Стадион) и в София на бул.“Витоша”.");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only looked up here; the adapter is bound later, in onStart.
        mViewPager = (ViewPager) view.findViewById(R.id.info_view_pager);
        mCirclePageIndicator = (CirclePageIndicator) view.findViewById(R.id.page_indicator);

    }

    @Override
    public void onStart() {
        super.onStart();

        // Flurry
        try {
            // The analytics session is opened and closed around a single event, and any exception
            // from it is printed and swallowed so it cannot stop the fragment from starting.
            FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
            FlurryAgent.logEvent("Отваряне на : Информация");
            FlurryAgent.onEndSession(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Flurry END

        // Callback
        mOnFragmentStateChangedListener.onFragmentStart(1);

        //    Callback END

        mAdapter = new InfoBaseAdapter(mItems);
        // A new adapter over the same list is set on every start, and the indicator is linked
        // after setAdapter because it takes its pages from the pager's adapter.
        mViewPager.setAdapter(mAdapter);
        mCirclePageIndicator.setViewPager(mViewPager);

    }

    @Override
    public void onStop() {
        // The host is told of the stop with the same value 1 passed to onFragmentStart, so start
        // and finish calls pair up for this fragment.
        super.onStop();

        // Callback
        mOnFragmentStateChangedListener.onFragmentFinish(1);
        // Callback END

    }

    /**
     * Pager adapter showing one HTML info text per page
     */
    private class InfoBaseAdapter extends PagerAdapter {
        /**
         * Refers to the fragment's list itself, not a copy.
         */
        private ArrayList<String> mItems;

        public InfoBaseAdapter(ArrayList<String> items) {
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
            // that RelativeLayout, so the wrapper is what the pager shows and gets back as the
            // page key.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.viewpager_item, new RelativeLayout(getActivity()));
            TextView mTitle = (TextView) view.findViewById(R.id.view_pager_text);

            // Html.fromHtml turns the br, b and a tags into line breaks, bold and link spans;
            // LinkMovementMethod is what makes those links respond to taps.
            mTitle.setText(Html.fromHtml(mItems.get(position)));
            mTitle.setMovementMethod(LinkMovementMethod.getInstance());

            // The page must be added to the container here; the same view is returned as the key
            // that isViewFromObject and destroyItem receive.
            collection.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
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
