/*
 * Fetches transition image data from the server and delivers it to the Context that created the
 * task. The constructor requires that Context to implement OnTransitionDataLoaded. doInBackground
 * sends the request and parses the reply into a TransitionModel off the main thread, and
 * onPostExecute hands the result to the listener on the main thread. The listener is called once
 * per run and receives null when the request fails, the JSON cannot be parsed or success is not
 * true.
 */
package cyraria.appscollider.org.alphabankar.parser;

import cyraria.appscollider.org.alphabankar.http.HttpPostToUrl;
import cyraria.appscollider.org.alphabankar.interfaces.OnTransitionDataLoaded;
import cyraria.appscollider.org.alphabankar.models.TransitionModel;
import cyraria.appscollider.org.alphabankar.utils.Utils;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

public class TransitionJSONParser extends AsyncTask<Void, Void, TransitionModel> {

    private Context mContext;
    private OnTransitionDataLoaded mTransitionDataLoadListener;

    public TransitionJSONParser(Context context) {
        mContext = context;

        try {
            // Casting here makes a Context of the wrong type fail at construction rather than when
            // the result arrives.
            mTransitionDataLoadListener = (OnTransitionDataLoaded) context;
        } catch (ClassCastException e) {
            // Rethrown with a message naming the Context, so the caller sees which object lacks
            // the interface.
            throw new ClassCastException(context + " must implements OnTransitionDataLoaded");
        }
    }

    @Override
    protected TransitionModel doInBackground(Void... params) {

        // Stays null unless every step below succeeds up to reading the responseData object.
        TransitionModel model =  null;

        String mJSONString = Utils.getJSONPostString(mContext);
        // Network and parsing both run here off the main thread, unlike the building parsers,
        // which parse in onPostExecute.
        String mResponse = HttpPostToUrl.postToUrl("http://www.api-host.example/api/transition/", mJSONString, null);

        if (mResponse != null) {

            JSONObject mObj = null;

            try {
                // Each step catches any Exception, so a bad reply only leaves the model null and
                // never ends the task.
                mObj = new JSONObject(mResponse);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mObj != null) {

                boolean mSuccess = false;

                try {
                    mSuccess = mObj.getBoolean("success");
                } catch (Exception e){
                    e.printStackTrace();
                }

                if (mSuccess) {

                    JSONObject mRes = null;

                    try {
                        mRes = mObj.getJSONObject("responseData");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (mRes != null) {

                        // Fields missing from responseData keep these defaults (0 or null) and are
                        // passed to the model unchanged.
                        int id = 0;

                        try{
                            id = mRes.getInt("transitionID");
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                        String imgAndroidPhoneURL = null;


                        try{
                            imgAndroidPhoneURL =  mRes.getString("imgAndroidPhoneURL");
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                        String imgAndroidTabletURL = null;


                        try{
                            imgAndroidTabletURL = mRes.getString("imgAndroidTabletURL");
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                        model = new TransitionModel(id, imgAndroidPhoneURL, imgAndroidTabletURL);

                    }

                }


            }
        }

        return model;
    }

    @Override
    public void onPostExecute(TransitionModel result) {
        super.onPostExecute(result);
        // Called even when result is null, so the listener has to handle a null model.
        mTransitionDataLoadListener.onTransitionLoaded(result);
    }
}
