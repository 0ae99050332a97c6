/*
 * Runs the app once and prints its screen to standard output. After start() it advances the main
 * looper in steps, then prints the synced building count and the class of each visible fragment.
 * It then prints the visible view tree of the window and of any dialog that is showing. print
 * walks the views depth first and names each one by its resource entry.
 */
package cyraria.appscollider.org.alphabankar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

/**
 * Starts the app against the API server replacement and prints what the screen shows. Left out of
 * the default test run; the README's start command runs it.
 */
public class StartApp extends AppTest {

    @Test
    public void printScreen() throws Exception {
        start();
        // Past the sponsor dialog's 4 s delay, while its request and image finish.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        System.out.println("== Buildings synced from the API server replacement: " + count("SELECT 1 FROM buildings"));
        System.out.println("== Screen of " + activity.getClass().getSimpleName());
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                System.out.println("fragment: " + fragment.getClass().getSimpleName());
            }
        }
        print(activity.getWindow().getDecorView(), "");
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            // Only a DialogFragment can own a dialog; for any other fragment the variable stays
            // null and the check skips it.
            Dialog dialog = fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null;
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog of " + fragment.getClass().getSimpleName() + ":");
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }
    }

    private void print(View view, String indent) {
        // A view that is not VISIBLE returns before its children are visited, so nothing under it
        // is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // App resource ids carry 0x7f in their top byte, so this keeps only views with ids from
        // the app's R class and skips unset and framework ids.
        if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            // An ImageView's drawable replaces any text; when Robolectric reports no source
            // resource id (0 or less), the drawable was made at run time and is printed as (loaded
            // image).
            if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
                int image = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
                text = image > 0 ? " " + view.getResources().getResourceEntryName(image) : " (loaded image)";
            }
            System.out.println(indent + view.getResources().getResourceEntryName(view.getId())
                    + " (" + view.getClass().getSimpleName() + ")" + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children get the same indent as their parent, so the tree prints as a flat list;
                // only dialog views carry the two-space indent passed in.
                print(group.getChildAt(i), indent);
            }
        }
    }
}
