/*
 * Checks the building sync against the server replacement. On a fresh start, every building is
 * stored locked and unvoted with the served name, number and info text. A later sync refreshes the
 * server's fields while keeping a row that was unlocked on the device.
 */
package cyraria.appscollider.org.alphabankar;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;

import cyraria.appscollider.org.alphabankar.database.DatabaseHelper;
import cyraria.appscollider.org.alphabankar.parser.BuildingsJSONParser;

import org.junit.Test;

public class BuildingsSyncTest extends AppTest {

    @Test
    public void aFreshStartStoresTheServersBuildingsLocked() {
        start();
        assertEquals(12, count("SELECT 1 FROM buildings WHERE isLocked = 1 AND isVoted = 0"));
        Cursor cursor = DatabaseHelper.getInstance().executeSelectQuery(
                "SELECT buildingName, buildingNumber, buildingInfo FROM buildings WHERE buildingID = 3", null);
        cursor.moveToFirst();
        assertEquals("Централна минерална баня", cursor.getString(0));
        assertEquals(3, cursor.getInt(1));
        assertEquals("Открита през 1913 г. в центъра на София. #Фасадата е украсена с цветна керамика. #",
                cursor.getString(2));
        cursor.close();
    }

    @Test
    public void theNextSyncKeepsABuildingThatWasUnlockedHere() {
        start();
        ContentValues values = new ContentValues();
        values.put("isLocked", 0);
        values.put("buildingName", "stale");
        // Marks building 5 as unlocked and gives it a name that the next sync must overwrite.
        DatabaseHelper.getInstance().updateData("buildings", values, "buildingID=?", new String[]{"5"});
        new BuildingsJSONParser(activity).execute();
        // The stale name disappearing shows that the second sync rewrote row 5.
        waitFor(() -> count("SELECT 1 FROM buildings WHERE buildingName = 'stale'") == 0);
        // Row 5 still being unlocked after that rewrite shows the sync keeps the local unlock.
        assertEquals(1, count("SELECT 1 FROM buildings WHERE buildingID = 5 AND isLocked = 0"));
        // 11 of the 12 buildings stay locked, because only building 5 was unlocked.
        assertEquals(11, count("SELECT 1 FROM buildings WHERE isLocked = 1"));
    }
}
