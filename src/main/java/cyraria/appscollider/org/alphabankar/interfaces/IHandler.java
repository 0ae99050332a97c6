/*
 * Declares callbacks reporting a detection flag with an int id, and a load-completion flag.
 */
package cyraria.appscollider.org.alphabankar.interfaces;

public interface IHandler {
    void onBuildingDetected(boolean detected, int id);

    void onModelsLoaded(boolean loaded);
}
