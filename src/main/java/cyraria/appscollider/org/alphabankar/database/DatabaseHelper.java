/*
 * Wraps one SQLite file that holds a single buildings table. The constructor stores itself in a
 * static field, so other code reaches the latest instance through getInstance. initialize must run
 * before any query or write, because those methods all use the database it opens.
 * executeSelectQuery turns an SQLException into a null result, while replaceData and updateData
 * pass their results and exceptions straight through.
 */
package cyraria.appscollider.org.alphabankar.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * The local database of buildings. MyActivity creates the instance that the fragments and parsers
 * reach through getInstance().
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "DatabaseHelper";
    private static final String DATABASE_NAME = "buildings.db";
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper sInstance;

    private SQLiteDatabase mDatabase;

    public DatabaseHelper(Context context) {
        // Keeping the application context rather than the caller's activity lets the helper
        // outlive the activity that built it.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
        // Each construction overwrites the shared instance, so the most recently built helper is
        // the one getInstance returns.
        sInstance = this;
    }

    public static DatabaseHelper getInstance() {
        return sInstance;
    }

    /**
     * Opens the database, creating the schema on first use.
     */
    public void initialize() {
        mDatabase = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A building stays locked until its marker is scanned.
        db.execSQL("CREATE TABLE buildings (buildingID INTEGER PRIMARY KEY, buildingName TEXT, "
                + "buildingNumber INTEGER, buildingImageURL TEXT, isVoted INTEGER, "
                + "isLocked INTEGER DEFAULT 1, buildingInfo TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns null when the query fails.
     */
    public Cursor executeSelectQuery(String sql, String[] args) {
        try {
            return mDatabase.rawQuery(sql, args);
        } catch (SQLException e) {
            Log.e(TAG, "Query failed: " + sql, e);
            return null;
        }
    }

    public long replaceData(String table, String nullColumnHack, ContentValues values) {
        // SQLite REPLACE deletes a row that clashes on the primary key and inserts a new one.
        // Columns missing from values therefore fall back to their defaults, for example isLocked
        // back to 1. Returns the new row ID, or -1 on failure.
        return mDatabase.replace(table, nullColumnHack, values);
    }

    public int updateData(String table, ContentValues values, String where, String[] whereArgs) {
        // Returns the number of rows changed, which is 0 when nothing matches the where clause.
        return mDatabase.update(table, values, where, whereArgs);
    }
}
