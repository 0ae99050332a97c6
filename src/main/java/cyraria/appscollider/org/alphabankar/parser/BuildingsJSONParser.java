/*
 * Fetches the list of buildings from the server and writes each one into the local buildings
 * table. doInBackground sends the request body from Utils.getJSONPostString off the main thread
 * and passes the reply to onPostExecute, which parses it and writes to the database on the main
 * thread. Nothing is written unless the reply is a JSON object whose success flag is true and
 * whose responseData is an array. Each array element replaces one row, and the row's stored
 * isLocked value is carried over.
 */
package cyraria.appscollider.org.alphabankar.parser;

import cyraria.appscollider.org.alphabankar.database.DatabaseHelper;
import cyraria.appscollider.org.alphabankar.http.HttpPostToUrl;
import cyraria.appscollider.org.alphabankar.utils.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuildingsJSONParser extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private DatabaseHelper mDbHelper;

    /**
     * The shared DatabaseHelper is fetched once here; onPostExecute uses it both for the isLocked
     * lookup and for the write.
     */
    public BuildingsJSONParser(Context context) {
        mContext = context;
        mDbHelper = DatabaseHelper.getInstance();
    }

    @Override
    protected String doInBackground(Void... params) {
        String mJSONString = Utils.getJSONPostString(mContext);
        // Returns the raw reply from postToUrl unchanged; all parsing happens later in
        // onPostExecute.
        return HttpPostToUrl.postToUrl("http://www.api-host.example/api/", mJSONString, null);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // A null reply ends the task with nothing written and nothing reported.
        if (result != null) {

            JSONObject mMainObj = null;

            try {
                // A body that is not valid JSON leaves mMainObj null, so the handling stops here.
                mMainObj = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (mMainObj != null) {

                boolean success = false;

                try {
                    // A missing or non-boolean success field leaves success false, so nothing is
                    // written.
                    success = mMainObj.getBoolean("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (success) {

                    JSONArray mBuildings = null;

                    try {
                        mBuildings = mMainObj.getJSONArray("responseData");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (mBuildings != null) {

                        // One ContentValues is reused for every element and cleared after each
                        // write, so keys from one building never carry into the next. This matters
                        // for buildingInfo and isLocked, which are put only for some elements.
                        ContentValues values = new ContentValues();

                        for (int i = 0; i < mBuildings.length(); i++) {
                            JSONObject mElem = null;

                            try {
                                mElem = mBuildings.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // An element that cannot be read as an object is skipped without a
                            // write.
                            if (mElem != null) {
                                // Each field below keeps its default (0, null or false) when
                                // missing, and that default is still written to the row.
                                int buildingID = 0;

                                try {
                                    // A missing buildingID leaves 0, which is then used both as
                                    // the row's ID and in the isLocked lookup.
                                    buildingID = mElem.getInt("buildingID");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                values.put("buildingID", buildingID);

                                String buildingName = null;

                                try {
                                    buildingName = mElem.getString("buildingName");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                values.put("buildingName", buildingName);

                                int buildingNumber = 0;

                                try {
                                    buildingNumber = mElem.getInt("buildingNumber");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                values.put("buildingNumber", buildingNumber);

                                String buildingImageURL = null;

                                try {
                                    buildingImageURL = mElem.getString("buildingImageURL");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                values.put("buildingImageURL", buildingImageURL);

                                boolean isVoted = false;

                                try {
                                    isVoted = mElem.getBoolean("isVoted");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                values.put("isVoted", isVoted);

                                JSONArray mInfoObj = null;

                                try {
                                    mInfoObj = mElem.getJSONArray("buildingInfo");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (mInfoObj != null) {

                                    // An empty buildingInfo array stores an empty string; a
                                    // missing one adds no buildingInfo key at all.
                                    String infoString = "";

                                    // Info entries are stored as one string, each followed by " #"
                                    for (int j = 0 ; j < mInfoObj.length(); j += 1)
                                    {
                                        String info = null;

                                        try {
                                            info = mInfoObj.getString(j);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // For entries "A" and "B" this builds "A #B #".
                                        infoString = infoString.concat(info + " #");
                                    }

                                    values.put("buildingInfo", infoString);
                                }

                                // Keep the locally stored lock state when the row is replaced
                                String mSql = "SELECT isLocked FROM buildings WHERE buildingID=?";

                                // Looks up the existing row by the same ID the replace will write.
                                Cursor mCursor = mDbHelper.executeSelectQuery(mSql, new String[]{Integer.toString(buildingID)});

                                // When no row exists yet, isLocked is left out of the values.
                                if (mCursor != null && mCursor.getCount() > 0) {
                                    mCursor.moveToFirst();
                                    int isLocked = mCursor.getInt(mCursor.getColumnIndex("isLocked"));
                                    values.put("isLocked", isLocked);
                                }
                                // The cursor is closed whether or not a row matched.
                                if (mCursor != null) {
                                    mCursor.close();
                                }

                                // Each readable element produces one call to the helper's
                                // replaceData for the buildings table.
                                mDbHelper.replaceData("buildings", null, values);
                                // Clears the values so the next element starts with no keys.
                                values.clear();
                            }

                        }
                    }

                }
            }
        }
    }
}
