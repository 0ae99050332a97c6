/*
 * Declares two callbacks, each given an int id, for a start event and a finish event.
 */
package cyraria.appscollider.org.alphabankar.interfaces;

public interface OnFragmentStateChangedListener {

    void onFragmentStart(int id);

    void onFragmentFinish(int id);
}
