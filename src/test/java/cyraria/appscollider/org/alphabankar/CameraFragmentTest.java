/*
 * Drives the camera tab under Robolectric and checks what a seen or lost marker does to the
 * screen. openCamera clicks the 3D button, waits for the GL view and for loading to finish, and
 * returns the fragment; the tests then reach its renderer by reflection. The simulated camera sees
 * whatever target the vuforia.target system property names. Each test therefore sets that property
 * and calls drawFrames so the renderer reacts frame by frame, and only then checks buttons,
 * database rows and logged events. The property is shared JVM state, so the @After method clears
 * it and backs out of the camera before the next test starts.
 */
package cyraria.appscollider.org.alphabankar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cyraria.appscollider.org.alphabankar.database.DatabaseHelper;
import cyraria.appscollider.org.alphabankar.fragments.CameraFragment;
import cyraria.appscollider.org.alphabankar.renderer.AlphaRenderer;
import cyraria.appscollider.org.alphabankar.vuforia.Texture;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Vector;

public class CameraFragmentTest extends AppTest {

    @After
    public void leaveTheMarkerAndTheCamera() {
        System.clearProperty("vuforia.target");
        // Back stops the camera, which the next test opens again.
        activity.onBackPressed();
        waitFor(() -> true);
    }

    /**
     * Calls onDrawFrame on the test thread once per requested frame, then waits once, so whatever
     * those frames changed on screen is in place before the caller's asserts run.
     */
    private void drawFrames(AlphaRenderer renderer, int frames) {
        for (int i = 0; i < frames; i++) {
            renderer.onDrawFrame(null);
        }
        waitFor(() -> true);
    }

    private void touch(View view, int action, float x, float y) {
        // Down time and event time are both the current uptime, meta state is 0, and the event is
        // handed straight to the view without being recycled afterwards.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Opens the 3D tab from the started app and waits until its models are loaded. */
    private CameraFragment openCamera() {
        view(R.id.btn_three_d).performClick();
        waitFor(() -> true);
        CameraFragment camera = (CameraFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
        ViewGroup glLayout = (ViewGroup) view(R.id.camera_overlay_layout);
        // The GL view may not be attached right after the click, so the test polls until the
        // overlay holds exactly one child and then checks that this child is the fragment's own
        // mGlView.
        waitFor(() -> glLayout.getChildCount() == 1);
        assertEquals(camera.mGlView, glLayout.getChildAt(0));
        // The test calls the renderer's onSurfaceCreated itself, with null arguments, instead of
        // waiting for a surface; the loading indicator turning GONE is the sign that the models
        // are ready.
        ReflectionHelpers.<AlphaRenderer>getField(camera, "mRenderer").onSurfaceCreated(null, null);
        waitFor(() -> view(R.id.loading_indicator).getVisibility() == View.GONE);
        return camera;
    }

    @Test
    public void aSeenMarkerUnlocksItsBuildingAndShowsItsButtonsAndModel() {
        // A fixed ANDROID_ID lets the vote check below ask the server about the device id
        // device-1.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
        start();
        CameraFragment camera = openCamera();
        AlphaRenderer renderer = ReflectionHelpers.getField(camera, "mRenderer");

        // One frame with no target property set: the vote button stays hidden and the bottom bar
        // is shown.
        drawFrames(renderer, 1);
        assertEquals(View.GONE, view(R.id.btn_vote).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.bottom_layout).getVisibility());

        // The texture is loaded, then reloaded for the new target, then the model is drawn.
        System.setProperty("vuforia.target", "003");
        drawFrames(renderer, 4);
        Vector<Texture> textures = ReflectionHelpers.getField(camera, "mTextures");
        assertEquals(64, textures.get(0).mWidth);
        // Target 003 maps to buildingID 3: only that row becomes unlocked, and 11 rows remain
        // locked.
        assertEquals(1, count("SELECT 1 FROM buildings WHERE isLocked = 0 AND buildingID = 3"));
        assertEquals(11, count("SELECT 1 FROM buildings WHERE isLocked = 1"));
        assertEquals(View.VISIBLE, view(R.id.btn_vote).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btn_open).getVisibility());
        assertEquals(View.GONE, view(R.id.bottom_layout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.scroller).getVisibility());

        // A 40 px drag to the right turns the model by 20 degrees; a tap asks for autofocus.
        touch(camera.mGlView, MotionEvent.ACTION_DOWN, 100, 100);
        touch(camera.mGlView, MotionEvent.ACTION_MOVE, 140, 100);
        touch(camera.mGlView, MotionEvent.ACTION_UP, 140, 100);
        // The drag moved 40 px along x, so this assertion fixes the ratio at 0.5 degrees per
        // pixel: 40 × 0.5 = 20, within a 0.001 tolerance.
        assertEquals(20.0f, renderer.mAngleY, 0.001f);
        touch(camera.mGlView, MotionEvent.ACTION_DOWN, 50, 50);
        touch(camera.mGlView, MotionEvent.ACTION_UP, 50, 50);
        // One second of main-looper time lets any delayed work from the tap run before the log for
        // tag SingleTapUp is checked to be empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowLog.getLogsForTag("SingleTapUp").isEmpty());

        // btn_open reveals the plus_two control; clicking that fills info_layout with the stored
        // text of building 3, and close_info hides the layout again.
        view(R.id.btn_open).performClick();
        assertEquals(View.VISIBLE, view(R.id.plus_two).getVisibility());
        view(R.id.plus_two).performClick();
        assertEquals(View.VISIBLE, view(R.id.info_layout).getVisibility());
        assertEquals("Фасадата е украсена с цветна керамика.", ((TextView) view(R.id.info_text)).getText().toString());
        view(R.id.close_info).performClick();
        assertEquals(View.GONE, view(R.id.info_layout).getVisibility());

        view(R.id.btn_vote).performClick();
        // The server receives the vote after the click rather than during it, so the test polls
        // until the server records device-1 voting for building 3, then looks for the analytics
        // line naming that id.
        waitFor(() -> server.hasVoted("device-1", 3));
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream()
                .anyMatch(item -> item.msg.equals("event: Гласуване за сграда с id 3")));

        // The marker is lost: the buttons hide, and the bar stays hidden until the scroller.
        System.clearProperty("vuforia.target");
        drawFrames(renderer, 3);
        assertEquals(View.GONE, view(R.id.btn_vote).getVisibility());
        assertEquals(View.GONE, view(R.id.btn_open).getVisibility());
        assertEquals(View.GONE, view(R.id.plus_two).getVisibility());
        assertEquals(View.GONE, view(R.id.bottom_layout).getVisibility());
        view(R.id.scroller).performClick();
        assertEquals(View.VISIBLE, view(R.id.bottom_layout).getVisibility());

        // 3D tapped again hides the bar, over frames with no marker too; back brings it back.
        view(R.id.btn_three_d).performClick();
        drawFrames(renderer, 3);
        assertEquals(View.GONE, view(R.id.bottom_layout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.scroller).getVisibility());
        activity.onBackPressed();
        waitFor(() -> true);
        assertEquals(View.VISIBLE, view(R.id.bottom_layout).getVisibility());
    }

    @Test
    public void aMarkerWithNoStoredBuildingShowsItsButtonsWithNoInfo() {
        start();
        // Emptying the buildings table leaves marker 003 with no row to match.
        DatabaseHelper.getInstance().getWritableDatabase().delete("buildings", null, null);
        AlphaRenderer renderer = ReflectionHelpers.getField(openCamera(), "mRenderer");
        System.setProperty("vuforia.target", "003");
        drawFrames(renderer, 4);
        assertEquals(View.VISIBLE, view(R.id.btn_vote).getVisibility());
        view(R.id.btn_open).performClick();
        // With no stored row, clicking plus_one leaves info_layout GONE.
        view(R.id.plus_one).performClick();
        assertEquals(View.GONE, view(R.id.info_layout).getVisibility());
    }
}
