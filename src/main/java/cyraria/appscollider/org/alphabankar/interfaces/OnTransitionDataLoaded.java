/*
 * Declares a single callback that hands a TransitionModel to the implementer.
 */
package cyraria.appscollider.org.alphabankar.interfaces;

import cyraria.appscollider.org.alphabankar.models.TransitionModel;

public interface OnTransitionDataLoaded {
    void onTransitionLoaded(TransitionModel transitionModel);
}
