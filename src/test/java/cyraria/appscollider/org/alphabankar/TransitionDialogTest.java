/*
 * Covers the sponsor dialog that the activity schedules after start. The dialog is found by its
 * fragment tag, and the transition_count preference counts how often it was shown. The tests move
 * the main-looper clock by hand to cross the 4000 ms mark. They also pause and stop the activity
 * to show that a late dialog waits for the app's return, and they preset the counter to check that
 * nothing gets scheduled.
 */
package cyraria.appscollider.org.alphabankar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

public class TransitionDialogTest extends AppTest {

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private DialogFragment dialog() {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("mTransitionDialog");
    }

    @Test
    public void theSponsorDialogShowsItsImageFourSecondsAfterStartAndBackClosesIt() {
        start();
        // At 3900 ms the dialog must not exist yet; another 100 ms reaches 4000 ms, and the dialog
        // appears once its request completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(dialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> dialog() != null);
        ImageView image = dialog().getDialog().findViewById(R.id.transition_image);
        // The image loader hands its results on in timed batches, so let the clock run.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return image.getDrawable() != null;
        });
        // The counter goes from 0 to 1 with this showing.
        assertEquals(1, preferences().getInt("transition_count", 0));

        dialog().getDialog().onBackPressed();
        waitFor(() -> dialog() == null);
        // Closing the dialog with back leaves no back stack entry behind, and the bottom bar is
        // visible again.
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_layout).getVisibility());
    }

    @Test
    public void aDialogThatArrivesAfterTheAppWasLeftShowsOnReturn() {
        ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).setup();
        activity = controller.get();
        // Pausing, saving state and stopping stand for the user leaving the app, so the dialog
        // that arrives afterwards must not be shown yet.
        controller.pause().saveInstanceState(new Bundle()).stop();
        // The request runs at once, so the transition arrives while the app is left.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertNull(dialog());
        // Restart, resume and postResume bring the app back, and then the held dialog is shown and
        // counted once.
        controller.restart().resume().postResume();
        waitFor(() -> dialog() != null);
        assertEquals(1, preferences().getInt("transition_count", 0));
    }

    @Test
    public void noDialogIsAskedForOnceItWasShownFourTimes() {
        // commit writes the count of 4 synchronously, before start() reads the preferences.
        preferences().edit().putInt("transition_count", 4).commit();
        start();
        // Nothing is scheduled on the main thread: no transition request is waiting for its time.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
