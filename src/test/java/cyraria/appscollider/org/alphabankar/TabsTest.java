/*
 * Exercises the three tab fragments through openTab, which clicks a bottom button, waits once and
 * returns the content view of the fragment that then fills the container. Pages of a ViewPager are
 * built by calling its adapter's instantiateItem directly, so a test can read the last page
 * without swiping. Several tests edit the buildings table through DatabaseHelper before opening a
 * tab, so the opened screen shows the edited rows. The vote test follows one click through to both
 * the server and the stored row.
 */
package cyraria.appscollider.org.alphabankar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cyraria.appscollider.org.alphabankar.database.DatabaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class TabsTest extends AppTest {

    private View openTab(int button) {
        activity.findViewById(button).performClick();
        waitFor(() -> true);
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    private View page(ViewPager pager, int position) {
        // The cast assumes that the adapter's page objects for each position are Views.
        return (View) pager.getAdapter().instantiateItem(pager, position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void theInfoTabShowsFiveHtmlPagesWithLinks() {
        start();
        ViewPager pager = openTab(R.id.btn_information).findViewById(R.id.info_view_pager);
        // 5 pages; index 3 is the fourth, whose text must contain the link and use
        // LinkMovementMethod so the links react to taps.
        assertEquals(5, pager.getAdapter().getCount());
        TextView fourth = page(pager, 3).findViewById(R.id.view_pager_text);
        assertTrue(fourth.getText().toString().contains("landmark-buildings.example"));
        assertTrue(fourth.getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void aVoteFromTheBuildingsListReachesTheServerAndTheStoredRow() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
        start();
        ListView list = openTab(R.id.btn_buildings).findViewById(R.id.buildings_list_view);
        ListAdapter adapter = list.getAdapter();
        // getCount includes footer views, so subtracting them leaves the 12 building rows; the
        // footer follows at position 12, after rows 0 to 11.
        assertEquals(12, adapter.getCount() - list.getFooterViewsCount());
        View footer = adapter.getView(12, null, list);
        assertTrue(text(footer, R.id.list_footer_text).contains("landmark-buildings.example"));

        // Position 1 holds the second building, identified by its title and its ic_two icon.
        View row = adapter.getView(1, null, list);
        assertEquals("Храм-паметник „Свети Александър Невски“", text(row, R.id.list_title));
        assertEquals(R.drawable.ic_two,
                shadowOf(((ImageView) row.findViewById(R.id.list_icon)).getDrawable()).getCreatedFromResId());
        Button vote = row.findViewById(R.id.list_vote);
        assertEquals("Гласувай", vote.getText().toString());
        // The button text changes at once, while the stored row changes later, hence the poll on
        // isVoted for buildingID 2.
        vote.performClick();
        assertEquals("Гласувано", vote.getText().toString());
        waitFor(() -> count("SELECT 1 FROM buildings WHERE buildingID = 2 AND isVoted = 1") == 1);
        assertTrue(server.hasVoted("device-1", 2));
        // Exactly one voted row shows that the click changed only building 2.
        assertEquals(1, count("SELECT 1 FROM buildings WHERE isVoted = 1"));

        // Shown again, the row stays voted; a row recycled from an unvoted building sends no vote.
        View recycled = adapter.getView(0, null, list);
        // The view built for position 0 is rebound to position 1 and shows the voted text;
        // performClick returning false means that no click listener was called.
        adapter.getView(1, recycled, list);
        Button again = recycled.findViewById(R.id.list_vote);
        assertEquals("Гласувано", again.getText().toString());
        assertFalse(again.performClick());
    }

    @Test
    public void theLockTabShowsThreeBuildingsAPageAndAShortLastPage() {
        start();
        // Seven buildings: pages [1, 2, 3], [4, 5, 6], [7].
        DatabaseHelper.getInstance().getWritableDatabase().delete("buildings", "buildingID > ?", new String[]{"7"});
        ContentValues unlocked = new ContentValues();
        unlocked.put("isLocked", 0);
        // Only building 2 is unlocked, so on page 0 lock_one stays visible and lock_two is GONE;
        // six locked rows keep the unlocked banner GONE.
        DatabaseHelper.getInstance().updateData("buildings", unlocked, "buildingID=?", new String[]{"2"});
        View tab = openTab(R.id.btn_lock);
        assertEquals(View.GONE, tab.findViewById(R.id.unlocked).getVisibility());
        ViewPager pager = tab.findViewById(R.id.lock_view_pager);
        assertEquals(3, pager.getAdapter().getCount());

        View first = page(pager, 0);
        assertEquals("1", text(first, R.id.count_one));
        assertEquals(View.VISIBLE, first.findViewById(R.id.lock_one).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.lock_two).getVisibility());

        View last = page(pager, 2);
        assertEquals("7", text(last, R.id.count_one));
        assertEquals("", text(last, R.id.count_two));
        // The last page holds one building: its empty slots show empty count text and an INVISIBLE
        // lock, which keeps its space instead of collapsing as GONE would.
        assertEquals(View.INVISIBLE, last.findViewById(R.id.lock_three).getVisibility());
    }

    @Test
    public void withNothingLockedTheLockTabAndIconShowUnlocked() {
        start();
        ContentValues unlocked = new ContentValues();
        unlocked.put("isLocked", 0);
        // A null selection and null arguments update every row, so no building stays locked.
        DatabaseHelper.getInstance().updateData("buildings", unlocked, null, null);
        View tab = openTab(R.id.btn_lock);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.unlocked).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.lock_view_pager).getVisibility());

        activity.onBackPressed();
        waitFor(() -> true);
        ImageView lock = activity.findViewById(R.id.btn_lock);
        // Back on the main screen, the lock button shows ic_unlocked.
        assertEquals(R.drawable.ic_unlocked, shadowOf(lock.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void eachScreenLogsItsAnalyticsEvent() {
        start();
        openTab(R.id.btn_information);
        openTab(R.id.btn_buildings);
        openTab(R.id.btn_lock);
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            if (item.msg.startsWith("event: ")) {
                // substring(7) drops the seven-character prefix "event: " that
                // FlurryAgent.logEvent writes, leaving the event name; session start and end lines
                // fail the prefix test.
                events.add(item.msg.substring(7));
            }
        }
        // The list must match exactly and in order: each of the three tab openings logged one
        // event, and nothing else carried the prefix.
        assertEquals(List.of("Отваряне на : Информация", "Отваряне на : Сгради",
                "Отваряне на : Заключени/Отключени Сгради"), events);
    }
}
