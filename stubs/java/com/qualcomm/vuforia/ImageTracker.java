/*
 * Stand-in for the Vuforia AR SDK (com.qualcomm.vuforia), which is not served as a library. It
 * simulates the engine and its camera device: the camera sees the image target named by the system
 * property vuforia.target (for example 003). The README names it.
 */
package com.qualcomm.vuforia;

/**
 * Data sets can be activated and deactivated only while the tracker is stopped, and the active
 * one can't be destroyed.
 */
public class ImageTracker extends Tracker {
    private volatile DataSet mActiveDataSet;

    public static int getClassType() {
        return 0;
    }

    public DataSet createDataSet() {
        return new DataSet();
    }

    public boolean destroyDataSet(DataSet dataSet) {
        return dataSet != null && dataSet != mActiveDataSet;
    }

    public boolean activateDataSet(DataSet dataSet) {
        if (isStarted() || mActiveDataSet != null || dataSet == null || dataSet.getNumTrackables() == 0) {
            return false;
        }
        mActiveDataSet = dataSet;
        return true;
    }

    public boolean deactivateDataSet(DataSet dataSet) {
        if (isStarted() || dataSet == null || dataSet != mActiveDataSet) {
            return false;
        }
        mActiveDataSet = null;
        return true;
    }

    public DataSet getActiveDataSet() {
        return mActiveDataSet;
    }
}
