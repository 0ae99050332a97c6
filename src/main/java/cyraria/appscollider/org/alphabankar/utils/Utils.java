/*
 * Builds the JSON bodies for requests. Every body carries the device's ANDROID_ID under deviceID,
 * and the vote body also adds buildingID. A JSONException is printed and that field is left out.
 */
package cyraria.appscollider.org.alphabankar.utils;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * The body of a request: the device, so that the server can tell which buildings it voted for.
     */
    public static String getJSONPostString(Context context) {
        return devicePost(context).toString();
    }

    public static String getJSONPostStringForVote(Context context, int buildingID) {
        JSONObject post = devicePost(context);
        try {
            post.put("buildingID", buildingID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return post.toString();
    }

    private static JSONObject devicePost(Context context) {
        JSONObject post = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a device whose ANDROID_ID
            // lookup returns null sends no deviceID at all.
            post.put("deviceID", Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return post;
    }
}
