/*
 * Inflates the main layout and calls back into its host activity on every onStart. onAttach casts
 * the activity to the callback interface, so a host that doesn't implement it fails at attach time
 * with a ClassCastException naming the activity.
 */
package cyraria.appscollider.org.alphabankar.fragments;

import cyraria.appscollider.org.alphabankar.R;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The main screen. The host activity is told each time it starts, so that it shows the bottom
 * bar again.
 */
public class MainFragment extends Fragment {

    public interface OnMainFragmentStart {
        void onMainFragmentStart();
    }

    private OnMainFragmentStart mOnMainFragmentStart;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mOnMainFragmentStart = (OnMainFragmentStart) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity + " must implements OnMainFragmentStart");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        mOnMainFragmentStart.onMainFragmentStart();
    }
}
