/*
 * Checks the activity shell around the tabs: the main screen after start, the model files written
 * to the external cache, the crash handler, tab highlighting with back navigation, recreation, the
 * scroller for the hidden bar, and the outside links. Most tests begin with start() from AppTest;
 * the crash and link tests build the activity directly with Robolectric. After each tab switch the
 * test calls waitFor(() -> true) before it checks a fragment or drawable. Drawables are compared
 * through drawableOf, which reports the resource id each drawable was created from.
 */
package cyraria.appscollider.org.alphabankar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import cyraria.appscollider.org.alphabankar.fragments.InfoFragment;
import cyraria.appscollider.org.alphabankar.fragments.LockFragment;
import cyraria.appscollider.org.alphabankar.fragments.MainFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class MyActivityTest extends AppTest {

    /**
     * With background true it reads the view's background; otherwise the view must be an
     * ImageButton, and its image drawable is read. Robolectric's shadow reports the resource id
     * the drawable came from, so the result can be compared with R.drawable constants.
     */
    private int drawableOf(View view, boolean background) {
        return shadowOf(background ? view.getBackground() : ((ImageButton) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startShowsTheMainScreenWithTheBarAndTheLockIcon() {
        start();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainFragment);
        // Masking the window flags with FLAG_FULLSCREEN and comparing with 0 tests only that bit,
        // ignoring any other flags set.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.VISIBLE, view(R.id.bottom_layout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btn_three_d).getVisibility());
        assertEquals(View.GONE, view(R.id.scroller).getVisibility());
        assertEquals(R.drawable.ic_lock, drawableOf(view(R.id.btn_lock), false));
    }

    @Test
    public void theModelFilesAreCopiedToTheExternalCache() {
        start();
        // 12 models times 4 files gives 48 files, named from Model001/vertices.bin to
        // Model012/indices.bin; each poll stops at the first missing file and is retried until all
        // of them exist.
        waitFor(() -> {
            for (int i = 1; i <= 12; i++) {
                for (String name : new String[]{"vertices", "textcoords", "normals", "indices"}) {
                    if (!new File(activity.getExternalCacheDir(), String.format("Model%03d/%s.bin", i, name)).isFile()) {
                        return false;
                    }
                }
            }
            return true;
        });
    }

    @Test
    public void anUncaughtExceptionIsLoggedAndHandedOn() throws Exception {
        // The previous default handler is kept so the finally block can restore it; otherwise the
        // capturing lambda would stay installed for the tests that run after this one.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] handedOn = new Throwable[1];
        // The capturing handler is installed before the activity is built. When the test later
        // calls whatever default handler is then in place, assertSame shows that the crash was
        // passed on to this one.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn[0] = throwable);
        try {
            activity = Robolectric.buildActivity(MyActivity.class).setup().get();
            RuntimeException crash = new RuntimeException("crash for the log");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, handedOn[0]);
            // The crash log in the app's files dir must start with the app name and version and
            // must include the exception's class and message.
            String log = new String(Files.readAllBytes(new File(activity.getFilesDir(), "crash_log.txt").toPath()),
                    StandardCharsets.UTF_8);
            assertTrue(log, log.startsWith("SponsorApp 1.0.5"));
            assertTrue(log, log.contains("RuntimeException: crash for the log"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void aTabHighlightsItselfAndBackReturnsToTheMainScreen() {
        start();
        view(R.id.btn_information).performClick();
        waitFor(() -> true);
        assertEquals(R.drawable.btn_info_pressed, drawableOf(view(R.id.btn_information), true));
        // Tapped from the info tab, the buildings tab highlights itself once the old tab is gone.
        view(R.id.btn_buildings).performClick();
        waitFor(() -> true);
        assertEquals(R.drawable.btn_buildings_pressed, drawableOf(view(R.id.btn_buildings), true));
        assertEquals(R.drawable.btn_info_default, drawableOf(view(R.id.btn_information), true));
        // One tab entry at most: back from the second tab goes straight to the main screen.
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
        activity.onBackPressed();
        waitFor(() -> true);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainFragment);
        assertEquals(R.drawable.btn_buildings_default, drawableOf(view(R.id.btn_buildings), true));
        assertEquals(View.VISIBLE, view(R.id.bottom_layout).getVisibility());
    }

    @Test
    public void aRecreatedActivityKeepsItsTabAndItsButtonsRespond() {
        ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).setup();
        controller.get().findViewById(R.id.btn_information).performClick();
        waitFor(() -> true);
        // recreate() gives a new activity instance, so the field is reassigned before any further
        // lookups.
        activity = controller.recreate().get();
        waitFor(() -> true);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof InfoFragment);
        // A working lock button on the recreated instance shows that its click listeners were
        // bound again.
        view(R.id.btn_lock).performClick();
        waitFor(() -> true);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof LockFragment);
        assertEquals(R.drawable.btn_gray_selected_background, drawableOf(view(R.id.btn_lock), true));
        view(R.id.home).performClick();
        assertEquals("http://www.sponsor-home.example", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theScrollerBringsTheHiddenBarBackAndKeepsIt() {
        start();
        // hideBottomLayout swaps the bar for the scroller, and clicking the scroller swaps them
        // back.
        activity.hideBottomLayout();
        assertEquals(View.GONE, view(R.id.bottom_layout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.scroller).getVisibility());
        view(R.id.scroller).performClick();
        assertEquals(View.VISIBLE, view(R.id.bottom_layout).getVisibility());
        assertEquals(View.GONE, view(R.id.scroller).getVisibility());
        // A marker in view asks to hide the bar again: it stays after the scroller.
        activity.hideBottomLayout();
        assertEquals(View.VISIBLE, view(R.id.bottom_layout).getVisibility());
    }

    @Test
    public void theLinksOpenTheirAddresses() {
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        // The two arrays pair up by index, so each link id is checked against its own address.
        int[] links = {R.id.home, R.id.buildings_link, R.id.city};
        String[] urls = {"http://www.sponsor-home.example", "http://www.award-site.example",
                "http://www.media-partner.example/bg/"};
        for (int i = 0; i < links.length; i++) {
            view(links[i]).performClick();
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass of the
            // loop reads only the intent that its own click started.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(urls[i], intent.getDataString());
        }
    }
}
