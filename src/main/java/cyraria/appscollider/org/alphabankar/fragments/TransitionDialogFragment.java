/*
 * Shows one sponsor image, which Picasso loads from a URL chosen by screen size. The
 * TransitionModel is read from the fragment arguments under the key transition_item, so whoever
 * creates the dialog must set them. Each freshly created dialog increments a counter in the
 * default shared preferences.
 */
package cyraria.appscollider.org.alphabankar.fragments;

import cyraria.appscollider.org.alphabankar.R;
import cyraria.appscollider.org.alphabankar.models.TransitionModel;

import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * The sponsor dialog: the transition image, for a phone or for a tablet.
 */
public class TransitionDialogFragment extends DialogFragment {

    private TransitionModel mTransition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTransition = getArguments().getParcelable("transition_item");
        // MyActivity asks for the transition while this count is below 4; a recreated dialog was
        // already counted.
        if (savedInstanceState == null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            preferences.edit().putInt("transition_count", preferences.getInt("transition_count", 0) + 1).apply();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_transition, container, false);
        ImageView image = (ImageView) view.findViewById(R.id.transition_image);
        // smallestScreenWidthDp does not change with rotation, so a device at 600 dp or more gets
        // the tablet image in both orientations. A 360 dp phone gets the phone image.
        String url = getResources().getConfiguration().smallestScreenWidthDp >= 600
                ? mTransition.getImgAndroidTabletURL() : mTransition.getImgAndroidPhoneURL();
        Picasso.with(getActivity()).load(url).into(image);
        return view;
    }
}
