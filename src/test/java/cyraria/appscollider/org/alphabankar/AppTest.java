/*
 * Base class for Robolectric tests that run MyActivity against a local ApiServer. Before each
 * test, a server starts and the http.proxyHost and http.proxyPort system properties route the
 * app's plain HTTP requests to the port it reports. After each test, the server stops. start
 * builds the activity and blocks in waitFor until the buildings table is filled, while count and
 * view let tests read the database and the layout.
 */
package cyraria.appscollider.org.alphabankar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import apiserver.ApiServer;
import cyraria.appscollider.org.alphabankar.database.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.function.BooleanSupplier;

/**
 * Runs the app against the API server replacement, reached through the JVM's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.ShadowBackActivity.class)
public abstract class AppTest {
    protected ApiServer server;
    protected MyActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the app and waits until the buildings were synced from the server. */
    protected MyActivity start() {
        // setup drives the activity through create, start, resume and visible before returning it.
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        // 12 is the number of buildings the sync tests expect the server to serve, so this waits
        // until every row is inserted.
        waitFor(() -> count("SELECT 1 FROM buildings") == 12);
        return activity;
    }

    /** Lets background work finish, running the main looper, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Sets a 15 second deadline. fail throws an AssertionError, which ends the loop.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // idle runs the tasks queued on the main looper, such as results that background work
            // posts back. Without it, a condition that waits on those results could never become
            // true.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                // The short sleep gives background threads time to progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected View view(int id) {
        return activity.findViewById(id);
    }

    protected static int count(String sql, String... args) {
        Cursor cursor = DatabaseHelper.getInstance().executeSelectQuery(sql, args);
        // If the query fails, executeSelectQuery returns null and this line throws a
        // NullPointerException, which fails the test.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** Robolectric's activity shadow finishes on back; this one keeps the framework's back handling. */
    @Implements(Activity.class)
    public static class ShadowBackActivity extends ShadowActivity {
        @RealObject
        private Activity mActivity;

        @Implementation
        protected void onBackPressed() {
            // The @Direct call runs Activity's own onBackPressed, bypassing this shadow, so the
            // call does not recurse back into it.
            reflector(ActivityBack.class, mActivity).onBackPressed();
        }
    }

    @ForType(Activity.class)
    interface ActivityBack {
        @Direct
        void onBackPressed();
    }
}
