package cyraria.appscollider.org.alphabankar.vuforia;

import com.qualcomm.vuforia.State;

/**
 * What an AR screen does for its SampleApplicationSession: its trackers' life cycle, and the
 * session's outcomes.
 */
public interface SampleApplicationControl {
    boolean doInitTrackers();

    boolean doLoadTrackersData();

    boolean doStartTrackers();

    boolean doStopTrackers();

    boolean doUnloadTrackersData();

    boolean doDeinitTrackers();

    void onInitARDone(SampleApplicationException e);

    void onQCARUpdate(State state);
}
