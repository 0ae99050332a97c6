/*
 * Sends a vote for one building to the server and stores the building record it returns. The
 * building ID given to the constructor goes into the request body built by
 * Utils.getJSONPostStringForVote. doInBackground posts it off the main thread, and onPostExecute
 * parses the reply on the main thread. When success is true and responseData is a single object,
 * its fields are written as one row of the buildings table. The row's existing isLocked value is
 * kept, and each field is logged along the way.
 */
package cyraria.appscollider.org.alphabankar.parser;

import cyraria.appscollider.org.alphabankar.database.DatabaseHelper;
import cyraria.appscollider.org.alphabankar.http.HttpPostToUrl;
import cyraria.appscollider.org.alphabankar.utils.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteJSONParser extends AsyncTask<Void, Void, String> {

    /**
     * Log tag for every field logged in onPostExecute.
     */
    private final static String TAG  = "BuildingsJSONParser";

    private Context mContext;
    private DatabaseHelper mDbHelper;
    /**
     * ID of the building being voted for; it is used only to build the request, while the row
     * written takes its ID from the response.
     */
    private int mBuildingID;

    public VoteJSONParser(Context context, int buildingID) {
        mContext = context;
        mBuildingID = buildingID;
        mDbHelper = DatabaseHelper.getInstance();
    }

    @Override
    protected String doInBackground(Void... params) {
        String mJSONString = Utils.getJSONPostStringForVote(mContext, mBuildingID);
        // Same endpoint as the building list request; only the request body differs.
        return HttpPostToUrl.postToUrl("http://www.api-host.example/api/", mJSONString, null);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // A null reply ends the task with nothing written.
        if (result != null) {
            JSONObject mMainObj = null;

            try {
                // Invalid JSON leaves mMainObj null, so nothing further happens.
                mMainObj = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (mMainObj != null) {
                boolean success = false;

                try {
                    // A missing or non-boolean success field counts as false.
                    success = mMainObj.getBoolean("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (success) {

                    JSONObject mBuilding = null;

                    try {
                        mBuilding = mMainObj.getJSONObject("responseData");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (mBuilding != null) {

                        // Created for this single response, so unlike the list parser it needs no
                        // clearing after the write.
                        ContentValues values = new ContentValues();

                        // A missing buildingID leaves 0, which is used both in the row and in the
                        // isLocked lookup.
                        int buildingID = 0;

                        try {
                            buildingID = mBuilding.getInt("buildingID");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        values.put("buildingID", buildingID);

                        Log.i(TAG, "buildingID: " + buildingID);

                        // Each field below keeps its default (0, null or false) when missing, and
                        // that default is still put into the row and logged.
                        String buildingName = null;

                        try {
                            buildingName = mBuilding.getString("buildingName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        values.put("buildingName", buildingName);

                        Log.i(TAG, "buildingName: " + buildingName);

                        int buildingNumber = 0;

                        try {
                            buildingNumber = mBuilding.getInt("buildingNumber");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        values.put("buildingNumber", buildingNumber);

                        Log.i(TAG, "buildingNumber: " + buildingNumber);

                        String buildingImageURL = null;

                        try {
                            buildingImageURL = mBuilding.getString("buildingImageURL");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        values.put("buildingImageURL", buildingImageURL);

                        Log.i(TAG, "buildingImageURL: " + buildingImageURL);

                        boolean isVoted = false;

                        try {
                            isVoted = mBuilding.getBoolean("isVoted");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        values.put("isVoted", isVoted);

                        Log.i(TAG, "isVoted: " + isVoted);

                        JSONArray mInfoObj = null;

                        try {
                            mInfoObj = mBuilding.getJSONArray("buildingInfo");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (mInfoObj != null) {

                            // An empty array stores an empty string; a missing buildingInfo adds
                            // no key, so the replaced row gets no value from this response.
                            String infoString = "";

                            // Info entries are stored as one string, each followed by " #"
                            for (int j = 0 ; j < mInfoObj.length(); j += 1) {

                                String info = null;

                                try {
                                    info = mInfoObj.getString(j);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // For entries "A" and "B" the result is "A #B #".
                                infoString = infoString.concat(info + " #");
                                Log.i(TAG, "info: " + info);
                            }

                            values.put("buildingInfo", infoString);
                        }

                        // Keep the locally stored lock state when the row is replaced
                        String mSql = "SELECT isLocked FROM buildings WHERE buildingID=?";

                        // Looks up the current row by the ID from the response so the replace can
                        // keep its lock state.
                        Cursor mCursor = mDbHelper.executeSelectQuery(mSql, new String[]{Integer.toString(buildingID)});

                        // When no row matches, isLocked is left out of the values.
                        if (mCursor != null && mCursor.getCount() > 0) {
                            mCursor.moveToFirst();
                            int isLocked = mCursor.getInt(mCursor.getColumnIndex("isLocked"));
                            Log.e(TAG, "isLocked: " + isLocked);
                            values.put("isLocked", isLocked);
                        }
                        // Closed whether or not a row was found.
                        if (mCursor != null) {
                            mCursor.close();
                        }

                        // Writes the one row through the helper's replaceData; no result is passed
                        // back to the caller.
                        mDbHelper.replaceData("buildings", null, values);

                    }
                }
            }
        }
    }
}
