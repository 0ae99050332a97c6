/*
 * Stand-in for the Vuforia AR SDK (com.qualcomm.vuforia), which is not served as a library. It
 * simulates the engine and its camera device: the camera sees the image target named by the system
 * property vuforia.target (for example 003). The README names it.
 */
package com.qualcomm.vuforia;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DataSet {
    public static final class STORAGE_TYPE {
        public static final int STORAGE_APPRESOURCE = 0;
    }

    private final List<Trackable> mTrackables = new ArrayList<Trackable>();

    /**
     * Reads the data set XML from the app's assets: one trackable per ImageTarget element.
     */
    public boolean load(String path, int storageType) {
        Context context = Vuforia.getContext();
        if (context == null || storageType != STORAGE_TYPE.STORAGE_APPRESOURCE) {
            return false;
        }
        mTrackables.clear();
        try {
            InputStream in = context.getAssets().open(path);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "ImageTarget".equals(parser.getName())) {
                    mTrackables.add(new Trackable(parser.getAttributeValue(null, "name")));
                }
            }
            in.close();
        } catch (IOException | XmlPullParserException e) {
            Log.e("DataSet", "Could not load " + path, e);
            mTrackables.clear();
            return false;
        }
        return true;
    }

    public int getNumTrackables() {
        return mTrackables.size();
    }

    public Trackable getTrackable(int index) {
        return mTrackables.get(index);
    }

    public boolean isActive() {
        ImageTracker tracker = (ImageTracker) TrackerManager.getInstance().getTracker(ImageTracker.getClassType());
        return tracker != null && tracker.getActiveDataSet() == this;
    }

    Trackable find(String name) {
        for (Trackable trackable : mTrackables) {
            if (trackable.getName().equals(name)) {
                return trackable;
            }
        }
        return null;
    }
}
