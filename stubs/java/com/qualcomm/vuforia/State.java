/*
 * Stand-in for the Vuforia AR SDK (com.qualcomm.vuforia), which is not served as a library. It
 * simulates the engine and its camera device: the camera sees the image target named by the system
 * property vuforia.target (for example 003). The README names it.
 */
package com.qualcomm.vuforia;

import java.util.List;

public class State {
    private final List<TrackableResult> mResults;

    State(List<TrackableResult> results) {
        mResults = results;
    }

    public int getNumTrackableResults() {
        return mResults.size();
    }

    public TrackableResult getTrackableResult(int index) {
        return mResults.get(index);
    }
}
