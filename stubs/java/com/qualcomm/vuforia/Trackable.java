/*
 * Stand-in for the Vuforia AR SDK (com.qualcomm.vuforia), which is not served as a library. It
 * simulates the engine and its camera device: the camera sees the image target named by the system
 * property vuforia.target (for example 003). The README names it.
 */
package com.qualcomm.vuforia;

public class Trackable {
    private final String mName;
    private Object mUserData;

    Trackable(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public Object getUserData() {
        return mUserData;
    }

    public void setUserData(Object userData) {
        mUserData = userData;
    }
}
